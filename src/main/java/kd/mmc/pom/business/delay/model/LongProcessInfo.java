/*
 * Carries per-process-step data for a delayed entry: identity, display names, planned end, integer
 * delay days, and scrap and rework quantities.
 */
package kd.mmc.pom.business.delay.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 工序级数据（长工序）。
 */
public class LongProcessInfo {
    public Long processPlanEntryId;
    public String processSeq;
    public String processCode;
    public String processName;
    public String processDesc;
    public String workCenter;
    public String workshopName;
    public Date planEndTime;
    public int delayDays;
    public BigDecimal junkQty;
    public BigDecimal reworkQty;
}
