/*
 * A single callback reporting whether the microphone is now enabled.
 */
package co.pridania.thebudapp.api.interfaces;

public interface OnMicStateChangedListener {
	void onMicStateChanged(boolean isEnabled);
}
