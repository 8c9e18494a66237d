/*
 * Stores, looks up and deletes favorite PDF records, keyed either by file path or by numeric id.
 * The constructor builds one insertion adapter and two reusable delete statements on the shared
 * database, and insert, removeByPath and removeById borrow them instead of compiling their SQL on
 * each call. Every write runs inside its own begin, setTransactionSuccessful, end sequence, so a
 * thrown error rolls the change back. Reads come in three shapes: a blocking lookup that returns
 * null on a miss, Maybe lookups that complete empty on a miss, and a Flowable that emits the whole
 * table again whenever it changes.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import com.elrelin.camscanner.room.entities.FavoritePDF;

import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the favorite_pdf table with columns id, path and favoriteTime. insert, removeByPath,
 * removeById and the methods returning Maybe or Flowable put their database work inside a Callable passed
 * to Single, Maybe or RxRoom. findByPath and removeByPaths query directly in the method
 * body.
 */
public final class FavoritePdfDaoImpl implements FavoritePdfDao {
    /**
     * Database that every method runs against; it opens and closes the transaction around each
     * write and serves every cursor.
     */
    public final RoomDatabase	db;

    /**
     * Holds the compiled INSERT and the bind logic for one FavoritePDF; insert is its only user in
     * this class apart from the static accessor.
     */
    public final EntityInsertionAdapter<FavoritePDF>	insertionAdapter;

    /**
     * Reusable DELETE by path. acquire hands out the compiled statement, and release must follow,
     * as in removeByPath; without it, later callers get a freshly compiled copy instead of the
     * shared one.
     */
    public final SharedSQLiteStatement	deleteByPathAdapter;

    /**
     * Reusable DELETE by id, used by removeById under the same acquire and release rule.
     */
    public final SharedSQLiteStatement	deleteByIdAdapter;

    public FavoritePdfDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<FavoritePDF>(db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop this statement and throw, which
                // leaves insert's transaction unmarked, so it rolls back and the Single reports
                // the error.
                return "INSERT OR ABORT INTO `favorite_pdf` (`id`,`path`,`favoriteTime`) VALUES (?,?,?)";
            }

            // Placeholder indexes must follow the column order in createQuery: index 1 is id, 2 is
            // path and 3 is favoriteTime.
            @Override
            public void bind(SupportSQLiteStatement statement, FavoritePDF entity) {
                // Each null field goes to bindNull instead of bindLong or bindString. Non-null ids use bindLong, and the two
                // strings use bindString.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }
                if (entity.getFavoriteTime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFavoriteTime());
                }
            }
        };
        this.deleteByPathAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Its one placeholder is rebound by removeByPath on every call before the
                // statement executes.
                final String _query = "DELETE FROM favorite_pdf WHERE path = ?";
                return _query;
            }
        };
        this.deleteByIdAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM favorite_pdf WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Nothing touches the database until subscription. Single.fromCallable runs the callable once
     * per subscriber, so subscribing twice inserts the entity twice. The emitted value is the row
     * id returned by insertAndReturnId.
     */
    @Override
    public Single<Long> insert(final FavoritePDF entity) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // setTransactionSuccessful() runs only after k returns normally, and endTransaction() sits in finally, so the begin/setSuccessful/end
                // sequence is closed on both success and exception. The Long from k is returned
                // unchanged.
                db.beginTransaction();
                try {
                    // insertAndReturnId binds the entity through bind above, executes the INSERT
                    // and returns the row id SQLite assigned.
                    final Long _result = insertionAdapter.insertAndReturnId(entity);
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * Emits how many rows were deleted, 0 when nothing matched. A null path is bound as NULL, and
     * because path = NULL is never true in SQL, that call deletes nothing and emits 0.
     */
    @Override
    public Single<Integer> removeByPath(final String path) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The statement comes from deleteByPathAdapter.acquire() and is handed back with release() in
                // finally, after endTransaction(), even when setTransactionSuccessful() throws. removeById keeps the same order.
                final SupportSQLiteStatement _stmt = deleteByPathAdapter.acquire();
                // Binding happens before the transaction starts and overwrites whatever index 1
                // held, so the shared statement carries no value over from an earlier call.
                if (path == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, path);
                }
                db.beginTransaction();
                try {
                    // executeUpdateDelete returns the count of rows this DELETE changed, boxed to
                    // Integer for the Single.
                    final Integer _result = _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                    deleteByPathAdapter.release(_stmt);
                }
            }
        });
    }

    /**
     * Same flow as removeByPath, with the id bound through bindLong; the primitive parameter rules
     * out a null case. Emits the deleted row count, 0 when no row had that id.
     */
    @Override
    public Single<Integer> removeById(final long id) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteByIdAdapter.acquire();
                _stmt.bindLong(1, id);
                db.beginTransaction();
                try {
                    final Integer _result = _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                    deleteByIdAdapter.release(_stmt);
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and returns the total rows deleted across all
     * paths. A null list throws NullPointerException at value.size() before any SQL is built. An
     * empty list produces IN () with no placeholders, which SQLite accepts as matching no rows, so
     * 0 is returned.
     */
    @Override
    public int removeByPaths(final List<String> value) {
        // The SQL is built on each call because the IN list needs one placeholder per element.
        // StringUtil.appendPlaceholders gets value.size(), and the loop binds exactly that many arguments, starting at
        // index 1. For ["a", "b", null], placeholders 1 to 3 are bound with bindString, bindString and bindNull.
        // Duplicate paths simply take extra placeholders.
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM favorite_pdf WHERE path IN (");
        final int _inputSize = value.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // compileStatement builds a statement for this call alone, since the SQL text varies with
        // the list length and cannot come from a shared adapter.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : value) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The single DELETE runs in a transaction, so it either removes every matching path or, if
        // it throws, none of them.
        db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Blocking lookup on the caller's thread. Returns null when no row has this path, and also for
     * a null path, since path = NULL never matches. If several rows share the path, LIMIT 1 keeps
     * one of them, with no ORDER BY deciding which.
     */
    @Override
    public FavoritePDF findByPath(final String path) {
        // The query object comes from RoomSQLiteQuery's pool, sized for one argument; the finally
        // block hands it back with release().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_pdf WHERE path = ? LIMIT 1", 1);
        int _argIndex = 1;
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        db.assertNotSuspendingTransaction();
        // The query runs without a cancellation signal, and the false flag tells DBUtil not to
        // copy the cursor.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
            // schema mismatch fails before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteTime");
            final FavoritePDF _result;
            if (_cursor.moveToFirst()) {
                _result = new FavoritePDF();
                final Long _tmpId;
                // isNull is checked first because getLong returns a primitive and cannot express
                // NULL; without the check a NULL id would come back as a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpPath;
                // getString returns null for a NULL column, so path and favoriteTime need no
                // isNull check.
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _result.setPath(_tmpPath);
                final String _tmpFavoriteTime;
                _tmpFavoriteTime = _cursor.getString(_cursorIndexOfFavoriteTime);
                _result.setFavoriteTime(_tmpFavoriteTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query returns to the pool, on the found path, the
            // not-found path and on exceptions.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The path is bound once, here at call time, and every subscription reruns the same bound
     * query. Completes empty when no row matches, including for a null path.
     */
    @Override
    public Maybe<FavoritePDF> findSingleByPath(final String path) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_pdf WHERE path = ? LIMIT 1", 1);
        int _argIndex = 1;
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        // Maybe.fromCallable treats a null return as completion without a value, so the _result =
        // null branch becomes an empty Maybe instead of an error.
        return Maybe.fromCallable(new Callable<FavoritePDF>() {
            @Override
            public FavoritePDF call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteTime");
                    final FavoritePDF _result;
                    if (_cursor.moveToFirst()) {
                        _result = new FavoritePDF();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _result.setId(_tmpId);
                        final String _tmpPath;
                        _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        _result.setPath(_tmpPath);
                        final String _tmpFavoriteTime;
                        _tmpFavoriteTime = _cursor.getString(_cursorIndexOfFavoriteTime);
                        _result.setFavoriteTime(_tmpFavoriteTime);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Every subscription shares the bound query, so it cannot be released after one run;
            // it returns to the pool only when this Callable is finalized by the garbage
            // collector.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same shape as findSingleByPath, keyed by id through bindLong; an id with no row completes
     * the Maybe empty.
     */
    @Override
    public Maybe<FavoritePDF> findSingleById(final long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_pdf WHERE id = ? LIMIT 1", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return Maybe.fromCallable(new Callable<FavoritePDF>() {
            @Override
            public FavoritePDF call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteTime");
                    final FavoritePDF _result;
                    if (_cursor.moveToFirst()) {
                        _result = new FavoritePDF();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _result.setId(_tmpId);
                        final String _tmpPath;
                        _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        _result.setPath(_tmpPath);
                        final String _tmpFavoriteTime;
                        _tmpFavoriteTime = _cursor.getString(_cursorIndexOfFavoriteTime);
                        _result.setFavoriteTime(_tmpFavoriteTime);
                    } else {
                        _result = null;
                    }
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
     * Emits the full table as a list, then emits again after each change to favorite_pdf,
     * rerunning the query every time. An empty table emits an empty list, not nothing.
     */
    @Override
    public Flowable<List<FavoritePDF>> observeAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_pdf", 0);
        // The table array is what RxRoom watches for invalidation; the false argument says the
        // callable need not run inside a transaction.
        return RxRoom.createFlowable(db, false, new String[] {
                "favorite_pdf"
        }, new Callable<List<FavoritePDF>>() {
            @Override
            public List<FavoritePDF> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfFavoriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteTime");
                    // Capacity comes from getCount so the list need not grow. With no ORDER BY,
                    // element order is whatever SQLite returns.
                    final List<FavoritePDF> _result = new ArrayList<FavoritePDF>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FavoritePDF _item;
                        _item = new FavoritePDF();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpPath;
                        _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        _item.setPath(_tmpPath);
                        final String _tmpFavoriteTime;
                        _tmpFavoriteTime = _cursor.getString(_cursorIndexOfFavoriteTime);
                        _item.setFavoriteTime(_tmpFavoriteTime);
                        _result.add(_item);
                    }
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
     * These static accessors return an instance's fields so other code can reach its database and
     * its three statement holders; they add no behavior.
     */
    public static RoomDatabase getDb(FavoritePdfDaoImpl dao) {
        return dao.db;
    }

    public static EntityInsertionAdapter getInsertionAdapter(FavoritePdfDaoImpl dao) {
        return dao.insertionAdapter;
    }

    public static SharedSQLiteStatement getDeleteByPathAdapter(FavoritePdfDaoImpl dao) {
        return dao.deleteByPathAdapter;
    }

    public static SharedSQLiteStatement getDeleteByIdAdapter(FavoritePdfDaoImpl dao) {
        return dao.deleteByIdAdapter;
    }
}
