/*
 * Checks that a category node turns the code-name pairs after its own name and code into
 * sub-categories, and that a cause hit copies the ids and order number it reads from a delayed
 * entry.
 */
package kd.mmc.pom.business.delay.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CategoryNodeTest {

    @Test
    void buildsSubCategoriesFromPairsAndRecordsACauseHit() {
        // The repeated M1 keeps its first position but takes the later name, and the unpaired
        // trailing M3 adds no key.
        CategoryNode node = new CategoryNode("缺料", "M", "M1", "主料", "M2", "辅料", "M1", "外购件", "M3");

        assertArrayEquals(new String[]{"M1", "M2"}, node.subMap.keySet().toArray());
        assertEquals("外购件", node.subMap.get("M1").name);
        assertEquals("M2", node.subMap.get("M2").code);

        DelayedEntry entry = new DelayedEntry(10L, 20L);
        entry.orderNo = "MO-001";
        CauseHit hit = new CauseHit(node.code, node.name, "M1", node.subMap.get("M1").name, entry, "缺 3 件");
        // Changing the entry after the hit is built leaves the hit with MO-001, so the hit holds
        // the value it copied.
        entry.orderNo = "MO-002";

        assertEquals(20L, hit.entryId);
        assertEquals(10L, hit.orderId);
        assertEquals("MO-001", hit.orderNo);
        assertEquals("外购件", hit.subCategoryName);
    }
}
