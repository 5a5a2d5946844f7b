package co.pridania.thebudapp.customized.chips;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the recipient field; its tokenizers, such as CommaTokenizer, are the platform ones.
 */
public class MultiAutoCompleteTextView extends android.widget.MultiAutoCompleteTextView {

    public MultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
