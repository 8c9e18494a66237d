/*
 * Reads and writes Resolution rows of the resolution table through Room adapters bound to the one
 * database passed in. Inserts take a whole list at once and run lazily inside a Single, while
 * updates and reads run at once on the calling thread after Room's suspending-transaction guard.
 * Both write adapters use OR ABORT, so a constraint clash makes the call throw. The transaction
 * then ends without being marked successful, which rolls back the rest of that batch. The update
 * adapter binds the id twice, once as a SET value and once as the WHERE key.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import com.elrelin.camscanner.room.entities.Resolution;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResolutionDaoImpl implements ResolutionDao {
    // Database shared by both adapters; every transaction and query here goes through it.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Resolution> __insertionAdapterOfResolution;

    public final EntityDeletionOrUpdateAdapter<Resolution> __updateAdapterOfResolution;

    public ResolutionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfResolution = new EntityInsertionAdapter<Resolution>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a clashing row throw instead of being skipped or replaced.
                return "INSERT OR ABORT INTO `resolution` (`id`,`width`,`height`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Resolution value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                // width and height are primitive ints, so they are bound directly with no null
                // branch.
                statement.bindLong(2, value.getWidth());
                statement.bindLong(3, value.getHeight());
            }
        };
        this.__updateAdapterOfResolution = new EntityDeletionOrUpdateAdapter<Resolution>(__db) {
            @Override
            public String createQuery() {
                // Four placeholders: 1 to 3 are the new values, and 4 is the id that selects which
                // row to change.
                return "UPDATE OR ABORT `resolution` SET `id` = ?,`width` = ?,`height` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Resolution value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                statement.bindLong(2, value.getWidth());
                statement.bindLong(3, value.getHeight());
                // A null id binds NULL as the WHERE key, which matches no row, so nothing is
                // updated and the count is 0.
                if (value.getId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getId());
                }
            }
        };
    }

    @Override
    public int updateResolution(final Resolution data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the number of rows changed: 0 when no row has the object's id.
            int _result = __updateAdapterOfResolution.handle(data);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateResolutions(final List<Resolution> data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is applied between one beginTransaction() and endTransaction() pair rather than one pair per row.
            int _result = __updateAdapterOfResolution.handleMultiple(data);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Resolution getById(final int id) {
        // LIMIT 1 stops the read after the first match.
        final String _sql = "SELECT * FROM resolution WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is bound as a long to the single placeholder.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final Resolution _result;
            // With no matching row the method returns null instead of an empty object.
            if (_cursor.moveToFirst()) {
                _result = new Resolution();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    // A stored NULL id stays null in the Integer field.
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final int _tmpWidth;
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
            // The cursor is closed and the pooled query is released on every path, including when
            // a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Resolution> getAll() {
        final String _sql = "SELECT * FROM resolution";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            // An empty table gives an empty list, not null.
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
    public Single<List<Long>> insertResolutionsAsync(final List<Resolution> data) {
        // The insert runs on each subscription, not when this method is called.
        return Single.fromCallable(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.beginTransaction();
                try {
                    // The whole list is inserted between a single beginTransaction() and endTransaction() pair, and the list
                    // from insertAndReturnIdsList() is returned only after setTransactionSuccessful().
                    final List<Long> _result = __insertionAdapterOfResolution.insertAndReturnIdsList(data);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }
}
