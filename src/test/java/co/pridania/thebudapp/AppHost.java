package co.pridania.thebudapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for the app under Robolectric: starts the activities the app asks for, lets
 * the main looper run while the SDK's network threads work against the backend stand-in, and reads
 * the screen.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private long lastStep = System.currentTimeMillis();

    /** Launches the app's launcher activity, as the home screen does. */
    public Activity launch(Class<? extends Activity> activityClass, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper for up to the given time, or until the condition holds. */
    public boolean runUntil(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The main looper's clock keeps pace with the real time that passed, so the app's
            // delayed posts (timers, debounces) run when they are due, as on a device.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, now - lastStep)));
            lastStep = now;
            startRequestedActivities();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public void run(long millis) {
        runUntil(millis, () -> false);
    }

    /** Starts each activity that the app asked for with startActivity, as the system would. */
    @SuppressWarnings("unchecked")
    private void startRequestedActivities() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> activityClass =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
                started.add(controller);
                controller.setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public <T extends Activity> T top(Class<T> activityClass) {
        Activity activity = top();
        return activityClass.isInstance(activity) ? activityClass.cast(activity) : null;
    }

    /** The texts of the shown text views of the top activity, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        Activity activity = top();
        if (activity != null) {
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Launches the app and logs in with e-mail and password through the intro and login screens, as
     * a user would; true once the groups screen shows.
     */
    public boolean logInAsUser(String email, String password) {
        launch(co.pridania.thebudapp.ui.activity.RootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        runUntil(10000, () -> top() != null && (top().findViewById(R.id.skip_button) != null
                || top().findViewById(R.id.bt_login) != null));
        View skip = top().findViewById(R.id.skip_button);
        if (skip != null) {
            skip.performClick();
            runUntil(5000, () -> top().findViewById(R.id.bt_login) != null);
        }
        Activity login = top();
        ((com.rey.material.widget.EditText) login.findViewById(R.id.userNameEdt)).setText(email);
        ((com.rey.material.widget.EditText) login.findViewById(R.id.textfield_et_label_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return runUntil(30000, () -> top() instanceof co.pridania.thebudapp.ui.activity.GroupsActivity);
    }

    /**
     * Taps the shown text of the top activity: clicks its nearest clickable view. When the text
     * does not show, scrolls the lists down by half a screen, as a user looking for it would, and
     * returns false (call it again).
     */
    public boolean tapShownText(String text) {
        View view = findShownText(top().getWindow().getDecorView(), text);
        if (view == null) {
            scrollDown(top().getWindow().getDecorView());
        }
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    private static void scrollDown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.support.v7.widget.RecyclerView && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollDown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View findShownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets the app bind the given service as the system would: the service is created and the
     * binder its onBind returns is handed to the app's connections.
     */
    public <T extends android.app.Service> T serveBoundService(Class<T> serviceClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), serviceClass);
        T service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** The home button: every started activity of the app is paused and stopped (the app goes to the background). */
    public void pressHome() {
        for (ActivityController<? extends Activity> controller : started) {
            androidx.test.runner.lifecycle.Stage stage = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
                    .getInstance().getLifecycleStageOf(controller.get());
            if (stage == androidx.test.runner.lifecycle.Stage.RESUMED) {
                controller.pause();
            }
            if (stage == androidx.test.runner.lifecycle.Stage.RESUMED || stage == androidx.test.runner.lifecycle.Stage.PAUSED
                    || stage == androidx.test.runner.lifecycle.Stage.STARTED) {
                controller.stop();
            }
        }
    }
}
