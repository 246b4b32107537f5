/*
 * Lets the user edit their college, level, subjects and picture, then submits the changes. On
 * create it registers on three shared response observers, requests levels, and fills the name,
 * college and picture from the launch intent's UserModel. A levels response fills the spinner and
 * preselects the saved level. Each selection requests that level's subjects for the course list
 * and stores the level in the intent. A picture comes from the camera or gallery through mFileTemp
 * and a crop screen. The save item sends a UserModel through the edit-profile request observer,
 * and its response removes temp files and closes the screen on success.
 */
package com.drabevel.bestudious.modules.profile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.ErrorManager;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.CollegeModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.LevelsListModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.SubjectsListModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.login.CoursesListAdapter;
import com.drabevel.bestudious.observers.request.EditProfileRequestObserver;
import com.drabevel.bestudious.observers.request.GetAllSubjectsRequestObserver;
import com.drabevel.bestudious.observers.request.GetLevelsRequestObserver;
import com.drabevel.bestudious.observers.response.EditProfileResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllSubjectsResponseObserver;
import com.drabevel.bestudious.observers.response.GetLevelsResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.drabevel.bestudious.utility.InternalStorageContentProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class EditProfileActivity extends AppCompatActivity implements Observer {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the camera, gallery and crop results apart.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;


    /**
     * Scratch file shared by the camera capture and the gallery copy. It is null until
     * initializeStorage runs in onCreate, and onEditProfileResponse deletes it.
     */
    private File mFileTemp;
    /**
     * These five fields are filled by the generated binder during ButterKnife.bind, which fails if
     * any of these ids is missing from the layout.
     */
    @Bind(R.id.select_interest_listview)
    ListView coursesListView;
    @Bind(R.id.spinner)
    Spinner levelSpinner;
    @Bind(R.id.edit_profile_name)
    TextView userNameTextView;
    @Bind(R.id.college_edittext)
    EditText collegeEditText;
    @Bind(R.id.profile_pic_image_view)
    SimpleDraweeView profileImageView;

    /**
     * Path of the picture to upload. It starts empty, becomes the decoded copy after a capture or
     * pick, then becomes the cropped path. makeCallToEditProfile attaches a MediaModel only when
     * it is non-empty.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Binding must happen before onActivityLaunched, which uses levelSpinner and the text
        // views.
        ButterKnife.bind(this);

        onActivityLaunched();
        // Runs after onActivityLaunched; nothing there needs mFileTemp, which is only used once
        // the user picks a picture.
        initializeStorage();
    }

    @Override
    protected void onResume() {
        // Records this screen as current. If the last paused screen was this same one, the resume
        // counts as the app returning to the foreground and is reported through MixPanelManager.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(this.getClass().getSimpleName());
        String pausedActivity = SharedPreferenceManager.getSharedInstance().getPausedActivityName();
        if (null != pausedActivity && pausedActivity.equals(this.getClass().getSimpleName())) {
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
            mixPanelManager.appComesInForeGround();
        }
        // Points the shared ErrorManager at this activity while it is in front.
        ErrorManager.getSharedInstance().updateContext(this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stores this screen as paused before sending the background event; onResume compares
        // against this name to detect a return.
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(this.getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    private void initializeStorage() {
        String state = Environment.getExternalStorageState();

        // Uses the external storage root when media is mounted, otherwise the app's private files
        // directory. takePicture checks the same state when choosing the capture URI.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory()
                    , "CroppedImage.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "CroppedImage.jpg");
        }
    }

    private void onActivityLaunched() {
        initializeToolBar();
        // Observers are added before the levels request is raised, so the activity is already
        // registered when the response is delivered.
        addObservers();
        raiseNotificationToGetLevels();
        setDataOnView();
    }

    private void raiseNotificationToGetLevels() {
        NotificationModel notificationModel = AppUtility.getNotificationModel(this,
                GetLevelsRequestObserver.class.getSimpleName(), null, null);
        GetLevelsRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    private void setDataOnView() {
        UserModel userModel = getUserModelFromIntent();
        if (null != userModel) {
            setImage(userModel);
            setUserDetails(userModel);
        }
    }

    private UserModel getUserModelFromIntent() {
        Intent intent = getIntent();
        // The extra is keyed by UserModel's simple class name. It is null when the launcher put
        // none, and setDataOnView then leaves the views unfilled.
        return intent.getParcelableExtra(UserModel.class.getSimpleName());
    }

    private void setUserDetails(UserModel userModel) {
        // For example, firstName "ann" and lastName "lee" become "ann lee" before
        // capitalizeFirstLetter runs.
        userNameTextView.setText(AppUtility.capitalizeFirstLetter(userModel.firstName + " " + userModel.lastName));
        // The college comes from preferences, not from the intent's UserModel.
        CollegeModel collegeModel = SharedPreferenceManager.getSharedInstance().getCollegeModelFromPreferences();
        if (null != collegeModel) {
            collegeEditText.setText(collegeModel.collegeName);
        }
    }

    private void setImage(UserModel userModel) {
        if (null != userModel.pictureMediaModel) {
            // Hands the remote URL to the SimpleDraweeView. A cropped local picture later replaces
            // it through setImageDrawable.
            Uri imageUri = Uri.parse(userModel.pictureMediaModel.mediaUrl);
            profileImageView.setImageURI(imageUri);
        }
    }

    private void addObservers() {
        EditProfileResponseObserver.getSharedInstance().addObserver(this);
        GetLevelsResponseObserver.getSharedInstance().addObserver(this);
        GetAllSubjectsResponseObserver.getSharedInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the three shared observers so they stop holding and notifying this
        // destroyed activity.
        deleteObservers();
    }

    private void deleteObservers() {
        EditProfileResponseObserver.getSharedInstance().deleteObserver(this);
        GetLevelsResponseObserver.getSharedInstance().deleteObserver(this);
        GetAllSubjectsResponseObserver.getSharedInstance().deleteObserver(this);
    }

    private void initializeToolBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @OnClick(R.id.profile_pic_image_view)
    public void onImgaePickerClicked(View view) {
        showImageChooseAlert();
    }

    private void showImageChooseAlert() {
        // onClick compares label text, so these strings and the ones checked below must stay
        // identical.
        final CharSequence[] items = {"Take Photo", "Choose from Library"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    takePicture();
                } else if (items[item].equals("Choose from Library")) {
                    openGallery();
                }
            }
        });
        builder.show();
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            // When external storage is mounted, the camera writes straight into mFileTemp;
            // otherwise the output URI is InternalStorageContentProvider.CONTENT_URI.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The chosen image comes back as a content URI in data.getData(), which is handled under
        // REQUEST_CODE_GALLERY.
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the call to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // The picked content is copied into mFileTemp, so the gallery and camera
                        // branches continue from the same file.
                        InputStream inputStream = getContentResolver()
                                .openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        imagePath = mFileTemp.getPath();
                        // decodeFile is given 800 by 800, and the path it returns replaces the raw
                        // path. That path is what startCropImage sends to CropImage.
                        imagePath = AppUtility.decodeFile(imagePath, 800, 800);
                        startCropImage();

                    } catch (Exception e) {
                        // Any failure while opening, copying or decoding is logged and cropping is
                        // skipped.
                        Log.e("TAG", "Error while creating temp file", e);
                    }

                    break;

                case REQUEST_CODE_TAKE_PICTURE:
                    imagePath = mFileTemp.getPath();
                    imagePath = AppUtility.decodeFile(imagePath, 800, 800);
                    startCropImage();

                    break;

                case REQUEST_CODE_CROP_IMAGE:

                    // CropImage returns its output under the same "image-path" key used in
                    // startCropImage. With no path, the method returns before calling super.
                    String path = data.getStringExtra("image-path");
                    if (path != null) {
                        onImageSelected(path);
                    } else {
                        return;
                    }

                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onImageSelected(String path) {

        setImageOnImageView(R.id.profile_pic_image_view, path);
        imagePath = path;
    }

    private void setImageOnImageView(int imageViewId, String imagePath) {

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        RoundedBitmapDrawable img = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // Half the larger side as radius turns a square bitmap into a circle; for example, a 600
        // by 600 bitmap gets radius 300.
        img.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
        img.setAntiAlias(true);
        SimpleDraweeView simpleDraweeView = getSimpleDraweeView(imageViewId);
        simpleDraweeView.setImageDrawable(img);
        // The camera placeholder view is made visible once a picture has been set.
        getImageView(R.id.camera_placeholder_imageview).setVisibility(View.VISIBLE);
    }

    private ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    private SimpleDraweeView getSimpleDraweeView(int id) {
        return (SimpleDraweeView) findViewById(id);
    }

    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", imagePath);
        // aspectX and aspectY of 1 ask for a square crop, which matches the circular rounding in
        // setImageOnImageView.
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
        // caller must close both.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnValue = true;

        // The save item submits the profile, and the up arrow behaves like back.
        if (id == R.id.save_profile) {
            makeCallToEditProfile();
        } else if (id == android.R.id.home) {
            onBackPressed();
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    private ArrayList<SubjectModel> getSubjectModelArrayListFromAdapter() {
        // The adapter is only set once a subjects response arrives; until then it is null and so
        // is the returned list.
        CoursesListAdapter subjectsListAdapter = (CoursesListAdapter) coursesListView.getAdapter();

        return null != subjectsListAdapter ? subjectsListAdapter.getSelectedSubjectModels() : null;
    }

    private void makeCallToEditProfile() {
        UserModel userModel = new UserModel();
        // Only the user id is taken from the stored user; the remaining fields of the outgoing
        // model are set below.
        userModel.userId = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences().userId;

        // The level is read from the intent extra written by the spinner listener. When no level
        // was selected, the model carries none.
        LevelModel levelModel = getLevelModelFromIntent();
        if(null != levelModel){
            userModel.userLevelModel = levelModel;
        }

        userModel.subjectModelArrayList = getSubjectModelArrayListFromAdapter();
        // A null list, meaning no subjects were loaded, passes this check and the request is sent
        // without subjects. Only an empty selection blocks the save.
        if (null != userModel.subjectModelArrayList && userModel.subjectModelArrayList.size() <= 0) {
            AppUtility.showToast(this, "Please select atleast one subject.");
        } else {
            AppUtility.hideSoftKeyBoard(this);

            userModel.collegeModel = new CollegeModel();
            userModel.collegeModel.collegeName = collegeEditText.getText().toString();
            // The college is saved locally before the request is sent, regardless of the response.
            SharedPreferenceManager.getSharedInstance().saveCollegeModelInPreferences(userModel.collegeModel);

            // Present only after a pick and crop, so the value is a local file path rather than a
            // remote URL.
            if (null != imagePath && !imagePath.equals("")) {
                userModel.pictureMediaModel = new MediaModel();
                userModel.pictureMediaModel.mediaUrl = imagePath;
            }

            NotificationModel notificationModel = AppUtility.getNotificationModel(this,
                    EditProfileRequestObserver.class.getSimpleName(), userModel, null);
            EditProfileRequestObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // One update method serves all three shared observers and dispatches on which one
        // notified.
        if (observable instanceof EditProfileResponseObserver) {
            onEditProfileResponse(data);
        } else if (observable instanceof GetLevelsResponseObserver) {
            onGetLevelsResponse(data);
        } else if (observable instanceof GetAllSubjectsResponseObserver) {
            onGetAllSubjectsResponse(data);
        }
    }

    private void onGetAllSubjectsResponse(Object data) {
        NotificationModel notificationModel = (NotificationModel) data;
        final SubjectsListModel subjectsListModel = (SubjectsListModel) notificationModel.responseObj;
        if (null != subjectsListModel) {
            // Saved subject ids form a comma-separated string. For example, "3,7" marks the
            // subjects whose subjectID prints as "3" or "7".
            String subjectIds = SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences();
            if(!TextUtils.isEmpty(subjectIds)){
                String[] selectedIds = subjectIds.split(",");
                final SubjectsListModel selectedSubjectListModel = getSelectedSubjectModels(subjectsListModel,selectedIds);
                setSubjectsOnView(selectedSubjectListModel);
            } else {
                setSubjectsOnView(subjectsListModel);
            }
        }
    }

    /**
     * Returns every subject in its original order and sets isSelected on those whose id appears in
     * selectedIds. The input's SubjectModel objects are changed in place and reused.
     */
    private SubjectsListModel getSelectedSubjectModels(SubjectsListModel subjectsListModel, String[] selectedIds) {
        SubjectsListModel filteredModels = new SubjectsListModel();
        filteredModels.subjectModelArrayList = new ArrayList<>();

        for (int index = 0; index < subjectsListModel.subjectModelArrayList.size(); index++){
            SubjectModel subjectModel = subjectsListModel.subjectModelArrayList.get(index);
            for(String selectedId : selectedIds){
                // Matching is by string, ignoring case. A subject with no match keeps whatever
                // isSelected value it already had.
                if(String.valueOf(subjectModel.subjectID).equalsIgnoreCase(selectedId)){
                    subjectModel.isSelected = true;
                }
            }

            filteredModels.subjectModelArrayList.add(subjectModel);
        }

        return  filteredModels;
    }

    private void setSubjectsOnView(SubjectsListModel subjectsListModel) {
        CoursesListAdapter coursesListAdapter = new CoursesListAdapter(this, subjectsListModel.subjectModelArrayList);
        coursesListView.setAdapter(coursesListAdapter);
    }

    /**
     * Unlike onGetAllSubjectsResponse, this checks data for null before casting it.
     */
    private void onGetLevelsResponse(Object data) {
        if (null != data) {
            NotificationModel notificationModel = (NotificationModel) data;
            LevelsListModel levelsListModel = (LevelsListModel) notificationModel.responseObj;
            if (null != levelsListModel) {
                setDataOnSpinner(levelsListModel);
            }
        }
    }

    private void setDataOnSpinner(final LevelsListModel levelsListModel) {
        final ArrayList<String> levelNames = new ArrayList<String>();
        // levelNames follows levelModelArrayList index for index, so a spinner position maps
        // straight back to a LevelModel in onItemSelected.
        for (int index = 0; index < levelsListModel.levelModelArrayList.size(); index++) {
            LevelModel levelModel = levelsListModel.levelModelArrayList.get(index);
            levelNames.add(levelModel.levelName);
        }

        levelSpinner.setAdapter(new SpinnerAdapter(this, R.layout.custom_spinner_layout, levelNames.toArray(new String[levelNames.size()])));
        // The posted selection runs after this method returns, so the listener below is attached
        // by then. The preselected level therefore also triggers a subjects request.
        levelSpinner.post(new Runnable() {
            @Override
            public void run() {
                int position = getSelectedLevelPosition(levelNames);
                levelSpinner.setSelection(position, true);
            }
        });

        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                LevelModel levelModel = levelsListModel.levelModelArrayList.get(position);
                raiseNotificationToGetSubjects(levelModel);
                // Keeping the choice in the activity's intent is how makeCallToEditProfile later
                // learns the current level.
                saveLevelModelInIntent(levelModel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Matches by name against the stored user level. Returns 0, the first level, when no level is
     * stored or no name matches.
     */
    private int getSelectedLevelPosition(ArrayList<String> list) {
        LevelModel levelModel = SharedPreferenceManager.getSharedInstance().getUserLevelModelFromPreferences();
        if(null != levelModel){
            for(int i=0; i< list.size(); i++){
                if(list.get(i).equals(levelModel.levelName)){
                    return i;
                }
            }
        }

        return 0;
    }

    private void saveLevelModelInIntent(LevelModel levelModel) {
        Intent intent = getIntent();
        // Writes into the same Intent object that getIntent returns later, so
        // getLevelModelFromIntent reads back the latest selection.
        intent.putExtra(LevelModel.class.getSimpleName(),levelModel);
    }

    private LevelModel getLevelModelFromIntent(){
        Intent intent = getIntent();
        return intent.getParcelableExtra(LevelModel.class.getSimpleName());
    }

    private void raiseNotificationToGetSubjects(LevelModel levelModel) {
        NotificationModel notificationModel = AppUtility.getNotificationModel(this,
                GetAllSubjectsRequestObserver.class.getSimpleName(), levelModel, null);
        GetAllSubjectsRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    private void onEditProfileResponse(Object data) {
        // The "The DrabeVel" folder and mFileTemp are deleted whether or not the save succeeded.
        String externalStoragePath = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(externalStoragePath + "/The DrabeVel");
        AppUtility.deleteDirectory(mFolder);
        mFileTemp.delete();

        UserModel userModel = (UserModel) AppUtility.getNativeModelFromNotificationData(data, false);
        if (null != userModel) {
            // A success value of 1 shows the message and closes the screen. Any other value shows
            // the error message and keeps the screen open.
            if (userModel.success == 1) {
                MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
                mixPanelManager.profileUpdates(userModel);

                AppUtility.showToast(this, userModel.message);
                finish();
            } else {
                AppUtility.showToast(this, userModel.errorMessage);
            }
        }
    }

    public class SpinnerAdapter extends ArrayAdapter<String> {
        /**
         * Holds the same array passed to the ArrayAdapter so getCustomView can read the row text
         * by position.
         */
        String[] names;

        public SpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            names = objects;

        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The closed spinner and its dropdown rows share the same custom row layout.
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View rowView = getLayoutInflater().inflate(R.layout.custom_spinner_layout, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.address_spinner_textview);
            textView.setText(names[position]);

            return rowView;
        }
    }

}
