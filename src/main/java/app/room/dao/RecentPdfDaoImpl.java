/*
 * Maps RecentPDF objects to and from rows of the recent_pdf table through Room's adapters and
 * shared statements, all bound to the one database passed to the constructor. The constructor only
 * prepares an insert adapter and two reusable delete statements; the methods then use them.
 * deleteByPaths runs at once on the calling thread, while the Single-returning methods wrap the
 * same kind of work in Single.fromCallable, so nothing runs until a subscriber arrives.
 * getAllRecentPdfs returns a Flowable that re-reads the table, newest last_open_time first. Every
 * write runs inside a beginTransaction, setTransactionSuccessful, endTransaction bracket.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.room.RxRoom;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import com.elrelin.camscanner.room.entities.RecentPDF;

import io.reactivex.Single;
import io.reactivex.Flowable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for the recent_pdf table. Its async methods wrap their work in Single.i0 callables,
 * so nothing touches the database until that callable runs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentPdfDaoImpl implements PdfDao {
    // Database shared by the adapter and both shared statements; every query and transaction in
    // this class goes through it.
    public final RoomDatabase __db;

    // Builds and binds the insert used by insertAsync; it comes from the database given to the
    // constructor.
    public final EntityInsertionAdapter<RecentPDF> __insertionAdapterOfRecentPDF;

    // SharedSQLiteStatement hands out one reusable compiled statement, so each acquire() must be
    // matched by a release().
    public final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Only wires up the adapter and statements around the given database; no SQL runs here.
    public RecentPdfDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentPDF = new EntityInsertionAdapter<RecentPDF>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes on a unique key replace the stored one
                // instead of making the insert throw.
                return "INSERT OR REPLACE INTO `recent_pdf` (`id`,`path`,`last_open_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                                RecentPDF value) {
                // Bind indexes 1, 2 and 3 follow the column list id, path, last_open_time, and a
                // null field takes the bindNull branch.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                if (value.getLastOpenTime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.getLastOpenTime());
                }
            }
        };
        this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recent_pdf WHERE path = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recent_pdf";
                return _query;
            }
        };
    }

    @Override
    public int deleteByPaths(final List<String> paths) {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM recent_pdf WHERE path IN (");
        final int _inputSize = paths.size();
        // One placeholder per list entry: for ["a", "b"] the SQL becomes DELETE FROM recent_pdf
        // WHERE path IN (?,?), and an empty list gives IN (), which SQLite treats as matching no
        // row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL text changes with the list size, so it is compiled for each call rather than
        // taken from a shared statement.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Placeholders are 1-based and bound in list order. A null entry binds NULL, and since
        // NULL never compares equal it removes nothing.
        int _argIndex = 1;
        for (String path : paths) {
            if (path == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, path);
            }
            _argIndex++;
        }
        // setTransactionSuccessful() is reached only after _stmt.executeUpdateDelete() returns. If it throws, setTransactionSuccessful() is skipped, but endTransaction() in
        // finally still runs.
        __db.beginTransaction();
        try {
            // Yields the number of rows deleted, which becomes the method's result.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Flowable<List<RecentPDF>> getAllRecentPdfs() {
        // Sorting by last_open_time descending puts the most recently opened PDF first.
        final String _sql = "SELECT * FROM recent_pdf ORDER BY last_open_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Flowable reruns this callable and emits a fresh list each time Room reports
        // recent_pdf as changed. The same pooled query is reused on every rerun.
        return RxRoom.createFlowable(__db, false, new String[]{"recent_pdf"}, new Callable<List<RecentPDF>>() {
            @Override
            public List<RecentPDF> call() throws Exception {
                // Passing false and null means the cursor is not copied and the query cannot be
                // cancelled.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up once before the loop; a missing column throws
                    // here instead of giving bad reads.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfLastOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_time");
                    // Sized to the row count up front; an empty table yields an empty list, never
                    // null.
                    final List<RecentPDF> _result = new ArrayList<RecentPDF>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentPDF _item;
                        _item = new RecentPDF();
                        final Long _tmpId;
                        // The isNull check keeps a NULL id as null; getLong alone would turn it
                        // into 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpPath;
                        // No isNull check is needed for the String column, since getString already
                        // returns null for NULL.
                        _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        _item.setPath(_tmpPath);
                        final Long _tmpLastOpenTime;
                        if (_cursor.isNull(_cursorIndexOfLastOpenTime)) {
                            _tmpLastOpenTime = null;
                        } else {
                            _tmpLastOpenTime = _cursor.getLong(_cursorIndexOfLastOpenTime);
                        }
                        _item.setLastOpenTime(_tmpLastOpenTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query once this callable is garbage-collected
            @Override
            public void finalize() {
                // The pooled query can't be released after one call because the Flowable reuses
                // it, so it goes back to the pool here.
                _statement.release();
            }
        });
    }

    @Override
    public Single<Integer> deleteByPathAsync(final String path) {
        // The delete runs on each subscription, not when this method is called.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The statement taken from acquire() is handed back to release() in finally, whether or not
                // execution throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
                int _argIndex = 1;
                // A null path binds NULL, which "path = ?" never matches, so the result is 0.
                if (path == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, path);
                }
                __db.beginTransaction();
                try {
                    final int _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    // Done after endTransaction so the shared statement can be reused on the next
                    // call even when execution threw.
                    __preparedStmtOfDeleteByPath.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<Integer> deleteByPathsAsync(final List<String> paths) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Same IN-list construction as deleteByPaths, but built inside the callable and
                // without the suspending-transaction guard.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM recent_pdf WHERE path IN (");
                final int _inputSize = paths.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                int _argIndex = 1;
                for (String path : paths) {
                    if (path == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, path);
                    }
                    _argIndex++;
                }
                __db.beginTransaction();
                try {
                    final int _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<Integer> deleteAllAsync() {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // With no WHERE clause this removes every row, and the result is how many there
                // were.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    final int _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<Long> insertAsync(final RecentPDF recentPdf) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // The value from k() is returned only after setTransactionSuccessful() has run, inside the same
                    // beginTransaction()/endTransaction() bracket.
                    final long _result = __insertionAdapterOfRecentPDF.insertAndReturnId(recentPdf);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }
}
