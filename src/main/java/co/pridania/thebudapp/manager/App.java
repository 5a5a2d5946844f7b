package co.pridania.thebudapp.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import co.pridania.thebudapp.api.command.StartupCommand;
import co.pridania.thebudapp.api.mediators.ui.UiTopLevelMediator;
import co.pridania.thebudapp.di.Injector;
import co.pridania.thebudapp.ui.activity.BaseActivityInterface;
import co.pridania.thebudapp.ui.activity.ForceCreateGroupActivity;
import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.activity.LoginActivity;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.util.Utils;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * The application: sets up the managers, starts the MVC core and moves between the top-level
 * screens when the core asks for it. It follows the activities to know the current screen and
 * whether the app is in the foreground.
 */
public class App extends BaseApp implements IAppCallback, Application.ActivityLifecycleCallbacks {

    public static PreferenceManager preferenceManager;
    public static StateManager stateManager;
    public static ThemeManager themeManager;
    public static ContactManager contactManager;

    private UiTopLevelMediator mTopLevelMediator;
    private MediaServiceBinder mMediaServiceBinder;
    private BaseActivityInterface mCurrentActivity;
    private int mStartedActivities;
    private int mMainScreens;

    @Override
    public void onCreate() {
        super.onCreate();

        preferenceManager = new PreferenceManager();
        stateManager = new StateManager();
        themeManager = new ThemeManager();
        contactManager = new ContactManager();
        initManagers(preferenceManager, stateManager, themeManager, contactManager);

        // StartupCommand reads the SDK configuration from AppResources.
        AppResources.init(this);
        Fresco.initialize(this);
        Injector.INSTANCE.initialise(this);
        registerActivityLifecycleCallbacks(this);

        Facade facade = Facade.getInstance(Utils.FACADE_KEY);
        facade.registerCommand(StartupCommand.NAME, new StartupCommand());
        facade.sendNotification(StartupCommand.NAME);

        // The core "TopLevelMediator" exists once StartupCommand has run; this UI part follows it
        // for the whole life of the application.
        mTopLevelMediator = new UiTopLevelMediator("TopLevelMediator", this);
        mTopLevelMediator.subscribeToCallbacks();
    }

    /**
     * An activity that waits for a result (camera, gallery, documents) keeps the app in the
     * foreground while the other screen is shown.
     */
    public boolean isInForeground() {
        return mStartedActivities > 0 || (mCurrentActivity != null && mCurrentActivity.isWaitingForResult());
    }

    public void setMediaServiceBinder(MediaServiceBinder mediaServiceBinder) {
        mMediaServiceBinder = mediaServiceBinder;
        onForegroundChanged();
    }

    /**
     * Drops the cached images, so a new user sees none of the previous user's pictures.
     */
    public void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    private void onForegroundChanged() {
        if (mMediaServiceBinder != null) {
            mMediaServiceBinder.setAppInForeground(isInForeground());
        }
    }

    // ---------------------------------------------
    // IAppCallback
    // ---------------------------------------------

    /**
     * Sent after every login, so the groups list is opened only when it is not already there.
     */
    @Override
    public void moveMainScreen() {
        if (mMainScreens == 0) {
            moveTo(GroupsActivity.class);
        }
    }

    @Override
    public void forceMoveMainScreen() {
        moveTo(GroupsActivity.class);
    }

    @Override
    public void moveForcedCreateGroup() {
        moveTo(ForceCreateGroupActivity.class);
    }

    /**
     * LoginActivity holds the intro and the e-mail login, the way in for a new or logged out user.
     */
    @Override
    public void moveToIntroduction() {
        moveTo(LoginActivity.class);
    }

    @Override
    public IBaseMediatorSupport getCurrentBaseMediatorSupport() {
        return mCurrentActivity;
    }

    @Override
    public Window getWindow() {
        return mCurrentActivity != null ? mCurrentActivity.getWindow() : null;
    }

    @Override
    public void closeActivity() {
        if (mCurrentActivity != null) {
            mCurrentActivity.finish();
        }
    }

    @Override
    public View getCurrentTopMostRootView() {
        return mCurrentActivity != null ? mCurrentActivity.getRootView() : null;
    }

    /**
     * The screen replaces the whole task, so back never returns to the screens left behind.
     */
    private void moveTo(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        BaseActivityInterface current = mCurrentActivity;
        if (current != null) {
            current.startActivity(intent);
            current.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            startActivity(intent);
        }
    }

    // ---------------------------------------------
    // ActivityLifecycleCallbacks
    // ---------------------------------------------

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof GroupsActivity) {
            mMainScreens++;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        if (mStartedActivities == 1) {
            onForegroundChanged();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivityInterface) {
            mCurrentActivity = (BaseActivityInterface) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        if (mStartedActivities == 0) {
            onForegroundChanged();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof GroupsActivity) {
            mMainScreens--;
        }
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
        }
    }
}
