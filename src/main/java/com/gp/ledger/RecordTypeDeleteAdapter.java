/*
 * Deletes one RecordType row by id for RecordTypeDaoImpl.delete; only the id is bound, so the
 * object's other fields have no effect on which row is removed.
 */
package com.gp.ledger;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.gp.cqjz.database.entity.RecordType;

final class RecordTypeDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  final RecordTypeDaoImpl owner;

  RecordTypeDeleteAdapter(RecordTypeDaoImpl owner, RoomDatabase database) {
    super(database);
    this.owner = owner;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `RecordType` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Object entity) {
    // The id fills the only placeholder.
    stmt.bindLong(1, ((RecordType) entity).getId());
  }
}
