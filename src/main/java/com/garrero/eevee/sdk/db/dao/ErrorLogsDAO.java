/*
 * Declares the data access contract for the error_logs table. It covers reading every row,
 * inserting with replacement on a key conflict, updating or deleting one row, clearing the table
 * and counting rows.
 */
package com.garrero.eevee.sdk.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.garrero.eevee.sdk.db.entity.ErrorLogs;

import java.util.List;

@Dao
public abstract class ErrorLogsDAO {
    @Query("select * from error_logs ")
    @Transaction
    public abstract List<ErrorLogs> getAllErrorLogs();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(ErrorLogs errorLogs);

    @Update
    public abstract void update(ErrorLogs errorLogs);

    @Delete
    public abstract void delete(ErrorLogs errorLogs);

    @Transaction
    @Query("delete from error_logs")
    public abstract void deleteAll();

    /**
     * COUNT(id) counts only rows whose id is not NULL, so rows stored with a null id are left out
     * of the total.
     */
    @Query("SELECT COUNT(id) FROM error_logs")
    public abstract int getCount();
}
