/*
 * Loads the picture from the path extra, cuts a centred region of the requested aspect ratio,
 * optionally shrinks it, and shows it with a save button. croppedBitmap carries the result from
 * onCreate to saveCroppedImage, which overwrites the source file with a JPEG. A picture that
 * cannot be decoded closes the screen without setting a result.
 */
package com.drabevel.bestudious.modules.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.utility.AppUtility;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at "image-path" to the largest centred area of aspect "aspectX":"aspectY",
 * scaled down to at most MAX_SIZE pixels wide when "scale" is set, and shows it. Save writes it
 * back to "image-path" and returns that path.
 */
public class CropImage extends AppCompatActivity {

    private static final int MAX_SIZE = 400;
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        Bitmap bitmap = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
        if (bitmap == null) {
            AppUtility.showToast(this, "Unable to load the picture");
            finish();
            return;
        }
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        // The crop width is the smaller of the image width and the width that fits the full height
        // at the ratio. For a 1000x600 picture at 1:1, min(1000, 600) = 600, so height is 600 and
        // the offsets are (200, 0). Integer division truncates, so some ratios lose a pixel.
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspectX / aspectY);
        int height = width * aspectY / aspectX;
        croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        // This step only shrinks. A 600-wide crop at 4:3 becomes 400x300, while a 300-wide crop is
        // left as is.
        if (intent.getBooleanExtra("scale", false) && width > MAX_SIZE) {
            croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, MAX_SIZE, MAX_SIZE * aspectY / aspectX, true);
        }
        ((ImageView) findViewById(R.id.crop_image_view)).setImageBitmap(croppedBitmap);
        findViewById(R.id.crop_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCroppedImage();
            }
        });
    }

    private void saveCroppedImage() {
        String path = getIntent().getStringExtra("image-path");
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            // Quality is 90, and the source path is overwritten, so the original picture is
            // replaced.
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
        } catch (IOException e) {
            // The screen stays open with no result set, so saving can be tried again.
            AppUtility.showToast(this, "Unable to save the picture");
            return;
        }
        // The caller gets back the same path it sent, which now holds the cropped image.
        setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        finish();
    }
}
