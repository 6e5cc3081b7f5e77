/*
 * Checks how the threshold resolves each value: request text or numbers first, then the saved
 * report configuration, then defaults. Unreadable or non-positive saved values fall back to
 * defaults. Saved text that is not JSON, or a query that throws, leaves the request values and
 * defaults in force.
 */
package kd.mmc.pom.business.pa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.servicehelper.DispatchServiceHelper;

class DelayRiskLevelThresholdTest {

    @TempDir
    Path configDir;

    private void save(String json) throws IOException {
        // Setting the folder on every save points the configuration query at this test's temporary
        // folder, where the file name follows the query's {agent}_{configType}.json pattern.
        System.setProperty(DispatchServiceHelper.CONFIG_DIR_PROPERTY, configDir.toString());
        Files.write(configDir.resolve("progress_analysis_warningThreshold.json"), json.getBytes(StandardCharsets.UTF_8));
    }

    @AfterEach
    void clearConfigDir() {
        // Clearing the property sends later tests back to the default folder.
        System.clearProperty(DispatchServiceHelper.CONFIG_DIR_PROPERTY);
    }

    @Test
    void requestValuesWinOverSavedValuesWhichWinOverDefaults() throws IOException {
        // Traced: request "10" beats saved 5, saved 60 and 10 fill their keys, and urgDays 1 and
        // medRate 95 are defaults. The request map keeps its single entry, so it is not written
        // to.
        save("{\"urateparam\": 5, \"hrateparam\": 60, \"mdatetocompleteparmto\": 10}");
        Map<String, Object> request = new HashMap<>();
        request.put("urateparam", "10");

        DelayRiskLevelThreshold threshold = DelayRiskLevelThreshold.fromParams(request);

        assertEquals(new BigDecimal("10"), threshold.getUrgRate());
        assertEquals(new BigDecimal("60"), threshold.getHighRate());
        assertEquals(10, threshold.getMedDaysTo());
        assertEquals(1, threshold.getUrgDays());
        assertEquals(new BigDecimal("95"), threshold.getMedRate());
        assertEquals(1, request.size());
    }

    @Test
    void unreadableAndNonPositiveValuesFallBackToDefaults() throws IOException {
        // Expected per key: saved urate -1 is kept, days 0 becomes 1, "abc" becomes 70, -5 becomes
        // 95, 3.9 becomes 3, "x" becomes 3 and -1 becomes 4; a null request map is accepted.
        save("{\"urateparam\": -1, \"udatetocompleteparm\": 0, \"hrateparam\": \"abc\", \"mrateparam\": -5,"
                + " \"hdatetocompleteparmfrom\": 3.9, \"hdatetocompleteparmto\": \"x\", \"mdatetocompleteparmfrom\": -1}");

        DelayRiskLevelThreshold threshold = DelayRiskLevelThreshold.fromParams(null);

        assertEquals(new BigDecimal("-1"), threshold.getUrgRate());
        assertEquals(1, threshold.getUrgDays());
        assertEquals(new BigDecimal("70"), threshold.getHighRate());
        assertEquals(new BigDecimal("95"), threshold.getMedRate());
        assertEquals(3, threshold.getHighDaysFrom());
        assertEquals(3, threshold.getHighDaysTo());
        assertEquals(4, threshold.getMedDaysFrom());
    }

    @Test
    void savedTextThatIsNotJsonOrAFailedQueryLeavesRequestValuesAndDefaults() throws IOException {
        // The broken text leaves the request's 50 plus the defaults 95 and 7.
        save("{not json");
        Map<String, Object> request = new HashMap<>();
        request.put("hrateparam", 50);

        DelayRiskLevelThreshold threshold = DelayRiskLevelThreshold.fromParams(request);

        assertEquals(new BigDecimal("50"), threshold.getHighRate());
        assertEquals(new BigDecimal("95"), threshold.getMedRate());
        assertEquals(7, threshold.getMedDaysTo());

        // a folder name the service cannot open makes the query itself throw
        System.setProperty(DispatchServiceHelper.CONFIG_DIR_PROPERTY, "no\0folder");
        threshold = DelayRiskLevelThreshold.fromParams(request);

        assertEquals(new BigDecimal("50"), threshold.getHighRate());
        assertEquals(new BigDecimal("95"), threshold.getMedRate());
    }
}
