/*
 * Manages one SQLite events database: the first open creates its table, and the version passed to
 * the constructor sets the schema version.
 */
package app.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the events database `name` at `schemaVersion`, creating its events table on first use.
 */
class SchemaManager(schemaVersion: Int, context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, schemaVersion) {

    override fun onCreate(db: SQLiteDatabase) {
        // Every row gets an _id, which SQLite fills in as the rowid when none is given.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // There is only one schema version, so there is nothing to upgrade from.
    }

    companion object {
        const val SCHEMA_VERSION = 1
    }
}
