/*
 * Starts one launcher activity of the app under Robolectric with native graphics, draws its window
 * into a PNG under target and prints the texts visible on it and on any dialog still showing. The
 * activity is found by asking the package manager for the package's launcher activities and
 * matching the name built from the launcher property, then loaded by that name.
 */
package com.elratro.idemat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Not part of the test run (see README): starts the launcher activity named by -Dlauncher (the
 * manifest's name, e.g. .MainActivity), saves target/&lt;launcher&gt;.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        // The property is appended directly to the package name, so it must begin with a dot;
        // without it the name defaults to .MainActivity.
        String name = "com.elratro.idemat" + System.getProperty("launcher", ".MainActivity");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.elratro.idemat");
        // Only activities the manifest declares with MAIN and LAUNCHER are candidates; any other
        // name falls through to the exception.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(name)) {
                // Passes a copy of the launcher intent aimed at that class, so the activity sees
                // the same intent a launcher would send.
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                        new Intent(launcher).setClassName(info.activityInfo.packageName, name)).setup().get();
                // lets background work started by the screen (the update check) hand back its result
                for (int i = 0; i < 10; i++) {
                    Thread.sleep(100);
                    shadowOf(getMainLooper()).idle();
                }
                View screen = activity.getWindow().getDecorView();
                // The bitmap takes the decor view's laid-out size; native graphics mode is what
                // makes draw() produce real pixels.
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                // The file is named after the simple class name, e.g. MainActivity.png, and the
                // target directory must already exist.
                String file = "target/" + name.substring(name.lastIndexOf('.') + 1) + ".png";
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Picture: " + file);
                printTexts(screen);
                // A dialog draws in its own window, outside the activity's decor view, so its
                // texts are printed separately.
                if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                    printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
                }
                return;
            }
        }
        throw new IllegalArgumentException("no launcher " + name);
    }

    private static void printTexts(View view) {
        // Skips hidden views and views with no visible area, along with their whole subtrees.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty text views print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
