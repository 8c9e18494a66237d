package app.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;

import c4.a0_2;
import c4.d0_2;
import c4.h0_2;
import c4.i_2;
import c4.j_2;

import com.elrelin.camscanner.room.entities.Folder;

import dg.k0_2;

import g4.b_2;
import g4.c_2;
import g4.g_2;

import k4.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-generated data access implementation for {@code folder_table}.
 */
public final class FolderDaoImpl2 implements FolderDao {
    public final a0_2 __db;

    /**
     * Binds through INSERT OR ABORT. Used by insertAll, insertOrReplace, rxInsertAll and rxInsert.
     */
    public final j_2<Folder> __insertionAdapterOfFolder;

    /**
     * Binds through INSERT OR REPLACE. Used only by insert.
     */
    public final j_2<Folder> __insertionAdapterOfFolder_1;

    /**
     * UPDATE OR ABORT keyed on id. Used by update and rxUpdate.
     */
    public final i_2<Folder> __updateAdapterOfFolder;

    /**
     * Single-id delete shared by deleteById and rxDeleteById. Its statement is taken with a() and
     * returned with f() on each use.
     */
    public final h0_2 __preparedStmtOfDeleteFolderById;

    public FolderDaoImpl2(a0_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfFolder = new j_2<Folder>(__db) {
            @Override
            public String d() {
                return "INSERT OR ABORT INTO `folder_table` (`id`,`name`,`createAt`,`updateAt`,`parent`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void g(final h_2 stmt, final Folder value) {
                // Bindings follow the column list in d(): id 1, name 2, createAt 3, updateAt 4,
                // parent 5. A null field binds SQL NULL instead of being skipped, so every slot is
                // always filled.
                if (value.getId() == null) {
                    stmt.u1(1);
                } else {
                    stmt.X0(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.u1(2);
                } else {
                    stmt.H0(2, value.getName());
                }
                if (value.getCreateAt() == null) {
                    stmt.u1(3);
                } else {
                    stmt.H0(3, value.getCreateAt());
                }
                if (value.getUpdateAt() == null) {
                    stmt.u1(4);
                } else {
                    stmt.H0(4, value.getUpdateAt());
                }
                if (value.getParent() == null) {
                    stmt.u1(5);
                } else {
                    stmt.X0(5, value.getParent());
                }
            }
        };
        this.__insertionAdapterOfFolder_1 = new j_2<Folder>(__db) {
            @Override
            public String d() {
                return "INSERT OR REPLACE INTO `folder_table` (`id`,`name`,`createAt`,`updateAt`,`parent`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void g(final h_2 stmt, final Folder value) {
                // These are the same five bindings as the OR ABORT adapter. Only the conflict
                // clause in d() differs.
                if (value.getId() == null) {
                    stmt.u1(1);
                } else {
                    stmt.X0(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.u1(2);
                } else {
                    stmt.H0(2, value.getName());
                }
                if (value.getCreateAt() == null) {
                    stmt.u1(3);
                } else {
                    stmt.H0(3, value.getCreateAt());
                }
                if (value.getUpdateAt() == null) {
                    stmt.u1(4);
                } else {
                    stmt.H0(4, value.getUpdateAt());
                }
                if (value.getParent() == null) {
                    stmt.u1(5);
                } else {
                    stmt.X0(5, value.getParent());
                }
            }
        };
        this.__updateAdapterOfFolder = new i_2<Folder>(__db) {
            @Override
            public String d() {
                // The six placeholders are filled in this order: five column values, then the id
                // again for the WHERE clause. The binder below must keep that order.
                return "UPDATE OR ABORT `folder_table` SET `id` = ?,`name` = ?,`createAt` = ?,`updateAt` = ?,`parent` = ? WHERE `id` = ?";
            }

            @Override
            public void g(final h_2 stmt, final Folder value) {
                if (value.getId() == null) {
                    stmt.u1(1);
                } else {
                    stmt.X0(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.u1(2);
                } else {
                    stmt.H0(2, value.getName());
                }
                if (value.getCreateAt() == null) {
                    stmt.u1(3);
                } else {
                    stmt.H0(3, value.getCreateAt());
                }
                if (value.getUpdateAt() == null) {
                    stmt.u1(4);
                } else {
                    stmt.H0(4, value.getUpdateAt());
                }
                if (value.getParent() == null) {
                    stmt.u1(5);
                } else {
                    stmt.X0(5, value.getParent());
                }
                // Slot 6 is the WHERE key and is bound from the same getId() as slot 1, so an
                // update never moves a row to a new id. A null id binds NULL here, and `id` = NULL
                // is never true, so no row is touched and the count is 0.
                if (value.getId() == null) {
                    stmt.u1(6);
                } else {
                    stmt.X0(6, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteFolderById = new h0_2(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM folder_table WHERE `id` = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final Folder folder) {
        __db.b();
        __db.c();
        try {
            // This goes through the INSERT OR REPLACE statement, so a folder whose id already
            // exists replaces that row instead of failing. It is the only caller of that adapter.
            final long _result = __insertionAdapterOfFolder_1.k(folder);
            // A() is reached only when the write returns normally. i() in finally runs on every
            // path, so an exception skips A() but still reaches i().
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public k0_2<List<Folder>> getFoldersByIds(final List<Long> ids) {
        final StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM folder_table WHERE id IN (");
        final int _inputSize = ids.size();
        final int _argStart = 1;
        g_2.a(_stringBuilder, _inputSize);
        // Results come back sorted by name, not in the order the ids were passed in.
        _stringBuilder.append(") ORDER BY name");
        final String _sql = _stringBuilder.toString();
        // One bound value per id. For ids [4, 9, 2] the count is 3, and the values go to slots 1,
        // 2 and 3 in list order.
        final int _argCount = 0 + _inputSize;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        int _argIndex = _argStart;
        // Ids are bound now, when the method is called, so later changes to the list are not seen
        // by the returned query. A null entry binds NULL, which never matches inside an IN list.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.u1(_argIndex);
            } else {
                _statement.X0(_argIndex, _item);
            }
            _argIndex ++;
        }
        return androidx.room.f_2.g(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfName = b_2.c(_cursor, "name");
                    final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
                    final int _cursorIndexOfParent = b_2.c(_cursor, "parent");
                    // The list is sized from the row count. No matching rows gives an empty list,
                    // never null.
                    final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Folder _item_1;
                        _item_1 = new Folder();
                        final Long _tmpId;
                        // id and parent are checked with isNull first, so a NULL column stays null
                        // instead of being read as a number. The three string columns are read
                        // directly.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item_1.setId(_tmpId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item_1.setName(_tmpName);
                        final String _tmpCreateAt;
                        _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                        _item_1.setCreateAt(_tmpCreateAt);
                        final String _tmpUpdateAt;
                        _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                        _item_1.setUpdateAt(_tmpUpdateAt);
                        final Long _tmpParent;
                        if (_cursor.isNull(_cursorIndexOfParent)) {
                            _tmpParent = null;
                        } else {
                            _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                        }
                        _item_1.setParent(_tmpParent);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The statement is bound once and reused on every run of this callable. It is
                // released only when the callable is finalized, not after each query.
                _statement.release();
            }
        });
    }

    @Override
    public int update(final Folder folder) {
        __db.b();
        __db.c();
        try {
            int _total = 0;
            _total += __updateAdapterOfFolder.h(folder);
            __db.A();
            return _total;
        } finally {
            __db.i();
        }
    }

    @Override
    public int deleteByIds(final List<Long> ids) {
        __db.b();
        final StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("DELETE FROM folder_table WHERE `id` IN (");
        final int _inputSize = ids.size();
        g_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final h_2 _stmt = __db.f(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.u1(_argIndex);
            } else {
                _stmt.X0(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The IN-list statement is built and bound before c(). An exception while building it
        // therefore never reaches the try block, and i() is not called for it.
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
    public k0_2<Folder> get(final long id) {
        // LIMIT 1 keeps at most one row, and only that first row is mapped.
        final String _sql = "SELECT * FROM folder_table WHERE id = ? LIMIT 1";
        final int _argCount = 1;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        int _argIndex = 1;
        _statement.X0(_argIndex, id);
        return androidx.room.f_2.g(new Callable<Folder>() {
            @Override
            public Folder call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfName = b_2.c(_cursor, "name");
                    final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
                    final int _cursorIndexOfParent = b_2.c(_cursor, "parent");
                    final Folder _result;
                    if (_cursor.moveToFirst()) {
                        _result = new Folder();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _result.setId(_tmpId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _result.setName(_tmpName);
                        final String _tmpCreateAt;
                        _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                        _result.setCreateAt(_tmpCreateAt);
                        final String _tmpUpdateAt;
                        _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                        _result.setUpdateAt(_tmpUpdateAt);
                        final Long _tmpParent;
                        if (_cursor.isNull(_cursorIndexOfParent)) {
                            _tmpParent = null;
                        } else {
                            _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                        }
                        _result.setParent(_tmpParent);
                    } else {
                        _result = null;
                    }
                    if (_result == null) {
                        // Unlike findById, which returns null for a missing row, this lookup
                        // throws when no folder has the id. Callers must handle the error path
                        // rather than a null value.
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.b());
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
    public List<Long> insertAll(final List<Folder> folders) {
        __db.b();
        __db.c();
        try {
            // All folders go through one call to p() between c() and i(). If any insert throws,
            // A() is skipped for the whole batch.
            final List<Long> _result = __insertionAdapterOfFolder.p(folders);
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public k0_2<List<Folder>> getAllFolders() {
        // There is no ORDER BY, so the row order is whatever SQLite returns and must not be relied
        // on.
        final String _sql = "SELECT * FROM folder_table";
        final int _argCount = 0;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        return androidx.room.f_2.g(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfName = b_2.c(_cursor, "name");
                    final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
                    final int _cursorIndexOfParent = b_2.c(_cursor, "parent");
                    final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Folder _item_1;
                        _item_1 = new Folder();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item_1.setId(_tmpId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item_1.setName(_tmpName);
                        final String _tmpCreateAt;
                        _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                        _item_1.setCreateAt(_tmpCreateAt);
                        final String _tmpUpdateAt;
                        _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                        _item_1.setUpdateAt(_tmpUpdateAt);
                        final Long _tmpParent;
                        if (_cursor.isNull(_cursorIndexOfParent)) {
                            _tmpParent = null;
                        } else {
                            _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                        }
                        _item_1.setParent(_tmpParent);
                        _result.add(_item_1);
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
     * Runs the query on the calling thread and returns a list that is already fully read, so the
     * cursor never outlives this call.
     */
    @Override
    public List<Folder> getByParent(final long parent) {
        final String _sql = "SELECT * FROM folder_table WHERE parent = ?";
        final int _argCount = 1;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        int _argIndex = 1;
        _statement.X0(_argIndex, parent);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfName = b_2.c(_cursor, "name");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfParent = b_2.c(_cursor, "parent");
            // An empty result gives an empty list, never null.
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item_1;
                _item_1 = new Folder();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _item_1.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _item_1.setUpdateAt(_tmpUpdateAt);
                final Long _tmpParent;
                if (_cursor.isNull(_cursorIndexOfParent)) {
                    _tmpParent = null;
                } else {
                    _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                }
                _item_1.setParent(_tmpParent);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the statement is released, on both normal return and
            // exception.
            _statement.release();
        }
    }

    @Override
    public int deleteById(final long id) {
        __db.b();
        final h_2 _stmt = __preparedStmtOfDeleteFolderById.a();
        int _argIndex = 1;
        _stmt.X0(_argIndex, id);
        __db.c();
        try {
            final int _result = _stmt.A();
            __db.A();
            return _result;
        } finally {
            __db.i();
            // The statement obtained from a() is handed back to f() after i(), on every path,
            // including a thrown exception from A().
            __preparedStmtOfDeleteFolderById.f(_stmt);
        }
    }

    @Override
    public long insertOrReplace(final Folder folder) {
        __db.b();
        __db.c();
        try {
            // This uses the INSERT OR ABORT adapter, not the OR REPLACE one that insert() uses, so
            // a folder whose id already exists makes the write throw rather than overwrite the
            // row.
            final long _result = __insertionAdapterOfFolder.k(folder);
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public List<Folder> findByParentAndName(final Long parent, final String name) {
        // UPPER on both sides makes the name match ignore letter case. SQLite's built-in UPPER
        // folds only ASCII letters, so names with other letters still compare case-sensitively.
        final String _sql = "SELECT * FROM folder_table WHERE `parent` = ? AND UPPER(`name`) = UPPER(?)";
        final int _argCount = 2;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        int _argIndex = 1;
        // A null parent binds NULL, and `parent` = NULL is never true in SQL, so this query never
        // returns folders whose parent column is NULL.
        if (parent == null) {
            _statement.u1(_argIndex);
        } else {
            _statement.X0(_argIndex, parent);
        }
        _argIndex = 2;
        if (name == null) {
            _statement.u1(_argIndex);
        } else {
            _statement.H0(_argIndex, name);
        }
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfName = b_2.c(_cursor, "name");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfParent = b_2.c(_cursor, "parent");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item_1;
                _item_1 = new Folder();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _item_1.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _item_1.setUpdateAt(_tmpUpdateAt);
                final Long _tmpParent;
                if (_cursor.isNull(_cursorIndexOfParent)) {
                    _tmpParent = null;
                } else {
                    _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                }
                _item_1.setParent(_tmpParent);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Folder findById(final long id) {
        final String _sql = "SELECT * FROM folder_table WHERE id = ? LIMIT 1";
        final int _argCount = 1;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        int _argIndex = 1;
        _statement.X0(_argIndex, id);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfName = b_2.c(_cursor, "name");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfParent = b_2.c(_cursor, "parent");
            final Folder _result;
            if (_cursor.moveToFirst()) {
                _result = new Folder();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _result.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _result.setUpdateAt(_tmpUpdateAt);
                final Long _tmpParent;
                if (_cursor.isNull(_cursorIndexOfParent)) {
                    _tmpParent = null;
                } else {
                    _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                }
                _result.setParent(_tmpParent);
            } else {
                _result = null;
            }
            // A missing id yields null here rather than an exception.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Folder> getAllFoldersSync() {
        final String _sql = "SELECT * FROM folder_table";
        final int _argCount = 0;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfName = b_2.c(_cursor, "name");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfParent = b_2.c(_cursor, "parent");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item_1;
                _item_1 = new Folder();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _item_1.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _item_1.setUpdateAt(_tmpUpdateAt);
                final Long _tmpParent;
                if (_cursor.isNull(_cursorIndexOfParent)) {
                    _tmpParent = null;
                } else {
                    _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                }
                _item_1.setParent(_tmpParent);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Folder> findFoldersByIds(final List<Long> ids) {
        final StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM folder_table WHERE id IN (");
        final int _inputSize = ids.size();
        final int _argStart = 1;
        g_2.a(_stringBuilder, _inputSize);
        // Sorted by name, like getFoldersByIds. Here the list is read on the calling thread before
        // returning.
        _stringBuilder.append(") ORDER BY name");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        int _argIndex = _argStart;
        for (Long _item : ids) {
            if (_item == null) {
                _statement.u1(_argIndex);
            } else {
                _statement.X0(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfName = b_2.c(_cursor, "name");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfParent = b_2.c(_cursor, "parent");
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Folder _item_1;
                _item_1 = new Folder();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _item_1.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _item_1.setUpdateAt(_tmpUpdateAt);
                final Long _tmpParent;
                if (_cursor.isNull(_cursorIndexOfParent)) {
                    _tmpParent = null;
                } else {
                    _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                }
                _item_1.setParent(_tmpParent);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public k0_2<List<Long>> rxInsertAll(final List<Folder> folders) {
        return k0_2.i0(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.c();
                try {
                    // The folders list is read when the callable runs, so changes made after
                    // rxInsertAll returns but before call() runs are written.
                    final List<Long> _result = __insertionAdapterOfFolder.p(folders);
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        });
    }

    @Override
    public k0_2<Integer> rxDeleteByIds(final List<Long> ids) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The SQL is built and bound inside call(), so the ids list is read when the
                // callable runs, not when this method is called. Changes made to the list in
                // between are included.
                final StringBuilder _stringBuilder = g_2.c();
                _stringBuilder.append("DELETE FROM folder_table WHERE `id` IN (");
                final int _inputSize = ids.size();
                g_2.a(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final h_2 _stmt = __db.f(_sql);
                int _argIndex = 1;
                for (Long _item : ids) {
                    if (_item == null) {
                        _stmt.u1(_argIndex);
                    } else {
                        _stmt.X0(_argIndex, _item);
                    }
                    _argIndex ++;
                }
                __db.c();
                try {
                    // The affected-row count from A() on the statement becomes the emitted value.
                    // It is 0 when none of the ids exist.
                    final Integer _result = _stmt.A();
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        });
    }

    @Override
    public k0_2<Integer> rxDeleteById(final long id) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final h_2 _stmt = __preparedStmtOfDeleteFolderById.a();
                int _argIndex = 1;
                _stmt.X0(_argIndex, id);
                __db.c();
                try {
                    final Integer _result = _stmt.A();
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                    // Same pairing as deleteById. Each run of call() takes its statement from a()
                    // and hands it back to f() in finally.
                    __preparedStmtOfDeleteFolderById.f(_stmt);
                }
            }
        });
    }

    @Override
    public k0_2<Long> rxInsert(final Folder folder) {
        return k0_2.i0(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.c();
                try {
                    // Like insertAll and insertOrReplace, this binds through the INSERT OR ABORT
                    // statement, so a duplicate id throws out of call() before A() is reached.
                    final Long _result = __insertionAdapterOfFolder.k(folder);
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        });
    }

    @Override
    public k0_2<Integer> rxUpdate(final Folder folder) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.c();
                try {
                    int _total = 0;
                    // The count for the single folder is added to 0. It is 0 when the id matches
                    // no row.
                    _total += __updateAdapterOfFolder.h(folder);
                    __db.A();
                    return _total;
                } finally {
                    __db.i();
                }
            }
        });
    }
}
