/*
 * Drives the edit-profile screen opened from the profile page in the drawer. The screen must
 * preselect the saved level, tick the saved subjects, and reload the subjects when another level
 * is picked. A picture from the gallery or the camera goes through CropImage. Saving updates
 * preferences, uploads the picture and refreshes the home screen, and saving with no subject
 * ticked is refused with a toast. The helpers open the screen, pick a picture source from its
 * dialog, run the crop screen and hand back its result, and wait for the subject list that the
 * server fills.
 */
package com.drabevel.bestudious.modules.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.utility.InternalStorageContentProvider;
import com.drabevel.bestudious.utility.TagGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show every subject row
public class EditProfileTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void editProfileSavesLevelSubjectsCollegeAndCroppedGalleryPicture() throws Exception {
        // Level 1 with subject ids 1 and 3, which the screen shows as High School with Biology and
        // Mathematics ticked out of three subjects.
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1,3"), "secret1");
        final EditProfileActivity edit = openEditProfile(main, 3);
        assertEquals("High School", ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItem());
        assertTicked(edit, "Biology", true);
        assertTicked(edit, "Chemistry", false);
        assertTicked(edit, "Mathematics", true);
        // A user's pick; the one-argument form would also call the listener itself under Robolectric.
        ((Spinner) edit.findViewById(R.id.spinner)).setSelection(1, false);
        // Picking Undergraduate reloads the list, which then holds two subjects.
        waitForSubjects(edit, 2);
        assertTicked(edit, "Physics", false);
        tap(edit, "Physics");

        File picked = new File(edit.getCacheDir(), "picked.jpg");
        // A 1200 by 900 picture is larger than the crop, so the 400 square asserted below comes
        // from scaling down.
        writeImage(new FileOutputStream(picked), 1200, 900);
        Intent gallery = choosePicture(edit, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // receiveResult hands the gallery answer to the screen, which then starts CropImage for
        // crop to pick up.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        long upload = new File(crop(edit, 400)).length();
        RoundedBitmapDrawable round = (RoundedBitmapDrawable) ((ImageView) edit.findViewById(R.id.profile_pic_image_view)).getDrawable();
        // 200 is half of the 400 side, so the picture is drawn as a circle.
        assertEquals(200f, round.getCornerRadius(), 0f);

        AppRun.type(edit, R.id.college_edittext, "City College");
        shadowOf(edit).clickMenuItem(R.id.save_profile);
        // The save is answered by the server, so the test polls until the screen finishes.
        AppRun.until("the saved profile", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("Profile updated successfully.", AppRun.lastToast());
        UserModel saved = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        assertEquals(2, saved.userLevelModel.levelID);
        // Physics is the only ticked subject, and it is saved as id "4".
        assertEquals("4", SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences());
        assertTrue(saved.pictureMediaModel.mediaUrl.startsWith(AppConstants.BASE_URL + "media/upload-"));
        // The uploaded file, read back from its URL, has the same byte count as the cropped file.
        assertEquals(upload, download(saved.pictureMediaModel.mediaUrl));
        // The home screen still open underneath shows the new level, college, subject tag and
        // picture without being reopened.
        assertEquals("Undergraduate", ((TextView) main.findViewById(R.id.level_name)).getText().toString());
        assertEquals("City College", ((TextView) main.findViewById(R.id.college_name_textview)).getText().toString());
        assertEquals("Physics", ((TextView) ((TagGroup) main.findViewById(R.id.tag_group_large)).getChildAt(0)).getText().toString());
        assertTrue(String.valueOf(((SimpleDraweeView) main.findViewById(R.id.user_imageview)).getController())
                .contains(saved.pictureMediaModel.mediaUrl));
    }

    @Test
    public void savedLevelIsSelectedAndSavingWithNoSubjectTickedToasts() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 2, "4"), "secret1");
        EditProfileActivity edit = openEditProfile(main, 2);
        assertEquals("Undergraduate", ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItem());
        assertTicked(edit, "Physics", true);
        assertTicked(edit, "Economics", false);
        // Physics was the only ticked subject, so untapping it leaves nothing ticked.
        tap(edit, "Physics");
        shadowOf(edit).clickMenuItem(R.id.save_profile);
        assertEquals("Please select atleast one subject.", AppRun.lastToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void cameraWritesThroughTheProviderAndASmallPictureIsCroppedUnscaled() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "2"), "secret1");
        EditProfileActivity edit = openEditProfile(main, 3);
        Intent camera = choosePicture(edit, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent must point the camera at the provider's content URI rather than at a
        // file path.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
        // The camera writes through the descriptor the provider hands out.
        writeImage(new FileOutputStream(edit.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor()), 300, 500);
        // The result carries no data, so the screen must read the picture back through the
        // provider.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // A 300 by 500 picture crops to a 300 square, the shorter side kept and not scaled.
        crop(edit, 300);
    }

    /**
     * subjects is the row count the subject list must reach before the screen is returned.
     */
    private static EditProfileActivity openEditProfile(MainActivity main, int subjects) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profile_item, 0);
        // Idling lets the profile page that the drawer item opens settle before its menu item is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.menu_edit_profile);
        EditProfileActivity edit = AppRun.openNext(5000);
        waitForSubjects(edit, subjects);
        return edit;
    }

    private static Intent choosePicture(EditProfileActivity edit, int item) {
        edit.findViewById(R.id.profile_pic_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the dialog list is the camera and item 1 the gallery, as the two tests use
        // them.
        dialog.getListView().performItemClick(null, item, item);
        // Taking the next started intent removes it from the shadow's queue, so crop later sees
        // the CropImage start.
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    /** Opens the CropImage the screen started, saves its square and hands the result back. */
    private static String crop(EditProfileActivity edit, int size) throws Exception {
        // Must run after the screen has received the picture result, since that result is what
        // starts CropImage.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), started.intent.getComponent().getClassName());
        CropImage crop = AppRun.open(started.intent);
        crop.findViewById(R.id.crop_save_button).performClick();
        Intent result = shadowOf(crop).getResultIntent();
        String path = result.getStringExtra("image-path");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
        // Passing the crop screen's own result code and intent back lets the edit screen take the
        // cropped file as if CropImage had finished.
        shadowOf(edit).receiveResult(started.intent, shadowOf(crop).getResultCode(), result);
        return path;
    }

    private static void waitForSubjects(final EditProfileActivity edit, final int count) throws Exception {
        AppRun.until("the subjects", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) edit.findViewById(R.id.select_interest_listview);
                // Both the adapter count and the laid-out child count must match, since rows are
                // found by their text among the views actually shown.
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        });
    }

    private static void assertTicked(Activity activity, String subject, boolean ticked) {
        View row = (View) AppRun.withText(activity.getWindow().getDecorView(), subject).getParent();
        // The subject name is the assertion message, so a failure names the wrong row.
        assertEquals(subject, ticked, row.findViewById(R.id.tick_imageview).getVisibility() == View.VISIBLE);
    }

    private static void tap(Activity activity, String subject) {
        ((View) AppRun.withText(activity.getWindow().getDecorView(), subject).getParent()).performClick();
    }

    private static void writeImage(OutputStream out, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The stream is closed here, which also completes the write through the provider's
        // descriptor in the camera test.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static long download(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        long length = 0;
        while (in.read() != -1) {
            length++;
        }
        in.close();
        return length;
    }
}
