/*
 * Robolectric tests that drive the screens end to end: the start screen, the operator list with
 * its list/grid toggle, and the codes screen that dials USSD codes. The helpers build activities,
 * simulate taps, and read rows, images and fired intents. Most tests call offline() first, and in
 * that state the screens render at once without the ad wait dialog. The online tests use waitFor
 * instead. The theme choice lives in the themeS preferences, which carry over between activities
 * within a test.
 */
package com.soldevel.allnetworksussdcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Runs the main looper in real time until the condition holds; fails after 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs queued main-thread work such as posted timer callbacks, and the sleep
            // lets real time and background threads move on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * With no active network, ConnectionDetector reports offline because getActiveNetworkInfo
     * returns null.
     */
    static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives create, start, resume and visible, so the content view exists when this
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static DetailActivity codes(String id, int position) {
        // Builds the codes screen with the same extras that OpListActivity sends when an operator
        // is tapped.
        return open(DetailActivity.class, new Intent().putExtra("id", id).putExtra("position", position));
    }

    private static void tap(AdapterView<?> view, int position) {
        // Gets a fresh row view from the adapter and passes the position as both index and id,
        // which is what the screen's item click listener receives.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    private static String row(AdapterView<?> view, int position, int textId) {
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(textId)).getText().toString();
    }

    private static int image(ImageView view) {
        // Robolectric records the resource a drawable was made from, so the tests compare resource
        // ids instead of pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Intent dialled(Activity activity) {
        // Dialling goes through a chooser, so the dial intent sits inside EXTRA_INTENT, and both
        // actions are checked before the inner intent is returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial;
    }

    @Test
    public void startScreenShowsAtOnceOffline() {
        offline();
        StartActivity start = open(StartActivity.class, new Intent());
        // When offline, the start screen shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(start.findViewById(R.id.start));
    }

    @Test
    public void startScreenShowsAfterTheAdWaitOnline() throws Exception {
        StartActivity start = open(StartActivity.class, new Intent());
        // When online, a wait dialog shows first, and the start image appears only after it
        // closes, within waitFor's 20-second bound.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNull(start.findViewById(R.id.start));
        waitFor(() -> start.findViewById(R.id.start) != null);
        assertFalse(wait.isShowing());
    }

    @Test
    public void startImageOpensTheOperatorList() {
        offline();
        StartActivity start = open(StartActivity.class, new Intent());
        // Clears anything started during setup, so the only activity that can be read next is one
        // started by the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        start.findViewById(R.id.start).performClick();
        assertEquals(OpListActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeTogglesListAndGridAndIsKept() {
        offline();
        OpListActivity ops = open(OpListActivity.class, new Intent());
        ListView list = ops.findViewById(R.id.list);
        AdapterView<?> grid = ops.findViewById(R.id.gridlist);
        ImageView theme = ops.findViewById(R.id.theme);
        assertEquals(View.VISIBLE, list.getVisibility());
        // There are twelve operators, and row 2 is Tata Docomo, which the later tests use as index
        // 2.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Tata Docomo", row(list, 2, R.id.textView1));
        // In list mode the toggle shows grid_view, and after the switch it shows list_view.
        assertEquals(R.mipmap.grid_view, image(theme));

        theme.performClick();
        // The choice is saved at once under themeS, as "two" for grid and "one" for list.
        assertEquals("two", ops.getSharedPreferences("themeS", 0).getString("themeS", ""));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(R.mipmap.list_view, image(theme));
        assertEquals(R.mipmap.docomo, image(grid.getAdapter().getView(2, null, grid).findViewById(R.id.imageView1)));

        // A new activity opens in grid mode because it reads the saved choice.
        OpListActivity again = open(OpListActivity.class, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.gridlist).getVisibility());
        again.findViewById(R.id.theme).performClick();
        assertEquals("one", again.getSharedPreferences("themeS", 0).getString("themeS", ""));
        assertEquals(View.VISIBLE, again.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void tappingAnOperatorOpensItsCodesFromListAndGrid() {
        offline();
        OpListActivity ops = open(OpListActivity.class, new Intent());
        tap(ops.findViewById(R.id.list), 2);
        Intent intent = shadowOf(ops).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the operator name as "id" and its index as "position".
        assertEquals("Tata Docomo", intent.getStringExtra("id"));
        assertEquals(2, intent.getIntExtra("position", -1));

        ops.findViewById(R.id.theme).performClick();
        // A tap in the grid sends the same extras as a tap in the list.
        tap(ops.findViewById(R.id.gridlist), 5);
        intent = shadowOf(ops).getNextStartedActivity();
        assertEquals("Vodafone", intent.getStringExtra("id"));
        assertEquals(5, intent.getIntExtra("position", -1));
    }

    @Test
    public void codesScreenListsTheOperatorsCodes() {
        offline();
        DetailActivity detail = codes("Tata Docomo", 2);
        ListView list = detail.findViewById(R.id.list);
        // Tata Docomo has three codes, and each row shows the name in textView1 and the code in
        // textView2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Main balance", row(list, 0, R.id.textView1));
        assertEquals("*111#", row(list, 0, R.id.textView2));
        // Rows 0 and 1 are checked for their two different background colours.
        assertEquals(0xfff9f9f9, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
        assertEquals(0xffffffff, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
        assertEquals(R.mipmap.docomor, image(detail.findViewById(R.id.img1)));

        // Saving "two" before the screen opens switches the header image from docomor to docomo,
        // and commit writes synchronously so the new screen reads it.
        detail.getSharedPreferences("themeS", 0).edit().putString("themeS", "two").commit();
        assertEquals(R.mipmap.docomo, image(codes("Tata Docomo", 2).findViewById(R.id.img1)));
    }

    @Test
    public void codesScreenShowsAfterTheAdWaitOnline() throws Exception {
        // When opened online, the codes list appears only after the wait dialog closes, and Airtel
        // has four codes.
        DetailActivity detail = codes("Airtel", 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> detail.findViewById(R.id.list) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void leavingDuringTheAdWaitEndsIt() throws Exception {
        // Both screens start online, so each is still inside its ad wait when it is destroyed.
        ActivityController<OpListActivity> ops = Robolectric.buildActivity(OpListActivity.class).setup();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("id", "Airtel")).setup();
        ops.pause().stop().destroy();
        detail.pause().stop().destroy();
        assertFalse(ops.get().dialog.isShowing());
        assertFalse(detail.get().dialog.isShowing());
        // elapsedSeconds is sampled after destroy and must stay the same over 1.5 seconds of
        // looper time, which shows the wait timer stopped with the activity.
        int opsSeconds = ops.get().elapsedSeconds;
        int detailSeconds = detail.get().elapsedSeconds;
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() >= end);
        assertEquals(opsSeconds, ops.get().elapsedSeconds);
        assertEquals(detailSeconds, detail.get().elapsedSeconds);
    }

    @Test
    public void tappingACodeDialsItEncoded() {
        offline();
        DetailActivity detail = codes("Airtel", 0);
        tap(detail.findViewById(R.id.list), 0);
        // The # is percent-encoded as %23 in the tel: URI, because a raw # would start a URI
        // fragment.
        assertEquals("tel:*123%23", dialled(detail).getDataString());
    }

    @Test
    public void anOrCodeOffersItsAlternativesFirst() {
        offline();
        DetailActivity detail = codes("Airtel", 0);
        // Airtel's second code has alternatives, so a tap opens a choice dialog instead of
        // dialling.
        tap(detail.findViewById(R.id.list), 1);
        assertNull(shadowOf(detail).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.Dlist);
        assertEquals(2, choices.getAdapter().getCount());
        // Picking choice 1 closes the dialog and dials that alternative, again with # encoded.
        tap(choices, 1);
        assertFalse(dialog.isShowing());
        assertEquals("tel:*121*9%23", dialled(detail).getDataString());
    }
}
