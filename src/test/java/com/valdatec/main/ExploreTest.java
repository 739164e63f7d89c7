package com.valdatec.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.service.BackgroundFeaturedAdService;
import com.valdatec.AppTest;
import com.valdatec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class ExploreTest extends AppTest {
    static Fragment onScreen(Activity shell) {
        return ((FragmentActivity) shell).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }
    static void gps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void picker() throws Exception {
        gps();
        Activity shell = logIn("owner@example.com", "owner123");
        waitUntil("grid", () -> ((RecyclerView) shell.findViewById(R.id.rv_main)).getAdapter() != null);
        shell.findViewById(R.id.ll_rent_list).performClick();
        waitUntil("list", () -> onScreen(shell) instanceof com.valdatec.owner.adListing.AdListFragment);
        Fragment list = onScreen(shell);
        Thread.sleep(1000); waitUntil("x", () -> true);
        System.out.println("ALL\n" + visibleTexts(list.getView()));
        shell.findViewById(R.id.btn_filter).performClick();
        list.getView().findViewById(R.id.tv_state).performClick();
        final Intent[] started = new Intent[1];
        waitUntil("picker", () -> (started[0] = shadowOf(shell).getNextStartedActivityForResult() != null ? shadowOf(shell).getLastStartedActivityForResult().intent : null) != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult ifr = shadowOf(shell).getLastStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(SelectLocationActivity.class, ifr.intent).setup().get();
        System.out.println("PICKER\n" + visibleTexts(picker.getWindow().getDecorView()));
        ((TextView) picker.findViewById(R.id.et_search)).setText("ne");
        waitUntil("x", () -> true);
        System.out.println("FILTERED\n" + visibleTexts(picker.getWindow().getDecorView()));
        ListView lv = picker.findViewById(R.id.lv_location);
        lv.performItemClick(null, 0, 0);
        System.out.println("FINISHED " + picker.isFinishing() + " " + shadowOf(picker).getResultCode() + " " + shadowOf(picker).getResultIntent().getExtras());
        shadowOf(shell).receiveResult(ifr.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        System.out.println("STATE " + ((TextView) list.getView().findViewById(R.id.tv_state)).getText());
        list.getView().findViewById(R.id.tv_city).performClick();
        waitUntil("picker2", () -> shadowOf(shell).getNextStartedActivityForResult() != null);
        ifr = shadowOf(shell).getLastStartedActivityForResult();
        picker = Robolectric.buildActivity(SelectLocationActivity.class, ifr.intent).setup().get();
        System.out.println("CITIES\n" + visibleTexts(picker.getWindow().getDecorView()));
        ((TextView) picker.findViewById(R.id.et_search)).setText("zz");
        waitUntil("x", () -> true);
        System.out.println("NOMATCH\n" + visibleTexts(picker.getWindow().getDecorView()));
        ((TextView) picker.findViewById(R.id.et_search)).setText("b");
        waitUntil("x", () -> true);
        ((ListView) picker.findViewById(R.id.lv_location)).performItemClick(null, 0, 0);
        shadowOf(shell).receiveResult(ifr.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        System.out.println("CITY " + ((TextView) list.getView().findViewById(R.id.tv_city)).getText());
        list.getView().findViewById(R.id.btn_submit).performClick();
        Thread.sleep(1000); waitUntil("x", () -> true);
        System.out.println("FILTEREDLIST\n" + visibleTexts(list.getView()));
    }

    @Test
    public void faqAndHow() throws Exception {
        Activity shell = logIn("owner@example.com", "owner123");
        waitUntil("grid", () -> ((RecyclerView) shell.findViewById(R.id.rv_main)).getAdapter() != null);
        shell.findViewById(R.id.ll_faq).performClick();
        waitUntil("faq", () -> onScreen(shell) instanceof FAQFragment);
        waitUntil("faq list", () -> ((android.widget.ExpandableListView) shell.findViewById(R.id.elv_faq)).getExpandableListAdapter() != null);
        System.out.println("FAQ\n" + visibleTexts(shell.findViewById(R.id.fl_container)));
        android.widget.ExpandableListView elv = shell.findViewById(R.id.elv_faq);
        elv.getChildAt(0).findViewById(R.id.tv_arrow).performClick();
        waitUntil("x", () -> true);
        System.out.println("FAQ2\n" + visibleTexts(shell.findViewById(R.id.fl_container)));
        shell.findViewById(R.id.btn_back).performClick();
        waitUntil("home", () -> onScreen(shell) instanceof CategoriesFragment);
        shell.findViewById(R.id.ll_how_works).performClick();
        waitUntil("how", () -> onScreen(shell) instanceof HowItWorksFragment);
        System.out.println("HOW\n" + visibleTexts(shell.findViewById(R.id.fl_container)).substring(0, 300));
    }
}
