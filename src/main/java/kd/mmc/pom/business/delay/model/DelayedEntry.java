/*
 * Mutable holder for one delayed order entry gathered during analysis: identity, order and work
 * center data, planned and actual times, quantities, delay days and one flag for each checked
 * cause.
 */
package kd.mmc.pom.business.delay.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 拖期分录中间结果承载对象。
 */
public class DelayedEntry {
    public long orderId;
    public long entryId;
    public String orderNo;
    public String productCode;
    public Long workCenterId;
    public String workCenterName;
    public Long orgId;
    public Date planBeginTime;
    public Date transmitTime;
    public Date planEndTime;
    public Date actualStartTime;
    public Date actualEndTime;
    public String taskStatus;
    public boolean isProcedureManaged;
    public BigDecimal baseQty;
    public BigDecimal completedQty;
    public long delayDays;
    public Long responsiblePersonId;
    public String responsiblePersonName;
    public boolean hasLongProcess;
    public boolean hasPlanChange;
    public boolean hasProcessChange;
    public boolean hasProcessScrap;
    public boolean hasProcessRework;
    public boolean hasFinishedDefect;
    public BigDecimal workWasteQty;
    public String bizData;

    /**
     * The no-argument constructor leaves primitives at 0 or false and references at null, to be
     * filled later.
     */
    public DelayedEntry() {
    }

    /**
     * Sets only the two identifiers; every other field keeps its default.
     */
    public DelayedEntry(long orderId, long entryId) {
        this.orderId = orderId;
        this.entryId = entryId;
    }
}
