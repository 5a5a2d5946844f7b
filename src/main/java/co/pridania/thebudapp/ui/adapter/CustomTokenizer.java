/*
 * Splits the text of a multi-autocomplete field into tokens that begin with an '@' mention marker.
 * findTokenStart walks back from the cursor to the nearest '@', findTokenEnd walks forward to the
 * next space, and terminateToken appends a space after the chosen completion.
 */
package co.pridania.thebudapp.ui.adapter;

import android.widget.MultiAutoCompleteTextView;

import java.util.HashSet;
import java.util.Set;

public class CustomTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    private Set<Character> pattern = new HashSet<>();

    public CustomTokenizer() {
        initPatterns();
    }

    private void initPatterns() {
        pattern.add('@');
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        boolean isOneSpace = false;
        int i = text.length();
        while (i > 0) {
            if (isOneSpace) {
                if (text.charAt(i - 1) == ' ') {
                    break;
                }
            } else {
                if (text.charAt(i - 1) == ' ') {
                    isOneSpace = true;
                }
            }
            i--;
        }
        return text + " ";
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        boolean isOneSpace = false;
        int i = cursor;
        // At most one space may lie between the '@' and the cursor. For "hi @ann lee" with the
        // cursor at the end, the scan passes one space and returns 3, the index of '@'. A second
        // space returns the cursor, which means there is no token.
        while (i > 0) {
            if (pattern.contains(text.charAt(i - 1))) {
                // We found the "magic" char
                break;
            } else {
                if (text.charAt(i - 1) == ' ') {
                    if (isOneSpace) return cursor;
                    isOneSpace = true;
                }
            }
            i--;
        }

        if (i > 0) {
            return i - 1;
        } else {
            return cursor;
        }
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        // Returns the index of the first space at or after the cursor, or the text length when no
        // space follows.
        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            } else {
                i++;
            }
        }
        return len;
    }
}
