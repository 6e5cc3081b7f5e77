/*
 * Reads a page's URL parameters, which the platform puts among the custom parameters of the form's
 * show parameter, as text.
 */
package kd.mmc.pom.common.utils;

import kd.bos.form.IFormView;

/**
 * 自定义控件参数工具：从视图的显示参数中读取 URL 参数。
 */
public final class CustomControlParamUtil {

    private CustomControlParamUtil() {
    }

    /**
     * 读取视图显示参数中的自定义参数。
     *
     * @param view 插件视图
     * @param key 参数名
     * @return 参数文本，无该参数时返回空串，不返回 null
     */
    public static String getParam(IFormView view, String key) {
        Object val = view.getFormShowParameter().getCustomParam(key);
        return val != null ? val.toString() : "";
    }
}
