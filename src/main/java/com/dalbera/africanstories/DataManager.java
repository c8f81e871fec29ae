/*
 * Keeps the stories in an SQLite table and reads and updates them. onCreate does not run from the
 * constructor: it runs the first time getReadableDatabase or getWritableDatabase finds no database
 * file, and it then builds the table and loads every line of the raw stories resource.
 * getStoriesData turns one category's rows into StoriesModel objects in id order. The bookmark and
 * read-time writes all go through the private update, which binds its values as SQL parameters.
 */
package com.dalbera.africanstories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalbera.africanstories.model.StoriesModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The stories database. It is filled on first use from res/raw/stories.txt, one story a line:
 * category_id|story_title|file|story, with an empty file for a story that has no audio.
 */
public class DataManager extends SQLiteOpenHelper {

    /**
     * Kept because onCreate runs later than the constructor and still needs it to open the raw
     * resource.
     */
    Context context;

    public DataManager(Context context) {
        super(context, "stories.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // story_id INTEGER PRIMARY KEY is SQLite's rowid, so rows inserted into the empty table
        // get ids 1, 2, 3 in file order. read_time has no default, so it stays NULL until
        // recentStories writes it.
        db.execSQL("CREATE TABLE stories (story_id INTEGER PRIMARY KEY, category_id INTEGER, story_title TEXT, "
                + "story TEXT, read_state INTEGER DEFAULT 0, is_bookmark TEXT DEFAULT '0', file TEXT, read_time INTEGER)");
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.stories)));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 4 keeps any '|' inside the story text in the last field. For
                // example, "1|Title||Once | upon" gives "1", "Title", "" and "Once | upon".
                String[] parts = line.split("\\|", 4);
                ContentValues values = new ContentValues();
                values.put("category_id", Integer.parseInt(parts[0]));
                values.put("story_title", parts[1]);
                // An empty file field is stored as SQL NULL, so a story without audio reads back
                // with a null file.
                values.put("file", parts[2].isEmpty() ? null : parts[2]);
                values.put("story", parts[3]);
                db.insert("stories", null, values);
            }
            reader.close();
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate in a transaction, so throwing here rolls back the
            // partly filled table and the next open tries again.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * categoryId is bound as text, and the INTEGER column's affinity makes "2" match 2. An unknown
     * id returns an empty list. read_time is not selected.
     */
    public ArrayList<StoriesModel> getStoriesData(String categoryId) {
        ArrayList<StoriesModel> storiesModels = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT story_id, category_id, story_title, story, read_state, is_bookmark, file "
                + "FROM stories WHERE category_id = ? ORDER BY story_id", new String[]{categoryId});
        while (cursor.moveToNext()) {
            StoriesModel storiesModel = new StoriesModel();
            storiesModel.story_id = cursor.getInt(0);
            storiesModel.category_id = cursor.getInt(1);
            storiesModel.story_title = cursor.getString(2);
            storiesModel.story = cursor.getString(3);
            storiesModel.read_state = cursor.getInt(4);
            storiesModel.is_bookmark = cursor.getString(5);
            storiesModel.file = cursor.getString(6);
            storiesModels.add(storiesModel);
        }
        cursor.close();
        return storiesModels;
    }

    public void bookMarkStories(String storyId) {
        update("is_bookmark", "1", storyId);
    }

    public void unBookMarkStories(String storyId) {
        update("is_bookmark", "0", storyId);
    }

    /**
     * Records the time the story was last opened.
     */
    public void recentStories(String storyId) {
        update("read_time", System.currentTimeMillis(), storyId);
    }

    private void update(String column, Object value, String storyId) {
        // The column name is joined into the SQL because a placeholder cannot name a column. Every
        // caller passes a fixed name from this class.
        getWritableDatabase().execSQL("UPDATE stories SET " + column + " = ? WHERE story_id = ?", new Object[]{value, storyId});
    }
}
