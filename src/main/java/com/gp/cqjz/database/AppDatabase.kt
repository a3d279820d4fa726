/*
 * Room database for the ledger. getInstance builds one cached instance per application context,
 * and that instance hands out the data access objects. clearAllTables empties all six listed
 * tables in one transaction. onOpened keeps the opened connection and starts invalidation tracking
 * on it.
 */
package com.gp.cqjz.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.gp.ledger.AssetsDao
import com.gp.ledger.AssetsModifyRecordDao
import com.gp.ledger.AssetsTransferRecordDao
import com.gp.ledger.LabelDao
import com.gp.ledger.RecordDao
import com.gp.ledger.RecordTypeDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun assetsDao(): AssetsDao
    abstract fun assetsModifyRecordDao(): AssetsModifyRecordDao
    abstract fun assetsTransferRecordDao(): AssetsTransferRecordDao
    abstract fun labelDao(): LabelDao
    abstract fun recordDao(): RecordDao
    abstract fun recordTypeDao(): RecordTypeDao

    /**
     * Called by the schema's delegate once the file is open, as Room's generated code does.
     */
    fun onOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }

    /**
     * The deletes run in one transaction, so a failure before setTransactionSuccessful empties no
     * table. endTransaction sits in finally, so the transaction also ends when a delete throws.
     */
    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            for (table in TABLES) {
                db.execSQL("DELETE FROM `$table`")
            }
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    companion object {
        /**
         * clearAllTables empties these tables in this order, and a table left off this list keeps
         * its rows.
         */
        val TABLES = arrayOf("Record", "RecordType", "Assets", "AssetsModifyRecord", "AssetsTransferRecord", "Label")

        private var instance: AppDatabase? = null
        private var owner: Context? = null

        /**
         * The one database of the application (a new Application, as in each test, opens its own).
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            val app = context.applicationContext
            // The contexts are compared by identity. When the application context differs, a new
            // instance is built on the same "ledger.db" file and replaces the cached one.
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, AppDatabase::class.java, "ledger.db").build()
                owner = app
            }
            return instance!!
        }
    }
}
