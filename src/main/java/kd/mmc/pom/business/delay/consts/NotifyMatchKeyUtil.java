/*
 * Builds one pipe-separated text key from a cause code and three entry IDs, so records that name
 * the same cause and the same bill, stock and process plan entries produce equal strings that can
 * be compared.
 */
package kd.mmc.pom.business.delay.consts;

/**
 * 通知匹配键构造工具。
 *
 * 键格式：
 *   {causeCode}|{billEntryId}|A|{stockEntryId}|B|{processPlanEntryId}
 *   causeCode 为 null 时取空串，各 ID 为 null 时取 0。
 */
public final class NotifyMatchKeyUtil {

    private NotifyMatchKeyUtil() {
    }

    /**
     * 构建 matchKey。
     *
     * @param causeCode          原因代码
     * @param billEntryId        单据分录 ID
     * @param stockEntryId       物料分录 ID
     * @param processPlanEntryId 工序计划分录 ID
     * @return matchKey
     */
    public static String build(String causeCode, Long billEntryId, Long stockEntryId, Long processPlanEntryId) {
        StringBuilder sb = new StringBuilder();
        // A null cause code becomes an empty string and each null ID becomes 0, so a null ID and a
        // 0 ID give the same key; for example ("X", 5L, null, 7L) gives "X|5|A|0|B|7".
        sb.append(causeCode != null ? causeCode : "").append("|");
        sb.append(billEntryId != null ? billEntryId : 0L).append("|");
        sb.append("A|").append(stockEntryId != null ? stockEntryId : 0L).append("|");
        sb.append("B|").append(processPlanEntryId != null ? processPlanEntryId : 0L);
        return sb.toString();
    }

    /**
     * 按通知字段构建 matchKey，格式同 {@link #build(String, Long, Long, Long)}。
     */
    public static String buildFromNotify(String uniquetype, Long uniqueid, Long stockId, Long techId) {
        // Only renames the arguments, so the key is identical to build called with the same
        // values.
        return build(uniquetype, uniqueid, stockId, techId);
    }
}
