/*
 * Drag callbacks: start, progress with percent and offset from centre, finish.
 */
package co.pridania.thebudapp.ui.interfaces.listeners;

public interface OnDragDropListener {
    void onDragStarted();

    void onDragProgress(float percent, float deltaFromCenter);

    void onDragFinished();
}
