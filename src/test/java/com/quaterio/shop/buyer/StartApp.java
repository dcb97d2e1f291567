/*
 * Finds the launcher activity from the package manager's launch intent, builds it, waits until the
 * home address, the category grid and the flipper all have content, and then prints the visible
 * views as a tree. print recurses depth first, indents two spaces per level and skips any view
 * that is not VISIBLE along with its whole subtree.
 */
package com.quaterio.shop.buyer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the stand-in server, brings up the launcher activity of the
 * manifest through the real MealBuyerApplication, and prints what the screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launch intent's component, so whichever activity the
        // manifest marks as launcher is the one started.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TextView community = activity.findViewById(R.id.tv_home_address);
        AdapterView<?> categories = activity.findViewById(R.id.grdv_home_page_commodity);
        // Waiting on all three means the printout shows loaded data and not the bare layout.
        waitUntil(() -> community.getText().length() > 0 && categories.getAdapter() != null
                && ((ViewGroup) activity.findViewById(R.id.viewFlipper1)).getChildCount() > 0);
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with an id above 0 are named by their resource entry name; the others get an empty
        // name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Button and EditText are TextViews, so labelled ones print as text; an empty TextView
        // prints nothing but its children are still visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\" " + name);
        } else if (view instanceof ImageView) {
            System.out.println(indent + "[image] " + name);
        } else if (view instanceof AdapterView) {
            System.out.println(indent + "[" + ((AdapterView<?>) view).getCount() + " items] " + name);
        }
        // This check is separate from the chain above, so an AdapterView prints its item count and
        // then has its children printed too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
