/*
 * Adds chip handling to the platform multi-autocomplete field. onItemClick and commitDefault
 * replace the token at the cursor with the span text from createChip. The text watcher deletes any
 * chip whose span length no longer equals its label length, and editChip turns a chip back into
 * plain text and filters again. The suggestion show, hide and state methods switch to
 * mCompletionListView when one is set, so the same adapter feeds either the popup or that list.
 * setTokenizer must be called before any chip is made, since onItemClick and createChip use
 * mTokenizer without a null check.
 */
package co.pridania.thebudapp.customized.chips;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.chips.recipientchip.DrawableRecipientChip;
import co.pridania.thebudapp.util.stub.TextWatcherStub;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Recipient input. A picked suggestion, or text typed before Enter or before the field loses
 * focus, becomes a chip: a DrawableRecipientChip span over the recipient's name, ended by the
 * tokenizer's separator. Deleting part of a chip deletes the whole chip. Suggestions show in
 * the usual drop-down, or in a list of the screen given with setCompletionListView.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * In dp; createChip multiplies it by the screen density, so at density 2 each side of a chip
     * gets 16 px.
     */
    private static final int CHIP_PADDING_DP = 8;

    /**
     * Own copy of the tokenizer, read by onItemClick, commitDefault and createChip.
     */
    private Tokenizer mTokenizer;
    private DropdownChipLayouter mDropdownChipLayouter;
    private BaseRecipientAdapter mAdapter;
    private OnEventListener mEventListener;
    private ListView mCompletionListView;
    private boolean mShrinkOnFocusLoss = true;
    private boolean mAlternatesEnabled = true;

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
        addTextChangedListener(new TextWatcherStub() {
            /**
             * A chip that lost part of its name, as by a backspace, is deleted whole.
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Example: chip "Ann" loses its "n" to a backspace, so the span covers 2
                // characters against a label of 3; the span is removed and "An" is deleted. The
                // delete runs this watcher again, which no longer finds the span. start >= 0 skips
                // spans already detached from the text.
                for (DrawableRecipientChip chip : s.getSpans(0, s.length(), DrawableRecipientChip.class)) {
                    int start = s.getSpanStart(chip);
                    int end = s.getSpanEnd(chip);
                    if (start >= 0 && end - start != label(chip.getEntry()).length()) {
                        s.removeSpan(chip);
                        s.delete(start, end);
                    }
                }
            }
        });
    }

    @Override
    public void setTokenizer(Tokenizer tokenizer) {
        mTokenizer = tokenizer;
        super.setTokenizer(tokenizer);
    }

    public void setDropdownChipLayouter(DropdownChipLayouter dropdownChipLayouter) {
        mDropdownChipLayouter = dropdownChipLayouter;
        // Forwards the layouter, so it reaches the adapter whichever of setAdapter and
        // setDropdownChipLayouter is called second.
        if (mAdapter != null) {
            mAdapter.setDropdownChipLayouter(dropdownChipLayouter);
        }
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Any adapter other than a BaseRecipientAdapter throws a ClassCastException here.
        mAdapter = (BaseRecipientAdapter) adapter;
        if (mDropdownChipLayouter != null) {
            mAdapter.setDropdownChipLayouter(mDropdownChipLayouter);
        }
        // Keeps the completion list on the current adapter, whichever of the two setters runs
        // last.
        if (mCompletionListView != null) {
            mCompletionListView.setAdapter(adapter);
        }
    }

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * With alternates enabled, tapping a chip turns it back into its name and searches again, so
     * another address of that contact can be picked.
     */
    public void enableAlternates(boolean enable) {
        mAlternatesEnabled = enable;
    }

    /**
     * Whether the field folds to a single line while it has no focus.
     */
    public void setOnFocusListShrinkRecipients(boolean shrink) {
        mShrinkOnFocusLoss = shrink;
    }

    /**
     * Shows the suggestions in this list instead of a drop-down.
     */
    public void setCompletionListView(ListView listView) {
        mCompletionListView = listView;
        // Taps in the list reach the same onItemClick as taps in the popup.
        listView.setOnItemClickListener(this);
        if (mAdapter != null) {
            listView.setAdapter(mAdapter);
        }
    }

    /**
     * The chips in the order they appear in the text.
     */
    public DrawableRecipientChip[] getRecipients() {
        final Editable text = getText();
        DrawableRecipientChip[] chips = text.getSpans(0, text.length(), DrawableRecipientChip.class);
        // Sorts by span start so the array follows text order; the subtraction cannot overflow
        // because offsets are small and non-negative.
        Arrays.sort(chips, new Comparator<DrawableRecipientChip>() {
            @Override
            public int compare(DrawableRecipientChip first, DrawableRecipientChip second) {
                return text.getSpanStart(first) - text.getSpanStart(second);
            }
        });
        return chips;
    }

    @Override
    public void showDropDown() {
        if (mCompletionListView == null) {
            super.showDropDown();
        } else {
            mCompletionListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissDropDown() {
        if (mCompletionListView == null) {
            super.dismissDropDown();
        } else {
            mCompletionListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isPopupShowing() {
        // With a completion list, showing means that list is visible.
        return mCompletionListView == null ? super.isPopupShowing() : mCompletionListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Chips are made in onItemClick, so the plain text completion is not inserted.
     */
    @Override
    protected void replaceText(CharSequence text) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check drops clicks on positions that a newer filter result no longer has.
        if (mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
            Editable text = getText();
            int end = getSelectionEnd();
            // Example: in "Bob, an" with the cursor at 7, the comma tokenizer puts the token start
            // at 5, so "an" becomes the chip text plus the tokenizer's separator.
            text.replace(mTokenizer.findTokenStart(text, end), end, createChip(mAdapter.getItem(position)));
            dismissDropDown();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Leaving the field turns any pending text into a chip.
        if (!focused) {
            commitDefault();
        }
        if (mShrinkOnFocusLoss) {
            // Integer.MAX_VALUE lifts the line limit while focused.
            setMaxLines(focused ? Integer.MAX_VALUE : 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter is always consumed and never reaches super, so no newline is inserted.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            commitDefault();
            dismissDropDown();
            if (mEventListener != null) {
                // The listener is told even when there was no text to commit.
                mEventListener.onFocusLossAndClear();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every touch, including taps that edit a chip and skip the field's own
        // handling.
        if (mEventListener != null) {
            mEventListener.onTouch(this, event);
        }
        // Only ACTION_UP is checked, so down and move events still reach super and scrolling
        // works.
        if (mAlternatesEnabled && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableRecipientChip chip = findChip(getOffsetForPosition(event.getX(), event.getY()));
            if (chip != null) {
                editChip(chip);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawableRecipientChip findChip(int offset) {
        Editable text = getText();
        for (DrawableRecipientChip chip : text.getSpans(0, text.length(), DrawableRecipientChip.class)) {
            // The span end is exclusive: an offset equal to it, just after the chip, does not
            // count as a hit.
            if (offset >= text.getSpanStart(chip) && offset < text.getSpanEnd(chip)) {
                return chip;
            }
        }
        return null;
    }

    private void editChip(DrawableRecipientChip chip) {
        Editable text = getText();
        int start = text.getSpanStart(chip);
        int end = text.getSpanEnd(chip);
        String name = label(chip.getEntry());
        // The span is removed before the replace, so the watcher finds no shortened chip and the
        // name stays as plain editable text.
        text.removeSpan(chip);
        text.replace(start, end, name);
        setSelection(start + name.length());
        // Filters on the token at the cursor, which is now the name, so that contact's other
        // addresses are offered.
        performFiltering(getText(), 0);
    }

    /**
     * Turns the text typed after the last chip into a chip whose name and address are that text.
     */
    private void commitDefault() {
        if (mTokenizer == null) {
            return;
        }
        Editable text = getText();
        int end = getSelectionEnd();
        int start = mTokenizer.findTokenStart(text, end);
        String token = text.subSequence(start, end).toString().trim();
        if (!token.isEmpty() && text.getSpans(start, end, DrawableRecipientChip.class).length == 0) {
            text.replace(start, end, createChip(new RecipientEntry(token, token, null)));
        }
    }

    private static String label(RecipientEntry entry) {
        // An entry with an empty name and address "555" is labelled "555".
        return TextUtils.isEmpty(entry.getDisplayName()) ? entry.getDestination() : entry.getDisplayName();
    }

    private CharSequence createChip(RecipientEntry entry) {
        String label = label(entry);
        SpannableString chipText = new SpannableString(label);
        // The span covers only the label; the separator that terminateToken appends stays plain
        // text, which is why the watcher compares against the label length.
        chipText.setSpan(new DrawableRecipientChip(entry,
                        ContextCompat.getColor(getContext(), R.color.chat_content_gray_border),
                        CHIP_PADDING_DP * getResources().getDisplayMetrics().density),
                0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mTokenizer.terminateToken(chipText);
    }
}
