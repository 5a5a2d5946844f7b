/*
 * Holds the text of one tool tip; withText returns this so a tip can be built in one chain.
 */
package co.pridania.thebudapp.customized.onboarding;

/**
 * What a ToolTipView shows.
 */
public class ToolTip {

    private CharSequence mText;

    public ToolTip withText(CharSequence text) {
        mText = text;
        return this;
    }

    public CharSequence getText() {
        return mText;
    }
}
