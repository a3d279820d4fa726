/*
 * Supplies the insert statement and the bindings for each object that RecordTypeDaoImpl.insertAll
 * runs. OR ABORT makes a constraint conflict fail the statement, and the DAO's transaction then
 * rolls back the rest of the batch with it.
 */
package com.gp.ledger;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.gp.cqjz.database.entity.RecordType;

final class RecordTypeInsertAdapter extends EntityInsertionAdapter {
  final RecordTypeDaoImpl owner;

  RecordTypeInsertAdapter(RecordTypeDaoImpl owner, RoomDatabase database) {
    super(database);
    this.owner = owner;
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) stores an id of 0 as NULL, so an object with id 0 is inserted without an
    // explicit id.
    return "INSERT OR ABORT INTO `RecordType`(`id`,`name`,`img_name`,`type`,`ranking`,`state`,`assets_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Object entity) {
    RecordType value = (RecordType) entity;
    // Positions follow the column list: 1 id, 2 name, 3 img_name, 4 type, 5 ranking, 6 state, 7
    // assets_id; nullable fields bind NULL instead of passing null to bindString or bindLong.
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
  }
}
