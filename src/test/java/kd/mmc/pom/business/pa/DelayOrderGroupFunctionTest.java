/*
 * Checks the order group reduce function on task rows built from day offsets counted from today.
 * The result layout is the input columns followed by eight computed ones. The tests cover how each
 * row's rates, day counts, texts and risk level are derived, and which rows survive the completion
 * and risk range filters. A helper turns each returned array into a map keyed by result field
 * name.
 */
package kd.mmc.pom.business.pa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

class DelayOrderGroupFunctionTest {

    private static final RowMeta META = new RowMeta(new Field[]{
            new Field("entryid", DataType.LongType),
            new Field("cankittingqty", DataType.BigDecimalType), new Field("needkittingqty", DataType.BigDecimalType),
            new Field("baseqty", DataType.BigDecimalType), new Field("completedqty", DataType.BigDecimalType),
            new Field("cancpsqty", DataType.BigDecimalType), new Field("needcpsqty", DataType.BigDecimalType),
            new Field("planbegintime", DataType.DateType), new Field("planendtime", DataType.DateType),
            new Field("startworktime", DataType.DateType), new Field("taskstatus", DataType.StringType)});

    /**
     * Passing every level keeps all non-completed rows, so level and text assertions see each row
     * in input order.
     */
    private static final Set<String> ALL_LEVELS = new HashSet<>(Arrays.asList("urgent", "high", "medium", "normal"));

    /** A task row with 40 of 100 completed and 3 of 4 components kitted; day offsets count from today. */
    private static Row task(long id, Integer can, Integer need, int begin, int end, Integer start, String status) {
        return new Row(META, id, can == null ? null : BigDecimal.valueOf(can), need == null ? null : BigDecimal.valueOf(need),
                BigDecimal.valueOf(100), BigDecimal.valueOf(40), BigDecimal.valueOf(3), BigDecimal.valueOf(4),
                day(begin), day(end), start == null ? null : day(start), status);
    }

    private static Date day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime();
    }

    private static List<Map<String, Object>> reduce(Set<String> riskRange, Row... rows) {
        DelayOrderGroupFunction function =
                new DelayOrderGroupFunction(META, new DelayRiskLevelThreshold(new HashMap<>()), riskRange);
        // The names are read once; index i of every returned array belongs to names[i].
        String[] names = function.getResultRowMeta().getFieldNames();
        List<Map<String, Object>> kept = new ArrayList<>();
        function.reduce(Arrays.asList(rows).iterator()).forEachRemaining(values -> {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], values[i]);
            }
            kept.add(row);
        });
        return kept;
    }

    private static List<Object> column(List<Map<String, Object>> rows, String name) {
        List<Object> values = new ArrayList<>();
        rows.forEach(row -> values.add(row.get(name)));
        return values;
    }

    @Test
    void ratesATaskRowAfterItsSourceFields() {
        // Traced: 37/120 × 100 = 30.83 kitted, 40/100 = 40.00 completed, 3/4 = 75.00 component
        // kitting, end +1 gives 1 day, start -4 minus planned begin -5 gives 1.
        List<Map<String, Object>> kept = reduce(Collections.emptySet(), task(1, 37, 120, -5, 1, -4, "B"));

        assertEquals(1, kept.size());
        Map<String, Object> row = kept.get(0);
        // The input columns come first in their own order, then the computed ones.
        assertArrayEquals(new Object[]{"entryid", "cankittingqty", "needkittingqty", "baseqty", "completedqty",
                "cancpsqty", "needcpsqty", "planbegintime", "planendtime", "startworktime", "taskstatus",
                "kittingrate", "completionrate", "daystocomplete", "urgencydesc", "startdelaydays", "statuslabel",
                "risklevel", "compkittingrate"}, row.keySet().toArray());
        assertEquals(1L, row.get("entryid"));
        assertEquals(new BigDecimal("30.83"), row.get("kittingrate"));
        assertEquals(new BigDecimal("40.00"), row.get("completionrate"));
        assertEquals(new BigDecimal("75.00"), row.get("compkittingrate"));
        assertEquals(1, row.get("daystocomplete"));
        assertEquals("1天内到期", row.get("urgencydesc"));
        assertEquals(1, row.get("startdelaydays"));
        assertEquals("在制中", row.get("statuslabel"));
        assertEquals("high", row.get("risklevel"));
    }

    @Test
    void riskLevelFollowsDayWindowsWithoutNeedQuantityAndRateAndDayWindowsWithIt() {
        // Without need quantities, ends at +1, +5 and +10 rate urgent, medium and normal. With
        // rates, task 8 (50 of 100) and task 4 (rate 0) share the same 5-day end but come out
        // medium and high. Task 6 (50, 2 days) is high, and task 9 (80, 10 days) falls to normal.
        List<Map<String, Object>> kept = reduce(ALL_LEVELS,
                // no need quantity: the day windows alone decide
                task(1, null, null, -1, 1, -1, "B"),
                task(2, null, null, -1, 5, -1, "B"),
                task(3, null, null, -1, 10, -1, "B"),
                // a real zero need quantity rates 0, at the urgent rate
                task(4, 0, 0, -1, 5, -1, "B"),
                // rate and day windows
                task(5, 0, 100, -1, 1, -1, "B"),
                task(6, 50, 100, -1, 2, -1, "B"),
                task(7, 80, 100, -1, 5, -1, "B"),
                task(8, 50, 100, -1, 5, -1, "B"),
                task(9, 80, 100, -1, 10, -1, "B"),
                // an unreleased task past its planned start is urgent, a released one is not
                task(10, 99, 100, -1, 10, null, "A"),
                task(11, null, null, -1, 10, null, "A"),
                task(12, 99, 100, 0, 10, null, "A"));

        assertEquals(Arrays.asList("urgent", "medium", "normal", "high", "urgent", "high", "medium", "medium",
                "normal", "urgent", "urgent", "normal"), column(kept, "risklevel"));
    }

    @Test
    void riskRangeDropsNormalWhenEmptyAndOtherwiseKeepsOnlyItsLevels() {
        // The four rows rate urgent, high, medium and normal in that order.
        Row[] rows = {task(1, 0, 100, -1, 1, -1, "B"), task(2, 50, 100, -1, 2, -1, "B"),
                task(3, 80, 100, -1, 5, -1, "B"), task(4, 80, 100, -1, 10, -1, "B")};

        assertEquals(Arrays.asList("urgent", "high", "medium"), column(reduce(Collections.emptySet(), rows), "risklevel"));
        assertEquals(Arrays.asList("urgent", "high", "medium"), column(reduce(null, rows), "risklevel"));
        // A non-empty range keeps only its own levels, normal included, so only entries 2 and 4
        // remain.
        assertEquals(Arrays.asList(2L, 4L), column(reduce(new HashSet<>(Arrays.asList("high", "normal")), rows), "entryid"));
    }

    @Test
    void completedRowsAreDropped() {
        // Status C drops the row even with every level allowed and nothing kitted.
        assertEquals(0, reduce(ALL_LEVELS, task(1, 0, 100, -5, -1, -5, "C")).size());
    }

    @Test
    void urgencyAndStatusTextsFollowThePlannedEndAndStatus() {
        // An overdue end gives the overdue text with its day count and the overdue label whatever
        // the status. An end of today is not overdue. Status A otherwise gets its own label, and a
        // null status gets the same label as B.
        List<Map<String, Object>> kept = reduce(ALL_LEVELS,
                task(1, 0, 100, -5, -3, -5, "B"),
                task(2, 0, 100, -5, 0, -5, "B"),
                task(3, 0, 100, 1, 4, null, "A"),
                task(4, 0, 100, 1, -1, null, "A"),
                task(5, 0, 100, -5, 4, -5, null));

        assertEquals(Arrays.asList("已延期3天", "今日到期", "4天内到期", "已延期1天", "4天内到期"), column(kept, "urgencydesc"));
        assertEquals(Arrays.asList("已延期", "在制中", "未开工", "已延期", "在制中"), column(kept, "statuslabel"));
    }

    @Test
    void startDelayDaysUseTheActualStartOrTodayForAnOverdueUnreleasedTask() {
        // Delay is actual start minus planned begin, negative when started early: 1-(-2)=3 and
        // -3-(-1)=-2. With no start, status A counts today minus begin (3, or 0 when begun today),
        // while status B gives 0.
        List<Map<String, Object>> kept = reduce(ALL_LEVELS,
                task(1, 0, 100, -2, 5, 1, "B"),
                task(2, 0, 100, -1, 5, -3, "B"),
                task(3, 0, 100, -3, 5, null, "A"),
                task(4, 0, 100, 0, 5, null, "A"),
                task(5, 0, 100, -3, 5, null, "B"));

        assertEquals(Arrays.asList(3, -2, 3, 0, 0), column(kept, "startdelaydays"));
    }

    @Test
    void daysStayWholeAcrossADaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is set before the Calendar is created so the dates fall in New York time; the
        // finally block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(2026, Calendar.MARCH, 5, 12, 0);
            Date planBegin = cal.getTime();
            // clocks move forward on 8 March, so the day before the 9th has 23 hours
            cal.set(Calendar.DAY_OF_MONTH, 10);
            Row row = new Row(META, 1L, BigDecimal.ZERO, BigDecimal.valueOf(100), BigDecimal.valueOf(100),
                    BigDecimal.ZERO, null, null, planBegin, day(5), cal.getTime(), "B");

            // From 5 to 10 March is five days minus an hour, so elapsed milliseconds divided by a
            // day would truncate to 4; the expected 5 counts calendar days.
            assertEquals(Collections.singletonList(5), column(reduce(ALL_LEVELS, row), "startdelaydays"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
