/*
 * Computes, for each row of a reduce group of production task rows, kitting, completion and
 * component-kitting percentages, the days to the planned end, the start delay, an urgency text, a
 * status label and a risk level, then keeps only rows whose risk level passes the configured
 * filter. The constructor fixes today's date and builds the output RowMeta as the source fields
 * followed by eight calculated fields, and callers read it through getResultRowMeta to declare the
 * output schema. Each kept row copies its source values by name in buildRowX and then has the
 * calculated fields set by index. Risk cut-offs come from a DelayRiskLevelThreshold.
 */
package kd.mmc.pom.business.pa;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.ReduceGroupFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.TimeServiceHelper;

public class DelayOrderGroupFunction extends ReduceGroupFunction {

    private static final String APPNUMBER = "mmc-pom-mservice";
    /**
     * Truncated to midnight once in the constructor, so every row reduced by this instance is
     * measured against the same calendar day, even if processing runs past midnight.
     */
    private final Date today;

    /** 原始字段的 rowmeta */
    private final RowMeta srcMeta;
    /** 结果 rowmeta：原始字段 + 计算字段 */
    private final RowMeta resultMeta;
    /** 风险等级阈值配置 */
    private final DelayRiskLevelThreshold riskThreshold;
    /** 风险等级筛选范围：空=仅包含非正常状态（排除normal），非空=只包含指定的风险状态 */
    private final Set<String> riskRange;

    /** 计算字段名列表 */
    private static final String[] CALC_FIELD_NAMES = {
        "kittingrate", "completionrate", "daystocomplete",
        "urgencydesc", "startdelaydays", "statuslabel",
        "risklevel", "compkittingrate"
    };

    /**
     * @param srcMeta 原始字段 rowmeta
     * @param riskThreshold 风险等级阈值配置
     * @param riskRange 风险等级筛选范围，为空表示仅包含非正常状态（排除normal），非空表示只包含指定的风险状态
     */
    public DelayOrderGroupFunction(RowMeta srcMeta, DelayRiskLevelThreshold riskThreshold, Set<String> riskRange) {
        super();
        this.srcMeta = srcMeta;
        this.today = truncToDate(TimeServiceHelper.now());
        // resultMeta is built from srcMeta, so srcMeta has to be assigned before this call.
        this.resultMeta = buildResultMeta();
        this.riskThreshold = riskThreshold;
        // A null range becomes an empty set, which reduce reads as "drop only normal rows" rather
        // than "drop everything".
        this.riskRange = riskRange != null ? riskRange : new HashSet<>(0);
    }

    @Override
    public Iterator<Object[]> reduce(Iterator<Row> it) {
        // Output rows are buffered in a list and returned as its iterator, so a whole group's
        // output is held in memory at once.
        List<Object[]> result = new ArrayList<>(16);

        // Field positions are looked up once per group; they stay valid because resultMeta never
        // changes after construction.
        int ikittingrate = this.resultMeta.getFieldIndex("kittingrate");
        int icompletionrate = this.resultMeta.getFieldIndex("completionrate");
        int idaystocomplete = this.resultMeta.getFieldIndex("daystocomplete");
        int iurgencydesc = this.resultMeta.getFieldIndex("urgencydesc");
        int istartdelaydays = this.resultMeta.getFieldIndex("startdelaydays");
        int istatuslabel = this.resultMeta.getFieldIndex("statuslabel");
        int iriskLevel = this.resultMeta.getFieldIndex("risklevel");
        int icompkittingrate  = this.resultMeta.getFieldIndex("compkittingrate");

        while (it.hasNext()) {
            Row row = it.next();

            // ===== 齐套率 =====
            BigDecimal cankittingqty = nvl(row.getBigDecimal("cankittingqty"));
            BigDecimal needkittingqty = nvl(row.getBigDecimal("needkittingqty"));
            // The rate is a percentage, e.g. 37 of 120 needed gives 30.83; nvl turns missing
            // quantities into zero, so a missing need quantity yields a rate of 0.
            BigDecimal kittingRate = calcRate(cankittingqty, needkittingqty);

            // ===== 完工率 =====
            BigDecimal baseqty = nvl(row.getBigDecimal("baseqty"));
            BigDecimal completedqty = nvl(row.getBigDecimal("completedqty"));
            BigDecimal completionRate = calcRate(completedqty, baseqty);

            // ===== 组件齐套率 =====
            BigDecimal cancpsqty = nvl(row.getBigDecimal("cancpsqty"));
            BigDecimal needcpsqty = nvl(row.getBigDecimal("needcpsqty"));
            if (today == null) {
                continue;
            }
            BigDecimal compkittingrate = calcRate(cancpsqty, needcpsqty);

            // ===== 天数差（按自然日计算） =====
            Date planEndTime = row.getDate("planendtime");
            Date planBeginTime = row.getDate("planbegintime");
            Date startWorkTime = row.getDate("startworktime");
            String taskStatus = row.getString("taskstatus");
            // 状态为空时按空串处理
            taskStatus = taskStatus != null ? taskStatus : "";

            // Positive means days left before the planned end, zero means due today, negative
            // means days overdue; a missing planned end gives 0, which counts as within urgDays
            // during classification.
            int daysToComplete = calcDaysDiff(planEndTime, today);

            // ===== 紧急程度：显示剩余天数，负数显示已延期天数 =====
            String urgencydesc = buildUrgencyDesc(planEndTime, today);

            // ===== 开工延期天数 =====
            int startdelaydays = calcStartDelayDays(startWorkTime, planBeginTime, today, taskStatus);

            // ===== 状态：已完工/已延期/在制中/未开工 =====
            String statuslabel = buildStatusLabel(taskStatus, planEndTime, today);
            // 风险等级：剔除已完工的，并对照风险等级筛选配置
            // 剔除已完工（taskstatus = 'C'）
            if ("C".equals(taskStatus)) {
                // Completed tasks are dropped here, so they never reach risk filtering or the
                // output.
                continue;
            }
            // The raw value, not the nvl-defaulted one, is passed so that classifyRiskLevel can
            // tell a missing need quantity, which uses day rules only, from a real zero, whose
            // rate of 0 is at or below the default urgent rate.
            BigDecimal rawNeedKittingQty = row.getBigDecimal("needkittingqty");
            String riskLevel = classifyRiskLevel(kittingRate, daysToComplete, taskStatus, planBeginTime, today, rawNeedKittingQty);
            if (riskRange.isEmpty()) {
                // 风险等级为空：仅包含非正常状态（排除normal）
                if ("normal".equals(riskLevel)) {
                    continue;
                }
            } else {
                // 风险等级非空：只包含指定的风险状态，riskLevel需转小写后与riskRange比较
                if (!riskRange.contains(riskLevel.toLowerCase())) {
                    continue;
                }
            }

            // ===== 依据 resultMeta 原样拷贝原始字段，并补上计算字段 =====
            RowX rowX = buildRowX(row);
            rowX.set(ikittingrate, kittingRate);
            rowX.set(icompletionrate, completionRate);
            rowX.set(idaystocomplete, daysToComplete);
            rowX.set(iurgencydesc, urgencydesc);
            rowX.set(istartdelaydays, startdelaydays);
            rowX.set(istatuslabel, statuslabel);
            rowX.set(iriskLevel, riskLevel);
            rowX.set(icompkittingrate, compkittingrate);
            // Values are in resultMeta order, so each returned array lines up with
            // getResultRowMeta.
            result.add(rowX.values());
        }
        return result.iterator();
    }

    /**
     * 构建结果 RowMeta：原始字段 + 计算字段
     */
    private RowMeta buildResultMeta() {
        // Source fields keep their order and come first, so each source column keeps its position
        // and the calculated fields take the last eight slots.
        Field[] srcFields = this.srcMeta.getFields();
        List<Field> resultFieldList = new ArrayList<>(srcFields.length + CALC_FIELD_NAMES.length);

        // 1. 先加入原始字段（按 srcMeta 原有顺序）
        for (Field srcField : srcFields) {
            resultFieldList.add(srcField);
        }

        // 2. 追加计算字段
        resultFieldList.add(new Field("kittingrate", DataType.BigDecimalType));
        resultFieldList.add(new Field("completionrate", DataType.BigDecimalType));
        resultFieldList.add(new Field("daystocomplete", DataType.IntegerType));
        resultFieldList.add(new Field("urgencydesc", DataType.StringType));
        resultFieldList.add(new Field("startdelaydays", DataType.IntegerType));
        resultFieldList.add(new Field("statuslabel", DataType.StringType));
        resultFieldList.add(new Field("risklevel", DataType.StringType));
        resultFieldList.add(new Field("compkittingrate", DataType.BigDecimalType));

        return new RowMeta(resultFieldList.toArray(new Field[0]));
    }

    /**
     * 获取结果 RowMeta，供调用方创建输出 RowMeta
     */
    public RowMeta getResultRowMeta() {
        return this.resultMeta;
    }

    /**
     * 根据 resultMeta 构建 RowX，将原始字段值从 Row 拷贝过来，
     * 计算字段先填 null，后续统一 set。
     */
    private RowX buildRowX(Row row) {
        String[] resultFieldNames = this.resultMeta.getFieldNames();
        Object[] values = new Object[resultFieldNames.length];
        for (int i = 0; i < resultFieldNames.length; i++) {
            String name = resultFieldNames[i];
            // A source column whose name equals a calculated field name is not copied; its slot is
            // filled later by reduce.
            if (isCalcField(name)) {
                // 计算字段，原始 row 没有，先 null 占位
                values[i] = null;
            } else {
                // Values are read by name, so this works even when the row's own field order
                // differs from resultMeta.
                values[i] = row.get(name);
            }
        }
        return new RowX(values);
    }

    /**
     * 判断字段是否为计算字段（非原始字段）
     */
    private boolean isCalcField(String fieldName) {
        for (String calcName : CALC_FIELD_NAMES) {
            if (calcName.equals(fieldName)) {
                return true;
            }
        }
        return false;
    }

    // ==================== 计算辅助方法 ====================

    /**
     * 比率 = ROUND(value * 100 / base, 2)，base=0 返回 0
     */
    private BigDecimal calcRate(BigDecimal value, BigDecimal base) {
        // A zero or null base gives 0 instead of a division error; results are on a 0 to 100 scale
        // with two decimals, the same scale as the threshold rates.
        if (base == null || base.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        if (value == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal multiplied = value.multiply(BigDecimal.valueOf(100));
        // e.g. value 37 and base 120: 3700 / 120 = 30.8333 rounds HALF_UP to 30.83; a value above
        // its base gives more than 100.
        return multiplied.divide(base, 2, RoundingMode.HALF_UP);

    }

    /**
     * 按自然日计算天数差：date1 - date2，只取日期部分
     */
    private int calcDaysDiff(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return 0;
        }
        Date date1Trunc = truncToDate(date1);
        Date date2Trunc = truncToDate(date2);
        // Both ends are at midnight, so the difference is whole days: a planned end at any hour
        // two days after today gives 2, and one day before today gives -1. Rounding keeps a day
        // whole when a daylight saving change makes it 23 or 25 hours long.
        long diffMs = date1Trunc.getTime() - date2Trunc.getTime();
        return (int) Math.round(diffMs / (24D * 60D * 60D * 1000D));
    }

    /**
     * 构建紧急程度描述：负数显示已延期天数，0显示今日到期，正数显示剩余天数
     */
    private String buildUrgencyDesc(Date planendtime, Date today) {
        String urgencydesc = "";
        if (planendtime == null) {
            return urgencydesc;
        }
        int daysDiff = calcDaysDiff(planendtime, today);
        if (daysDiff < 0) {
            // e.g. a planned end three days before today gives daysDiff -3, shown as 3 days
            // overdue.
            urgencydesc = String.format(ResManager.loadKDString("已延期%1$s天", "DelayOrderGroupFunction_0", "mmc-pom-mservice"), -daysDiff);
        } else if (daysDiff == 0) {
            urgencydesc = ResManager.loadKDString("今日到期", "DelayOrderGroupFunction_1", "mmc-pom-mservice");
        } else {
            urgencydesc = String.format(ResManager.loadKDString("%1$s天内到期", "DelayOrderGroupFunction_2", "mmc-pom-mservice"), daysDiff);
        }
        return urgencydesc;
    }

    /**
     * 计算开工延期天数
     * 优先用实际开工时间(startworktime)，无实际开工时间且未开工(A)、计划开工时间已过时取今天，否则为0
     * 公式 = 实际开工时间/今天 - 计划开工时间
     */
    private int calcStartDelayDays(Date startworktime, Date planbegintime, Date today, String taskStatus) {
        if (planbegintime == null) {
            return 0;
        }
        // Because today is already at midnight, after() holds only when the planned start day is
        // strictly before today.
        int startdelaydays;
        // With an actual start, the result is that start's day minus the planned start day, which
        // is negative when work began early, and the task status is ignored; without one, status A
        // with a planned start three days ago gives 3, and a planned start today gives 0.
        if (startworktime != null) {
            // 有实际开工时间，用实际开工时间计算
            startdelaydays = calcDaysDiff(startworktime, planbegintime);
        } else if ("A".equals(taskStatus) && today.after(truncToDate(planbegintime))) {
            // 无实际开工时间 + 未开工(taskstatus=A) + 计划开工时间已过 + 非当天计划开工：延期天数取今天
            startdelaydays = calcDaysDiff(today, planbegintime);
        } else {
            // 无实际开工时间，但不满足以上任一条件：取0
            startdelaydays = 0;
        }
        return startdelaydays;
    }

    /**
     * 构建状态标签：已完工(C)；已下达(B)为已延期/在制中；未下达(A)为已延期/未开工；其他为在制中
     */
    private String buildStatusLabel(String taskStatus, Date planendtime, Date today) {
        String statuslabel = "";
        if ("C".equals(taskStatus)) {
            statuslabel = ResManager.loadKDString("已完工", "DelayOrderGroupFunction_3", "mmc-pom-mservice");
        } else if ("B".equals(taskStatus)) {
            // Overdue means the planned end day is strictly before today, so a task due today is
            // still labelled in progress or not started.
            if (planendtime != null && today.after(truncToDate(planendtime))) {
                statuslabel = ResManager.loadKDString("已延期", "DelayOrderGroupFunction_4", "mmc-pom-mservice");
            } else {
                statuslabel = ResManager.loadKDString("在制中", "DelayOrderGroupFunction_5", "mmc-pom-mservice");
            }
        } else if ("A".equals(taskStatus)) {
            if (planendtime != null && today.after(truncToDate(planendtime))) {
                statuslabel = ResManager.loadKDString("已延期", "DelayOrderGroupFunction_4", "mmc-pom-mservice");
            } else {
                statuslabel = ResManager.loadKDString("未开工", "DelayOrderGroupFunction_6", "mmc-pom-mservice");
            }
        } else {
            // Any other status, including the empty string used for a null status, is labelled in
            // progress.
            statuslabel = ResManager.loadKDString("在制中", "DelayOrderGroupFunction_5", "mmc-pom-mservice");
        }
        return statuslabel;
    }

    /**
     * 根据工单状态、齐套率、距离完工天数、计划开工时间判断风险等级
     * 优先级：紧急 → 高风险 → 中风险 → 正常
     *
     * @param taskStatus 工单状态（A未下达/B已下达/C已完工）
     * @param needKittingQty 需出库齐套总量
     */
    private String classifyRiskLevel(BigDecimal kittingrate, int daysToComplete,
                                     String taskStatus, Date planbegintime, Date today,
                                     BigDecimal needKittingQty) {
        String riskLevel = "normal";

        BigDecimal krate = kittingrate != null ? kittingrate : BigDecimal.ZERO;
        // Same strictly-before-today test as calcStartDelayDays; an unreleased task whose planned
        // start day has passed is urgent in both branches, whatever its rate or days.
        boolean notStartedAndOverdue = "A".equals(taskStatus) && planbegintime != null
                && today.after(truncToDate(planbegintime)); // 未下达且计划开工时间已过
        // Overdue or undated tasks have days of 0 or less, so they always pass this test, since
        // urgDays is at least 1.
        boolean daysLeUrgDays = daysToComplete <= riskThreshold.getUrgDays();
        boolean daysInHighRange = daysToComplete >= riskThreshold.getHighDaysFrom() && daysToComplete <= riskThreshold.getHighDaysTo();
        boolean daysInMedRange = daysToComplete >= riskThreshold.getMedDaysFrom() && daysToComplete <= riskThreshold.getMedDaysTo();

        // With no need quantity the kitting rate is ignored and only the day windows decide the
        // level.
        if(needKittingQty == null) {
            if (daysLeUrgDays || notStartedAndOverdue) {
                riskLevel = "urgent";
            } else if (daysInHighRange) {
                riskLevel = "high";
            } else if (daysInMedRange) {
                riskLevel = "medium";
            } else {
                riskLevel = "normal";
            }
        } else {
            // ---- 判断 riskLevel ----
            boolean rateLeUrgRate = krate.compareTo(riskThreshold.getUrgRate()) <= 0;

            boolean rateGtUrgLeHigh = krate.compareTo(riskThreshold.getUrgRate()) > 0
                    && krate.compareTo(riskThreshold.getHighRate()) <= 0;

            boolean rateGtHighLeMed = krate.compareTo(riskThreshold.getHighRate()) > 0
                    && krate.compareTo(riskThreshold.getMedRate()) <= 0;

            // Within each level a single weak signal alone also reaches the next level down: with
            // default thresholds, rate 50 and 5 days left fails urgent and high, then is medium
            // because 50 is above urgRate 0 and at most highRate 70.
            if ((rateLeUrgRate && daysLeUrgDays) || notStartedAndOverdue) {
                riskLevel = "urgent";
            } else if ((rateGtUrgLeHigh && daysInHighRange) || rateLeUrgRate || daysLeUrgDays) {
                riskLevel = "high";
            } else if ((rateGtHighLeMed && daysInMedRange) || rateGtUrgLeHigh || daysInHighRange) {
                riskLevel = "medium";
            } else {
                // With default thresholds, rate 80 with 10 days left ends here as normal, while
                // rate 80 with 5 days left is medium.
                riskLevel = "normal";
            }
        }

        return riskLevel;
    }

    /**
     * 将日期截断到零时（清除时分秒），按自然日比较
     */
    private Date truncToDate(Date date) {
        // Midnight is taken in the JVM's default time zone, so day boundaries follow that zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private BigDecimal nvl(BigDecimal val) {
        return val != null ? val : BigDecimal.ZERO;
    }
}
