/*
 * Carries the filter values and shared intermediate results of a delayed-entry query; every field
 * is public and stays unset until a caller fills it.
 */
package kd.mmc.pom.business.delay.model;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * 拖期分录查询上下文：封装过滤条件和中间结果。
 */
public class DelayAnalysisQueryContext {
    public Set<Long> orgIds;
    public Set<Long> workCenterIds;
    public Set<Long> departmentIds;
    public Set<Long> workshopIds;
    public String orderNo;
    public Set<Long> entryIds;
    public Date startDate;
    public Date endDateInclusive;
    public Date today;
    public int totalDelayed;

    /** 生产订单ID → 发生工艺变更的分录ID集合 */
    public Map<Long, Set<Long>> processChangeMap;
}
