/*
 * Supplies an orientation value for either the front or the back camera.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface ICameraOrientationProvider {
    int getOrientation(boolean isCameraFront);
}
