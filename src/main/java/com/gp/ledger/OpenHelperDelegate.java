/*
 * Builds and tears down the ledger's SQLite schema for Room's open helper. Room calls
 * createAllTables when the database file is first created, dropAllTables when it must rebuild the
 * schema, and onOpen on each open, which passes the connection on to the AppDatabase given to the
 * constructor. Room compares the version handed to the superclass with the stored one to decide
 * whether a migration is needed.
 */
package com.gp.ledger;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gp.cqjz.database.AppDatabase;

/**
 * The schema, version 1: money columns hold hundredths, time columns epoch milliseconds.
 */
public final class OpenHelperDelegate extends RoomOpenHelper.Delegate {
  private final AppDatabase database;

  public OpenHelperDelegate(AppDatabase database) {
    super(1);
    this.database = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase db) {
    // assets_id may be NULL, which is how a record with no assets is stored. The list queries in
    // RecordDaoImpl LEFT JOIN Assets, so such records still appear there.
    db.execSQL("CREATE TABLE IF NOT EXISTS `Record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `money` INTEGER NOT NULL, `remark` TEXT, `time` INTEGER, `create_time` INTEGER, `record_type_id` INTEGER NOT NULL, `assets_id` INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `RecordType` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `img_name` TEXT, `type` INTEGER NOT NULL, `ranking` INTEGER NOT NULL, `state` INTEGER NOT NULL, `assets_id` INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `Assets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `img_name` TEXT, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `remark` TEXT, `create_time` INTEGER, `money` INTEGER NOT NULL, `ranking` INTEGER, `init_money` INTEGER NOT NULL)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `AssetsModifyRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `state` INTEGER NOT NULL, `create_time` INTEGER, `assets_id` INTEGER NOT NULL, `money_before` INTEGER NOT NULL, `money` INTEGER NOT NULL)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `AssetsTransferRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `money` INTEGER NOT NULL, `remark` TEXT, `time` INTEGER, `create_time` INTEGER, `assets_id_from` INTEGER NOT NULL, `assets_id_to` INTEGER NOT NULL)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `Label` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
    // Backs the INSERT OR IGNORE in LabelDaoImpl: a second label with the same name conflicts on
    // this index and is skipped rather than failing.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Label_name` ON `Label` (`name`)");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase db) {
    // SQLite drops a table's indexes along with the table, so index_Label_name needs no statement
    // of its own. IF EXISTS lets the loop run on a database where some tables are missing.
    for (String table : AppDatabase.Companion.getTABLES()) {
      db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
    }
  }

  @Override
  protected void onCreate(SupportSQLiteDatabase db) {
  }

  @Override
  protected void onOpen(SupportSQLiteDatabase db) {
    database.onOpened(db);
  }
}
