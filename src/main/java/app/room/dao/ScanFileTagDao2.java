/*
 * Reads and writes the ScanFileTagCrossRef link rows that pair a scan file id with a tag id, all
 * through one RoomDatabase. Writes use one of two insertion adapters built in the constructor: one
 * aborts on a conflict and the other skips the row. Each write runs inside a
 * beginTransaction/setTransactionSuccessful/endTransaction bracket. The Single methods touch the
 * database only when subscribed; the query ones acquire and bind their statement at call time. Tag
 * queries join tag_table to the link table and map each row to a TagEntity.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;

import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef;
import com.elrelin.camscanner.room.entities.TagEntity;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * This class implements the SQL queries for adding, updating and removing tags to individual scan file.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanFileTagDao2 implements ScanFileTagDao {
  // Shared by every method; the anonymous Callables reach it through getDatabase.
  public final RoomDatabase database;

  // Writes one link row with INSERT OR ABORT, so a constraint conflict fails the statement with an
  // exception instead of skipping the row. Only insertScanFileTag uses it.
  public final EntityInsertionAdapter<ScanFileTagCrossRef> insertionAdapter;

  // Same columns and binding as insertionAdapter, but with INSERT OR IGNORE, so a conflicting row
  // is skipped without error. Both list inserts use it.
  public final EntityInsertionAdapter<ScanFileTagCrossRef> insertOrIgnoreAdapter;

  public ScanFileTagDao2(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ScanFileTagCrossRef>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ScanFileTagCrossRef` (`id`,`tagId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScanFileTagCrossRef entity) {
        // Column id takes the scan file id, since every query here filters link rows by id using
        // scan file ids; tagId takes the tag.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTagId());
      }
    };
    this.insertOrIgnoreAdapter = new EntityInsertionAdapter<ScanFileTagCrossRef>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `ScanFileTagCrossRef` (`id`,`tagId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScanFileTagCrossRef entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTagId());
      }
    };
  }

  // The insert runs only on subscription, inside its own transaction. The Single emits the rowid
  // from insertAndReturnId. On a conflict it errors instead, setTransactionSuccessful is skipped
  // and endTransaction rolls back.
  @Override
  public Single<Long> insertScanFileTag(final ScanFileTagCrossRef item) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).beginTransaction();
        try {
          final Long _result = ScanFileTagDao2.getInsertionAdapter(ScanFileTagDao2.this).insertAndReturnId(item);
          ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).setTransactionSuccessful();
          return _result;
        } finally {
          ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).endTransaction();
        }
      }
    });
  }

  // Runs on the caller's thread. The returned list has one entry per input item, in the same
  // order. A row skipped by IGNORE yields -1, because the statement's insert reports -1 when no
  // row is added. An empty list inserts nothing and returns an empty list.
  @Override
  public List<Long> insertScanFileTagsBlocking(final List<ScanFileTagCrossRef> items) {
    // Room guard run before the transaction opens; it fails the call rather than block inside a
    // suspending Room transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      List<Long> result =  insertOrIgnoreAdapter.insertAndReturnIdsList(items);
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
    }
  }

  // Same insert-or-ignore batch as insertScanFileTagsBlocking, deferred to subscription. The whole
  // list shares one transaction, so if any insert throws, none of that list's rows are kept.
  @Override
  public Single<List<Long>> insertScanFileTags(final List<ScanFileTagCrossRef> items) {
    return Single.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).beginTransaction();
        try {
          final List<Long> _result = ScanFileTagDao2.getInsertOrIgnoreAdapter(ScanFileTagDao2.this).insertAndReturnIdsList(items);
          ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).setTransactionSuccessful();
          return _result;
        } finally {
          ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).endTransaction();
        }
      }
    });
  }

  // The SQL is rebuilt and compiled with release() on every call because the number of placeholders
  // depends on the list size: 3 ids give 3 placeholders, bound at 1 to 3. A null id binds NULL and
  // deletes nothing. Only link rows are removed; tag rows stay.
  @Override
  public int deleteScanFileTagsByIds(final List<Integer> scanFileIds) {
    database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ScanFileTagCrossRef WHERE id IN (");
    final int _inputSize = scanFileIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : scanFileIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction opens. Only executeUpdateDelete
    // runs inside it, and its result is the number of link rows removed.
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  // The statement is acquired and bound now but queried only on subscription. The list holds one
  // TagEntity per link row of the file, so an unknown id gives an empty list, not an error.
  @Override
  public Single<List<TagEntity>> getTagsForScanFile(final int scanFileId) {
    final String _sql = "SELECT * FROM `tag_table` INNER JOIN `ScanFileTagCrossRef` ON tag_table.tagId = ScanFileTagCrossRef.tagId WHERE ScanFileTagCrossRef.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scanFileId);
    return RxRoom.createSingle(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ScanFileTagDao2.getDatabase(ScanFileTagDao2.this), _statement, false, null);
        try {
          // The join returns tagId from both tables, and both index lookups use that name. The ON
          // clause makes the two columns equal, so the second setTagId writes the same value as
          // the first. The link's id column is not read.
          final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _itemIdCol_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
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
            if (_cursor.isNull(_itemIdCol_1)) {
              _item.setTagId(null);
            } else {
              _item.setTagId(_cursor.getInt(_itemIdCol_1));
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back to Room here, when the Callable is finalized, not at the end of
      // call(), so later subscriptions can run the same bound statement again.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // One row per matching link, so a tag linked to several of the given files repeats. For ids [1,
  // 2] with tag 5 on both, the list holds two entries with tagId 5.
  @Override
  public Single<List<TagEntity>> getTagsForScanFiles(final List<Integer> scanFileIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM `tag_table` INNER JOIN `ScanFileTagCrossRef` ON tag_table.tagId = ScanFileTagCrossRef.tagId WHERE ScanFileTagCrossRef.id in (");
    final int _inputSize = scanFileIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : scanFileIds) {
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
        final Cursor _cursor = DBUtil.query(ScanFileTagDao2.getDatabase(ScanFileTagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _itemIdCol_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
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
            if (_cursor.isNull(_itemIdCol_1)) {
              _item_1.setTagId(null);
            } else {
              _item_1.setTagId(_cursor.getInt(_itemIdCol_1));
            }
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

  // Rows are grouped per tag and kept only if the tag's link count equals numScanFileId. For ids
  // [4, 7] and 2, a tag linked to both files counts 2 and is returned once. A tag linked only to 4
  // counts 1 and is dropped.
  @Override
  public Single<List<TagEntity>> getTagsForScanFilesMatchingAll(final List<Integer> scanFileIds, final int numScanFileId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tag_table INNER JOIN ScanFileTagCrossRef ON tag_table.tagId == ScanFileTagCrossRef.tagId WHERE ScanFileTagCrossRef.id IN (");
    final int _inputSize = scanFileIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY ScanFileTagCrossRef.tagId HAVING COUNT(id) = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : scanFileIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The count placeholder follows all list placeholders, so it is bound at size + 1; for three
    // ids that is index 4.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, numScanFileId);
    return RxRoom.createSingle(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ScanFileTagDao2.getDatabase(ScanFileTagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final int _itemNameCol = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _itemIdCol_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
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
            if (_cursor.isNull(_itemIdCol_1)) {
              _item_1.setTagId(null);
            } else {
              _item_1.setTagId(_cursor.getInt(_itemIdCol_1));
            }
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

  // Synchronous count of scan_file rows whose id has no link row. COUNT always yields one row, so
  // the 0 branch is only a fallback. Unlike the Single queries, the statement is released in the
  // finally right after the read.
  @Override
  public int countScanFilesWithoutTags() {
    final String _sql = "SELECT COUNT(id) FROM scan_file WHERE id NOT IN (SELECT id FROM ScanFileTagCrossRef)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  // These static accessors are how the anonymous Callables above reach the instance fields.
  public static RoomDatabase getDatabase(ScanFileTagDao2 dao) {
    return dao.database;
  }

  public static EntityInsertionAdapter getInsertionAdapter(ScanFileTagDao2 dao) {
    return dao.insertionAdapter;
  }

  public static EntityInsertionAdapter getInsertOrIgnoreAdapter(ScanFileTagDao2 dao) {
    return dao.insertOrIgnoreAdapter;
  }
}
