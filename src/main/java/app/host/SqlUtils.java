/*
 * Static SQLite helpers; tableExists looks the name up in sqlite_master as a bound parameter and
 * closes the cursor even when counting throws.
 */
package app.host;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Small helpers for the program's SQLite database. */
public final class SqlUtils {
    private SqlUtils() {
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
