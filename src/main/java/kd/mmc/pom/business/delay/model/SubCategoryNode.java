/*
 * Sub-category node with a counter and the set of entry IDs it hit.
 */
package kd.mmc.pom.business.delay.model;

import java.util.HashSet;
import java.util.Set;

/**
 * 小类节点，含命中 entryId 集合。
 */
public class SubCategoryNode {
    public String name;
    public String code;
    public int count;
    /**
     * Being a set, it keeps one element when the same entry ID is added twice, while count is
     * maintained separately.
     */
    public Set<Long> hitEntryIds = new HashSet<Long>(16);

    public SubCategoryNode(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
