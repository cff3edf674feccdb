/*
 * Shows the page at UserSelector.selectedUrl in a WebView under the app header, with a modal
 * progress dialog during loading. onCreateView sets the header mode and inflates the layout.
 * onViewCreated then retitles the header, makes its back button return to a new
 * MaterialDetailsFragment, hides the info button and starts loading the page.
 */
package com.elratro.idemat.materialdetails;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.utils.Utils;

public class ReadMoreFragment extends Fragment {
    private ProgressDialog progressBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHeaderEvents();
        setWebPage(view);
    }

    private void setWebPage(View view) {
        WebView webView = view.findViewById(R.id.webview);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not download files itself. The link is handed to whichever
                // activity handles ACTION_VIEW for that URL.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        // The dialog is shown before loading starts. The first onPageFinished, or the view's
        // destruction, dismisses it; the isShowing check turns later calls into no-ops.
        progressBar = ProgressDialog.show(getActivity(), "Please wait until the page is loaded", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });

        // Loading starts only after the WebViewClient is set, so the onPageFinished for this load
        // reaches the dismiss code.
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
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_SCENARIO);
        return inflater.inflate(R.layout.fragment_read_more, container, false);
    }

    private void setHeaderEvents() {
        // The title, back and info views are looked up in the activity rather than in the
        // fragment's view, because the header belongs to the activity layout.
        TextView headerTitle = getActivity().findViewById(R.id.title);
        headerTitle.setText("Read more");
        ImageView backBtn = getActivity().findViewById(R.id.back_btn);
        Utils.setButtonClickEffectAndAction(backBtn, new Runnable() {
            @Override
            public void run() {
                Utils.getFragmentUtils(ReadMoreFragment.this).replaceFragment(new MaterialDetailsFragment(), true);
            }
        });
        // The info button is hidden because this page offers no info action.
        ImageView infoBtn = getActivity().findViewById(R.id.info_btn);
        infoBtn.setVisibility(View.GONE);
    }
}
