/*
 * Stand-in for the unserved iFlytek MSC SDK (com.iflytek.cloud): only the members this app calls.
 * A local-grammar recognizer without a microphone. buildGrammar reads the phrases of a BNF
 * grammar ("!grammar name;", rules "<rule>:a|b|<other>;"); a listening session then recognises
 * the words a test has handed it with hear(), as the engine would: when the grammar selected by
 * the "local_grammar" parameter holds them, the result comes as the engine's JSON
 * ({"sn":1,"ls":true,"ws":[{"bg":0,"cw":[{"w":"...","sc":100}]}]}); otherwise it reports an
 * error (no speech, no grammar, no match). Callbacks arrive on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SpeechRecognizer {

    static final int ERROR_NO_SPEECH = 10118;
    static final int ERROR_NO_MATCH = 20005;
    static final int ERROR_GRAMMAR = 23300;

    /** Words the next listening session hears (one session), or null: silence. */
    private static volatile String heard;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final Map<String, Set<String>> grammars = new HashMap<String, Set<String>>();

    private SpeechRecognizer() {
    }

    /** Test hook: the user says these words during the next listening session. */
    public static void hear(String words) {
        heard = words;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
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
        String name = null;
        Set<String> phrases = new HashSet<String>();
        for (String line : grammarContent.split(";")) {
            line = line.trim();
            if (line.startsWith("!grammar")) {
                name = line.substring("!grammar".length()).trim();
            } else if (line.startsWith("<") && line.contains(":")) {
                for (String alternative : line.substring(line.indexOf(':') + 1).split("\\|")) {
                    alternative = alternative.trim();
                    if (!alternative.isEmpty() && !alternative.startsWith("<")) {
                        phrases.add(alternative);
                    }
                }
            }
        }
        final String grammarId = name;
        final int code = name == null || phrases.isEmpty() ? ERROR_GRAMMAR : 0;
        if (code == 0) {
            grammars.put(name, phrases);
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBuildFinish(grammarId, code == 0 ? null : new SpeechError(code, "grammar has no name or phrases"));
                }
            });
        }
        return code;
    }

    public int startListening(final RecognizerListener listener) {
        final String words = heard;
        heard = null;
        final Set<String> phrases = grammars.get(parameters.get("local_grammar"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phrases == null) {
                    listener.onError(new SpeechError(ERROR_GRAMMAR, "no grammar built for " + parameters.get("local_grammar")));
                    return;
                }
                if (words == null) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech"));
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onVolumeChanged(12, null);
                listener.onEndOfSpeech();
                if (phrases.contains(words)) {
                    listener.onResult(new RecognizerResult(result(words)), true);
                } else {
                    listener.onError(new SpeechError(ERROR_NO_MATCH, "no match in the grammar"));
                }
            }
        });
        return 0;
    }

    private static String result(String words) {
        try {
            JSONObject word = new JSONObject().put("w", words).put("sc", 100);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).put("sc", 100).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
