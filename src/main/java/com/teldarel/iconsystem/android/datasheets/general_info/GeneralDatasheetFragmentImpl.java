/*
 * Shows the general datasheet as HTML in a WebView. onCreateView sets up zoom and JavaScript and
 * creates the presenter. It routes page navigation through an ICONWebViewClient given that
 * presenter. The presenter then pushes content in through setWebViewHtml.
 */
package com.teldarel.iconsystem.android.datasheets.general_info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.utils.ICONWebViewClient;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.datasheets.general.GeneralDatasheetFragment;
import com.teldarel.iconsystem.common.datasheets.general.GeneralDatasheetFragmentPresenter;

public class GeneralDatasheetFragmentImpl extends FragmentViewImpl implements GeneralDatasheetFragment{
    /**
     * Assigned in onCreateView; setWebViewHtml relies on it, so HTML must not be pushed before the
     * view exists.
     */
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment type 0: general
        setType(0);
        super.onCreateView(inflater, container,savedInstanceState);
        View v = inflater.inflate(R.layout.generic_web_view, container, false);
        webView = (WebView) v.findViewById(R.id.webviewMain);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden by the next setting but
        // one.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        setPresenter(new GeneralDatasheetFragmentPresenter((TabbedActivityView)getActivity(),this));
        webView.setWebViewClient(new ICONWebViewClient(getPresenter()));
        return v;
    }

    @Override
    public void setWebViewHtml(String html) {
        // Any occurrence of "img" turns on overview mode and a wide viewport, so wide images are
        // zoomed out to fit the screen width. These settings are never turned back off for later
        // loads.
        if (html.contains("img")){
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }
        // With a null base URL the HTML loads with no origin, so relative links and resources have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
    @Override
    public void showHelp() {
        ((ActivityView) getActivity()).showHelp("General information relating to the current datasheet, pinch to zoom.");
    }
}
