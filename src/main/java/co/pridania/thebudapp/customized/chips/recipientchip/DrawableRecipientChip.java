/*
 * ReplacementSpan that draws the characters it covers on a padded, rounded rectangle. getSize and
 * draw compute the same width, text width plus padding on each side, so layout and drawing agree.
 * The entry is kept so the edit field can read the recipient back from the span.
 */
package co.pridania.thebudapp.customized.chips.recipientchip;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import co.pridania.thebudapp.customized.chips.RecipientEntry;

/**
 * Span that draws the text it covers as a rounded chip and remembers the recipient behind it.
 */
public class DrawableRecipientChip extends ReplacementSpan {

    private final RecipientEntry mEntry;
    private final int mBackgroundColor;
    private final float mPadding;

    public DrawableRecipientChip(RecipientEntry entry, int backgroundColor, float padding) {
        mEntry = entry;
        mBackgroundColor = backgroundColor;
        mPadding = padding;
    }

    public RecipientEntry getEntry() {
        return mEntry;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Keeps the line as high as plain text would make it.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Example: text measuring 100 px with 16 px padding reserves 132 px.
        return Math.round(paint.measureText(text, start, end) + 2 * mPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end) + 2 * mPadding;
        int textColor = paint.getColor();
        paint.setColor(mBackgroundColor);
        // A radius of half the line height gives the rectangle round ends.
        float radius = (bottom - top) / 2f;
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        // Restores the text colour, since the same Paint is used for the text after this call.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + mPadding, y, paint);
    }
}
