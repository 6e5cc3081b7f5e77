/*
 * Holds one material shortage line, linked to an order entry by that entry's ID.
 */
package kd.mmc.pom.business.delay.model;

import java.math.BigDecimal;

/**
 * 齐套缺料分录。
 */
public class KittingShortageEntry {
    /** 订单分录 ID */
    public long orderEntryId;
    public String materialCode;
    public BigDecimal shortageQty;
    public String sourceType;
}
