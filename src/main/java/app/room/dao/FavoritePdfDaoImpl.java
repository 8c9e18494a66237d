package app.room.dao;

import android.database.Cursor;

import c4.a0_2;
import c4.d0_2;
import c4.h0_2;
import c4.j_2;

import com.elrelin.camscanner.room.entities.FavoritePDF;

import dg.k0_2;
import dg.l_2;
import dg.s_2;

import g4.b_2;
import g4.c_2;
import g4.g_2;

import k4.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the favorite_pdf table with columns id, path and favoriteTime. insert, removeByPath,
 * removeById and the methods returning s_2 or l_2 put their database work inside a Callable passed
 * to k0_2, s_2 or androidx.room.f_2. findByPath and removeByPaths query directly in the method
 * body.
 */
public final class FavoritePdfDaoImpl implements FavoritePdfDao {
    public final a0_2	db;

    public final j_2<FavoritePDF>	insertionAdapter;

    public final h0_2	deleteByPathAdapter;

    public final h0_2	deleteByIdAdapter;

    public FavoritePdfDaoImpl(a0_2 db) {
        this.db = db;
        this.insertionAdapter = new j_2<FavoritePDF>(db) {
            @Override
            public String d() {
                // INSERT OR ABORT makes an insert whose id already exists fail with a constraint
                // error rather than replace the stored row. Parameters 1 to 3 follow the column
                // order id, path, favoriteTime, so g must bind in that same order.
                return "INSERT OR ABORT INTO `favorite_pdf` (`id`,`path`,`favoriteTime`) VALUES (?,?,?)";
            }

            @Override
            public void g(h_2 statement, FavoritePDF entity) {
                // Each null field goes to u1 instead of X0 or H0. Non-null ids use X0, and the two
                // strings use H0.
                if (entity.getId() == null) {
                    statement.u1(1);
                } else {
                    statement.X0(1, entity.getId());
                }
                if (entity.getPath() == null) {
                    statement.u1(2);
                } else {
                    statement.H0(2, entity.getPath());
                }
                if (entity.getFavoriteTime() == null) {
                    statement.u1(3);
                } else {
                    statement.H0(3, entity.getFavoriteTime());
                }
            }
        };
        this.deleteByPathAdapter = new h0_2(db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM favorite_pdf WHERE path = ?";
                return _query;
            }
        };
        this.deleteByIdAdapter = new h0_2(db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM favorite_pdf WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public k0_2<Long> insert(final FavoritePDF entity) {
        return k0_2.i0(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // A() runs only after k returns normally, and i() sits in finally, so the c/A/i
                // sequence is closed on both success and exception. The Long from k is returned
                // unchanged.
                db.c();
                try {
                    final Long _result = insertionAdapter.k(entity);
                    db.A();
                    return _result;
                } finally {
                    db.i();
                }
            }
        });
    }

    @Override
    public k0_2<Integer> removeByPath(final String path) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The statement comes from deleteByPathAdapter.a() and is handed back with f() in
                // finally, after i(), even when A() throws. removeById keeps the same order.
                final h_2 _stmt = deleteByPathAdapter.a();
                if (path == null) {
                    _stmt.u1(1);
                } else {
                    _stmt.H0(1, path);
                }
                db.c();
                try {
                    final Integer _result = _stmt.A();
                    db.A();
                    return _result;
                } finally {
                    db.i();
                    deleteByPathAdapter.f(_stmt);
                }
            }
        });
    }

    @Override
    public k0_2<Integer> removeById(final long id) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final h_2 _stmt = deleteByIdAdapter.a();
                _stmt.X0(1, id);
                db.c();
                try {
                    final Integer _result = _stmt.A();
                    db.A();
                    return _result;
                } finally {
                    db.i();
                    deleteByIdAdapter.f(_stmt);
                }
            }
        });
    }

    @Override
    public int removeByPaths(final List<String> value) {
        // The SQL is built on each call because the IN list needs one placeholder per element.
        // g_2.a gets value.size(), and the loop binds exactly that many arguments, starting at
        // index 1. For ["a", "b", null], placeholders 1 to 3 are bound with H0, H0 and u1.
        // Duplicate paths simply take extra placeholders.
        db.b();
        final StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("DELETE FROM favorite_pdf WHERE path IN (");
        final int _inputSize = value.size();
        g_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final h_2 _stmt = db.f(_sql);
        int _argIndex = 1;
        for (String _item : value) {
            if (_item == null) {
                _stmt.u1(_argIndex);
            } else {
                _stmt.H0(_argIndex, _item);
            }
            _argIndex++;
        }
        db.c();
        try {
            final int _result = _stmt.A();
            db.A();
            return _result;
        } finally {
            db.i();
        }
    }

    @Override
    public FavoritePDF findByPath(final String path) {
        // LIMIT 1 has no ORDER BY, so if several rows share a path, which one comes back is not
        // fixed. When no row matches, the result is null.
        final d0_2 _statement = d0_2.e("SELECT * FROM favorite_pdf WHERE path = ? LIMIT 1", 1);
        int _argIndex = 1;
        if (path == null) {
            _statement.u1(_argIndex);
        } else {
            _statement.H0(_argIndex, path);
        }
        db.b();
        final Cursor _cursor = c_2.d(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfPath = b_2.c(_cursor, "path");
            final int _cursorIndexOfFavoriteTime = b_2.c(_cursor, "favoriteTime");
            final FavoritePDF _result;
            if (_cursor.moveToFirst()) {
                _result = new FavoritePDF();
                final Long _tmpId;
                // Cursor.getLong has no way to report NULL, so id is checked with isNull first and
                // stays a null Long. path and favoriteTime come from getString without a check.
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
            // Cursor close and statement release both run in finally, on the null-result path as
            // well.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public s_2<FavoritePDF> findSingleByPath(final String path) {
        // The statement is bound once here and reused by every run of the Callable. It is released
        // only in finalize, while each run closes its own cursor. findSingleById and observeAll
        // follow the same pattern.
        final d0_2 _statement = d0_2.e("SELECT * FROM favorite_pdf WHERE path = ? LIMIT 1", 1);
        int _argIndex = 1;
        if (path == null) {
            _statement.u1(_argIndex);
        } else {
            _statement.H0(_argIndex, path);
        }
        return s_2.m0(new Callable<FavoritePDF>() {
            @Override
            public FavoritePDF call() throws Exception {
                final Cursor _cursor = c_2.d(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfPath = b_2.c(_cursor, "path");
                    final int _cursorIndexOfFavoriteTime = b_2.c(_cursor, "favoriteTime");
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

    @Override
    public s_2<FavoritePDF> findSingleById(final long id) {
        final d0_2 _statement = d0_2.e("SELECT * FROM favorite_pdf WHERE id = ? LIMIT 1", 1);
        int _argIndex = 1;
        _statement.X0(_argIndex, id);
        return s_2.m0(new Callable<FavoritePDF>() {
            @Override
            public FavoritePDF call() throws Exception {
                final Cursor _cursor = c_2.d(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfPath = b_2.c(_cursor, "path");
                    final int _cursorIndexOfFavoriteTime = b_2.c(_cursor, "favoriteTime");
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

    @Override
    public l_2<List<FavoritePDF>> observeAll() {
        final d0_2 _statement = d0_2.e("SELECT * FROM favorite_pdf", 0);
        // The table array names favorite_pdf, the only table this query reads.
        return androidx.room.f_2.a(db, false, new String[] {
                "favorite_pdf"
        }, new Callable<List<FavoritePDF>>() {
            @Override
            public List<FavoritePDF> call() throws Exception {
                final Cursor _cursor = c_2.d(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfPath = b_2.c(_cursor, "path");
                    final int _cursorIndexOfFavoriteTime = b_2.c(_cursor, "favoriteTime");
                    // The list is presized to the row count. An empty table gives an empty list,
                    // never null.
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

    public static a0_2 getDb(FavoritePdfDaoImpl dao) {
        return dao.db;
    }

    public static j_2 getInsertionAdapter(FavoritePdfDaoImpl dao) {
        return dao.insertionAdapter;
    }

    public static h0_2 getDeleteByPathAdapter(FavoritePdfDaoImpl dao) {
        return dao.deleteByPathAdapter;
    }

    public static h0_2 getDeleteByIdAdapter(FavoritePdfDaoImpl dao) {
        return dao.deleteByIdAdapter;
    }
}
