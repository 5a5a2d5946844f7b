package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.CompletionInfo;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.belravan.client.sdk.internal.Filterable;

/**
 * mTokenizer mirrors the tokenizer handed to the superclass so replaceText can use it.
 * setTokenizer must be called before a completion is replaced.
 */
public class MentionMultiAutocomplete extends MultiAutoCompleteTextView {

    private Tokenizer mTokenizer;

    /**
     * <p>Constructor used when instantiating views manually.</p>
     *
     * @param context
     */
    public MentionMultiAutocomplete(Context context) {
        super(context);
    }

    /**
     * <p>Constructor used by the layout inflater to instantiate your view.</p>
     *
     * @param context Activity context instance.
     * @param attrs   Information defined in the XML attributes used to display this view.
     */
    public MentionMultiAutocomplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * <p>Constructor used by the layout inflater to instantiate your view.</p>
     * <p/>
     * <p>The only difference from
     * {@link #MentionMultiAutocomplete(android.content.Context, android.util.AttributeSet)} is
     * that this constructor takes a style identifier.</p>
     *
     * @param context      Activity context instance.
     * @param attrs        Information defined in the XML attributes used to display this view.
     * @param defStyle     Default style attribute.
     */
    public MentionMultiAutocomplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean enoughToFilter() {
        return super.enoughToFilter();
    }

    @Override
    protected void replaceText(CharSequence text) {
        // The composing span is cleared first so the input method does not keep editing the range
        // about to be replaced.
        clearComposingText();

        // The token is found from the cursor, not the text end, so a mention typed in the middle
        // of the text is replaced in place.
        int end = mTokenizer.findTokenEnd(getText(), getSelectionStart());
        // skip the first character of the token
        int start = mTokenizer.findTokenStart(getText(), end) + 1;
        Editable editable = getText();
        editable.replace(start, end, mTokenizer.terminateToken(text));
    }

    @Override
    public void setTokenizer(Tokenizer tokenizer) {
        super.setTokenizer(tokenizer);

        mTokenizer = tokenizer;
    }

    @Override
    public void onCommitCompletion(CompletionInfo completion) {
        super.onCommitCompletion(completion);

        Toast.makeText(getContext(), "Selected", Toast.LENGTH_LONG).show();
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Adapter items must implement Filterable. Their name is the text inserted, and any other
        // item type throws ClassCastException.
        return ((Filterable) selectedItem).name();
    }
}
