/*
 * Gives the rest of the app one SQLite database through the Room library, holding eight tables for
 * scan files, their pages, resolutions, tags, the scan-file-to-tag links, nested folders,
 * favourite PDFs and recent PDFs. Each DAO getter builds its implementation on first use, bound to
 * this database, and caches it in a volatile field; all getters share one lock. createOpenHelper
 * wires a RoomOpenHelper delegate into the SQLite helper factory, so Room calls back here to
 * create, drop, open and validate the schema. clearAllTables and the invalidation tracker both
 * work over the same eight table names that the delegate creates.
 */
package com.elrelin.camscanner.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.room.InvalidationTracker;

import app.room.dao.FavoritePdfDao;
import app.room.dao.FavoritePdfDaoImpl;
import app.room.dao.FolderChildDao;
import app.room.dao.FolderDao;
import app.room.dao.FolderDaoImpl;
import app.room.dao.FolderDaoImpl2;
import app.room.dao.PageDao;
import app.room.dao.PageDaoImpl;
import app.room.dao.PdfDao;
import app.room.dao.RecentPdfDaoImpl;
import app.room.dao.ResolutionDao;
import app.room.dao.ResolutionDaoImpl;
import app.room.dao.ScanFileDao;
import app.room.dao.ScanFileDao2;
import app.room.dao.ScanFileDaoImpl;
import app.room.dao.ScanFileDaoImpl2;
import app.room.dao.ScanFileTagDao;
import app.room.dao.ScanFileTagDao2;
import app.room.dao.TagDao;
import app.room.dao.TagDao2;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Caches the ScanFileDaoImpl handed out by scanFileDao(); volatile so that the unlocked first
   * read in the getter sees only a fully constructed instance.
   */
  public volatile ScanFileDao pageDao;

  /**
   * Caches the PageDaoImpl handed out by pageDao().
   */
  public volatile PageDao folderDao;

  /**
   * Caches the ScanFileDaoImpl2 handed out by scanFileWithDetailDao().
   */
  public volatile ScanFileDao2 favoritePdfDao;

  /**
   * Caches the ResolutionDaoImpl handed out by resolutionDao().
   */
  public volatile ResolutionDao resolutionDao;

  /**
   * Caches the TagDao2 handed out by tagDao().
   */
  public volatile TagDao recentPdfDao;

  /**
   * Caches the ScanFileTagDao2 handed out by scanFileTagCrossRefDao().
   */
  public volatile ScanFileTagDao tagDao;

  /**
   * Caches the FolderDaoImpl2 handed out by folderDao().
   */
  public volatile FolderDao scanFileWithTagDao;

  /**
   * Caches the FolderDaoImpl handed out by folderChildDao().
   */
  public volatile FolderChildDao scanFileTagCrossRefDao;

  /**
   * Caches the FavoritePdfDaoImpl handed out by favoritePdfDao().
   */
  public volatile FavoritePdfDao scanFileDao;

  /**
   * Caches the RecentPdfDaoImpl handed out by recentPdfDao().
   */
  public volatile PdfDao pdfDao;

  /**
   * Returns one FavoritePdfDaoImpl for the life of this database, built lazily with double-checked
   * locking.
   */
  @Override
  public FavoritePdfDao favoritePdfDao() {
    // Fast path: once the field is set, callers skip the lock entirely.
    if (scanFileDao != null) {
      return scanFileDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and taking the lock; without this, two instances could be built.
        if(scanFileDao == null) {
          scanFileDao = new FavoritePdfDaoImpl(this);
        }
        return scanFileDao;
      }
    }
  }

  /**
   * Lazily builds and caches a FolderDaoImpl, typed as FolderChildDao; the same double-checked
   * pattern as favoritePdfDao().
   */
  @Override
  public FolderChildDao folderChildDao() {
    if (scanFileTagCrossRefDao != null) {
      return scanFileTagCrossRefDao;
    } else {
      // Every getter locks on this database object, so the first creation of any DAO blocks the
      // first creation of every other one, but it never blocks the cached fast path.
      synchronized(this) {
        if(scanFileTagCrossRefDao == null) {
          scanFileTagCrossRefDao = new FolderDaoImpl(this);
        }
        return scanFileTagCrossRefDao;
      }
    }
  }

  /**
   * Lazily builds and caches a FolderDaoImpl2 as the FolderDao.
   */
  @Override
  public FolderDao folderDao() {
    if (scanFileWithTagDao != null) {
      return scanFileWithTagDao;
    } else {
      synchronized(this) {
        if(scanFileWithTagDao == null) {
          scanFileWithTagDao = new FolderDaoImpl2(this);
        }
        return scanFileWithTagDao;
      }
    }
  }

  /**
   * Lazily builds and caches a PageDaoImpl as the PageDao.
   */
  @Override
  public PageDao pageDao() {
    if (folderDao != null) {
      return folderDao;
    } else {
      synchronized(this) {
        if(folderDao == null) {
          folderDao = new PageDaoImpl(this);
        }
        return folderDao;
      }
    }
  }

  /**
   * Lazily builds and caches a RecentPdfDaoImpl, returned through the PdfDao type.
   */
  @Override
  public PdfDao recentPdfDao() {
    if (pdfDao != null) {
      return pdfDao;
    } else {
      synchronized(this) {
        if(pdfDao == null) {
          pdfDao = new RecentPdfDaoImpl(this);
        }
        return pdfDao;
      }
    }
  }

  /**
   * Lazily builds and caches a ResolutionDaoImpl.
   */
  @Override
  public ResolutionDao resolutionDao() {
    if (resolutionDao != null) {
      return resolutionDao;
    } else {
      synchronized(this) {
        if(resolutionDao == null) {
          resolutionDao = new ResolutionDaoImpl(this);
        }
        return resolutionDao;
      }
    }
  }

  /**
   * Lazily builds and caches a ScanFileDaoImpl.
   */
  @Override
  public ScanFileDao scanFileDao() {
    if (pageDao != null) {
      return pageDao;
    } else {
      synchronized(this) {
        if(pageDao == null) {
          pageDao = new ScanFileDaoImpl(this);
        }
        return pageDao;
      }
    }
  }

  /**
   * Lazily builds and caches a ScanFileDaoImpl2, returned as ScanFileDao2.
   */
  @Override
  public ScanFileDao2 scanFileWithDetailDao() {
    if (favoritePdfDao != null) {
      return favoritePdfDao;
    } else {
      synchronized(this) {
        if(favoritePdfDao == null) {
          favoritePdfDao = new ScanFileDaoImpl2(this);
        }
        return favoritePdfDao;
      }
    }
  }

  /**
   * Lazily builds and caches a TagDao2, returned as TagDao.
   */
  @Override
  public TagDao tagDao() {
    if (recentPdfDao != null) {
      return recentPdfDao;
    } else {
      synchronized(this) {
        if(recentPdfDao == null) {
          recentPdfDao = new TagDao2(this);
        }
        return recentPdfDao;
      }
    }
  }

  /**
   * Lazily builds and caches a ScanFileTagDao2, returned as ScanFileTagDao.
   */
  @Override
  public ScanFileTagDao scanFileTagCrossRefDao() {
    if (tagDao != null) {
      return tagDao;
    } else {
      synchronized(this) {
        if(tagDao == null) {
          tagDao = new ScanFileTagDao2(this);
        }
        return tagDao;
      }
    }
  }

  /**
   * Empties all eight tables in one transaction, then checkpoints the write-ahead log and compacts
   * the file.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless main-thread queries were allowed
    // when the database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks until commit, so deleting scan_file before page, or folder_table
      // after scan_file, cannot fail partway through; every table is empty by commit, so no
      // violation remains.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `scan_file`");
      _db.execSQL("DELETE FROM `page`");
      _db.execSQL("DELETE FROM `resolution`");
      _db.execSQL("DELETE FROM `tag_table`");
      _db.execSQL("DELETE FROM `ScanFileTagCrossRef`");
      _db.execSQL("DELETE FROM `folder_table`");
      _db.execSQL("DELETE FROM `favorite_pdf`");
      _db.execSQL("DELETE FROM `recent_pdf`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE throws; without setTransactionSuccessful having run, the transaction
      // is rolled back and no table is half-cleared.
      super.endTransaction();
      // The FULL checkpoint copies the write-ahead log back into the main file, so the following
      // VACUUM works on the current data.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so compaction is skipped when the caller is
      // still inside an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker that tells observers when any of the eight listed tables changes; both maps
   * are empty because no FTS shadow tables or views are declared.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "scan_file","page","resolution","tag_table","ScanFileTagCrossRef","folder_table","favorite_pdf","recent_pdf");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 12 passed to the delegate is the schema version that Room compares with the stored
    // database version to decide between create, migrate or open.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // parent defaults to -1 and points at folder_table.id with ON DELETE CASCADE, so deleting
        // a folder also deletes the scan files whose parent is that folder.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scan_file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `scanFileFolder` TEXT, `createAt` TEXT, `updateAt` TEXT, `orientation` INTEGER NOT NULL, `pageSize` INTEGER NOT NULL, `includePadding` INTEGER NOT NULL, `parent` INTEGER DEFAULT -1, FOREIGN KEY(`parent`) REFERENCES `folder_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Deleting a scan_file row cascades to its pages; the index on scanFileId created next
        // keeps these lookups and cascades from scanning the whole page table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `page` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `scanFileId` INTEGER, `pageName` TEXT, `pageFolder` TEXT, `index` INTEGER, `createAt` TEXT, `updateAt` TEXT, `scanned` TEXT, `captured` TEXT, `originPoints` TEXT NOT NULL, FOREIGN KEY(`scanFileId`) REFERENCES `scan_file`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_page_scanFileId` ON `page` (`scanFileId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resolution` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tag_table` (`tagId` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tag_table_tagId` ON `tag_table` (`tagId`)");
        // The composite primary key (id, tagId) lets a given scan file and tag pair be linked at
        // most once; deleting either the scan file or the tag removes the link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScanFileTagCrossRef` (`id` INTEGER NOT NULL, `tagId` INTEGER NOT NULL, PRIMARY KEY(`id`, `tagId`), FOREIGN KEY(`id`) REFERENCES `scan_file`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tagId`) REFERENCES `tag_table`(`tagId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The self-reference makes cascades recursive: deleting folder 5 deletes the folders whose
        // parent is 5 and their children in turn, then scan files in any of them, then their pages
        // and tag links. This only happens while foreign_keys is ON, which onOpen sets.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `folder_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `createAt` TEXT, `updateAt` TEXT, `parent` INTEGER DEFAULT -1, FOREIGN KEY(`parent`) REFERENCES `folder_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_pdf` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT, `favoriteTime` TEXT)");
        // The unique index allows one favourite row per path; inserting a duplicate path either
        // fails or replaces the row, depending on the DAO's conflict strategy.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favorite_pdf_path` ON `favorite_pdf` (`path`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_pdf` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT, `last_open_time` INTEGER)");
        // As with favourites, one recent_pdf row per path.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_pdf_path` ON `recent_pdf` (`path`)");
        // Room keeps the schema identity hash in this table and compares it on later opens to
        // detect a schema that no longer matches this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd520cb57d9dc781b77b1910a680adfc0')");
      }

      // Called by Room for destructive migrations; after all tables are dropped, each registered
      // callback is told so it can react.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `scan_file`");
        _db.execSQL("DROP TABLE IF EXISTS `page`");
        _db.execSQL("DROP TABLE IF EXISTS `resolution`");
        _db.execSQL("DROP TABLE IF EXISTS `tag_table`");
        _db.execSQL("DROP TABLE IF EXISTS `ScanFileTagCrossRef`");
        _db.execSQL("DROP TABLE IF EXISTS `folder_table`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite_pdf`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_pdf`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh database, so callbacks can seed data into the
      // existing tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, before any DAO query.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class, which the transaction and query methods
        // use afterwards.
        mDatabase = _db;
        // SQLite enforces foreign keys per connection and leaves them off by default; without this
        // line none of the ON DELETE CASCADE rules declared above would run.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker's triggers on this connection so that writes to the eight tables
        // reach observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Removes any FTS sync triggers after a migration so that Room can recreate them on open.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each table against the schema this class expects and stops at the first mismatch,
      // returning the expected and found descriptions; Room then reports the error instead of
      // opening.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsScanFile = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, SQL type, not-null flag, primary key position (0 for none, 1
        // for the first key column) and default value text.
        _columnsScanFile.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanFile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanFile.put("scanFileFolder", new TableInfo.Column("scanFileFolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanFile.put("createAt", new TableInfo.Column("createAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanFile.put("updateAt", new TableInfo.Column("updateAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanFile.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanFile.put("pageSize", new TableInfo.Column("pageSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanFile.put("includePadding", new TableInfo.Column("includePadding", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "-1" must match the DEFAULT -1 in the CREATE statement, or validation of an
        // existing file fails.
        _columnsScanFile.put("parent", new TableInfo.Column("parent", "INTEGER", false, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScanFile = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns, matching the CREATE statement for scan_file.
        _foreignKeysScanFile.add(new TableInfo.ForeignKey("folder_table", "CASCADE", "NO ACTION",Arrays.asList("parent"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesScanFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScanFile = new TableInfo("scan_file", _columnsScanFile, _foreignKeysScanFile, _indicesScanFile);
        // Reads the live table's columns, foreign keys and indices from the open database for
        // comparison.
        final TableInfo _existingScanFile = TableInfo.read(_db, "scan_file");
        if (! _infoScanFile.equals(_existingScanFile)) {
          return new RoomOpenHelper.ValidationResult(false, "scan_file(com.elrelin.camscanner.room.entities.ScanFile).\n"
                  + " Expected:\n" + _infoScanFile + "\n"
                  + " Found:\n" + _existingScanFile);
        }
        final HashMap<String, TableInfo.Column> _columnsPage = new HashMap<String, TableInfo.Column>(10);
        _columnsPage.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("scanFileId", new TableInfo.Column("scanFileId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("pageName", new TableInfo.Column("pageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("pageFolder", new TableInfo.Column("pageFolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("index", new TableInfo.Column("index", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("createAt", new TableInfo.Column("createAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("updateAt", new TableInfo.Column("updateAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("scanned", new TableInfo.Column("scanned", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("captured", new TableInfo.Column("captured", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // originPoints is the only not-null column in page, matching TEXT NOT NULL in the CREATE
        // statement.
        _columnsPage.put("originPoints", new TableInfo.Column("originPoints", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPage.add(new TableInfo.ForeignKey("scan_file", "CASCADE", "NO ACTION",Arrays.asList("scanFileId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPage = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and columns; this one is non-unique.
        _indicesPage.add(new TableInfo.Index("index_page_scanFileId", false, Arrays.asList("scanFileId")));
        final TableInfo _infoPage = new TableInfo("page", _columnsPage, _foreignKeysPage, _indicesPage);
        final TableInfo _existingPage = TableInfo.read(_db, "page");
        if (! _infoPage.equals(_existingPage)) {
          return new RoomOpenHelper.ValidationResult(false, "page(com.elrelin.camscanner.room.entities.Page).\n"
                  + " Expected:\n" + _infoPage + "\n"
                  + " Found:\n" + _existingPage);
        }
        final HashMap<String, TableInfo.Column> _columnsResolution = new HashMap<String, TableInfo.Column>(3);
        _columnsResolution.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResolution.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResolution.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResolution = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResolution = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResolution = new TableInfo("resolution", _columnsResolution, _foreignKeysResolution, _indicesResolution);
        final TableInfo _existingResolution = TableInfo.read(_db, "resolution");
        if (! _infoResolution.equals(_existingResolution)) {
          return new RoomOpenHelper.ValidationResult(false, "resolution(com.elrelin.camscanner.room.entities.Resolution).\n"
                  + " Expected:\n" + _infoResolution + "\n"
                  + " Found:\n" + _existingResolution);
        }
        final HashMap<String, TableInfo.Column> _columnsTag = new HashMap<String, TableInfo.Column>(2);
        _columnsTag.put("tagId", new TableInfo.Column("tagId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTag = new HashSet<TableInfo.Index>(1);
        _indicesTag.add(new TableInfo.Index("index_tag_table_tagId", false, Arrays.asList("tagId")));
        final TableInfo _infoTag = new TableInfo("tag_table", _columnsTag, _foreignKeysTag, _indicesTag);
        final TableInfo _existingTag = TableInfo.read(_db, "tag_table");
        if (! _infoTag.equals(_existingTag)) {
          return new RoomOpenHelper.ValidationResult(false, "tag_table(com.elrelin.camscanner.room.entities.TagEntity).\n"
                  + " Expected:\n" + _infoTag + "\n"
                  + " Found:\n" + _existingTag);
        }
        final HashMap<String, TableInfo.Column> _columnsScanFileTagCrossRef = new HashMap<String, TableInfo.Column>(2);
        // Positions 1 and 2 describe the composite primary key (id, tagId) in that order; swapping
        // them would fail validation against the CREATE statement.
        _columnsScanFileTagCrossRef.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanFileTagCrossRef.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScanFileTagCrossRef = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysScanFileTagCrossRef.add(new TableInfo.ForeignKey("scan_file", "CASCADE", "NO ACTION",Arrays.asList("id"), Arrays.asList("id")));
        _foreignKeysScanFileTagCrossRef.add(new TableInfo.ForeignKey("tag_table", "CASCADE", "NO ACTION",Arrays.asList("tagId"), Arrays.asList("tagId")));
        final HashSet<TableInfo.Index> _indicesScanFileTagCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScanFileTagCrossRef = new TableInfo("ScanFileTagCrossRef", _columnsScanFileTagCrossRef, _foreignKeysScanFileTagCrossRef, _indicesScanFileTagCrossRef);
        final TableInfo _existingScanFileTagCrossRef = TableInfo.read(_db, "ScanFileTagCrossRef");
        if (! _infoScanFileTagCrossRef.equals(_existingScanFileTagCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "ScanFileTagCrossRef(com.elrelin.camscanner.room.entities.ScanFileTagCrossRef).\n"
                  + " Expected:\n" + _infoScanFileTagCrossRef + "\n"
                  + " Found:\n" + _existingScanFileTagCrossRef);
        }
        final HashMap<String, TableInfo.Column> _columnsFolder = new HashMap<String, TableInfo.Column>(5);
        _columnsFolder.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Folder name is not null here, unlike the nullable name in scan_file and tag_table.
        _columnsFolder.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("createAt", new TableInfo.Column("createAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("updateAt", new TableInfo.Column("updateAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("parent", new TableInfo.Column("parent", "INTEGER", false, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolder = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFolder.add(new TableInfo.ForeignKey("folder_table", "CASCADE", "NO ACTION",Arrays.asList("parent"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFolder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFolder = new TableInfo("folder_table", _columnsFolder, _foreignKeysFolder, _indicesFolder);
        final TableInfo _existingFolder = TableInfo.read(_db, "folder_table");
        if (! _infoFolder.equals(_existingFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "folder_table(com.elrelin.camscanner.room.entities.Folder).\n"
                  + " Expected:\n" + _infoFolder + "\n"
                  + " Found:\n" + _existingFolder);
        }
        final HashMap<String, TableInfo.Column> _columnsFavoritePdf = new HashMap<String, TableInfo.Column>(3);
        _columnsFavoritePdf.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritePdf.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritePdf.put("favoriteTime", new TableInfo.Column("favoriteTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoritePdf = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoritePdf = new HashSet<TableInfo.Index>(1);
        // The unique flag true must match the CREATE UNIQUE INDEX on favorite_pdf.path.
        _indicesFavoritePdf.add(new TableInfo.Index("index_favorite_pdf_path", true, Arrays.asList("path")));
        final TableInfo _infoFavoritePdf = new TableInfo("favorite_pdf", _columnsFavoritePdf, _foreignKeysFavoritePdf, _indicesFavoritePdf);
        final TableInfo _existingFavoritePdf = TableInfo.read(_db, "favorite_pdf");
        if (! _infoFavoritePdf.equals(_existingFavoritePdf)) {
          return new RoomOpenHelper.ValidationResult(false, "favorite_pdf(com.elrelin.camscanner.room.entities.FavoritePDF).\n"
                  + " Expected:\n" + _infoFavoritePdf + "\n"
                  + " Found:\n" + _existingFavoritePdf);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentPdf = new HashMap<String, TableInfo.Column>(3);
        _columnsRecentPdf.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPdf.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPdf.put("last_open_time", new TableInfo.Column("last_open_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentPdf = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentPdf = new HashSet<TableInfo.Index>(1);
        // Same check as for favourites: a unique index on recent_pdf.path.
        _indicesRecentPdf.add(new TableInfo.Index("index_recent_pdf_path", true, Arrays.asList("path")));
        final TableInfo _infoRecentPdf = new TableInfo("recent_pdf", _columnsRecentPdf, _foreignKeysRecentPdf, _indicesRecentPdf);
        final TableInfo _existingRecentPdf = TableInfo.read(_db, "recent_pdf");
        if (! _infoRecentPdf.equals(_existingRecentPdf)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_pdf(com.elrelin.camscanner.room.entities.RecentPDF).\n"
                  + " Expected:\n" + _infoRecentPdf + "\n"
                  + " Found:\n" + _existingRecentPdf);
        }
        // Reached only when all eight tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d520cb57d9dc781b77b1910a680adfc0", "8ba63302e4ef2a384b0fc492cf8898a0");
    // Passes the RoomOpenHelper as the callback, so the platform helper routes create, upgrade and
    // open events through the delegate above; the name comes from the Room configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    // The factory chosen in the configuration builds the actual helper, which Room then uses to
    // get readable and writable connections.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
