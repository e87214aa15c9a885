/*
 * Implements the error_logs access methods against one RoomDatabase, turning ErrorLogs objects
 * into bound SQL statements and cursor rows back into ErrorLogs objects. The constructor builds
 * one adapter or shared statement for each write operation. Each public method except getCount
 * wraps its work in a transaction begun and ended on that same database. Insert and update bind
 * fourteen entity fields by position, so the column list in each query and the index given to each
 * bind call must stay in step. The read maps columns by name, so the table's column order does not
 * affect it.
 */
package com.garrero.eevee.sdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrero.eevee.sdk.db.entity.ErrorLogs;

import java.util.ArrayList;
import java.util.List;

public final class ErrorLogsDAO_Impl extends ErrorLogsDAO {
  /**
   * Database that every adapter and method runs against; its transaction calls bracket each write
   * and the full read.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter binding all fourteen fields; a row whose id already exists is replaced rather
   * than raising a conflict.
   */
  private final EntityInsertionAdapter<ErrorLogs> __insertionAdapterOfErrorLogs;

  /**
   * Delete adapter that binds only the id, so a delete matches on id alone and the object's other
   * fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ErrorLogs> __deletionAdapterOfErrorLogs;

  /**
   * Update adapter whose WHERE clause also uses the id, so an update can only reach the row that
   * already carries the object's current id.
   */
  private final EntityDeletionOrUpdateAdapter<ErrorLogs> __updateAdapterOfErrorLogs;

  /**
   * Statement for clearing the table, acquired and released around each deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Every adapter takes the same database, so its statements run inside the transactions opened by
   * the methods below.
   */
  public ErrorLogsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfErrorLogs = new EntityInsertionAdapter<ErrorLogs>(__db) {
      @Override
      public String createQuery() {
        // Placeholder n in VALUES takes column n in the list before it; bind below fills indexes 1
        // to 14 in that same order.
        return "INSERT OR REPLACE INTO `error_logs` (`id`,`timestamp`,`class_name`,`source`,`code`,`original_code`,`message`,`manufacturer`,`model`,`country`,`wifi`,`purchase_id`,`purchase_details`,`sdk_version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorLogs value) {
        // Each nullable field binds SQL NULL when absent instead of passing null to bindString or
        // bindLong, so a partly filled ErrorLogs still inserts.
        if (value.errorId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.errorId);
        }
        if (value.timestamp == null) {
          stmt.bindNull(2);
        } else {
          // timestamp is the only field bound as an integer, and it is unboxed only after the null
          // check, so a null timestamp cannot throw here.
          stmt.bindLong(2, value.timestamp);
        }
        if (value.className == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.className);
        }
        if (value.source == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.source);
        }
        if (value.code == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.code);
        }
        if (value.originalCode == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.originalCode);
        }
        if (value.message == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.message);
        }
        if (value.manufacturer == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.manufacturer);
        }
        if (value.model == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.model);
        }
        if (value.country == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.country);
        }
        if (value.wifi == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.wifi);
        }
        if (value.purchaseId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.purchaseId);
        }
        if (value.details == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.details);
        }
        if (value.version == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.version);
        }
      }
    };
    this.__deletionAdapterOfErrorLogs = new EntityDeletionOrUpdateAdapter<ErrorLogs>(__db) {
      @Override
      public String createQuery() {
        // With a null id this compares id = NULL, which SQL never treats as true, so nothing is
        // deleted.
        return "DELETE FROM `error_logs` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorLogs value) {
        if (value.errorId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.errorId);
        }
      }
    };
    this.__updateAdapterOfErrorLogs = new EntityDeletionOrUpdateAdapter<ErrorLogs>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement and rolls it back on a constraint violation, such as an id
        // clash. There are fifteen placeholders: fourteen SET values, then the WHERE id.
        return "UPDATE OR ABORT `error_logs` SET `id` = ?,`timestamp` = ?,`class_name` = ?,`source` = ?,`code` = ?,`original_code` = ?,`message` = ?,`manufacturer` = ?,`model` = ?,`country` = ?,`wifi` = ?,`purchase_id` = ?,`purchase_details` = ?,`sdk_version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorLogs value) {
        if (value.errorId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.errorId);
        }
        if (value.timestamp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.timestamp);
        }
        if (value.className == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.className);
        }
        if (value.source == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.source);
        }
        if (value.code == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.code);
        }
        if (value.originalCode == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.originalCode);
        }
        if (value.message == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.message);
        }
        if (value.manufacturer == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.manufacturer);
        }
        if (value.model == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.model);
        }
        if (value.country == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.country);
        }
        if (value.wifi == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.wifi);
        }
        if (value.purchaseId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.purchaseId);
        }
        if (value.details == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.details);
        }
        if (value.version == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.version);
        }
        // Index 15 feeds the WHERE clause the same errorId as index 1, so the id in SET is
        // rewritten to its own value and the row is found only by the id the object holds.
        if (value.errorId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.errorId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from error_logs";
        return _query;
      }
    };
  }

  @Override
  public void insert(ErrorLogs errorLogs) {
    // Checked before opening the transaction, so a call from inside a suspending transaction fails
    // at once instead of nesting a blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfErrorLogs.insert(errorLogs);
      // Marking success before endTransaction commits the write; if insert throws, this line is
      // skipped and the finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ErrorLogs errorLogs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a row that does not exist
      // passes silently.
      __deletionAdapterOfErrorLogs.handle(errorLogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ErrorLogs errorLogs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an update that matches no row changes nothing and reports nothing to the
      // caller.
      __updateAdapterOfErrorLogs.handle(errorLogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after endTransaction in the finally block,
    // so the statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the count of deleted rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ErrorLogs> getAllErrorLogs() {
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction, as the abstract method's @Transaction asks, so all rows
    // come from one consistent view of the table.
    __db.beginTransaction();
    try {
      final String _sql = "select * from error_logs ";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before the loop; a missing column throws
        // instead of letting the loop read the wrong data.
        final int _cursorIndexOfErrorId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "class_name");
        final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
        final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
        final int _cursorIndexOfOriginalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "original_code");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
        final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
        final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
        final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
        final int _cursorIndexOfWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
        final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
        final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_details");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_version");
        // Presized to the cursor's row count; an empty table yields an empty list, not null.
        final List<ErrorLogs> _result = new ArrayList<ErrorLogs>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ErrorLogs _item;
          _item = new ErrorLogs();
          _item.errorId = _cursor.getString(_cursorIndexOfErrorId);
          // getLong returns a primitive and cannot report absence, so isNull is checked first to
          // keep a missing timestamp as null in the Long field.
          if (_cursor.isNull(_cursorIndexOfTimestamp)) {
            _item.timestamp = null;
          } else {
            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          }
          _item.className = _cursor.getString(_cursorIndexOfClassName);
          _item.source = _cursor.getString(_cursorIndexOfSource);
          _item.code = _cursor.getString(_cursorIndexOfCode);
          _item.originalCode = _cursor.getString(_cursorIndexOfOriginalCode);
          _item.message = _cursor.getString(_cursorIndexOfMessage);
          _item.manufacturer = _cursor.getString(_cursorIndexOfManufacturer);
          _item.model = _cursor.getString(_cursorIndexOfModel);
          _item.country = _cursor.getString(_cursorIndexOfCountry);
          _item.wifi = _cursor.getString(_cursorIndexOfWifi);
          _item.purchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
          _item.details = _cursor.getString(_cursorIndexOfDetails);
          _item.version = _cursor.getString(_cursorIndexOfVersion);
          _result.add(_item);
        }
        // Success is marked only after every row is copied; the list reaches the caller after both
        // finally blocks have run.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Cursor and query object are released here, before the outer finally ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getCount() {
    // Unlike getAllErrorLogs, this single-statement read opens no transaction of its own.
    final String _sql = "SELECT COUNT(id) FROM error_logs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A COUNT query returns one row, so moveToFirst normally succeeds; the fallback of 0 covers
      // a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
