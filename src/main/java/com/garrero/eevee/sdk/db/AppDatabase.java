package com.garrero.eevee.sdk.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garrero.eevee.sdk.db.dao.ErrorLogsDAO;
import com.garrero.eevee.sdk.db.entity.ErrorLogs;
import com.garrero.eevee.sdk.db.entity.SkuDetails;
import com.garrero.eevee.sdk.db.entity.Transactions;

/**
 * The SDK's Room database. Main-thread queries are allowed because App.uploadAndCleanErrorLogs counts
 * and reads the logs on the main thread.
 */
@Database(entities = {ErrorLogs.class, SkuDetails.class, Transactions.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    static final String DATABASE_NAME = "eevee_sdk.db";

    public static AppDatabase createDatabase(Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public abstract ErrorLogsDAO getLogsDAO();
}
