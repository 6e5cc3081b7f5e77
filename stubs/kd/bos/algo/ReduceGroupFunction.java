/*
 * Stand-in for the host platform's group reduce function: the host groups a data set, hands each
 * group's rows to reduce and lays the returned value arrays out by getResultRowMeta.
 */
package kd.bos.algo;

import java.util.Iterator;

public abstract class ReduceGroupFunction {

    public abstract Iterator<Object[]> reduce(Iterator<Row> rows);

    public abstract RowMeta getResultRowMeta();
}
