/*
 * Holds the string error codes used by delay analysis. Each code is the application prefix, a dot
 * and a six-digit number whose leading digit groups it by kind: 1 for parameters, 2 for
 * permissions, 3 for business rules, 4 for data and 5 for system failures.
 */
package kd.mmc.pom.business.delay.consts;

/**
 * 错误码常量类。
 * 错误码格式：应用前缀 + "." + 编号。
 */
public final class DelayAnalysisErrorCodes {

    /**
     * Shared prefix of every code, so changing it changes all codes at once; because both parts
     * are literals, each code is a compile-time constant string.
     */
    private static final String APP_PREFIX = "mmc_pom";

    // 参数类错误
    public static final String PARAM_MISSING           = APP_PREFIX + ".100001"; // 缺少必要参数
    public static final String PARAM_FORMAT_ERROR      = APP_PREFIX + ".100002"; // 参数格式错误
    public static final String PARAM_VALUE_INVALID     = APP_PREFIX + ".100003"; // 参数值无效

    // 权限类错误
    public static final String NO_DATA_PERMISSION      = APP_PREFIX + ".200001"; // 无数据权限

    // 业务类错误
    public static final String DATE_RANGE_INVALID      = APP_PREFIX + ".300001"; // 日期范围无效
    public static final String NO_DELAYED_ORDERS       = APP_PREFIX + ".300002"; // 无拖期工单
    public static final String DATA_VOLUME_EXCEEDS_LIMIT = APP_PREFIX + ".300003"; // 数据量超出限制

    // 数据类错误
    public static final String ORDER_NOT_FOUND         = APP_PREFIX + ".400001"; // 工单不存在

    // 系统类错误
    public static final String DB_QUERY_ERROR          = APP_PREFIX + ".500001"; // 数据库查询失败
    public static final String SERVICE_INVOKE_ERROR    = APP_PREFIX + ".500002"; // 外部服务调用失败
    public static final String SERVICE_TIMEOUT         = APP_PREFIX + ".500003"; // 服务调用超时
    public static final String MESSAGE_SEND_ERROR      = APP_PREFIX + ".500004"; // 消息发送失败

    /**
     * The private constructor keeps the class a pure holder of constants that is never
     * instantiated.
     */
    private DelayAnalysisErrorCodes() {
    }
}
