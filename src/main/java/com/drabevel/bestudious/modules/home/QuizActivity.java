/*
 * Shows a quiz or a flash-card deck from a bundled HTML page in a WebView, after asking for the
 * material's data through a shared request observer. On launch it registers with
 * GetQuizeDataResponseObserver and raises a request built from the MaterialModel parcelled in the
 * launching intent. The reply arrives in update, which either closes the screen with a message or
 * stores the returned model back into the intent and builds the WebView. The page's JavaScript
 * then reads that stored model, the saved user and the session through the WebAppFunctions bridge,
 * and sends answers, analytics events, PDF requests and back navigation through it. The observer
 * registration is removed in onDestroy.
 */
package com.drabevel.bestudious.modules.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.ErrorManager;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.epub.MainPdfViewActivity;
import com.drabevel.bestudious.observers.request.GetQuizeDataRequestObserver;
import com.drabevel.bestudious.observers.request.SubmitQuizRequestObserver;
import com.drabevel.bestudious.observers.response.GetQuizeDataResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class QuizActivity extends AppCompatActivity implements Observer {

    /**
     * Set by the page through bringBackToNative and read once in onBackPressed, which then resets
     * it to 0. Any non-zero value skips the materialAccessedStopped event for that one back press.
     * Being static, it is shared by every instance of this activity.
     */
    private static int mWebAppHomeButtonClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress window feature has to be requested before setContentView installs the
        // content, or requestFeature throws. The setProgress calls made from the WebChromeClient
        // depend on this feature.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_quiz);

        onActivityLaunched();
    }

    private void onActivityLaunched(){
        // Registers for the response before the request below is raised, so that the reply reaches
        // update.
        addObservers();

        // Change color of progress bar
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_wheel);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_dark), android.graphics.PorterDuff.Mode.MULTIPLY);


        // With no MaterialModel in the intent, no request is raised, so update is never reached
        // from here and the WebView is never set up.
        MaterialModel materialModel = getMaterialModelFromIntent();
        if(materialModel != null){
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
            mixPanelManager.materialAccessed(materialModel);

            // Builds the fetch request, keyed by the request observer's simple class name and
            // carrying the material to fetch.
            NotificationModel notificationModel = AppUtility.getNotificationModel(this,
                    GetQuizeDataRequestObserver.class.getSimpleName(),
                    materialModel, null,
                    false);

            GetQuizeDataRequestObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    @Override
    protected void onResume() {
        // Records this screen as current, then compares it with the name saved in onPause. A match
        // means this same screen was the last one paused, and MixPanel is told the app came back
        // to the foreground.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(this.getClass().getSimpleName());
        String pausedActivityName = SharedPreferenceManager.getSharedInstance().getPausedActivityName();

        if(pausedActivityName != null && pausedActivityName.equals(this.getClass().getSimpleName())) {
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
            mixPanelManager.appComesInForeGround();
        }

        // Hands this activity to ErrorManager as its current context while it is in front.
        ErrorManager.getSharedInstance().updateContext(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Saves this screen's name so that onResume can compare against it when the app returns.
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(this.getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    private void addObservers(){
        GetQuizeDataResponseObserver.getSharedInstance().addObserver(this);
    }

    /**
     * Called only from loadWebView, after a model with questions has been stored in the intent,
     * because the bridge getters read their data from that intent extra.
     */
    private void setWebView(){
        WebView webView = (WebView)findViewById(R.id.quiz_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        // Clearing history, form data and cache makes each load start from the packaged assets
        // rather than from a cached copy.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        final Activity activity = this;

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Activities measure progress from 0 to 10000, and WebViews from 0 to 100.
                activity.setProgress(progress * 100);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // A load failure is only reported in a short toast, and the activity stays open.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }


            // Clears the cache again after every finished page load and hides the progress wheel.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.clearCache(true);
                toggleProgressBar(false);
            }
        });

        // Exposes the bridge to the page as the global JavaScript object WebAppFunctions. Only
        // methods marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new WebAppFunctions(), "WebAppFunctions");
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_wheel);
        progressBar.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        // Picks the route inside the single-page app. An isQuiz extra of true opens the quiz view,
        // while false or a missing key opens the flash-card view.
        boolean isQuiz = extras.getBoolean("isQuiz");

        if(isQuiz)
        webView.loadUrl("file:///android_asset/material/index.html#/quiz");
        else
        webView.loadUrl("file:///android_asset/material/index.html#/flash-card");

    }

    @Override
    public void update(Observable observable, Object data) {
        // Only responses from the quiz-data observer are handled. In that case, data is the
        // NotificationModel it published, or null.
        if(observable instanceof GetQuizeDataResponseObserver)
        {
            loadWebView(data);
        }
    }

    /**
     * Three outcomes end the activity with a message: null data, which is reported as not
     * downloaded; a null responseObj; or a model with no questions. Only a model with at least one
     * question is stored and rendered. Every message takes its quiz or flash-card wording from the
     * isQuiz extra.
     */
    private void loadWebView(Object data){
        if(data == null){
            Bundle extras = getIntent().getExtras();
            if(extras.getBoolean("isQuiz")){
                Toast.makeText(this, "This quiz has not been downloaded.  Please try with a better data connection",Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(this, "This Flash card has not been downloaded.  Please try with a better data connection",Toast.LENGTH_LONG).show();
            }
            finish();
        }
        else {
            NotificationModel notificationModel = (NotificationModel)data;
            MaterialModel materialModel = (MaterialModel)notificationModel.responseObj;
            if(materialModel == null){
                Bundle extras = getIntent().getExtras();
                if(extras.getBoolean("isQuiz")){
                    showErrorToast("Unable to load Quiz.");
                }else {
                    showErrorToast("Unable to load Flash Card.");
                }
                finish();
            }
            else if(materialModel.questionModelArrayList == null || materialModel.questionModelArrayList.size() <= 0){
                Bundle extras = getIntent().getExtras();
                if(extras.getBoolean("isQuiz")){
                    showErrorToast("No question exist corresponding to this quiz");
                }else {
                    showErrorToast("No card exist corresponding to this Flash Card");
                }
                finish();
            }
            else {
                // This must happen before setWebView, so that the page's first getQuizData or
                // getFlashCardData call returns the fetched jsonString.
                setMaterialModelInIntent(materialModel);
                setWebView();
            }
        }
    }

    private void toggleProgressBar(boolean isProgressBarVisisble){
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_wheel);
        if(isProgressBarVisisble){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showErrorToast(String messageString){
        Toast.makeText(this, messageString, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes under the same key that getMaterialModelFromIntent reads. A null model leaves the
     * existing extra untouched.
     */
    private void setMaterialModelInIntent(MaterialModel materialModel){
        Intent intent = getIntent();
        if(intent != null && materialModel != null) {
            intent.putExtra(MaterialModel.class.getSimpleName(), materialModel);
        }
    }


    /**
     * Looks the model up under MaterialModel's simple class name. Returns null when there is no
     * intent or no such extra.
     */
    private MaterialModel getMaterialModelFromIntent(){
        Intent intent = getIntent();
        if(intent == null)
            return null;
        return intent.getParcelableExtra(MaterialModel.class.getSimpleName());
    }


    @Override
    protected void onDestroy() {
        deleteObserver();
        super.onDestroy();
    }

    /**
     * java.util.Observable keeps a reference to each registered observer. Without this call, the
     * shared response observer would keep this destroyed activity and keep calling its update.
     */
    private void deleteObserver(){
        GetQuizeDataResponseObserver.getSharedInstance().deleteObserver(this);
    }

    private class WebAppFunctions {

        public WebAppFunctions(){

        }

        @JavascriptInterface
        public String getQuizData(){
            String quizDataToReturn = "";

            MaterialModel materialModel = getMaterialModelFromIntent();
            if(materialModel != null){
                if(materialModel.jsonString != null && ! materialModel.jsonString.isEmpty()){
                    quizDataToReturn = materialModel.jsonString;
                }
            }

            return quizDataToReturn;
        }

        @JavascriptInterface
        public String getFlashCardData(){
            String flashCardDataToReturn = "";

            MaterialModel materialModel = getMaterialModelFromIntent();
            if(materialModel != null){
                if(materialModel.jsonString != null && ! materialModel.jsonString.isEmpty()){
                    flashCardDataToReturn = materialModel.jsonString;
                }
            }

            return flashCardDataToReturn;
        }

        @JavascriptInterface
        public long getUserID(){

            long userIdToReturn = -1;

            UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
            if(userModel == null)
                return userIdToReturn;

            userIdToReturn = userModel.userId;
            return userIdToReturn;
        }

        @JavascriptInterface
        public String getUserEmail(){
            String emailToReturn = "";

            UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
            if(userModel == null)
                return emailToReturn;

            emailToReturn = userModel.userEmail;
            return emailToReturn;
        }

        @JavascriptInterface
        public String getUserSession(){
            return SharedPreferenceManager.getSharedInstance().getSessionToken();
        }

        @JavascriptInterface
        public void bringBackToNative(int button_flag){
            mWebAppHomeButtonClicked = button_flag;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void submitQuizResponse(String quizResponseString){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

            MaterialModel materialModel = getMaterialModelFromIntent();
            if(materialModel != null)
            {
                materialModel.jsonString = quizResponseString;
            }
            raiseNotificationToSubmitQuiz(materialModel);
        }

        private void  raiseNotificationToSubmitQuiz(MaterialModel materialModel){
            // Builds the submit request, keyed by the submit observer's simple class name.
            NotificationModel notificationModel = AppUtility.getNotificationModel(QuizActivity.this, SubmitQuizRequestObserver.class.getSimpleName(), materialModel, null);
            SubmitQuizRequestObserver.getSharedInstance().raiseNotification(notificationModel);
        }

        @JavascriptInterface
        public void trackMixPanelEvent(String eventType){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @JavascriptInterface
        public void trackMixPanelEvent(String eventType,String eventData){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

            if(eventData == null || eventData.isEmpty()) {
                MaterialModel materialModel = getMaterialModelFromIntent();
                if (materialModel != null){
                    switch (eventType){
                        case "startQuiz":
                            MixPanelManager.getInstance().startQuiz(materialModel);
                            break;
                        case "takeQuiz":
                            MixPanelManager.getInstance().quizTaken(materialModel);
                            break;
                        case "startFlashCard":
                            MixPanelManager.getInstance().startFlashCard(materialModel);
                            break;
                        case "Leader Screen Selected":
                            MixPanelManager.getInstance().leaderboardScreenSelected(materialModel);
                            break;
                        case "Quiz Completed":
                            MixPanelManager.getInstance().quizCompleted(materialModel);
                            break;
                        case "Quiz Skipped":
                            MixPanelManager.getInstance().quizSkipped(materialModel);
                            break;
                        case "Quiz Quit":
                            MixPanelManager.getInstance().quizQuit(materialModel);
                            break;
                        case "Quiz Timed out":
                            MixPanelManager.getInstance().quizTimeOut(materialModel);
                            break;
                        default:
                            Log.d("deafult","No event match fount");
                            break;
                    }
                }
            }
            else{
                try{
                    JSONObject jsonObject = Utility.getJSONObjectFromString(eventData);
                    MixPanelManager.getInstance().shootEvent(eventType, jsonObject);
                }catch(Exception e){
                    Log.d("Exception", String.valueOf(e));
                }
            }
        }
        @JavascriptInterface
        public void loadPdf(String url){
            final String pdfUrl =url;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pdfUrl != null && !pdfUrl.isEmpty() && pdfUrl.trim().length() > 0) {
                        MaterialModel model = new MaterialModel();
                        MediaModel materialMediaModel = new MediaModel();
                        materialMediaModel.mediaUrl = pdfUrl;
                        model.materialMediaModel = materialMediaModel;
                        AppUtility.openActivity(QuizActivity.this, MainPdfViewActivity.class,
                                model, MaterialModel.class.getSimpleName());
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(mWebAppHomeButtonClicked == 0) {
            MaterialModel materialModel = getMaterialModelFromIntent();
            if (materialModel != null) {
                    MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
                    mixPanelManager.materialAccessedStopped(materialModel);
            }
        }

        mWebAppHomeButtonClicked = 0;
    }
}
