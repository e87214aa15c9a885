/*
 * Defines the Room row for the transactions table: one purchase per row, keyed by id, with indexes
 * on order_id and sku_id. The fields are private, so Room reads and writes them through the
 * matching getters and setters. SkuRelatedTransactions collects these rows for a SKU by matching
 * their sku_id to the sku_details primary key.
 */
package com.garrero.eevee.sdk.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The sku_id index serves the relation in SkuRelatedTransactions, which selects every row whose
 * sku_id equals a SkuDetails sku_id.
 */
@Entity(tableName = "transactions",
        indices = { @Index("order_id"), @Index("sku_id") })
public class Transactions {

    public Transactions() {

    }

    // Only this key, updateTime and purchaseToken are NonNull; every other column here may be
    // null.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private String transactionID;

    // Nothing in this class fills it, so code creating a row must call setUpdateTime before
    // storing it.
    @NonNull
    @ColumnInfo(name = "update_ts")
    private Long updateTime;

    @ColumnInfo(name = "order_id")
    private String orderID;

    // A row whose sku_id matches no sku_details row is still stored, but it appears in no
    // SkuRelatedTransactions list.
    @ColumnInfo(name = "sku_id")
    private String sku;

    @ColumnInfo(name = "package_name")
    private String packageName;

    @ColumnInfo(name = "purchase_time")
    private Long purchaseTime;

    @NonNull
    @ColumnInfo(name = "purchase_token")
    private String purchaseToken;

    @ColumnInfo(name = "purchase_state")
    private String purchaseState;

    // A new object starts with false, so rows stored without setAck count as not acknowledged;
    // being a Boolean, it can still be set to null.
    @ColumnInfo(name = "is_ack")
    private Boolean isAck = false;

    @NonNull
    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(@NonNull String transactionID) {
        this.transactionID = transactionID;
    }

    @NonNull
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(@NonNull Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(@NonNull String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public Boolean getAck() {
        return isAck;
    }

    public void setAck(Boolean ack) {
        isAck = ack;
    }
}
