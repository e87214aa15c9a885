/*
 * Defines the Room row for the sku_details table: one row per SKU, keyed by sku_id, holding its
 * type, price, update time and a JSON text. Every column is NonNull. SkuRelatedTransactions embeds
 * this class and attaches the Transactions rows whose sku_id matches this one.
 */
package com.garrero.eevee.sdk.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "sku_details",
        indices = { @Index("sku_id") })
public class SkuDetails {

    public SkuDetails() {

    }

    // Primary key, so storing a second row with the same sku_id conflicts with the first instead
    // of adding a row.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "sku_id")
    public String skuID;

    @NonNull
    @ColumnInfo(name = "update_ts")
    public Long updateTimestamp;

    @NonNull
    @ColumnInfo(name = "sku_type")
    public String skuType;

    // Kept as a String, so the price is stored and compared as text, not as a number.
    @NonNull
    @ColumnInfo(name = "sku_price")
    public String skuPrice;

    // Holds the JSON text as given; nothing in this class parses it or checks it against the other
    // columns.
    @NonNull
    @ColumnInfo(name = "original_json")
    public String originalJson;

    @NonNull
    public String getSkuID() {
        return skuID;
    }

    public void setSkuID(@NonNull String skuID) {
        this.skuID = skuID;
    }

    @NonNull
    public Long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(@NonNull Long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    @NonNull
    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(@NonNull String skuType) {
        this.skuType = skuType;
    }

    @NonNull
    public String getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(@NonNull String skuPrice) {
        this.skuPrice = skuPrice;
    }

    @NonNull
    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(@NonNull String originalJson) {
        this.originalJson = originalJson;
    }
}
