/*
 * An EditText that rejects any typed or pasted text containing a disallowed UTF-16 unit. The
 * watcher takes a snapshot of the text before each change and checks only the newly inserted
 * range. On a bad character it shows a toast and puts the snapshot back with the cursor at the
 * end. ignoreChange marks the change caused by that restore, so the watcher neither snapshots nor
 * checks it.
 */
package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.pridefen.cameratime.R;

/**
 * 保留所有utf8不是4字节且非emoji的字符
 */
public class TextViewContent extends EditText {
    private Context context;

    private int cursorPos;//插字位置的记录
    private String prevText;
    /**
     * True only between the restoring setText and the onTextChanged call that it triggers.
     */
    private boolean ignoreChange;

    public TextViewContent(Context context) {
        super(context);
        this.context = context;
        addTextWatcher();
    }

    public TextViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addTextWatcher();
    }

    public TextViewContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addTextWatcher();
    }

    private void addTextWatcher() {
        addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (!ignoreChange) {
                            cursorPos = getSelectionEnd();//插字的位置
                            // The snapshot taken before every user change is the text that gets
                            // restored on rejection.
                            prevText = s.toString();
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only the range from start to start+count is new text. A deletion has
                        // count 0, and the empty range always passes.
                        if (!ignoreChange) {
                            //对插入行为处理，检查将要插入的字符
                            if (containsInvalidText(s.subSequence(start, start + count).toString())) {
                                // Set before setText, whose own callbacks would otherwise snapshot
                                // and re-check the restored text.
                                ignoreChange = true;
                                Toast.makeText(context,
                                        R.string.not_support_face, Toast.LENGTH_SHORT).show();
                                setText(prevText);
                                Editable etext = getText();
                                if (etext instanceof Spannable) {
                                    Spannable spannable = (Spannable) etext;
                                    // The cursor goes to the end of the restored text, not back to
                                    // the insertion point.
                                    Selection.setSelection(spannable, spannable.length());
                                }
                            }
                        } else {
                            // Consumes the flag on the restore's change, so the next user edit is
                            // checked again.
                            ignoreChange = false;
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

    }

    /**
     * Stops at the first disallowed unit; an empty string returns false.
     */
    public static boolean containsInvalidText(String text) {
        boolean flag = false;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (!isValidChar(text.charAt(i))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 合法字符：#x0 | #x9 | #xA | #xD | [#x20-#xD7FF]（不含 U+263A） | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     */
    private static boolean isValidChar(char c) {
        Log.e("Test", Integer.toHexString(c));
        // A char is one UTF-16 unit, so a character above U+FFFF arrives as two surrogate units in
        // D800–DFFF. Those units fall outside every range and are rejected. Example: U+1F600 is
        // stored as D83D DE00, and D83D fails. U+263A and control units below 0x20 other than tab,
        // LF and CR are rejected too.
        return (c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF && c!=0x263a)
                || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF));
    }

}
