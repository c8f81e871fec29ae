package com.dalbera.africanstories.model;

/**
 * One row of the stories table. is_bookmark is "1" or "0"; file is null when the story has no
 * audio.
 */
public class StoriesModel {

    public int story_id, category_id, read_state;
    public String story_title, story, is_bookmark, file;
}
