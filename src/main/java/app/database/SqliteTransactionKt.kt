/*
 * Runs body inside a SQLite transaction, marks it successful only when body returns, and always
 * ends it in finally.
 */
package app.database

import android.database.sqlite.SQLiteDatabase

fun <T> SQLiteDatabase.runInTransaction(exclusive: Boolean = true, body: (SQLiteDatabase) -> T): T {
    if (exclusive) beginTransaction() else beginTransactionNonExclusive()
    try {
        return body(this).also { setTransactionSuccessful() }
    } finally {
        endTransaction()
    }
}
