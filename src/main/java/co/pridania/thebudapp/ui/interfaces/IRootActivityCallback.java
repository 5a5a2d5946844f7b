/*
 * Two navigation requests, one for the introduction and one for the main screen.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface IRootActivityCallback {
    void moveToIntroduction();
    void moveMainScreen();
}
