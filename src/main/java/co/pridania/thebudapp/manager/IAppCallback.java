/*
 * Declares what a host activity offers the rest of the app: moving between screens, closing
 * itself, and access to its window, top root view and mediator support.
 */
package co.pridania.thebudapp.manager;

import android.view.View;
import android.view.Window;

import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;

public interface IAppCallback {

    void moveMainScreen();

    void forceMoveMainScreen();

    void moveForcedCreateGroup();

    void moveToIntroduction();

    IBaseMediatorSupport getCurrentBaseMediatorSupport();

    Window getWindow();

    void closeActivity();

    View getCurrentTopMostRootView();

}
