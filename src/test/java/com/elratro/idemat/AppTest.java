package com.elratro.idemat;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the app tests share: taps as a finger gives them, a mail app for the e-mail jobs, and a
 * clean process state (the app keeps its selection and database helper in static fields).
 */
public abstract class AppTest {

    @Before
    public void cleanProcessState() throws Exception {
        UserSelector.chosenIndicator = null;
        UserSelector.chosenScenario = null;
        UserSelector.chosenSortOrder = null;
        UserSelector.chosenCategory = null;
        UserSelector.forwardedIdentifier = null;
        UserSelector.selectedUrl = null;
        dropDbHelper();
    }

    @After
    public void closeDatabase() throws Exception {
        dropDbHelper();
    }

    private static void dropDbHelper() throws Exception {
        Field helper = DbHelper.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DbHelper) helper.get(null)).close();
        }
        helper.set(null, null);
    }

    /** A press and release on the view, then the main looper runs past animations. */
    public static void tap(View view) {
        press(view, MotionEvent.ACTION_UP);
        idle();
    }

    /** A press on the view that ends with the given action (ACTION_CANCEL: a parent took it). */
    public static void press(View view, int endAction) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, endAction, 1, 1, 0));
    }

    /** A click as the view's click listener takes it. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Stand-in for a mail app, so that the app's mailto intents resolve. */
    public static void installMailApp() {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
    }

    /** The mail the app last handed to the chooser. */
    public static Intent sentMail() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
