/*
 * Maps Folder objects to and from rows of folder_table in a Room database, with blocking calls and
 * some RxJava Single variants. Every write runs between beginTransaction() and endTransaction() on
 * the shared database and goes through one of three entity adapters or a compiled DELETE
 * statement, all built once in the constructor. Reads bind their arguments to a RoomSQLiteQuery,
 * open a cursor, resolve the five column positions once, and copy each row into a new Folder,
 * turning a NULL id or parent into null. Blocking reads release their query in finally. Single
 * reads bind when the method is called, run the query on each subscription and release it from
 * finalize().
 */
package app.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import com.elrelin.camscanner.room.entities.Folder;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-generated data access implementation for {@code folder_table}.
 */
public final class FolderDaoImpl2 implements FolderDao {
    /**
     * Database that every method reads from and writes to. The adapters and the shared delete
     * statement built in the constructor are all tied to it, and its begin and end transaction
     * calls bracket each write in this class.
     */
    public final RoomDatabase __db;

    /**
     * Binds through INSERT OR ABORT. Used by insertAll, rxInsertAll and rxInsert.
     */
    public final EntityInsertionAdapter<Folder> __insertionAdapterOfFolder;

    /**
     * Binds through INSERT OR REPLACE. Used by insert and insertOrReplace.
     */
    public final EntityInsertionAdapter<Folder> __insertionAdapterOfFolder_1;

    /**
     * Binds all five columns as the SET list and then the id again for the WHERE clause, so a
     * Folder is matched by its own id. Used by update and rxUpdate.
     */
    public final EntityDeletionOrUpdateAdapter<Folder> __updateAdapterOfFolder;

    /**
     * Single-id delete shared by deleteById and rxDeleteById. Its statement is taken with acquire() and
     * returned with release() on each use.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteFolderById;

    /**
     * Builds the three entity adapters and the shared delete statement once, against the given
     * database. The methods below only reuse them. The column list in each createQuery() fixes the
     * slot order that its bind() must follow.
     */
    public FolderDaoImpl2(RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter with the OR ABORT conflict clause. When the row breaks a uniqueness or
        // other constraint, SQLite fails the statement and leaves the existing row untouched, so
        // the call throws instead of overwriting.
        this.__insertionAdapterOfFolder = new EntityInsertionAdapter<Folder>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `folder_table` (`id`,`name`,`createAt`,`updateAt`,`parent`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Folder value) {
                // Bindings follow the column list in createQuery(): id 1, name 2, createAt 3, updateAt 4,
                // parent 5. A null field binds SQL NULL instead of being skipped, so every slot is
                // always filled.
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
                if (value.getCreateAt() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCreateAt());
                }
                if (value.getUpdateAt() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUpdateAt());
                }
                if (value.getParent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getParent());
                }
            }
        };
        // OR REPLACE variant. On a uniqueness conflict SQLite deletes the conflicting row and then
        // inserts this one, so a write that the OR ABORT adapter would reject succeeds here.
        this.__insertionAdapterOfFolder_1 = new EntityInsertionAdapter<Folder>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `folder_table` (`id`,`name`,`createAt`,`updateAt`,`parent`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Folder value) {
                // These are the same five bindings as the OR ABORT adapter. Only the conflict
                // clause in createQuery() differs.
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
                if (value.getCreateAt() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCreateAt());
                }
                if (value.getUpdateAt() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUpdateAt());
                }
                if (value.getParent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getParent());
                }
            }
        };
        this.__updateAdapterOfFolder = new EntityDeletionOrUpdateAdapter<Folder>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `folder_table` SET `id` = ?,`name` = ?,`createAt` = ?,`updateAt` = ?,`parent` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Folder value) {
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
                if (value.getCreateAt() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCreateAt());
                }
                if (value.getUpdateAt() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUpdateAt());
                }
                if (value.getParent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getParent());
                }
                // Slot 6 repeats the id for the WHERE clause, while SET rewrites id with the same
                // value. With a null id, slot 6 binds NULL. Because id = NULL is never true in
                // SQL, no row matches and handle() reports 0.
                if (value.getId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getId());
                }
            }
        };
        // DELETE with a single id slot. deleteById and rxDeleteById bind slot 1 on each use before
        // executing, so the id from an earlier call is overwritten rather than reused.
        this.__preparedStmtOfDeleteFolderById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM folder_table WHERE `id` = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the rowid that the adapter reports for the written row. The whole write runs in one
     * transaction opened and closed here.
     */
    @Override
    public long insert(final Folder folder) {
        // Room checks that the caller is not inside a suspending transaction before this blocking
        // one opens, and it throws if the caller is.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // This goes through the INSERT OR REPLACE statement, so a folder whose id already
            // exists replaces that row instead of failing. insertOrReplace uses the same adapter.
            final long _result = __insertionAdapterOfFolder_1.insertAndReturnId(folder);
            // setTransactionSuccessful() is reached only when the write returns normally. endTransaction() in finally runs on every
            // path, so an exception skips setTransactionSuccessful() but still reaches endTransaction().
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Builds the IN list with one placeholder per id, so the SQL text depends on the list size.
     * For ids [4, null, 9] the SQL is SELECT * FROM folder_table WHERE id IN (?,?,?) ORDER BY
     * name, with 4, NULL and 9 bound at slots 1, 2 and 3. The NULL entry matches no row because id
     * = NULL is never true, so at most the rows for 4 and 9 come back, sorted by name.
     */
    @Override
    public Single<List<Folder>> getFoldersByIds(final List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM folder_table WHERE id IN (");
        final int _inputSize = ids.size();
        final int _argStart = 1;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY name");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the number of ids, and it sizes the acquired query so that
        // slots 1 to _inputSize exist for the loop below.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = _argStart;
        // The ids are bound now, when the Single is built, and not at subscription. A later change
        // to the caller's list therefore does not reach the query.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // RxRoom.createSingle runs call() on each subscription against the same bound query. An
        // empty result is emitted as an empty list, not as an error.
        return RxRoom.createSingle(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                // The cursor is not copied into memory first (false), and no cancellation signal
                // is passed (null).
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop, so each row is
                    // read by index. The lookup throws if a column is missing from the SELECT *
                    // result.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    // The list is pre-sized to the cursor's row count, so adding each Folder does
                    // not grow it again.
                    final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Folder _item_1;
                        _item_1 = new Folder();
                        final Long _tmpId;
                        // isNull is checked first so that a NULL id becomes a null Long rather
                        // than a number read from an empty column. Parent is handled the same way
                        // below.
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

            // The query is handed back to Room for reuse only when this callable is finalized.
            // Until then it stays bound and serves every subscription.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the number of rows changed, as counted by handle(). The count is 0 when no row has
     * the folder's id. _total starts at 0 and takes that count within one transaction.
     */
    @Override
    public int update(final Folder folder) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfFolder.handle(folder);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Compiles a fresh statement on each call because the placeholder count follows ids.size().
     * For ids [2, 5] the SQL is DELETE FROM folder_table WHERE `id` IN (?,?). The return value
     * counts only the rows actually removed, so an id with no row adds nothing and a null entry
     * matches nothing.
     */
    @Override
    public int deleteByIds(final List<Long> ids) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM folder_table WHERE `id` IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The IN-list statement is built and bound before beginTransaction(). An exception while building it
        // therefore never reaches the try block, and endTransaction() is not called for it.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows the DELETE removed, which becomes the
            // method's result once the transaction is marked successful.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Unlike findById, which returns null for a missing id, this Single fails. An empty cursor
     * leaves _result null, and the EmptyResultSetException built below carries the query's SQL
     * text.
     */
    @Override
    public Single<Folder> get(final long id) {
        final String _sql = "SELECT * FROM folder_table WHERE id = ? LIMIT 1";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return RxRoom.createSingle(new Callable<Folder>() {
            @Override
            public Folder call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
                    final Folder _result;
                    // LIMIT 1 caps the result at one row, so one moveToFirst() decides the case.
                    // It returns false on an empty result, which takes the else branch.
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
                    // The error goes to the subscriber's onError, so a missing id arrives as a
                    // failure rather than as an emitted value.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
     * Returns one rowid per folder, in input order. For folders [a, b] the result holds a's rowid
     * and then b's. An empty input yields an empty list.
     */
    @Override
    public List<Long> insertAll(final List<Folder> folders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All folders go through one call to insertAndReturnIdsList() between beginTransaction() and endTransaction(). If any insert throws,
            // setTransactionSuccessful() is skipped for the whole batch.
            final List<Long> _result = __insertionAdapterOfFolder.insertAndReturnIdsList(folders);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite returns them. The Single emits
     * an empty list for an empty table.
     */
    @Override
    public Single<List<Folder>> getAllFolders() {
        final String _sql = "SELECT * FROM folder_table";
        final int _argCount = 0;
        // With zero arguments, the acquired query only carries the SQL text through DBUtil.query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        return RxRoom.createSingle(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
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
     * Returns the children of one parent id, on the caller's thread. A primitive long is always
     * bound, so rows whose parent is NULL never match: parent = ? is not true for NULL with any
     * number.
     */
    @Override
    public List<Folder> getByParent(final long parent) {
        final String _sql = "SELECT * FROM folder_table WHERE parent = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, parent);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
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
            // The cursor is closed before the query is released. Both run on every path, including
            // a failing column lookup or row read.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns how many rows with that id were removed, which is 0 when none exist. The delete runs
     * in its own transaction.
     */
    @Override
    public int deleteById(final long id) {
        __db.assertNotSuspendingTransaction();
        // Room may hand back the same compiled DELETE across calls, so slot 1 is bound here before
        // each execution.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFolderById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement obtained from acquire() is handed back to release() after endTransaction(), on every path,
            // including a thrown exception from setTransactionSuccessful().
            __preparedStmtOfDeleteFolderById.release(_stmt);
        }
    }

    /**
     * Returns the rowid of the written row. The body matches insert(): it uses the same adapter
     * and wraps the write in the same transaction.
     */
    @Override
    public long insertOrReplace(final Folder folder) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // This uses the INSERT OR REPLACE adapter, the same one that insert() uses, so
            // a folder whose id already exists overwrites that row rather than making the
            // write throw.
            final long _result = __insertionAdapterOfFolder_1.insertAndReturnId(folder);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Compares names without regard to ASCII letter case, because UPPER is applied to both sides:
     * 'Scans' and 'SCANS' both compare as 'SCANS'. A null parent or null name binds NULL, and
     * since = NULL is never true, the result is then an empty list.
     */
    @Override
    public List<Folder> findByParentAndName(final Long parent, final String name) {
        final String _sql = "SELECT * FROM folder_table WHERE `parent` = ? AND UPPER(`name`) = UPPER(?)";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (parent == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, parent);
        }
        _argIndex = 2;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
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

    /**
     * Returns null when no row has the id, rather than throwing as get() does. Callers must check
     * the result.
     */
    @Override
    public Folder findById(final long id) {
        final String _sql = "SELECT * FROM folder_table WHERE id = ? LIMIT 1";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
            final Folder _result;
            // With LIMIT 1, moveToFirst() alone tells a found row from an empty result. On an
            // empty result the method returns null.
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
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking form of getAllFolders. It uses the same SQL without an ORDER BY, but runs on the
     * caller's thread and releases the query in finally rather than at finalization.
     */
    @Override
    public List<Folder> getAllFoldersSync() {
        final String _sql = "SELECT * FROM folder_table";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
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

    /**
     * Blocking form of getFoldersByIds. It uses the same IN-list SQL and ORDER BY name. For 3 ids
     * the statement has 3 placeholders, _argCount is 3, and the ids are bound at slots 1 to 3 in
     * list order.
     */
    @Override
    public List<Folder> findFoldersByIds(final List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM folder_table WHERE id IN (");
        final int _inputSize = ids.size();
        final int _argStart = 1;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY name");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = _argStart;
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The check comes after binding and just before the query runs. A blocking read inside a
        // suspending transaction therefore fails before any cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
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

    /**
     * Single.fromCallable defers the batch insert until subscription and runs it again on each
     * subscription. Each run opens its own transaction and emits the rowid list returned by the OR
     * ABORT adapter.
     */
    @Override
    public Single<List<Long>> rxInsertAll(final List<Folder> folders) {
        return Single.fromCallable(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.beginTransaction();
                try {
                    final List<Long> _result = __insertionAdapterOfFolder.insertAndReturnIdsList(folders);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * The IN-list SQL is built, compiled and bound inside call(), so the ids are read at
     * subscription time rather than when this method is called. A list changed in between is
     * deleted as it stands at subscription.
     */
    @Override
    public Single<Integer> rxDeleteByIds(final List<Long> ids) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM folder_table WHERE `id` IN (");
                final int _inputSize = ids.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                int _argIndex = 1;
                for (Long _item : ids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex ++;
                }
                __db.beginTransaction();
                try {
                    // The affected-row count from setTransactionSuccessful() on the statement becomes the emitted value.
                    // It is 0 when none of the ids exist.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * id is captured as a primitive, so every subscription deletes the same id. The emitted
     * Integer is the number of rows removed, which is 0 once the row is gone.
     */
    @Override
    public Single<Integer> rxDeleteById(final long id) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFolderById.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, id);
                __db.beginTransaction();
                try {
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    // Same pairing as deleteById. Each run of call() takes its statement from acquire()
                    // and hands it back to release() in finally.
                    __preparedStmtOfDeleteFolderById.release(_stmt);
                }
            }
        });
    }

    /**
     * Nothing is written until subscription. Each subscription attempts its own insert in its own
     * transaction and emits the rowid of the new row.
     */
    @Override
    public Single<Long> rxInsert(final Folder folder) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // Like insertAll and rxInsertAll, this binds through the INSERT OR ABORT
                    // statement, so a duplicate id throws out of call() before setTransactionSuccessful() is reached.
                    final Long _result = __insertionAdapterOfFolder.insertAndReturnId(folder);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Emits the count that handle() returns. It is 0 when no row has the folder's id, including a
     * folder whose id is null. Each subscription repeats the update in a fresh transaction.
     */
    @Override
    public Single<Integer> rxUpdate(final Folder folder) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    int _total = 0;
                    _total += __updateAdapterOfFolder.handle(folder);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }
}
