/*
 * Stand-in for the host platform's data set row: values laid out by a RowMeta and read by field
 * name. The host hands rows to a reduce function; the example and tests build them directly.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public class Row {

    private final RowMeta meta;
    private final Object[] values;

    public Row(RowMeta meta, Object... values) {
        this.meta = meta;
        this.values = values;
    }

    public Object get(String field) {
        return values[meta.getFieldIndex(field)];
    }

    public BigDecimal getBigDecimal(String field) {
        return (BigDecimal) get(field);
    }

    public Date getDate(String field) {
        return (Date) get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }
}
