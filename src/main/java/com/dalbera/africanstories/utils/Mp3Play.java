package com.dalbera.africanstories.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw resource at a time.
 */
public class Mp3Play {

    MediaPlayer mediaPlayer;

    public void play(Context context, int resId) {
        stop();
        // create returns null when the resource can't be played.
        mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
