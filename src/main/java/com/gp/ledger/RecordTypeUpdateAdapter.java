/*
 * Supplies the update statement and bindings that RecordTypeDaoImpl.update uses for each
 * RecordType, matching the row by its id. OR ABORT makes a constraint conflict raise, so the DAO's
 * transaction is never marked successful and the batch rolls back.
 */
package com.gp.ledger;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.gp.cqjz.database.entity.RecordType;

final class RecordTypeUpdateAdapter extends EntityDeletionOrUpdateAdapter {
  final RecordTypeDaoImpl owner;

  RecordTypeUpdateAdapter(RecordTypeDaoImpl owner, RoomDatabase database) {
    super(database);
    this.owner = owner;
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `RecordType` SET `id` = ?,`name` = ?,`img_name` = ?,`type` = ?,`ranking` = ?,`state` = ?,`assets_id` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Object entity) {
    RecordType value = (RecordType) entity;
    // Positions 1 to 7 set every column in the same order as the insert adapter; position 8 feeds
    // the WHERE clause.
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getImgName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getImgName());
    }
    stmt.bindLong(4, value.getType());
    stmt.bindLong(5, value.getRanking());
    stmt.bindLong(6, value.getState());
    if (value.getAssetsId() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, value.getAssetsId());
    }
    // The same id goes to both SET and WHERE, so the id column is rewritten with its current value
    // and a row's id never changes through this adapter.
    stmt.bindLong(8, value.getId());
  }
}
