/*
 * Records one cause assigned to one delayed entry, copying the entry's identifiers at construction
 * so the hit does not keep a reference to the entry.
 */
package kd.mmc.pom.business.delay.model;

/**
 * 原因命中记录。
 */
public class CauseHit {
    public String category;
    public String categoryName;
    public String subCategory;
    public String subCategoryName;
    public long entryId;
    public long orderId;
    public String orderNo;
    public String extraInfo;

    public CauseHit(String category, String categoryName,
                    String subCategory, String subCategoryName,
                    DelayedEntry entry, String extraInfo) {
        this.category = category;
        this.categoryName = categoryName;
        this.subCategory = subCategory;
        this.subCategoryName = subCategoryName;
        // entry must be non-null; later changes to the entry's fields are not reflected in this
        // hit.
        this.entryId = entry.entryId;
        this.orderId = entry.orderId;
        this.orderNo = entry.orderNo;
        this.extraInfo = extraInfo;
    }
}
