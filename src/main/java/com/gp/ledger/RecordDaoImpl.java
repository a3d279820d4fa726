/*
 * Implements RecordDao over Room. Writes run inside a transaction on the shared RoomDatabase.
 * Reads build a RoomSQLiteQuery and either run it at once on the calling thread or wrap it in a
 * Callable handed to the invalidation tracker, which runs it again whenever Record, Assets or
 * RecordType changes. Each RecordForList query is LIST_SQL plus a suffix passed to recordList, and
 * each sum-by-kind query goes through typeSums, so each join lives in one place. Long arguments
 * are bound in the order given, so they must follow the order of the ? marks in the suffix.
 */
package com.gp.ledger;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gp.cqjz.database.entity.BalanceSnapshot;
import com.gp.cqjz.database.entity.Record;
import com.gp.cqjz.database.entity.RecordForList;
import com.gp.cqjz.database.entity.RecordSummary;
import com.gp.cqjz.database.entity.TypeEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for Record. Record lists are mapped by RecordListLoader, sums by kind by TypeSumLoader.
 */
public final class RecordDaoImpl implements RecordDao {
  // Every record list selects the record with its assets name and its type's image, name and kind.
  private static final String LIST_SQL = "SELECT Record.*, Assets.name AS assetsName, RecordType.img_name AS typeImgName, RecordType.name AS typeName, RecordType.type AS type FROM Record LEFT JOIN Assets ON Record.assets_id = Assets.id LEFT JOIN RecordType ON Record.record_type_id = RecordType.id ";

  /**
   * These are the tables the LiveData results watch, so a write to any of them runs the query
   * again. The sum queries reuse the same set, so they also refresh when Assets changes.
   */
  private static final String[] LIST_TABLES = {"Record", "Assets", "RecordType"};

  final RoomDatabase database;

  private final EntityInsertionAdapter insertAdapter;

  private final RecordUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public RecordDaoImpl(RoomDatabase database) {
    this.database = database;
    // OR ABORT: a row that breaks a constraint, such as a reused id, makes the insert throw, and
    // the transaction in insert then rolls back. nullif maps an id of 0 to NULL so SQLite picks a
    // new one.
    this.insertAdapter = new EntityInsertionAdapter<Record>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Record`(`id`,`money`,`remark`,`time`,`create_time`,`record_type_id`,`assets_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        stmt.bindLong(1, value.getId());
        // The money column is INTEGER NOT NULL, so the amount is converted through Converters
        // before binding and is never bound as NULL.
        stmt.bindLong(2, Converters.moneyToLong(value.getMoney()));
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
        bindTime(stmt, 4, value.getTime());
        bindTime(stmt, 5, value.getCreateTime());
        stmt.bindLong(6, value.getRecordTypeId());
        // A record without assets is stored as NULL. It still shows in the plain lists through the
        // LEFT JOIN, but getRecordsForListPagedWithAssets filters it out.
        if (value.getAssetsId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAssetsId());
        }
      }
    };
    this.updateAdapter = new RecordUpdateAdapter(this, database);
    // Compiled once and shared. deleteById acquires it and releases it on every path so the next
    // call can reuse it.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM Record WHERE id = ?";
      }
    };
  }

  /**
   * A null date binds NULL. Such a record never matches a Record.time BETWEEN filter, and in the
   * newest-first lists SQLite sorts it after every dated record, because NULL ranks lowest.
   */
  static void bindTime(SupportSQLiteStatement stmt, int index, Date time) {
    final Long _tmp = Converters.timeToLong(time);
    if (_tmp == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, _tmp);
    }
  }

  @Override
  public void insert(Record record) {
    // If the insert throws, endTransaction runs without setTransactionSuccessful and the row is
    // rolled back.
    database.beginTransaction();
    try {
      insertAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(Record... records) {
    database.beginTransaction();
    try {
      // All records of one call are updated in one transaction, so either every update is kept or
      // none is.
      updateAdapter.handleMultiple(records);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteById(int id) {
    // Acquired before the transaction and released only after it ends. An id with no row deletes
    // nothing and raises no error.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List<Record> getRecordsByTypeId(int typeId) {
    // Runs synchronously on the calling thread and releases its statement afterwards, unlike the
    // LiveData queries, which keep theirs for later runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Record WHERE record_type_id = ?", 1);
    _statement.bindLong(1, typeId);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Columns are looked up by name, so a missing column throws instead of reading a wrong
      // value.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfRecordTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type_id");
      final int _cursorIndexOfAssetsId = CursorUtil.getColumnIndexOrThrow(_cursor, "assets_id");
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // time, create_time and assets_id are nullable columns and keep null through the mapping.
        // money is NOT NULL, so it is read directly.
        final Record _item = new Record(Converters.toBigDecimal(_cursor.getLong(_cursorIndexOfMoney)),
            _cursor.getString(_cursorIndexOfRemark),
            Converters.toDateTime(_cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getLong(_cursorIndexOfTime)),
            Converters.toDateTime(_cursor.isNull(_cursorIndexOfCreateTime) ? null : _cursor.getLong(_cursorIndexOfCreateTime)),
            _cursor.getInt(_cursorIndexOfRecordTypeId),
            _cursor.isNull(_cursorIndexOfAssetsId) ? null : _cursor.getInt(_cursorIndexOfAssetsId));
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The suffix is appended to LIST_SQL, which ends with a space. The statement is not released
   * here because the loader holds it and runs it again on each invalidation.
   */
  private LiveData<List<RecordForList>> recordList(String where, long... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(LIST_SQL + where, args.length);
    // Placeholders are 1-based. Example: getRecordsForListBetween passes type, start and end, so
    // type fills the ? in RecordType.type = ? and the two times fill BETWEEN ? AND ?.
    for (int i = 0; i < args.length; i++) {
      _statement.bindLong(i + 1, args[i]);
    }
    return database.getInvalidationTracker().createLiveData(LIST_TABLES, new RecordListLoader(this, _statement));
  }

  @Override
  public LiveData<List<RecordForList>> getAllRecordsForList() {
    return recordList("ORDER BY Record.time DESC");
  }

  @Override
  public LiveData<List<RecordForList>> getRecordsForListPaged(Date start, Date end, int limit, int offset) {
    // BETWEEN includes both bounds, compared as epoch milliseconds. With limit 20 and offset 40,
    // the result is rows 41 to 60 in newest-first order.
    return recordList("WHERE Record.time BETWEEN ? AND ? ORDER BY Record.time DESC LIMIT ? OFFSET ?",
        start.getTime(), end.getTime(), limit, offset);
  }

  @Override
  public LiveData<List<RecordForList>> getRecordsForListPagedWithAssets(Date start, Date end, int limit, int offset) {
    return recordList("WHERE Record.assets_id IS NOT NULL AND Record.time BETWEEN ? AND ? ORDER BY Record.time DESC LIMIT ? OFFSET ?",
        start.getTime(), end.getTime(), limit, offset);
  }

  @Override
  public LiveData<List<RecordForList>> getRecordsForListByAsset(int assetId) {
    // assets_id = ? never matches NULL, so records without assets are left out.
    return recordList("WHERE Record.assets_id = ? ORDER BY Record.time DESC", assetId);
  }

  @Override
  public LiveData<List<RecordForList>> getRecordsForListBetween(Date start, Date end, int type) {
    return recordList("WHERE RecordType.type = ? AND Record.time BETWEEN ? AND ? ORDER BY Record.time DESC",
        type, start.getTime(), end.getTime());
  }

  private RoomSQLiteQuery typeSums(String where, long... args) {
    // The inner JOIN leaves out a record whose record_type_id has no RecordType row, although the
    // LEFT JOIN lists still show it. One row comes back for each kind that has records, and a kind
    // with no records yields no row rather than a zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT RecordType.type AS type, SUM(Record.money) AS sumMoney FROM Record JOIN RecordType ON Record.record_type_id = RecordType.id " + where + " GROUP BY RecordType.type", args.length);
    for (int i = 0; i < args.length; i++) {
      _statement.bindLong(i + 1, args[i]);
    }
    return _statement;
  }

  @Override
  public LiveData<List<BalanceSnapshot>> getTypeSumsBetween(Date start, Date end) {
    return database.getInvalidationTracker().createLiveData(LIST_TABLES,
        new TypeSumLoader(this, typeSums("WHERE Record.time BETWEEN ? AND ?", start.getTime(), end.getTime())));
  }

  @Override
  public List<BalanceSnapshot> getTypeSums() {
    // The empty suffix sums over all records and binds no arguments.
    return loadTypeSums(typeSums(""));
  }

  @Override
  public List<BalanceSnapshot> getTypeSumsNow(Date start, Date end) {
    return loadTypeSums(typeSums("WHERE Record.time BETWEEN ? AND ?", start.getTime(), end.getTime()));
  }

  private List<BalanceSnapshot> loadTypeSums(RoomSQLiteQuery _statement) {
    // Calls the loader's call() directly, so the query runs on the calling thread and returns once
    // instead of through LiveData.
    return new TypeSumLoader(this, _statement).call();
  }

  @Override
  public LiveData<List<RecordSummary>> getDaySumsBetween(Date start, Date end) {
    // Record.time / 1000 is integer division from milliseconds to the seconds that unixepoch
    // expects, and localtime shifts to the device zone before date() takes the day. Example in a
    // UTC zone: 1705276800000 becomes 1705276800, the day 2024-01-15. The result has one row for
    // each day and kind, with days ascending.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT date(Record.time / 1000, 'unixepoch', 'localtime') AS day, RecordType.type AS type, SUM(Record.money) AS sumMoney FROM Record JOIN RecordType ON Record.record_type_id = RecordType.id WHERE Record.time BETWEEN ? AND ? GROUP BY day, RecordType.type ORDER BY day", 2);
    _statement.bindLong(1, start.getTime());
    _statement.bindLong(2, end.getTime());
    return database.getInvalidationTracker().createLiveData(LIST_TABLES, new Callable<List<RecordSummary>>() {
      @Override
      public List<RecordSummary> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final List<RecordSummary> _result = new ArrayList<RecordSummary>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Columns are read by position: 0 is the day text, 1 is the kind, and 2 is the summed
            // money as a long before conversion.
            _result.add(new RecordSummary(_cursor.getString(0), _cursor.getInt(1), Converters.toBigDecimal(_cursor.getLong(2))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public LiveData<List<TypeEntry>> getTypeEntriesBetween(Date start, Date end, int type) {
    // Grouped by RecordType.id rather than by name, so two types that share a name stay separate
    // rows, ordered by sum with the largest first. The arguments are the kind, then start and end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT RecordType.name, RecordType.img_name, SUM(Record.money) AS sumMoney FROM Record JOIN RecordType ON Record.record_type_id = RecordType.id WHERE RecordType.type = ? AND Record.time BETWEEN ? AND ? GROUP BY RecordType.id ORDER BY sumMoney DESC", 3);
    _statement.bindLong(1, type);
    _statement.bindLong(2, start.getTime());
    _statement.bindLong(3, end.getTime());
    return database.getInvalidationTracker().createLiveData(LIST_TABLES, new Callable<List<TypeEntry>>() {
      @Override
      public List<TypeEntry> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final List<TypeEntry> _result = new ArrayList<TypeEntry>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new TypeEntry(_cursor.getString(0), _cursor.getString(1), Converters.toBigDecimal(_cursor.getLong(2))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
