package app.room.dao;

import android.database.Cursor;

import androidx.room.f_2;

import c4.a0_2;
import c4.d0_2;
import c4.h0_2;
import c4.j_2;

import com.elrelin.camscanner.room.entities.RecentPDF;

import dg.k0_2;
import dg.l_2;

import g4.b_2;
import g4.c_2;
import g4.g_2;

import k4.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for the recent_pdf table. Its async methods wrap their work in k0_2.i0 callables,
 * so nothing touches the database until that callable runs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentPdfDaoImpl implements RecentPdfDao {
    public final a0_2 __db;

    public final j_2<RecentPDF> __insertionAdapterOfRecentPDF;

    public final h0_2 __preparedStmtOfDeleteByPath;

    public final h0_2 __preparedStmtOfDeleteAll;

    public RecentPdfDaoImpl(a0_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentPDF = new j_2<RecentPDF>(__db) {
            @Override
            public String d() {
                // INSERT OR REPLACE makes a row that collides with an existing key replace that
                // row instead of failing the insert.
                return "INSERT OR REPLACE INTO `recent_pdf` (`id`,`path`,`last_open_time`) VALUES (?,?,?)";
            }

            @Override
            public void g(h_2 statement,
                                RecentPDF value) {
                // Bind indexes 1, 2 and 3 follow the column list id, path, last_open_time, and a
                // null field takes the u1 branch.
                if (value.getId() == null) {
                    statement.u1(1);
                } else {
                    statement.X0(1, value.getId());
                }
                if (value.getPath() == null) {
                    statement.u1(2);
                } else {
                    statement.H0(2, value.getPath());
                }
                if (value.getLastOpenTime() == null) {
                    statement.u1(3);
                } else {
                    statement.X0(3, value.getLastOpenTime());
                }
            }
        };
        this.__preparedStmtOfDeleteByPath = new h0_2(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM recent_pdf WHERE path = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new h0_2(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM recent_pdf";
                return _query;
            }
        };
    }

    @Override
    public int deleteByPaths(final List<String> paths) {
        __db.b();
        final StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("DELETE FROM recent_pdf WHERE path IN (");
        // The loop below binds indexes 1 through paths.size(). For example, three paths bind 1, 2
        // and 3, so the placeholder count written here must equal the list size.
        final int _inputSize = paths.size();
        g_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final h_2 _stmt = __db.f(_sql);
        int _argIndex = 1;
        for (String path : paths) {
            if (path == null) {
                _stmt.u1(_argIndex);
            } else {
                _stmt.H0(_argIndex, path);
            }
            _argIndex++;
        }
        // A() is reached only after _stmt.A() returns. If it throws, A() is skipped, but i() in
        // finally still runs.
        __db.c();
        try {
            final int _result = _stmt.A();
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public l_2<List<RecentPDF>> getAllRecentPdfs() {
        // DESC puts the most recently opened file first, and SQLite sorts NULL last_open_time rows
        // last here.
        final String _sql = "SELECT * FROM recent_pdf ORDER BY last_open_time DESC";
        final d0_2 _statement = d0_2.e(_sql, 0);
        return f_2.a(__db, false, new String[]{"recent_pdf"}, new Callable<List<RecentPDF>>() {
            @Override
            public List<RecentPDF> call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfPath = b_2.c(_cursor, "path");
                    final int _cursorIndexOfLastOpenTime = b_2.c(_cursor, "last_open_time");
                    // The list is presized from the row count, and an empty table yields an empty
                    // list, not null.
                    final List<RecentPDF> _result = new ArrayList<RecentPDF>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentPDF _item;
                        _item = new RecentPDF();
                        final Long _tmpId;
                        // id and last_open_time are nullable Longs, so SQL NULL stays null instead
                        // of becoming 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpPath;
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
                _statement.release();
            }
        });
    }

    @Override
    public k0_2<Integer> deleteByPathAsync(final String path) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The statement taken from a() is handed back to f() in finally, whether or not
                // execution throws.
                final h_2 _stmt = __preparedStmtOfDeleteByPath.a();
                int _argIndex = 1;
                if (path == null) {
                    _stmt.u1(_argIndex);
                } else {
                    _stmt.H0(_argIndex, path);
                }
                __db.c();
                try {
                    final int _result = _stmt.A();
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                    __preparedStmtOfDeleteByPath.f(_stmt);
                }
            }
        });
    }

    @Override
    public k0_2<Integer> deleteByPathsAsync(final List<String> paths) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The SQL is built inside call(), so the list's contents at execution time are
                // used, not those when this method was invoked.
                final StringBuilder _stringBuilder = g_2.c();
                _stringBuilder.append("DELETE FROM recent_pdf WHERE path IN (");
                final int _inputSize = paths.size();
                g_2.a(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final h_2 _stmt = __db.f(_sql);
                int _argIndex = 1;
                for (String path : paths) {
                    if (path == null) {
                        _stmt.u1(_argIndex);
                    } else {
                        _stmt.H0(_argIndex, path);
                    }
                    _argIndex++;
                }
                __db.c();
                try {
                    final int _result = _stmt.A();
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        });
    }

    @Override
    public k0_2<Integer> deleteAllAsync() {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The statement takes no arguments and removes every row, and the deleted-row
                // count is returned.
                final h_2 _stmt = __preparedStmtOfDeleteAll.a();
                __db.c();
                try {
                    final int _result = _stmt.A();
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                    __preparedStmtOfDeleteAll.f(_stmt);
                }
            }
        });
    }

    @Override
    public k0_2<Long> insertAsync(final RecentPDF recentPdf) {
        return k0_2.i0(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.c();
                try {
                    // The value from k() is returned only after A() has run, inside the same
                    // c()/i() bracket.
                    final long _result = __insertionAdapterOfRecentPDF.k(recentPdf);
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        });
    }
}
