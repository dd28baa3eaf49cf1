/*
 * Robolectric test that marks the Play services package as installed, gives DefaultPublisher five
 * offers and launches GameWallExampleActivity. It then drives the main looper until the wall view
 * appears. Finally it prints the offer titles with their button labels, the load-more text and the
 * connected game titles. Nothing is asserted, so a failure shows up only as an exception from a
 * lookup or cast.
 */
package com.cybeto.gamewall.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybeto.sdk.publisher.DefaultPublisher;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example activity: the stand-in server hands out a few offers, and what the wall shows
 * is printed. Run with: mvn test -Dtest=GameWallExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameWallExample {

    /** Play services must be on the device for the advertising ID. */
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // Registering a bare PackageInfo makes the package appear installed to the app's package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void run() throws Exception {
        installPlayServices();
        // Priorities run from 1 to 5. One offer is pending install, one is CONNECTED, and the last
        // has no description.
        DefaultPublisher.setServerAppOffers(new JSONArray("["
                + "{id:'com.example.racer',name:'Racer',description:'Drive fast',priority:1,state:'NOT_CONNECTED'},"
                + "{id:'com.example.chess',name:'Chess',description:'Think ahead',priority:2,state:'NOT_CONNECTED_PENDING_INSTALL'},"
                + "{id:'com.example.farm',name:'Farm',description:'Grow things',priority:3,state:'NOT_CONNECTED'},"
                + "{id:'com.example.golf',name:'Golf',description:'Hole in one',priority:4,state:'NOT_CONNECTED'},"
                + "{id:'com.example.puzzle',name:'Puzzle',priority:5,state:'CONNECTED'}]"));
        GameWallExampleActivity activity = Robolectric.buildActivity(GameWallExampleActivity.class).setup().get();
        // Polls for up to 10 seconds of wall time, idling the main looper every 10 ms so that
        // posted work, such as results delivered on the main thread, can run. The loop stops as
        // soon as the gamewall view is found.
        for (long end = System.currentTimeMillis() + 10000; activity.findViewById(id(activity, "gamewall")) == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Offers:");
        print(activity.findViewById(id(activity, "gamewallGamesListView")), activity, "gamewallGamesListItemTitle", "gamewallGamesListItemButton");
        // The cast requires the load-more view to be a TextView.
        System.out.println(((TextView) activity.findViewById(id(activity, "gamewallGamesListLoadMoreText"))).getText());
        System.out.println("Connected games:");
        print(activity.findViewById(id(activity, "gamewallConnectedView")), activity, "gamewallGamesGridItemTitle", null);
    }

    /**
     * Prints one line for each direct child of list: its title and, when button is given, the
     * button text in brackets.
     */
    private static void print(View list, GameWallExampleActivity activity, String title, String button) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            View item = group.getChildAt(i);
            System.out.println("  " + ((TextView) item.findViewById(id(activity, title))).getText()
                    + (button == null ? "" : " [" + ((TextView) item.findViewById(id(activity, button))).getText() + "]"));
        }
    }

    /**
     * Resolves an id by name in the activity's package. getIdentifier returns 0 for an unknown
     * name.
     */
    static int id(GameWallExampleActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
