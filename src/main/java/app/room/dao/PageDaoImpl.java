/*
 * Stores, changes and loads Page records in the `page` table of a Room database: whole-entity
 * inserts, updates and deletes, targeted UPDATEs of the `index` and `updateAt` columns, and
 * SELECTs by scan file, id, position or id list. The constructor builds the insert, delete and
 * update adapters and three shared UPDATE statements, all tied to the one RoomDatabase passed in.
 * The blocking methods bind their arguments first and then run the write inside
 * beginTransaction/setTransactionSuccessful/endTransaction, returning a row count or new row ids.
 * Methods returning Single do no work when called; their query or write runs inside a Callable
 * each time the Single is subscribed. Every full-row read maps cursor columns by name into a new
 * Page, converting originPoints through the shared ValueConverters instance.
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

import com.elrelin.camscanner.room.entities.Page;

import convert.ValueConverters;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PageDao against the `page` table. Writes bind values by placeholder position and
 * reads look up each column by name through CursorUtil.getColumnIndexOrThrow, so a column added to or removed from the SQL
 * strings must be matched in every bind index and every mapping block.
 */
public final class PageDaoImpl implements PageDao {
    /**
     * The single database every adapter, shared statement and query in this class runs against;
     * the blocking methods also open and close their transactions on it, so a caller already
     * inside a transaction on this database gets these writes nested in it.
     */
    public final RoomDatabase __db;

    /**
     * Supplies the INSERT OR ABORT statement and its ten bindings for one Page; insertPage,
     * insertPages, insertPageAsync and insertPagesAsync all go through it and return the row ids
     * it reports.
     */
    public final EntityInsertionAdapter<Page> __insertionAdapterOfPage;

    /**
     * Deletes by id alone: only the Page's id is bound, so its other fields have no effect on
     * which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter<Page> __deletionAdapterOfPage;

    /**
     * Rewrites all ten columns of the row whose id equals the entity's id; updatePage, updatePages
     * and updatePageAsync share it.
     */
    public final EntityDeletionOrUpdateAdapter<Page> __updateAdapterOfPage;

    /**
     * Holds the fixed range-shift UPDATE for shiftPageIndexes; taken with acquire() and returned
     * with release() on each call.
     */
    public final SharedSQLiteStatement __preparedStmtOfShiftIndexes;

    /**
     * Holds the fixed single-page index UPDATE used by updatePageIndex.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateIndex;

    /**
     * Holds the fixed updateAt UPDATE used by updatePageTime.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateTime;

    /**
     * One converter instance serves the insert and update binders and every row mapping:
     * floatListToString turns originPoints into a single string for storage and parseFloats turns
     * the stored text back into a float list.
     */
    public final ValueConverters __valueConverters = new ValueConverters();

    /**
     * Builds adapters and shared statements only; their SQL comes from createQuery, which Room
     * calls when a compiled statement is first needed, so constructing the DAO touches no rows.
     */
    public PageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPage = new EntityInsertionAdapter<Page>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT means a constraint clash on this row, such as a repeated value in a
                // unique or primary-key column, aborts the statement and throws, so the caller's
                // transaction ends without being marked successful and rolls back.
                return "INSERT OR ABORT INTO `page` (`id`,`scanFileId`,`pageName`,`pageFolder`,`index`,`createAt`,`updateAt`,`scanned`,`captured`,`originPoints`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Page entity) {
                // Position 1 is id. A null id is bound as NULL rather than left out, keeping all
                // ten placeholders filled; the value the row then gets for id depends on how the
                // table declares that column.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindLong(1, entity.getId());
                }
                // Positions follow the column list in the SQL text: 2 scanFileId, 3 pageName, 4
                // pageFolder, 5 index; adding or reordering a column means renumbering every later
                // bind here and in the update binder.
                if (entity.getScanFileId() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindLong(2, entity.getScanFileId());
                }
                // Text fields are bound as given, with no trimming or format check; an empty
                // string is stored as an empty string, distinct from NULL.
                if (entity.getPageName() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, entity.getPageName());
                }
                if (entity.getPageFolder() == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, entity.getPageFolder());
                }
                if (entity.getIndex() == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindLong(5, entity.getIndex());
                }
                // createAt, updateAt, scanned and captured are held as strings on Page and stored
                // as text exactly as they are, so any date or flag format is whatever the caller
                // put in.
                if (entity.getCreateAt() == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, entity.getCreateAt());
                }
                if (entity.getUpdateAt() == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, entity.getUpdateAt());
                }
                if (entity.getScanned() == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, entity.getScanned());
                }
                if (entity.getCaptured() == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindString(9, entity.getCaptured());
                }
                // A null from floatListToString takes the same bindNull path as a null field.
                final String _tmp;
                // originPoints is collapsed into one string before binding because a SQLite column
                // holds a single value, not a list.
                _tmp = __valueConverters.floatListToString(entity.getOriginPoints());
                if (_tmp == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindString(10, _tmp);
                }
            }
        };
        // Delete statement keyed on id; handle and handleMultiple report how many rows it removed.
        this.__deletionAdapterOfPage = new EntityDeletionOrUpdateAdapter<Page>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `page` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Page entity) {
                // With a null id the WHERE becomes `id = NULL`, which is true for no row, so that
                // entity counts as 0 deletions instead of raising an error.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        // Update statement whose WHERE uses the entity's id; the count it reports is the number of
        // rows rewritten.
        this.__updateAdapterOfPage = new EntityDeletionOrUpdateAdapter<Page>(__db) {
            @Override
            public String createQuery() {
                // id appears twice, at position 1 in SET and position 11 in WHERE, and both take
                // the entity's current id, so the row keeps its id and this cannot be used to give
                // a row a new id.
                return "UPDATE OR ABORT `page` SET `id` = ?,`scanFileId` = ?,`pageName` = ?,`pageFolder` = ?,`index` = ?,`createAt` = ?,`updateAt` = ?,`scanned` = ?,`captured` = ?,`originPoints` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Page entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getScanFileId() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindLong(2, entity.getScanFileId());
                }
                if (entity.getPageName() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, entity.getPageName());
                }
                if (entity.getPageFolder() == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, entity.getPageFolder());
                }
                if (entity.getIndex() == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindLong(5, entity.getIndex());
                }
                if (entity.getCreateAt() == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, entity.getCreateAt());
                }
                if (entity.getUpdateAt() == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, entity.getUpdateAt());
                }
                if (entity.getScanned() == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, entity.getScanned());
                }
                if (entity.getCaptured() == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindString(9, entity.getCaptured());
                }
                final String _tmp;
                _tmp = __valueConverters.floatListToString(entity.getOriginPoints());
                if (_tmp == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindString(10, _tmp);
                }
                // Position 11 feeds the WHERE clause; a null id matches no row there, so nothing
                // changes and the reported count is 0.
                if (entity.getId() == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindLong(11, entity.getId());
                }
            }
        };
        // The three statements below are fixed SQL held in fields; each method fetches one with
        // acquire() and passes it back with release() when done.
        this.__preparedStmtOfShiftIndexes = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // BETWEEN includes both ends. Example: scan file 7 with pages at indexes 0 to 4,
                // startIndex 2, endIndex 4, delta 1: pages at 2, 3, 4 move to 3, 4, 5 and indexes
                // 0 and 1 stay, leaving 2 free. A negative delta moves the range down; startIndex
                // greater than endIndex matches nothing.
                final String _query = "UPDATE page set `index` = `index` + ? WHERE scanFileId = ? AND `index` BETWEEN ? AND ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateIndex = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both scanFileId and id must match, so a pageId that belongs to a different scan
                // file is left alone and the update reports 0 rows.
                final String _query = "UPDATE page set `index` = ? WHERE scanFileId = ? AND id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only updateAt; every other column of the page keeps its value.
                final String _query = "UPDATE page SET `updateAt` = ? WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Moves every page of one scan file whose index lies in the inclusive range by delta, in one
     * UPDATE, and returns SQLite's count of rows matched; that count includes each matched row
     * even when delta is 0.
     */
    @Override
    public int shiftPageIndexes(final int scanFileId, final int startIndex, final int endIndex,
                                final int delta) {
        // Room's guard against blocking database use from a coroutine context inherited from a
        // suspending transaction; it throws before the shared statement is taken, so nothing needs
        // releasing on that path.
        __db.assertNotSuspendingTransaction();
        // acquire() returns the shared compiled statement when it is free and a new one when
        // another caller holds it; the release in finally is what frees the shared one for the
        // next caller.
        final SupportSQLiteStatement _stmt = __preparedStmtOfShiftIndexes.acquire();
        int _argIndex = 1;
        // Bind positions follow the placeholders in the SQL text: 1 delta, 2 scanFileId, 3
        // startIndex, 4 endIndex; reordering the SQL means reordering these binds.
        _stmt.bindLong(_argIndex, delta);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, scanFileId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, startIndex);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, endIndex);
        // Arguments are bound before the transaction begins, so the transaction covers only the
        // UPDATE itself.
        __db.beginTransaction();
        // setTransactionSuccessful() is reached only when execution does not throw; everything in finally, including
        // release(_stmt), runs on both paths.
        try {
            // executeUpdateDelete reports the number of rows changed by this one statement, which
            // becomes the return value.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran first; after an
            // exception from the UPDATE it rolls the change back, and the exception still reaches
            // the caller.
            __db.endTransaction();
            __preparedStmtOfShiftIndexes.release(_stmt);
        }
    }

    /**
     * Sets one page's index to newIndex and moves no other page, so keeping indexes distinct and
     * gap-free is left to the caller; returns 0 when the id and scan file pair matches no row.
     */
    @Override
    public int updatePageIndex(final int scanFileId, final int pageId, final int newIndex) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIndex.acquire();
        int _argIndex = 1;
        // Bind order mirrors the SQL: 1 newIndex, 2 scanFileId, 3 pageId.
        _stmt.bindLong(_argIndex, newIndex);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, scanFileId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, pageId);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateIndex.release(_stmt);
        }
    }

    /**
     * updateAt may be null; a null goes through bindNull instead of bindString.
     */
    @Override
    public int updatePageTime(final int pageId, final String updateAt) {
        __db.assertNotSuspendingTransaction();
        // Same acquire and release pairing as the other shared statements; release in finally runs
        // even if the UPDATE throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTime.acquire();
        int _argIndex = 1;
        if (updateAt == null) {
            _stmt.bindNull(_argIndex);
        }
        else {
            _stmt.bindString(_argIndex, updateAt);
        }
        _argIndex = 2;
        // Position 2 is the WHERE id; when no page has that id the method returns 0 and nothing is
        // written.
        _stmt.bindLong(_argIndex, pageId);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTime.release(_stmt);
        }
    }

    /**
     * Returns the rowid SQLite assigned to the inserted row. On a constraint clash the exception
     * leaves the try before setTransactionSuccessful, the insert rolls back and no id is returned.
     */
    @Override
    public long insertPage(final Page page) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the page through the insertion adapter and executes the
            // INSERT once.
            final long _result = __insertionAdapterOfPage.insertAndReturnId(page);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the pages one after another inside one transaction, so a failure on any page rolls
     * back the ones before it too; the returned ids are in the same order as the input list.
     */
    @Override
    public List<Long> insertPages(final List<Page> pages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each page is bound and executed with the same compiled INSERT, collecting one rowid
            // per page.
            final List<Long> _result = __insertionAdapterOfPage.insertAndReturnIdsList(pages);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites the stored row that has the page's id and returns how many rows changed, 0 when no
     * row has that id or the id is null.
     */
    @Override
    public int updatePage(final Page page) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds all eleven positions from the page and runs the UPDATE once.
            final int _total = 0 + __updateAdapterOfPage.handle(page);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates each page in list order inside one transaction and returns the summed change count;
     * a page whose id matches no row adds 0 rather than failing, while an exception rolls back
     * every update in the batch.
     */
    @Override
    public int updatePages(final List<Page> pages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per page and adds up the per-page counts.
            final int _total = 0 + __updateAdapterOfPage.handleMultiple(pages);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The SQL is built on every call because the IN list length depends on pageIds.size(). The
     * count passed to StringUtil.appendPlaceholders must equal the number of values bound in the loop below. A null
     * element never matches, since `id IN (NULL)` is not true for any row.
     */
    @Override
    public int deletePagesByIds(final List<Integer> pageIds) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM page WHERE id in (");
        final int _inputSize = pageIds.size();
        // Example: three ids give `DELETE FROM page WHERE id in (?,?,?)`. An empty list gives `in
        // ()`, which SQLite accepts as an empty set, so nothing is deleted and 0 is returned.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled afresh for this call instead of using a shared statement, since the SQL text
        // changes with the list length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds each element at the next position starting from 1, in list order; a repeated id
        // still deletes its row once, so the returned count can be lower than the list size.
        for (Integer _item : pageIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            }
            else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            // The count covers every row removed by the one DELETE, and it is committed or rolled
            // back as a whole.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Loads all pages of one scan file sorted by index ascending, with NULL indexes first as
     * SQLite sorts them; returns an empty list, not null, for a scan file with no pages.
     */
    @Override
    public List<Page> getPagesByScanFileId(final int scanFileId) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? ORDER BY `index`";
        // RoomSQLiteQuery.acquire takes a pooled query object with one argument slot; release in
        // finally hands it back to the pool, after which it must not be used.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int is widened and bound as a long for the single placeholder.
        _statement.bindLong(_argIndex, scanFileId);
        __db.assertNotSuspendingTransaction();
        // The false argument means the cursor is not copied first, so rows are read straight from
        // it; the null is the absence of a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a column missing from
            // the result throws IllegalArgumentException rather than silently reading another
            // field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfScanFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileId");
            final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
            final int _cursorIndexOfPageFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFolder");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned");
            final int _cursorIndexOfCaptured = CursorUtil.getColumnIndexOrThrow(_cursor, "captured");
            final int _cursorIndexOfOriginPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "originPoints");
            // Presized to the row count so the list does not grow while rows are added.
            final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Page _item;
                _item = new Page();
                final Integer _tmpId;
                // Integer fields check isNull first because getInt on a NULL column yields 0,
                // which would make a missing value look like a real 0.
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
                // Text columns need no null check: a NULL column comes back from getString as null
                // and is stored on the Page as null.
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
                // The stored text is turned back into a float list by parseFloats before it is set
                // on the Page.
                _tmpOriginPoints = __valueConverters.parseFloats(_tmp);
                _item.setOriginPoints(_tmpOriginPoints);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, on success and on
            // exception alike.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same query as getPagesByScanFileId, returned as Single. scanFileId is bound once here, so
     * every run of call() reads the same scan file.
     */
    @Override
    public Single<List<Page>> getPagesFlowByScanFileId(final int scanFileId) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? ORDER BY `index`";
        // The query object is acquired and bound now, at call time, and reused by every later run
        // of call().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, scanFileId);
        // RxRoom.createSingle defers the query to subscription; each subscription runs call()
        // again and reads the table as it is at that moment, on the thread doing the subscribing.
        return RxRoom.createSingle(new Callable<List<Page>>() {
            @Override
            public List<Page> call() throws Exception {
                // A new cursor is opened per run and closed in the finally below, while the bound
                // query object stays the same across runs.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfScanFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileId");
                    final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
                    final int _cursorIndexOfPageFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFolder");
                    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned");
                    final int _cursorIndexOfCaptured = CursorUtil.getColumnIndexOrThrow(_cursor, "captured");
                    final int _cursorIndexOfOriginPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "originPoints");
                    final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
                    // Each row becomes a new Page with the same null handling as the blocking
                    // reads; an empty scan file emits an empty list rather than an error.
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

            // The pooled query is handed back only when this Callable is garbage-collected, so it
            // stays out of the pool for as long as the Single can still be subscribed.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the page at one position of a scan file, or null when none matches; the query has no
     * ORDER BY, so if several pages share that index, the one LIMIT 1 returns is not fixed by the
     * query.
     */
    @Override
    public Page getPageByIndex(final int scanFileId, final int index) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? AND `index` = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, scanFileId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, index);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Same by-name column lookup as the list reads; a schema mismatch throws here before
            // any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfScanFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileId");
            final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
            final int _cursorIndexOfPageFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFolder");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned");
            final int _cursorIndexOfCaptured = CursorUtil.getColumnIndexOrThrow(_cursor, "captured");
            final int _cursorIndexOfOriginPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "originPoints");
            final Page _result;
            // moveToFirst is false for an empty result, which leads to a null return rather than
            // an exception; at most one row is read because of LIMIT 1.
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
                // A caller must check for null; no exception marks the absent page.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the page with the lowest index in a scan file, or null when it has none. Example:
     * indexes NULL, 0 and 3 give the page with NULL, since SQLite orders NULL before numbers in
     * ascending order.
     */
    @Override
    public Page getFirstPage(final int scanFileId) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? ORDER BY `index` LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, scanFileId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfScanFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileId");
            final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
            final int _cursorIndexOfPageFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFolder");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned");
            final int _cursorIndexOfCaptured = CursorUtil.getColumnIndexOrThrow(_cursor, "captured");
            final int _cursorIndexOfOriginPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "originPoints");
            final Page _result;
            if (_cursor.moveToFirst()) {
                // Fields are copied exactly as in getPageByIndex, with the same isNull checks on
                // id, scanFileId and index.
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
                // Null here means the scan file has no pages at all.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks a page up by id when subscribed; unlike the blocking lookups that return null, this
     * Single fails with EmptyResultSetException when no page has that id, so subscribers handle an
     * error instead of an empty value.
     */
    @Override
    public Single<Page> getPageFlowById(final int id) {
        final String _sql = "SELECT * FROM page WHERE id = ? LIMIT 1";
        // Bound once now; every subscription re-runs the lookup for this same id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return RxRoom.createSingle(new Callable<Page>() {
            @Override
            public Page call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfScanFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileId");
                    final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
                    final int _cursorIndexOfPageFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFolder");
                    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned");
                    final int _cursorIndexOfCaptured = CursorUtil.getColumnIndexOrThrow(_cursor, "captured");
                    final int _cursorIndexOfOriginPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "originPoints");
                    final Page _result;
                    // LIMIT 1 means at most one row is mapped, even if more rows share the id.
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
                    // A Single cannot deliver null, so an empty result is turned into an error
                    // carrying the SQL text.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As with the other Single queries, the statement lives as long as this Callable and is
            // released only here.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the pages whose ids are in the list, sorted by index rather than by the list order;
     * ids with no row are left out and a repeated id yields its page once.
     */
    @Override
    public List<Page> getPagesByIds(final List<Integer> pageIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM page WHERE id in (");
        // The placeholder count comes from the list size, so a null list fails here before any SQL
        // is built.
        final int _inputSize = pageIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY `index`");
        final String _sql = _stringBuilder.toString();
        // _argCount equals the number of placeholders, and acquire needs at least that many
        // binding slots.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Example: pageIds [5, 9] binds 5 at position 1 and 9 at position 2; a null element is
        // bound as NULL and matches no row.
        for (Integer _item : pageIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            }
            else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        // The statement runs outside any transaction; the cursor is read and closed within this
        // call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfScanFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileId");
            final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
            final int _cursorIndexOfPageFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFolder");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned");
            final int _cursorIndexOfCaptured = CursorUtil.getColumnIndexOrThrow(_cursor, "captured");
            final int _cursorIndexOfOriginPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "originPoints");
            // Presized to the matched row count, which can be smaller than pageIds.size().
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
     * COUNT(id) counts rows whose id is not NULL; an aggregate with no GROUP BY yields one row, so
     * a scan file with no pages gives 0 through getInt(0).
     */
    @Override
    public int countPages(final int scanFileId) {
        final String _sql = "SELECT COUNT(id) FROM page WHERE scanFileId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, scanFileId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // Reads the single column at position 0, since the aggregate has no column name to
            // look up.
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
     * Same count as countPages, deferred to subscription and re-run on each; a scan file with no
     * pages emits 0.
     */
    @Override
    public Single<Integer> countPagesFlow(final int scanFileId) {
        final String _sql = "SELECT COUNT(id) FROM page WHERE scanFileId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, scanFileId);
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The cursor is opened per subscription; the bound query object is shared by all
                // of them.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // The value is read as a nullable Integer so a NULL column would become
                        // EmptyResultSetException instead of a null emission.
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
     * Lists one scan file's pages from highest index down, with NULL indexes last under SQLite's
     * descending order; emits an empty list, not an error, when there are none.
     */
    @Override
    public Single<List<Page>> getPagesDescFlow(final int scanFileId) {
        final String _sql = "SELECT * FROM page WHERE scanFileId = ? ORDER BY `index` DESC";
        // Same single binding as the ascending query; only the ORDER BY direction differs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, scanFileId);
        return RxRoom.createSingle(new Callable<List<Page>>() {
            @Override
            public List<Page> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfScanFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileId");
                    final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
                    final int _cursorIndexOfPageFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFolder");
                    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned");
                    final int _cursorIndexOfCaptured = CursorUtil.getColumnIndexOrThrow(_cursor, "captured");
                    final int _cursorIndexOfOriginPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "originPoints");
                    // Row mapping matches the ascending reads; only the order of rows in the list
                    // differs.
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
     * Reads every page of every scan file; the query has no ORDER BY, so the list order is
     * whatever SQLite returns and should not be relied on.
     */
    @Override
    public Single<List<Page>> getAll() {
        final String _sql = "SELECT * FROM page";
        // No arguments are bound, yet the pooled query is still kept until finalize below releases
        // it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<Page>>() {
            @Override
            public List<Page> call() throws Exception {
                // Each subscription reads the whole table again through a new cursor, closed in
                // finally.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfScanFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "scanFileId");
                    final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
                    final int _cursorIndexOfPageFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFolder");
                    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned");
                    final int _cursorIndexOfCaptured = CursorUtil.getColumnIndexOrThrow(_cursor, "captured");
                    final int _cursorIndexOfOriginPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "originPoints");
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
     * Single.fromCallable runs call() on each subscription, so nothing is written until someone
     * subscribes, and subscribing twice inserts the same pages twice.
     */
    @Override
    public Single<List<Long>> insertPagesAsync(final List<Page> pages) {
        return Single.fromCallable(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                // One transaction covers all inserts, so a failure partway leaves none of them;
                // the exception then reaches the subscriber through onError.
                __db.beginTransaction();
                try {
                    final List<Long> _result = __insertionAdapterOfPage.insertAndReturnIdsList(pages);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Deletes each page by its id only and emits the summed count; pages whose id matches no row,
     * or is null, add 0.
     */
    @Override
    public Single<Integer> deletePagesAsync(final List<Page> pages) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // handleMultiple runs the DELETE once per page inside the transaction and adds
                    // the per-page counts.
                    final int _total = 0 + __deletionAdapterOfPage.handleMultiple(pages);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Emits the new rowid boxed as Long; a constraint clash under OR ABORT rolls the transaction
     * back and arrives as onError.
     */
    @Override
    public Single<Long> insertPageAsync(final Page page) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    final long _result = __insertionAdapterOfPage.insertAndReturnId(page);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Emits the number of rows removed for the page's id, 0 when no row has it; runs again on each
     * subscription.
     */
    @Override
    public Single<Integer> deletePageAsync(final Page page) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // Only the page's id is bound, so the rest of the Page may differ from the
                    // stored row without affecting the delete.
                    final int _total = 0 + __deletionAdapterOfPage.handle(page);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Same statement and binding as updatePage, deferred to subscription and repeated on each;
     * emits the change count, 0 when no row has the page's id.
     */
    @Override
    public Single<Integer> updatePageAsync(final Page page) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle rewrites all ten columns of the matched row, so fields left null on
                    // the Page are written back as NULL.
                    final int _total = 0 + __updateAdapterOfPage.handle(page);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }
}
