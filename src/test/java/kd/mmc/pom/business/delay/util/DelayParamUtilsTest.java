/*
 * Checks the two parameter steps. The merge copies view values only into keys that are missing,
 * null or empty, and leaves the map alone when no view supplier is given. Normalization returns a
 * new map carrying date aliases, a default completion mode and Long ids.
 */
package kd.mmc.pom.business.delay.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;

class DelayParamUtilsTest {

    @Test
    void mergeFillsOnlyMissingNullOrEmptyKeysFromTheView() {
        FormShowParameter showParameter = new FormShowParameter();
        // Every URL business key gets a distinct view value, so each assertion shows whether the
        // map kept its own value or took the view's.
        for (String key : DelayParamUtils.URL_BUSINESS_PARAMS) {
            showParameter.setCustomParam(key, "view-" + key);
        }
        // A null view value adds no key, as the department check below shows.
        showParameter.setCustomParam("department", null);
        Map<String, Object> raw = new HashMap<>();
        // The four cases are: set text that is kept, null and empty values that are replaced, and
        // a non-text value that is kept.
        raw.put("dateFrom", "2026-01-01");
        raw.put("dateTo", null);
        raw.put("orderNo", "");
        raw.put("workshop", 5L);

        DelayParamUtils.mergeUrlParams(() -> showParameter, raw);

        assertEquals("2026-01-01", raw.get("dateFrom"));
        assertEquals("view-dateTo", raw.get("dateTo"));
        assertEquals("view-orderNo", raw.get("orderNo"));
        assertEquals(5L, raw.get("workshop"));
        assertEquals("view-org", raw.get("org"));
        assertFalse(raw.containsKey("department"));

        Map<String, Object> untouched = new HashMap<>();
        DelayParamUtils.mergeUrlParams(null, untouched);
        assertTrue(untouched.isEmpty());
    }

    @Test
    void normalizeAddsAliasesDefaultModeAndLongIds() {
        Map<String, Object> raw = new HashMap<>();
        raw.put("dateFrom", "2026-01-01");
        // An explicit startDate outranks the dateFrom alias.
        raw.put("startDate", "2026-02-01");
        raw.put("dateTo", "2026-03-31");
        raw.put("org", "1001");
        // Integer 2002 becomes 2002L; an already present workshopId 9L outranks workshop "3003";
        // blank department text adds no deptId.
        raw.put("workCenter", 2002);
        raw.put("workshop", "3003");
        raw.put("workshopId", 9L);
        raw.put("department", " ");

        Map<String, Object> p = DelayParamUtils.normalizeParams(raw);

        assertEquals("2026-02-01", p.get("startDate"));
        assertEquals("2026-03-31", p.get("endDate"));
        assertEquals("byQuantity", p.get("completionCalcMode"));
        assertEquals(1001L, p.get("orgId"));
        assertEquals(2002L, p.get("workCenterId"));
        assertEquals(9L, p.get("workshopId"));
        assertFalse(p.containsKey("deptId"));
        assertFalse(raw.containsKey("orgId"));

        raw.clear();
        // An explicit null mode stays null, so byQuantity fills in only an absent key; text that
        // is not a number, such as "abc", adds no id.
        raw.put("completionCalcMode", null);
        raw.put("org", "abc");
        p = DelayParamUtils.normalizeParams(raw);
        assertNull(p.get("completionCalcMode"));
        assertFalse(p.containsKey("orgId"));
    }
}
