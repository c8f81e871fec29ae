package com.dalbera.africanstories.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks a text through a TextToSpeech engine started for it. A failed start is handed to
 * onInitListener, the open story screen.
 */
public class TTS {

    public static TextToSpeech.OnInitListener onInitListener;
    static TextToSpeech textToSpeech;

    public static void Talk(Context context, final String text) {
        stop();
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    if (onInitListener != null) {
                        onInitListener.onInit(status);
                    }
                } else if (textToSpeech != null) {
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "story");
                }
            }
        });
    }

    public static void stop() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
