/*
 * Writes details of the last opened story, each under its own key in the private "MyPref"
 * preferences file. Each setter makes a separate edit and applies it asynchronously; the tests
 * read the "story_id" key back from the same file.
 */
package com.dalbera.africanstories.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last opened story, kept in the "MyPref" preferences file.
 */
public class MyPref {

    SharedPreferences preferences;

    /**
     * Private, so instances come only from getPreferences, which makes a new wrapper on each call
     * over the same named file.
     */
    private MyPref(Context context) {
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    public static MyPref getPreferences(Context context) {
        return new MyPref(context);
    }

    public void setReadState(String readState) {
        // apply writes to memory at once and to disk in the background.
        preferences.edit().putString("read_state", readState).apply();
    }

    public void setStoryId(String storyId) {
        preferences.edit().putString("story_id", storyId).apply();
    }

    public void setStory(String story) {
        preferences.edit().putString("story", story).apply();
    }

    public void setStoryTitle(String storyTitle) {
        preferences.edit().putString("story_title", storyTitle).apply();
    }

    public void setIsBookmark(String isBookmark) {
        preferences.edit().putString("is_bookmark", isBookmark).apply();
    }
}
