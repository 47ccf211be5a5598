// Stand-in for the LitePal ORM's entry point: keeps the application context that DataSupport
// opens its SQLite database "litepal.db" with. The app's Application calls initialize(Context).
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        sDatabase = null;
    }

    /**
     * Opens "litepal.db" in the app's database folder on first use, and again if it was closed.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }
}
