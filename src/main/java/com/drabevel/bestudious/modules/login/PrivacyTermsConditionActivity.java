/*
 * Shows a web page inside the app beneath a toolbar with its back arrow enabled. The caller
 * supplies both the page URL and the toolbar title as intent extras under the PrivacyTermsPolicy
 * keys, and setToolbar runs before createWebView. As on the other screens, the paused and current
 * activity names are saved in onPause and onResume, and a foreground event is raised only when
 * this screen was the last one paused.
 */
package com.drabevel.bestudious.modules.login;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.utility.AppUtility;

public class PrivacyTermsConditionActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_terms_condition);

        setToolbar();
        createWebView();
    }

    @Override
    protected void onResume()
    {
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(
                getClass().getSimpleName());
        String pausedActivityName = SharedPreferenceManager.getSharedInstance()
                .getPausedActivityName();
        if (pausedActivityName != null
                && pausedActivityName.equals(getClass().getSimpleName()))
        {
            MixPanelManager mixpanelManager = AppUtility.getMixPanelManager(this);
            mixpanelManager.appComesInForeGround();
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(
                getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    private void createWebView() {
        WebView webview = (WebView) findViewById(R.id.web_view_privacy_terms_condition);


        // JavaScript is enabled so that pages relying on scripts render in the view.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {

            // Returning false lets the WebView load followed links itself instead of handing them
            // to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        final String link = getIntent().getStringExtra(AppConstants.PrivacyTermsPolicy.URL.getValue());
        webview.loadUrl(link);

    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.privacy_tool_bar);

        // The toolbar must be set as the action bar before getSupportActionBar returns it; the
        // null check covers the case where it returns null.
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra(AppConstants.PrivacyTermsPolicy.TITLE.getValue()));
        }

    }


}
