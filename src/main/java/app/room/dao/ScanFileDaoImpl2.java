/*
 * Reads scan_file rows through a RoomDatabase and turns each row into a ScanFileWithDetail, which
 * pairs the ScanFile with its list of TagEntity objects. Every query method follows the same path.
 * It runs the main query and makes a first cursor pass that stores an empty list under each
 * non-NULL row id in a LongSparseArray. It then rewinds, hands that map to loadTags to fill the
 * lists from the ScanFileTagCrossRef and tag_table join, and makes a second pass that builds one
 * result per row. Single and Observable methods defer all of this until subscription, while List
 * methods run it on the calling thread. The two raw-query methods accept missing columns and also
 * read pageCount, thumbnail and firstPageUpdateAt, which the fixed queries leave null.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.elrelin.camscanner.room.entities.ScanFile;
import com.elrelin.camscanner.room.entities.ScanFileWithDetail;
import com.elrelin.camscanner.room.entities.TagEntity;

import convert.ValueConverters;

import io.reactivex.Observable;
import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each query method builds its own statement, cursor and tag map, so calls share only the database
 * handle and the converter held in the two fields below.
 */
@SuppressWarnings("all")
public final class ScanFileDaoImpl2 implements ScanFileDao2 {
    /**
     * Database that every statement in this class runs against, both the main scan_file queries
     * and the tag join in loadTags; observeByName also registers with it to learn of table
     * changes.
     */
    private final RoomDatabase __db;

    /**
     * Shared converter for two columns: each row's stored int for orientation goes through
     * intToOrientation and for pageSize through indexToSize before being set on the ScanFile.
     */
    private final ValueConverters converter = new ValueConverters();

    /**
     * Only stores the handle; nothing is queried until a method is called or, for the Rx methods,
     * until the returned stream is subscribed.
     */
    public ScanFileDaoImpl2(final RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Looks up one ScanFile by id and emits it with its tags, or fails the Single with
     * EmptyResultSetException when no row has that id. The id is bound immediately, but the query
     * runs each time the Single is subscribed.
     */
    @NonNull
    @Override
    public Single<ScanFileWithDetail> get(final int id) {
        // LIMIT 1 caps the cursor at one row, so each of the two cursor passes below touches at
        // most a single record.
        final String _sql = "SELECT * FROM scan_file WHERE id=? LIMIT 1";
        // Takes a statement from Room's pool with one argument slot. It is released in finalize
        // rather than here because the Single runs the callable after this method has returned,
        // and again on every later subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to long for binding; for example, id 12 is bound as 12L in slot 1.
        _statement.bindLong(_argIndex, id);
        // createSingle defers the callable until subscription, and any exception thrown inside
        // call, including EmptyResultSetException, becomes the Single's error signal.
        return androidx.room.RxRoom.createSingle(new Callable<ScanFileWithDetail>() {
            @Override
            @Nullable
            public ScanFileWithDetail call() throws Exception {
                // Opens the main cursor; the finally block below closes it even when a column
                // lookup or a setter throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    // getColumnIndexOrThrow throws if the SELECT * result lacks a named column, so
                    // a missing column fails the Single instead of leaving a field unset.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileFolder");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
                    final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
                    final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndexOrThrow(_cursor, "includePadding");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    // Maps each ScanFile id to the tag list that loadTags will fill; every key is
                    // added before any tags are read, so a single tag query can serve every row.
                    final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
                    // First pass only collects ids. A row with a NULL id gets no map entry and
                    // later ends up with a fresh empty tag list.
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _key = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                            // A list is created only for an id not seen before, so rows that
                            // repeat an id share one list object.
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<TagEntity>();
                                _collection.put(_key, _tmpRelation);
                            }
                        }
                    }
                    // Moves the cursor back before the first row so the second pass reads the same
                    // rows again.
                    _cursor.moveToPosition(-1);
                    // Must run after the first pass has added every key and before the second pass
                    // reads the lists; with one row this issues one tag query bound to that single
                    // id.
                    loadTags(_collection);
                    final ScanFileWithDetail _result;
                    // moveToFirst returns false only for an empty cursor, which leaves _result
                    // null and leads to the exception below.
                    if (_cursor.moveToFirst()) {
                        final ScanFile _tmpScanFile;
                        // A ScanFile is built unless all nine columns are NULL; in that all-NULL
                        // case the wrapper is still created, holding a null ScanFile.
                        if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfScanFileFolder) && _cursor.isNull(_cursorIndexOfCreateAt) && _cursor.isNull(_cursorIndexOfUpdateAt) && _cursor.isNull(_cursorIndexOfOrientation) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfIncludePadding) && _cursor.isNull(_cursorIndexOfParent)) {
                            _tmpScanFile = null;
                        } else {
                            _tmpScanFile = new ScanFile();
                            // The ScanFile id is nullable, so NULL stays null; otherwise it is
                            // read as an int, although the tag-map key below reads the same column
                            // as a long.
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpScanFile.setId(null);
                            } else {
                                _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                            }
                            // The four text columns are copied as returned by getString, with no
                            // conversion.
                            _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                            _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                            _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                            _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                            // The stored int is mapped by the shared converter; which values are
                            // valid is decided in ValueConverters, not here.
                            _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                            _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                            // The boolean is stored as an int: any non-zero value counts as true,
                            // so 1 and 2 give true and 0 gives false.
                            _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                            // parent is nullable: a NULL column keeps it null rather than turning
                            // it into 0; otherwise the long value is stored, for example 5.
                            if (_cursor.isNull(_cursorIndexOfParent)) {
                                _tmpScanFile.setParent(null);
                            } else {
                                _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                            }
                        }
                        final ArrayList<TagEntity> _tmpTagTagEntities;
                        // Tags are looked up with the same id column that keyed the map in the
                        // first pass; a NULL id yields no list.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            _tmpTagTagEntities = _collection.get(_tmpKey);
                        } else {
                            _tmpTagTagEntities = null;
                        }
                        // A missing list is replaced by a new empty one, so the result never
                        // carries a null tag list. The last three constructor arguments are null
                        // because this query selects only scan_file columns.
                        if (_tmpTagTagEntities == null) {
                            _result = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), null, null, null);
                        } else {
                            _result = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, null, null, null);
                        }
                    } else {
                        _result = null;
                    }
                    // Reached only when the cursor had no row, because any existing row produces a
                    // non-null wrapper; the message contains the SQL text, not the bound id.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the statement to Room's pool when the callable is garbage collected; until
            // then, each subscription re-runs the same bound statement.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits every scan_file row with its tags as one list; an empty table gives an empty list, not
     * an error. The query runs again for each subscription.
     */
    @NonNull
    @Override
    public Single<List<ScanFileWithDetail>> getAll() {
        final String _sql = "SELECT * FROM scan_file";
        // There are no arguments, so the statement is acquired with zero slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return androidx.room.RxRoom.createSingle(new Callable<List<ScanFileWithDetail>>() {
            @Override
            @NonNull
            public List<ScanFileWithDetail> call() throws Exception {
                // Opens the cursor on each run of the callable, so two subscriptions read the
                // table twice and can see different rows.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileFolder");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
                    final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
                    final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndexOrThrow(_cursor, "includePadding");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    // Keys for all rows are gathered before any tag is read so loadTags can batch
                    // them; for example, 2,500 files produce three tag queries covering 999, 999
                    // and 502 keys.
                    final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _key = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<TagEntity>();
                                _collection.put(_key, _tmpRelation);
                            }
                        }
                    }
                    // Rewinds so the second while loop sees every row; without this, the loop
                    // would start past the last row and return an empty list.
                    _cursor.moveToPosition(-1);
                    loadTags(_collection);
                    // Presized to the row count, because exactly one item is added per row.
                    final List<ScanFileWithDetail> _result = new ArrayList<ScanFileWithDetail>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScanFileWithDetail _item;
                        final ScanFile _tmpScanFile;
                        // Same all-NULL rule as in get: the item is added even when its ScanFile
                        // is null, so the list size always equals the row count.
                        if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfScanFileFolder) && _cursor.isNull(_cursorIndexOfCreateAt) && _cursor.isNull(_cursorIndexOfUpdateAt) && _cursor.isNull(_cursorIndexOfOrientation) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfIncludePadding) && _cursor.isNull(_cursorIndexOfParent)) {
                            _tmpScanFile = null;
                        } else {
                            _tmpScanFile = new ScanFile();
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpScanFile.setId(null);
                            } else {
                                _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                            }
                            _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                            _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                            _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                            _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                            // Orientation and page size go through the converter on every row, so
                            // a value the converter rejects affects the whole list, not just one
                            // item.
                            _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                            _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                            _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                            if (_cursor.isNull(_cursorIndexOfParent)) {
                                _tmpScanFile.setParent(null);
                            } else {
                                _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                            }
                        }
                        final ArrayList<TagEntity> _tmpTagTagEntities;
                        // A NULL id skips the map lookup; the item then gets a fresh empty list
                        // below.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            _tmpTagTagEntities = _collection.get(_tmpKey);
                        } else {
                            _tmpTagTagEntities = null;
                        }
                        // There are two empty-list cases: a NULL id gets a new list created here,
                        // while an id with no tag links reuses the empty list already stored in
                        // the map.
                        if (_tmpTagTagEntities == null) {
                            _item = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), null, null, null);
                        } else {
                            _item = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, null, null, null);
                        }
                        _result.add(_item);
                    }
                    // Items keep cursor order; without an ORDER BY, SQLite does not guarantee any
                    // particular order.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs a caller-built query on the calling thread and maps whichever columns it returns.
     * Columns may be missing, and three extra ones (pageCount, thumbnail, firstPageUpdateAt) are
     * read when present. The query object belongs to the caller and is not released here.
     */
    @NonNull
    @Override
    public List<ScanFileWithDetail> queryScanFiles(@NonNull final SupportSQLiteQuery query) {
        // This is a blocking call, so Room checks that it is not invoked from inside a suspending
        // transaction before the database is touched.
        __db.assertNotSuspendingTransaction();
        // The caller's SupportSQLiteQuery is used as given, including whatever arguments the
        // caller bound into it.
        final Cursor _cursor = DBUtil.query(__db, query, true, null);
        try {
            // getColumnIndex returns -1 for an absent column instead of throwing, so each read
            // below checks for -1; for example, a query selecting only id and name leaves the
            // other seven ScanFile fields unset.
            final int _cursorIndexOfPageCountAlias = CursorUtil.getColumnIndex(_cursor, "pageCount");
            final int _cursorIndexOfThumbnailUriAlias = CursorUtil.getColumnIndex(_cursor, "thumbnail");
            final int _cursorIndexOfFirstPageUpdateAt = CursorUtil.getColumnIndex(_cursor, "firstPageUpdateAt");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndex(_cursor, "scanFileFolder");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndex(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndex(_cursor, "updateAt");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndex(_cursor, "orientation");
            final int _cursorIndexOfPageSize = CursorUtil.getColumnIndex(_cursor, "pageSize");
            final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndex(_cursor, "includePadding");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndex(_cursor, "parent");
            // Same id-to-list map as in the fixed queries; only ids collected into it are passed
            // to loadTags.
            final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<TagEntity>();
                        _collection.put(_key, _tmpRelation);
                    }
                }
            }
            // Rewinds for the second pass, as in getAll.
            _cursor.moveToPosition(-1);
            loadTags(_collection);
            // One item per cursor row, whatever columns the caller selected.
            final List<ScanFileWithDetail> _result = new ArrayList<ScanFileWithDetail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _tmpPageCount;
                // pageCount is boxed, so an absent column and a NULL value both become null rather
                // than 0.
                if (_cursorIndexOfPageCountAlias == -1 || _cursor.isNull(_cursorIndexOfPageCountAlias)) {
                    _tmpPageCount = null;
                } else {
                    _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCountAlias);
                }
                final String _tmpThumbnailUriAlias;
                // thumbnail and firstPageUpdateAt are checked only for absence; when the column
                // exists, its value is taken directly from getString.
                if (_cursorIndexOfThumbnailUriAlias == -1) {
                    _tmpThumbnailUriAlias = null;
                } else {
                    _tmpThumbnailUriAlias = _cursor.getString(_cursorIndexOfThumbnailUriAlias);
                }
                final String _tmpFirstPageUpdateAt;
                if (_cursorIndexOfFirstPageUpdateAt == -1) {
                    _tmpFirstPageUpdateAt = null;
                } else {
                    _tmpFirstPageUpdateAt = _cursor.getString(_cursorIndexOfFirstPageUpdateAt);
                }
                final ScanFileWithDetail _item;
                final ScanFile _tmpScanFile;
                // With optional columns, a field counts as empty when its column is absent or
                // NULL; the ScanFile is null only when all nine fields count as empty.
                if ((_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) && (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) && (_cursorIndexOfScanFileFolder == -1 || _cursor.isNull(_cursorIndexOfScanFileFolder)) && (_cursorIndexOfCreateAt == -1 || _cursor.isNull(_cursorIndexOfCreateAt)) && (_cursorIndexOfUpdateAt == -1 || _cursor.isNull(_cursorIndexOfUpdateAt)) && (_cursorIndexOfOrientation == -1 || _cursor.isNull(_cursorIndexOfOrientation)) && (_cursorIndexOfPageSize == -1 || _cursor.isNull(_cursorIndexOfPageSize)) && (_cursorIndexOfIncludePadding == -1 || _cursor.isNull(_cursorIndexOfIncludePadding)) && (_cursorIndexOfParent == -1 || _cursor.isNull(_cursorIndexOfParent))) {
                    _tmpScanFile = null;
                } else {
                    _tmpScanFile = new ScanFile();
                    // Each field is set only when its column exists, so fields for absent columns
                    // keep whatever the ScanFile constructor assigns.
                    if (_cursorIndexOfId != -1) {
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpScanFile.setId(null);
                        } else {
                            _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                        }
                    }
                    if (_cursorIndexOfName != -1) {
                        _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                    }
                    if (_cursorIndexOfScanFileFolder != -1) {
                        _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                    }
                    if (_cursorIndexOfCreateAt != -1) {
                        _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                    }
                    if (_cursorIndexOfUpdateAt != -1) {
                        _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                    }
                    // The converters run only when their column is present, so a query without
                    // orientation or pageSize never calls them.
                    if (_cursorIndexOfOrientation != -1) {
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                        _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                    }
                    if (_cursorIndexOfPageSize != -1) {
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                        _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                    }
                    if (_cursorIndexOfIncludePadding != -1) {
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                        _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                    }
                    // parent keeps the same NULL-to-null rule as in the fixed queries, applied
                    // only when the column is present.
                    if (_cursorIndexOfParent != -1) {
                        if (_cursor.isNull(_cursorIndexOfParent)) {
                            _tmpScanFile.setParent(null);
                        } else {
                            _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                        }
                    }
                }
                final ArrayList<TagEntity> _tmpTagTagEntities;
                // The tag list is found by the same id the first pass used as a key.
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    _tmpTagTagEntities = _collection.get(_tmpKey);
                } else {
                    _tmpTagTagEntities = null;
                }
                if (_tmpTagTagEntities == null) {
                    // Unlike the fixed queries, the three extra values read at the start of this
                    // row are passed through to the result.
                    _item = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), _tmpPageCount, _tmpThumbnailUriAlias, _tmpFirstPageUpdateAt);
                } else {
                    _item = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, _tmpPageCount, _tmpThumbnailUriAlias, _tmpFirstPageUpdateAt);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Deferred form of queryScanFiles: the caller's query runs each time the Single is subscribed,
     * on the subscriber's thread. Only one list is emitted per subscription; later table changes
     * are not tracked.
     */
    @NonNull
    @Override
    public Single<List<ScanFileWithDetail>> observeQuery(@NonNull final SupportSQLiteQuery query) {
        // The callable captures the caller's query object, so every subscription reuses it with
        // the arguments it had when it was built.
        return androidx.room.RxRoom.createSingle(new Callable<List<ScanFileWithDetail>>() {
            @Override
            @NonNull
            public List<ScanFileWithDetail> call() throws Exception {
                // The cursor is opened inside call, so it is created and closed within a single
                // subscription.
                final Cursor _cursor = DBUtil.query(__db, query, true, null);
                try {
                    // Optional columns are resolved per run; -1 marks a column the caller's query
                    // did not select.
                    final int _cursorIndexOfPageCountAlias = CursorUtil.getColumnIndex(_cursor, "pageCount");
                    final int _cursorIndexOfThumbnailUriAlias = CursorUtil.getColumnIndex(_cursor, "thumbnail");
                    final int _cursorIndexOfFirstPageUpdateAt = CursorUtil.getColumnIndex(_cursor, "firstPageUpdateAt");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
                    final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndex(_cursor, "scanFileFolder");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndex(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndex(_cursor, "updateAt");
                    final int _cursorIndexOfOrientation = CursorUtil.getColumnIndex(_cursor, "orientation");
                    final int _cursorIndexOfPageSize = CursorUtil.getColumnIndex(_cursor, "pageSize");
                    final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndex(_cursor, "includePadding");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndex(_cursor, "parent");
                    final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _key = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<TagEntity>();
                                _collection.put(_key, _tmpRelation);
                            }
                        }
                    }
                    // Rewind between the key-collecting pass and the building pass.
                    _cursor.moveToPosition(-1);
                    // Tag lists are filled between the two passes, in the same order of steps as
                    // in every other method here.
                    loadTags(_collection);
                    final List<ScanFileWithDetail> _result = new ArrayList<ScanFileWithDetail>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScanFileWithDetail _item;
                        final Integer _tmpPageCount;
                        // A NULL pageCount and a missing pageCount column both give null.
                        if (_cursorIndexOfPageCountAlias == -1 || _cursor.isNull(_cursorIndexOfPageCountAlias)) {
                            _tmpPageCount = null;
                        } else {
                            _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCountAlias);
                        }
                        final String _tmpThumbnailUriAlias;
                        if (_cursorIndexOfThumbnailUriAlias == -1) {
                            _tmpThumbnailUriAlias = null;
                        } else {
                            _tmpThumbnailUriAlias = _cursor.getString(_cursorIndexOfThumbnailUriAlias);
                        }
                        final String _tmpFirstPageUpdateAt;
                        if (_cursorIndexOfFirstPageUpdateAt == -1) {
                            _tmpFirstPageUpdateAt = null;
                        } else {
                            _tmpFirstPageUpdateAt = _cursor.getString(_cursorIndexOfFirstPageUpdateAt);
                        }
                        final ScanFile _tmpScanFile;
                        // The all-empty rule matches queryScanFiles: an absent column counts the
                        // same as a NULL one.
                        if ((_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) && (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) && (_cursorIndexOfScanFileFolder == -1 || _cursor.isNull(_cursorIndexOfScanFileFolder)) && (_cursorIndexOfCreateAt == -1 || _cursor.isNull(_cursorIndexOfCreateAt)) && (_cursorIndexOfUpdateAt == -1 || _cursor.isNull(_cursorIndexOfUpdateAt)) && (_cursorIndexOfOrientation == -1 || _cursor.isNull(_cursorIndexOfOrientation)) && (_cursorIndexOfPageSize == -1 || _cursor.isNull(_cursorIndexOfPageSize)) && (_cursorIndexOfIncludePadding == -1 || _cursor.isNull(_cursorIndexOfIncludePadding)) && (_cursorIndexOfParent == -1 || _cursor.isNull(_cursorIndexOfParent))) {
                            _tmpScanFile = null;
                        } else {
                            _tmpScanFile = new ScanFile();
                            if (_cursorIndexOfId != -1) {
                                if (_cursor.isNull(_cursorIndexOfId)) {
                                    _tmpScanFile.setId(null);
                                } else {
                                    _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                                }
                            }
                            if (_cursorIndexOfName != -1) {
                                _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                            }
                            if (_cursorIndexOfScanFileFolder != -1) {
                                _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                            }
                            if (_cursorIndexOfCreateAt != -1) {
                                _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                            }
                            if (_cursorIndexOfUpdateAt != -1) {
                                _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                            }
                            if (_cursorIndexOfOrientation != -1) {
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                                _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                            }
                            if (_cursorIndexOfPageSize != -1) {
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                                _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                            }
                            if (_cursorIndexOfIncludePadding != -1) {
                                final int _tmp_2;
                                _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                                _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                            }
                            if (_cursorIndexOfParent != -1) {
                                if (_cursor.isNull(_cursorIndexOfParent)) {
                                    _tmpScanFile.setParent(null);
                                } else {
                                    _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                                }
                            }
                        }
                        final ArrayList<TagEntity> _tmpTagTagEntities;
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            _tmpTagTagEntities = _collection.get(_tmpKey);
                        } else {
                            _tmpTagTagEntities = null;
                        }
                        // The extra aggregate values are passed through as in queryScanFiles; the
                        // tag list is never null.
                        if (_tmpTagTagEntities == null) {
                            _item = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), _tmpPageCount, _tmpThumbnailUriAlias, _tmpFirstPageUpdateAt);
                        } else {
                            _item = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, _tmpPageCount, _tmpThumbnailUriAlias, _tmpFirstPageUpdateAt);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Emits every file whose name contains the given text, with its tags. Matching uses SQLite
     * LIKE, so ASCII letters match regardless of case, and any % or _ in the text act as
     * wildcards; for example, "inv" matches "Invoice 3".
     */
    @NonNull
    @Override
    public Single<List<ScanFileWithDetail>> searchByName(@Nullable final String query) {
        // The pattern is built in SQL as '%' || ? || '%'. A NULL argument makes the whole pattern
        // NULL, so a null query matches no row and the list comes out empty.
        final String _sql = "SELECT * FROM scan_file WHERE name LIKE '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null query is bound as SQL NULL, not as the text "null".
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // The bound text is fixed now; the query itself runs once per subscription.
        return androidx.room.RxRoom.createSingle(new Callable<List<ScanFileWithDetail>>() {
            @Override
            @NonNull
            public List<ScanFileWithDetail> call() throws Exception {
                // Opens the cursor on each run of the callable; it is closed in the finally block.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    // SELECT * on scan_file must return every named column, otherwise the Single
                    // fails.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileFolder");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
                    final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
                    final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndexOrThrow(_cursor, "includePadding");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    // Keys are the ids of the matched files only, so loadTags queries tags just
                    // for those.
                    final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _key = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<TagEntity>();
                                _collection.put(_key, _tmpRelation);
                            }
                        }
                    }
                    // Rewinds for the building pass.
                    _cursor.moveToPosition(-1);
                    // Fills the tag lists of the matched files before any item is built.
                    loadTags(_collection);
                    final List<ScanFileWithDetail> _result = new ArrayList<ScanFileWithDetail>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScanFileWithDetail _item;
                        final ScanFile _tmpScanFile;
                        // A row with all nine columns NULL still produces an item, with a null
                        // ScanFile.
                        if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfScanFileFolder) && _cursor.isNull(_cursorIndexOfCreateAt) && _cursor.isNull(_cursorIndexOfUpdateAt) && _cursor.isNull(_cursorIndexOfOrientation) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfIncludePadding) && _cursor.isNull(_cursorIndexOfParent)) {
                            _tmpScanFile = null;
                        } else {
                            _tmpScanFile = new ScanFile();
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpScanFile.setId(null);
                            } else {
                                _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                            }
                            _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                            _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                            _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                            _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                            _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                            // The page-size index goes through the converter, exactly as in get.
                            _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                            _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                            if (_cursor.isNull(_cursorIndexOfParent)) {
                                _tmpScanFile.setParent(null);
                            } else {
                                _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                            }
                        }
                        final ArrayList<TagEntity> _tmpTagTagEntities;
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            _tmpTagTagEntities = _collection.get(_tmpKey);
                        } else {
                            _tmpTagTagEntities = null;
                        }
                        // Files with no tag links get the map's empty list; a NULL id gets a new
                        // one.
                        if (_tmpTagTagEntities == null) {
                            _item = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), null, null, null);
                        } else {
                            _item = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, null, null, null);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the statement once the callable is collected, for the same reason as in
            // get.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same search as searchByName, but the Observable emits on subscription and again whenever
     * Room reports a change to scan_file, tag_table or ScanFileTagCrossRef, re-running the full
     * query and tag load each time.
     */
    @NonNull
    @Override
    public Observable<List<ScanFileWithDetail>> observeByName(
            @Nullable final String query) {
        final String _sql = "SELECT * FROM scan_file WHERE name LIKE '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // The junction and tag tables are observed because loadTags reads them, so adding or
        // removing a tag link re-emits even when no scan_file row changed. The false argument
        // means each re-run is not wrapped in a transaction.
        return androidx.room.RxRoom.createObservable(__db, false, new String[]{"ScanFileTagCrossRef",
                "tag_table",
                "scan_file"}, new Callable<List<ScanFileWithDetail>>() {
            @Override
            @NonNull
            public List<ScanFileWithDetail> call() throws Exception {
                // Each emission opens a new cursor over the current data.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileFolder");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
                    final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
                    final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndexOrThrow(_cursor, "includePadding");
                    // Column lookups are repeated on every emission rather than cached.
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    // A new map is built per emission, so lists from an earlier emission are never
                    // changed afterwards.
                    final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _key = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<TagEntity>();
                                _collection.put(_key, _tmpRelation);
                            }
                        }
                    }
                    // Rewind between the two passes.
                    _cursor.moveToPosition(-1);
                    // Tag lists are refilled from scratch on every emission.
                    loadTags(_collection);
                    final List<ScanFileWithDetail> _result = new ArrayList<ScanFileWithDetail>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScanFileWithDetail _item;
                        final ScanFile _tmpScanFile;
                        // Same all-NULL rule as the other fixed queries.
                        if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfScanFileFolder) && _cursor.isNull(_cursorIndexOfCreateAt) && _cursor.isNull(_cursorIndexOfUpdateAt) && _cursor.isNull(_cursorIndexOfOrientation) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfIncludePadding) && _cursor.isNull(_cursorIndexOfParent)) {
                            _tmpScanFile = null;
                        } else {
                            _tmpScanFile = new ScanFile();
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpScanFile.setId(null);
                            } else {
                                _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                            }
                            _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                            _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                            _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                            _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                            _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                            _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                            _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                            if (_cursor.isNull(_cursorIndexOfParent)) {
                                _tmpScanFile.setParent(null);
                            } else {
                                _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                            }
                        }
                        final ArrayList<TagEntity> _tmpTagTagEntities;
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            _tmpTagTagEntities = _collection.get(_tmpKey);
                        } else {
                            _tmpTagTagEntities = null;
                        }
                        // The tag list is never null in an emitted item.
                        if (_tmpTagTagEntities == null) {
                            _item = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), null, null, null);
                        } else {
                            _item = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, null, null, null);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement must outlive the first query, since it is re-run on every
            // invalidation; it returns to the pool only when the callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Searches on the calling thread within one parent: returns files whose name contains
     * textQuery and whose parent equals the given value, each with its tags.
     */
    @NonNull
    @Override
    public List<ScanFileWithDetail> searchInFolder(final long parent,
                                                   @Nullable final String textQuery) {
        // Both conditions must hold. A row with a NULL parent never matches, because parent = ? is
        // not true for NULL.
        final String _sql = "SELECT * FROM scan_file WHERE name LIKE '%' || ? || '%' AND parent = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null textQuery binds NULL, which makes the LIKE pattern NULL, so the method returns an
        // empty list regardless of parent.
        if (textQuery == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, textQuery);
        }
        // parent goes in slot 2, after the text pattern; for example, parent 5 with text "rec"
        // binds "rec" in slot 1 and 5 in slot 2.
        _argIndex = 2;
        _statement.bindLong(_argIndex, parent);
        // Blocking call, so Room checks first that it is not inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The cursor is read on this thread; nothing is deferred.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileFolder");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
            final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndexOrThrow(_cursor, "includePadding");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            // Keys are the matched ids in this folder only.
            final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<TagEntity>();
                        _collection.put(_key, _tmpRelation);
                    }
                }
            }
            // Rewind before the second pass.
            _cursor.moveToPosition(-1);
            // One tag query per 999 matched files, as in loadTags.
            loadTags(_collection);
            final List<ScanFileWithDetail> _result = new ArrayList<ScanFileWithDetail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ScanFileWithDetail _item;
                final ScanFile _tmpScanFile;
                // Same all-NULL rule as the other fixed queries.
                if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfScanFileFolder) && _cursor.isNull(_cursorIndexOfCreateAt) && _cursor.isNull(_cursorIndexOfUpdateAt) && _cursor.isNull(_cursorIndexOfOrientation) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfIncludePadding) && _cursor.isNull(_cursorIndexOfParent)) {
                    _tmpScanFile = null;
                } else {
                    _tmpScanFile = new ScanFile();
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpScanFile.setId(null);
                    } else {
                        _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                    }
                    _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                    _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                    _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                    _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                    _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                    _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                    _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                    if (_cursor.isNull(_cursorIndexOfParent)) {
                        _tmpScanFile.setParent(null);
                    } else {
                        _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                    }
                }
                final ArrayList<TagEntity> _tmpTagTagEntities;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    _tmpTagTagEntities = _collection.get(_tmpKey);
                } else {
                    _tmpTagTagEntities = null;
                }
                // An item always gets a non-null tag list.
                if (_tmpTagTagEntities == null) {
                    _item = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), null, null, null);
                } else {
                    _item = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, null, null, null);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first, then the statement is returned to the pool. Releasing
            // here is possible because nothing re-runs the statement after this method returns.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up several files by id on the calling thread, each with its tags. Ids with no row are
     * simply absent from the result, and result order follows the cursor, not the order of ids.
     */
    @NonNull
    @Override
    public List<ScanFileWithDetail> findByIds(@NonNull final List<Integer> ids) {
        // The SQL is built at call time because the number of placeholders depends on the list
        // size.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM scan_file WHERE id IN (");
        final int _inputSize = ids.size();
        // Appends one ? per id, separated by commas; for example, three ids give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // No fixed arguments come before the list, so the slot count equals the id count.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds ids in list order to slots 1 to n. A null element is bound as NULL, which no id
        // equals, so it adds no row.
        for (Integer _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                // Each Integer is unboxed and widened to long; for example, 7 is bound as 7L.
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Blocking call, so the suspending-transaction check comes first.
        __db.assertNotSuspendingTransaction();
        // A duplicated id in the input still returns its row once, since IN tests membership.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileFolder");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
            final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndexOrThrow(_cursor, "includePadding");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            // Map keyed by the ids actually returned, not by the input list.
            final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<TagEntity>();
                        _collection.put(_key, _tmpRelation);
                    }
                }
            }
            // Rewind before the building pass.
            _cursor.moveToPosition(-1);
            // Tags for all returned files are loaded together.
            loadTags(_collection);
            final List<ScanFileWithDetail> _result = new ArrayList<ScanFileWithDetail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ScanFileWithDetail _item_1;
                final ScanFile _tmpScanFile;
                // Same all-NULL rule as the other fixed queries.
                if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfScanFileFolder) && _cursor.isNull(_cursorIndexOfCreateAt) && _cursor.isNull(_cursorIndexOfUpdateAt) && _cursor.isNull(_cursorIndexOfOrientation) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfIncludePadding) && _cursor.isNull(_cursorIndexOfParent)) {
                    _tmpScanFile = null;
                } else {
                    _tmpScanFile = new ScanFile();
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpScanFile.setId(null);
                    } else {
                        _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                    }
                    _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                    _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                    _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                    _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                    _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                    _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                    _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                    if (_cursor.isNull(_cursorIndexOfParent)) {
                        _tmpScanFile.setParent(null);
                    } else {
                        _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                    }
                }
                final ArrayList<TagEntity> _tmpTagTagEntities;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    _tmpTagTagEntities = _collection.get(_tmpKey);
                } else {
                    _tmpTagTagEntities = null;
                }
                // An id without tag links keeps the empty list from the map.
                if (_tmpTagTagEntities == null) {
                    _item_1 = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), null, null, null);
                } else {
                    _item_1 = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, null, null, null);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed, then the statement is released, on every exit path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deferred form of findByIds. The IN list and its bindings are fixed now from the ids given,
     * so changing the list after this call does not change what is queried. The query runs on each
     * subscription.
     */
    @NonNull
    @Override
    public Single<List<ScanFileWithDetail>> observeByIds(
            @NonNull final List<Integer> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM scan_file WHERE id IN (");
        // The placeholder count is taken from the list size at this moment.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Values are bound immediately, before the Single exists; null elements are bound as NULL.
        for (Integer _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The callable reads through the statement bound above.
        return androidx.room.RxRoom.createSingle(new Callable<List<ScanFileWithDetail>>() {
            @Override
            @NonNull
            public List<ScanFileWithDetail> call() throws Exception {
                // A new cursor is opened for each subscription.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfScanFileFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileFolder");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
                    final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
                    final int _cursorIndexOfIncludePadding = CursorUtil.getColumnIndexOrThrow(_cursor, "includePadding");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    // Keys are the returned ids, collected before any tag is read.
                    final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _collection = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _key = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<TagEntity> _tmpRelation = _collection.get(_key);
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<TagEntity>();
                                _collection.put(_key, _tmpRelation);
                            }
                        }
                    }
                    // Rewind before the building pass.
                    _cursor.moveToPosition(-1);
                    // Tag lists are filled for every returned id.
                    loadTags(_collection);
                    final List<ScanFileWithDetail> _result = new ArrayList<ScanFileWithDetail>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScanFileWithDetail _item_1;
                        final ScanFile _tmpScanFile;
                        // Same all-NULL rule as the other fixed queries.
                        if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfScanFileFolder) && _cursor.isNull(_cursorIndexOfCreateAt) && _cursor.isNull(_cursorIndexOfUpdateAt) && _cursor.isNull(_cursorIndexOfOrientation) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfIncludePadding) && _cursor.isNull(_cursorIndexOfParent)) {
                            _tmpScanFile = null;
                        } else {
                            _tmpScanFile = new ScanFile();
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpScanFile.setId(null);
                            } else {
                                _tmpScanFile.setId(_cursor.getInt(_cursorIndexOfId));
                            }
                            _tmpScanFile.setName(_cursor.getString(_cursorIndexOfName));
                            _tmpScanFile.setScanFileFolder(_cursor.getString(_cursorIndexOfScanFileFolder));
                            _tmpScanFile.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                            _tmpScanFile.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                            _tmpScanFile.setOrientation(converter.intToOrientation(_tmp));
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPageSize);
                            _tmpScanFile.setPageSize(converter.indexToSize(_tmp_1));
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIncludePadding);
                            _tmpScanFile.setIncludePadding(_tmp_2 != 0);
                            if (_cursor.isNull(_cursorIndexOfParent)) {
                                _tmpScanFile.setParent(null);
                            } else {
                                _tmpScanFile.setParent(_cursor.getLong(_cursorIndexOfParent));
                            }
                        }
                        final ArrayList<TagEntity> _tmpTagTagEntities;
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            _tmpTagTagEntities = _collection.get(_tmpKey);
                        } else {
                            _tmpTagTagEntities = null;
                        }
                        // Items without links get an empty list, never null.
                        if (_tmpTagTagEntities == null) {
                            _item_1 = new ScanFileWithDetail(_tmpScanFile, new ArrayList<TagEntity>(), null, null, null);
                        } else {
                            _item_1 = new ScanFileWithDetail(_tmpScanFile, _tmpTagTagEntities, null, null, null);
                        }
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled statement once the callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Fills, in place, the tag lists already stored in _map. Keys are ScanFile ids, and each list
     * gets one TagEntity per ScanFileTagCrossRef row that links that id to a tag_table row. Keys
     * with no links keep their empty list.
     */
    private void loadTags(@NonNull final androidx.collection.LongSparseArray<ArrayList<TagEntity>> _map) {
        // An empty map means no row had a non-NULL id, so no tag query is issued.
        if (_map.isEmpty()) {
            return;
        }
        // Load in batches of 999 keys to stay under SQLite's bound-variable limit.
        if (_map.size() > 999) {
            // Batch maps hold the same list objects as _map, so filling a batch fills the caller's
            // lists directly.
            androidx.collection.LongSparseArray<ArrayList<TagEntity>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            // Worked case with 2,500 keys: after keys 0 to 998 the first batch of 999 is sent,
            // after 999 to 1997 the second, and the loop ends with 502 keys pending, which the
            // check below sends.
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // When the batch is full, it is loaded through the unbatched path, since its size
                // is at most 999.
                if (_tmpIndex == 999) {
                    loadTags(_tmpInnerMap);
                    // A fresh map for each batch, because the previous one has just been loaded.
                    _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<TagEntity>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the final partial batch; when the key count is an exact multiple of 999 the
            // counter is 0 here and nothing more is sent.
            if (_tmpIndex > 0) {
                loadTags(_tmpInnerMap);
            }
            // Returns so the unbatched query below does not also run over the full map.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Joins the junction table to tag_table on tagId and keeps links whose junction id is one
        // of the keys. The junction id is selected third so each tag row can be routed back to its
        // file.
        _stringBuilder.append("SELECT `tag_table`.`tagId` AS `tagId`,`tag_table`.`name` AS `name`,_junction.`id` FROM `ScanFileTagCrossRef` AS _junction INNER JOIN `tag_table` ON (_junction.`tagId` = `tag_table`.`tagId`) WHERE _junction.`id` IN (");
        final int _inputSize = _map.size();
        // One placeholder per key; with at most 999 keys on this path.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in the map's order; LongSparseArray keeps its keys sorted, so they are
        // bound in ascending order.
        for (int _i = 0; _i < _map.size(); _i++) {
            final long _item = _map.keyAt(_i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // _itemKeyIndex must be 2 (index of `_junction`.`id`).
            final int _itemKeyIndex = 2;
            // Tag columns are looked up by name and may be -1, so each TagEntity field below is
            // set only when its column exists.
            final int _cursorIndexOfTagId = CursorUtil.getColumnIndex(_cursor, "tagId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            while (_cursor.moveToNext()) {
                // Link rows with a NULL junction id are skipped.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // A key not in the map returns null and the row is skipped, so only lists held
                    // by the caller are changed.
                    final ArrayList<TagEntity> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        // A new TagEntity per link row; one tag linked to two files becomes two
                        // separate objects, one in each file's list.
                        final TagEntity _item_1 = new TagEntity();
                        if (_cursorIndexOfTagId != -1) {
                            if (_cursor.isNull(_cursorIndexOfTagId)) {
                                // tagId is nullable: NULL stays null, otherwise it is read as an
                                // int.
                                _item_1.setTagId(null);
                            } else {
                                _item_1.setTagId(_cursor.getInt(_cursorIndexOfTagId));
                            }
                        }
                        if (_cursorIndexOfName != -1) {
                            _item_1.setName(_cursor.getString(_cursorIndexOfName));
                        }
                        // Appends in cursor order; with no ORDER BY in the join, the order of tags
                        // within a list is whatever SQLite returns.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            // Only the cursor is closed here; the statement acquired above is not released in this
            // method.
            _cursor.close();
        }
    }
}
