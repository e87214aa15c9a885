/*
 * Stores and reads purchase records in the `transactions` SQLite table through Room, mapping each
 * row to a `Transactions` object and back. Each write opens its own database transaction, runs one
 * prepared statement and commits only if that statement finishes without throwing. Each read binds
 * its arguments, runs the query, copies every column into a new object and closes the cursor
 * before returning. The `is_ack` Boolean is stored as an integer: true becomes 1, false becomes 0
 * and null becomes NULL, and the readers turn any nonzero value back into true. One method returns
 * a LiveData count that is recomputed whenever the table changes.
 */
package com.garrero.eevee.sdk.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrero.eevee.sdk.db.entity.Transactions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access object for table Transactions.
 */
@SuppressWarnings("unchecked")
public final class TransactionsDAO_Impl extends TransactionsDAO {
  /**
   * Database that every statement and transaction in this class runs against; the adapters below
   * are built on it as well.
   */
  private final RoomDatabase __db;

  /**
   * Turns a `Transactions` object into one upsert; built once in the constructor and reused by
   * `add` and `addAll`.
   */
  private final EntityInsertionAdapter<Transactions> __insertionAdapterOfTransactions;

  /**
   * Deletes one row chosen by its `id` column; the other fields of the passed object are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Transactions> __deletionAdapterOfTransactions;

  /**
   * Pooled statement for `deleteAll`, compiled on first use and handed out through
   * `acquire`/`release`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement helpers; no SQL runs until one of the methods below is called.
   */
  public TransactionsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransactions = new EntityInsertionAdapter<Transactions>(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders follow the column list, so `bind` must fill index 1 with the id
        // through index 9 with the ack flag. `OR REPLACE` means a new row that clashes with an
        // existing one on a uniqueness constraint removes the old row instead of failing.
        return "INSERT OR REPLACE INTO `transactions` (`id`,`update_ts`,`order_id`,`sku_id`,`package_name`,`purchase_time`,`purchase_token`,`purchase_state`,`is_ack`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transactions value) {
        // Each nullable field is bound as SQL NULL rather than skipped, so every placeholder
        // always gets a value.
        if (value.getTransactionID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransactionID());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUpdateTime());
        }
        if (value.getOrderID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrderID());
        }
        if (value.getSku() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSku());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPackageName());
        }
        if (value.getPurchaseTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPurchaseTime());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPurchaseToken());
        }
        if (value.getPurchaseState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPurchaseState());
        }
        final Integer _tmp;
        // The Boolean is stored as an integer: `true` is bound as 1, `false` as 0, and `null`
        // stays null and is bound as NULL below.
        _tmp = value.getAck() == null ? null : (value.getAck() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfTransactions = new EntityDeletionOrUpdateAdapter<Transactions>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row; a value whose id matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `transactions` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transactions value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so nothing is deleted.
        if (value.getTransactionID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransactionID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "delete from transactions";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces a single record inside its own transaction.
   */
  @Override
  public void add(final Transactions transaction) {
    // Throws at once if the call comes from inside a suspending Room transaction, where this
    // blocking call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransactions.insert(transaction);
      // Marks the transaction for commit only after the insert has returned. If the insert throws,
      // this line is skipped and `endTransaction` rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, committing or rolling back, so the transaction is never left open even when
      // the insert throws.
      __db.endTransaction();
    }
  }

  /**
   * Upserts every element inside one transaction, so a failure on any element rolls back the ones
   * already written. An empty list writes nothing and still commits.
   */
  @Override
  public void addAll(final List<Transactions> transaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransactions.insert(transaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id matches the given object, in its own transaction; the number of
   * deleted rows is not returned.
   */
  @Override
  public void delete(final Transactions transaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransactions.handle(transaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears the whole table in one transaction using the shared prepared statement.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction opens, so the statement is held for the whole write and handed
    // back in the `finally` block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the pool only after the transaction has ended, so another caller cannot reuse
      // it while this delete is still in progress.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Looks up a record by `sku_id` and returns the first matching row as a new object, or null when
   * none match. There is no ORDER BY, so when several rows share the SKU, which one comes back is
   * not fixed.
   */
  @Override
  public Transactions getTransactionsBySku(final String skuID) {
    final String _sql = "select * from transactions where sku_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null SKU binds NULL, and `sku_id = NULL` matches no row, so the method then returns null.
    if (skuID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; the cursor it returns must be closed, which the
    // `finally` block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, not by position, so the order of columns in `select *` does not
      // matter. A missing column throws before any row is read.
      final int _cursorIndexOfTransactionID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_ts");
      final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_state");
      final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ack");
      final Transactions _result;
      // Only the first row is converted; an empty result leaves `_result` null.
      if(_cursor.moveToFirst()) {
        _result = new Transactions();
        final String _tmpTransactionsTransactionID;
        _tmpTransactionsTransactionID = _cursor.getString(_cursorIndexOfTransactionID);
        _result.setTransactionID(_tmpTransactionsTransactionID);
        final Long _tmpUpdateTime;
        // Numeric columns are checked with `isNull` first, because `getLong` would turn NULL into
        // 0. Text columns need no check, since `getString` already gives null for NULL.
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpOrderID;
        _tmpOrderID = _cursor.getString(_cursorIndexOfOrderID);
        _result.setOrderID(_tmpOrderID);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _result.setSku(_tmpSku);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final Long _tmpPurchaseTime;
        if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
          _tmpPurchaseTime = null;
        } else {
          _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        }
        _result.setPurchaseTime(_tmpPurchaseTime);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final String _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getString(_cursorIndexOfPurchaseState);
        _result.setPurchaseState(_tmpPurchaseState);
        final Boolean _tmpAck;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfAck)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAck);
        }
        // Turns the stored integer back into a Boolean: NULL gives null, 0 gives false, and any
        // other value gives true, so 1 or 2 both read as true.
        _tmpAck = _tmp == null ? null : _tmp != 0;
        _result.setAck(_tmpAck);
      } else {
        // No matching row: the caller gets null, not an empty object.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to Room's pool, whether the conversion
      // succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row as a new object, sorted by `purchase_time` ascending; an empty table gives
   * an empty list, never null.
   */
  @Override
  public List<Transactions> getTransactions() {
    final String _sql = "select * from transactions order by purchase_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTransactionID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_ts");
      final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_state");
      final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ack");
      // The row count sets the initial capacity, so the list does not have to grow while rows are
      // added.
      final List<Transactions> _result = new ArrayList<Transactions>(_cursor.getCount());
      // Each row becomes its own new object using the same column mapping and null handling as the
      // single-row lookups.
      while(_cursor.moveToNext()) {
        final Transactions _item;
        _item = new Transactions();
        final String _tmpTransactionsTransactionID;
        _tmpTransactionsTransactionID = _cursor.getString(_cursorIndexOfTransactionID);
        _item.setTransactionID(_tmpTransactionsTransactionID);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpOrderID;
        _tmpOrderID = _cursor.getString(_cursorIndexOfOrderID);
        _item.setOrderID(_tmpOrderID);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _item.setSku(_tmpSku);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final Long _tmpPurchaseTime;
        if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
          _tmpPurchaseTime = null;
        } else {
          _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        }
        _item.setPurchaseTime(_tmpPurchaseTime);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _item.setPurchaseToken(_tmpPurchaseToken);
        final String _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getString(_cursorIndexOfPurchaseState);
        _item.setPurchaseState(_tmpPurchaseState);
        final Boolean _tmpAck;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfAck)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAck);
        }
        _tmpAck = _tmp == null ? null : _tmp != 0;
        _item.setAck(_tmpAck);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Despite the parameter name, the values are matched against `order_id`, not `id`. All rows
   * whose order id is in the list are returned, in no fixed order.
   */
  @Override
  public List<Transactions> getTransactions(final List<String> listTransactionID) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from transactions where order_id in (");
    // A null list throws here, before any SQL is built.
    final int _inputSize = listTransactionID.size();
    // Adds one `?` per element. For example, a list of three ids gives `... where order_id in
    // (?,?,?)` and three arguments to bind.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are filled in list order starting at index 1. A null element binds NULL, which
    // the `in` test never matches, and duplicate ids do not duplicate rows in the result.
    for (String _item : listTransactionID) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTransactionID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_ts");
      final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_state");
      final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ack");
      // Same row-to-object conversion as `getTransactions()`; no match gives an empty list.
      final List<Transactions> _result = new ArrayList<Transactions>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Transactions _item_1;
        _item_1 = new Transactions();
        final String _tmpTransactionsTransactionID;
        _tmpTransactionsTransactionID = _cursor.getString(_cursorIndexOfTransactionID);
        _item_1.setTransactionID(_tmpTransactionsTransactionID);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _item_1.setUpdateTime(_tmpUpdateTime);
        final String _tmpOrderID;
        _tmpOrderID = _cursor.getString(_cursorIndexOfOrderID);
        _item_1.setOrderID(_tmpOrderID);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _item_1.setSku(_tmpSku);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item_1.setPackageName(_tmpPackageName);
        final Long _tmpPurchaseTime;
        if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
          _tmpPurchaseTime = null;
        } else {
          _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        }
        _item_1.setPurchaseTime(_tmpPurchaseTime);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _item_1.setPurchaseToken(_tmpPurchaseToken);
        final String _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getString(_cursorIndexOfPurchaseState);
        _item_1.setPurchaseState(_tmpPurchaseState);
        final Boolean _tmpAck;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfAck)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAck);
        }
        _tmpAck = _tmp == null ? null : _tmp != 0;
        _item_1.setAck(_tmpAck);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the `order_id` column of every row, in no fixed order; a row whose order id is
   * NULL adds a null element.
   */
  @Override
  public List<String> getTransactionList() {
    final String _sql = "select order_id from transactions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is safe because the query selects exactly one column.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same lookup as `getTransactionsBySku`, but matching on `order_id`; returns the first match or
   * null.
   */
  @Override
  public Transactions getTransaction(final String orderId) {
    // A null order id binds NULL and matches nothing, so the method then returns null.
    final String _sql = "select * from transactions where order_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTransactionID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_ts");
      final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_state");
      final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ack");
      final Transactions _result;
      if(_cursor.moveToFirst()) {
        _result = new Transactions();
        final String _tmpTransactionsTransactionID;
        _tmpTransactionsTransactionID = _cursor.getString(_cursorIndexOfTransactionID);
        _result.setTransactionID(_tmpTransactionsTransactionID);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpOrderID;
        _tmpOrderID = _cursor.getString(_cursorIndexOfOrderID);
        _result.setOrderID(_tmpOrderID);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _result.setSku(_tmpSku);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final Long _tmpPurchaseTime;
        if (_cursor.isNull(_cursorIndexOfPurchaseTime)) {
          _tmpPurchaseTime = null;
        } else {
          _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        }
        _result.setPurchaseTime(_tmpPurchaseTime);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final String _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getString(_cursorIndexOfPurchaseState);
        _result.setPurchaseState(_tmpPurchaseState);
        final Boolean _tmpAck;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfAck)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAck);
        }
        _tmpAck = _tmp == null ? null : _tmp != 0;
        _result.setAck(_tmpAck);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an observable row count for the given `is_ack` filter, so callers get a new value
   * after each change to the table instead of polling.
   */
  @Override
  public LiveData<Integer> getTransactionsNotAck() {
    final String _sql = "select count(*) from transactions where is_ack='false'";
    // Acquired once and kept for the lifetime of the LiveData, because the query runs again each
    // time the table changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the `transactions` table: any write to it invalidates the LiveData, which then runs
    // the callable again off the main thread while it has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"transactions"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Each recomputation reuses the same bound statement and opens a new cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // A count query yields one row, and column 0 holds the count, read as an Integer.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays open for the next recomputation.
          _cursor.close();
        }
      }

      // The shared statement goes back to Room's pool only when the callable is garbage-collected,
      // since the LiveData can rerun it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
