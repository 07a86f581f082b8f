/*
 * Creates activities the way the app's own intents would. start resolves the package's launcher
 * intent, and open clicks a button and launches the intent that click recorded.
 */
package com.sellelin.tiktokdownloadervideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher would, and its other screens as its buttons open them. */
final class AppStarter {

    static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return (MainActivity) startFrom(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity open(Activity from, int buttonId) throws Exception {
        from.findViewById(buttonId).performClick();
        // If the click started nothing, getNextStartedActivity gives null and startFrom throws
        // NullPointerException.
        return startFrom(shadowOf(from).getNextStartedActivity());
    }

    private static Activity startFrom(Intent intent) throws Exception {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity has
        // its views and listeners ready.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
