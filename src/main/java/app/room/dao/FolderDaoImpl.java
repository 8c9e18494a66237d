/*
 * Loads one folder row together with its direct child folders and scan files. The folder id is
 * read first and stored as a key in two LongSparseArrays, each mapped to an empty list;
 * fillFolderMap and fillScanFileMap then run IN queries on the parent column and append the
 * matching rows into those same lists. Only after both fills does the cursor return to the folder
 * row, which is rebuilt and wrapped with the filled lists in a FolderAndChild. findFolderAndChild
 * does this on the calling thread, while observeFolderAndChild wraps the same steps in a Single
 * that errors on a miss.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.elrelin.camscanner.room.entities.Folder;
import com.elrelin.camscanner.room.entities.FolderAndChild;
import com.elrelin.camscanner.room.entities.ScanFile;

import convert.ValueConverters;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Apart from db and converters it keeps no state; each call acquires its own queries and maps, so
 * concurrent calls share only the database and the converter object.
 */
public final class FolderDaoImpl implements FolderChildDao {
    /**
     * Converts stored integers for ScanFile orientation and page size; only fillScanFileMap uses
     * it.
     */
    public final ValueConverters converters = new ValueConverters();

    /**
     * Database that serves the folder query and both child queries.
     */
    public final RoomDatabase db;

    public FolderDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    /**
     * Blocking lookup on the caller's thread. Returns null when no folder has this id; otherwise
     * neither child list in the result is null, just empty when the folder has no children. Three
     * queries run in order: the folder itself, its child folders, then its scan files.
     */
    @Override
    public FolderAndChild findFolderAndChild(final long id) {
        // LIMIT 1 means the key pass below sees at most one row, so each map ends up holding at
        // most one key here.
        final String _sql = "SELECT * FROM folder_table WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, true, null);
        try {
            final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _columnIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _columnIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _columnIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            // Keyed by folder id; each value is the list fillFolderMap appends into, and that same
            // list object is later placed in the result.
            final androidx.collection.LongSparseArray<ArrayList<Folder>> _collectionFolder = new androidx.collection.LongSparseArray<ArrayList<Folder>>();
            final androidx.collection.LongSparseArray<ArrayList<ScanFile>> _collectionScanFile = new androidx.collection.LongSparseArray<ArrayList<ScanFile>>();
            // Collect the folder ids whose child folders and scan files are loaded below
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_columnIndexOfId)) {
                    final long _tmpKey = _cursor.getLong(_columnIndexOfId);
                    ArrayList<Folder> _tmpFolderCollection = _collectionFolder.get(_tmpKey);
                    if (_tmpFolderCollection == null) {
                        _tmpFolderCollection = new ArrayList<Folder>();
                        _collectionFolder.put(_tmpKey, _tmpFolderCollection);
                    }
                }
                // The same id gets a separate list in the scan file map, keeping folder children
                // and scan file children apart.
                if (!_cursor.isNull(_columnIndexOfId)) {
                    final long _tmpKey_1 = _cursor.getLong(_columnIndexOfId);
                    ArrayList<ScanFile> _tmpScanFileCollection = _collectionScanFile.get(_tmpKey_1);
                    if (_tmpScanFileCollection == null) {
                        _tmpScanFileCollection = new ArrayList<ScanFile>();
                        _collectionScanFile.put(_tmpKey_1, _tmpScanFileCollection);
                    }
                }
            }
            // Resets the cursor to before the first row after the key pass; the folder row is then
            // read again through moveToFirst.
            _cursor.moveToPosition(-1);
            // Both fills run before the result is built, so the lists are complete when handed
            // over. Example: folder 7 with subfolders 8 and 9 and one scan file turns {7: []} into
            // {7: [Folder 8, Folder 9]} and {7: [that ScanFile]}.
            fillFolderMap(_collectionFolder);
            fillScanFileMap(_collectionScanFile);
            final FolderAndChild _result;
            if (_cursor.moveToFirst()) {
                Folder _tmpFolder;
                // The folder becomes null only when all five columns are NULL; a row with just
                // some NULLs still yields a Folder whose matching fields are null.
                final boolean _isNull = _cursor.isNull(_columnIndexOfId) && _cursor.isNull(_columnIndexOfName) && _cursor.isNull(_columnIndexOfCreateAt) && _cursor.isNull(_columnIndexOfUpdateAt) && _cursor.isNull(_columnIndexOfParent);
                if (_isNull) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = new Folder();
                    final Long _tmpId;
                    // Checked first because getLong returns a primitive and cannot express NULL.
                    if (_cursor.isNull(_columnIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getLong(_columnIndexOfId);
                    }
                    _tmpFolder.setId(_tmpId);
                    final String _tmpName;
                    _tmpName = _cursor.getString(_columnIndexOfName);
                    _tmpFolder.setName(_tmpName);
                    final String _tmpCreateAt;
                    _tmpCreateAt = _cursor.getString(_columnIndexOfCreateAt);
                    _tmpFolder.setCreateAt(_tmpCreateAt);
                    final String _tmpUpdateAt;
                    _tmpUpdateAt = _cursor.getString(_columnIndexOfUpdateAt);
                    _tmpFolder.setUpdateAt(_tmpUpdateAt);
                    final Long _tmpParent;
                    // Same check for parent, so a folder whose parent column is NULL keeps a null
                    // parent instead of a number.
                    if (_cursor.isNull(_columnIndexOfParent)) {
                        _tmpParent = null;
                    } else {
                        _tmpParent = _cursor.getLong(_columnIndexOfParent);
                    }
                    _tmpFolder.setParent(_tmpParent);
                }
                ArrayList<Folder> _tmpChildFolders;
                // Looks the list up by the same id key used in the key pass; with a NULL id there
                // is no key, and the list starts as null.
                if (!_cursor.isNull(_columnIndexOfId)) {
                    final long _tmpKey_2 = _cursor.getLong(_columnIndexOfId);
                    _tmpChildFolders = _collectionFolder.get(_tmpKey_2);
                } else {
                    _tmpChildFolders = null;
                }
                // Substitutes an empty list so the result never carries a null child list.
                if (_tmpChildFolders == null) {
                    _tmpChildFolders = new ArrayList<Folder>();
                }
                ArrayList<ScanFile> _tmpChildScanFiles;
                if (!_cursor.isNull(_columnIndexOfId)) {
                    final long _tmpKey_3 = _cursor.getLong(_columnIndexOfId);
                    _tmpChildScanFiles = _collectionScanFile.get(_tmpKey_3);
                } else {
                    _tmpChildScanFiles = null;
                }
                if (_tmpChildScanFiles == null) {
                    _tmpChildScanFiles = new ArrayList<ScanFile>();
                }
                // Both lists are the very ArrayList objects the fill methods appended to.
                _result = new FolderAndChild(_tmpFolder, _tmpChildFolders, _tmpChildScanFiles);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deferred form: the id is bound now, and each subscription reruns all three queries. The
     * Single emits once per subscription and does not watch the tables for later changes.
     */
    @Override
    public Single<FolderAndChild> observeFolderAndChild(final long id) {
        final String _sql = "SELECT * FROM folder_table WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // RxRoom.createSingle turns an exception thrown from call into the Single's error, which
        // is how the EmptyResultSetException below reaches subscribers.
        return RxRoom.createSingle(new Callable<FolderAndChild>() {
            @Override
            public FolderAndChild call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, true, null);
                try {
                    final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _columnIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _columnIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _columnIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    final androidx.collection.LongSparseArray<ArrayList<Folder>> _collectionFolder = new androidx.collection.LongSparseArray<ArrayList<Folder>>();
                    final androidx.collection.LongSparseArray<ArrayList<ScanFile>> _collectionScanFile = new androidx.collection.LongSparseArray<ArrayList<ScanFile>>();
                    // Same key pass as findFolderAndChild: one empty folder list and one empty
                    // scan file list per non-null id.
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_columnIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_columnIndexOfId);
                            ArrayList<Folder> _tmpFolderCollection = _collectionFolder.get(_tmpKey);
                            if (_tmpFolderCollection == null) {
                                _tmpFolderCollection = new ArrayList<Folder>();
                                _collectionFolder.put(_tmpKey, _tmpFolderCollection);
                            }
                        }
                        if (!_cursor.isNull(_columnIndexOfId)) {
                            final long _tmpKey_1 = _cursor.getLong(_columnIndexOfId);
                            ArrayList<ScanFile> _tmpScanFileCollection = _collectionScanFile.get(_tmpKey_1);
                            if (_tmpScanFileCollection == null) {
                                _tmpScanFileCollection = new ArrayList<ScanFile>();
                                _collectionScanFile.put(_tmpKey_1, _tmpScanFileCollection);
                            }
                        }
                    }
                    _cursor.moveToPosition(-1);
                    fillFolderMap(_collectionFolder);
                    fillScanFileMap(_collectionScanFile);
                    final FolderAndChild _result;
                    if (_cursor.moveToFirst()) {
                        Folder _tmpFolder;
                        final boolean _isNull = _cursor.isNull(_columnIndexOfId) && _cursor.isNull(_columnIndexOfName) && _cursor.isNull(_columnIndexOfCreateAt) && _cursor.isNull(_columnIndexOfUpdateAt) && _cursor.isNull(_columnIndexOfParent);
                        if (_isNull) {
                            _tmpFolder = null;
                        } else {
                            _tmpFolder = new Folder();
                            final Long _tmpId;
                            if (_cursor.isNull(_columnIndexOfId)) {
                                _tmpId = null;
                            } else {
                                _tmpId = _cursor.getLong(_columnIndexOfId);
                            }
                            _tmpFolder.setId(_tmpId);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_columnIndexOfName);
                            _tmpFolder.setName(_tmpName);
                            final String _tmpCreateAt;
                            _tmpCreateAt = _cursor.getString(_columnIndexOfCreateAt);
                            _tmpFolder.setCreateAt(_tmpCreateAt);
                            final String _tmpUpdateAt;
                            _tmpUpdateAt = _cursor.getString(_columnIndexOfUpdateAt);
                            _tmpFolder.setUpdateAt(_tmpUpdateAt);
                            final Long _tmpParent;
                            if (_cursor.isNull(_columnIndexOfParent)) {
                                _tmpParent = null;
                            } else {
                                _tmpParent = _cursor.getLong(_columnIndexOfParent);
                            }
                            _tmpFolder.setParent(_tmpParent);
                        }
                        ArrayList<Folder> _tmpChildFolders;
                        if (!_cursor.isNull(_columnIndexOfId)) {
                            final long _tmpKey_2 = _cursor.getLong(_columnIndexOfId);
                            _tmpChildFolders = _collectionFolder.get(_tmpKey_2);
                        } else {
                            _tmpChildFolders = null;
                        }
                        if (_tmpChildFolders == null) {
                            _tmpChildFolders = new ArrayList<Folder>();
                        }
                        ArrayList<ScanFile> _tmpChildScanFiles;
                        if (!_cursor.isNull(_columnIndexOfId)) {
                            final long _tmpKey_3 = _cursor.getLong(_columnIndexOfId);
                            _tmpChildScanFiles = _collectionScanFile.get(_tmpKey_3);
                        } else {
                            _tmpChildScanFiles = null;
                        }
                        if (_tmpChildScanFiles == null) {
                            _tmpChildScanFiles = new ArrayList<ScanFile>();
                        }
                        _result = new FolderAndChild(_tmpFolder, _tmpChildFolders, _tmpChildScanFiles);
                    } else {
                        _result = null;
                    }
                    // Unlike findFolderAndChild, a missing row is reported as
                    // EmptyResultSetException rather than a null result. The message carries the
                    // text returned by _statement.getSql().
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Every subscription reuses the bound query, so it returns to the pool only when this
            // Callable is finalized by the garbage collector.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Appends to each list in map every folder row whose parent equals that list's key, changing
     * the lists in place and returning nothing. An empty map issues no query. A key that no folder
     * names as parent keeps its list unchanged.
     */
    public final void fillFolderMap(final androidx.collection.LongSparseArray<ArrayList<Folder>> map) {
        if (map.isEmpty()) {
            return;
        }
        // Large key sets are queried in batches of 999 keys
        if (map.size() > 999) {
            // The 999 cap keeps each IN list within SQLite's default limit on bound parameters.
            // Batch maps hold the same ArrayList references as map, so rows appended by the
            // recursive call land in the caller's lists. For 2500 keys the loop flushes after 999
            // and again after 1998 keys, and the last 502 go through the call after the loop. A
            // batch of exactly 999 is not split again, because the size check is strictly greater
            // than 999.
            androidx.collection.LongSparseArray<ArrayList<Folder>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<Folder>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(map.keyAt(_mapIndex), map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    fillFolderMap(_tmpInnerMap);
                    _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<Folder>>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                fillFolderMap(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Only the five folder columns are selected, and parent doubles as the grouping key read
        // back below.
        _stringBuilder.append("SELECT `id`,`name`,`createAt`,`updateAt`,`parent` FROM `folder_table` WHERE `parent` IN (");
        final int _inputSize = map.size();
        // appendPlaceholders writes one ? per key, separated by commas; with 3 keys the SQL ends
        // in IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // _argCount, the placeholder count given to StringUtil.appendPlaceholders and the number of bindLong bindings must all
        // equal _inputSize. Binding starts at index 1.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < map.size(); i++) {
            final long _item = map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The false flag tells DBUtil not to copy the cursor; no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parent");
            // A -1 from CursorUtil.getColumnIndex is treated as a column not in the result. Without parent no row can
            // be matched, so the method returns and leaves every list as it was. The cursor is
            // still closed by finally.
            if (_itemKeyIndex == -1) {
                return;
            }
            // These lookups return -1 for a missing column, and each field below is set only when
            // its index is not -1, so a missing column leaves that field at the value a new Folder
            // has.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndex(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndex(_cursor, "updateAt");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndex(_cursor, "parent");
            while (_cursor.moveToNext()) {
                // A row with a NULL parent cannot belong to any key and is skipped.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // A parent value outside this map yields null and the row is dropped; the IN
                    // filter returns only parents from the map, but the null check still guards
                    // the add.
                    final ArrayList<Folder> _tmpRelation = map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final Folder _item_1 = new Folder();
                        final int _tmpIndex_1 = _cursorIndexOfId;
                        if (_tmpIndex_1 != -1) {
                            final Long _tmpId;
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpId = null;
                            } else {
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                            }
                            _item_1.setId(_tmpId);
                        }
                        final int _tmpIndex_2 = _cursorIndexOfName;
                        if (_tmpIndex_2 != -1) {
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                            _item_1.setName(_tmpName);
                        }
                        final int _tmpIndex_3 = _cursorIndexOfCreateAt;
                        if (_tmpIndex_3 != -1) {
                            final String _tmpCreateAt;
                            _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                            _item_1.setCreateAt(_tmpCreateAt);
                        }
                        final int _tmpIndex_4 = _cursorIndexOfUpdateAt;
                        if (_tmpIndex_4 != -1) {
                            final String _tmpUpdateAt;
                            _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                            _item_1.setUpdateAt(_tmpUpdateAt);
                        }
                        final int _tmpIndex_5 = _cursorIndexOfParent;
                        if (_tmpIndex_5 != -1) {
                            final Long _tmpParent;
                            if (_cursor.isNull(_cursorIndexOfParent)) {
                                _tmpParent = null;
                            } else {
                                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                            }
                            _item_1.setParent(_tmpParent);
                        }
                        // Children are appended in cursor order; with no ORDER BY that order is
                        // whatever SQLite returns.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Same batching, query and append steps as fillFolderMap, applied to scan_file rows whose
     * parent is one of the map's keys; each matched row becomes a ScanFile appended to that key's
     * list.
     */
    public final void fillScanFileMap(final androidx.collection.LongSparseArray<ArrayList<ScanFile>> map) {
        if (map.isEmpty()) {
            return;
        }
        // Large key sets are queried in batches of 999 keys
        if (map.size() > 999) {
            androidx.collection.LongSparseArray<ArrayList<ScanFile>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<ScanFile>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(map.keyAt(_mapIndex), map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    fillScanFileMap(_tmpInnerMap);
                    _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<ScanFile>>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                fillScanFileMap(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects the nine scan file columns that the loop below maps onto ScanFile setters.
        _stringBuilder.append("SELECT `id`,`name`,`scanFileFolder`,`createAt`,`updateAt`,`orientation`,`pageSize`,`includePadding`,`parent` FROM `scan_file` WHERE `parent` IN (");
        final int _inputSize = map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < map.size(); i++) {
            final long _item = map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parent");
            // As in fillFolderMap, without a parent column nothing can be grouped, so the lists
            // stay untouched and finally still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndex(_cursor, "scanFileFolder");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndex(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndex(_cursor, "updateAt");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndex(_cursor, "orientation");
            final int _cursorIndexOfPageSize = CursorUtil.getColumnIndex(_cursor, "pageSize");
            final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndex(_cursor, "includePadding");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndex(_cursor, "parent");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    final ArrayList<ScanFile> _tmpRelation = map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final ScanFile _item_1 = new ScanFile();
                        final int _tmpIndex_1 = _cursorIndexOfId;
                        if (_tmpIndex_1 != -1) {
                            final Integer _tmpId;
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpId = null;
                            } else {
                                // ScanFile ids are read with getInt into an Integer, unlike the
                                // Long ids of folders.
                                _tmpId = _cursor.getInt(_cursorIndexOfId);
                            }
                            _item_1.setId(_tmpId);
                        }
                        final int _tmpIndex_2 = _cursorIndexOfName;
                        if (_tmpIndex_2 != -1) {
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                            _item_1.setName(_tmpName);
                        }
                        final int _tmpIndex_3 = _cursorIndexOfScanFileFolder;
                        if (_tmpIndex_3 != -1) {
                            final String _tmpScanFileFolder;
                            _tmpScanFileFolder = _cursor.getString(_cursorIndexOfScanFileFolder);
                            _item_1.setScanFileFolder(_tmpScanFileFolder);
                        }
                        final int _tmpIndex_4 = _cursorIndexOfCreateAt;
                        if (_tmpIndex_4 != -1) {
                            final String _tmpCreateAt;
                            _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                            _item_1.setCreateAt(_tmpCreateAt);
                        }
                        final int _tmpIndex_5 = _cursorIndexOfUpdateAt;
                        if (_tmpIndex_5 != -1) {
                            final String _tmpUpdateAt;
                            _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                            _item_1.setUpdateAt(_tmpUpdateAt);
                        }
                        final int _tmpIndex_6 = _cursorIndexOfOrientation;
                        if (_tmpIndex_6 != -1) {
                            final int _tmpOrientation;
                            _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                            // The stored int goes through converters.intToOrientation, and the
                            // converted value is what ScanFile receives.
                            _item_1.setOrientation(converters.intToOrientation(_tmpOrientation));
                        }
                        final int _tmpIndex_7 = _cursorIndexOfPageSize;
                        if (_tmpIndex_7 != -1) {
                            final int _tmpPageSize;
                            _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
                            // The stored int passes through converters.indexToSize before it
                            // reaches setPageSize.
                            _item_1.setPageSize(converters.indexToSize(_tmpPageSize));
                        }
                        final int _tmpIndex_8 = _cursorIndexOfIncludePadding;
                        if (_tmpIndex_8 != -1) {
                            final boolean _tmpIncludePadding;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfIncludePadding);
                            // Any non-zero integer counts as true: 0 gives false, while 1 or 2
                            // give true.
                            _tmpIncludePadding = _tmp != 0;
                            _item_1.setIncludePadding(_tmpIncludePadding);
                        }
                        final int _tmpIndex_9 = _cursorIndexOfParent;
                        if (_tmpIndex_9 != -1) {
                            final Long _tmpParent;
                            if (_cursor.isNull(_cursorIndexOfParent)) {
                                _tmpParent = null;
                            } else {
                                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                            }
                            _item_1.setParent(_tmpParent);
                        }
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Static entry points that hand a given instance's database or fill methods to other code.
     */
    public static RoomDatabase getDb(FolderDaoImpl dao) {
        return dao.db;
    }

    /**
     * Callers must supply a map whose values are ArrayList<Folder>; the raw type is passed on
     * unchecked, and the lists are filled in place.
     */
    public static void fillFolderMapFor(FolderDaoImpl dao, androidx.collection.LongSparseArray map) {
        dao.fillFolderMap(map);
    }

    /**
     * Same for scan files: the map's values must be ArrayList<ScanFile>, and they are filled in
     * place.
     */
    public static void fillScanFileMapFor(FolderDaoImpl dao, androidx.collection.LongSparseArray map) {
        dao.fillScanFileMap(map);
    }
}
