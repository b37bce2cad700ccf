/*
 * Opens OfferActivity through intents whose "type" extra chooses the screen: 1 for the points
 * shop, 2 for an offer's detail built from an AdBean, and 3 for the download manager. The offer
 * list is reached from ADKeyActivity2's button. open checks that the manifest resolves each
 * intent, builds the activity and idles the main looper so posted work has run. Downloads are kept
 * in the AppDownloadManager singleton, so the test that adds one clears it in a finally block and
 * the other tests start with no downloads.
 */
package com.nd.dianjin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calbevex.adkey.ADKeyActivity2;
import com.calbevex.adkey.R;
import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.TestOfferWall;
import com.nd.dianjin.view.BaseView;
import com.nd.dianjin.view.OfferPager;
import com.nd.dianjin.widget.slice.SlicedNoodlesLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The offer wall's screens, one for each "type", each with no offers, downloads or points. Native
 * graphics mark the window visible, so the screens get told that they are shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferActivityTest {

    private static Activity open(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(OfferActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(OfferActivity.class, intent).setup().get();
        // Idling lets work the screen posted during setup finish before any check.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent type(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), OfferActivity.class).putExtra("type", type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fromTheKeyTheOfferListOpensWithNoOffersAndItsMenuLeadsToTheShopAndTheDownloads() {
        // The key screen is built with no intent. Its get-points button must start OfferActivity,
        // and that exact started intent is then opened.
        Activity key = Robolectric.buildActivity(ADKeyActivity2.class).setup().get();
        key.findViewById(R.id.btn_get_point).performClick();
        Activity activity = open(shadowOf(key).getNextStartedActivity());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.dianjin_offer_view_pager);
        // The pager has two pages. The first is an OfferPager, which holds no offers because none
        // exist.
        assertEquals(2, pager.getAdapter().getCount());
        OfferPager apps = (OfferPager) pager.getChildAt(0);
        assertEquals(0, OfferPager.getAdapter(apps).getCount());
        // An empty offer list is not an error, so the error view must stay hidden.
        assertFalse(apps.isErrorShowing());
        assertEquals("Points: 0", text(activity, R.id.dianjin_menu_balance));

        View menuButton = activity.findViewById(R.id.dianjin_show_menu);
        assertTrue(menuButton.isEnabled());
        // Clicking the menu button moves the sliced layout to location 1. The back key below
        // returns it to 0.
        menuButton.performClick();
        SlicedNoodlesLayout slice = (SlicedNoodlesLayout) activity.findViewById(R.id.dianjin_slice_layout);
        assertEquals(1, slice.getCurrentLocation());
        activity.findViewById(R.id.dianjin_shop).performClick();
        // The shop entry starts screen type 1 and the downloads entry starts type 3. A missing
        // extra would read as -1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        activity.findViewById(R.id.dianjin_download_manager).performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));

        // Back first closes the open menu and leaves the activity running. Only the back button
        // then finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, slice.getCurrentLocation());
        activity.findViewById(R.id.dianjin_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePointsShopShowsZeroPoints() {
        Activity activity = open(type(1));
        assertEquals("Points: 0", text(activity, R.id.dianjin_title));
    }

    @Test
    public void anOffersDetailHasNothingToShow() {
        // An empty AdBean has nothing to show, so the detail screen must show its error view while
        // its action bar stays visible.
        Activity activity = open(type(2).putExtra("appBean", new AdBean()));
        BaseView detail = (BaseView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(detail.isErrorShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dianjin_detail_action_bar0).getVisibility());
    }

    @Test
    public void attachedAgainAScreenKeepsItsOneContent() {
        // Types 1 to 3 are each opened in turn and detached and reattached.
        for (int type = 1; type <= 3; type++) {
            Activity activity = open(type(type).putExtra("appBean", new AdBean()));
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            BaseView screen = (BaseView) content.getChildAt(0);
            int children = screen.getChildCount();
            // Removing and re-adding the screen runs its attach handling again. The unchanged
            // child count shows that no second copy of its content was added.
            content.removeView(screen);
            content.addView(screen);
            ShadowLooper.idleMainLooper();
            assertEquals(children, screen.getChildCount());
        }
    }

    @Test
    public void aDownloadThatChangedWhileTheManagerWasHiddenShowsWhenItIsShownAgain() {
        AdBean app = new AdBean();
        app.name = "Notes";
        app.version = "1.0";
        // The bean starts as DOWNLOADED, so the manager's button reads Install.
        app.appStatus = AppStatus.DOWNLOADED.ordinal();
        TestOfferWall.downloaded("com.example.notes", app);
        try {
            Activity activity = open(type(3));
            assertEquals("Install", text(activity, R.id.dianjin_download_manager_download));
            // The window hidden and shown again, as when the screen stops and starts again
            View window = activity.getWindow().getDecorView();
            // The status changes while the window is hidden. Once the window is visible again, the
            // button must read Installed.
            window.setVisibility(View.INVISIBLE);
            ShadowLooper.idleMainLooper();
            app.appStatus = AppStatus.INSTALLED.ordinal();
            window.setVisibility(View.VISIBLE);
            ShadowLooper.idleMainLooper();
            assertEquals("Installed", text(activity, R.id.dianjin_download_manager_download));
        } finally {
            // The entry would otherwise stay in the singleton and show up in
            // theDownloadManagerListsNoDownloads.
            AppDownloadManager.getInstance().clear();
        }
    }

    @Test
    public void theDownloadManagerListsNoDownloads() {
        Activity activity = open(type(3));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.dianjin_download_manager_list);
        // The list has two groups even with no downloads, and both are empty.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
    }
}
