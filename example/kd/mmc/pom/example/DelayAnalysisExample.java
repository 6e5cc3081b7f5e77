/*
 * Starts the delay analysis jobs the way the host platform joins them: a form view carrying URL
 * parameters is turned into request parameters, thresholds are resolved from them, and a few
 * production task rows and kitting rows are grouped by order and handed to the reduce functions,
 * every kept row printed by the result row layout.
 */
package kd.mmc.pom.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.ReduceGroupFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.form.FormShowParameter;
import kd.mmc.pom.business.delay.util.DelayParamUtils;
import kd.mmc.pom.business.pa.DelayKitMaxRowReduceFunction;
import kd.mmc.pom.business.pa.DelayOrderGroupFunction;
import kd.mmc.pom.business.pa.DelayRiskLevelThreshold;

/**
 * Holds only static helpers and main; the private constructor keeps the class from being
 * instantiated.
 */
public final class DelayAnalysisExample {

    private DelayAnalysisExample() {
    }

    /**
     * Runs in a fixed order: URL parameters are placed on the show parameter, merged and
     * normalized, thresholds are built from the normalized map, and then the task rows and the
     * kitting rows are each reduced per order.
     */
    public static void main(String[] args) {
        // The page was opened with these URL parameters.
        FormShowParameter showParameter = new FormShowParameter();
        // All four values are strings, as URL parameters arrive; FormShowParameter keeps them in a
        // HashMap keyed by name.
        showParameter.setCustomParam("dateFrom", "2026-12-01");
        showParameter.setCustomParam("dateTo", "2026-12-31");
        showParameter.setCustomParam("org", "1001");
        showParameter.setCustomParam("workCenter", "2002");

        Map<String, Object> rawParams = new LinkedHashMap<>();
        rawParams.put("orderNo", "");
        // The lambda hands showParameter to mergeUrlParams on demand, so no form view is needed;
        // rawParams already holds orderNo before the merge.
        DelayParamUtils.mergeUrlParams(() -> showParameter, rawParams);
        Map<String, Object> params = DelayParamUtils.normalizeParams(rawParams);
        System.out.println("params: " + params);

        DelayRiskLevelThreshold threshold = DelayRiskLevelThreshold.fromParams(params);
        System.out.printf("thresholds: urgent rate<=%s days<=%d; high rate<=%s days %d-%d; medium rate<=%s days %d-%d%n",
                threshold.getUrgRate(), threshold.getUrgDays(),
                threshold.getHighRate(), threshold.getHighDaysFrom(), threshold.getHighDaysTo(),
                threshold.getMedRate(), threshold.getMedDaysFrom(), threshold.getMedDaysTo());

        // The field order here fixes the positional order of every value in the Row constructors
        // below; Row.get finds a value by name, and a misspelled name throws
        // IllegalArgumentException.
        RowMeta taskMeta = new RowMeta(new Field[]{
                new Field("orderid", DataType.LongType), new Field("entryid", DataType.LongType),
                new Field("cankittingqty", DataType.BigDecimalType), new Field("needkittingqty", DataType.BigDecimalType),
                new Field("baseqty", DataType.BigDecimalType), new Field("completedqty", DataType.BigDecimalType),
                new Field("cancpsqty", DataType.BigDecimalType), new Field("needcpsqty", DataType.BigDecimalType),
                new Field("planbegintime", DataType.DateType), new Field("planendtime", DataType.DateType),
                new Field("startworktime", DataType.DateType), new Field("taskstatus", DataType.StringType)});
        // Each row must list its twelve values in taskMeta's order; the nulls in the quantity
        // columns and the null start time of entry 21 exercise missing values, and because dates
        // come from day(), the output depends on the run date.
        List<Row> taskRows = Arrays.asList(
                new Row(taskMeta, 1L, 11L, qty(37), qty(120), qty(100), qty(20), qty(5), qty(10), day(-5), day(1), day(-4), "B"),
                new Row(taskMeta, 1L, 12L, qty(65), qty(100), qty(100), qty(0), null, null, day(-3), day(3), day(-1), "B"),
                new Row(taskMeta, 1L, 13L, qty(100), qty(100), qty(100), qty(100), qty(10), qty(10), day(-9), day(-1), day(-9), "C"),
                new Row(taskMeta, 2L, 21L, qty(90), qty(100), qty(50), qty(0), qty(9), qty(10), day(-1), day(6), null, "A"),
                new Row(taskMeta, 2L, 22L, qty(99), qty(100), qty(50), qty(40), qty(10), qty(10), day(-2), day(12), day(-2), "B"),
                new Row(taskMeta, 2L, 23L, qty(90), qty(100), qty(50), qty(10), qty(9), qty(10), day(-2), day(5), day(-2), "B"),
                new Row(taskMeta, 3L, 31L, null, null, qty(80), qty(10), null, null, day(-6), day(-2), day(-6), "B"));
        runGroups("task", new DelayOrderGroupFunction(taskMeta, threshold, Collections.emptySet()), taskRows);

        RowMeta kitMeta = new RowMeta(new Field[]{
                new Field("orderid", DataType.LongType), new Field("startdate", DataType.DateType),
                new Field("priority", DataType.IntegerType), new Field("kitqty", DataType.BigDecimalType)});
        // Order 1 has two rows on the same start day, day(-1), with priorities 2 and 1 and a null
        // kitqty, beside an earlier row that has a quantity.
        List<Row> kitRows = Arrays.asList(
                new Row(kitMeta, 1L, day(-2), 1, qty(8)),
                new Row(kitMeta, 1L, day(-1), 2, null),
                new Row(kitMeta, 1L, day(-1), 1, null),
                new Row(kitMeta, 2L, day(-3), 1, qty(4)));
        runGroups("kitting", new DelayKitMaxRowReduceFunction(kitMeta), kitRows);
    }

    /** Groups the rows by order id, as the host's group-by does, and prints what each group keeps. */
    private static void runGroups(String title, ReduceGroupFunction function, List<Row> rows) {
        // LinkedHashMap keeps groups in first-seen order, so the task groups are reduced as orders
        // 1, 2, 3.
        Map<Object, List<Row>> groups = new LinkedHashMap<>();
        for (Row row : rows) {
            // Keys are boxed Long values, which group together through equals.
            groups.computeIfAbsent(row.get("orderid"), k -> new ArrayList<>()).add(row);
        }
        // Position i of every returned array is printed under names[i], so each array needs at
        // least as many values as there are names.
        String[] names = function.getResultRowMeta().getFieldNames();
        for (List<Row> group : groups.values()) {
            // A group may yield no arrays, one or several; each array prints on its own line, and
            // an empty iterator prints nothing for that group.
            for (Iterator<Object[]> it = function.reduce(group.iterator()); it.hasNext(); ) {
                Object[] values = it.next();
                StringBuilder line = new StringBuilder(title).append(':');
                for (int i = 0; i < names.length; i++) {
                    // Null values print as "null", for example a missing quantity.
                    line.append(' ').append(names[i]).append('=').append(values[i]);
                }
                System.out.println(line);
            }
        }
    }

    private static BigDecimal qty(int value) {
        // valueOf(long) gives scale 0, so qty(37) prints as 37, not 37.00.
        return BigDecimal.valueOf(value);
    }

    /** Noon of today plus the given days. */
    private static Date day(int offset) {
        // Uses the default time zone and locale of this machine.
        Calendar cal = Calendar.getInstance();
        // Only the hour is set; minutes, seconds and milliseconds keep the current time's values.
        cal.set(Calendar.HOUR_OF_DAY, 12);
        // add rolls across month ends, e.g. offset -5 on the 3rd lands in the previous month.
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime();
    }
}
