package co.pridania.thebudapp.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Message bubble of a chat row. A bubble that continues a run of messages from the same sender
 * drops the "first" drawable state, so a state-list background can leave out the bubble tail for
 * every message but the first of the run.
 */
public class WidgetLinearLayout extends LinearLayout {
    private static final int[] STATE_FIRST = {android.R.attr.state_first};

    private boolean sameUser;

    public WidgetLinearLayout(Context context) {
        super(context);
    }

    public WidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSameUser(boolean sameUser) {
        if (this.sameUser != sameUser) {
            this.sameUser = sameUser;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (!sameUser) {
            mergeDrawableStates(state, STATE_FIRST);
        }
        return state;
    }
}
