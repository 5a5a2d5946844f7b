package co.pridania.thebudapp.ui.mentions;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Shows a text with the first match of a query in bold. Text and query are compared after the
 * normalizer has run over both.
 */
public class QueryHighlighter {

    private QueryNormalizer queryNormalizer = QueryNormalizer.NONE;

    public QueryHighlighter setQueryNormalizer(QueryNormalizer queryNormalizer) {
        this.queryNormalizer = queryNormalizer;
        return this;
    }

    /**
     * A null or empty query, or one not found, sets the plain text.
     */
    public void setText(TextView view, CharSequence text, CharSequence query) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) {
            view.setText(text);
            return;
        }
        int start = queryNormalizer.normalize(text).indexOf(queryNormalizer.normalize(query));
        if (start < 0) {
            view.setText(text);
            return;
        }
        SpannableString highlighted = new SpannableString(text);
        highlighted.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(highlighted);
    }

    /**
     * Maps a text to the form it is matched in. A normalizer keeps one character per character,
     * so a match found in the normalized text has the same position in the original.
     */
    public abstract static class QueryNormalizer {
        public static final QueryNormalizer NONE = new QueryNormalizer() {
            @Override
            char normalize(char c) {
                return c;
            }
        };

        /**
         * Ignores case and accents, so "ele" matches "Élé".
         */
        public static final QueryNormalizer FOR_SEARCH = new QueryNormalizer() {
            @Override
            char normalize(char c) {
                String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
                return decomposed.toLowerCase(Locale.getDefault()).charAt(0);
            }
        };

        abstract char normalize(char c);

        public String normalize(CharSequence text) {
            StringBuilder normalized = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                normalized.append(normalize(text.charAt(i)));
            }
            return normalized.toString();
        }
    }
}
