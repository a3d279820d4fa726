/*
 * Maps each row of a bound grouping query to a BalanceSnapshot that holds a type and its summed
 * money, for RecordDaoImpl. call() runs the statement on the dao's database and closes the cursor
 * in all cases. The statement is left bound so it can be run again, and finalize releases it.
 */
package com.gp.ledger;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class TypeSumLoader implements Callable<List<com.gp.cqjz.database.entity.BalanceSnapshot>> {
  final RecordDaoImpl dao;

  final RoomSQLiteQuery statement;

  TypeSumLoader(RecordDaoImpl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public List<com.gp.cqjz.database.entity.BalanceSnapshot> call() {
    return loadTypeSums();
  }

  private List<com.gp.cqjz.database.entity.BalanceSnapshot> loadTypeSums() {
    final Cursor cursor = DBUtil.query(dao.database, statement, false);
    final List<com.gp.cqjz.database.entity.BalanceSnapshot> _result;
    try {
      // The query must return columns named exactly type and sumMoney; any other name throws here,
      // before any row is read.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      final int _cursorIndexOfSumMoney = CursorUtil.getColumnIndexOrThrow(cursor, "sumMoney");
      _result = new ArrayList<com.gp.cqjz.database.entity.BalanceSnapshot>(cursor.getCount());
      while(cursor.moveToNext()) {
        final com.gp.cqjz.database.entity.BalanceSnapshot _item;
        final int _tmpType;
        _tmpType = cursor.getInt(_cursorIndexOfType);
        final BigDecimal _tmpSumMoney;
        final long _tmp;
        // sumMoney is read as a long with no null check and converted by Converters.toBigDecimal;
        // the snapshot receives the type and that BigDecimal.
        _tmp = cursor.getLong(_cursorIndexOfSumMoney);
        _tmpSumMoney = Converters.toBigDecimal(_tmp);
        _item = new com.gp.cqjz.database.entity.BalanceSnapshot(_tmpType,_tmpSumMoney);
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
}
