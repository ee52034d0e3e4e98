/*
 * Exercises the image crop screen with native graphics, so real bitmaps are decoded, cropped and
 * written to files. setUp points the static AnimeChooseKeypadImageActivity.tempPhotoFile at a file
 * in the app's files dir and sets the landscape colour flag before any activity is built. One test
 * writes a solid-colour JPEG there and saves a landscape crop. It then checks the output size, the
 * colour, the prefs and which files remain. The other writes bytes that are not an image and
 * expects an error toast and a closed screen.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.edmodo.cropper.CropImageView;
import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeImageCropActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The crop screen reads its source from this file through the static assigned in setUp.
     */
    private final File photo = new File(app.getFilesDir(), "temp_photo.jpeg");

    @Before
    public void setUp() {
        AnimeChooseKeypadImageActivity.tempPhotoFile = photo;
        // Set to true so the save test can show that saving a landscape photo clears it.
        KeyboardSettings.isLandscapeBgColorChanged = true;
    }

    /**
     * landscape goes in as the flg extra; true gives the 10:4 frame and the
     * keyboard_image_land.png output checked below.
     */
    private AnimeImageCropActivity open(boolean landscape) {
        return Robolectric.buildActivity(AnimeImageCropActivity.class,
                new Intent().putExtra("flg", landscape)).setup().get();
    }

    @Test
    public void savesTheLandscapeCropAtTheKeyboardSizeAndMarksThePhotoSet() throws Exception {
        AnimeChooseKeypadImageActivityTest.image(photo, 0x3366cc, "jpeg");
        AnimeImageCropActivity crop = open(true);
        // the crop frame has the landscape keyboard's 10:4 shape
        Bitmap framed = ((CropImageView) crop.findViewById(R.id.imageView1)).getCroppedImage();
        // The 0.02 slack covers integer rounding of the cropped bitmap's pixel size.
        assertEquals(10 / 4f, framed.getWidth() / (float) framed.getHeight(), 0.02);

        crop.findViewById(R.id.save_btn).performClick();
        // Saving ends with the activity finishing, so the test waits for isFinishing before it
        // reads the result code or the file.
        ImeHost.waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "keyboard_image_land.png").getPath());
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        // The saved width is the screen's height and its height is half the screen's width. For
        // example, a 320x470 display gives a 470x160 image.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, saved.getWidth());
        assertEquals(screenWidth / 2, saved.getHeight());
        // Samples a pixel away from the edge and compares it to the source colour within near's
        // tolerance, since JPEG encoding shifts colours slightly.
        assertTrue(AnimeChooseKeypadImageActivityTest.near(saved.getPixel(10, 10), 0x3366cc));
        SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
        assertTrue(prefs.getBoolean("isLandScapePhotoSet", false));
        assertFalse(prefs.getBoolean("islandscapebgcolorchange", true));
        assertFalse(KeyboardSettings.isLandscapeBgColorChanged);
        // Only the landscape file is written; the portrait keyboard_image.png must not appear, and
        // the temporary photo is removed.
        assertFalse(new File(app.getFilesDir(), "keyboard_image.png").exists());
        assertFalse(photo.exists());
    }

    @Test
    public void aPictureThatCannotBeDecodedGivesTheErrorToast() throws Exception {
        // as on a device, data that is no image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not a picture".getBytes());
        }
        AnimeImageCropActivity crop = open(false);
        // A failed decode must both show the toast and finish the screen during setup.
        assertEquals("Error crop image", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }
}
