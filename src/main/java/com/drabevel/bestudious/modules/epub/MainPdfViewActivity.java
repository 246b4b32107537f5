/*
 * Displays a PDF from a MaterialModel passed in the intent by loading the Google Docs viewer into
 * a WebView behind a cancelable progress dialog. The isLoaderCancel flag ties these together:
 * until the page has finished loading, any dismissal of the loader closes the screen. That covers
 * the back key, the toolbar's back button and the Cancel of the slow-connection alert posted eight
 * seconds after creation. onPause and onResume record activity names in shared preferences, so
 * that a return to this screen from the background is reported as a foreground event.
 */
package com.drabevel.bestudious.modules.epub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.ErrorManager;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.utility.AppUtility;

/**
 * Shows a PDF document through the embedded Google Docs viewer in a WebView.
 */

public class MainPdfViewActivity extends AppCompatActivity {

    /**
     * Static, so all instances share it and each onCreate replaces it.
     */
    private static String orignalurl;
    private ProgressDialog progressDialog;
    /**
     * True until onPageFinished; while it is true, dismissLoader finishes the activity.
     */
    private boolean isLoaderCancel=true;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pdf_view);
        onViewCreated();
        setToolbar();
        // Started after onViewCreated has shown the loader. If no material was found, no loader
        // exists and the timer shows nothing.
        startTimerForSlowConnection();
    }

    @Override
    protected void onResume() {
        SharedPreferenceManager sharedPreferenceManager=SharedPreferenceManager.getSharedInstance();
        sharedPreferenceManager.saveCurrentActivityName(getClass().getSimpleName());
        String activityName=sharedPreferenceManager.getPausedActivityName();
        // A paused name equal to this class means the app is coming back to this screen, which is
        // reported as a foreground event.
        if(activityName!=null){
            if(activityName.equals(getClass().getSimpleName())){
                MixPanelManager mixPanelManager=AppUtility.getMixPanelManager(this);
                mixPanelManager.appComesInForeGround();
            }
        }
        // ErrorManager is pointed at this activity while it is in front.
        ErrorManager.getSharedInstance().updateContext(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        SharedPreferenceManager sharedPreferenceManager=SharedPreferenceManager.getSharedInstance();
        // The next onResume of this class reads this to detect a return.
        sharedPreferenceManager.savePausedActivityName(getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    private void onViewCreated() {
        MaterialModel materialModel = getMaterialModelFromIntent();
        if(materialModel!=null && materialModel.materialMediaModel!=null){
            // The PDF is rendered by the Google Docs viewer, so the media URL must be reachable by
            // that service and not only by the device. It is encoded so that its own query
            // parameters stay part of it.
            orignalurl="https://docs.google.com/gview?embedded=true&url="+Uri.encode(materialModel.materialMediaModel.mediaUrl);
            loadWebView(orignalurl);
        }else{
            AppUtility.showToast(this, "Unable to fetch content!");
        }
    }

    private MaterialModel getMaterialModelFromIntent(){
        Intent intent = getIntent();
        // Keyed by MaterialModel's simple class name; returns null when the extra is absent.
        return intent.getParcelableExtra(MaterialModel.class.getSimpleName());
    }

    private void loadWebView(String orignalurl) {
        progressDialog = new ProgressDialog(MainPdfViewActivity.this);
        final WebView commonWebView=(WebView)findViewById(R.id.common_webView);
        commonWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    isLoaderCancel=false;
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On an error, the message replaces the WebView; the loader is left to
                // onPageFinished or to the user.
                super.onReceivedError(view, errorCode, description, failingUrl);
                TextView errorTextView=(TextView)findViewById(R.id.web_page_error_textView);
                errorTextView.setVisibility(View.VISIBLE);
                commonWebView.setVisibility(View.GONE);
            }
        });
        progressDialog.setMessage(getString(R.string.loading_slow_connection));
        // Cancelable, so the back key can dismiss it; before the page finishes, that closes the
        // screen through the dismiss listener.
        progressDialog.setCancelable(true);
        progressDialog.show();
        commonWebView.loadUrl(orignalurl);
        WebSettings webSettings = commonWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        commonWebView.findAll("the");

        // Attached after show, it fires on every dismissal of this dialog, whatever the cause.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissLoader();
            }
        });
    }

    private void setToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.base_toolbar_layout);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            MaterialModel materialModel=getMaterialModelFromIntent();
            if(materialModel!=null){
                actionBar.setTitle(materialModel.materialName);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the bar carries no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's Up arrow behaves like the back key.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            result = true;
        }else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismissing here still runs the dismiss listener, so dismissLoader runs as well.
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog=null;
            }
        }
        finish();
    }
    /**
     * Called from onCreate, so the Handler is bound to the main thread. The worker only sleeps for
     * eight seconds before posting the check there.
     */
    public void startTimerForSlowConnection() {
        try {
            mHandler = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(8000);
                    } catch (InterruptedException e) {
                        Log.e("Exception", String.valueOf(e));
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A screen closed meanwhile shows no alert.
                            if (!isFinishing() && !isDestroyed() && progressDialog!= null && progressDialog.isShowing()) {
                                showAlertDialogue();
                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e));
        }
    }
    /**
     * OK closes only the alert; Cancel calls dismissLoader, which closes the screen if the page
     * has not finished.
     */
    private void showAlertDialogue() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.slow_connection));
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissLoader();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clearing the reference makes the timer and onBackPressed ignore the dialog from then on. A
     * loader still showing, as on the slow-connection alert's Cancel, is dismissed as well.
     */
    private void dismissLoader(){
        // Example: the back key on the loader before the page loads finishes the activity; the
        // loader is then already dismissed, and only the reference is cleared.
        if(isLoaderCancel){
            finish();
        }
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog=null;
    }

}
