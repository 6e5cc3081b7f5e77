/*
 * Checks that the kitting reduce keeps exactly one row per group. That row has the latest
 * startdate, and among equal dates the smallest priority. Its null decimal values come back as
 * zero.
 */
package kd.mmc.pom.business.pa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

class DelayKitMaxRowReduceFunctionTest {

    private static final RowMeta META = new RowMeta(new Field[]{
            new Field("startdate", DataType.DateType), new Field("priority", DataType.IntegerType),
            new Field("kitqty", DataType.BigDecimalType), new Field("material", DataType.StringType)});

    private static final Date EARLY = new Date(1_000_000L);
    private static final Date LATE = new Date(2_000_000L);

    /**
     * The result layout must be the input layout itself, so each returned array lines up with the
     * row's own columns.
     */
    private static Iterator<Object[]> reduce(Row... rows) {
        DelayKitMaxRowReduceFunction function = new DelayKitMaxRowReduceFunction(META);
        assertSame(META, function.getResultRowMeta());
        return function.reduce(Arrays.asList(rows).iterator());
    }

    @Test
    void keepsTheLatestRowWithNullDecimalsAsZero() {
        // The LATE row wins over both EARLY rows whatever their priority or quantity.
        Iterator<Object[]> kept = reduce(
                new Row(META, EARLY, 1, BigDecimal.ONE, "a"),
                new Row(META, LATE, 5, null, null),
                new Row(META, EARLY, 0, BigDecimal.TEN, "c"));

        // Only the decimal is zero-filled: the null material string stays null.
        assertArrayEquals(new Object[]{LATE, 5, BigDecimal.ZERO, null}, kept.next());
        assertFalse(kept.hasNext());
    }

    @Test
    void equalDatesKeepTheSmallerPriority() {
        // All dates tie, so priority decides: 1 beats 2 and 3, and row "b" is kept whole.
        Iterator<Object[]> kept = reduce(
                new Row(META, LATE, 2, BigDecimal.ONE, "a"),
                new Row(META, LATE, 1, BigDecimal.ONE, "b"),
                new Row(META, LATE, 3, BigDecimal.ONE, "c"));

        assertArrayEquals(new Object[]{LATE, 1, BigDecimal.ONE, "b"}, kept.next());
        assertFalse(kept.hasNext());
    }
}
