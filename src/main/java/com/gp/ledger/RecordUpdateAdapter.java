/*
 * Tells Room how to update one Record row: createQuery supplies the UPDATE statement, and bind
 * fills its eight placeholders from a Record. Placeholders 1 to 7 set every column, and 8 picks
 * the row by id, so id is rewritten with its own value.
 */
package com.gp.ledger;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.gp.cqjz.database.entity.Record;

final class RecordUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    final RecordDaoImpl dao;

    RecordUpdateAdapter(RecordDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        // With OR ABORT, a constraint violation makes SQLite back out this statement's changes and
        // report an error.
        return "UPDATE OR ABORT `Record` SET `id` = ?,`money` = ?,`remark` = ?,`time` = ?,`create_time` = ?,`record_type_id` = ?,`assets_id` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        // Only a Record can be bound; any other object throws ClassCastException here.
        Record record = (Record) obj;
        statement.bindLong(1, record.getId());
        statement.bindLong(2, Converters.moneyToLong(record.getMoney()));
        // remark, both timestamps and assets_id are bound as SQL NULL when absent, while id, money
        // and record_type_id always get a number.
        if (record.getRemark() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, record.getRemark());
        }
        // Converters may return null for a time. The same variable is reused for create_time
        // below.
        Long timestamp = Converters.timeToLong(record.getTime());
        if (timestamp == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, timestamp.longValue());
        }
        timestamp = Converters.timeToLong(record.getCreateTime());
        if (timestamp == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, timestamp.longValue());
        }
        statement.bindLong(6, record.getRecordTypeId());
        if (record.getAssetsId() == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, record.getAssetsId().intValue());
        }
        // The record's id also fills the WHERE clause
        statement.bindLong(8, record.getId());
    }
}
