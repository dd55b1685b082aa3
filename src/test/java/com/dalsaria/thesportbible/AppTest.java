/*
 * Robolectric tests that drive MainActivity and MediaActivity against the local site process from
 * stubs. startSite launches that process at most once and blocks until it answers. setUp then
 * resets Picasso and builds a fresh MainActivity. row, tap and waitForRows read the RecyclerView,
 * and waitFor polls a condition while advancing the main looper, so background loads and posted UI
 * work get to finish. Start is not a test: it prints the visible rows and saves a screenshot.
 */
package com.dalsaria.thesportbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaria.thesportbible.activity.MainActivity;
import com.dalsaria.thesportbible.activity.MediaActivity;
import com.dalsaria.thesportbible.util.Const;
import com.dalsaria.thesportbible.util.Util;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Static, so every test in the JVM shares one site process; errorViewRetriesBehindLoader kills
     * it and starts it again.
     */
    private static Process sSite;
    private MainActivity mActivity;

    /** Runs stubs/Site.java once for the test JVM. */
    static void startSite() throws Exception {
        if (sSite == null || !sSite.isAlive()) {
            // Runs the site with the current JVM's java launcher, passing the source file and data
            // path; inheritIO sends its output to the test console.
            sSite = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Site.java",
                    "stubs/items.txt").inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(sSite::destroy));
            // Requests one item from offset 0; this returns null until the server accepts
            // connections.
            waitFor(() -> Util.getHtmlFromUrl(Const.URL + "/videos/1/0") != null);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms each, about 10 seconds, moving the paused main looper
        // forward by the same time on every pass.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        startSite();
        // Each app start has a new Picasso; an earlier test's lost its threads.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        // Clears Picasso's static singleton so that the next call to Picasso.with builds a new
        // instance.
        picasso.set(null, null);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void waitForRows(int count) throws InterruptedException {
        waitFor(() -> ((RecyclerView) mActivity.findViewById(R.id.rccMedia)).getAdapter().getItemCount() == count);
    }

    private View row(int position, int id) {
        RecyclerView rows = mActivity.findViewById(R.id.rccMedia);
        // Scrolling and then idling lays out the row; without this, an off-screen position has no
        // view holder and this method fails.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Intent tap(int position, int id) {
        row(position, id).performClick();
        // Returns the intent that the click started, and removes it from the shadow's queue.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void drawerOpensPicturesAndTheirScreen() throws Exception {
        DrawerLayout drawer = mActivity.findViewById(R.id.drawerLayout);
        ListView list = mActivity.findViewById(R.id.lstDrawer);
        // false opens the drawer without animation.
        drawer.openDrawer(list, false);
        // Position 1 is the second screen, which the assertion below expects to be titled
        // Pictures.
        list.performItemClick(null, 1, 1);
        // computeScroll runs the frames of the closing slide.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(list);
        });
        assertEquals("Pictures", mActivity.getTitle());
        // The Pictures screen holds two items in the data file.
        waitForRows(2);
        // Tapping the image in the second picture row starts MediaActivity; the test builds that
        // activity from the captured intent.
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, tap(1, R.id.imgMedia)).setup().get();
        ImageView image = media.findViewById(R.id.imgMedia);
        // The test treats a drawable other than a plain BitmapDrawable as the sign that Picasso
        // has delivered.
        waitFor(() -> image.getDrawable().getClass() != BitmapDrawable.class);
        assertEquals("Final 2", text(media.findViewById(R.id.txtTitle)));
        assertEquals("2 Oct", text(media.findViewById(R.id.txtShare)));
    }

    @Test
    public void launcherShowsVideos() throws Exception {
        assertEquals(MainActivity.class.getName(), mActivity.getPackageManager()
                .getLaunchIntentForPackage(mActivity.getPackageName()).getComponent().getClassName());
        // 20 rows is one full first page, Const.NUM_LOAD_ITEMS.
        waitForRows(20);
        assertEquals("Videos", mActivity.getTitle());
        assertEquals(View.GONE, mActivity.findViewById(R.id.rltLoad).getVisibility());
        assertEquals("Goal 1", text(row(0, R.id.txtTitle)));
        assertEquals("1 Nov", text(row(0, R.id.txtDate)));
    }

    @Test
    public void lastRowAppendsNextPage() throws Exception {
        waitForRows(20);
        // Binding row 19, the last one, triggers the request for the next page.
        row(19, R.id.txtTitle);
        waitForRows(21);
        assertEquals("Goal 21", text(row(20, R.id.txtTitle)));
        // The empty page after Goal 21 asks for no more.
        long end = System.currentTimeMillis() + 1000;
        // Waits one second of wall time, with the looper running, so that an extra request would
        // have time to be logged.
        waitFor(() -> System.currentTimeMillis() > end);
        // Exactly three entries tagged s are expected, so nothing further is logged after the
        // empty page.
        assertEquals(3, ShadowLog.getLogsForTag("s").size());
    }

    @Test
    public void errorViewRetriesBehindLoader() throws Exception {
        sSite.destroy();
        // Waits for the process to exit so that the new activity's first load surely fails.
        sSite.waitFor();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = mActivity.findViewById(R.id.rltError);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        startSite();
        error.performClick();
        // The loader shows as soon as the error view is clicked, before the retry finishes.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.rltLoad).getVisibility());
        waitForRows(20);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void shareSendsImageUrl() throws Exception {
        waitForRows(20);
        Intent chooser = tap(0, R.id.btnShare);
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The site numbers images by each item's one-based position, so the first row's image is
        // /img/1.png.
        assertEquals(Const.URL + "/img/1.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webIconAndVideoImageOpenBrowser() throws Exception {
        waitForRows(20);
        assertEquals(Const.URL + "/videos/1", tap(0, R.id.btnWeb).getDataString());
        // On the video screen an image tap opens the browser at the item's link rather than
        // MediaActivity.
        assertEquals(Const.URL + "/videos/2", tap(1, R.id.imgMedia).getDataString());
    }

    /** The start command (see README), not a test. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @Test
        public void start() throws Exception {
            // setUp is called by hand because this nested class is not AppTest and JUnit will not
            // run its @Before.
            AppTest app = new AppTest();
            app.setUp();
            RecyclerView rows = app.mActivity.findViewById(R.id.rccMedia);
            waitFor(() -> rows.getChildCount() > 0);
            // Only attached children are read, so this prints just the rows that fit on screen.
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                System.out.println(text(row.findViewById(R.id.txtTitle)) + "  " + text(row.findViewById(R.id.txtDate)));
            }
            View screen = rows.getRootView();
            // The NATIVE graphics mode on this class makes draw render real pixels into the
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The PNG encoder ignores the quality value of 100, since PNG is lossless.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
