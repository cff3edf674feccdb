/*
 * Robolectric tests of the data-update flow: the update prompt raised when the tour starts, the
 * manual and hidden test-data updates in the about menu, and the database, storage, toasts and
 * images afterwards. A MockWebServer on the loopback address serves files from a local folder, and
 * per-path queues let a test swap single answers for other bodies or error codes. Tests drive
 * activities on the main looper and poll with await until background work has posted its result,
 * so checks do not run before a download ends. JUnit builds a new instance per test, so the server
 * and queued answers never carry over.
 */
package com.elratro.idemat;

import static com.elratro.idemat.ActivityAppTest.follow;
import static com.elratro.idemat.ActivityAppTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.activities.ImagesPagerAdapterTest;
import com.elratro.idemat.activities.LegalActivity;
import com.elratro.idemat.activities.Main3Activity;
import com.elratro.idemat.activities.MainTour;
import com.elratro.idemat.activities.Materials;
import com.elratro.idemat.activities.MaterialsDetails;
import com.elratro.idemat.activities.PreMainActivity_Tour;
import com.elratro.idemat.activities.menuMainActivity;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.utils.PersistentDataStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Data updates against the files of stubs/update-server, served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    /**
     * One server per test instance: started in serveTheStandIn and shut down in stopTheServer.
     */
    private final MockWebServer server = new MockWebServer();
    /** Answers given instead of the files, one per request, per path. */
    private final Map<String, Queue<MockResponse>> instead = new HashMap<>();

    @Before
    public void serveTheStandIn() throws Exception {
        // Runs on the server's own thread for each request, so answers queued before an activity
        // starts are the ones it sees.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the leading slash so the path can be used both as the map key and as a
                // path relative to the served folder.
                String path = request.getPath().substring(1);
                Queue<MockResponse> queued = instead.get(path);
                // Queued answers are used first, in order, one per request; once a queue is empty
                // the file is served again.
                if (queued != null && !queued.isEmpty()) {
                    return queued.poll();
                }
                File file = new File("stubs/update-server", path);
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (Exception e) {
                    // Any read failure, such as a missing file or a directory, becomes a 404.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Port 0 takes any free port, and the real one is read back through server.url.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before the application's onCreate is run again on the next line, so anything
        // onCreate takes from this property gets this server's base URL, ending with a slash.
        System.setProperty("update.server", server.url("/").toString());
        ((Idemat) RuntimeEnvironment.getApplication()).onCreate();
    }

    @After
    public void stopTheServer() throws Exception {
        // Cleared so a later test does not inherit this test's server address.
        System.clearProperty("update.server");
        server.shutdown();
    }

    private void answerInstead(String path, MockResponse... responses) {
        // Appends to an existing queue, so repeated calls for one path are answered in the order
        // given.
        instead.computeIfAbsent(path, p -> new ArrayDeque<>()).addAll(java.util.List.of(responses));
    }

    /** Runs the main looper until the background work has handed its result back. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of idling the main looper and sleeping 25 ms, so about 5 seconds,
        // before giving up.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // Fails the test when the condition never held rather than returning quietly.
        assertTrue(done.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog awaitPrompt() throws InterruptedException {
        // Requires isShowing as well, so a dismissed dialog left over from an earlier step does
        // not count.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static PersistentDataStorage storage() {
        return new PersistentDataStorage(RuntimeEnvironment.getApplication());
    }

    private static DbHelper db() {
        return DbHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Reaches the about menu the way a user does: skip the tour, then the about button on the next
     * screen.
     */
    private menuMainActivity menu() {
        click(Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get(), R.id.skip_btn);
        click(next(Main3Activity.class), R.id.about_btn);
        return next(menuMainActivity.class);
    }

    @Test
    public void aNewerReleaseIsOfferedAndLoaded() throws Exception {
        // Marked before the update so the last check proves the favorite survives the data being
        // replaced.
        db().addFavorite("M.1");
        Robolectric.buildActivity(PreMainActivity_Tour.class).setup();

        AlertDialog prompt = awaitPrompt();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Success");

        // The served release is version 2 of type 1, and M.1 is renamed while one category is
        // emptied.
        assertEquals(2, (int) storage().getInt("STORAGE_VERSION_PROD"));
        assertEquals(1, (int) storage().getInt("STORAGE_TYPE"));
        assertEquals("Steel 2", db().getMaterial("M.1").nameShort);
        assertEquals(0, db().getMaterialsByCategory("Expensive metals", "nameShort").size());
        assertTrue(db().isFavorite("M.1"));
        // Downloaded images end up under "out" in the app's external files folder.
        File out = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "out");
        assertTrue(new File(out, "steel-r2.jpg").isFile());

        // the same version is not offered again
        ShadowDialog.reset();
        // The count is taken first, so the wait below ends only after the new start has made its
        // version request; checking for no dialog before that would prove nothing.
        int requests = server.getRequestCount();
        Robolectric.buildActivity(PreMainActivity_Tour.class).setup();
        await(() -> server.getRequestCount() > requests);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterClosesThePromptAndAFailedUpdateSaysSomeError() throws Exception {
        Robolectric.buildActivity(PreMainActivity_Tour.class).setup();
        AlertDialog prompt = awaitPrompt();
        // The neutral button is "later": it closes the prompt and starts no download.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(prompt.isShowing());
        // Still the same object, so no other dialog was opened after it.
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
        // Exactly one request, the version check, so nothing was downloaded.
        assertEquals(1, server.getRequestCount());

        // Forgets the old prompt so awaitPrompt waits for the one from the next start.
        ShadowDialog.reset();
        // The first request to this path, the check on start, gets the real file; the second, made
        // once the update is accepted, gets a 500.
        answerInstead("updates/updates_info.json",
                new MockResponse().setBody(new Buffer().write(Files.readAllBytes(new File("stubs/update-server/updates/updates_info.json").toPath()))),
                new MockResponse().setResponseCode(500));
        Robolectric.buildActivity(PreMainActivity_Tour.class).setup();
        awaitPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Some error");
        // A failed update leaves the stored version at 0 and the old names in place.
        assertEquals(0, (int) storage().getInt("STORAGE_VERSION_PROD"));
        assertEquals("Steel", db().getMaterial("M.1").nameShort);

        // a download answered with an error status fails the same way
        for (String download : java.util.List.of("datasets/release.json", "datasets/images.zip")) {
            // Reset so the toast from the previous round cannot satisfy awaitToast before this
            // round has failed.
            ShadowToast.reset();
            // Only one 404 is queued, so the version check is answered normally and only this
            // download fails.
            answerInstead(download, new MockResponse().setResponseCode(404));
            Robolectric.buildActivity(PreMainActivity_Tour.class).setup();
            awaitPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitToast("Some error");
            assertEquals(0, (int) storage().getInt("STORAGE_VERSION_PROD"));
        }
    }

    @Test
    public void theMenuShowsVersionsUpdatesAndLeadsOn() throws Exception {
        installMailApp();
        menuMainActivity menu = menu();
        assertEquals("2.9.0", text(menu.findViewById(R.id.appVersion)));
        // The version label keeps a leading space before the number.
        assertEquals(" 0", text(menu.findViewById(R.id.dbVersion)));

        click(menu, R.id.updateData);
        awaitToast("Success");
        assertEquals(" 2", text(menu.findViewById(R.id.dbVersion)));

        click(menu, R.id.feedback);
        assertEquals("feedback@example.com", sentMail().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(menu, R.id.legal);
        LegalActivity legal = next(LegalActivity.class);
        click(legal, R.id.done);
        assertTrue(legal.isFinishing());

        click(menu, R.id.take_tour);
        // peek leaves the intent in place, so it can be handed back to the menu as the tour's
        // result below.
        Intent tourIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        MainTour tour = next(MainTour.class);
        assertEquals(6, ((ViewPager) tour.findViewById(R.id.view_pager_take_tour)).getAdapter().getCount());
        click(tour, R.id.skip_btn);
        assertTrue(tour.isFinishing());
        // A cancelled tour result finishes the menu and leaves the first-time flag false.
        shadowOf(menu).receiveResult(tourIntent, Activity.RESULT_CANCELED, null);
        assertTrue(menu.isFinishing());
        assertFalse(storage().getBoolean("FIRST_TIME_PASS_BOOLEAN"));
    }

    @Test
    public void upToDateDataIsNotDownloadedAgain() throws Exception {
        // Already at the served version 2, so the check should stop before any download.
        storage().put("STORAGE_VERSION_PROD", 2);
        menuMainActivity menu = menu();
        int requests = server.getRequestCount();
        click(menu, R.id.updateData);
        awaitToast("Data version is up to date");
        // One request more than before: only the version check, and no dataset or images.
        assertEquals(requests + 1, server.getRequestCount());
    }

    @Test
    public void anUnreadableDatasetKeepsTheOldData() throws Exception {
        // A body that parses as no dataset must fail the update without touching the stored data
        // or version.
        answerInstead("datasets/release.json", new MockResponse().setBody("not a dataset"));
        menuMainActivity menu = menu();
        click(menu, R.id.updateData);
        awaitToast("Some error");
        assertEquals("Steel", db().getMaterial("M.1").nameShort);
        assertEquals(" 0", text(menu.findViewById(R.id.dbVersion)));
    }

    private static void swipe(View view, float dx, float dy) {
        // Down, move and up 20 ms apart, from (200, 200) to (200 + dx, 200 + dy) with the move
        // halfway; for dx = -150 the x values are 200, 125 and 50.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    }

    @Test
    public void theHiddenTestDataRowShowsAfterTheSwipePatternOrQuickTaps() throws Exception {
        menuMainActivity menu = menu();
        View panel = menu.findViewById(R.id.vFlipPanel);
        View row = menu.findViewById(R.id.updateTestData);
        // Left, left, up, down, right, right; the row stays hidden after five of them and appears
        // only with the sixth.
        swipe(panel, -150, 0);
        swipe(panel, -150, 0);
        swipe(panel, 0, -150);
        swipe(panel, 0, 150);
        swipe(panel, 150, 0);
        assertFalse(row.isShown());
        swipe(panel, 150, 0);
        assertTrue(row.isShown());

        menuMainActivity again = Robolectric.buildActivity(menuMainActivity.class).setup().get();
        // Six quick taps leave the row hidden; the seventh on the same activity shows it.
        for (int i = 0; i < 6; i++) {
            again.findViewById(R.id.rlAboutDataVersion).performClick();
        }
        assertFalse(again.findViewById(R.id.updateTestData).isShown());
        again.findViewById(R.id.rlAboutDataVersion).performClick();
        assertTrue(again.findViewById(R.id.updateTestData).isShown());
    }

    /**
     * Opens the password dialog from the hidden row, types the password and confirms, then idles
     * so the result is handled.
     */
    private static void enterPassword(menuMainActivity menu, String password) {
        click(menu, R.id.updateTestData);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(password);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void testDataNeedsThePasswordAndAReleaseAfterItResetsTheTestVersion() throws Exception {
        menuMainActivity menu = menu();
        enterPassword(menu, "wrong");
        // A wrong password gives this toast right away and leaves the data version as it was.
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertEquals(" 0", text(menu.findViewById(R.id.dbVersion)));

        enterPassword(menu, "12345678");
        awaitToast("Success");
        // Test data shows its own label in place of the plain number.
        assertEquals("Test 5", text(menu.findViewById(R.id.dbVersion)));
        assertEquals("Steel (test)", db().getMaterial("M.1").nameShort);

        // Reset so the earlier "Success" toast cannot end the next wait before the new update is
        // done.
        ShadowToast.reset();
        click(menu, R.id.updateData);
        awaitToast("Success");
        assertEquals(" 2", text(menu.findViewById(R.id.dbVersion)));
        // A normal release loaded after test data sets the test version back to 0 and the label
        // back to the plain number.
        assertEquals(0, (int) storage().getInt("STORAGE_VERSION_TEST"));
        assertEquals("Steel 2", db().getMaterial("M.1").nameShort);
    }

    @Test
    public void afterAnUpdateTheDetailsShowTheDownloadedImages() throws Exception {
        PreMainActivity_Tour tour = Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get();
        awaitPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Success");
        click(tour, R.id.skip_btn);
        click(next(Main3Activity.class), R.id.eco_indicator);
        click(next(com.elratro.idemat.activities.ActivityIndicator.class), R.id.scenario_one);
        next(com.elratro.idemat.activities.CategoriesActivity.class)
                .findViewById(android.R.id.content).findViewWithTag("Common metals").performClick();
        // Uses follow instead of next to reach the materials list.
        Materials materials = follow(Materials.class).get();
        materials.findViewById(android.R.id.content).findViewWithTag("M.1").performClick();
        MaterialsDetails details = next(MaterialsDetails.class);

        ViewPager images = details.findViewById(R.id.images);
        assertTrue(images.getAdapter() instanceof ImagesPagerAdapterTest);
        // The first page's image must have a drawable, loaded from the images the update saved.
        assertNotNull(((ImageView) images.getChildAt(0).findViewById(R.id.imageView)).getDrawable());
    }
}
