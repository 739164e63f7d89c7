/*
 * Tests of the home screen: the category grid with its More and Less cell, the grouped featured
 * rows in rv_main, the featured-ad service, and the post button for guests. featuredService reads
 * every start request the shell has queued. It keeps the one aimed at BackgroundFeaturedAdService
 * and builds the service from that intent, so the test drives the service's lifecycle. Some tests
 * point the static AppConstant.BASE_URL at a failing path to make one request fail. They set it
 * back to the server straight after, because later requests read the same field.
 */
package com.valdatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.service.BackgroundFeaturedAdService;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.LoginScreen;
import com.valdatec.owner.adListing.AdDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

public class HomeTest extends BrowseSteps {
    /**
     * Eight category names followed by a More cell fill the nine cells of the collapsed grid.
     */
    private static final String COLLAPSED = "Electronics\nVehicles\nHome & Garden\nTools & Equipment\nSports & Outdoors\n"
            + "Party & Events\nClothing & Fashion\nReal Estate\nMore\n";

    /** Runs the featured-ad service as Android would, from the start request the app made. */
    private ServiceController<BackgroundFeaturedAdService> featuredService() {
        // A one-slot array lets the lambda hand its find back, since a captured local variable
        // cannot be reassigned.
        final Intent[] asked = new Intent[1];
        waitUntil("the featured-ad service to be started", () -> {
            // The loop empties the queue of started services and keeps the last matching intent.
            // Any other intents are taken off the queue and dropped.
            for (Intent i; (i = shadowOf(shell).getNextStartedService()) != null; ) {
                // An implicit intent has no component, so the null check skips it before its class
                // name is read.
                if (i.getComponent() != null
                        && BackgroundFeaturedAdService.class.getName().equals(i.getComponent().getClassName())) asked[0] = i;
            }
            return asked[0] != null;
        });
        // The service is created and then sent one start command, with no flags and start id 1.
        return Robolectric.buildService(BackgroundFeaturedAdService.class, asked[0]).create().startCommand(0, 1);
    }

    private void details(String title) {
        on(AdDetailsFragment.class);
        // The leading newline and the newline around the title make only a whole line match. For
        // example, "Oak dining table" would not match inside "Oak dining table set".
        waitUntil("details of " + title, () -> ("\n" + shown()).contains("\n" + title + "\n"));
    }

    @Test
    public void j10HomeGridFeaturedGroupsAndServiceList() throws Exception {
        member();
        ServiceController<BackgroundFeaturedAdService> service = featuredService();
        home();
        assertEquals(COLLAPSED, visibleTexts(grid()));
        // rv_main holds six rows. Rows 1 and 2 each show a group name, that group's first ad and
        // its price line.
        assertEquals(6, ((RecyclerView) v(R.id.rv_main)).getAdapter().getItemCount());
        assertEquals("Electronics\nMirrorless camera with two lenses\nRent Price: $ 25.00 / Day\n", visibleTexts(homeRow(1)));
        assertEquals("Vehicles\nCompact city car\nSale Price: $ 7500.00\n", visibleTexts(homeRow(2)));

        // The service's featured list shows under the last group (it fetches again until home takes one).
        waitUntil("the service's featured list", () -> {
            // Each check moves the main looper clock on by 500 ms, so work the service has
            // scheduled can run before the list's adapter is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ((ListView) homeRow(5).findViewById(R.id.lv_all)).getAdapter() != null;
        });
        String flat = visibleTexts(homeRow(5).findViewById(R.id.lv_all));
        for (String title : new String[]{"Mirrorless camera with two lenses", "Oak dining table", "Event photographer",
                "Compact city car", "Party speaker with lights"}) {
            assertTrue(title + " in " + flat, flat.contains(title));
        }
        // Once home has the list, the service has been asked to stop. The test checks that stop
        // request and then destroys the controller.
        assertEquals(BackgroundFeaturedAdService.class.getName(),
                shadowOf(shell).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        // Featured ads open their details both from the service list and from a group row's pager
        // image.
        row((ListView) homeRow(5).findViewById(R.id.lv_all), "Oak dining table");
        details("Oak dining table");
        shell.onBackPressed();
        home();
        ((ViewPager) homeRow(2).findViewById(R.id.viewpager_main)).getChildAt(0).findViewById(R.id.image).performClick();
        details("Compact city car");
    }

    @Test
    public void j10FewerThanNineCategoriesFillTheGrid() throws Exception {
        List<?> categories = (List<?>) held("categories");
        // Clearing from index 3 onward leaves three categories. The grid then shows all three,
        // followed by a Less cell instead of More.
        categories.subList(3, categories.size()).clear();
        guest();
        home();
        assertEquals("Electronics\nVehicles\nHome & Garden\nLess\n", visibleTexts(grid()));
    }

    @Test
    public void j10PostWithoutTheCategoryReplyOpensTheCategoryList() throws Exception {
        deviceWithLocation();
        Activity login = launch();
        ((TextView) login.findViewById(R.id.et_emailId)).setText("owner@example.com");
        ((TextView) login.findViewById(R.id.et_password)).setText("owner123");
        login.findViewById(R.id.btn_login).performClick();
        Intent[] started = new Intent[1];
        // The lambda stores the started intent in the array as a side effect, so the shell can be
        // built from it next.
        waitUntil("the shell", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The shell is set up while BASE_URL points at a missing path, so its first requests fail.
        // The URL is then set back before the post button is tapped.
        AppConstant.BASE_URL = server.baseUrl() + "gone/";
        shell = Robolectric.buildActivity(BaseHeaderActivity.class, started[0]).setup().get();
        on(CategoriesFragment.class);
        AppConstant.BASE_URL = server.baseUrl();
        tap(R.id.post_action_fab);
        on(CategoriesFragmentList.class);
        assertTrue(shown().contains("Electronics"));
    }

    @Test
    public void j10MoreLessCellsAndGuestPostAsksToLogIn() throws Exception {
        guest();
        home();
        // Child 8 is the ninth cell, More. Once expanded, the grid has 11 cells: ten categories
        // plus Less.
        grid().getChildAt(8).findViewById(R.id.ll_more).performClick();
        waitUntil("all categories", () -> grid().getChildCount() == 11);
        assertEquals("Electronics\nVehicles\nHome & Garden\nTools & Equipment\nSports & Outdoors\nParty & Events\n"
                + "Clothing & Fashion\nReal Estate\nProfessional Services\nBooks & Music\nLess\n", visibleTexts(grid()));
        // Tapping the Less cell by its label must leave the screen on CategoriesFragment.
        cell("Less");
        assertTrue(screen() instanceof CategoriesFragment);
        grid().getChildAt(10).findViewById(R.id.ll_more).performClick();
        waitUntil("nine cells", () -> grid().getChildCount() == 9);
        assertEquals(COLLAPSED, visibleTexts(grid()));

        tap(R.id.post_action_fab);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Login to continue", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's positive button, which
        // starts LoginScreen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginScreen.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }
}
