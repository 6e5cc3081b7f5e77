/*
 * Holds eight risk cut-offs, read from a parameter map: an urgent kitting-rate ceiling and day
 * ceiling, plus a rate ceiling and an inclusive day window each for high and medium. fromParams
 * copies the request parameters, fills any of the eight keys the request lacks from the user's
 * saved warning-threshold configuration fetched through a remote business service, and passes the
 * merged map to the constructor. The constructor reads each value leniently and puts a built-in
 * default in place of a missing, unparsable or non-positive value. Instances are immutable and are
 * read by DelayOrderGroupFunction when it classifies risk.
 */
package kd.mmc.pom.business.pa;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 延期风险等级阈值配置。
 * 存储紧急/高/中风险的 齐套率 和 距离完工天数 阈值。
 * 支持两种范围区分方式：
 *   - 上限类型（如 urgDays）：days <= 上限
 *   - 区间类型（如 [highDaysFrom, highDaysTo]）：days 在两端点之间
 *
 * 阈值从传入的 Map<String, Object> 中读取配置，
 * 额外支持从用户预警配置表（agent=progress_analysis, configType=warningThreshold）查询保存的阈值配置。
 * 优先级：请求参数 > 用户保存的配置 > 默认值
 */
public class DelayRiskLevelThreshold {

    private static final Log logger = LogFactory.getLog(DelayRiskLevelThreshold.class);

    private static final String AGENT_NAME = "progress_analysis";
    private static final String CONFIG_TYPE_WARNING_THRESHOLD = "warningThreshold";

    /** 预警阈值参数key列表，用于从用户配置合并 */
    private static final String[] THRESHOLD_PARAM_KEYS =
            {"urateparam", "udatetocompleteparm", "hrateparam", "hdatetocompleteparmfrom",
                    "hdatetocompleteparmto", "mrateparam", "mdatetocompleteparmfrom", "mdatetocompleteparmto"};

    // 紧急风险：齐套率 <= urgRate 且 距离完工天数 <= urgDays
    private final BigDecimal urgRate;
    private final int        urgDays;
    // 高风险：urgRate < 齐套率 <= highRate 且 highDaysFrom <= 距离完工天数 <= highDaysTo
    private final BigDecimal highRate;
    private final int        highDaysFrom;
    private final int        highDaysTo;
    // 中风险：highRate < 齐套率 <= medRate 且 medDaysFrom <= 距离完工天数 <= medDaysTo
    private final BigDecimal medRate;
    private final int        medDaysFrom;
    private final int        medDaysTo;

    public DelayRiskLevelThreshold(Map<String, Object> param) {
        // 从参数 Map 中读取阈值配置
        BigDecimal paramUrgRate = getBigDecimalParam(param, "urateparam", BigDecimal.ZERO);
        // Defaults are urgent rate 0 within 1 day, high rate 70 for days 2 to 3 and medium rate 95
        // for days 4 to 7, with rates on the same 0 to 100 scale as the kitting rate.
        int paramUrgDays = getIntegerParam(param, "udatetocompleteparm", 1);
        BigDecimal paramHighRate = getBigDecimalParam(param, "hrateparam", new BigDecimal("70"));
        int paramHighFrom = getIntegerParam(param, "hdatetocompleteparmfrom", 2);
        int paramHighTo = getIntegerParam(param, "hdatetocompleteparmto", 3);
        BigDecimal paramMedRate = getBigDecimalParam(param, "mrateparam", new BigDecimal("95"));
        int paramMedFrom = getIntegerParam(param, "mdatetocompleteparmfrom", 4);
        int paramMedTo = getIntegerParam(param, "mdatetocompleteparmto", 7);

        // urgRate is only null-checked, so a zero or negative urgent rate is kept; every other
        // value that is zero or negative falls back to its default, e.g. udatetocompleteparm 0
        // becomes 1.
        this.urgRate = paramUrgRate != null ? paramUrgRate : BigDecimal.ZERO;
        this.urgDays = paramUrgDays > 0 ? paramUrgDays : 1;
        this.highRate = paramHighRate != null && paramHighRate.compareTo(BigDecimal.ZERO) > 0 ? paramHighRate : new BigDecimal("70");
        this.highDaysFrom = paramHighFrom > 0 ? paramHighFrom : 2;
        this.highDaysTo = paramHighTo > 0 ? paramHighTo : 3;
        this.medRate = paramMedRate != null && paramMedRate.compareTo(BigDecimal.ZERO) > 0 ? paramMedRate : new BigDecimal("95");
        this.medDaysFrom = paramMedFrom > 0 ? paramMedFrom : 4;
        this.medDaysTo = paramMedTo > 0 ? paramMedTo : 7;
    }

    public BigDecimal getUrgRate() {
        return urgRate;
    }

    public int getUrgDays() {
        return urgDays;
    }

    public BigDecimal getHighRate() {
        return highRate;
    }

    public int getHighDaysFrom() {
        return highDaysFrom;
    }

    public int getHighDaysTo() {
        return highDaysTo;
    }

    /**
     * 合并用户保存的阈值配置和请求参数，构建 DelayRiskLevelThreshold。
     * 合并优先级：请求参数 > 用户保存的配置 > 默认值
     *
     * @param params 请求参数
     * @return DelayRiskLevelThreshold 风险等级阈值配置
     */
    public static DelayRiskLevelThreshold fromParams(Map<String, Object> params) {
        // 复制请求参数，避免修改原始Map
        Map<String, Object> mergedParams = new HashMap<>(16);
        if (params != null) {
            // Request values go in first, and the merge step only adds absent keys, so saved
            // values can never replace them.
            mergedParams.putAll(params);
        }
        // 查询用户预警阈值配置并合并（仅填充请求中没有的key）
        mergeSavedThresholdConfig(mergedParams);
        return new DelayRiskLevelThreshold(mergedParams);
    }

    /**
     * 查询用户预警阈值配置，并将配置中的值合并到 params 中（不会覆盖请求中已有的值）
     *
     * @param params 已合并的参数Map
     */
    private static void mergeSavedThresholdConfig(Map<String, Object> params) {
        Map<String, Object> savedConfig = queryThresholdConfig();
        if (null == savedConfig) {
            return;
        }
        for (String key : THRESHOLD_PARAM_KEYS) {
            Object val = savedConfig.get(key);
            // A key present in the request with a null value still blocks the saved value, and the
            // constructor then uses the default for it.
            if (val != null && !params.containsKey(key)) {
                params.put(key, val);
            }
        }
    }

    /**
     * 查询用户预警阈值配置
     * 调用 IUserRptConfigService，参数：agent=progress_analysis, configType=warningThreshold
     * 返回场景：返回 data.fconfig 解析后的阈值Map；查询失败或未配置返回 null
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> queryThresholdConfig() {
        Map<String, Object> configParams = new HashMap<>(4);
        configParams.put("agent", AGENT_NAME);
        configParams.put("configType", CONFIG_TYPE_WARNING_THRESHOLD);

        Map<String, Object> result;
        try {
            result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(
                    "bd", "mpdm", "IUserRptConfigService",
                    "queryConfig", new Object[]{configParams});
        } catch (Exception ex) {
            // A failed call counts as no saved configuration, so request values and defaults apply.
            logger.info("queryThresholdConfig==>查询阈值配置异常", ex);
            return null;
        }

        // Only an explicit Boolean true counts as success; a missing flag or a string "true" falls
        // through to the failure log below.
        if (null != result && Boolean.TRUE.equals(result.get("success"))) {
            Object data = result.get("data");
            if (!(data instanceof Map)) {
                return null;
            }
            Object fconfigObj = ((Map<String, Object>) data).get("fconfig");
            if (null == fconfigObj) {
                return null;
            }
            try {
                // The saved thresholds are stored as JSON text in fconfig; a parse error is logged
                // and treated as no saved configuration, so request values and defaults still
                // apply.
                return JSON.parseObject(fconfigObj.toString(), Map.class);
            } catch (Exception ex) {
                logger.info("queryThresholdConfig==>解析阈值配置失败, configJson={}", fconfigObj, ex);
                return null;
            }
        }
        // Reached both when the call reports failure and when result is null; either way the
        // thresholds come from request values and defaults.
        logger.info("queryThresholdConfig==>查询阈值配置失败, error={}",
                null != result ? result.get("error") : "result is null");
        return null;
    }

    /**
     * 从参数 Map 中获取 Integer 类型的值，若不存在或类型不匹配则返回默认值
     *
     * @param param        参数 Map
     * @param key          参数 key
     * @param defaultValue 默认值
     * @return Integer 值
     */
    private static int getIntegerParam(Map<String, Object> param, String key, int defaultValue) {
        if (param == null || !param.containsKey(key)) {
            return defaultValue;
        }
        Object val = param.get(key);
        if (val == null) {
            return defaultValue;
        }
        if (val instanceof Number) {
            // Numbers are truncated toward zero, e.g. 2.9 becomes 2; other values go through
            // Integer.parseInt, so "2.5" or "abc" is logged and the default returned.
            return ((Number) val).intValue();
        }
        try {
            return Integer.parseInt(val.toString());
        } catch (NumberFormatException e) {
            logger.info("getIntegerParam==>参数{}无法转为Integer，使用默认值{}: {}", key, defaultValue, val);
            return defaultValue;
        }
    }

    /**
     * 从参数 Map 中获取 BigDecimal 类型的值，若不存在或类型不匹配则返回默认值
     *
     * @param param        参数 Map
     * @param key          参数 key
     * @param defaultValue 默认值
     * @return BigDecimal 值
     */
    private static BigDecimal getBigDecimalParam(Map<String, Object> param, String key, BigDecimal defaultValue) {
        if (param == null || !param.containsKey(key)) {
            return defaultValue;
        }
        Object val = param.get(key);
        if (val == null) {
            return defaultValue;
        }
        if (val instanceof BigDecimal) {
            return (BigDecimal) val;
        }
        if (val instanceof Number) {
            // Other numbers are converted through their string form, e.g. a Double 70.5 becomes
            // exactly 70.5 rather than its binary expansion.
            return new BigDecimal(val.toString());
        }
        try {
            // Strings such as "85" parse directly; anything BigDecimal rejects, such as "abc", is
            // logged and the default returned.
            return new BigDecimal(val.toString());
        } catch (NumberFormatException e) {
            logger.info("getBigDecimalParam==>参数{}无法转为BigDecimal，使用默认值{}: {}", key, defaultValue, val);
            return defaultValue;
        }
    }

    public BigDecimal getMedRate() {
        return medRate;
    }

    public int getMedDaysFrom() {
        return medDaysFrom;
    }

    public int getMedDaysTo() {
        return medDaysTo;
    }
}
