package app.room.dao;

import android.database.Cursor;

import c4.a0_2;
import c4.d0_2;
import c4.j_2;

import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef;
import com.elrelin.camscanner.room.entities.TagEntity;

import dg.k0_2;

import g4.b_2;
import g4.c_2;
import g4.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import k4.h_2;

/**
 * This class implements the SQL queries for adding, updating and removing tags to individual scan file.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanFileTagDao2 implements ScanFileTagDao {
  public final a0_2 database;

  public final j_2<ScanFileTagCrossRef> insertionAdapter;

  public final j_2<ScanFileTagCrossRef> insertOrIgnoreAdapter;

  public ScanFileTagDao2(a0_2 database) {
    this.database = database;
    // The single insert aborts on a conflicting pair, while the list inserts use the OR IGNORE
    // adapter and skip it. The same duplicate therefore fails here but passes silently there. Both
    // adapters bind getId at 1 and getTagId at 2, in column order.
    this.insertionAdapter = new j_2<ScanFileTagCrossRef>(database) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `ScanFileTagCrossRef` (`id`,`tagId`) VALUES (?,?)";
      }

      @Override
      public void g(h_2 statement, ScanFileTagCrossRef entity) {
        statement.X0(1, entity.getId());
        statement.X0(2, entity.getTagId());
      }
    };
    this.insertOrIgnoreAdapter = new j_2<ScanFileTagCrossRef>(database) {
      @Override
      public String d() {
        return "INSERT OR IGNORE INTO `ScanFileTagCrossRef` (`id`,`tagId`) VALUES (?,?)";
      }

      @Override
      public void g(h_2 statement, ScanFileTagCrossRef entity) {
        statement.X0(1, entity.getId());
        statement.X0(2, entity.getTagId());
      }
    };
  }

  @Override
  public k0_2<Long> insertScanFileTag(final ScanFileTagCrossRef item) {
    return k0_2.i0(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).c();
        try {
          final Long _result = ScanFileTagDao2.getInsertionAdapter(ScanFileTagDao2.this).k(item);
          ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).A();
          return _result;
        } finally {
          ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).i();
        }
      }
    });
  }

  // Blocking counterpart of insertScanFileTags. It uses the same IGNORE adapter, with one bracket
  // around the whole list.
  @Override
  public List<Long> insertScanFileTagsBlocking(final List<ScanFileTagCrossRef> items) {
    database.b();
    database.c();
    try {
      List<Long> result =  insertOrIgnoreAdapter.p(items);
      database.A();
      return result;
    } finally {
      database.i();
    }
  }

  @Override
  public k0_2<List<Long>> insertScanFileTags(final List<ScanFileTagCrossRef> items) {
    return k0_2.i0(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).c();
        try {
          final List<Long> _result = ScanFileTagDao2.getInsertOrIgnoreAdapter(ScanFileTagDao2.this).p(items);
          ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).A();
          return _result;
        } finally {
          ScanFileTagDao2.getDatabase(ScanFileTagDao2.this).i();
        }
      }
    });
  }

  // The SQL is rebuilt and compiled with f() on every call because the number of placeholders
  // depends on the list size: 3 ids give 3 placeholders, bound at 1 to 3. A null id binds NULL and
  // deletes nothing. Only link rows are removed; tag rows stay.
  @Override
  public int deleteScanFileTagsByIds(final List<Integer> scanFileIds) {
    database.b();
    final StringBuilder _stringBuilder = g_2.c();
    _stringBuilder.append("DELETE FROM ScanFileTagCrossRef WHERE id IN (");
    final int _inputSize = scanFileIds.size();
    g_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final h_2 _stmt = database.f(_sql);
    int _argIndex = 1;
    for (Integer _item : scanFileIds) {
      if (_item == null) {
        _stmt.u1(_argIndex);
      } else {
        _stmt.X0(_argIndex, _item);
      }
      _argIndex++;
    }
    database.c();
    try {
      final int _result = _stmt.A();
      database.A();
      return _result;
    } finally {
      database.i();
    }
  }

  // SELECT * over the join yields two tagId columns. Both lookups use the name "tagId", and the
  // second read overwrites the first. The ON clause makes the two values equal, so the result is
  // the same either way.
  @Override
  public k0_2<List<TagEntity>> getTagsForScanFile(final int scanFileId) {
    final String _sql = "SELECT * FROM `tag_table` INNER JOIN `ScanFileTagCrossRef` ON tag_table.tagId = ScanFileTagCrossRef.tagId WHERE ScanFileTagCrossRef.id = ?";
    final d0_2 _statement = d0_2.e(_sql, 1);
    int _argIndex = 1;
    _statement.X0(_argIndex, scanFileId);
    return androidx.room.f_2.g(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = c_2.d(ScanFileTagDao2.getDatabase(ScanFileTagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = b_2.c(_cursor, "tagId");
          final int _itemNameCol = b_2.c(_cursor, "name");
          final int _itemIdCol_1 = b_2.c(_cursor, "tagId");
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

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // A tag linked to several of the listed files comes back once per link. For example, tag 7 on
  // files 1 and 2 appears twice for ids [1, 2]. Null ids match nothing.
  @Override
  public k0_2<List<TagEntity>> getTagsForScanFiles(final List<Integer> scanFileIds) {
    final StringBuilder _stringBuilder = g_2.c();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM `tag_table` INNER JOIN `ScanFileTagCrossRef` ON tag_table.tagId = ScanFileTagCrossRef.tagId WHERE ScanFileTagCrossRef.id in (");
    final int _inputSize = scanFileIds.size();
    g_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final d0_2 _statement = d0_2.e(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : scanFileIds) {
      if (_item == null) {
        _statement.u1(_argIndex);
      } else {
        _statement.X0(_argIndex, _item);
      }
      _argIndex++;
    }
    return androidx.room.f_2.g(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = c_2.d(ScanFileTagDao2.getDatabase(ScanFileTagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = b_2.c(_cursor, "tagId");
          final int _itemNameCol = b_2.c(_cursor, "name");
          final int _itemIdCol_1 = b_2.c(_cursor, "tagId");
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

  // Links are grouped by tag, and only tags whose link count equals numScanFileId are kept,
  // meaning tags shared by that many of the listed files. For ids [1, 2, 3] and numScanFileId 3,
  // only tags on all three files are returned. Repeated ids add no link rows, so numScanFileId
  // must count distinct ids.
  @Override
  public k0_2<List<TagEntity>> getTagsForScanFilesMatchingAll(final List<Integer> scanFileIds, final int numScanFileId) {
    final StringBuilder _stringBuilder = g_2.c();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tag_table INNER JOIN ScanFileTagCrossRef ON tag_table.tagId == ScanFileTagCrossRef.tagId WHERE ScanFileTagCrossRef.id IN (");
    final int _inputSize = scanFileIds.size();
    g_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY ScanFileTagCrossRef.tagId HAVING COUNT(id) = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final d0_2 _statement = d0_2.e(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : scanFileIds) {
      if (_item == null) {
        _statement.u1(_argIndex);
      } else {
        _statement.X0(_argIndex, _item);
      }
      _argIndex++;
    }
    // The count placeholder comes after the id placeholders, so its index is 1 + list size: 3 ids
    // put it at 4.
    _argIndex = 1 + _inputSize;
    _statement.X0(_argIndex, numScanFileId);
    return androidx.room.f_2.g(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = c_2.d(ScanFileTagDao2.getDatabase(ScanFileTagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = b_2.c(_cursor, "tagId");
          final int _itemNameCol = b_2.c(_cursor, "name");
          final int _itemIdCol_1 = b_2.c(_cursor, "tagId");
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

  // If the subquery returns any NULL id, NOT IN is never true and the count is 0. COUNT always
  // gives one row, so the else branch is only a fallback.
  @Override
  public int countScanFilesWithoutTags() {
    final String _sql = "SELECT COUNT(id) FROM scan_file WHERE id NOT IN (SELECT id FROM ScanFileTagCrossRef)";
    final d0_2 _statement = d0_2.e(_sql, 0);
    database.b();
    final Cursor _cursor = c_2.d(database, _statement, false, null);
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

  public static a0_2 getDatabase(ScanFileTagDao2 dao) {
    return dao.database;
  }

  public static j_2 getInsertionAdapter(ScanFileTagDao2 dao) {
    return dao.insertionAdapter;
  }

  public static j_2 getInsertOrIgnoreAdapter(ScanFileTagDao2 dao) {
    return dao.insertOrIgnoreAdapter;
  }
}
