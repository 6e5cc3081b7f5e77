/*
 * Stand-in for the host platform's writable row: an array of values set by field index.
 */
package kd.bos.algox;

public class RowX {

    private final Object[] values;

    public RowX(Object[] values) {
        this.values = values;
    }

    public void set(int index, Object value) {
        values[index] = value;
    }

    public Object[] values() {
        return values;
    }
}
