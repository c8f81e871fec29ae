/*
 * Builds the launcher screen in code as a bare ListView over the categories string array, with no
 * layout file. A tap starts SubStoriesActivity with the category id, its name and an icon.
 * onCreate also sets the static isDark flag from the current configuration, so that flag is
 * refreshed each time the launcher is created.
 */
package com.dalbera.africanstories.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbera.africanstories.R;

/**
 * The launcher: lists the story categories and opens SubStoriesActivity for the one tapped. A
 * category's id is its place in the list, counted from 1.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * A #RRGGBB colour string. The tests expect the category screen's top bar to have this colour
     * once it is parsed.
     */
    public static String theme = "#3F51B5";
    public static boolean isDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Masks out the night bits of uiMode. A night-qualified configuration gives true.
        isDark = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        final String[] categories = getResources().getStringArray(R.array.categories);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, SubStoriesActivity.class);
                // The id is the position plus one: the second row, position 1, sends id 2, which
                // matches the category_id values in the database.
                intent.putExtra("id", position + 1);
                intent.putExtra("name", categories[position]);
                intent.putExtra("img", R.drawable.ic_category);
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
