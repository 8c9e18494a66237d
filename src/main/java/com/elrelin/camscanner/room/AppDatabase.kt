/*
 * Opens one Room database for the process, exposing the DAOs declared on the class, and makes sure
 * the root folder row exists each time the database is opened. getInstance builds the database
 * once under a lock and returns that same object afterward; getDatabase is another name for it.
 */
package com.elrelin.camscanner.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.room.dao.FavoritePdfDao
import app.room.dao.FolderChildDao
import app.room.dao.FolderDao
import app.room.dao.PageDao
import app.room.dao.PdfDao
import app.room.dao.ResolutionDao
import app.room.dao.ScanFileDao
import app.room.dao.ScanFileDao2
import app.room.dao.ScanFileTagDao
import app.room.dao.TagDao
import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.RecentPDF
import com.elrelin.camscanner.room.entities.Resolution
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef
import com.elrelin.camscanner.room.entities.TagEntity

/** The app database (implemented by AppDatabase_Impl). */
@Database(
    entities = [ScanFile::class, Page::class, Resolution::class, TagEntity::class, ScanFileTagCrossRef::class,
        Folder::class, FavoritePDF::class, RecentPDF::class],
    version = 12
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun favoritePdfDao(): FavoritePdfDao
    abstract fun folderChildDao(): FolderChildDao
    abstract fun folderDao(): FolderDao
    abstract fun pageDao(): PageDao
    abstract fun recentPdfDao(): PdfDao
    abstract fun resolutionDao(): ResolutionDao
    abstract fun scanFileDao(): ScanFileDao
    abstract fun scanFileWithDetailDao(): ScanFileDao2
    abstract fun tagDao(): TagDao
    abstract fun scanFileTagCrossRefDao(): ScanFileTagDao

    /** Stores the root folder (id -1) that every top-level folder and document points to. */
    private object RootFolderCallback : Callback() {
        /**
         * Runs on every open, not just on creation, so a missing root is put back, while INSERT OR
         * IGNORE leaves an existing row with id -1 as it is.
         */
        override fun onOpen(db: SupportSQLiteDatabase) {
            // The root's parent is NULL, so its foreign key to folder_table needs no other row.
            db.execSQL(
                "INSERT OR IGNORE INTO folder_table (id, name, parent) VALUES (?, ?, NULL)",
                arrayOf<Any>(ROOT_FOLDER_ID, ROOT_FOLDER_NAME)
            )
        }
    }

    companion object {
        /**
         * Matches Folder's default parent of -1, so a folder created without a parent lands under
         * the root.
         */
        const val ROOT_FOLDER_ID = -1L
        private const val ROOT_FOLDER_NAME = "Root"
        private const val DATABASE_NAME = "scanner_database.db"

        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The application context keeps no activity alive for the life of the singleton;
                // allowMainThreadQueries lets DAOs run on the main thread, where Room would
                // otherwise throw.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .addCallback(RootFolderCallback)
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }

        @JvmStatic
        fun getDatabase(context: Context): AppDatabase = getInstance(context)
    }
}
