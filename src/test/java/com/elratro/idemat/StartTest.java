/*
 * Robolectric tests that the app's two launcher entries resolve and that each entry activity comes
 * up showing its first screen. Each test builds an activity through create, start and resume with
 * setup() and then inspects its views. The two static helpers turn a resource id and an ImageView
 * into drawable states that can be compared.
 */
package com.elratro.idemat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;


import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.activities.PreMainActivity_Tour;
import com.elratro.idemat.indicators.IndicatorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Both launchers of the manifest start and show their first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void bothLaunchersAreInTheManifest() {
        // Limited to the app's own package, so only its MAIN/LAUNCHER activities are counted and
        // not those of other installed apps.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.elratro.idemat");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertEquals(2, found.size());
    }

    @Test
    public void mainActivityShowsTheIndicatorChoice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The fragment in R.id.container must be the indicator choice; findFragmentById gives
        // null, which fails instanceof, if nothing was added there.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IndicatorFragment);
        assertTrue(activity.findViewById(R.id.eco_indicator).isShown());
        assertTrue(activity.findViewById(R.id.foot_indicator).isShown());
        assertTrue(activity.findViewById(R.id.about_btn).isShown());
        assertTrue(activity.findViewById(R.id.info_btn).isShown());
        assertNotNull(Idemat.serviceNetwork);
    }

    @Test
    public void tourShowsItsFirstPageWithTheFirstDotFilled() {
        PreMainActivity_Tour activity = Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.view_pager_take_tour);
        // Six tour pages, with page 0 current right after setup.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.skip_btn).isShown());
        // btn1 must show the filled dot and btn2 the empty one, which marks the first page as the
        // current one.
        assertEquals(drawable(R.drawable.rounded_fill_cell), drawableOf(activity.findViewById(R.id.btn1)));
        assertEquals(drawable(R.drawable.rounded_cell), drawableOf(activity.findViewById(R.id.btn2)));
    }

    /**
     * Two loads of one resource give different Drawable objects but normally one shared
     * ConstantState, so comparing states tells which resource is shown.
     */
    static Object drawable(int id) {
        return RuntimeEnvironment.getApplication().getDrawable(id).getConstantState();
    }

    /**
     * Throws ClassCastException if the view is not an ImageView, and NullPointerException if it
     * has no drawable.
     */
    static Object drawableOf(View imageView) {
        return ((ImageView) imageView).getDrawable().getConstantState();
    }
}
