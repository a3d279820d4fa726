/*
 * Writes AssetsModifyRecord rows through Room adapters, each write in its own transaction. It
 * serves the records of one asset as LiveData that reruns its query whenever the
 * AssetsModifyRecord table changes. Money columns go through Converters as hundredths, and times
 * go through RecordDaoImpl.bindTime.
 */
package com.gp.ledger;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gp.cqjz.database.entity.AssetsModifyRecord;

import java.util.List;

/**
 * Room DAO for AssetsModifyRecord; rows are mapped by AssetsModifyRecordLoader.
 */
public final class AssetsModifyRecordDaoImpl implements AssetsModifyRecordDao {
  final RoomDatabase database;

  private final EntityInsertionAdapter<AssetsModifyRecord> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<AssetsModifyRecord> deleteAdapter;

  public AssetsModifyRecordDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<AssetsModifyRecord>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `AssetsModifyRecord`(`id`,`state`,`create_time`,`assets_id`,`money_before`,`money`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetsModifyRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getState());
        RecordDaoImpl.bindTime(stmt, 3, value.getCreateTime());
        stmt.bindLong(4, value.getAssetsId());
        // money_before and money must be non-null, since moneyToLong calls setScale on them.
        stmt.bindLong(5, Converters.moneyToLong(value.getMoneyBefore()));
        stmt.bindLong(6, Converters.moneyToLong(value.getMoney()));
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AssetsModifyRecord>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AssetsModifyRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetsModifyRecord value) {
        // A null id binds NULL, which no row's id equals, so nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(AssetsModifyRecord record) {
    database.beginTransaction();
    try {
      // No id is read back here, so a record inserted with a null id still holds null on the
      // object afterwards.
      insertAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(AssetsModifyRecord record) {
    database.beginTransaction();
    try {
      deleteAdapter.handle(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<AssetsModifyRecord>> getByAsset(int assetId) {
    // Records are listed newest create_time first. The statement stays bound to assetId for the
    // life of the LiveData, and only changes to AssetsModifyRecord trigger a reload.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AssetsModifyRecord WHERE assets_id = ? ORDER BY create_time DESC", 1);
    _statement.bindLong(1, assetId);
    return database.getInvalidationTracker().createLiveData(new String[]{"AssetsModifyRecord"}, new AssetsModifyRecordLoader(this, _statement));
  }
}
