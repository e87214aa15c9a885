/*
 * Declares the Room queries for the transactions table. They look up rows by order_id, by a list
 * of order IDs or by sku_id, list every row ordered by purchase_time, and list all order IDs. They
 * also observe a count of unacknowledged rows and delete one row or all rows. Both insert methods
 * replace the existing row on conflict.
 */
package com.garrero.eevee.sdk.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garrero.eevee.sdk.db.entity.Transactions;

import java.util.List;

@Dao
public abstract class TransactionsDAO {
    @Query("select * from transactions where order_id =:id")
    public abstract Transactions getTransaction(String id);

    @Query("select * from transactions where order_id in (:ids)")
    public abstract List<Transactions> getTransactions(List<String> ids);

    /**
     * If several rows share the sku only one is returned, and if none matches the result is null.
     */
    @Query("select * from transactions where sku_id = :sku")
    public abstract Transactions getTransactionsBySku(String sku);

    @Delete
    public abstract void delete(Transactions transaction);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void add(Transactions transaction);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void addAll(List<Transactions> transaction);

    @Query("select * from transactions order by purchase_time")
    public abstract List<Transactions> getTransactions();

    @Query("select order_id from transactions")
    public abstract List<String> getTransactionList();

    /**
     * Counts only rows whose is_ack equals the text 'false', and the LiveData emits a new count
     * whenever the transactions table changes.
     */
    @Query("select count(*) from transactions where is_ack='false'")
    public abstract LiveData<Integer> getTransactionsNotAck();

    @Query("delete from transactions")
    public abstract void deleteAll();
}
