/*
 * Inflates a digit keypad into this layout and edits a bound EditText directly. Each digit button
 * inserts its own label at the selection start, and the delete button removes one or two
 * characters before it. The listeners read mEditableField only when a key is pressed, so
 * setEditableField has to be called before the user taps any key.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import co.pridania.thebudapp.R;

public class NumberKeyboard extends RelativeLayout {

    /**
     * Ids of the ten digit buttons in keyboard_layout_contents; init gives each one the same
     * insert listener.
     */
    private static int[] buttonsIds = {
            R.id.keyboard_one_button,
            R.id.keyboard_two_button,
            R.id.keyboard_three_button,
            R.id.keyboard_four_button,
            R.id.keyboard_five_button,
            R.id.keyboard_six_button,
            R.id.keyboard_seven_button,
            R.id.keyboard_eight_button,
            R.id.keyboard_nine_button,
            R.id.keyboard_zero_button
    };

    private EditText mEditableField;

    public NumberKeyboard(Context context) {
        super(context);
        init();
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setEditableField(EditText editText) {
        mEditableField = editText;
    }

    private void init() {

        inflate(getContext(), R.layout.keyboard_layout_contents, this);

        for (int buttonId : buttonsIds) {
            final Button button = findViewById(buttonId);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int cursorPosition = mEditableField.getSelectionStart();
                    // The button's label text is inserted, not a value derived from its id, so the
                    // label decides which character goes in.
                    mEditableField.getText().insert(cursorPosition, button.getText());
                }
            });
        }

        ImageButton deleteButton = findViewById(R.id.keyboard_delete_button);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = mEditableField.getSelectionStart();
                // With the cursor at position 0 there is nothing before it, so nothing is deleted.
                if (cursorPosition > 0) {
                    if (cursorPosition > 1) {
                        // Only a single digit before the cursor counts as content; any other
                        // character is treated as formatting and removed together with the
                        // character before it. For example, with "1,234" and the cursor at 2, the
                        // character at 1 is ',' so the range 0 to 2 is deleted, leaving "234".
                        boolean isSymbolBeforeCursorADigit = ("" + mEditableField.getText().charAt(cursorPosition - 1)).matches("\\d{1}");
                        if (isSymbolBeforeCursorADigit) {   //Non-formatting symbol before cursor.
                            mEditableField.getText().delete(cursorPosition - 1, cursorPosition);
                        } else {   //Formatting symbol.
                            mEditableField.getText().delete(cursorPosition - 2, cursorPosition);
                        }
                    } else {
                        // With the cursor at 1 only one character exists before it, so just that
                        // one is removed whatever it is; deleting two would need a start of -1.
                        mEditableField.getText().delete(cursorPosition - 1, cursorPosition);
                    }
                }
            }
        });
        setBackgroundColor(getResources().getColor(R.color.c6_app_background));

    }

}
