/*
 * Stores and lists Label rows for Room. Inserts go through one EntityInsertionAdapter inside a
 * transaction, and getAll returns LiveData that queries again whenever the Label table is
 * invalidated. insert hands its single label to insertAll, so both paths share the same
 * transaction and the same conflict rule.
 */
package com.gp.ledger;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gp.cqjz.database.entity.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LabelDaoImpl implements LabelDao {
  final RoomDatabase database;

  private final EntityInsertionAdapter<Label> insertAdapter;

  public LabelDaoImpl(RoomDatabase database) {
    this.database = database;
    // Compiled once per DAO and reused for each insert. nullif turns an id of 0 into NULL so
    // SQLite assigns the next id, while a nonzero id is written as given. Example: a label "bus"
    // with id 0 gets a fresh id, and a second "bus" is skipped, so the first row keeps its id.
    this.insertAdapter = new EntityInsertionAdapter<Label>(database) {
      @Override
      public String createQuery() {
        // name is unique: a label kept already is left as it is.
        return "INSERT OR IGNORE INTO `Label`(`id`,`name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Label value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
  }

  @Override
  public void insert(Label label) {
    insertAll(label);
  }

  @Override
  public void insertAll(Label... labels) {
    // All labels of one call commit together. If an insert throws, endTransaction runs without the
    // success mark and none of them are kept.
    database.beginTransaction();
    try {
      insertAdapter.insert(labels);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<Label>> getAll() {
    // Newest first by id. The statement binds no arguments and is held by the callable, so each
    // re-run reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Label ORDER BY id DESC", 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"Label"}, new Callable<List<Label>>() {
      @Override
      public List<Label> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final List<Label> _result = new ArrayList<Label>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Columns are read by position, 0 as id and 1 as name, which holds because SELECT *
            // follows the column order of the Label table in the schema.
            final Label _item = new Label(_cursor.getString(1));
            _item.setId(_cursor.getInt(0));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
