package kd.mmc.pom.business.delay.model;

/**
 * 拖期原因分析：缺料物料明细。
 */
public class KittingShortageItem {
    /** 所属小类代码 */
    public String subCategoryCode;
    /** 所属小类名称 */
    public String subCategoryName;
    /** 缺料物料编码 */
    public String materialCode;
    /** 物料分录 ID */
    public Long stockEntryId;
}
