/*
 * Implements RecordTypeDao on a Room database. Writes go through three adapters, each call inside
 * its own transaction. Reads either run a cursor inline or hand a bound statement to a loader that
 * LiveData reruns when the watched tables change. fillAssets is the helper the asset-joining
 * loader relies on: it fills the lists of a map keyed by asset id from one IN query, splitting the
 * keys when there are too many to bind at once. The database field is package-visible because the
 * loaders query through it.
 */
package com.gp.ledger;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.collection.LongSparseArray;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.gp.cqjz.database.entity.Assets;
import com.gp.cqjz.database.entity.RecordType;
import com.gp.cqjz.database.entity.RecordTypeWithAsset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class RecordTypeDaoImpl implements RecordTypeDao {
  // The live types of one kind, by ranking: as LiveData and at once.
  private static final String TYPES_BY_KIND_SQL = "SELECT * FROM RecordType WHERE state = 0 AND type = ? ORDER BY ranking";

  /**
   * Shared with RecordTypeListLoader and RecordTypeWithAssetLoader, which run their queries on it.
   */
  final RoomDatabase database;

  /**
   * The three adapters are created once in the constructor and bound to this DAO and database.
   */
  private final EntityInsertionAdapter insertAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public RecordTypeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new RecordTypeInsertAdapter(this, database);
    this.deleteAdapter = new RecordTypeDeleteAdapter(this, database);
    this.updateAdapter = new RecordTypeUpdateAdapter(this, database);
  }

  @Override
  public void insertAll(RecordType... recordTypes) {
    // The transaction makes a batch all-or-nothing: if any insert aborts, endTransaction runs
    // without setTransactionSuccessful and the earlier rows of the batch are rolled back.
    database.beginTransaction();
    try {
      insertAdapter.insert(recordTypes);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(RecordType recordType) {
    // A single insert reuses the batch path, so it also runs in a transaction.
    insertAll(recordType);
  }

  @Override
  public void updateAll(RecordType... recordTypes) {
    update(recordTypes);
  }

  @Override
  public void delete(RecordType recordType) {
    database.beginTransaction();
    try {
      // Deletes by id only; the adapter ignores the passed object's other fields.
      deleteAdapter.handle(recordType);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(RecordType... recordTypes) {
    database.beginTransaction();
    try {
      // Each type is matched by its id; a type whose id matches no row changes nothing and raises
      // no error.
      updateAdapter.handleMultiple(recordTypes);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<RecordTypeWithAsset>> getAllWithAssets() {
    final String _sql = "SELECT * FROM RecordType WHERE state = 0 ORDER BY ranking";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched because the loader reads RecordType rows and then their Assets, so a
    // change to either one reruns the query.
    return database.getInvalidationTracker().createLiveData(new String[]{"Assets","RecordType"}, new RecordTypeWithAssetLoader(this, _statement));
  }

  @Override
  public long count() {
    // Counts every row with a non-null id, whatever its state, unlike the list queries, which keep
    // only state = 0.
    final String _sql = "SELECT count(RecordType.id) FROM RecordType";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final long _result;
      // An aggregate returns one row; the else branch only guards against an empty cursor by
      // returning 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closed and released here because, unlike the LiveData queries, nothing reuses this
      // statement.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<RecordType>> getTypesByKind(int kind) {
    final String _sql = TYPES_BY_KIND_SQL;
    // One argument slot for the kind; positions start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, kind);
    // Only RecordType is watched, since this loader reads no other table.
    return database.getInvalidationTracker().createLiveData(new String[]{"RecordType"}, new RecordTypeListLoader(this, _statement));
  }

  @Override
  public List<RecordType> getTypesByKindNow(int kind) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(TYPES_BY_KIND_SQL, 1);
    _statement.bindLong(1, kind);
    // Runs the loader directly instead of through LiveData, so the list is returned at once; the
    // statement is released only when the loader's finalize runs.
    return new RecordTypeListLoader(this, _statement).call();
  }

  @Override
  public RecordType findType(int type, String name) {
    // There is no state filter here, so rows of any state can match.
    final String _sql = "SELECT * FROM RecordType WHERE type = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null name binds NULL, and name = NULL is never true in SQL, so such a call returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImgName = CursorUtil.getColumnIndexOrThrow(_cursor, "img_name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "ranking");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAssetsId = CursorUtil.getColumnIndexOrThrow(_cursor, "assets_id");
      final RecordType _result;
      // Only the first row is used: if several types share type and name, which one comes back
      // depends on the row order SQLite returns; no match gives null.
      if (_cursor.moveToFirst()) {
        _result = new RecordType();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpImgName;
        _tmpImgName = _cursor.getString(_cursorIndexOfImgName);
        _result.setImgName(_tmpImgName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final long _tmpRanking;
        _tmpRanking = _cursor.getLong(_cursorIndexOfRanking);
        _result.setRanking(_tmpRanking);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result.setState(_tmpState);
        final Integer _tmpAssetsId;
        if (_cursor.isNull(_cursorIndexOfAssetsId)) {
          _tmpAssetsId = null;
        } else {
          _tmpAssetsId = _cursor.getInt(_cursorIndexOfAssetsId);
        }
        _result.setAssetsId(_tmpAssetsId);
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
   * Precondition: every key already maps to a list, normally empty. The method only adds to those
   * lists and never adds keys, so an id with no Assets row leaves its list empty.
   */
  void fillAssets(LongSparseArray<ArrayList<Assets>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // split large key sets into chunks that fit SQLite's bind-parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<Assets>> _tmpInnerMap = new LongSparseArray<ArrayList<Assets>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      // For example, with a limit of 999 and 2,100 keys, the loop recurses on two chunks of 999
      // and the code after the loop handles the last 102; the chunks hold the caller's own list
      // objects, so results land in them.
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          fillAssets(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Assets>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        fillAssets(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`name`,`img_name`,`type`,`state`,`remark`,`create_time`,`money`,`ranking`,`init_money` FROM `Assets` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // One placeholder per key, bound in key order below; keys 3 and 7 give IN (?,?) with 3 at
    // position 1 and 7 at position 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false);
    try {
      // the join column may also come back in its quoted form
      int _itemKeyIndex = _cursor.getColumnIndex("id");
      if (_itemKeyIndex < 0) {
        _itemKeyIndex = _cursor.getColumnIndex("`id`");
      }
      // Without an id column no row can be matched to a list, so the lists are left as they are.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImgName = CursorUtil.getColumnIndexOrThrow(_cursor, "img_name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "ranking");
      final int _cursorIndexOfInitMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "init_money");
      while(_cursor.moveToNext()) {
        // A row without an id can't be keyed, so it is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A null here means the row's id is not a requested key, and the row is skipped.
        final ArrayList<Assets> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Assets _item_1;
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final String _tmpImgName;
          _tmpImgName = _cursor.getString(_cursorIndexOfImgName);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          final String _tmpRemark;
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
          final BigDecimal _tmpInitMoney;
          final long _tmp;
          _tmp = _cursor.getLong(_cursorIndexOfInitMoney);
          _tmpInitMoney = Converters.toBigDecimal(_tmp);
          final BigDecimal _tmpMoney;
          final long _tmp_1;
          _tmp_1 = _cursor.getLong(_cursorIndexOfMoney);
          _tmpMoney = Converters.toBigDecimal(_tmp_1);
          // The constructor takes name, img name, type, remark, init money and money; id, state,
          // create time and ranking are set afterwards through setters.
          _item_1 = new Assets(_tmpName,_tmpImgName,_tmpType,_tmpRemark,_tmpInitMoney,_tmpMoney);
          final Integer _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId);
          }
          _item_1.setId(_tmpId);
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          _item_1.setState(_tmpState);
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfCreateTime)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfCreateTime);
          }
          _item_1.setCreateTime(Converters.toDateTime(_tmp_2));
          final Integer _tmpRanking;
          // Ranking is nullable on Assets and read as an Integer, unlike the long ranking of
          // RecordType.
          if (_cursor.isNull(_cursorIndexOfRanking)) {
            _tmpRanking = null;
          } else {
            _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
          }
          _item_1.setRanking(_tmpRanking);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
