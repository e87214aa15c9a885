package com.garrero.eevee.sdk.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as the return type for a @Query that returns data from more than one table.
 * It makes it easy to run filters across entities.
 */
public class SkuRelatedTransactions {

    public SkuRelatedTransactions() {

    }

    /**
     * Room fills both fields from a query. The transactions list holds every Transactions row
     * whose sku_id equals this sku_id, and it is empty when there are none.
     */
    @NonNull
    @Embedded
    public SkuDetails skuDetails = new SkuDetails();

    @NonNull
    @Relation( entity = Transactions.class,
            parentColumn = "sku_id",
            entityColumn = "sku_id" )
    public List<Transactions> transactions = new ArrayList<>();

}
