package co.pridania.thebudapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.activity.RootActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import co.pridania.thebudapp.manager.MediaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the host's part for the app under Robolectric: starts the activities the app asks for, lets
 * the main looper run while the SDK's network threads work against the backend stand-in, and reads
 * the screen.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Activities started for a result, with the activity that waits for it. */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();
    private boolean followsLifecycle;

    /** Launches the app's launcher activity, as the home screen does. */
    public Activity launch(Class<? extends Activity> activityClass, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper for up to the given time, or until the condition holds. */
    public boolean runUntil(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (true) {
            // The main looper's clock follows real time, so the app's delayed posts run when due.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            startRequestedActivities();
            endFinishedActivities();
            deliverResults();
            resumeUncovered();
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
        Activity caller = top();
        Set<Intent.FilterComparison> forResult = new HashSet<>();
        IntentForResult request;
        while (caller != null && (request = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (request.requestCode >= 0) {
                forResult.add(new Intent.FilterComparison(request.intent));
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> activityClass =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    // The new screen replaces the whole task: the screens under it finish.
                    for (ActivityController<? extends Activity> earlier : started) {
                        earlier.get().finish();
                    }
                }
                endFinishedActivities();
                ActivityController<? extends Activity> covered = followsLifecycle ? controllerOf(top()) : null;
                if (covered != null) {
                    covered.pause();
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
                started.add(controller);
                if (forResult.contains(new Intent.FilterComparison(intent))) {
                    resultTo.put(controller.get(), caller);
                }
                controller.setup();
                if (covered != null) {
                    covered.stop();
                    stopped.add(covered.get());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Takes each activity that finished through pause, stop and destroy, as the system would. */
    private void endFinishedActivities() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                (stopped.remove(controller.get()) ? controller : controller.pause().stop()).destroy();
            }
        }
    }

    /**
     * From now on, as on a device, an activity covered by a new one is paused and stopped, and
     * started and resumed again once the activities over it have finished.
     */
    public void followLifecycle() {
        followsLifecycle = true;
    }

    private void resumeUncovered() {
        Activity uncovered = top();
        if (uncovered != null && stopped.remove(uncovered)) {
            controllerOf(uncovered).restart().resume();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** Hands the result of each finished activity to the activity that started it for one. */
    private void deliverResults() {
        for (Iterator<Map.Entry<Activity, Activity>> it = resultTo.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Activity, Activity> entry = it.next();
            Activity finished = entry.getKey();
            if (finished.isFinishing()) {
                it.remove();
                shadowOf(entry.getValue()).receiveResult(finished.getIntent(),
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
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

    /** Waits up to 10 s for a screen of this class on top and returns it; the test fails when none comes. */
    public <T extends Activity> T waitFor(Class<T> screen) {
        assertTrue(screen.getSimpleName(), runUntil(10000, () -> screen.isInstance(top())));
        return screen.cast(top());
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


    /**
     * Starts the app from the launcher and logs in through the intro and login screens as a user
     * would; returns whether the main screen came up (on a first run it shows the groups explorer).
     */
    public boolean logInThroughLoginScreen(String email, String password) {
        launch(RootActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        runUntil(20000, () -> view(R.id.skip_button) != null || view(R.id.bt_login) != null);
        if (view(R.id.skip_button) != null) {
            view(R.id.skip_button).performClick();
            runUntil(5000, () -> view(R.id.bt_login) != null);
        }
        ((com.rey.material.widget.EditText) view(R.id.userNameEdt)).setText(email);
        ((com.rey.material.widget.EditText) view(R.id.textfield_et_label_password)).setText(password);
        view(R.id.bt_login).performClick();
        serveMediaService();
        return runUntil(30000, () -> top() instanceof GroupsActivity);
    }

    /** Logs in and goes on from the first-run explorer to the groups list, as a new user does. */
    public boolean logInToGroupsList(String email, String password) {
        if (!logInThroughLoginScreen(email, password)) {
            return false;
        }
        runUntil(20000, () -> view(R.id.group_explorer_fab) != null && view(R.id.group_explorer_fab).isEnabled());
        view(R.id.group_explorer_fab).performClick();
        return runUntil(20000, () -> view(R.id.lv_group_list) != null);
    }

    /** Creates the app's media service when the app binds to it and hands over its binder, as the system would. */
    private static void serveMediaService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaService.class);
        MediaService service = Robolectric.buildService(MediaService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
    }

    /** A view of the top activity, or null. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        Activity activity = top();
        return activity == null ? null : (V) activity.findViewById(id);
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

    /** Opens the app from the launcher as a new user and goes past the intro to the login form. */
    public Activity openLoginScreen() {
        launch(RootActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        runUntil(10000, () -> top() != null && top().findViewById(R.id.skip_button) != null);
        top().findViewById(R.id.skip_button).performClick();
        runUntil(5000, () -> top().findViewById(R.id.bt_login) != null);
        return top();
    }

    /**
     * Fills in and sends the login form on top and waits for the main screen or a message; true
     * once the main screen shows.
     */
    public boolean logIn(String email, String password) {
        Activity login = top();
        ((com.rey.material.widget.EditText) login.findViewById(R.id.userNameEdt)).setText(email);
        ((com.rey.material.widget.EditText) login.findViewById(R.id.textfield_et_label_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return runUntil(20000, () -> top() instanceof GroupsActivity || !dialogTexts().isEmpty())
                && top() instanceof GroupsActivity;
    }

    /**
     * The system ends the app's process and the user opens it again: the screens are gone and the
     * app starts anew on the data it stored.
     */
    public void restartApp() {
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        Application app = RuntimeEnvironment.getApplication();
        if (app instanceof Application.ActivityLifecycleCallbacks) {
            app.unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) app);
        }
        app.onCreate();
    }

    /** The texts of the newest shown dialog, empty when none is showing. */
    public List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** What the backend stand-in would have sent (e-mails, SMS), as the JSON of its outbox. */
    public String outbox() throws IOException {
        String api = System.getProperty("bud.api.url", RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        try (InputStream in = new URL(api + "stub/outbox").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Logs in through the login screen like {@link #logInThroughLoginScreen}, for a user whom the
     * app first takes to the given screen; true once it shows.
     */
    public boolean signInTo(String email, String password, Class<? extends Activity> firstScreen) {
        Activity login = openLoginScreen();
        ((com.rey.material.widget.EditText) login.findViewById(R.id.userNameEdt)).setText(email);
        ((com.rey.material.widget.EditText) login.findViewById(R.id.textfield_et_label_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        serveMediaService();
        return runUntil(30000, () -> firstScreen.isInstance(top()));
    }

    /**
     * Taps the nearest clickable view holding a shown text view with the given text, in the dialog
     * on screen or else in the top activity; false if none.
     */
    public boolean tapText(String text) {
        View view = shownText(text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    /** The shown text view with the given text in the dialog on screen or the top activity, or null. */
    public View shownText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? findShown(dialog.getWindow().getDecorView(), text) : null;
        return view != null ? view : findShown(top().getWindow().getDecorView(), text);
    }

    private static View findShown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the up arrow of the top activity's toolbar (Robolectric's back press skips an
     * activity's own finish()); false if there is none.
     */
    public boolean tapUpArrow() {
        Toolbar toolbar = findToolbar(top().getWindow().getDecorView());
        for (int i = 0; toolbar != null && i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child.performClick();
            }
        }
        return false;
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Launches the app and logs in with e-mail and password through the intro and login screens, as
     * a user would; true once the groups screen shows.
     */
    public boolean logInAsUser(String email, String password) {
        return logInToGroupsList(email, password);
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

    /** The shown views of the top activity with the given id, in layout order. */
    public List<View> shownViews(int id) {
        List<View> found = new ArrayList<>();
        collectShown(top().getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collectShown(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectShown(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** A JPEG picture of the given size (a colour gradient). */
    public static byte[] jpeg(int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                picture.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
