/*
 * A ScrollView whose measured height is capped when a max-height dimension is set in its XML
 * attributes. The constructor reads that attribute once and picks a MeasureHelper: the base helper
 * passes specs through unchanged, and a subclass replaces the height spec with AT_MOST the
 * maximum. onMeasure sends every measurement through the chosen helper before calling the
 * ScrollView measurement.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ScrollView;

import co.pridania.thebudapp.R;

/**
 * Extended {@link ScrollView} with fixed max height.
 *
 */
public class ScrollViewExtension extends ScrollView {

    /**
     * Default returned when the attribute is absent; it selects the pass-through helper.
     */
    private static final int NO_VALUE = -1;

    private MeasureHelper mMeasureHelper;

    public ScrollViewExtension(final Context context) {
        this(context, null);
    }

    public ScrollViewExtension(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewExtension(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.ScrollViewExtension, defStyle, 0);
        // Index 0 is the first attribute declared in the ScrollViewExtension styleable.
        final int maxHeight = attributes.getDimensionPixelSize(0, NO_VALUE);
        attributes.recycle();
        if (maxHeight != NO_VALUE) {
            mMeasureHelper = new MeasureHelper() {
                @Override
                protected Pair<Integer, Integer> editMeasureSpecs(
                        final int widthMeasureSpec, final int heightMeasureSpec) {
                    // The parent's height spec is dropped entirely, even when it is EXACTLY. For
                    // example, with EXACTLY 800 and a max of 300 the view is measured with AT_MOST
                    // 300. The width spec is kept.
                    return super.editMeasureSpecs(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                }
            };
        } else {
            mMeasureHelper = new MeasureHelper();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The Pair carries both specs back, because the helper may replace either one.
        final Pair<Integer, Integer> editedMeasureSpecs = mMeasureHelper.editMeasureSpecs(
                widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(editedMeasureSpecs.first, editedMeasureSpecs.second);
    }

    /**
     * Returns the two specs unchanged; the anonymous subclass overrides this to apply the cap.
     */
    private class MeasureHelper {

        @SuppressWarnings("WeakerAccess")
        protected Pair<Integer, Integer> editMeasureSpecs(
                final int widthMeasureSpec, final int heightMeasureSpec) {
            return new Pair<>(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
