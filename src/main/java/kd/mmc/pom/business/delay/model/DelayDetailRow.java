/*
 * Flat output row for the delay detail view. It holds the entry and order identifiers, the
 * assigned cause, process and order values already held as strings, and the IDs and business data
 * that tie a row back to its source.
 */
package kd.mmc.pom.business.delay.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 拖期明细输出数据行。
 */
public class DelayDetailRow {
    public long orderId;
    public long entryId;

    public String causeCategory;
    public String causeCategoryCode;
    public String shortageMaterialCode;
    public String processSeq;

    public String processCode;
    public String processName;
    public String processDesc;
    public String workCenter;
    public String workshopName;

    public String orderNo;
    public String productCode;
    public String plannedCompletionDate;
    public String estimatedCompletionDate;
    public String delayDegree;
    /**
     * delayDays and orderDelayDays are boxed, so they can be null when absent, unlike the
     * primitive ID fields.
     */
    public Integer delayDays;
    public Integer orderDelayDays;
    public String completionRate;
    public String responsiblePerson;
    public Long responsiblePersonId;
    public BigDecimal workWasteQty;

    public Long stockEntryId;
    public Long processPlanEntryId;
    public String bizData;

    public String orderWorkCenter;
    public String orderPlannedCompletionDate;

    public List<Long> otherExceptionReason;
    public String groupKey;
}
