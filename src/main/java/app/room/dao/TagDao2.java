package app.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;

import c4.a0_2;
import c4.d0_2;
import c4.h0_2;
import c4.i_2;
import c4.j_2;

import com.elrelin.camscanner.room.entities.TagEntity;

import dg.k0_2;

import g4.b_2;
import g4.c_2;
import g4.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import k4.h_2;

/** This class defines the SQL queries for adding, updating and removing tags in the database. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TagDao2 implements TagDao {
  public final a0_2 database;

  public final j_2<TagEntity> insertionAdapter;

  public final i_2<TagEntity> deletionAdapter;

  public final i_2<TagEntity> updateAdapter;

  public final h0_2 updateNameStatement;

  public final h0_2 deleteStatement;

  public TagDao2(a0_2 database) {
    this.database = database;
    // Inserts abort on a constraint conflict, so a duplicate key makes the call fail rather than
    // replace or skip the row. Null fields take the u1 path instead of X0 or H0.
    this.insertionAdapter = new j_2<TagEntity>(database) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `tag_table` (`tagId`,`name`) VALUES (?,?)";
      }

      @Override
      public void g(h_2 statement, TagEntity entity) {
        if (entity.getTagId() == null) {
          statement.u1(1);
        } else {
          statement.X0(1, entity.getTagId());
        }
        if (entity.getName() == null) {
          statement.u1(2);
        } else {
          statement.H0(2, entity.getName());
        }
      }
    };
    // With a null tagId the WHERE clause compares against NULL, which matches no row, so nothing
    // is deleted.
    this.deletionAdapter = new i_2<TagEntity>(database) {
      @Override
      public String d() {
        return "DELETE FROM `tag_table` WHERE `tagId` = ?";
      }

      @Override
      public void g(h_2 statement, TagEntity entity) {
        if (entity.getTagId() == null) {
          statement.u1(1);
        } else {
          statement.X0(1, entity.getTagId());
        }
      }
    };
    // tagId is bound twice, at 1 and 3, from the same getter, so the key is set to its own value
    // and only name really changes. A null tagId makes the test `tagId = NULL`, which matches no
    // row, so the update changes nothing.
    this.updateAdapter = new i_2<TagEntity>(database) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `tag_table` SET `tagId` = ?,`name` = ? WHERE `tagId` = ?";
      }

      @Override
      public void g(h_2 statement, TagEntity entity) {
        if (entity.getTagId() == null) {
          statement.u1(1);
        } else {
          statement.X0(1, entity.getTagId());
        }
        if (entity.getName() == null) {
          statement.u1(2);
        } else {
          statement.H0(2, entity.getName());
        }
        if (entity.getTagId() == null) {
          statement.u1(3);
        } else {
          statement.X0(3, entity.getTagId());
        }
      }
    };
    this.updateNameStatement = new h0_2(database) {
      @Override
      public String d() {
        final String _query = "UPDATE tag_table SET name = ? WHERE tagId = ?";
        return _query;
      }
    };
    this.deleteStatement = new h0_2(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM tag_table WHERE tagId = ?";
        return _query;
      }
    };
  }

  // Nothing touches the database until call() runs. c() and A() sit inside the try, so the finally
  // runs i() for every c(), and A() is reached only if the insert did not throw.
  @Override
  public k0_2<Long> insertTag(final TagEntity tag) {
    return k0_2.i0(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        TagDao2.getDatabase(TagDao2.this).c();
        try {
          final Long _result = TagDao2.getInsertionAdapter(TagDao2.this).k(tag);
          TagDao2.getDatabase(TagDao2.this).A();
          return _result;
        } finally {
          TagDao2.getDatabase(TagDao2.this).i();
        }
      }
    });
  }

  // Runs on the caller's thread and returns the value from k directly. It keeps the same
  // c()/A()/i() pairing as insertTag and calls b() first, as the other blocking methods do.
  @Override
  public long insertTagReturningId(final TagEntity tagEntity) {
    database.b();
    database.c();
    try {
      long insertId = insertionAdapter.k(tagEntity);
      this.database.A();
      return insertId;
    } finally {
      this.database.i();
    }
  }

  @Override
  public k0_2<Integer> deleteTag(final TagEntity tag) {
    return k0_2.i0(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        TagDao2.getDatabase(TagDao2.this).c();
        try {
          _total +=TagDao2.getDeletionAdapter(TagDao2.this).h(tag);
          TagDao2.getDatabase(TagDao2.this).A();
          return _total;
        } finally {
          TagDao2.getDatabase(TagDao2.this).i();
        }
      }
    });
  }

  @Override
  public k0_2<Integer> updateTag(final TagEntity tag) {
    return k0_2.i0(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        TagDao2.getDatabase(TagDao2.this).c();
        try {
          _total +=TagDao2.getUpdateAdapter(TagDao2.this).h(tag);
          TagDao2.getDatabase(TagDao2.this).A();
          return _total;
        } finally {
          TagDao2.getDatabase(TagDao2.this).i();
        }
      }
    });
  }

  // Both arguments are bound before c(). The statement from a() goes back through f() in the
  // finally, after i(), whether or not the update threw. A null name is written as SQL NULL.
  @Override
  public k0_2<Integer> renameTag(final int tagId, final String name) {
    return k0_2.i0(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final h_2 _stmt = TagDao2.getUpdateNameStatement(TagDao2.this).a();
        if (name == null) {
          _stmt.u1(1);
        } else {
          _stmt.H0(1, name);
        }
        _stmt.X0(2, tagId);
        TagDao2.getDatabase(TagDao2.this).c();
        try {
          final Integer _result = _stmt.A();
          TagDao2.getDatabase(TagDao2.this).A();
          return _result;
        } finally {
          TagDao2.getDatabase(TagDao2.this).i();
          TagDao2.getUpdateNameStatement(TagDao2.this).f(_stmt);
        }
      }
    });
  }

  // This uses the same acquire, bind and hand-back order as renameTag. The Integer from A() is
  // returned as is.
  @Override
  public k0_2<Integer> deleteTagById(final int tagId) {
    return k0_2.i0(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final h_2 _stmt = TagDao2.getDeleteStatement(TagDao2.this).a();
        _stmt.X0(1, tagId);
        TagDao2.getDatabase(TagDao2.this).c();
        try {
          final Integer _result = _stmt.A();
          TagDao2.getDatabase(TagDao2.this).A();
          return _result;
        } finally {
          TagDao2.getDatabase(TagDao2.this).i();
          TagDao2.getDeleteStatement(TagDao2.this).f(_stmt);
        }
      }
    });
  }

  // One c()/A()/i() bracket covers the whole list rather than one bracket per tag.
  @Override
  public k0_2<List<Long>> insertTags(final List<TagEntity> tags) {
    return k0_2.i0(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        TagDao2.getDatabase(TagDao2.this).c();
        try {
          final List<Long> _result = TagDao2.getInsertionAdapter(TagDao2.this).p(tags);
          TagDao2.getDatabase(TagDao2.this).A();
          return _result;
        } finally {
          TagDao2.getDatabase(TagDao2.this).i();
        }
      }
    });
  }

  @Override
  public k0_2<Integer> deleteTags(final List<TagEntity> tags) {
    return k0_2.i0(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        TagDao2.getDatabase(TagDao2.this).c();
        try {
          _total +=TagDao2.getDeletionAdapter(TagDao2.this).i(tags);
          TagDao2.getDatabase(TagDao2.this).A();
          return _total;
        } finally {
          TagDao2.getDatabase(TagDao2.this).i();
        }
      }
    });
  }

  @Override
  public k0_2<Integer> updateTags(final List<TagEntity> tags) {
    return k0_2.i0(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        TagDao2.getDatabase(TagDao2.this).c();
        try {
          _total +=TagDao2.getUpdateAdapter(TagDao2.this).i(tags);
          TagDao2.getDatabase(TagDao2.this).A();
          return _total;
        } finally {
          TagDao2.getDatabase(TagDao2.this).i();
        }
      }
    });
  }

  // Only the first row is read. When there is no match this throws EmptyResultSetException, while
  // findTagById returns null. The statement is bound once here and released only from finalize, so
  // every call() runs with the same tagId.
  @Override
  public k0_2<TagEntity> get(final int tagId) {
    final String _sql = "SELECT * FROM tag_table WHERE `tagId` = ?";
    final d0_2 _statement = d0_2.e(_sql, 1);
    int _argIndex = 1;
    _statement.X0(_argIndex, tagId);
    return androidx.room.f_2.g(new Callable<TagEntity>() {
      @Override
      public TagEntity call() throws Exception {
        final Cursor _cursor = c_2.d(TagDao2.getDatabase(TagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = b_2.c(_cursor, "tagId");
          final int _itemNameCol = b_2.c(_cursor, "name");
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
  public k0_2<List<TagEntity>> getAll() {
    // UPPER gives a case-insensitive order. SQLite's UPPER folds only ASCII letters, so accented
    // names sort by their raw characters. Names that differ only in case have no fixed order
    // between them.
    final String _sql = "SELECT * FROM tag_table ORDER BY UPPER(name)";
    final d0_2 _statement = d0_2.e(_sql, 0);
    return androidx.room.f_2.g(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = c_2.d(TagDao2.getDatabase(TagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = b_2.c(_cursor, "tagId");
          final int _itemNameCol = b_2.c(_cursor, "name");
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

  // There is one placeholder per id. For ids [4, 9], _argCount is 2, with 4 bound at 1 and 9 at 2.
  // A null entry is bound as NULL, and `tagId IN (NULL)` matches nothing, so it adds no row. A
  // repeated id still returns its tag once, because IN only tests membership.
  @Override
  public k0_2<List<TagEntity>> getTagsByIds(final List<Integer> ids) {
    final StringBuilder $sb = g_2.c();
    $sb.append("SELECT ");
    $sb.append("*");
    $sb.append(" FROM tag_table WHERE `tagId` in (");
    final int _inputSize = ids.size();
    g_2.a($sb, _inputSize);
    $sb.append(")");
    final String _sql = $sb.toString();
    final int _argCount = 0 + _inputSize;
    final d0_2 _statement = d0_2.e(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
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
        final Cursor _cursor = c_2.d(TagDao2.getDatabase(TagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = b_2.c(_cursor, "tagId");
          final int _itemNameCol = b_2.c(_cursor, "name");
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

  // Blocking lookup by a long id. When no row matches it returns null rather than throwing.
  @Override
  public TagEntity findTagById(final long id) {
    final String _sql = "SELECT * FROM tag_table WHERE `tagId` = ?";
    final d0_2 _statement = d0_2.e(_sql, 1);
    int _argIndex = 1;
    _statement.X0(_argIndex, id);
    database.b();
    final Cursor _cursor = c_2.d(database, _statement, false, null);
    try {
      final int _itemIdCol = b_2.c(_cursor, "tagId");
      final int _itemNameCol = b_2.c(_cursor, "name");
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

  // COUNT always yields exactly one row, so the 0 branch is only a fallback. A tag with no link
  // rows already counts 0.
  @Override
  public int countFilesForTag(final int tagId) {
    final String _sql = "SELECT COUNT(id) FROM ScanFileTagCrossRef WHERE tagId = ?";
    final d0_2 _statement = d0_2.e(_sql, 1);
    int _argIndex = 1;
    _statement.X0(_argIndex, tagId);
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

  // Matching ignores ASCII case, so "Work" and "WORK" both come back, and callers get a list
  // rather than one tag. A null tagName makes UPPER(?) NULL, which equals nothing, so the list is
  // empty.
  @Override
  public List<TagEntity> getTagsByName(final String tagName) {
    final String _sql = "SELECT * FROM tag_table WHERE UPPER(name) = UPPER(?)";
    final d0_2 _statement = d0_2.e(_sql, 1);
    int _argIndex = 1;
    if (tagName == null) {
      _statement.u1(_argIndex);
    } else {
      _statement.H0(_argIndex, tagName);
    }
    database.b();
    final Cursor _cursor = c_2.d(database, _statement, false, null);
    try {
      final int _itemIdCol = b_2.c(_cursor, "tagId");
      final int _itemNameCol = b_2.c(_cursor, "name");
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

  // This runs the same query as getTagsByName. The name is bound once outside call(), so every
  // call() reuses it.
  @Override
  public k0_2<List<TagEntity>> observeTagsByName(final String tagName) {
    final String _sql = "SELECT * FROM tag_table WHERE UPPER(name) = UPPER(?)";
    final d0_2 _statement = d0_2.e(_sql, 1);
    int _argIndex = 1;
    if (tagName == null) {
      _statement.u1(_argIndex);
    } else {
      _statement.H0(_argIndex, tagName);
    }
    return androidx.room.f_2.g(new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() throws Exception {
        final Cursor _cursor = c_2.d(TagDao2.getDatabase(TagDao2.this), _statement, false, null);
        try {
          final int _itemIdCol = b_2.c(_cursor, "tagId");
          final int _itemNameCol = b_2.c(_cursor, "name");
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

  // The anonymous Callables reach the fields through these static accessors.
  public static a0_2 getDatabase(TagDao2 dao) {
    return dao.database;
  }

  public static j_2 getInsertionAdapter(TagDao2 dao) {
    return dao.insertionAdapter;
  }

  public static i_2 getDeletionAdapter(TagDao2 dao) {
    return dao.deletionAdapter;
  }

  public static i_2 getUpdateAdapter(TagDao2 dao) {
    return dao.updateAdapter;
  }

  public static h0_2 getUpdateNameStatement(TagDao2 dao) {
    return dao.updateNameStatement;
  }

  public static h0_2 getDeleteStatement(TagDao2 dao) {
    return dao.deleteStatement;
  }
}
