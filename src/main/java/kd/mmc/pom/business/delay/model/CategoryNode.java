/*
 * Category node holding a running total and an insertion-ordered map of its sub-category nodes,
 * keyed by sub-category code.
 */
package kd.mmc.pom.business.delay.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 大类节点，含若干小类。小类按传入顺序保存。
 */
public class CategoryNode {
    public String name;
    public String code;
    public int totalCount;
    public Map<String, SubCategoryNode> subMap;

    public CategoryNode(String name, String code, Object... subPairs) {
        this.name = name;
        this.code = code;
        // subPairs alternates code then name, and the capacity fits half its length under the 0.75
        // load factor, with a minimum of 2. The loop bound skips a trailing unpaired element, and
        // a repeated code replaces the earlier node.
        this.subMap = new LinkedHashMap<String, SubCategoryNode>(Math.max((int)(subPairs.length / 2 / 0.75f) + 1, 2));
        for (int i = 0; i + 1 < subPairs.length; i += 2) {
            String subCode = (String) subPairs[i];
            String subName = (String) subPairs[i + 1];
            subMap.put(subCode, new SubCategoryNode(subName, subCode));
        }
    }
}
