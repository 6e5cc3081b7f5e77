/*
 * Stand-in for the host platform's remote business service dispatch. It serves the one call that
 * this project makes, the user report configuration query (IUserRptConfigService.queryConfig),
 * from a small file store: the saved configuration of an agent and config type is the JSON file
 * "{agent}_{configType}.json" in the folder named by the system property "rptconfig.dir"
 * (default "rptconfig" under the working directory). Its text is handed back as stored.
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class DispatchServiceHelper {

    public static final String CONFIG_DIR_PROPERTY = "rptconfig.dir";

    private DispatchServiceHelper() {
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName,
                                          String methodName, Object... params) {
        if (!"IUserRptConfigService".equals(serviceName) || !"queryConfig".equals(methodName)) {
            throw new UnsupportedOperationException(serviceName + "." + methodName + " is not served here");
        }
        Map<?, ?> query = (Map<?, ?>) params[0];
        Path file = Paths.get(System.getProperty(CONFIG_DIR_PROPERTY, "rptconfig"),
                query.get("agent") + "_" + query.get("configType") + ".json");
        Map<String, Object> result = new HashMap<>(4);
        if (!Files.isRegularFile(file)) {
            result.put("success", Boolean.FALSE);
            result.put("error", "no saved configuration at " + file.toAbsolutePath());
            return result;
        }
        Map<String, Object> data = new HashMap<>(4);
        try {
            data.put("fconfig", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        return result;
    }
}
