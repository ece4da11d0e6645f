/*
 * Stand-in for the unserved iFlytek MSC SDK (com.iflytek.cloud): only the members this app calls.
 * There is no speech engine: initialisation, grammar building and listening all report an error
 * (on the main thread) and nothing is ever recognised.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** Error code reported by this stand-in: no speech engine in this build. */
    private static final int ERROR_ENGINE_UNAVAILABLE = 21001;
    private static final String ENGINE_UNAVAILABLE = "iFlytek speech engine is not available in this build";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_ENGINE_UNAVAILABLE);
                }
            });
        }
        return recognizer;
    }

    /** Stores the value ("params" with null clears all); returns true. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int buildGrammar(String grammarType, String grammarContent, final GrammarListener listener) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBuildFinish(null, new SpeechError(ERROR_ENGINE_UNAVAILABLE, ENGINE_UNAVAILABLE));
                }
            });
        }
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ERROR_ENGINE_UNAVAILABLE, ENGINE_UNAVAILABLE));
                }
            });
        }
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        return true;
    }
}
