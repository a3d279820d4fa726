/*
 * Loads RecordType rows from a bound statement. getTypesByKind wraps it in LiveData, which reruns
 * it on each RecordType change, while getTypesByKindNow calls it once directly. Each call runs the
 * same statement, maps every row through setters and closes the cursor; the statement is released
 * only when finalize runs.
 */
package com.gp.ledger;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.gp.cqjz.database.entity.RecordType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class RecordTypeListLoader implements Callable<List<RecordType>> {
  final RoomSQLiteQuery statement;

  RecordTypeListLoader(RecordTypeDaoImpl owner, RoomSQLiteQuery statement) {
    this.owner = owner;
    this.statement = statement;
  }

  @Override
  public List<RecordType> call() {
    return loadRecordTypes();
  }

  private List<RecordType> loadRecordTypes() {
    // The query runs on the owning DAO's database field.
    final Cursor cursor = DBUtil.query(owner.database, statement, false);
    final List<RecordType> _result;
    try {
      // All seven columns are required, so the query must select each of them by these names.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int _cursorIndexOfImgName = CursorUtil.getColumnIndexOrThrow(cursor, "img_name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(cursor, "ranking");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      final int _cursorIndexOfAssetsId = CursorUtil.getColumnIndexOrThrow(cursor, "assets_id");
      _result = new ArrayList<RecordType>(cursor.getCount());
      while(cursor.moveToNext()) {
        final RecordType _item;
        _item = new RecordType();
        final int _tmpId;
        _tmpId = cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpImgName;
        _tmpImgName = cursor.getString(_cursorIndexOfImgName);
        _item.setImgName(_tmpImgName);
        final int _tmpType;
        _tmpType = cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final long _tmpRanking;
        _tmpRanking = cursor.getLong(_cursorIndexOfRanking);
        _item.setRanking(_tmpRanking);
        final int _tmpState;
        _tmpState = cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final Integer _tmpAssetsId;
        // assets_id is the only column checked for NULL; the other numeric columns are read with
        // getInt or getLong directly.
        if (cursor.isNull(_cursorIndexOfAssetsId)) {
          _tmpAssetsId = null;
        } else {
          _tmpAssetsId = cursor.getInt(_cursorIndexOfAssetsId);
        }
        _item.setAssetsId(_tmpAssetsId);
        _result.add(_item);
      }
    } finally {
      cursor.close();
    }
    return _result;
  }

  @Override
  protected void finalize() {
    statement.release();
  }

  /**
   * The DAO whose database is queried; assigned in the constructor even though it is declared
   * last.
   */
  final RecordTypeDaoImpl owner;
}
