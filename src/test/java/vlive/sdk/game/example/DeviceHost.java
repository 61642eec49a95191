/*
 * Each test makes one host. The constructor clears the SDK's static state, installs the keystore
 * provider, resets billing and starts the local server, stopping it at once for a down back-end.
 * startGame then launches ExampleGameActivity pointed at that server. From there everything runs
 * on the main looper: idle and idleUntil drain it in real time so replies from HTTP threads get
 * posted, and advance moves its paused clock for timers. Activity requests from the SDK wait in
 * the shadow application's queue until launchStarted or launchNext builds them.
 */
package vlive.sdk.game.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localdevice.AndroidKeyStoreProvider;
import localserver.LocalServer;
import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.feature.gui.help.StackNavigation;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.model.AccountServerInfo;

/**
 * Plays the device and the system under Robolectric for the example game and the tests: the local
 * back-end, a validated network, the platform's keystore provider, and launching the activities the
 * SDK starts; and the player's part the tests share: logging in, tapping, typing, reading screens.
 */
public class DeviceHost {
    public final LocalServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until startGame is called; tests drive this activity's lifecycle directly.
     */
    public ActivityController<ExampleGameActivity> game;
    /**
     * Holds the controllers launchStarted built, so destroyFinished can tear them down.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public DeviceHost(boolean serverUp) {
        // Runs first, before anything here touches an SDK class.
        resetSdk();
        AndroidKeyStoreProvider.install();
        BillingClient.resetTestState();
        server = LocalServer.start().setAppPackage(app.getPackageName());
        // Stopping right after the start keeps baseUrl, which startGame passes on, while every
        // request fails.
        if (!serverUp) {
            server.stop();
        }
        setOnline(true);
    }

    /** The system's part: the network has validated internet, or none. */
    public void setOnline(boolean online) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Applied to the active network; going offline leaves the capability set empty rather than
        // removing the network.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Starts the game's activity and waits until the SDK leaves LOADING. */
    public DeviceHost startGame() {
        Intent intent = new Intent(app, ExampleGameActivity.class)
                .putExtra(ExampleGameActivity.EXTRA_CONFIG_DOMAIN, server.baseUrl());
        // setup runs the activity through create, start and resume.
        game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
        // The result is not checked: if the state stays LOADING, startGame still returns after the
        // 15 s limit.
        idleUntil(() -> VLiveSdkGame.getInstance().getStateInitializationSdk() != StateInitializeSdk.LOADING);
        // A short extra drain for replies that arrive after the state has changed.
        idle(300);
        return this;
    }

    /** Runs the main looper until the condition holds (at most 15 s); false if it never does. */
    public boolean idleUntil(BooleanSupplier condition) {
        // The deadline is in real time, not looper time, because replies come from other threads.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Gives the HTTP threads time to post their replies to the main looper.
            sleep(10);
        }
        return false;
    }

    /** Runs the main looper for about this many milliseconds, letting HTTP replies arrive. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while means even idle(0) drains the looper once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The system's part: starts the activity the SDK asked for last (the queue gives the latest first). */
    public Activity launchStarted() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        // Drains the rest of the queue, so a later call can't launch a superseded request.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // older requests, already superseded
        }
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            idle(200);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system's part: destroys the started activities that finished. */
    public void destroyFinished() {
        // Iterates over a copy, because finished controllers are removed from started inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                // Runs the remaining lifecycle so the activity reaches onDestroy.
                controller.pause().stop().destroy();
                started.remove(controller);
            }
        }
        idle(100);
    }

    /** The system's part when a screen closes: the finished activities go, then the one the SDK asked for starts. */
    public Activity launchNext() {
        destroyFinished();
        return launchStarted();
    }

    public void stop() {
        server.stop();
    }

    /** The SDK's own login, as LoginFragment calls it; waits for its final result and returns it. */
    public Resource<String> login(String user, String password) {
        AtomicReference<Resource<String>> result = new AtomicReference<>();
        // result::set keeps only the latest delivery, LOADING included, so the wait looks for a
        // delivery that is not LOADING.
        AuthUserCase.getInstance().login(user, password, true, true, result::set);
        assertTrue(idleUntil(() -> result.get() != null && result.get().getStatus() != Status.LOADING));
        return result.get();
    }

    /** Registers the account on the server and logs in with it; waits until the SDK holds the user. */
    public LocalServer.Account logIn(String user, String password) {
        LocalServer.Account account = server.addAccount(user, password);
        // Fails the test at once if login is not SUCCESS, for example when the server is down.
        assertEquals(Status.SUCCESS, login(user, password).getStatus());
        // The user id is set after the login result arrives, so it is waited for separately.
        assertTrue(idleUntil(() -> TokenManager.getInstance().getUserId() != null));
        return account;
    }

    /** Moves the paused main clock on by this many milliseconds, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A user's action, 600 ms after the last (the use cases drop repeats within 500 ms); then idles while replies arrive. */
    public void act(Runnable action) {
        advance(600);
        action.run();
        idle(400);
    }

    /** Taps the view as a user does (see act). */
    public void tap(View view) {
        act(view::performClick);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The fragment NavigationActivity (or another SDK activity) shows in its container. */
    public static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Text of the latest toast, plain or with the SDK's own view (ToastExt); null if none. */
    public static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        if (!TextUtils.isEmpty(text)) return text;
        // A toast with a custom view has no plain text, so its txt_toast view is read instead.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText().toString();
    }

    /** The SDK's message dialog on screen (not the loader), or null. */
    public static Dialog messageDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The loader dialog has no content_dialog view, so only message dialogs match.
            if (d.isShowing() && d.findViewById(R.id.content_dialog) != null) {
                return d;
            }
        }
        return null;
    }

    /** Waits for the message dialog and returns its text. */
    public String dialogText() {
        assertTrue(idleUntil(() -> messageDialog() != null));
        return ((TextView) messageDialog().findViewById(R.id.content_dialog)).getText().toString();
    }

    /** A private field of the object, read by reflection. */
    public static Object field(Object owner, String name) {
        try {
            // Only the object's own runtime class is searched; a field inherited from a superclass
            // is not found, and the lookup ends in an IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which Thread.sleep clears when it throws.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A new process for each run: the SDK keeps its state in singletons, which Robolectric's class
     * loader keeps from one test to the next.
     */
    private static void resetSdk() {
        // The compiled SDK classes are found by scanning this build output folder. If the folder
        // is missing, listFiles gives null, and only the fields named below are reset.
        File root = new File("target/classes/vlive/sdk/game");
        List<Class<?>> classes = new ArrayList<>();
        collect(root, "vlive.sdk.game", classes);
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // A static, non-final field of the class's own type holds its single instance;
                // setting it to null means no instance carries over from the last test.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    set(field, null);
                }
            }
        }
        for (Class<?> type : classes) {
            // Matched by the end of the class name; its application is cleared and its
            // base-activity name set back to empty.
            if (type.getName().endsWith("ActivityRetriever")) {
                setStatic(type, "application", null);
                setStatic(type, "nameBaseActivity", "");
            }
        }
        // Reset by name as well: the environment goes back to Production, the purchase flag is
        // turned off, and the tracking use case gets a new AccountServerInfo.
        setStatic(VLiveSdkGame.class, "INSTANCE", null);
        setStatic(VLiveSdkGame.class, "environment", EnvironmentSdk.Production);
        setStatic(InAppPurchaseAdapter.class, "isPurchasing", false);
        setStatic(TrackingEventUserCase.class, "accountServerInfo", new AccountServerInfo());
        try {
            // Cleared through the list object itself rather than by replacing the field.
            Field backStack = StackNavigation.class.getDeclaredField("fragmentBackStack");
            backStack.setAccessible(true);
            ((List<?>) backStack.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Puts the display and developer flags back to the values the tests assume at start.
        Constant.isDeveloper = false;
        Constant.isShowFloatingButton = false;
        Constant.isShowBtnCloseLogin = false;
        Constant.isShowUpdateInfoLicense = false;
        Constant.isShowChangeLangue = false;
        Constant.isShowLogo = true;
        Constant.isShowDev = true;
    }

    private static void collect(File folder, String pkg, List<Class<?>> out) {
        File[] files = folder.listFiles();
        // listFiles returns null for a missing folder or for a path that is not a directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, pkg + "." + file.getName(), out);
            } else if (file.getName().endsWith(".class") && !file.getName().startsWith("R$") && !file.getName().equals("R.class")) {
                try {
                    // initialize false keeps static initialisers from running during the scan;
                    // classes that fail to load are skipped.
                    out.add(Class.forName(pkg + "." + file.getName().replace(".class", ""), false, DeviceHost.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError ignored) {
                }
            }
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            set(type.getDeclaredField(name), value);
        } catch (NoSuchFieldException e) {
            // A renamed or missing field makes setup fail loudly instead of leaving old state
            // behind.
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object value) {
        try {
            field.setAccessible(true);
            // The receiver is null because every field set here is static.
            field.set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
