/*
 * Stores AssetsTransferRecord rows and serves two LiveData views of one asset's transfers. Both
 * views watch the transfer and Assets tables, so a change to an asset row refreshes them.
 * bindTransfer fills positions 1 to 7 for both insert and update, and the update adds the WHERE id
 * at position 8. insert writes the returned id back onto the record. The queries join Assets to
 * bring in names and read columns by position.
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
import com.gp.cqjz.database.entity.AssetsTransferRecord;
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class AssetsTransferRecordDaoImpl implements AssetsTransferRecordDao {
  final RoomDatabase database;

  private final EntityInsertionAdapter<AssetsTransferRecord> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<AssetsTransferRecord> updateAdapter;

  private final EntityDeletionOrUpdateAdapter<AssetsTransferRecord> deleteAdapter;

  public AssetsTransferRecordDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<AssetsTransferRecord>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, leaving the id for the database to choose; a
        // nonzero id is inserted as it is.
        return "INSERT OR ABORT INTO `AssetsTransferRecord`(`id`,`money`,`remark`,`time`,`create_time`,`assets_id_from`,`assets_id_to`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetsTransferRecord value) {
        bindTransfer(stmt, value);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<AssetsTransferRecord>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AssetsTransferRecord` SET `id` = ?,`money` = ?,`remark` = ?,`time` = ?,`create_time` = ?,`assets_id_from` = ?,`assets_id_to` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetsTransferRecord value) {
        bindTransfer(stmt, value);
        // Position 8 is the WHERE id. Position 1 sets id to the same value, so the row keeps its
        // id.
        stmt.bindLong(8, value.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AssetsTransferRecord>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AssetsTransferRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetsTransferRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  static void bindTransfer(SupportSQLiteStatement stmt, AssetsTransferRecord value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, Converters.moneyToLong(value.getMoney()));
    // bindString is given the remark directly, so the remark must not be null. getWithAssets reads
    // a NULL remark back as an empty string.
    stmt.bindString(3, value.getRemark());
    RecordDaoImpl.bindTime(stmt, 4, value.getTime());
    RecordDaoImpl.bindTime(stmt, 5, value.getCreateTime());
    stmt.bindLong(6, value.getAssetsIdFrom());
    stmt.bindLong(7, value.getAssetsIdTo());
  }

  @Override
  public void insert(AssetsTransferRecord record) {
    database.beginTransaction();
    try {
      // insertAndReturnId gives the new rowid, which is cast to int and stored on the record so
      // that later update or delete calls find the row.
      record.setId((int) insertAdapter.insertAndReturnId(record));
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(AssetsTransferRecord record) {
    database.beginTransaction();
    try {
      updateAdapter.handle(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(AssetsTransferRecord record) {
    database.beginTransaction();
    try {
      deleteAdapter.handle(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<AssetsTransferRecordWithAssets>> getWithAssets(int assetId) {
    // The LEFT JOINs keep a transfer whose source or target asset row is missing, giving a null
    // name for that side. Both placeholders take assetId, and among equal times the higher id
    // comes first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT t.id, t.money, t.remark, t.time, t.create_time, t.assets_id_from, t.assets_id_to, f.name, i.name FROM AssetsTransferRecord t LEFT JOIN Assets f ON t.assets_id_from = f.id LEFT JOIN Assets i ON t.assets_id_to = i.id WHERE t.assets_id_from = ? OR t.assets_id_to = ? ORDER BY t.time DESC, t.id DESC", 2);
    _statement.bindLong(1, assetId);
    _statement.bindLong(2, assetId);
    return database.getInvalidationTracker().createLiveData(new String[]{"AssetsTransferRecord", "Assets"}, new Callable<List<AssetsTransferRecordWithAssets>>() {
      @Override
      public List<AssetsTransferRecordWithAssets> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final List<AssetsTransferRecordWithAssets> _result = new ArrayList<AssetsTransferRecordWithAssets>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AssetsTransferRecordWithAssets _item = new AssetsTransferRecordWithAssets();
            _item.setId(_cursor.getInt(0));
            _item.setMoney(Converters.toBigDecimal(_cursor.getLong(1)));
            // A NULL remark becomes an empty string, while a missing name stays null.
            _item.setRemark(_cursor.isNull(2) ? "" : _cursor.getString(2));
            _item.setTime(Converters.toDateTime(_cursor.isNull(3) ? null : _cursor.getLong(3)));
            _item.setCreateTime(Converters.toDateTime(_cursor.isNull(4) ? null : _cursor.getLong(4)));
            _item.setAssetsIdFrom(_cursor.getInt(5));
            _item.setAssetsIdTo(_cursor.getInt(6));
            _item.setAssetsNameFrom(_cursor.getString(7));
            _item.setAssetsNameTo(_cursor.getString(8));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public LiveData<List<AssetSummary>> getSummariesBetween(Date start, Date end, int assetId) {
    // Every CASE test picks the side other than assetId, and the amount is negated when assetId is
    // the source. Example: 50.00 moved from asset 3 to asset 7 gives other 7 and -50.00 for
    // assetId 3, and other 3 and 50.00 for assetId 7. BETWEEN includes both ends, and rows come
    // oldest first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT CASE WHEN t.assets_id_from = ? THEN t.assets_id_to ELSE t.assets_id_from END AS other, a.name, CASE WHEN t.assets_id_from = ? THEN -t.money ELSE t.money END FROM AssetsTransferRecord t LEFT JOIN Assets a ON a.id = (CASE WHEN t.assets_id_from = ? THEN t.assets_id_to ELSE t.assets_id_from END) WHERE (t.assets_id_from = ? OR t.assets_id_to = ?) AND t.time BETWEEN ? AND ? ORDER BY t.time", 7);
    // Placeholders 1 to 5 are the five assetId tests in the SQL; 6 and 7 are the range in epoch
    // milliseconds.
    for (int i = 1; i <= 5; i++) {
      _statement.bindLong(i, assetId);
    }
    _statement.bindLong(6, start.getTime());
    _statement.bindLong(7, end.getTime());
    return database.getInvalidationTracker().createLiveData(new String[]{"AssetsTransferRecord", "Assets"}, new Callable<List<AssetSummary>>() {
      @Override
      public List<AssetSummary> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final List<AssetSummary> _result = new ArrayList<AssetSummary>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Amounts come back from hundredths, so a stored -5000 gives -50.00.
            _result.add(new AssetSummary(_cursor.getInt(0), _cursor.getString(1), Converters.toBigDecimal(_cursor.getLong(2))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
