/*
 * Robolectric tests that start the app through its launcher intent, fill the login form and click
 * its button, then check what DatabaseHandler holds, the toast, the field errors and which
 * activity is started next. A user stored before launch makes LoginActivity forward straight to
 * MainActivity and finish. The last test seeds one scan with one nutrient row, builds MainActivity
 * and picks each options-menu item in turn, checking which fragment the nav host then shows.
 */
package com.example.soilanalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.example.soilanalizer.ui.home.HomeFragment;
import com.example.soilanalizer.ui.login.LoginActivity;
import com.example.soilanalizer.ui.send.SendFragment;
import com.example.soilanalizer.ui.share.ShareFragment;
import com.example.soilanalizer.ui.slideshow.SlideshowFragment;
import com.example.soilanalizer.ui.tools.ToolsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, and the main screen with its menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Opened on the same Robolectric application the activities use, so rows added or counted here
     * are the ones the screens read and write.
     */
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    private LoginActivity launch() {
        // The intent is resolved from the package manager, so the activity the manifest marks as
        // launcher is started just as the icon would start it; setup() runs create, start and
        // resume before get() returns.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.soilanalizer");
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /**
     * Clicking the real button runs the activity's own check and storage, rather than calling them
     * directly.
     */
    private void login(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void launcherShowsTheLoginFormOrGoesStraightToMain() {
        LoginActivity form = launch();
        assertNotNull(form.findViewById(R.id.login));
        // With no stored user, nothing is started and the form stays on screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        // After this user is added, a fresh launch is expected to start MainActivity and finish
        // itself.
        db.adduser("a@x.org", "pw", "a@x.org", "a@x.org", "", "", "");
        LoginActivity skipped = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void loginStoresTheUserActiveAndWelcomesThem() {
        LoginActivity activity = launch();
        login(activity, "farmer@x.org", "secret");
        assertEquals(1, db.getActiveUserCount());
        assertEquals("farmer@x.org", db.getUserData("farmer@x.org", "secret").getEmail());
        assertEquals("Welcome farmer@x.org", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A known user, logged out, is marked active again rather than added twice, with their password only.
        db.updateUserData("farmer@x.org");
        LoginActivity again = launch();
        login(again, "farmer@x.org", "wrong");
        // A wrong password for a known user puts an error on the password field and leaves the
        // active count at zero.
        assertNotNull(((EditText) again.findViewById(R.id.password)).getError());
        assertEquals(0, db.getActiveUserCount());
        login(again, "farmer@x.org", "secret");
        // A count of one for this email shows the second successful login reused the row.
        assertEquals(1, db.getUserCount("farmer@x.org"));
        assertEquals(1, db.getActiveUserCount());
    }

    @Test
    public void anEmptyFieldShowsAnErrorAndStoresNothing() {
        LoginActivity activity = launch();
        login(activity, "farmer@x.org", "");
        assertNotNull(((EditText) activity.findViewById(R.id.password)).getError());
        login(activity, "", "secret");
        assertNotNull(((EditText) activity.findViewById(R.id.username)).getError());
        // Neither empty field stores a row or starts MainActivity.
        assertEquals(0, db.getUserCount("farmer@x.org"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mainShowsHomeAsksForLocationAndItsMenuOpensEachScreen() {
        db.addScanMaster(new ScanMaster("S1", "SN", "1.0", "2026-01-01", "", "", "d1", "", "00:11:22:33:44:55"));
        db.addNutData(new NutrientsData("S1", "Nitrogen", "300.0", "Medium"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // MainActivity asks for a permission with request code 1 during setup.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(shown(main) instanceof HomeFragment);
        // Parallel arrays: item i should show screens[i]; home comes last to check the way back
        // from the send screen.
        int[] items = {R.id.nav_slideshow, R.id.nav_tools, R.id.nav_share, R.id.nav_send, R.id.nav_home};
        Class<?>[] screens = {SlideshowFragment.class, ToolsFragment.class, ShareFragment.class, SendFragment.class, HomeFragment.class};
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        for (int i = 0; i < items.length; i++) {
            assertTrue(main.onOptionsItemSelected(menu.findItem(items[i])));
            // Navigation is posted to the main looper, so it is run before the shown fragment is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(main).getClass());
        }
    }

    private static Fragment shown(MainActivity main) {
        // Pending transactions are run first so the lookup sees the fragment just navigated to.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
