/*
 * Reads and writes Assets rows through Room's adapters and raw queries, mapping every column by
 * position. bindAssets fills the ten COLUMNS placeholders for both insert and update, and
 * readAssets turns cursor rows back into entities. So the order in COLUMNS, the INSERT and UPDATE
 * texts and every SELECT must stay the same. Money passes through Converters as hundredths. The
 * LiveData reads watch the Assets table, so each write to it reruns their query; the plain reads
 * run once and release their statement.
 */
package com.gp.ledger;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gp.cqjz.database.entity.AssetSummary;
import com.gp.cqjz.database.entity.AssetTotals;
import com.gp.cqjz.database.entity.Assets;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for Assets. Deleted assets keep their row with state STATE_DELETED.
 */
public final class AssetsDaoImpl implements AssetsDao {
  /**
   * The order of these names fixes the bind positions 1 to 10 in bindAssets and the cursor indexes
   * 0 to 9 in readAssets.
   */
  private static final String COLUMNS = "`id`,`name`,`img_name`,`type`,`state`,`remark`,`create_time`,`money`,`ranking`,`init_money`";

  final RoomDatabase database;

  private final EntityInsertionAdapter<Assets> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Assets> updateAdapter;

  public AssetsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Assets>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Assets`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assets value) {
        bindAssets(stmt, value);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Assets>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Assets` SET `id` = ?,`name` = ?,`img_name` = ?,`type` = ?,`state` = ?,`remark` = ?,`create_time` = ?,`money` = ?,`ranking` = ?,`init_money` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assets value) {
        bindAssets(stmt, value);
        // Position 11 is the WHERE id. A null id binds NULL, and id = NULL is never true in SQL,
        // so such an entity updates no row.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getId());
        }
      }
    };
  }

  /**
   * Integer and Long values both go through Number.longValue; a value that is neither a String nor
   * a Number would fail the cast.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, Object value) {
    if (value == null) {
      stmt.bindNull(index);
    } else if (value instanceof String) {
      stmt.bindString(index, (String) value);
    } else {
      stmt.bindLong(index, ((Number) value).longValue());
    }
  }

  static void bindAssets(SupportSQLiteStatement stmt, Assets value) {
    bindNullable(stmt, 1, value.getId());
    bindNullable(stmt, 2, value.getName());
    bindNullable(stmt, 3, value.getImgName());
    stmt.bindLong(4, value.getType());
    stmt.bindLong(5, value.getState());
    bindNullable(stmt, 6, value.getRemark());
    bindNullable(stmt, 7, Converters.timeToLong(value.getCreateTime()));
    // money and init_money are written with moneyToLong, which calls setScale on them, so both
    // must be non-null. For example, 12.345 is stored as 1235 by HALF_UP rounding.
    stmt.bindLong(8, Converters.moneyToLong(value.getMoney()));
    bindNullable(stmt, 9, value.getRanking());
    stmt.bindLong(10, Converters.moneyToLong(value.getInitMoney()));
  }

  /**
   * Maps every row of a cursor that selects the Assets columns in COLUMNS order.
   */
  static List<Assets> readAssets(Cursor cursor) {
    final List<Assets> _result = new ArrayList<Assets>(cursor.getCount());
    while (cursor.moveToNext()) {
      // Indexes 9 and 7 are init_money and money, as COLUMNS lists them. Both come back with two
      // decimals, so a stored 1235 reads as 12.35.
      final Assets _item = new Assets(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(5),
          Converters.toBigDecimal(cursor.getLong(9)), Converters.toBigDecimal(cursor.getLong(7)));
      // Nullable columns are checked with isNull first, because getInt or getLong on a NULL column
      // would not give null.
      _item.setId(cursor.isNull(0) ? null : cursor.getInt(0));
      _item.setState(cursor.getInt(4));
      _item.setCreateTime(Converters.toDateTime(cursor.isNull(6) ? null : cursor.getLong(6)));
      _item.setRanking(cursor.isNull(8) ? null : cursor.getInt(8));
      _result.add(_item);
    }
    return _result;
  }

  /**
   * The statement is not released here: the LiveData keeps it and reruns it on every invalidation.
   */
  private Callable<List<Assets>> loader(final RoomSQLiteQuery statement) {
    return new Callable<List<Assets>>() {
      @Override
      public List<Assets> call() {
        final Cursor _cursor = DBUtil.query(database, statement, false);
        try {
          return readAssets(_cursor);
        } finally {
          _cursor.close();
        }
      }
    };
  }

  @Override
  public void insert(Assets assets) {
    database.beginTransaction();
    try {
      // The new row's id is handed back on the entity, so it can be updated later.
      assets.setId((int) insertAdapter.insertAndReturnId(assets));
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(Assets... assets) {
    database.beginTransaction();
    try {
      // handleMultiple runs the update for each entity in turn, all within this one transaction,
      // so a failure on any of them leaves none applied.
      updateAdapter.handleMultiple(assets);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  private RoomSQLiteQuery byId(int id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT " + COLUMNS + " FROM Assets WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return _statement;
  }

  /**
   * The one row the statement selects, or null.
   */
  private Assets first(RoomSQLiteQuery statement) {
    final Cursor _cursor = DBUtil.query(database, statement, false);
    try {
      final List<Assets> _list = readAssets(_cursor);
      // An empty cursor, as for an unknown id, gives null.
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Assets findById(int id) {
    final RoomSQLiteQuery _statement = byId(id);
    try {
      return first(_statement);
    } finally {
      // The statement is released after reading because it is used only once.
      _statement.release();
    }
  }

  @Override
  public LiveData<Assets> getById(int id) {
    // Unlike in findById, the statement stays acquired for the LiveData, which emits null whenever
    // no row has this id.
    final RoomSQLiteQuery _statement = byId(id);
    return database.getInvalidationTracker().createLiveData(new String[]{"Assets"}, new Callable<Assets>() {
      @Override
      public Assets call() {
        return first(_statement);
      }
    });
  }

  @Override
  public LiveData<List<Assets>> getAll() {
    // Only rows with state 0 are listed. They are ordered by ranking and then by id, so assets of
    // equal ranking keep a stable order; a NULL ranking sorts first in SQLite.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT " + COLUMNS + " FROM Assets WHERE state = 0 ORDER BY ranking, id", 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"Assets"}, loader(_statement));
  }

  @Override
  public List<AssetSummary> getSummaries() {
    // Uses the same filter and order as getAll, reading only three columns into AssetSummary on
    // the calling thread.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id, name, money FROM Assets WHERE state = 0 ORDER BY ranking, id", 0);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final List<AssetSummary> _result = new ArrayList<AssetSummary>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new AssetSummary(_cursor.getInt(0), _cursor.getString(1), Converters.toBigDecimal(_cursor.getLong(2))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(id) FROM Assets WHERE state = 0", 0);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // If moveToFirst finds no row, the count is 0.
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<AssetTotals> getTotals() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT SUM(money) FROM Assets WHERE state = 0", 0);
    // Because the Assets table is watched, any insert or update there recomputes the total.
    return database.getInvalidationTracker().createLiveData(new String[]{"Assets"}, new Callable<AssetTotals>() {
      @Override
      public AssetTotals call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          // SUM over no rows is NULL: there is no totals row then.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            return new AssetTotals(Converters.toBigDecimal(_cursor.getLong(0)));
          }
          return null;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
