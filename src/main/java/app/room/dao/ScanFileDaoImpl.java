/*
 * Reads and writes rows of the scan_file table through Room, turning each row into a ScanFile
 * entity and back. The constructor prepares one insert adapter, delete and update adapters keyed
 * by id, and six shared statements. bindScanFile fills the nine columns for both insert and
 * update, and the cursor converter does the reverse. Every write runs inside a begin,
 * setTransactionSuccessful, end transaction, and the single-column writes go through executeById,
 * which binds the id last and hands the shared statement back. Methods returning Single do their
 * query or write only when subscribed; the others run on the calling thread.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elrelin.camscanner.room.entities.ScanFile;

import convert.ValueConverters;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-generated style implementation of ScanFileDao for {@code scan_file}. orientation and
 * pageSize go through ValueConverters both ways; includePadding is stored as 0 or 1.
 */
public final class ScanFileDaoImpl implements ScanFileDao {
    /**
     * The database that every query and transaction here goes through; the adapters and shared
     * statements below are all created against it.
     */
    public final RoomDatabase __db;

    /**
     * Writes all nine columns of one entity; insertAndReturnId gives back the new row's rowid,
     * which getScanFileByRowId can look up.
     */
    public final EntityInsertionAdapter<ScanFile> __insertionAdapterOfScanFile;

    /**
     * Matches on id alone, so the other fields of the ScanFile passed in play no part in which row
     * is deleted.
     */
    public final EntityDeletionOrUpdateAdapter<ScanFile> __deletionAdapterOfScanFile;

    /**
     * Rewrites every column of the row whose id matches, binding the id twice, once for SET and
     * once for WHERE.
     */
    public final EntityDeletionOrUpdateAdapter<ScanFile> __updateAdapterOfScanFile;

    /**
     * Each shared statement is compiled once and reused: acquire hands it out, and release, done
     * in executeById's finally block, must return it before the next caller can get it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public final SharedSQLiteStatement __preparedStmtOfRename;

    public final SharedSQLiteStatement __preparedStmtOfUpdateOrientation;

    public final SharedSQLiteStatement __preparedStmtOfUpdateSize;

    public final SharedSQLiteStatement __preparedStmtOfUpdateIncludePadding;

    public final SharedSQLiteStatement __preparedStmtOfUpdateTime;

    /**
     * One converter instance serves both directions, so the integers written for orientation and
     * page size are read back by the matching inverse calls.
     */
    public final ValueConverters __valueConverters = new ValueConverters();

    /**
     * Only builds the adapter and statement objects; no SQL runs until a DAO method is called.
     */
    public ScanFileDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfScanFile = new EntityInsertionAdapter<ScanFile>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT a constraint conflict makes the statement throw; the transaction
                // around the insert is then never marked successful and rolls back.
                return "INSERT OR ABORT INTO `scan_file` (`id`,`name`,`scanFileFolder`,`createAt`,`updateAt`,`orientation`,`pageSize`,`includePadding`,`parent`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScanFile value) {
                // Positions 1 to 9 follow the column list of the INSERT above.
                bindScanFile(stmt, value);
            }
        };
        this.__deletionAdapterOfScanFile = new EntityDeletionOrUpdateAdapter<ScanFile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `scan_file` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScanFile value) {
                // NULL never equals anything in SQL, so an entity with a null id deletes no row
                // and adds 0 to the total.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfScanFile = new EntityDeletionOrUpdateAdapter<ScanFile>(__db) {
            @Override
            public String createQuery() {
                // Nine column placeholders, then the id again for the WHERE clause.
                return "UPDATE OR ABORT `scan_file` SET `id` = ?,`name` = ?,`scanFileFolder` = ?,`createAt` = ?,`updateAt` = ?,`orientation` = ?,`pageSize` = ?,`includePadding` = ?,`parent` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScanFile value) {
                // Positions 1 to 9 fill the SET list; setting id to its own value leaves the key
                // unchanged.
                bindScanFile(stmt, value);
                if (value.getId() == null) {
                    // As with delete, a null id matches no row, so that entity counts 0.
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getId());
                }
            }
        };
        // Every shared statement ends with WHERE id = ?, so executeById binds the id last:
        // position 1 for this delete, position 2 for the five single-column updates.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM scan_file WHERE id = ?";
            }
        };
        this.__preparedStmtOfRename = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE scan_file SET name = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateOrientation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE scan_file SET orientation = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateSize = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE scan_file SET pageSize = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateIncludePadding = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE scan_file SET includePadding = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE scan_file SET updateAt = ? WHERE id = ?";
            }
        };
    }

    /**
     * Binds the nine columns in table order, positions 1 to 9; shared by insert and update.
     */
    private void bindScanFile(SupportSQLiteStatement stmt, ScanFile value) {
        // Nullable columns bind NULL explicitly because bindString and bindLong take non-null
        // values.
        if (value.getId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getName());
        }
        if (value.getScanFileFolder() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getScanFileFolder());
        }
        if (value.getCreateAt() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getCreateAt());
        }
        if (value.getUpdateAt() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getUpdateAt());
        }
        // Orientation and page size are stored as integers; the cursor converter reverses them
        // with intToOrientation and indexToSize.
        stmt.bindLong(6, __valueConverters.orientationToInt(value.getOrientation()));
        stmt.bindLong(7, __valueConverters.sizeToIndex(value.getPageSize()));
        // Stored as 1 or 0; reading treats any non-zero value as true.
        stmt.bindLong(8, value.getIncludePadding() ? 1 : 0);
        // A null parent stays NULL in the table, and reading gives null back rather than 0.
        if (value.getParent() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindLong(9, value.getParent());
        }
    }

    /**
     * Runs a prepared UPDATE/DELETE whose last placeholder is the scan file id, after the caller
     * bound the others; returns the number of rows changed.
     */
    private int executeById(final SharedSQLiteStatement prepared, final SupportSQLiteStatement _stmt,
                            final int idIndex, final int id) {
        // The caller has already bound the other placeholders; for example, rename binds the name
        // at 1, and the id goes at 2 here.
        _stmt.bindLong(idIndex, id);
        // The transaction makes the statement commit or roll back as a unit; if
        // executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
        // the change back.
        __db.beginTransaction();
        try {
            // Rows changed, which is 0 when no row has this id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Both steps run even when the update throws, so on every path the transaction is
            // closed and the shared statement returned.
            __db.endTransaction();
            prepared.release(_stmt);
        }
    }

    @Override
    public int count() {
        // COUNT(id) counts only rows whose id is not NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM scan_file", 0);
        __db.assertNotSuspendingTransaction();
        // Passing false leaves the cursor uncopied, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // An aggregate without GROUP BY yields exactly one row, so the 0 fallback only covers
            // an empty cursor.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            // The cursor is closed first, then the query object goes back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteById(final int id) {
        __db.assertNotSuspendingTransaction();
        // Runs on the calling thread; the id goes at position 1 and the result is the number of
        // rows removed.
        return executeById(__preparedStmtOfDeleteById, __preparedStmtOfDeleteById.acquire(), 1, id);
    }

    @Override
    public Single<Integer> deleteByIdAsync(final int id) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Same delete as deleteById, run when subscribed on whatever scheduler the
                // subscriber uses.
                return executeById(__preparedStmtOfDeleteById, __preparedStmtOfDeleteById.acquire(), 1, id);
            }
        });
    }

    /**
     * Fails with EmptyResultSetException when no row has this id.
     */
    @Override
    public Single<ScanFile> get(final int id) {
        // Acquired and bound when get is called, but queried only on subscription, so every
        // subscription reruns the same bound query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM scan_file WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, id);
        return RxRoom.createSingle(new Callable<ScanFile>() {
            @Override
            public ScanFile call() throws Exception {
                final ScanFile _result = queryFirst(_statement);
                if (_result == null) {
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                }
                return _result;
            }

            @Override
            protected void finalize() {
                // Releasing here rather than in call keeps the bound statement usable for every
                // subscription; it returns to the pool once the callable is collected.
                _statement.release();
            }
        });
    }

    @Override
    public ScanFile getScanFile(final int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM scan_file WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        try {
            // Returns null rather than failing when no row matches, unlike get.
            return queryFirst(_statement);
        } finally {
            _statement.release();
        }
    }

    @Override
    public ScanFile getScanFileByRowId(final long rowId) {
        // rowid is the value insert and insertSync return, so a freshly inserted row can be read
        // back with it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM scan_file WHERE rowid = ? LIMIT 1", 1);
        _statement.bindLong(1, rowId);
        __db.assertNotSuspendingTransaction();
        try {
            return queryFirst(_statement);
        } finally {
            _statement.release();
        }
    }

    @Override
    public List<ScanFile> getScanFiles(final List<Integer> ids) {
        // Rows come back in no order the query promises; an id with no row is simply absent, and
        // an id listed twice still yields its row once.
        final RoomSQLiteQuery _statement = acquireByIds(ids);
        __db.assertNotSuspendingTransaction();
        try {
            return queryList(_statement);
        } finally {
            _statement.release();
        }
    }

    @Override
    public Single<List<ScanFile>> getScanFilesAsync(final List<Integer> ids) {
        // As in get, the statement is built and bound now, queried on each subscription, and
        // released only in finalize.
        final RoomSQLiteQuery _statement = acquireByIds(ids);
        return RxRoom.createSingle(new Callable<List<ScanFile>>() {
            @Override
            public List<ScanFile> call() throws Exception {
                return queryList(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<Long> insert(final ScanFile scanFile) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Runs when subscribed; the Long is the new rowid, and on failure the error
                // reaches the subscriber after the rollback.
                __db.beginTransaction();
                try {
                    final long _result = __insertionAdapterOfScanFile.insertAndReturnId(scanFile);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public long insertSync(final ScanFile scanFile) {
        // Blocking counterpart of insert, run on the calling thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfScanFile.insertAndReturnId(scanFile);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the given rows by id (see ScanFileDao.deleteAll).
     */
    @Override
    public Single<Integer> deleteAll(final List<ScanFile> scanFiles) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // handleMultiple runs the DELETE once per entity and sums the changed rows; an
                    // empty list gives 0, and a failure part way rolls back the earlier deletes.
                    final int _total = __deletionAdapterOfScanFile.handleMultiple(scanFiles);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<Integer> updateAll(final List<ScanFile> scanFiles) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // Each entity's row is rewritten by its id, and an entity whose id matches no
                    // row adds 0 to the total.
                    final int _total = __updateAdapterOfScanFile.handleMultiple(scanFiles);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<Integer> update(final ScanFile scanFile) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // The result is the number of rows whose id matched this entity's id.
                    final int _total = __updateAdapterOfScanFile.handle(scanFile);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<Integer> rename(final int id, final String name) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Acquired inside call, so the shared statement is held only while the Single
                // runs.
                final SupportSQLiteStatement _stmt = __preparedStmtOfRename.acquire();
                // A null name stores NULL.
                if (name == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, name);
                }
                return executeById(__preparedStmtOfRename, _stmt, 2, id);
            }
        });
    }

    @Override
    public Single<Integer> updateOrientation(final int id, final int orientation) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrientation.acquire();
                // The int is stored as passed, not through ValueConverters, so it must use the
                // encoding intToOrientation reads back.
                _stmt.bindLong(1, orientation);
                return executeById(__preparedStmtOfUpdateOrientation, _stmt, 2, id);
            }
        });
    }

    @Override
    public Single<Integer> updateSize(final int id, final int size) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSize.acquire();
                // Stored as passed; the cursor converter reads it through indexToSize, so it must
                // be a value that call accepts.
                _stmt.bindLong(1, size);
                return executeById(__preparedStmtOfUpdateSize, _stmt, 2, id);
            }
        });
    }

    @Override
    public Single<Integer> updateIncludePadding(final int id, final boolean includePadding) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIncludePadding.acquire();
                // Same 1 or 0 encoding that bindScanFile writes.
                _stmt.bindLong(1, includePadding ? 1 : 0);
                return executeById(__preparedStmtOfUpdateIncludePadding, _stmt, 2, id);
            }
        });
    }

    @Override
    public int updateTime(final int id, final String updateAt) {
        // Runs on the calling thread, unlike the other single-column updates, which return Single.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTime.acquire();
        // A null value clears updateAt.
        if (updateAt == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, updateAt);
        }
        return executeById(__preparedStmtOfUpdateTime, _stmt, 2, id);
    }

    /**
     * Builds "SELECT * FROM scan_file WHERE id IN (?,...)" with one placeholder per id.
     */
    private RoomSQLiteQuery acquireByIds(final List<Integer> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM scan_file WHERE id IN (");
        // For example, ids [4, 7, 9] gives IN (?,?,?) with 4, 7 and 9 bound at positions 1, 2 and
        // 3.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null entry binds NULL, which matches no id.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        return _statement;
    }

    /**
     * Reads only the first row, which the LIMIT 1 queries make the only one, and returns null on
     * an empty result; the caller keeps ownership of the statement and releases it.
     */
    private ScanFile queryFirst(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? __entityCursorConverter_comElrelinCamscannerRoomEntitiesScanFile(_cursor) : null;
        } finally {
            _cursor.close();
        }
    }

    private List<ScanFile> queryList(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized to the row count up front so the list doesn't grow while filling.
            final List<ScanFile> _result = new ArrayList<ScanFile>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_comElrelinCamscannerRoomEntitiesScanFile(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Finds each column by name, so the mapping doesn't depend on the column order of SELECT *;
     * getColumnIndexOrThrow fails if a column is missing.
     */
    private ScanFile __entityCursorConverter_comElrelinCamscannerRoomEntitiesScanFile(final Cursor cursor) {
        final ScanFile _entity = new ScanFile();
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        // id and parent check isNull because getInt and getLong would read NULL as 0; the string
        // columns come back as null directly.
        _entity.setId(cursor.isNull(_cursorIndexOfId) ? null : cursor.getInt(_cursorIndexOfId));
        _entity.setName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")));
        _entity.setScanFileFolder(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "scanFileFolder")));
        _entity.setCreateAt(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "createAt")));
        _entity.setUpdateAt(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "updateAt")));
        _entity.setOrientation(__valueConverters.intToOrientation(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "orientation"))));
        _entity.setPageSize(__valueConverters.indexToSize(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "pageSize"))));
        // Any non-zero value reads as true, matching the 1 or 0 written by bindScanFile and
        // updateIncludePadding.
        _entity.setIncludePadding(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "includePadding")) != 0);
        final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(cursor, "parent");
        _entity.setParent(cursor.isNull(_cursorIndexOfParent) ? null : cursor.getLong(_cursorIndexOfParent));
        return _entity;
    }
}
