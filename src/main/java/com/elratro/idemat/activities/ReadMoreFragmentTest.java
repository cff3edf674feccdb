/*
 * Shows the page at UserSelector.selectedUrl in a WebView inside a fragment, with JavaScript,
 * automatic image loading and built-in zoom enabled. onCreateView inflates fragment_read_more, and
 * onViewCreated then configures the WebView and starts the load. A progress dialog covers the wait
 * until the first page finishes. Downloads started from the page are handed to another app through
 * an ACTION_VIEW intent instead of being saved by the WebView.
 */
package com.elratro.idemat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.R;
import com.elratro.idemat.data.UserSelector;

public class ReadMoreFragmentTest extends Fragment {

    private ProgressDialog progressBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHeaderEvents();
        setWebPage( view);
    }

    private void setWebPage(View view) {
        WebView webView = view.findViewById(R.id.webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // Shown before loading starts and closed by the first onPageFinished or when the view is
        // destroyed. The isShowing guard covers further calls, such as redirects.
        progressBar = ProgressDialog.show(getActivity(), "Please wait until the page is loaded", "Loading...");

        // Setting a WebViewClient keeps link navigation inside this WebView; the only extra
        // behaviour is dismissing the progress dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });


        // The URL is read from a static field when the view is created, so it must be set before
        // this fragment's view exists.
        webView.loadUrl(UserSelector.selectedUrl);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_read_more, container, false);
    }

    private void setHeaderEvents() {


    }


}
