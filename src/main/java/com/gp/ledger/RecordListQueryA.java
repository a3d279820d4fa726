/*
 * Runs one prepared Room query when called and turns each result row into a RecordForList. call
 * hands off to loadRecordList, which opens a cursor on the DAO's database and looks up the eleven
 * column positions by name once. It then walks the rows in order and copies each column through a
 * setter, converting money and the two timestamps with Converters. The cursor is closed whether
 * mapping succeeds or throws; the query itself is released only in finalize.
 */
package com.gp.ledger;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

import com.gp.cqjz.database.entity.RecordForList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class RecordListQueryA implements Callable {
    final RecordDaoImpl dao;
    /**
     * The prepared statement holds its bound arguments. Each call runs it again, so the callable
     * can be invoked more than once while the query is not yet released.
     */
    final RoomSQLiteQuery query;

    RecordListQueryA(RecordDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    private List<RecordForList> loadRecordList() {
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false);
        try {
            // If any of these names is missing from the result, getColumnIndexOrThrow throws
            // before a row is read. Looking the positions up once means the loop does no name
            // lookups.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int moneyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "money");
            int remarkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int recordTypeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "record_type_id");
            int assetsIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assets_id");
            int assetsNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assetsName");
            int typeImgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeImgName");
            int typeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            // The list is sized to the row count so it never grows during the loop; a query with
            // no rows yields an empty list, not null.
            List<RecordForList> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                RecordForList recordForList = new RecordForList();
                recordForList.setId(cursor.getInt(idIndex));
                // Money is read as a long and handed to Converters. The two timestamps are checked
                // for NULL first, so a missing time reaches the converter as null rather than as a
                // number.
                recordForList.setMoney(Converters.toBigDecimal(cursor.getLong(moneyIndex)));
                recordForList.setRemark(cursor.getString(remarkIndex));
                recordForList.setTime(Converters.toDateTime(cursor.isNull(timeIndex) ? null : Long.valueOf(cursor.getLong(timeIndex))));
                recordForList.setCreateTime(Converters.toDateTime(cursor.isNull(createTimeIndex) ? null : Long.valueOf(cursor.getLong(createTimeIndex))));
                recordForList.setRecordTypeId(cursor.getInt(recordTypeIdIndex));
                // A NULL assets_id becomes a null Integer, so a record with no asset is told apart
                // from asset id 0.
                recordForList.setAssetsId(cursor.isNull(assetsIdIndex) ? null : Integer.valueOf(cursor.getInt(assetsIdIndex)));
                recordForList.setAssetsName(cursor.getString(assetsNameIndex));
                recordForList.setTypeImgName(cursor.getString(typeImgNameIndex));
                recordForList.setTypeName(cursor.getString(typeNameIndex));
                recordForList.setType(cursor.getInt(typeIndex));
                arrayList.add(recordForList);
            }
            return arrayList;
        } finally {
            // Closing in finally frees the cursor even when a column lookup or a converter throws
            // part way through.
            cursor.close();
        }
    }

    // Releases the query once this callable is collected
    @Override
    protected final void finalize() {
        this.query.release();
    }

    /**
     * The result is returned as Object because Callable is implemented without a type argument.
     * Each call runs the query again and builds a new list.
     */
    @Override
    public final Object call() {
        return loadRecordList();
    }
}
