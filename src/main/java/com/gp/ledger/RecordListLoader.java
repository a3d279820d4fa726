/*
 * Maps a joined record query into RecordForList rows. Besides the record's own columns, each row
 * carries assetsName, typeImgName, typeName and type, which the bound query must return under
 * exactly those names. call() runs the statement on the dao's database, builds one item per row
 * through setters, and closes the cursor even on failure. The statement stays bound and is
 * released in finalize, so the loader can be called again for each re-query.
 */
package com.gp.ledger;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.gp.cqjz.database.entity.RecordForList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class RecordListLoader implements Callable<List<RecordForList>> {
  /**
   * Supplies the database that the query runs on.
   */
  final RecordDaoImpl dao;

  final RoomSQLiteQuery statement;

  RecordListLoader(RecordDaoImpl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public List<RecordForList> call() {
    return loadRecords();
  }

  private List<RecordForList> loadRecords() {
    final Cursor cursor = DBUtil.query(dao.database, statement, false);
    final List<RecordForList> _result;
    try {
      // Every listed column is required: getColumnIndexOrThrow fails before any row is read if the
      // query's select list drops or renames one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(cursor, "money");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
      final int _cursorIndexOfRecordTypeId = CursorUtil.getColumnIndexOrThrow(cursor, "record_type_id");
      final int _cursorIndexOfAssetsId = CursorUtil.getColumnIndexOrThrow(cursor, "assets_id");
      final int _cursorIndexOfAssetsName = CursorUtil.getColumnIndexOrThrow(cursor, "assetsName");
      final int _cursorIndexOfTypeImgName = CursorUtil.getColumnIndexOrThrow(cursor, "typeImgName");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      _result = new ArrayList<RecordForList>(cursor.getCount());
      while(cursor.moveToNext()) {
        final RecordForList _item;
        _item = new RecordForList();
        final int _tmpId;
        _tmpId = cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final BigDecimal _tmpMoney;
        final long _tmp;
        // money is read as a long with no null check, then converted by Converters.toBigDecimal.
        _tmp = cursor.getLong(_cursorIndexOfMoney);
        _tmpMoney = Converters.toBigDecimal(_tmp);
        _item.setMoney(_tmpMoney);
        final String _tmpRemark;
        // Text columns, including the joined names, are passed on as getString returns them,
        // without an isNull check.
        _tmpRemark = cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final Long _tmp_1;
        // time and create_time are both nullable; a NULL reaches Converters.toDateTime as a null
        // Long, never as 0.
        if (cursor.isNull(_cursorIndexOfTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getLong(_cursorIndexOfTime);
        }
        _item.setTime(Converters.toDateTime(_tmp_1));
        final Long _tmp_2;
        if (cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(Converters.toDateTime(_tmp_2));
        final int _tmpRecordTypeId;
        _tmpRecordTypeId = cursor.getInt(_cursorIndexOfRecordTypeId);
        _item.setRecordTypeId(_tmpRecordTypeId);
        final Integer _tmpAssetsId;
        // assets_id may be NULL and is then kept as a null Integer.
        if (cursor.isNull(_cursorIndexOfAssetsId)) {
          _tmpAssetsId = null;
        } else {
          _tmpAssetsId = cursor.getInt(_cursorIndexOfAssetsId);
        }
        _item.setAssetsId(_tmpAssetsId);
        final String _tmpAssetsName;
        _tmpAssetsName = cursor.getString(_cursorIndexOfAssetsName);
        _item.setAssetsName(_tmpAssetsName);
        final String _tmpTypeImgName;
        _tmpTypeImgName = cursor.getString(_cursorIndexOfTypeImgName);
        _item.setTypeImgName(_tmpTypeImgName);
        final String _tmpTypeName;
        _tmpTypeName = cursor.getString(_cursorIndexOfTypeName);
        _item.setTypeName(_tmpTypeName);
        final int _tmpType;
        _tmpType = cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        _result.add(_item);
      }
    } finally {
      cursor.close();
    }
    return _result;
  }

  @Override
  protected void finalize() {
    // The statement is released only here, so repeated calls reuse the same bound query.
    statement.release();
  }
}
