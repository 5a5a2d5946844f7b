/*
 * Configures a recipient chip text field. Suggestions start after one typed character, entries are
 * split by commas, dropdown rows fall back to a default avatar image, alternates are turned off
 * and each word starts capitalized.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.chips.DropdownChipLayouter;
import co.pridania.thebudapp.customized.chips.MultiAutoCompleteTextView;
import co.pridania.thebudapp.customized.chips.RecipientEditTextView;

public class ContactsCompletionView extends RecipientEditTextView{


    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setThreshold(1);
        setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        setDropdownChipLayouter(new DropdownChipLayouter(
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                getContext()) {
            @Override
            protected int getDefaultPhotoResId() {
                return R.drawable.default_user_avatar;
            }
        });
        enableAlternates(false);
        // Adds the capitalization flag to the current input type instead of replacing it.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }
}
