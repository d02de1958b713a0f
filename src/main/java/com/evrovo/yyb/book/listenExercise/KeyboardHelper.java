/*
 * Drives an on-screen keyboard for an EditText. The constructor loads a keyboard layout resource
 * into the given KeyboardView and registers keyListener. keyListener turns each key press into an
 * edit on whichever EditText setEditText last supplied. Character keys either replace the whole
 * text or insert at the cursor, depending on overwrite, and then notify the InputListener; delete,
 * cursor and shift keys do not. Shift calls toggleCase, which rewrites the labels and codes of the
 * shared Keyboard's letter keys in place, so shiftOn and those keys must stay in step.
 */
package com.evrovo.yyb.book.listenExercise;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.evrovo.yyb.R;

import java.util.List;

public class KeyboardHelper {
    private KeyboardView keyboardView;
    private Keyboard keyboard;

    private EditText editText;

    /**
     * False means the next toggleCase switches letter keys to upper case; it flips together with
     * the key labels and codes.
     */
    private boolean shiftOn = false;

    /**
     * When true, a typed character replaces the entire text, e.g. "ab" followed by c leaves "c";
     * when false, it is inserted at the cursor.
     */
    private boolean overwrite = true;

    private InputListener listener;

    /**
     * Binds the layout at once, so key presses are handled from construction, but they do nothing
     * until setEditText supplies a target.
     */
    public KeyboardHelper(Context context, KeyboardView keyboardView,
                          boolean overwrite, InputListener listener) {
        keyboard = new Keyboard(context, R.xml.qwerty);
        this.overwrite = overwrite;
        this.listener = listener;
        initKeyboard(keyboardView);
    }

    private void initKeyboard(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setOnKeyboardActionListener(keyListener);

    }

    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        public final static int CodeDelete = Keyboard.KEYCODE_DELETE;
        // These are the codes the layout gives the cursor-movement keys; the branches below move
        // the selection one place left or right.
        public final static int CodeLeft = 57419;
        public final static int CodeRight = 57421;
        public final static int CodeShift = Keyboard.KEYCODE_SHIFT;

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Key presses before setEditText, or after it is given null, are dropped.
            if (editText == null) {
                return;
            }
            Editable editable = editText.getText();
            // Every edit is positioned from the selection start only; the selection end is not
            // consulted.
            int start = editText.getSelectionStart();
            if (primaryCode == CodeDelete) {
                if (!TextUtils.isEmpty(editable)) {
                    // Removes the character before the cursor and does nothing at position 0, e.g.
                    // cursor 3 in "abcd" removes "c".
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == CodeLeft) {
                if (start > 0) {
                    editText.setSelection(start - 1);
                }
            } else if (primaryCode == CodeRight) {
                // Moving right stops at the text length, so the cursor never passes the last
                // character.
                if (start < editText.length()) {
                    editText.setSelection(start + 1);
                }
            } else if (primaryCode == CodeShift) {
                toggleCase();
                // Re-setting the same keyboard makes the view redraw, since toggleCase changed the
                // key labels in place.
                keyboardView.setKeyboard(keyboard);
            } else {
                // Any other code is taken as a character code; after a shift, letter keys carry
                // upper-case codes, so the cast yields upper-case letters.
                String chars = Character.toString((char) primaryCode);
                if (overwrite) {
                    editable.clear();
                    editable.append(chars);
                } else editable.insert(start, chars);
                // Only character keys reach the listener, with the single character just entered.
                if (listener != null)
                    listener.onInput(chars);
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * Switches letter keys between lower and upper case, adjusting their key codes.
     */
    private void toggleCase() {
        List<Keyboard.Key> keys = keyboard.getKeys();

        if (shiftOn) {
            shiftOn = false;

            for (Keyboard.Key key : keys) {
                // Lower- and upper-case ASCII letters differ by 32 ('A' is 65, 'a' is 97), so this
                // relies on codes[0] matching the label's current case.
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {
            shiftOn = true;
            for (Keyboard.Key key : keys) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    /**
     * A label counts as a letter when its lower-case form occurs in the alphabet string, so "Q"
     * passes while a label such as "Del" does not.
     */
    private boolean isLetter(String str) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        return letters.indexOf(str.toLowerCase()) > -1;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public interface InputListener {
        void onInput(String text);
    }

}
