/*
 * Stores and reads tag rows in tag_table, each with a tagId and a name, through one RoomDatabase.
 * The constructor builds helpers that later calls reuse: an abort-on-conflict insert adapter,
 * delete and update adapters keyed by tagId, and two shared statements for renaming and deleting
 * by id. Each write method runs its helper inside a
 * beginTransaction/setTransactionSuccessful/endTransaction bracket. Single methods do their work
 * only when subscribed; the rest run at once on the caller's thread. Reads map the tagId and name
 * columns to TagEntity, while countFilesForTag reads the ScanFileTagCrossRef link table.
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

import com.elrelin.camscanner.room.entities.TagEntity;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

/** This class defines the SQL queries for adding, updating and removing tags in the database. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TagDao2 implements TagDao {
  // Shared by all helpers and methods; the Callables reach it through getDatabase.
  public final RoomDatabase database;

  public final EntityInsertionAdapter<TagEntity> insertionAdapter;

  // Deletes by tagId alone and ignores the name. A null tagId binds NULL, and since tagId = NULL
  // is never true in SQL, nothing is deleted.
  public final EntityDeletionOrUpdateAdapter<TagEntity> deletionAdapter;

  // Binds the entity's tagId to both the SET slot and the WHERE slot, so the row keeps its key and
  // in effect only name changes. A tag {3, "Work"} rewrites row 3's name to "Work". UPDATE OR
  // ABORT fails the call on a constraint conflict.
  public final EntityDeletionOrUpdateAdapter<TagEntity> updateAdapter;

  // SharedSQLiteStatement compiles its query once and hands it out through acquire(). Each user
  // must call release() so a later call can reuse it. renameTag uses it.
  public final SharedSQLiteStatement updateNameStatement;

  // Same acquire and release pattern as updateNameStatement; deleteTagById uses it.
  public final SharedSQLiteStatement deleteStatement;

  public TagDao2(RoomDatabase database) {
    this.database = database;
    // Inserts abort on a constraint conflict, so a duplicate key makes the call fail rather than
    // replace or skip the row. Null fields take the bindNull path instead of bindLong or bindString.
    this.insertionAdapter = new EntityInsertionAdapter<TagEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `tag_table` (`tagId`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TagEntity entity) {
        if (entity.getTagId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getTagId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TagEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tag_table` WHERE `tagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TagEntity entity) {
        if (entity.getTagId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getTagId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TagEntity>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tag_table` SET `tagId` = ?,`name` = ? WHERE `tagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TagEntity entity) {
        if (entity.getTagId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getTagId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getTagId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getTagId());
        }
      }
    };
    this.updateNameStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the name and placeholder 2 is the tagId, the bind order renameTag
        // follows.
        final String _query = "UPDATE tag_table SET name = ? WHERE tagId = ?";
        return _query;
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tag_table WHERE tagId = ?";
        return _query;
      }
    };
  }

  // Nothing touches the database until call() runs. beginTransaction() and setTransactionSuccessful() sit inside the try, so the finally
  // runs endTransaction() for every beginTransaction(), and setTransactionSuccessful() is reached only if the insert did not throw.
  @Override
  public Single<Long> insertTag(final TagEntity tag) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        TagDao2.getDatabase(TagDao2.this).beginTransaction();
        try {
          final Long _result = TagDao2.getInsertionAdapter(TagDao2.this).insertAndReturnId(tag);
          TagDao2.getDatabase(TagDao2.this).setTransactionSuccessful();
          return _result;
        } finally {
          TagDao2.getDatabase(TagDao2.this).endTransaction();
        }
      }
    });
  }

  // Runs on the caller's thread and returns the value from k directly. It keeps the same
  // beginTransaction()/setTransactionSuccessful()/endTransaction() pairing as insertTag and calls b() first, as the other blocking methods do.
  @Override
  public long insertTagReturningId(final TagEntity tagEntity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long insertId = insertionAdapter.insertAndReturnId(tagEntity);
      this.database.setTransactionSuccessful();
      return insertId;
    } finally {
      this.database.endTransaction();
    }
  }

  // handle() runs the delete adapter for this one entity. The Single emits the number of rows
  // deleted, which is 0 when no row has the tag's id.
  @Override
  public Single<Integer> deleteTag(final TagEntity tag) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        TagDao2.getDatabase(TagDao2.this).beginTransaction();
        try {
          _total +=TagDao2.getDeletionAdapter(TagDao2.this).handle(tag);
          TagDao2.getDatabase(TagDao2.this).setTransactionSuccessful();
          return _total;
        } finally {
          TagDao2.getDatabase(TagDao2.this).endTransaction();
        }
      }
    });
  }

  // Emits the number of rows with the tag's id that were rewritten, 0 if none; see updateAdapter
  // for what gets written.
  @Override
  public Single<Integer> updateTag(final TagEntity tag) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        TagDao2.getDatabase(TagDao2.this).beginTransaction();
        try {
          _total +=TagDao2.getUpdateAdapter(TagDao2.this).handle(tag);
          TagDao2.getDatabase(TagDao2.this).setTransactionSuccessful();
          return _total;
        } finally {
          TagDao2.getDatabase(TagDao2.this).endTransaction();
        }
      }
    });
  }

  // Both arguments are bound before beginTransaction(). The statement from acquire() goes back through release() in the
  // finally, after endTransaction(), whether or not the update threw. A null name is written as SQL NULL.
  @Override
  public Single<Integer> renameTag(final int tagId, final String name) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = TagDao2.getUpdateNameStatement(TagDao2.this).acquire();
        if (name == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, name);
        }
        _stmt.bindLong(2, tagId);
        TagDao2.getDatabase(TagDao2.this).beginTransaction();
        try {
          // executeUpdateDelete gives the number of rows changed, so an unknown tagId yields 0
          // rather than an error.
          final Integer _result = _stmt.executeUpdateDelete();
          TagDao2.getDatabase(TagDao2.this).setTransactionSuccessful();
          return _result;
        } finally {
          TagDao2.getDatabase(TagDao2.this).endTransaction();
          TagDao2.getUpdateNameStatement(TagDao2.this).release(_stmt);
        }
      }
    });
  }

  // This uses the same acquire, bind and hand-back order as renameTag. The Integer from setTransactionSuccessful() is
  // returned as is.
  @Override
  public Single<Integer> deleteTagById(final int tagId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = TagDao2.getDeleteStatement(TagDao2.this).acquire();
        _stmt.bindLong(1, tagId);
        TagDao2.getDatabase(TagDao2.this).beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          TagDao2.getDatabase(TagDao2.this).setTransactionSuccessful();
          return _result;
        } finally {
          TagDao2.getDatabase(TagDao2.this).endTransaction();
          TagDao2.getDeleteStatement(TagDao2.this).release(_stmt);
        }
      }
    });
  }

  // One beginTransaction()/setTransactionSuccessful()/endTransaction() bracket covers the whole list rather than one bracket per tag.
  @Override
  public Single<List<Long>> insertTags(final List<TagEntity> tags) {
    return Single.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        TagDao2.getDatabase(TagDao2.this).beginTransaction();
        try {
          // Because the adapter aborts on a conflict, one clashing tag throws before
          // setTransactionSuccessful, and endTransaction then rolls back the tags already inserted
          // from the same list. Otherwise the ids come back in list order.
          final List<Long> _result = TagDao2.getInsertionAdapter(TagDao2.this).insertAndReturnIdsList(tags);
          TagDao2.getDatabase(TagDao2.this).setTransactionSuccessful();
          return _result;
        } finally {
          TagDao2.getDatabase(TagDao2.this).endTransaction();
        }
      }
    });
  }

  // handleMultiple runs the delete once per entity and sums the rows affected, all within one
  // transaction. For three tags with one missing, the result is 2.
  @Override
  public Single<Integer> deleteTags(final List<TagEntity> tags) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        TagDao2.getDatabase(TagDao2.this).beginTransaction();
        try {
          _total +=TagDao2.getDeletionAdapter(TagDao2.this).handleMultiple(tags);
          TagDao2.getDatabase(TagDao2.this).setTransactionSuccessful();
          return _total;
        } finally {
          TagDao2.getDatabase(TagDao2.this).endTransaction();
        }
      }
    });
  }

  // Same per-entity summing as deleteTags, using updateAdapter.
  @Override
  public Single<Integer> updateTags(final List<TagEntity> tags) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        TagDao2.getDatabase(TagDao2.this).beginTransaction();
        try {
          _total +=TagDao2.getUpdateAdapter(TagDao2.this).handleMultiple(tags);
          TagDao2.getDatabase(TagDao2.this).setTransactionSuccessful();
          return _total;
        } finally {
          TagDao2.getDatabase(TagDao2.this).endTransaction();
        }
      }
    });
  }

  // An id with no row makes the Single fail with EmptyResultSetException carrying the SQL, while
  // findTagById returns null for the same case.
  @Override
  public Single<TagEntity> get(final int tagId) {
    final String _sql = "SELECT * FROM tag_table WHERE `tagId` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    return RxRoom.createSingle(new Callable<TagEntity>() {
      @Override
      public TagEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(TagDao2.getDatabase(TagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final TagEntity _result;
          if(_cursor.moveToFirst()) {
            _result = new TagEntity();
            if (_cursor.isNull(_itemIdCol)) {
              _result.setTagId(null);
            } else {
              _result.setTagId(_cursor.getInt(_itemIdCol));
            }
            _result.setName(_cursor.getString(_itemNameCol));
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back to Room when this Callable is finalized, not after call(), so
      // the bound statement stays usable for later subscriptions.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Sorted by UPPER(name), so "apple" and "Banana" order as if both were upper case. SQLite's
  // built-in UPPER folds only ASCII letters. A null name sorts first, because NULL is lowest in
  // SQLite ordering.
  @Override
  public Single<List<TagEntity>> getAll() {
    final String _sql = "SELECT * FROM tag_table ORDER BY UPPER(name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(TagDao2.getDatabase(TagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TagEntity _item;
            _item = new TagEntity();
            if (_cursor.isNull(_itemIdCol)) {
              _item.setTagId(null);
            } else {
              _item.setTagId(_cursor.getInt(_itemIdCol));
            }
            _item.setName(_cursor.getString(_itemNameCol));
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

  // Rows come back in SQLite's order, not the order of ids. An id with no row is skipped. A
  // repeated id still matches its row only once, since IN tests membership. A null element binds
  // NULL and matches nothing.
  @Override
  public Single<List<TagEntity>> getTagsByIds(final List<Integer> ids) {
    final StringBuilder $sb = StringUtil.newStringBuilder();
    $sb.append("SELECT ");
    $sb.append("*");
    $sb.append(" FROM tag_table WHERE `tagId` in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders($sb, _inputSize);
    $sb.append(")");
    final String _sql = $sb.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return RxRoom.createSingle(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(TagDao2.getDatabase(TagDao2.this), _statement, false, null);
        try {
          // Only tagId and name are mapped from the SELECT *, so any other tag_table columns are
          // ignored.
          final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TagEntity _item_1;
            _item_1 = new TagEntity();
            if (_cursor.isNull(_itemIdCol)) {
              _item_1.setTagId(null);
            } else {
              _item_1.setTagId(_cursor.getInt(_itemIdCol));
            }
            _item_1.setName(_cursor.getString(_itemNameCol));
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

  // Blocking lookup on the caller's thread that returns null when no row has the id. The long id
  // is bound as is, while get takes an int.
  @Override
  public TagEntity findTagById(final long id) {
    final String _sql = "SELECT * FROM tag_table WHERE `tagId` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final TagEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new TagEntity();
        if (_cursor.isNull(_itemIdCol)) {
          _result.setTagId(null);
        } else {
          _result.setTagId(_cursor.getInt(_itemIdCol));
        }
        _result.setName(_cursor.getString(_itemNameCol));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts link rows in ScanFileTagCrossRef for the tag, which equals the number of scan files
  // carrying it when each pair is stored once. COUNT always returns one row, so the 0 branch is
  // only a fallback.
  @Override
  public int countFilesForTag(final int tagId) {
    final String _sql = "SELECT COUNT(id) FROM ScanFileTagCrossRef WHERE tagId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking, case-insensitive exact match, so "work" finds "Work" and "WORK" but not "Workout". A
  // null name binds NULL; UPPER(NULL) is NULL, the comparison matches nothing, and the list is
  // empty.
  @Override
  public List<TagEntity> getTagsByName(final String tagName) {
    final String _sql = "SELECT * FROM tag_table WHERE UPPER(name) = UPPER(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tagName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagName);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagEntity _item;
        _item = new TagEntity();
        if (_cursor.isNull(_itemIdCol)) {
          _item.setTagId(null);
        } else {
          _item.setTagId(_cursor.getInt(_itemIdCol));
        }
        _item.setName(_cursor.getString(_itemNameCol));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same query and mapping as getTagsByName, deferred to subscription. RxRoom.createSingle runs it
  // once per subscription and emits a single list; it does not emit again when tag_table changes.
  @Override
  public Single<List<TagEntity>> observeTagsByName(final String tagName) {
    final String _sql = "SELECT * FROM tag_table WHERE UPPER(name) = UPPER(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tagName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagName);
    }
    return RxRoom.createSingle(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(TagDao2.getDatabase(TagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TagEntity _item_1;
            _item_1 = new TagEntity();
            if (_cursor.isNull(_itemIdCol)) {
              _item_1.setTagId(null);
            } else {
              _item_1.setTagId(_cursor.getInt(_itemIdCol));
            }
            _item_1.setName(_cursor.getString(_itemNameCol));
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same late release of the pooled query as in get.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Static accessors through which the anonymous Callables read the database and helpers.
  public static RoomDatabase getDatabase(TagDao2 dao) {
    return dao.database;
  }

  public static EntityInsertionAdapter getInsertionAdapter(TagDao2 dao) {
    return dao.insertionAdapter;
  }

  public static EntityDeletionOrUpdateAdapter getDeletionAdapter(TagDao2 dao) {
    return dao.deletionAdapter;
  }

  public static EntityDeletionOrUpdateAdapter getUpdateAdapter(TagDao2 dao) {
    return dao.updateAdapter;
  }

  public static SharedSQLiteStatement getUpdateNameStatement(TagDao2 dao) {
    return dao.updateNameStatement;
  }

  public static SharedSQLiteStatement getDeleteStatement(TagDao2 dao) {
    return dao.deleteStatement;
  }
}
