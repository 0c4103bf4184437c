// Stands in for com.mapzen.android:speakerbox: the versions Maven Central serves lack the
// Speakerbox(Application) constructor the app calls. Hands the text on to Android's TextToSpeech;
// text played before the engine is ready is spoken once it is.
package com.mapzen.speakerbox;

import android.app.Application;
import android.speech.tts.TextToSpeech;

public class Speakerbox implements TextToSpeech.OnInitListener {

    private final TextToSpeech textToSpeech;
    private boolean ready;
    private String pending;

    public Speakerbox(Application application) {
        textToSpeech = new TextToSpeech(application, this);
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pending != null) {
            play(pending);
            pending = null;
        }
    }

    /** Speaks text at once, cutting off what is still being spoken. */
    public void play(String text) {
        if (ready) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(text.hashCode()));
        } else {
            pending = text;
        }
    }
}
