/*
 * Converts request parameter values into the types that the queries use.
 */
package kd.mmc.pom.common.utils;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 请求参数类型转换工具。
 */
public final class ParamUtils {

    private static final Log logger = LogFactory.getLog(ParamUtils.class);

    private ParamUtils() {
    }

    /**
     * 将 key 下的非空值转为 Long 放入 idKey；idKey 已有值时保留原值，无法转为整数的文本记录日志后跳过。
     *
     * @param p 参数 Map（会被原地修改）
     * @param key 原始参数名
     * @param idKey Long 类型 ID 的参数名
     */
    public static void convertLongId(Map<String, Object> p, String key, String idKey) {
        Object val = p.get(key);
        if (p.containsKey(idKey) || val == null || val.toString().trim().isEmpty()) {
            return;
        }
        if (val instanceof Number) {
            p.put(idKey, ((Number) val).longValue());
            return;
        }
        try {
            p.put(idKey, Long.parseLong(val.toString().trim()));
        } catch (NumberFormatException e) {
            logger.info("convertLongId==>参数{}无法转为Long，已忽略: {}", key, val);
        }
    }
}
