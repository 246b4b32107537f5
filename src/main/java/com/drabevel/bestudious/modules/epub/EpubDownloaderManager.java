/*
 * Downloads e-book media files to local storage through one shared instance. A single file is
 * copied on a worker thread behind a non-cancelable progress dialog. A Handler then either
 * announces the saved path through SingleEpubDownloadCompleteObserver or shows a toast and closes
 * the calling activity. A whole book is handled by an AsyncTask that saves each full-text
 * material, requests quiz data for quiz materials and then announces an id and entity type through
 * AllEpubDownloadCompleteObserver. The dialog, flags, message and path are fields of the shared
 * instance, read and overwritten by the worker thread, the UI thread and later single downloads.
 */
package com.drabevel.bestudious.modules.epub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.DownloadModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.observers.request.GetQuizeDataRequestObserver;
import com.drabevel.bestudious.observers.response.AllEpubDownloadCompleteObserver;
import com.drabevel.bestudious.observers.response.SingleEpubDownloadCompleteObserver;
import com.drabevel.bestudious.utility.AppUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class EpubDownloaderManager {
    private ProgressDialog pDialog;
    private Context context;
    private static EpubDownloaderManager instance;
    /**
     * Starts true; dismissLoader notifies the listener while it is true and drops the shared
     * instance when it is false.
     */
    private boolean isLoaderCancelManually = true;
    private Handler mHandler;
    private Dialog mDialog;
    /**
     * Set only when the context passed to downloadEpubFileFromURL implements the interface;
     * otherwise it keeps the value from an earlier call, or null.
     */
    private ManuallyDismissListener manuallyDismissListener;
    private Button abort_btn = null;
    private TextView title_txt, total_file_txt, totalPer_txt;
    private ProgressBar mBar;
    /**
     * Cleared by the abort button or by an unknown file length; the worker thread checks it before
     * writing each chunk and stops when it is false.
     */
    private boolean isDownload = true;
    /**
     * Text of the toast shown on failure; the abort button and the timeout paths overwrite it
     * before signalling the handler.
     */
    String MSG = "Network issues.. You have been Timed-out";
    /**
     * Absolute path of the finished file, or null; the handler treats code 0 with a null path as a
     * failure.
     */
    private String FILEPATH = null;
    /**
     * Latest total length and percentage, handed from the worker thread to the UI runnable. The
     * percentage is kept as a string so that a negative value can be detected with contains("-").
     */
    private int totallenghtOfFile = 0;
    private String totalVal = "-1";

    private EpubDownloaderManager() {
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares the fields above
     * until dismissLoader clears the instance.
     */
    public static EpubDownloaderManager getSharedInstance() {
        if (instance == null) {
            instance = new EpubDownloaderManager();
        }
        return instance;
    }

    public void initiateEpubDownloaderManager(Context context) {
    }

    /**
     * The context must be an Activity, because the result handler and the progress updates cast
     * it. The timer starts before the dialog exists but checks it only eight seconds later, after
     * DownloadEpub has shown it.
     */
    public void downloadEpubFileFromURL(Context context, MediaModel mediaModel) {
        if (context instanceof ManuallyDismissListener) {
            manuallyDismissListener = (ManuallyDismissListener) context;
        }
        this.context = context;
        startTimerForSlowConnection();
        DownloadEpub(context, mediaModel.mediaUrl, mediaModel);
    }


    /**
     * Returns at once; the copy runs on the AsyncTask's background thread, and the result arrives
     * later through AllEpubDownloadCompleteObserver.
     */
    public void downloadAllEpubFiles(Context context, BookModel bookModel) {
        new DownloadAllEpubFiles(context).execute(bookModel);
    }

    public class DownloadAllEpubFiles extends AsyncTask<BookModel, String, DownloadModel> {


        private Context context;

        DownloadAllEpubFiles(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DownloadModel doInBackground(BookModel... bookModels) {

            // The do-while(false) block lets a null argument array break straight to returning
            // null.
            DownloadModel downloadModel = null;
            do {

                if (bookModels == null) {
                    break;
                }

                // Only the first book is processed; any further arguments are ignored.
                BookModel bookModel = bookModels[0];
                ArrayList<ModuleModel> moduleModels = bookModel.moduleList;
                int moduleIndex = 0;
                if (moduleModels != null) {
                    for (int moduleSize = moduleModels.size(); moduleIndex < moduleSize; moduleIndex++) {
                        ModuleModel module = moduleModels.get(moduleIndex);
                        if (module == null) {
                            continue;
                        }
                        ArrayList<MaterialModel> materialModels = module.materialList;
                        if (materialModels == null) {
                            continue;
                        }
                        int materialSize = materialModels.size();
                        for (int index = 0; index < materialSize; index++) {

                            // Full-text files are copied one after another on this background
                            // thread. Each call blocks until its file is saved, or has failed and
                            // been deleted.
                            if (materialModels.get(index).materialType == AppConstants.MaterialType.FULL_TEXT) {
                                saveFileToSdcard(context, materialModels.get(index).materialMediaModel);
                            } else if (materialModels.get(index).materialType == AppConstants.MaterialType.QUIZ) {
                                // Quiz materials are not downloaded here; a quiz-data request is
                                // raised for each one instead.
                                NotificationModel notificationModel = AppUtility.getNotificationModel(context, GetQuizeDataRequestObserver.class.getSimpleName(), materialModels.get(index), null, false);
                                GetQuizeDataRequestObserver.getSharedInstance().raiseNotification(notificationModel);

                            }
                        }
                    }
                }

                // Entity chosen for the completion notice: bookId 7 gives id 7 and type BOOK;
                // bookId 0 with a first module of id 12 gives id 12 and type MODULE; bookId 0 with
                // no modules gives null.
                downloadModel = new DownloadModel();
                if (bookModel.bookId <= 0 && bookModel.moduleList != null && bookModel.moduleList.size() > 0) {
                    downloadModel.id = bookModel.moduleList.get(0).moduleId;
                    downloadModel.type = AppConstants.EntityType.MODULE;
                } else if (bookModel.bookId > 0) {
                    downloadModel.id = bookModel.bookId;
                    downloadModel.type = AppConstants.EntityType.BOOK;
                } else {
                    downloadModel = null;
                }
            } while (false);

            return downloadModel;
        }

        @Override
        protected void onPostExecute(DownloadModel downloadModel) {
            // Runs on the UI thread and raises the completion notice even when the result is null.
            NotificationModel notificationModel = AppUtility.getNotificationModel(context, AllEpubDownloadCompleteObserver.class.getSimpleName(), null, downloadModel, false);
            AllEpubDownloadCompleteObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Blocking copy in 1 KB chunks through an 8 KB buffered stream. It must run off the main
     * thread. Any exception returns false and deletes the partly written file, so opening the
     * material downloads it again.
     */
    private boolean saveFileToSdcard(Context context, MediaModel mediaModel) {
        int count;
        File file = null;
        try {
            // This connection is used only for the length; url.openStream below opens a second
            // connection that supplies the bytes.
            URL url = new URL(mediaModel.mediaUrl);
            URLConnection conection = url.openConnection();
            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();
            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // Assigned before writing starts, so the catch block can delete a partly written file.
            file = AppUtility.getFileFromURL(context, mediaModel);

            // Output stream to write file
            OutputStream output = new FileOutputStream(file);

            byte data[] = new byte[1024];


            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            return false;
        }

        return true;

    }

    /**
     * Creates the result Handler on the calling thread, which therefore needs a Looper, then shows
     * the dialog and starts the copying thread. Result codes: 0 means finished with FILEPATH set,
     * 1 means aborted, and 2 means a timeout, an unknown length or any exception.
     */
    private void DownloadEpub(final Context context, final String mUrl, final MediaModel mediaModel) {
        isDownload = true;
       final Handler handler = new Handler() {
           @Override
           public void handleMessage(Message msg) {
               // Every result closes the progress dialog first; code 0 without a path falls
               // through to the same cleanup as a failure.
               mDialog.dismiss();
               if (msg.what == 0) {
                   if (FILEPATH != null) {
                       NotificationModel notificationModel = AppUtility.getNotificationModel(context, SingleEpubDownloadCompleteObserver.class.getSimpleName(), null, FILEPATH, false);
                       SingleEpubDownloadCompleteObserver.getSharedInstance().raiseNotification(notificationModel);
                   } else {
                       try {
                            AppUtility.isDeletedFileFromURL(context,mediaModel);
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                       AppUtility.showToast(context, MSG);
                       ((Activity) context).finish();
                   }
               } else {
                   try {
                       AppUtility.isDeletedFileFromURL(context,mediaModel);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   AppUtility.showToast(context, MSG);
                   ((Activity) context).finish();
               }
           }
       };
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.mprogressbar);
        mBar = (ProgressBar) mDialog.findViewById(R.id.download_progressbar);
        mBar.setMax(100);
        title_txt = (TextView) mDialog.findViewById(R.id.title_txt);
        total_file_txt = (TextView) mDialog.findViewById(R.id.total_file_txt);
        totalPer_txt = (TextView) mDialog.findViewById(R.id.total_progress_txt);
        abort_btn = (Button) mDialog.findViewById(R.id.abort_btn);
        // Abort stays disabled until the UI update for the first chunk enables it.
        abort_btn.setEnabled(false);
        abort_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing isDownload makes the worker close its streams at the next chunk; code 1
                // then runs the failure cleanup and finishes the activity.
                isDownload = false;
                FILEPATH = null;
                MSG = "You have aborted the Download";
                mDialog.dismiss();
                handler.sendEmptyMessage(1);
            }
        });
        mDialog.show();
        final Thread thread = new Thread() {
            @Override
            public void run() {
                File file = null;
                try {
                    int count;
                    URL url = new URL(mUrl);
                    URLConnection conection = url.openConnection();
                    // Ten-second connect and read limits; hitting either one throws, and the catch
                    // reports it as a timeout with code 2.
                    conection.setConnectTimeout(10000);
                    conection.setReadTimeout(10000);
                    conection.connect();
                    // getting file length
                    int lenghtOfFile = conection.getContentLength();
                    // Logs the length in whole megabytes by integer division: 5,500,000 bytes
                    // prints 5, and an unknown length of -1 prints 0.
                    System.out.println("=====file length===" + lenghtOfFile / (1024 * 1024));
                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
                    file = AppUtility.getFileFromURL(context,mediaModel);
                    // Output stream to write file
                    OutputStream output = new FileOutputStream(file);
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        if (isDownload) {
                            total += count;
                            // Percentage in long arithmetic: 512,000 of 2,048,000 bytes gives 25.
                            // An unknown length of -1 gives a negative value, such as -102400
                            // after a first chunk of 1,024 bytes. A length of 0 throws
                            // ArithmeticException, which the catch reports as a timeout.
                            totalVal = "" + (int) ((total * 100) / lenghtOfFile);
                            totallenghtOfFile = lenghtOfFile;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    abort_btn.setEnabled(true);
                                    if (totallenghtOfFile != -1) {
                                        // The size is divided by 1,024,000 and truncated to at
                                        // most two decimals: 3,000,000 bytes gives 2.9296875 and
                                        // shows 2.92 MB.
                                        String[] t = ("" + totallenghtOfFile / 1024000f).split("\\.");
                                        total_file_txt.setText(t[0] + "." + t[1].substring(0, Math.min(2, t[1].length())) + " MB");
                                    } else {
                                        total_file_txt.setText("0 MB");
                                    }
                                    title_txt.setText("Fetching... Please wait!");
                                    // A negative percentage (unknown content length) stops the
                                    // download and reports it as a timeout, once: updates queued
                                    // behind it find isDownload cleared.
                                    if (!totalVal.contains("-")) {
                                        mBar.setProgress(Integer.parseInt(totalVal));
                                        totalPer_txt.setText(Integer.valueOf(totalVal) + " %");
                                    } else if (isDownload) {
                                        isDownload = false;
                                        MSG = "Network issues.. You have been Timed-out";
                                        mBar.setProgress(0);
                                        totalPer_txt.setText("0 %");
                                        handler.sendEmptyMessage(2);
                                    }

                                }
                            });
                            // writing data to file
                            output.write(data, 0, count);
                        } else {
                            // After an abort, the streams are closed here and the loop ends with
                            // the file only partly written.
                            output.flush();
                            // closing streams
                            output.close();
                            input.close();
                            break;
                        }
                    }
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                } catch (Exception e) {
                    // Network, file and arithmetic failures all land here and are reported with
                    // the timeout message.
                    e.printStackTrace();
                    MSG = "Network issues.. You have been Timed-out";
                    FILEPATH = null;
                    handler.sendEmptyMessage(2);
                    return;
                }
                // an aborted or timed-out download has already been reported
                if (isDownload) {
                    // FILEPATH is set before the message is sent, so the handler finds it.
                    FILEPATH = file.getAbsolutePath();
                    handler.sendEmptyMessage(0);
                }
            }
        };
        thread.start();
    }

    /**
     * Implemented by the context that starts a single download; it is told when the user picks
     * Cancel on the slow-connection alert while isLoaderCancelManually is true.
     */
    public interface ManuallyDismissListener {
        void loaderDismissedManually();
    }

    /**
     * Neither branch stops the download thread or closes the progress dialog; clearing instance
     * only makes the next getSharedInstance call build a new manager.
     */
    private void dismissLoader() {
        if (!isLoaderCancelManually) {
            instance = null;
        } else {
            if (manuallyDismissListener != null) {
                manuallyDismissListener.loaderDismissedManually();
            }
        }
    }

    /**
     * Sleeps 8 s on a worker thread, then checks mDialog on the Handler's thread. The alert
     * appears only if that dialog is still showing at that moment. Must be called on a thread with
     * a Looper.
     */
    public void startTimerForSlowConnection() {
        try {
            mHandler = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep is only logged; the dialog check is still posted.
                        Thread.sleep(8000);
                    } catch (InterruptedException e) {
                        Log.e("Exception", String.valueOf(e));
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null && mDialog.isShowing()) {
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
     * OK closes only the alert and the download continues; Cancel calls dismissLoader.
     */
    private void showAlertDialogue() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(context.getString(R.string.slow_connection));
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
}
