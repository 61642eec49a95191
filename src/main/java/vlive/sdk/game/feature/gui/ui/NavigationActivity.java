/*
 * Hosts the SDK screens in one activity, keyed by a route from the start intent. attachBaseContext
 * wraps the context in the SDK locale before anything is inflated. onCreate builds a
 * StackNavigation on the container view and sends back presses to it, and the first screen is
 * pushed only on a fresh start. Configuration changes are forwarded to DialogExt.
 */
package vlive.sdk.game.feature.gui.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.help.StackNavigation;
import vlive.sdk.game.feature.gui.router.Router;
import vlive.sdk.game.feature.gui.router.Routes;
import vlive.sdk.game.utils.LocaleHelper;

/**
 * The one activity that hosts every SDK screen. It opens on the route given by Router and then
 * moves through stackNavigation. ActivityRetriever finds it by its exact class name.
 */
public class NavigationActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs; public, so any holder of the activity can navigate with it.
     */
    public StackNavigation stackNavigation;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Done here, before onCreate inflates layouts, so resources resolve in the SDK language.
        super.attachBaseContext(LocaleHelper.getInstance().updateLocaleNavigatorActivity(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        stackNavigation = new StackNavigation(getSupportFragmentManager(), R.id.container);

        // Back follows the SDK stack, which may block it or finish the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                stackNavigation.popBackStack();
            }
        });

        // On a re-creation the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            // fromValue gets the raw extra, which is null when the activity was started without
            // Router.
            Routes route = Routes.fromValue(getIntent().getStringExtra(Router.KEY_ROUTE));
            if (route.getClassZ() == null) {
                // Nothing to show; an empty translucent activity would only cover the game.
                finish();
                return;
            }
            stackNavigation.navigateTo(route.getClassZ(), getIntent().getBundleExtra(Router.KEY_ARGS));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded to DialogExt for the dialogs it tracks.
        DialogExt.getInstance().configurationChanged();
    }
}
