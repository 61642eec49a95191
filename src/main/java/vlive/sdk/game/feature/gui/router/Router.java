/*
 * Opens NavigationActivity from any activity, with the route and optional arguments as extras, and
 * applies a fade transition.
 */
package vlive.sdk.game.feature.gui.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;

/**
 * Starts the navigation activity on a route. The route travels as its string value and the
 * arguments as a nested bundle; NavigationActivity reads both back.
 */
public class Router {
    public static final String KEY_ROUTE = "KEY_ROUTE";
    public static final String KEY_ARGS = "KEY_ARGS";

    public static void openFromActivityBase(Activity base, Routes route, Bundle args) {
        Intent intent = new Intent(base, NavigationActivity.class);
        intent.putExtra(KEY_ROUTE, route.getValue());
        // Null args leave KEY_ARGS unset, and getBundleExtra on the receiving side then returns
        // null.
        if (args != null) {
            intent.putExtra(KEY_ARGS, args);
        }
        base.startActivity(intent);
        // Must follow startActivity to apply to that transition.
        base.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
