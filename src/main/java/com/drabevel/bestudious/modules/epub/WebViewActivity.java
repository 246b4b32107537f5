/*
 * Shows one material's file in a WebView, taking the MaterialModel from the intent extra keyed by
 * that class's simple name. onCreate sets the toolbar, then either loads the local copy or
 * registers with the shared single-download channel and asks the download manager to fetch the
 * file. update later unregisters and loads the path carried in the notice. The screen stays
 * registered from the request until a matching notice or onDestroy, and closing the download
 * dialog by hand finishes it.
 */
package com.drabevel.bestudious.modules.epub;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.observers.response.SingleEpubDownloadCompleteObserver;
import com.drabevel.bestudious.utility.AppUtility;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows a FULL_TEXT material's file. A file already downloaded is shown at once; otherwise it is
 * downloaded under the download manager's progress dialog and shown when the single-download
 * notice for this screen arrives.
 */
public class WebViewActivity extends AppCompatActivity implements Observer, EpubDownloaderManager.ManuallyDismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pdf_view);
        MaterialModel materialModel = getIntent().getParcelableExtra(MaterialModel.class.getSimpleName());
        // The toolbar is set before the null check, so the up button still works when the material
        // is missing; setToolbar accepts null.
        setToolbar(materialModel);
        if (materialModel == null || materialModel.materialMediaModel == null) {
            AppUtility.showToast(this, "Unable to fetch content!");
            // After the toast the activity stays open with an empty view.
            return;
        }
        File file = AppUtility.getFileFromURL(this, materialModel.materialMediaModel);
        // A zero-length file counts as absent, so it is downloaded again rather than shown.
        if (file.exists() && file.length() > 0) {
            showFile(file.getAbsolutePath());
        } else {
            // The observer is added before the download starts, so a notice raised while
            // downloadEpubFileFromURL runs still reaches this screen.
            SingleEpubDownloadCompleteObserver.getSharedInstance().addObserver(this);
            EpubDownloaderManager.getSharedInstance().downloadEpubFileFromURL(this, materialModel.materialMediaModel);
        }
    }

    private void setToolbar(MaterialModel materialModel) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.base_toolbar_layout);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (materialModel != null) {
                actionBar.setTitle(materialModel.materialName);
            }
        }
    }

    private void showFile(String path) {
        WebView webView = (WebView) findViewById(R.id.common_webView);
        // File access must be allowed for the file URL built below to load.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(Uri.fromFile(new File(path)).toString());
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SingleEpubDownloadCompleteObserver && data != null) {
            // The cast assumes every notice on this channel carries a NotificationModel, and
            // responseObj is then taken as the downloaded file's path.
            NotificationModel notificationModel = (NotificationModel) data;
            // Only the download this screen started is shown here.
            if (notificationModel.context == this) {
                // Unregistering first means later notices on the channel no longer reach this
                // screen.
                SingleEpubDownloadCompleteObserver.getSharedInstance().deleteObserver(this);
                showFile((String) notificationModel.responseObj);
            }
        }
    }

    @Override
    public void loaderDismissedManually() {
        // With nothing to show once the dialog is dismissed, the screen closes.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Keeps the shared channel from holding and calling a destroyed activity if the download
        // finishes after the user leaves.
        SingleEpubDownloadCompleteObserver.getSharedInstance().deleteObserver(this);
        super.onDestroy();
    }
}
