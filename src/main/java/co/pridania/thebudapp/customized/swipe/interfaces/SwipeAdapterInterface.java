/*
 * Gives a swipe adapter's layout id per position and a refresh hook.
 */
package co.pridania.thebudapp.customized.swipe.interfaces;

public interface SwipeAdapterInterface {

	int getSwipeLayoutResourceId(int position);

	void notifyDatasetChanged();
}
