/*
 * Stores and reads SKU details in the Room table sku_details. Writes go through one insertion
 * adapter that replaces conflicting rows, and delete-all goes through one shared prepared
 * statement. Reads either run once on the caller's thread or come wrapped in LiveData, which
 * re-runs the query whenever the invalidation tracker reports a change to sku_details. Every write
 * first calls assertNotSuspendingTransaction and then runs inside a database transaction. The
 * three LiveData readers map each cursor row to a new SkuDetails in the same way, reading the
 * nullable timestamp separately from the string columns.
 */
package com.garrero.eevee.sdk.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrero.eevee.sdk.db.entity.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SkuDetailsDAO_Impl extends SkuDetailsDAO {
  /**
   * The database that all statements, transactions and invalidation tracking run against; it is
   * supplied by the caller and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Builds the insert statement and binds one SkuDetails to it; add and addAll both use it.
   */
  private final EntityInsertionAdapter<SkuDetails> __insertionAdapterOfSkuDetails;

  /**
   * Holds the delete-all statement so each deleteAll call can acquire and release it instead of
   * rebuilding it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SkuDetailsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkuDetails = new EntityInsertionAdapter<SkuDetails>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict the existing row is replaced, so add and addAll act as upserts.
        return "INSERT OR REPLACE INTO `sku_details` (`sku_id`,`update_ts`,`sku_type`,`sku_price`,`original_json`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkuDetails value) {
        // Placeholders are 1-based and follow the column order in createQuery, and a null field
        // binds SQL NULL. For example, a SkuDetails with only skuID set binds index 1 as a string
        // and indexes 2 to 5 as NULL.
        if (value.skuID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.skuID);
        }
        if (value.updateTimestamp == null) {
          stmt.bindNull(2);
        } else {
          // updateTimestamp is a boxed Long, so it is unboxed only after the null check.
          stmt.bindLong(2, value.updateTimestamp);
        }
        if (value.skuType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.skuType);
        }
        if (value.skuPrice == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.skuPrice);
        }
        if (value.originalJson == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.originalJson);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from sku_details";
        return _query;
      }
    };
  }

  @Override
  public void add(final SkuDetails skuDetails) {
    // The transaction makes the insert all-or-nothing: endTransaction in finally rolls back if
    // setTransactionSuccessful was not reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSkuDetails.insert(skuDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addAll(final List<SkuDetails> skuDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list overload inserts each element in turn inside this one transaction, so a failure
      // on any element rolls back the whole batch, and an empty list changes nothing.
      __insertionAdapterOfSkuDetails.insert(skuDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, which returns it to the shared holder for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SkuDetails>> getSkuDetails() {
    final String _sql = "select * from sku_details ";
    // There are no bind arguments. The callable below keeps using this statement and releases it
    // only in its finalize, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each change to sku_details re-runs call and delivers a fresh list; the false flag means the
    // query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sku_details"}, false, new Callable<List<SkuDetails>>() {
      @Override
      public List<SkuDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run because select * fixes no order in
          // this code; a missing column throws.
          final int _cursorIndexOfSkuID = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
          final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "update_ts");
          final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
          final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
          // The list is sized from the row count so it need not grow, and an empty table yields an
          // empty list, not null.
          final List<SkuDetails> _result = new ArrayList<SkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SkuDetails _item;
            _item = new SkuDetails();
            _item.skuID = _cursor.getString(_cursorIndexOfSkuID);
            // NULL is checked first so that a missing timestamp stays null instead of being read
            // through getLong as a number.
            if (_cursor.isNull(_cursorIndexOfUpdateTimestamp)) {
              _item.updateTimestamp = null;
            } else {
              _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
            }
            _item.skuType = _cursor.getString(_cursorIndexOfSkuType);
            _item.skuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
            _item.originalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even on exception, but the statement stays open
          // because the next change re-uses it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<String> getAllInAppSkuID() {
    // Runs synchronously and returns only the sku_id of rows whose sku_type is exactly 'inapp'.
    final String _sql = "select sku_id from sku_details where sku_type = 'inapp'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // This read runs in its own transaction, and its statement is released in finally because it
    // is used only once.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          // Index 0 is sku_id, the only selected column.
          _item = _cursor.getString(0);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SkuDetails>> getSkuDetails(final String skuID) {
    final String _sql = "select * from sku_details where sku_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null skuID binds NULL, and because = never matches NULL in SQL, the LiveData then emits an
    // empty list.
    if (skuID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID);
    }
    // The row mapping is the same as in the unfiltered reader, and the bound skuID stays fixed for
    // the lifetime of this LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sku_details"}, false, new Callable<List<SkuDetails>>() {
      @Override
      public List<SkuDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSkuID = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
          final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "update_ts");
          final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
          final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
          final List<SkuDetails> _result = new ArrayList<SkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SkuDetails _item;
            _item = new SkuDetails();
            _item.skuID = _cursor.getString(_cursorIndexOfSkuID);
            if (_cursor.isNull(_cursorIndexOfUpdateTimestamp)) {
              _item.updateTimestamp = null;
            } else {
              _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
            }
            _item.skuType = _cursor.getString(_cursorIndexOfSkuType);
            _item.skuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
            _item.originalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SkuDetails>> getSkuDetails(final List<String> skuIDs) {
    // The IN list gets one placeholder per element. For three IDs the SQL becomes select * from
    // sku_details where sku_id in (?,?,?) and _argCount is 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from sku_details where sku_id in (");
    final int _inputSize = skuIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // _argIndex starts at 1 and advances once per element, so the binding order matches the
    // placeholders; a null element binds NULL and matches no row.
    for (String _item : skuIDs) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The IDs are bound once, before this LiveData is created, so later changes to skuIDs do not
    // affect what it re-queries.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sku_details"}, false, new Callable<List<SkuDetails>>() {
      @Override
      public List<SkuDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSkuID = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
          final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "update_ts");
          final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
          final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
          final List<SkuDetails> _result = new ArrayList<SkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SkuDetails _item;
            _item = new SkuDetails();
            _item.skuID = _cursor.getString(_cursorIndexOfSkuID);
            if (_cursor.isNull(_cursorIndexOfUpdateTimestamp)) {
              _item.updateTimestamp = null;
            } else {
              _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
            }
            _item.skuType = _cursor.getString(_cursorIndexOfSkuType);
            _item.skuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
            _item.originalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
