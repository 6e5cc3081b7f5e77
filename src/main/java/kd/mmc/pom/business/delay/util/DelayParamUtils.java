/*
 * Prepares request parameters for delayed-entry analysis in two steps. mergeUrlParams first fills
 * missing or blank business filters from the form view. normalizeParams then copies the map, adds
 * the startDate and endDate aliases, defaults the completion mode and passes the organization,
 * work center, workshop and department keys to ParamUtils for Long conversion. The cast helpers
 * narrow untyped values without checking element types.
 */
package kd.mmc.pom.business.delay.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mmc.pom.common.utils.CustomControlParamUtil;
import kd.mmc.pom.common.utils.ParamUtils;

/**
 * 拖期分录分析 — 参数合并与规范化。
 * 从视图参数中补充业务筛选条件，并统一参数名。
 */
public final class DelayParamUtils {

    private static final Log logger = LogFactory.getLog(DelayParamUtils.class);

    /** URL 中可能携带的业务筛选参数名 */
    public static final String[] URL_BUSINESS_PARAMS = {
            "dateFrom", "dateTo", "org", "workCenter", "workshop",
            "department", "orderNo", "completionCalcMode"
    };

    private DelayParamUtils() {
    }

    /**
     * 从视图参数补充缺失的业务筛选参数到 Map。
     *
     * @param view 插件视图
     * @param rawParams 当前已提取的参数 Map（会被原地修改）
     */
    public static void mergeUrlParams(IFormView view, Map<String, Object> rawParams) {
        // Without a view nothing is merged and rawParams stays as passed; when a view is given,
        // rawParams must not be null.
        if (view == null) {
            return;
        }
        for (String key : URL_BUSINESS_PARAMS) {
            // A key counts as missing when it is absent, null or an empty String; a non-String
            // value is always kept.
            if (!rawParams.containsKey(key) || rawParams.get(key) == null
                    || (rawParams.get(key) instanceof String && ((String) rawParams.get(key)).isEmpty())) {
                // Map 中无该参数，或值为空 → 从视图参数补充
                String val = CustomControlParamUtil.getParam(view, key);
                // An empty value from the view is not written, so the key keeps its earlier
                // absent, null or empty state.
                if (!val.isEmpty()) {
                    rawParams.put(key, val);
                }
            }
        }
    }

    /**
     * 参数规范化：
     * - dateFrom → startDate
     * - dateTo → endDate
     * - completionCalcMode 默认 "byQuantity"
     * - org / workCenter / workshop / department ID 转为 Long 类型
     *
     * @param raw 原始参数 Map
     * @return 规范化后的参数 Map
     */
    public static Map<String, Object> normalizeParams(Map<String, Object> raw) {
        // Works on a copy, so the caller's map is left unchanged; an existing startDate or endDate
        // wins over dateFrom or dateTo, so {dateFrom: A, startDate: B} keeps B.
        Map<String, Object> p = new HashMap<>(raw);
        if (!p.containsKey("startDate") && p.containsKey("dateFrom")) {
            p.put("startDate", p.get("dateFrom"));
        }
        if (!p.containsKey("endDate") && p.containsKey("dateTo")) {
            p.put("endDate", p.get("dateTo"));
        }
        // 计算方式默认值
        if (!p.containsKey("completionCalcMode")) {
            // Only an absent key gets the default; a key present with a null value stays null.
            p.put("completionCalcMode", "byQuantity");
        }
        // ID 类型统一为 Long
        ParamUtils.convertLongId(p, "org", "orgId");
        ParamUtils.convertLongId(p, "workCenter", "workCenterId");
        ParamUtils.convertLongId(p, "workshop", "workshopId");
        ParamUtils.convertLongId(p, "department", "deptId");
        return p;
    }

    /**
     * 安全地将 Object 转为 Map<String,Object>，类型不匹配时返回 null。
     */
    public static Map<String, Object> castMap(Object obj) {
        // Because of erasure only Map-ness is checked, so a map with non-String keys passes here
        // and fails only later, when a key is read as a String.
        return obj instanceof Map ? (Map<String, Object>) obj : null;
    }

    /**
     * 安全地将 Object 转为 List<Map<String,Object>>，类型不匹配时返回 null。
     */
    public static List<Map<String, Object>> castMapList(Object obj) {
        // Only List-ness is checked; elements that are not maps throw ClassCastException only when
        // they are read as maps.
        return obj instanceof List ? (List<Map<String, Object>>) obj : null;
    }
}
