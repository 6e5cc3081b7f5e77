/*
 * Reduces each group of rows to at most one row: the row with the latest startdate, with ties
 * broken by the smaller priority. That row is copied out in the source metadata's field order,
 * with null decimal fields set to zero. The result keeps the source layout, so getResultRowMeta
 * returns the metadata given to the constructor.
 */
package kd.mmc.pom.business.pa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataType;
import kd.bos.algo.ReduceGroupFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * 分组取一行的归约函数。
 * <p>
 * 取 startdate 最晚的行；startdate 相同时取 priority 较小的行。
 * 结果行中为空的 BigDecimal 字段填充为 0。
 */
public class DelayKitMaxRowReduceFunction extends ReduceGroupFunction {

    private final RowMeta srcMeta;

    public DelayKitMaxRowReduceFunction(RowMeta srcMeta) {
        this.srcMeta = srcMeta;
    }

    @Override
    public Iterator<Object[]> reduce(Iterator<Row> rows) {
        final List<Object[]> results = new ArrayList<Object[]>(4);
        Object[] bestRow = null;
        Date bestStartdate = null;
        Integer bestPriority = null;

        while (rows.hasNext()) {
            Row row = rows.next();
            Integer priority = (Integer) row.get("priority");
            Date startdate = (Date) row.get("startdate");

            boolean isBetter = false;
            // The first row is always taken, even with a null startdate, and a best with a null
            // startdate is replaced by the next row; a later row with a null startdate never
            // replaces a best that has a date.
            if (bestStartdate == null) {
                isBetter = true;
            } else if (startdate != null) {
                int cmp = startdate.compareTo(bestStartdate);
                if (cmp > 0) {
                    isBetter = true;
                } else if (cmp == 0) {
                    // A null priority counts as 0, so on equal dates priority 1 loses to null but
                    // -1 wins; on a full tie the earlier row stays.
                    int curPri = priority != null ? priority : 0;
                    int bestPri = bestPriority != null ? bestPriority : 0;
                    if (curPri < bestPri) {
                        isBetter = true;
                    }
                }
            }

            if (isBetter) {
                bestStartdate = startdate;
                bestPriority = priority;
                // 立即复制行数据，行对象可能被迭代器复用
                bestRow = buildRow(row, this.srcMeta);
            }
        }

        // An empty group yields an empty iterator rather than a row.
        if (bestRow != null) {
            results.add(bestRow);
        }
        return results.iterator();
    }

    private Object[] buildRow(Row row, RowMeta meta) {
        String[] fieldNames = meta.getFieldNames();
        Object[] newRow = new Object[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            Object val = row.get(fieldNames[i]);
            // Fields are read by name in metadata order, so the output array lines up with
            // srcMeta.
            if (val == null && meta.getFields()[i].getDataType() == DataType.BigDecimalType) {
                val = BigDecimal.ZERO;
            }
            newRow[i] = val;
        }
        return newRow;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return this.srcMeta;
    }
}
