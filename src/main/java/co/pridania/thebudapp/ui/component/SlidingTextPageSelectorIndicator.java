/*
 * A horizontal row of text items acts as a page selector. The row slides so that the selected item
 * is centred under a fixed dot. Items come from an XML text array or from setItems, and each item
 * becomes a clickable TextView. Taps, horizontal swipes and slideLeft/slideRight all end in
 * setSelectedItem. There an optional ActionBlocker can veto the change, and the listener hears
 * about every later selection but not the first. The first selection is positioned only after a
 * layout pass, while later ones animate the row's translationX.
 */
package co.pridania.thebudapp.ui.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.interfaces.ActionBlocker;

import com.belravan.client.sdk.util.Logger;

public class SlidingTextPageSelectorIndicator extends RelativeLayout {

	public interface OnPageSelectedListener {
		public void onPageSelected(int position);
	}

	private static final int NO_INDEX = -1;

	private CharSequence[] mItems = {"Items not set"};
	private int mSelectedItemIndex = NO_INDEX;
	private int MIN_DISTANCE = 40;  // Min swipe distance in pixels

	private final ViewGroup mItemsContainer;
	private final View mDot;
	private OnPageSelectedListener mOnPageSelectedListener;
	private ActionBlocker actionBlocker;
	/**
	 * Holds the X of the last ACTION_DOWN, which ACTION_UP compares against to measure the swipe.
	 */
	private float rowX;

	private Logger mLogger = new Logger(this);

	public SlidingTextPageSelectorIndicator(Context context) {
		this(context, null);
	}

	public SlidingTextPageSelectorIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTextPageSelectorIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTextPageSelectorIndicator);
		// Index 0 of the styleable is the items array. If it is absent, the placeholder in mItems
		// is used so the row is never built from null.
		CharSequence _initializationItems[] = a.getTextArray(0);
		a.recycle();

		inflate(context, R.layout.sliding_text_page_indicator, this);
		mItemsContainer = (ViewGroup) findViewById(R.id.sliding_text_page_indicator_items_container);
		mDot = findViewById(R.id.sliding_text_page_indicator_dot);
		setItems(_initializationItems != null ? _initializationItems : mItems);

	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);

		switch(action) {
			case MotionEvent.ACTION_DOWN:
				rowX = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				float currentX = event.getX();

				float deltaX = currentX - rowX;
				// A swipe counts only after a selection exists, because the slide methods throw
				// without one. Returning true on the qualifying UP keeps that UP from reaching the
				// child, so the swipe does not also register as a tap on an item.
				if (Math.abs(deltaX) > MIN_DISTANCE && mSelectedItemIndex != NO_INDEX) {
                    // A finger moving right (for example from x=100 to x=200) pulls the previous
                    // item into view, so a rightward swipe calls slideLeft and a leftward one
                    // calls slideRight.
                    if (currentX > rowX) {
                        slideLeft();
                    } else {
                        slideRight();
                    }
					return true;
				}
                break;
		}
		return super.onInterceptTouchEvent(event);
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		mOnPageSelectedListener = listener;
	}

	public void setActionBlocker(ActionBlocker actionBlocker) {
		this.actionBlocker = actionBlocker;
	}

	public final void setItems(CharSequence[] items) {
		mItems = items;
		mItemsContainer.removeAllViews();
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mItems.length; i++) {
			CharSequence item = mItems[i];
			final TextView view = (TextView) inflater.inflate(R.layout.sliding_text_page_indicator_text, mItemsContainer, false);
			view.setText(item);
			final int itemIndex = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedItem(itemIndex);
				}
			});
			mItemsContainer.addView(view);
		}

		// An existing selection is kept across the new items. It is clamped to the new last index,
		// for example 4 becomes 2 with three items.
		if (mSelectedItemIndex != NO_INDEX) {
			if (mSelectedItemIndex > mItems.length - 1) {
				mSelectedItemIndex = mItems.length - 1;
			}
			int index = mSelectedItemIndex;
			// Resetting to NO_INDEX stops setSelectedItem's same-index early return and makes it
			// treat this as a first selection: it is positioned after layout, the row is not
			// animated and the listener is not called. With an empty array the clamp gives -1,
			// which equals NO_INDEX, so nothing is selected. If the blocker vetoes the call, the
			// indicator is left with no selection.
			mSelectedItemIndex = NO_INDEX;
			setSelectedItem(index);
		}
	}

	public void setSelectedItem(final int index) {
		// A repeated index is ignored, so the listener fires only on a real change.
		if (mSelectedItemIndex == index) {
			return;
		}

		if (actionBlocker != null && actionBlocker.isActionBlocked()) {
			mLogger.d(String.format("Selection from %d to %d is blocked", mSelectedItemIndex, index));
			return;
		}

		// Whether a selection already existed decides both the animation and the notification
		// below.
		final boolean hadSelectedItem = mSelectedItemIndex != NO_INDEX;
		if (hadSelectedItem) {
			mItemsContainer.getChildAt(mSelectedItemIndex).setSelected(false);
		}
		mItemsContainer.getChildAt(index).setSelected(true);
		mSelectedItemIndex = index;

		if (hadSelectedItem) {
			visualizeSelectionChange(true);
			if (mOnPageSelectedListener != null) {
				mOnPageSelectedListener.onPageSelected(index);
			}
		} else {
			// Before the first layout the children have no screen positions. The centring
			// therefore waits for one global layout pass, and the listener removes itself so it
			// runs only once.
			mItemsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					visualizeSelectionChange(false);
					mItemsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}


	}

	/**
	 * Both the dot and the selected item are measured in screen coordinates, so their difference
	 * does not depend on which parents lie between them. The difference is added to the row's
	 * current translationX.
	 */
	private void visualizeSelectionChange(boolean shouldAnimateSelectionChange) {
		int[] dotCoords = new int[2];
		mDot.getLocationOnScreen(dotCoords);
		float dotCenterInParentX = dotCoords[0] + mDot.getWidth() / 2;
		View selectedItemView = mItemsContainer.getChildAt(mSelectedItemIndex);
		int[] selectedItemViewCoords = new int[2];
		selectedItemView.getLocationOnScreen(selectedItemViewCoords);
		int selectedItemViewCenterX = selectedItemViewCoords[0] + selectedItemView.getWidth() / 2;
		// Example: if the dot's centre is at 540 and the item's centre at 700, the offset is -160,
		// and a row at translation 0 moves to -160.
		float totalXOffset = dotCenterInParentX - selectedItemViewCenterX;
		// The starting value is read live, so a new animation begins from wherever a running one
		// has reached.
		float fromXDelta = mItemsContainer.getTranslationX();
		float toXDelta = mItemsContainer.getTranslationX() + totalXOffset;
		if (shouldAnimateSelectionChange) {
			Animator objectAnimator = ObjectAnimator.ofFloat(mItemsContainer, "translationX", fromXDelta, toXDelta)
												.setDuration(500);
			objectAnimator.start();
		} else {
			mItemsContainer.setTranslationX(toXDelta);
		}



	}

	/**
	 * Calling this or hasNextItemLeft without a selection throws, and so does calling either slide
	 * method.
	 */
	public boolean hasNextItemRight() {
		if (mSelectedItemIndex == NO_INDEX) {
			throw new IllegalStateException("can't check slide right because there's no selected item");
		}
		return mSelectedItemIndex < mItems.length -1;
	}

	public boolean hasNextItemLeft() {
		if (mSelectedItemIndex == NO_INDEX) {
			throw new IllegalStateException("can't check slide left because there's no selected item");
		}
		return mSelectedItemIndex > 0;
	}

	/**
	 * Returns false at the last item without changing anything. A true result still does not
	 * guarantee a change, because the ActionBlocker can veto the selection silently.
	 */
	public boolean slideRight() {
		if (hasNextItemRight()) {
			setSelectedItem(mSelectedItemIndex + 1);
			return true;
		}
		return false;
	}

	public boolean slideLeft() {
		if (hasNextItemLeft()) {
			setSelectedItem(mSelectedItemIndex - 1);
			return true;
		}
		return false;

	}
}
