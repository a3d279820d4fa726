/*
 * Loads asset modify records from a bound Room query into AssetsModifyRecord objects. call() runs
 * the query on the dao's database, maps each row, closes the cursor and returns the list. The
 * statement is held for the loader's whole lifetime and released only in finalize, so the same
 * bound query can be run again by each call.
 */
package com.gp.ledger;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.gp.cqjz.database.entity.AssetsModifyRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class AssetsModifyRecordLoader implements Callable<List<AssetsModifyRecord>> {
  /**
   * The bound query, owned by this loader; it is released in finalize rather than after each call.
   */
  final RoomSQLiteQuery statement;

  AssetsModifyRecordLoader(AssetsModifyRecordDaoImpl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public List<AssetsModifyRecord> call() {
    return loadModifyRecords();
  }

  private List<AssetsModifyRecord> loadModifyRecords() {
    final Cursor cursor = DBUtil.query(dao.database, statement, false);
    final List<AssetsModifyRecord> _result;
    try {
      // Column indexes are looked up once before the loop; a missing column throws here, before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
      final int _cursorIndexOfAssetsId = CursorUtil.getColumnIndexOrThrow(cursor, "assets_id");
      final int _cursorIndexOfMoneyBefore = CursorUtil.getColumnIndexOrThrow(cursor, "money_before");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(cursor, "money");
      // Presized to the row count, since every row becomes one item.
      _result = new ArrayList<AssetsModifyRecord>(cursor.getCount());
      while(cursor.moveToNext()) {
        final AssetsModifyRecord _item;
        final int _tmpAssetsId;
        _tmpAssetsId = cursor.getInt(_cursorIndexOfAssetsId);
        final BigDecimal _tmpMoneyBefore;
        final long _tmp;
        _tmp = cursor.getLong(_cursorIndexOfMoneyBefore);
        _tmpMoneyBefore = Converters.toBigDecimal(_tmp);
        final BigDecimal _tmpMoney;
        final long _tmp_1;
        _tmp_1 = cursor.getLong(_cursorIndexOfMoney);
        _tmpMoney = Converters.toBigDecimal(_tmp_1);
        // The constructor takes assets id, money, then money before, which is the reverse of the
        // order read above, so keep the arguments matched by name.
        _item = new AssetsModifyRecord(_tmpAssetsId,_tmpMoney,_tmpMoneyBefore);
        final Integer _tmpId;
        // id is nullable: a SQL NULL becomes a null Integer rather than 0.
        if (cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final int _tmpState;
        _tmpState = cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final Long _tmp_2;
        // create_time is nullable too; a NULL reaches Converters.toDateTime as a null Long.
        if (cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(Converters.toDateTime(_tmp_2));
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
   * The DAO whose database field the query runs on; assigned in the constructor even though it is
   * declared last.
   */
  final AssetsModifyRecordDaoImpl dao;
}
