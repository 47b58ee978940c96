/*
 * Keeps search picks in one SQLite table, where the unique (type, string_id, integer_id) triple
 * identifies an entry and the AUTOINCREMENT seq column orders entries. Games are saved with their
 * string id and integer id 0, and categories with an empty string id, their integer id and colour.
 * Lookups and deletes match on the same triple, and every read maps rows to SearchData in seq
 * order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltanor.androidnative.model.dao.SearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored search history, oldest first: games (type 1) by unique id, categories (type 2) by id and colour.
 */
public class SearchDataStore extends SQLiteOpenHelper {
    private static final String TABLE = "search_history";
    /**
     * args builds the three values in this same order.
     */
    private static final String WHERE_ENTRY = "type = ? AND string_id = ? AND integer_id = ?";

    public SearchDataStore(Context context) {
        // Version 1; onUpgrade is empty, so raising this number alters no tables.
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE key lets CONFLICT_REPLACE in save swap out an existing entry, and
        // AUTOINCREMENT gives the new row a higher seq than any before it.
        db.execSQL("CREATE TABLE " + TABLE + " (seq INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " string_id TEXT NOT NULL, integer_id INTEGER NOT NULL, color INTEGER NOT NULL,"
                + " UNIQUE (type, string_id, integer_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveWithStringId(int type, String id) {
        save(type, id, 0, 0);
    }

    public void saveWithIntegerId(int type, int id, int color) {
        // string_id is NOT NULL, so categories store an empty string there and are told apart by
        // integer_id.
        save(type, "", id, color);
    }

    /**
     * Saving an entry again replaces it, which moves it to the newest place.
     */
    private void save(int type, String stringId, int integerId, int color) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("string_id", stringId);
        values.put("integer_id", integerId);
        values.put("color", color);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public SearchData getSearchData(SearchResult result) {
        List<SearchData> found;
        if (result instanceof GameItem) {
            // Matches what saveWithStringId stores for a game: type 1, its unique id, integer id
            // 0.
            found = query(WHERE_ENTRY, args(1, ((GameItem) result).getUniqueId(), 0));
        } else if (result instanceof GameCategory) {
            // Category 7, for example, is looked up with the args {"2", "", "7"}.
            found = query(WHERE_ENTRY, args(2, "", ((GameCategory) result).getId()));
        } else {
            return null;
        }
        // The unique key allows at most one row, so the first is the entry.
        return found.isEmpty() ? null : found.get(0);
    }

    public List<SearchData> getAll() {
        // No selection returns every row, ordered by seq, oldest first.
        return query(null, null);
    }

    public void delete(SearchData data) {
        getWritableDatabase().delete(TABLE, WHERE_ENTRY, args(data.getType(), data.getStringId(), data.getIntegerId()));
    }

    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private static String[] args(int type, String stringId, int integerId) {
        return new String[]{String.valueOf(type), stringId, String.valueOf(integerId)};
    }

    private List<SearchData> query(String selection, String[] selectionArgs) {
        List<SearchData> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"type", "string_id", "integer_id", "color"},
                selection, selectionArgs, null, null, "seq");
        try {
            while (cursor.moveToNext()) {
                result.add(new SearchData(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return result;
    }
}
