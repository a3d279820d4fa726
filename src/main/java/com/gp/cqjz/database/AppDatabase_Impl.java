/*
 * Provides the Room database: it builds the SQLite open helper the database is opened through,
 * names the six tables whose changes are tracked, and hands out one DAO object per type. Each
 * accessor creates its implementation on first use under a lock on this database and caches it in
 * a volatile field. After that, every caller gets the same instance. Each DAO is constructed with
 * this object, so its queries run on the helper and tracker made here.
 */
package com.gp.cqjz.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gp.ledger.AssetsDao;
import com.gp.ledger.AssetsDaoImpl;
import com.gp.ledger.AssetsModifyRecordDao;
import com.gp.ledger.AssetsModifyRecordDaoImpl;
import com.gp.ledger.AssetsTransferRecordDao;
import com.gp.ledger.AssetsTransferRecordDaoImpl;
import com.gp.ledger.LabelDao;
import com.gp.ledger.LabelDaoImpl;
import com.gp.ledger.OpenHelperDelegate;
import com.gp.ledger.RecordDao;
import com.gp.ledger.RecordDaoImpl;
import com.gp.ledger.RecordTypeDao;
import com.gp.ledger.RecordTypeDaoImpl;

import java.util.HashMap;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each field stays null until its accessor first runs. The fields are volatile so that a
     * thread reading a non-null value outside the lock also sees a fully built object, which the
     * unlocked first check in every accessor relies on.
     */
    private volatile AssetsDao assetsDao;
    private volatile AssetsModifyRecordDao assetsModifyRecordDao;
    private volatile AssetsTransferRecordDao assetsTransferRecordDao;
    private volatile LabelDao labelDao;
    private volatile RecordDao recordDao;
    private volatile RecordTypeDao recordTypeDao;

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper becomes the callback for opening the file and calls into a delegate that
        // wraps this database; the two strings are passed to it unchanged.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new OpenHelperDelegate(this), "b06f3d2b07d83100128f8206be0b51e5", "f17ee7f64f53d2764094b89094dd7d46");
        // The context and file name come from Room's configuration, and the Room callback is
        // installed so that opening the file goes through it.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The helper itself comes from the factory in the configuration, so this class does not
        // choose the SQLite backend.
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no table name is remapped and no view is registered. Writes to
        // the six listed tables notify observers, and a table missing from this list would not
        // notify them.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "Record", "RecordType", "Assets", "AssetsModifyRecord", "AssetsTransferRecord", "Label");
    }

    @Override
    public final AssetsDao assetsDao() {
        // Once a DAO exists, it is returned without taking the lock.
        if (this.assetsDao != null) {
            return this.assetsDao;
        }
        // Another thread may have created the DAO between the first check and taking the lock, so
        // the field is checked again here. Without this second check, two instances could be
        // built.
        synchronized (this) {
            if (this.assetsDao == null) {
                this.assetsDao = new AssetsDaoImpl(this);
            }
            return this.assetsDao;
        }
    }

    @Override
    public final AssetsModifyRecordDao assetsModifyRecordDao() {
        if (this.assetsModifyRecordDao != null) {
            return this.assetsModifyRecordDao;
        }
        // All six accessors share this database as their lock, so building one DAO briefly blocks
        // the other accessors.
        synchronized (this) {
            if (this.assetsModifyRecordDao == null) {
                this.assetsModifyRecordDao = new AssetsModifyRecordDaoImpl(this);
            }
            return this.assetsModifyRecordDao;
        }
    }

    @Override
    public final AssetsTransferRecordDao assetsTransferRecordDao() {
        if (this.assetsTransferRecordDao != null) {
            return this.assetsTransferRecordDao;
        }
        synchronized (this) {
            if (this.assetsTransferRecordDao == null) {
                this.assetsTransferRecordDao = new AssetsTransferRecordDaoImpl(this);
            }
            return this.assetsTransferRecordDao;
        }
    }

    @Override
    public final LabelDao labelDao() {
        if (this.labelDao != null) {
            return this.labelDao;
        }
        synchronized (this) {
            if (this.labelDao == null) {
                this.labelDao = new LabelDaoImpl(this);
            }
            return this.labelDao;
        }
    }

    @Override
    public final RecordDao recordDao() {
        if (this.recordDao != null) {
            return this.recordDao;
        }
        synchronized (this) {
            if (this.recordDao == null) {
                this.recordDao = new RecordDaoImpl(this);
            }
            return this.recordDao;
        }
    }

    @Override
    public final RecordTypeDao recordTypeDao() {
        if (this.recordTypeDao != null) {
            return this.recordTypeDao;
        }
        synchronized (this) {
            if (this.recordTypeDao == null) {
                this.recordTypeDao = new RecordTypeDaoImpl(this);
            }
            return this.recordTypeDao;
        }
    }
}
