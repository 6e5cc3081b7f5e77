/*
 * Running count of items for one work center, identified by its ID and name.
 */
package kd.mmc.pom.business.delay.model;

/**
 * 工作中心维度聚合计数。
 */
public class WorkCenterAgg {
    public Long id;
    public String name;
    public int count;

    public WorkCenterAgg(Long id, String name) {
        this.id = id;
        this.name = name;
    }
}
