/*
 * Opens the SQLite file through Room's RoomOpenHelper. On first creation it builds the three
 * tables, their indices and Room's master table with the identity hash. Schema validation accepts
 * every database as it is. The same TABLES list drives dropping, invalidation tracking and
 * clearAllTables. getLogsDAO hands out one lazily built ErrorLogsDAO_Impl for the life of the
 * database object.
 */
package com.garrero.eevee.sdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garrero.eevee.sdk.db.dao.ErrorLogsDAO;
import com.garrero.eevee.sdk.db.dao.ErrorLogsDAO_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, kept by hand beside the DAO implementations. The tables follow
 * the columns, keys, NOT NULLs and indices of the three entities.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Must name exactly the tables created below, because dropping, clearing and invalidation
   * tracking all go by this list.
   */
  private static final String[] TABLES = {"error_logs", "sku_details", "transactions"};

  /**
   * Written to the master table on creation and given as both the expected and the legacy hash. On
   * open, RoomOpenHelper compares the stored value with these, so changing it makes existing files
   * fail that check.
   */
  private static final String IDENTITY_HASH = "5f1c0c8e2b7a4d1e9a3c6b0d8e2f4a17";

  private volatile ErrorLogsDAO _errorLogsDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1, matching version = 1 in AppDatabase's @Database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Keyed by the text id. The first seven columns are NOT NULL, and sdk_version through wifi
        // may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `error_logs` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `class_name` TEXT NOT NULL, `source` TEXT NOT NULL, `code` TEXT NOT NULL, `original_code` TEXT NOT NULL, `message` TEXT NOT NULL, `sdk_version` TEXT, `country` TEXT, `purchase_details` TEXT, `manufacturer` TEXT, `model` TEXT, `purchase_id` TEXT, `wifi` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sku_details` (`sku_id` TEXT NOT NULL, `update_ts` INTEGER NOT NULL, `sku_type` TEXT NOT NULL, `sku_price` TEXT NOT NULL, `original_json` TEXT NOT NULL, PRIMARY KEY(`sku_id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_sku_details_sku_id` ON `sku_details` (`sku_id`)");
        // purchase_token is the only NOT NULL column besides the key and update_ts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`id` TEXT NOT NULL, `update_ts` INTEGER NOT NULL, `order_id` TEXT, `sku_id` TEXT, `package_name` TEXT, `purchase_time` INTEGER, `purchase_token` TEXT NOT NULL, `purchase_state` TEXT, `is_ack` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_transactions_order_id` ON `transactions` (`order_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_transactions_sku_id` ON `transactions` (`sku_id`)");
        // The master table with the hash is what lets later opens pass Room's identity check.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database must be stored and the tracker started on every open, or table change
        // notifications never fire.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // No columns are compared against the entities, so a table whose shape differs from the
        // CREATE statements above still opens.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No views and no shadow tables, so both maps are empty; only the three tables are tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Room skips this check when the builder allowed main-thread queries, as
    // AppDatabase.createDatabase does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so either all three tables are emptied or none are.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL is checkpointed first. VACUUM then runs only outside a transaction, because SQLite
      // refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ErrorLogsDAO getLogsDAO() {
    // Double-checked locking on the volatile field, so concurrent callers all get the same DAO
    // instance.
    if (_errorLogsDAO != null) {
      return _errorLogsDAO;
    } else {
      synchronized (this) {
        if (_errorLogsDAO == null) {
          _errorLogsDAO = new ErrorLogsDAO_Impl(this);
        }
        return _errorLogsDAO;
      }
    }
  }
}
