package app.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;

import c4.a0_2;
import c4.d0_2;
import c4.h0_2;
import c4.i_2;
import c4.j_2;

import com.elrelin.camscanner.room.entities.Page;

import convert.ValueConverters;

import dg.k0_2;

import g4.b_2;
import g4.c_2;
import g4.g_2;

import k4.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PageDao against the `page` table. Writes bind values by placeholder position and
 * reads look up each column by name through b_2.c, so a column added to or removed from the SQL
 * strings must be matched in every bind index and every mapping block.
 */
public final class PageDaoImpl implements PageDao {
    public final a0_2 __db;

    public final j_2<Page> __insertionAdapterOfPage;

    public final i_2<Page> __deletionAdapterOfPage;

    public final i_2<Page> __updateAdapterOfPage;

    public final h0_2 __preparedStmtOfShiftIndexes;

    public final h0_2 __preparedStmtOfUpdateIndex;

    public final h0_2 __preparedStmtOfUpdateTime;

    /**
     * Bridges originPoints between List<Float> on Page and a single string column. Writes go
     * through floatListToString and reads through parseFloats, so the two must stay inverse of
     * each other or stored points come back changed.
     */
    public final ValueConverters __valueConverters = new ValueConverters();

    public PageDaoImpl(a0_2 __db) {
        this.__db = __db;
        // Binds all ten columns, id included, in the order of the column list in the SQL.
        this.__insertionAdapterOfPage = new j_2<Page>(__db) {
            @Override
            public String d() {
                // With OR ABORT, a constraint violation makes SQLite abort this one statement and
                // undo its changes, while earlier statements in the same transaction stay. `index`
                // is quoted because INDEX is an SQL keyword.
                return "INSERT OR ABORT INTO `page` (`id`,`scanFileId`,`pageName`,`pageFolder`,`index`,`createAt`,`updateAt`,`scanned`,`captured`,`originPoints`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(h_2 statement, Page entity) {
                if (entity.getId() == null) {
                    statement.u1(1);
                }
                else {
                    statement.X0(1, entity.getId());
                }
                if (entity.getScanFileId() == null) {
                    statement.u1(2);
                }
                else {
                    statement.X0(2, entity.getScanFileId());
                }
                if (entity.getPageName() == null) {
                    statement.u1(3);
                }
                else {
                    statement.H0(3, entity.getPageName());
                }
                if (entity.getPageFolder() == null) {
                    statement.u1(4);
                }
                else {
                    statement.H0(4, entity.getPageFolder());
                }
                if (entity.getIndex() == null) {
                    statement.u1(5);
                }
                else {
                    statement.X0(5, entity.getIndex());
                }
                if (entity.getCreateAt() == null) {
                    statement.u1(6);
                }
                else {
                    statement.H0(6, entity.getCreateAt());
                }
                if (entity.getUpdateAt() == null) {
                    statement.u1(7);
                }
                else {
                    statement.H0(7, entity.getUpdateAt());
                }
                if (entity.getScanned() == null) {
                    statement.u1(8);
                }
                else {
                    statement.H0(8, entity.getScanned());
                }
                if (entity.getCaptured() == null) {
                    statement.u1(9);
                }
                else {
                    statement.H0(9, entity.getCaptured());
                }
                // A null from floatListToString takes the same u1 path as a null field.
                final String _tmp;
                _tmp = __valueConverters.floatListToString(entity.getOriginPoints());
                if (_tmp == null) {
                    statement.u1(10);
                }
                else {
                    statement.H0(10, _tmp);
                }
            }
        };
        // Only the id is read from the Page; every other field is ignored when deleting.
        this.__deletionAdapterOfPage = new i_2<Page>(__db) {
            @Override
            public String d() {
                // A Page whose id matches no row deletes nothing.
                return "DELETE FROM `page` WHERE `id` = ?";
            }

            @Override
            public void g(h_2 statement, Page entity) {
                if (entity.getId() == null) {
                    statement.u1(1);
                }
                else {
                    statement.X0(1, entity.getId());
                }
            }
        };
        this.__updateAdapterOfPage = new i_2<Page>(__db) {
            @Override
            public String d() {
                // Eleven placeholders: 1 to 10 set every column and 11 is the WHERE key. Every
                // column is written, so a field left null on the Page overwrites the stored value.
                // Positions 1 and 11 both come from getId(), so this statement cannot move a row
                // to a new id.
                return "UPDATE OR ABORT `page` SET `id` = ?,`scanFileId` = ?,`pageName` = ?,`pageFolder` = ?,`index` = ?,`createAt` = ?,`updateAt` = ?,`scanned` = ?,`captured` = ?,`originPoints` = ? WHERE `id` = ?";
            }

            @Override
            public void g(h_2 statement, Page entity) {
                if (entity.getId() == null) {
                    statement.u1(1);
                }
                else {
                    statement.X0(1, entity.getId());
                }
                if (entity.getScanFileId() == null) {
                    statement.u1(2);
                }
                else {
                    statement.X0(2, entity.getScanFileId());
                }
                if (entity.getPageName() == null) {
                    statement.u1(3);
                }
                else {
                    statement.H0(3, entity.getPageName());
                }
                if (entity.getPageFolder() == null) {
                    statement.u1(4);
                }
                else {
                    statement.H0(4, entity.getPageFolder());
                }
                if (entity.getIndex() == null) {
                    statement.u1(5);
                }
                else {
                    statement.X0(5, entity.getIndex());
                }
                if (entity.getCreateAt() == null) {
                    statement.u1(6);
                }
                else {
                    statement.H0(6, entity.getCreateAt());
                }
                if (entity.getUpdateAt() == null) {
                    statement.u1(7);
                }
                else {
                    statement.H0(7, entity.getUpdateAt());
                }
                if (entity.getScanned() == null) {
                    statement.u1(8);
                }
                else {
                    statement.H0(8, entity.getScanned());
                }
                if (entity.getCaptured() == null) {
                    statement.u1(9);
                }
                else {
                    statement.H0(9, entity.getCaptured());
                }
                final String _tmp;
                _tmp = __valueConverters.floatListToString(entity.getOriginPoints());
                if (_tmp == null) {
                    statement.u1(10);
                }
                else {
                    statement.H0(10, _tmp);
                }
                // Position 11 selects the row to overwrite and must be the same id as position 1.
                if (entity.getId() == null) {
                    statement.u1(11);
                }
                else {
                    statement.X0(11, entity.getId());
                }
            }
        };
        // The three statements below are fixed SQL held in fields; each method fetches one with
        // a() and passes it back with f() when done.
        this.__preparedStmtOfShiftIndexes = new h0_2(__db) {
            @Override
            public String d() {
                // BETWEEN is inclusive at both ends. Example: startIndex 2, endIndex 4, delta -1
                // turns indexes 2, 3, 4 into 1, 2, 3. If startIndex is greater than endIndex no
                // row matches. Only pages of the given scanFileId move, and delta may be negative.
                final String _query = "UPDATE page set `index` = `index` + ? WHERE scanFileId = ? AND `index` BETWEEN ? AND ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateIndex = new h0_2(__db) {
            @Override
            public String d() {
                // Matches on both scanFileId and id, so a pageId that belongs to another scan file
                // is left untouched.
                final String _query = "UPDATE page set `index` = ? WHERE scanFileId = ? AND id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTime = new h0_2(__db) {
            @Override
            public String d() {
                // Filters by id alone, not by scan file.
                final String _query = "UPDATE page SET `updateAt` = ? WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * The placeholder order in the SQL is delta, scanFileId, startIndex, endIndex, which differs
     * from the parameter order; the bind indexes below follow the SQL.
     */
    @Override
    public int shiftPageIndexes(final int scanFileId, final int startIndex, final int endIndex,
                                final int delta) {
        __db.b();
        final h_2 _stmt = __preparedStmtOfShiftIndexes.a();
        int _argIndex = 1;
        _stmt.X0(_argIndex, delta);
        _argIndex = 2;
        _stmt.X0(_argIndex, scanFileId);
        _argIndex = 3;
        _stmt.X0(_argIndex, startIndex);
        _argIndex = 4;
        _stmt.X0(_argIndex, endIndex);
        __db.c();
        // A() is reached only when execution does not throw; everything in finally, including
        // f(_stmt), runs on both paths.
        try {
            final int _result = _stmt.A();
            __db.A();
            return _result;
        } finally {
            __db.i();
            __preparedStmtOfShiftIndexes.f(_stmt);
        }
    }

    /**
     * Binds newIndex, scanFileId, pageId in that order, following the SQL rather than the
     * parameter list.
     */
    @Override
    public int updatePageIndex(final int scanFileId, final int pageId, final int newIndex) {
        __db.b();
        final h_2 _stmt = __preparedStmtOfUpdateIndex.a();
        int _argIndex = 1;
        _stmt.X0(_argIndex, newIndex);
        _argIndex = 2;
        _stmt.X0(_argIndex, scanFileId);
        _argIndex = 3;
        _stmt.X0(_argIndex, pageId);
        __db.c();
        try {
            final int _result = _stmt.A();
            __db.A();
            return _result;
        } finally {
            __db.i();
            __preparedStmtOfUpdateIndex.f(_stmt);
        }
    }

    /**
     * updateAt may be null; a null goes through u1 instead of H0.
     */
    @Override
    public int updatePageTime(final int pageId, final String updateAt) {
        __db.b();
        final h_2 _stmt = __preparedStmtOfUpdateTime.a();
        int _argIndex = 1;
        if (updateAt == null) {
            _stmt.u1(_argIndex);
        }
        else {
            _stmt.H0(_argIndex, updateAt);
        }
        _argIndex = 2;
        _stmt.X0(_argIndex, pageId);
        __db.c();
        try {
            final int _result = _stmt.A();
            __db.A();
            return _result;
        } finally {
            __db.i();
            __preparedStmtOfUpdateTime.f(_stmt);
        }
    }

    @Override
    public long insertPage(final Page page) {
        __db.b();
        __db.c();
        try {
            final long _result = __insertionAdapterOfPage.k(page);
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public List<Long> insertPages(final List<Page> pages) {
        __db.b();
        __db.c();
        try {
            final List<Long> _result = __insertionAdapterOfPage.p(pages);
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public int updatePage(final Page page) {
        __db.b();
        __db.c();
        try {
            final int _total = 0 + __updateAdapterOfPage.h(page);
            __db.A();
            return _total;
        } finally {
            __db.i();
        }
    }

    @Override
    public int updatePages(final List<Page> pages) {
        __db.b();
        __db.c();
        try {
            final int _total = 0 + __updateAdapterOfPage.i(pages);
            __db.A();
            return _total;
        } finally {
            __db.i();
        }
    }

    /**
     * The SQL is built on every call because the IN list length depends on pageIds.size(). The
     * count passed to g_2.a must equal the number of values bound in the loop below. A null
     * element never matches, since `id IN (NULL)` is not true for any row.
     */
    @Override
    public int deletePagesByIds(final List<Integer> pageIds) {
        __db.b();
        final StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("DELETE FROM page WHERE id in (");
        final int _inputSize = pageIds.size();
        g_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Unlike the three field statements, this one is obtained from __db.f on each call.
        final h_2 _stmt = __db.f(_sql);
        int _argIndex = 1;
        // _argIndex starts at 1 and advances once per element, null or not, so each value stays at
        // the position of its placeholder.
        for (Integer _item : pageIds) {
            if (_item == null) {
                _stmt.u1(_argIndex);
            }
            else {
                _stmt.X0(_argIndex, _item);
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

    /**
     * Returns the pages of one scan file in ascending `index` order. SQLite sorts NULL before any
     * number when ascending, so pages with a null index come first.
     */
    @Override
    public List<Page> getPagesByScanFileId(final int scanFileId) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? ORDER BY `index`";
        final d0_2 _statement = d0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.X0(_argIndex, scanFileId);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfScanFileId = b_2.c(_cursor, "scanFileId");
            final int _cursorIndexOfPageName = b_2.c(_cursor, "pageName");
            final int _cursorIndexOfPageFolder = b_2.c(_cursor, "pageFolder");
            final int _cursorIndexOfIndex = b_2.c(_cursor, "index");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfScanned = b_2.c(_cursor, "scanned");
            final int _cursorIndexOfCaptured = b_2.c(_cursor, "captured");
            final int _cursorIndexOfOriginPoints = b_2.c(_cursor, "originPoints");
            // getCount() only presizes the list; rows are still read one at a time with
            // moveToNext.
            final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Page _item;
                _item = new Page();
                final Integer _tmpId;
                // Integer columns are tested with isNull first because getInt would read a NULL as
                // 0, which would be indistinguishable from a real 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final Integer _tmpScanFileId;
                if (_cursor.isNull(_cursorIndexOfScanFileId)) {
                    _tmpScanFileId = null;
                }
                else {
                    _tmpScanFileId = _cursor.getInt(_cursorIndexOfScanFileId);
                }
                _item.setScanFileId(_tmpScanFileId);
                final String _tmpPageName;
                // getString yields null for a NULL column, so text columns need no separate isNull
                // test.
                _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
                _item.setPageName(_tmpPageName);
                final String _tmpPageFolder;
                _tmpPageFolder = _cursor.getString(_cursorIndexOfPageFolder);
                _item.setPageFolder(_tmpPageFolder);
                final Integer _tmpIndex;
                if (_cursor.isNull(_cursorIndexOfIndex)) {
                    _tmpIndex = null;
                }
                else {
                    _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                }
                _item.setIndex(_tmpIndex);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _item.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _item.setUpdateAt(_tmpUpdateAt);
                final String _tmpScanned;
                _tmpScanned = _cursor.getString(_cursorIndexOfScanned);
                _item.setScanned(_tmpScanned);
                final String _tmpCaptured;
                _tmpCaptured = _cursor.getString(_cursorIndexOfCaptured);
                _item.setCaptured(_tmpCaptured);
                final String _tmp;
                // parseFloats receives the raw stored text, which is null when the column is NULL.
                _tmp = _cursor.getString(_cursorIndexOfOriginPoints);
                final List<Float> _tmpOriginPoints;
                _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                _item.setOriginPoints(_tmpOriginPoints);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same query as getPagesByScanFileId, returned as k0_2. scanFileId is bound once here, so
     * every run of call() reads the same scan file.
     */
    @Override
    public k0_2<List<Page>> getPagesFlowByScanFileId(final int scanFileId) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? ORDER BY `index`";
        final d0_2 _statement = d0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.X0(_argIndex, scanFileId);
        return androidx.room.f_2.g(new Callable<List<Page>>() {
            @Override
            public List<Page> call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfScanFileId = b_2.c(_cursor, "scanFileId");
                    final int _cursorIndexOfPageName = b_2.c(_cursor, "pageName");
                    final int _cursorIndexOfPageFolder = b_2.c(_cursor, "pageFolder");
                    final int _cursorIndexOfIndex = b_2.c(_cursor, "index");
                    final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
                    final int _cursorIndexOfScanned = b_2.c(_cursor, "scanned");
                    final int _cursorIndexOfCaptured = b_2.c(_cursor, "captured");
                    final int _cursorIndexOfOriginPoints = b_2.c(_cursor, "originPoints");
                    final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Page _item;
                        _item = new Page();
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        }
                        else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final Integer _tmpScanFileId;
                        if (_cursor.isNull(_cursorIndexOfScanFileId)) {
                            _tmpScanFileId = null;
                        }
                        else {
                            _tmpScanFileId = _cursor.getInt(_cursorIndexOfScanFileId);
                        }
                        _item.setScanFileId(_tmpScanFileId);
                        final String _tmpPageName;
                        _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
                        _item.setPageName(_tmpPageName);
                        final String _tmpPageFolder;
                        _tmpPageFolder = _cursor.getString(_cursorIndexOfPageFolder);
                        _item.setPageFolder(_tmpPageFolder);
                        final Integer _tmpIndex;
                        if (_cursor.isNull(_cursorIndexOfIndex)) {
                            _tmpIndex = null;
                        }
                        else {
                            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        }
                        _item.setIndex(_tmpIndex);
                        final String _tmpCreateAt;
                        _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                        _item.setCreateAt(_tmpCreateAt);
                        final String _tmpUpdateAt;
                        _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                        _item.setUpdateAt(_tmpUpdateAt);
                        final String _tmpScanned;
                        _tmpScanned = _cursor.getString(_cursorIndexOfScanned);
                        _item.setScanned(_tmpScanned);
                        final String _tmpCaptured;
                        _tmpCaptured = _cursor.getString(_cursorIndexOfCaptured);
                        _item.setCaptured(_tmpCaptured);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfOriginPoints);
                        final List<Float> _tmpOriginPoints;
                        _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                        _item.setOriginPoints(_tmpOriginPoints);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // call() never releases _statement, so the same bound statement serves every run of
            // call(); it is released only in finalize().
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * With LIMIT 1, when several pages of a scan file share an index, the query does not fix which
     * one is returned. Returns null when no page has that index.
     */
    @Override
    public Page getPageByIndex(final int scanFileId, final int index) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? AND `index` = ? LIMIT 1";
        final d0_2 _statement = d0_2.e(_sql, 2);
        int _argIndex = 1;
        _statement.X0(_argIndex, scanFileId);
        _argIndex = 2;
        _statement.X0(_argIndex, index);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfScanFileId = b_2.c(_cursor, "scanFileId");
            final int _cursorIndexOfPageName = b_2.c(_cursor, "pageName");
            final int _cursorIndexOfPageFolder = b_2.c(_cursor, "pageFolder");
            final int _cursorIndexOfIndex = b_2.c(_cursor, "index");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfScanned = b_2.c(_cursor, "scanned");
            final int _cursorIndexOfCaptured = b_2.c(_cursor, "captured");
            final int _cursorIndexOfOriginPoints = b_2.c(_cursor, "originPoints");
            final Page _result;
            if (_cursor.moveToFirst()) {
                _result = new Page();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final Integer _tmpScanFileId;
                if (_cursor.isNull(_cursorIndexOfScanFileId)) {
                    _tmpScanFileId = null;
                }
                else {
                    _tmpScanFileId = _cursor.getInt(_cursorIndexOfScanFileId);
                }
                _result.setScanFileId(_tmpScanFileId);
                final String _tmpPageName;
                _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
                _result.setPageName(_tmpPageName);
                final String _tmpPageFolder;
                _tmpPageFolder = _cursor.getString(_cursorIndexOfPageFolder);
                _result.setPageFolder(_tmpPageFolder);
                final Integer _tmpIndex;
                if (_cursor.isNull(_cursorIndexOfIndex)) {
                    _tmpIndex = null;
                }
                else {
                    _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                }
                _result.setIndex(_tmpIndex);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _result.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _result.setUpdateAt(_tmpUpdateAt);
                final String _tmpScanned;
                _tmpScanned = _cursor.getString(_cursorIndexOfScanned);
                _result.setScanned(_tmpScanned);
                final String _tmpCaptured;
                _tmpCaptured = _cursor.getString(_cursorIndexOfCaptured);
                _result.setCaptured(_tmpCaptured);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfOriginPoints);
                final List<Float> _tmpOriginPoints;
                _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                _result.setOriginPoints(_tmpOriginPoints);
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
     * Returns the page with the lowest `index` in the scan file, or null when it has none. A page
     * with a NULL index sorts ahead of all numbered ones in SQLite.
     */
    @Override
    public Page getFirstPage(final int scanFileId) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? ORDER BY `index` LIMIT 1";
        final d0_2 _statement = d0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.X0(_argIndex, scanFileId);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfScanFileId = b_2.c(_cursor, "scanFileId");
            final int _cursorIndexOfPageName = b_2.c(_cursor, "pageName");
            final int _cursorIndexOfPageFolder = b_2.c(_cursor, "pageFolder");
            final int _cursorIndexOfIndex = b_2.c(_cursor, "index");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfScanned = b_2.c(_cursor, "scanned");
            final int _cursorIndexOfCaptured = b_2.c(_cursor, "captured");
            final int _cursorIndexOfOriginPoints = b_2.c(_cursor, "originPoints");
            final Page _result;
            if (_cursor.moveToFirst()) {
                _result = new Page();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final Integer _tmpScanFileId;
                if (_cursor.isNull(_cursorIndexOfScanFileId)) {
                    _tmpScanFileId = null;
                }
                else {
                    _tmpScanFileId = _cursor.getInt(_cursorIndexOfScanFileId);
                }
                _result.setScanFileId(_tmpScanFileId);
                final String _tmpPageName;
                _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
                _result.setPageName(_tmpPageName);
                final String _tmpPageFolder;
                _tmpPageFolder = _cursor.getString(_cursorIndexOfPageFolder);
                _result.setPageFolder(_tmpPageFolder);
                final Integer _tmpIndex;
                if (_cursor.isNull(_cursorIndexOfIndex)) {
                    _tmpIndex = null;
                }
                else {
                    _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                }
                _result.setIndex(_tmpIndex);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _result.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _result.setUpdateAt(_tmpUpdateAt);
                final String _tmpScanned;
                _tmpScanned = _cursor.getString(_cursorIndexOfScanned);
                _result.setScanned(_tmpScanned);
                final String _tmpCaptured;
                _tmpCaptured = _cursor.getString(_cursorIndexOfCaptured);
                _result.setCaptured(_tmpCaptured);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfOriginPoints);
                final List<Float> _tmpOriginPoints;
                _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                _result.setOriginPoints(_tmpOriginPoints);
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
     * Unlike the blocking lookups, which return null, call() throws EmptyResultSetException when
     * no row has this id.
     */
    @Override
    public k0_2<Page> getPageFlowById(final int id) {
        final String _sql = "SELECT * FROM page WHERE id = ? LIMIT 1";
        final d0_2 _statement = d0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.X0(_argIndex, id);
        return androidx.room.f_2.g(new Callable<Page>() {
            @Override
            public Page call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfScanFileId = b_2.c(_cursor, "scanFileId");
                    final int _cursorIndexOfPageName = b_2.c(_cursor, "pageName");
                    final int _cursorIndexOfPageFolder = b_2.c(_cursor, "pageFolder");
                    final int _cursorIndexOfIndex = b_2.c(_cursor, "index");
                    final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
                    final int _cursorIndexOfScanned = b_2.c(_cursor, "scanned");
                    final int _cursorIndexOfCaptured = b_2.c(_cursor, "captured");
                    final int _cursorIndexOfOriginPoints = b_2.c(_cursor, "originPoints");
                    final Page _result;
                    if (_cursor.moveToFirst()) {
                        _result = new Page();
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        }
                        else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _result.setId(_tmpId);
                        final Integer _tmpScanFileId;
                        if (_cursor.isNull(_cursorIndexOfScanFileId)) {
                            _tmpScanFileId = null;
                        }
                        else {
                            _tmpScanFileId = _cursor.getInt(_cursorIndexOfScanFileId);
                        }
                        _result.setScanFileId(_tmpScanFileId);
                        final String _tmpPageName;
                        _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
                        _result.setPageName(_tmpPageName);
                        final String _tmpPageFolder;
                        _tmpPageFolder = _cursor.getString(_cursorIndexOfPageFolder);
                        _result.setPageFolder(_tmpPageFolder);
                        final Integer _tmpIndex;
                        if (_cursor.isNull(_cursorIndexOfIndex)) {
                            _tmpIndex = null;
                        }
                        else {
                            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        }
                        _result.setIndex(_tmpIndex);
                        final String _tmpCreateAt;
                        _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                        _result.setCreateAt(_tmpCreateAt);
                        final String _tmpUpdateAt;
                        _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                        _result.setUpdateAt(_tmpUpdateAt);
                        final String _tmpScanned;
                        _tmpScanned = _cursor.getString(_cursorIndexOfScanned);
                        _result.setScanned(_tmpScanned);
                        final String _tmpCaptured;
                        _tmpCaptured = _cursor.getString(_cursorIndexOfCaptured);
                        _result.setCaptured(_tmpCaptured);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfOriginPoints);
                        final List<Float> _tmpOriginPoints;
                        _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                        _result.setOriginPoints(_tmpOriginPoints);
                    } else {
                        _result = null;
                    }
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.b());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As with the other k0_2 queries, the statement lives as long as this Callable and is
            // released only here.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * The result is ordered by `index`, not by the order of pageIds. Ids with no row are simply
     * absent, and a repeated id still yields its row once, since IN tests membership.
     */
    @Override
    public List<Page> getPagesByIds(final List<Integer> pageIds) {
        final StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM page WHERE id in (");
        final int _inputSize = pageIds.size();
        g_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY `index`");
        final String _sql = _stringBuilder.toString();
        // One argument per element of pageIds, nulls included.
        final int _argCount = 0 + _inputSize;
        final d0_2 _statement = d0_2.e(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : pageIds) {
            if (_item == null) {
                _statement.u1(_argIndex);
            }
            else {
                _statement.X0(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "id");
            final int _cursorIndexOfScanFileId = b_2.c(_cursor, "scanFileId");
            final int _cursorIndexOfPageName = b_2.c(_cursor, "pageName");
            final int _cursorIndexOfPageFolder = b_2.c(_cursor, "pageFolder");
            final int _cursorIndexOfIndex = b_2.c(_cursor, "index");
            final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
            final int _cursorIndexOfScanned = b_2.c(_cursor, "scanned");
            final int _cursorIndexOfCaptured = b_2.c(_cursor, "captured");
            final int _cursorIndexOfOriginPoints = b_2.c(_cursor, "originPoints");
            final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Page _item_1;
                _item_1 = new Page();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final Integer _tmpScanFileId;
                if (_cursor.isNull(_cursorIndexOfScanFileId)) {
                    _tmpScanFileId = null;
                }
                else {
                    _tmpScanFileId = _cursor.getInt(_cursorIndexOfScanFileId);
                }
                _item_1.setScanFileId(_tmpScanFileId);
                final String _tmpPageName;
                _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
                _item_1.setPageName(_tmpPageName);
                final String _tmpPageFolder;
                _tmpPageFolder = _cursor.getString(_cursorIndexOfPageFolder);
                _item_1.setPageFolder(_tmpPageFolder);
                final Integer _tmpIndex;
                if (_cursor.isNull(_cursorIndexOfIndex)) {
                    _tmpIndex = null;
                }
                else {
                    _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                }
                _item_1.setIndex(_tmpIndex);
                final String _tmpCreateAt;
                _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                _item_1.setCreateAt(_tmpCreateAt);
                final String _tmpUpdateAt;
                _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                _item_1.setUpdateAt(_tmpUpdateAt);
                final String _tmpScanned;
                _tmpScanned = _cursor.getString(_cursorIndexOfScanned);
                _item_1.setScanned(_tmpScanned);
                final String _tmpCaptured;
                _tmpCaptured = _cursor.getString(_cursorIndexOfCaptured);
                _item_1.setCaptured(_tmpCaptured);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfOriginPoints);
                final List<Float> _tmpOriginPoints;
                _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                _item_1.setOriginPoints(_tmpOriginPoints);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * COUNT(id) counts rows whose id is not null. An aggregate without GROUP BY always yields
     * exactly one row, so a scan file with no pages gives 0.
     */
    @Override
    public int countPages(final int scanFileId) {
        final String _sql = "SELECT COUNT(id) FROM page WHERE scanFileId = ?";
        final d0_2 _statement = d0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.X0(_argIndex, scanFileId);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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

    /**
     * COUNT always produces one non-null row, so each run of call() yields a number, 0 when the
     * scan file has no pages.
     */
    @Override
    public k0_2<Integer> countPagesFlow(final int scanFileId) {
        final String _sql = "SELECT COUNT(id) FROM page WHERE scanFileId = ?";
        final d0_2 _statement = d0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.X0(_argIndex, scanFileId);
        return androidx.room.f_2.g(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        }
                        else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    if (_result == null) {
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

    /**
     * Same filter as getPagesFlowByScanFileId, with the highest `index` first. In descending order
     * SQLite puts pages with a NULL index last.
     */
    @Override
    public k0_2<List<Page>> getPagesDescFlow(final int scanFileId) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? ORDER BY `index` DESC";
        final d0_2 _statement = d0_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.X0(_argIndex, scanFileId);
        return androidx.room.f_2.g(new Callable<List<Page>>() {
            @Override
            public List<Page> call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfScanFileId = b_2.c(_cursor, "scanFileId");
                    final int _cursorIndexOfPageName = b_2.c(_cursor, "pageName");
                    final int _cursorIndexOfPageFolder = b_2.c(_cursor, "pageFolder");
                    final int _cursorIndexOfIndex = b_2.c(_cursor, "index");
                    final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
                    final int _cursorIndexOfScanned = b_2.c(_cursor, "scanned");
                    final int _cursorIndexOfCaptured = b_2.c(_cursor, "captured");
                    final int _cursorIndexOfOriginPoints = b_2.c(_cursor, "originPoints");
                    final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Page _item;
                        _item = new Page();
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        }
                        else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final Integer _tmpScanFileId;
                        if (_cursor.isNull(_cursorIndexOfScanFileId)) {
                            _tmpScanFileId = null;
                        }
                        else {
                            _tmpScanFileId = _cursor.getInt(_cursorIndexOfScanFileId);
                        }
                        _item.setScanFileId(_tmpScanFileId);
                        final String _tmpPageName;
                        _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
                        _item.setPageName(_tmpPageName);
                        final String _tmpPageFolder;
                        _tmpPageFolder = _cursor.getString(_cursorIndexOfPageFolder);
                        _item.setPageFolder(_tmpPageFolder);
                        final Integer _tmpIndex;
                        if (_cursor.isNull(_cursorIndexOfIndex)) {
                            _tmpIndex = null;
                        }
                        else {
                            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        }
                        _item.setIndex(_tmpIndex);
                        final String _tmpCreateAt;
                        _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                        _item.setCreateAt(_tmpCreateAt);
                        final String _tmpUpdateAt;
                        _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                        _item.setUpdateAt(_tmpUpdateAt);
                        final String _tmpScanned;
                        _tmpScanned = _cursor.getString(_cursorIndexOfScanned);
                        _item.setScanned(_tmpScanned);
                        final String _tmpCaptured;
                        _tmpCaptured = _cursor.getString(_cursorIndexOfCaptured);
                        _item.setCaptured(_tmpCaptured);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfOriginPoints);
                        final List<Float> _tmpOriginPoints;
                        _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                        _item.setOriginPoints(_tmpOriginPoints);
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

    /**
     * No WHERE and no ORDER BY: every page of every scan file, in an order that SQL leaves
     * unspecified.
     */
    @Override
    public k0_2<List<Page>> getAll() {
        final String _sql = "SELECT * FROM page";
        final d0_2 _statement = d0_2.e(_sql, 0);
        return androidx.room.f_2.g(new Callable<List<Page>>() {
            @Override
            public List<Page> call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "id");
                    final int _cursorIndexOfScanFileId = b_2.c(_cursor, "scanFileId");
                    final int _cursorIndexOfPageName = b_2.c(_cursor, "pageName");
                    final int _cursorIndexOfPageFolder = b_2.c(_cursor, "pageFolder");
                    final int _cursorIndexOfIndex = b_2.c(_cursor, "index");
                    final int _cursorIndexOfCreateAt = b_2.c(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = b_2.c(_cursor, "updateAt");
                    final int _cursorIndexOfScanned = b_2.c(_cursor, "scanned");
                    final int _cursorIndexOfCaptured = b_2.c(_cursor, "captured");
                    final int _cursorIndexOfOriginPoints = b_2.c(_cursor, "originPoints");
                    final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Page _item;
                        _item = new Page();
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        }
                        else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final Integer _tmpScanFileId;
                        if (_cursor.isNull(_cursorIndexOfScanFileId)) {
                            _tmpScanFileId = null;
                        }
                        else {
                            _tmpScanFileId = _cursor.getInt(_cursorIndexOfScanFileId);
                        }
                        _item.setScanFileId(_tmpScanFileId);
                        final String _tmpPageName;
                        _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
                        _item.setPageName(_tmpPageName);
                        final String _tmpPageFolder;
                        _tmpPageFolder = _cursor.getString(_cursorIndexOfPageFolder);
                        _item.setPageFolder(_tmpPageFolder);
                        final Integer _tmpIndex;
                        if (_cursor.isNull(_cursorIndexOfIndex)) {
                            _tmpIndex = null;
                        }
                        else {
                            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        }
                        _item.setIndex(_tmpIndex);
                        final String _tmpCreateAt;
                        _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
                        _item.setCreateAt(_tmpCreateAt);
                        final String _tmpUpdateAt;
                        _tmpUpdateAt = _cursor.getString(_cursorIndexOfUpdateAt);
                        _item.setUpdateAt(_tmpUpdateAt);
                        final String _tmpScanned;
                        _tmpScanned = _cursor.getString(_cursorIndexOfScanned);
                        _item.setScanned(_tmpScanned);
                        final String _tmpCaptured;
                        _tmpCaptured = _cursor.getString(_cursorIndexOfCaptured);
                        _item.setCaptured(_tmpCaptured);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfOriginPoints);
                        final List<Float> _tmpOriginPoints;
                        _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                        _item.setOriginPoints(_tmpOriginPoints);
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

    /**
     * The insert happens inside call(), not when this method returns. The list reference is
     * captured as passed, so changes made to it before call() runs are included.
     */
    @Override
    public k0_2<List<Long>> insertPagesAsync(final List<Page> pages) {
        return k0_2.i0(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.c();
                try {
                    final List<Long> _result = __insertionAdapterOfPage.p(pages);
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        });
    }

    /**
     * Each Page is matched by id alone; its other fields play no part in the delete.
     */
    @Override
    public k0_2<Integer> deletePagesAsync(final List<Page> pages) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.c();
                try {
                    final int _total = 0 + __deletionAdapterOfPage.i(pages);
                    __db.A();
                    return _total;
                } finally {
                    __db.i();
                }
            }
        });
    }

    /**
     * The insert runs inside call(), not at the time this method is invoked.
     */
    @Override
    public k0_2<Long> insertPageAsync(final Page page) {
        return k0_2.i0(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.c();
                try {
                    final long _result = __insertionAdapterOfPage.k(page);
                    __db.A();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        });
    }

    /**
     * Only page's id selects the row to delete.
     */
    @Override
    public k0_2<Integer> deletePageAsync(final Page page) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.c();
                try {
                    final int _total = 0 + __deletionAdapterOfPage.h(page);
                    __db.A();
                    return _total;
                } finally {
                    __db.i();
                }
            }
        });
    }

    /**
     * Writes every column from page, like updatePage, so any null field overwrites the stored
     * value.
     */
    @Override
    public k0_2<Integer> updatePageAsync(final Page page) {
        return k0_2.i0(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.c();
                try {
                    final int _total = 0 + __updateAdapterOfPage.h(page);
                    __db.A();
                    return _total;
                } finally {
                    __db.i();
                }
            }
        });
    }
}
