package app.room.dao;

import android.database.Cursor;

import c4.a0_2;
import c4.d0_2;
import c4.i_2;
import c4.j_2;

import com.elrelin.camscanner.room.entities.Resolution;

import dg.k0_2;

import g4.b_2;
import g4.c_2;

import k4.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for the resolution table. Synchronous methods call b() first and run on the
 * caller's thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ResolutionDaoImpl implements ResolutionDao {
    public final a0_2 __db;

    public final j_2<Resolution> __insertionAdapterOfResolution;

    public final i_2<Resolution> __updateAdapterOfResolution;

    public ResolutionDaoImpl(a0_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfResolution = new j_2<Resolution>(__db) {
            @Override
            public String d() {
                // OR ABORT makes a conflicting insert fail with an error instead of replacing or
                // skipping the row.
                return "INSERT OR ABORT INTO `resolution` (`id`,`width`,`height`) VALUES (?,?,?)";
            }

            @Override
            public void g(h_2 statement, Resolution value) {
                if (value.getId() == null) {
                    statement.u1(1);
                } else {
                    statement.X0(1, value.getId());
                }
                // width and height are primitive ints, so they are always bound and never take the
                // null branch.
                statement.X0(2, value.getWidth());
                statement.X0(3, value.getHeight());
            }
        };
        this.__updateAdapterOfResolution = new i_2<Resolution>(__db) {
            @Override
            public String d() {
                // id is both set and matched, so binds 1 and 4 carry the same value and the row
                // keeps its key.
                return "UPDATE OR ABORT `resolution` SET `id` = ?,`width` = ?,`height` = ? WHERE `id` = ?";
            }

            @Override
            public void g(h_2 statement, Resolution value) {
                if (value.getId() == null) {
                    statement.u1(1);
                } else {
                    statement.X0(1, value.getId());
                }
                statement.X0(2, value.getWidth());
                statement.X0(3, value.getHeight());
                if (value.getId() == null) {
                    statement.u1(4);
                } else {
                    statement.X0(4, value.getId());
                }
            }
        };
    }

    @Override
    public int updateResolution(final Resolution data) {
        __db.b();
        __db.c();
        try {
            int _result = __updateAdapterOfResolution.h(data);
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public int updateResolutions(final List<Resolution> data) {
        __db.b();
        __db.c();
        try {
            // The whole list is applied between one c() and i() pair rather than one pair per row.
            int _result = __updateAdapterOfResolution.i(data);
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public Resolution getById(final int id) {
        final String _sql = "SELECT * FROM resolution WHERE id = ? LIMIT 1";
        final d0_2 _statement = d0_2.e(_sql, 1);
        int _argIndex = 1;
        // LIMIT 1 means at most one row is read, and no match returns null.
        _statement.X0(_argIndex, id);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfWidth = b_2.c(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.c(_cursor, "height");
            final Resolution _result;
            if (_cursor.moveToFirst()) {
                _result = new Resolution();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final int _tmpWidth;
                // Unlike id, width and height are read without a null check, as non-null ints.
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _result.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _result.setHeight(_tmpHeight);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, on both the normal and
            // exception paths.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Resolution> getAll() {
        final String _sql = "SELECT * FROM resolution";
        final d0_2 _statement = d0_2.e(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfWidth = b_2.c(_cursor, "width");
            final int _cursorIndexOfHeight = b_2.c(_cursor, "height");
            final List<Resolution> _result = new ArrayList<Resolution>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resolution _item;
                _item = new Resolution();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.setHeight(_tmpHeight);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public k0_2<List<Long>> insertResolutionsAsync(final List<Resolution> data) {
        return k0_2.i0(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.c();
                try {
                    // The whole list is inserted between a single c() and i() pair, and the list
                    // from p() is returned only after A().
                    final List<Long> _result = __insertionAdapterOfResolution.p(data);
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        });
    }
}
