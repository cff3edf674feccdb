/*
 * Static helpers used from fragments and activities: a press-tint touch handler for image buttons,
 * access to MainActivity's FragmentManagerUtil, three email launchers and a network check. The
 * email helpers share one flow. Each builds an ACTION_SENDTO mailto intent, attaches recipient,
 * subject and text extras, and resolves the intent. It shows a chooser only when a real handler
 * exists, and otherwise shows a long toast.
 */
package com.elratro.idemat.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;

public class Utils {
    /**
     * Replaces any touch listener already set on the image view. The drawable is tinted while
     * pressed, and the runnable, which may be null, runs on release.
     */
    public static void setButtonClickEffectAndAction(ImageView imageView, final Runnable runnable) {
        imageView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ImageView view = (ImageView) v;
                        // SRC_ATOP tints only the drawable's non-transparent pixels, and
                        // invalidate redraws it at once.
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageView v2 = (ImageView) v;
                        v2.getDrawable().clearColorFilter();
                        v2.invalidate();
                        // A cancelled gesture only clears the tint; the action runs on release.
                        if (runnable != null && event.getAction() == MotionEvent.ACTION_UP)
                            runnable.run();
                        break;
                }

                // Every event is consumed, so the view's own click handling never sees them and
                // the runnable is its only action.
                return true;
            }
        });
    }

    public static FragmentManagerUtil getFragmentUtils(Fragment fragment) {
        // The fragment must be attached to a MainActivity, or the cast fails.
        return ((MainActivity) fragment.getActivity()).getFragmentsManager();
    }

    /**
     * The fragment must be attached. The recipient, subject and body come from string resources.
     */
    public static void sendFeedbakEmail(Fragment fragment) {
        Activity activity = fragment.getActivity();
        String emailAddress = activity.getResources().getString(R.string.email_feedback_email);
        String emailBody = activity.getResources().getString(R.string.email_feedback_body);
        String emailSubject = activity.getResources().getString(R.string.email_feedback_subject);
        // create the send intent
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        // A mailto URI with no address limits resolution to apps that handle email, and the
        // recipient travels in EXTRA_EMAIL.
        shareIntent.setData(new Uri.Builder().scheme("mailto").build());

        shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

        // resolveActivity returns null when no installed app handles the intent.
        ComponentName emailApp = shareIntent.resolveActivity(activity.getPackageManager());
        ComponentName unsupportedAction = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
        // A match on the fallback component is treated as no handler, so the toast is shown
        // instead.
        if (emailApp != null && !emailApp.equals(unsupportedAction))
            try {
                Intent chooserIntent = Intent.createChooser(shareIntent, "Send email with");
                activity.startActivity(chooserIntent);
                // Returning skips the toast. If startActivity throws ActivityNotFoundException,
                // control falls through to it.
                return;
            }
            catch (ActivityNotFoundException ex) {
            }
        Toast.makeText(activity, "Couldn't find an email app and account",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Same flow as sendFeedbakEmail, for callers that hold an activity instead of a fragment.
     */
    public static void sendFeedbakEmailActivity(Activity activity) {
        String emailAddress = activity.getResources().getString(R.string.email_feedback_email);
        String emailBody = activity.getResources().getString(R.string.email_feedback_body);
        String emailSubject = activity.getResources().getString(R.string.email_feedback_subject);
        // create the send intent
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        shareIntent.setData(new Uri.Builder().scheme("mailto").build());

        shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

        ComponentName emailApp = shareIntent.resolveActivity(activity.getPackageManager());
        ComponentName unsupportedAction = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
        if (emailApp != null && !emailApp.equals(unsupportedAction))
            try {
                Intent chooserIntent = Intent.createChooser(shareIntent, "Send email with");
                activity.startActivity(chooserIntent);
                return;
            }
            catch (ActivityNotFoundException ex) {
            }
        Toast.makeText(activity, "Couldn't find an email app and account",
                Toast.LENGTH_LONG).show();
    }

    /**
     * The caller supplies the subject and body, and no recipient is read from resources.
     */
    public static void sendEmail(Activity activity, String body, String subject) {
        String emailAddress = "";
        String emailBody = body;
        String emailSubject = subject;
        // create the send intent
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        shareIntent.setData(new Uri.Builder().scheme("mailto").build());

        shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

        ComponentName emailApp = shareIntent.resolveActivity(activity.getPackageManager());
        ComponentName unsupportedAction = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
        if (emailApp != null && !emailApp.equals(unsupportedAction))
            try {
                Intent chooserIntent = Intent.createChooser(shareIntent, "Send email with");
                activity.startActivity(chooserIntent);
                return;
            }
            catch (ActivityNotFoundException ex) {
            }
        Toast.makeText(activity, "Couldn't find an email app and account",
                Toast.LENGTH_LONG).show();
    }

    /**
     * checks whether the active network is connected or connecting
     * @return true if an active network is connected or connecting, else returns false
     */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = false;
        try {
            // With no active network the null networkInfo makes this call throw, and the empty
            // catch leaves the result false.
            isConnected = networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return isConnected;
    }

}
