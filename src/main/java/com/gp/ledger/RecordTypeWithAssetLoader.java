/*
 * Builds RecordType rows, each paired with a list of Assets, for getAllWithAssets. call() reads
 * the types and collects their distinct non-null assets ids into a map of empty lists. The DAO's
 * fillAssets then fills those lists with one IN query, and the cursor is rewound to build the
 * results. Both queries run inside one transaction, so the types and the assets come from the same
 * database state. The statement is reused by every rerun and released in finalize.
 */
package com.gp.ledger;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.collection.LongSparseArray;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.gp.cqjz.database.entity.Assets;
import com.gp.cqjz.database.entity.RecordTypeWithAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class RecordTypeWithAssetLoader implements Callable<List<RecordTypeWithAsset>> {
  final RecordTypeDaoImpl owner;

  final RoomSQLiteQuery statement;

  RecordTypeWithAssetLoader(RecordTypeDaoImpl owner, RoomSQLiteQuery statement) {
    this.owner = owner;
    this.statement = statement;
  }

  @Override
  public List<RecordTypeWithAsset> call() {
    owner.database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(owner.database, statement, true);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfImgName = CursorUtil.getColumnIndexOrThrow(_cursor, "img_name");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "ranking");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfAssetsId = CursorUtil.getColumnIndexOrThrow(_cursor, "assets_id");
        // Keyed by asset id, with one list per distinct id, so rows that share an id also share a
        // list object.
        final LongSparseArray<ArrayList<Assets>> _collectionMAssets = new LongSparseArray<ArrayList<Assets>>();
        while (_cursor.moveToNext()) {
          // A type with a NULL assets_id adds no key, so it adds no asset to query.
          if (!_cursor.isNull(_cursorIndexOfAssetsId)) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfAssetsId);
            ArrayList<Assets> _tmpMAssetsCollection = _collectionMAssets.get(_tmpKey);
            if (_tmpMAssetsCollection == null) {
              _tmpMAssetsCollection = new ArrayList<Assets>();
              _collectionMAssets.put(_tmpKey, _tmpMAssetsCollection);
            }
          }
        }
        // Rewinds to before the first row so the second moveToNext loop starts at row 0 again;
        // without this, that loop would see no rows.
        _cursor.moveToPosition(-1);
        // Fills the lists in place: rows with assets_id 3, NULL and 3 give the map {3: []}, one
        // query for id 3, and both rows with 3 then receive the same list object.
        owner.fillAssets(_collectionMAssets);
        final List<RecordTypeWithAsset> _result = new ArrayList<RecordTypeWithAsset>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final RecordTypeWithAsset _item;
          ArrayList<Assets> _tmpMAssetsCollection_1;
          if (!_cursor.isNull(_cursorIndexOfAssetsId)) {
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfAssetsId);
            _tmpMAssetsCollection_1 = _collectionMAssets.get(_tmpKey_1);
          } else {
            _tmpMAssetsCollection_1 = null;
          }
          // A NULL assets_id, or a key that isn't in the map, gets a fresh empty list, so mAssets
          // is never null.
          if (_tmpMAssetsCollection_1 == null) {
            _tmpMAssetsCollection_1 = new ArrayList<Assets>();
          }
          _item = new RecordTypeWithAsset();
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _item.setName(_tmpName);
          final String _tmpImgName;
          _tmpImgName = _cursor.getString(_cursorIndexOfImgName);
          _item.setImgName(_tmpImgName);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final long _tmpRanking;
          _tmpRanking = _cursor.getLong(_cursorIndexOfRanking);
          _item.setRanking(_tmpRanking);
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          _item.setState(_tmpState);
          final Integer _tmpAssetsId;
          if (_cursor.isNull(_cursorIndexOfAssetsId)) {
            _tmpAssetsId = null;
          } else {
            _tmpAssetsId = _cursor.getInt(_cursorIndexOfAssetsId);
          }
          _item.setAssetsId(_tmpAssetsId);
          _item.setMAssets(_tmpMAssetsCollection_1);
          _result.add(_item);
        }
        // Marked successful only after every row is built; if an exception is thrown,
        // endTransaction ends the transaction without committing.
        owner.database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      owner.database.endTransaction();
    }
  }

  @Override
  protected void finalize() {
    statement.release();
  }
}
