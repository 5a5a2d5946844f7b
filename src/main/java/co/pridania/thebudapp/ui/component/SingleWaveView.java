/*
 * Draws one bar whose filled share is a percentage. A value view and a spacer, inflated from
 * single_wave, split the bar through LinearLayout weights that add up to 100, and XML can give a
 * starting value.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import co.pridania.thebudapp.R;

public class SingleWaveView extends LinearLayout {

	private static final int NO_VALUE = -1;
	private View mSpace;
	private View mValueView;
	private int mPercentage;

	public SingleWaveView(Context context) {
		this(context, null);
	}

	public SingleWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SingleWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.single_wave, this);
		mSpace = findViewById(R.id.single_wave_space);
		mValueView =  findViewById(R.id.single_wave_value_view);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleWaveView);
		// NO_VALUE (-1) means the attribute is absent, so the weights stay as the layout defines
		// them.
		int initialValue = a.getInt(0, NO_VALUE);
		if (initialValue != NO_VALUE) {
			setPercentage(initialValue);
		}

	}

	/**
	 * The weights are changed on the existing LayoutParams, which does not trigger layout by
	 * itself, so requestLayout follows. For example, 30 gives the value view weight 30 and the
	 * spacer 70.
	 */
	public void setPercentage(int percentage) {
		((LayoutParams)mValueView.getLayoutParams()).weight = percentage;
		((LayoutParams)mSpace.getLayoutParams()).weight = 100 - percentage;
		mPercentage = percentage;
		requestLayout();
	}
}
