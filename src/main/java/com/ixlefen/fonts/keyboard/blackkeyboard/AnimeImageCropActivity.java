/*
 * Lets the user crop a previously picked photo into a keyboard background and save it for portrait
 * or landscape use. onCreate finds the source file through shared static fields, decodes it into
 * the CropImageView and fixes the aspect ratio from the "flg" extra. The save button hands the
 * cropped bitmap to SaveImageTask, which scales it and writes a PNG off the UI thread.
 * onPostExecute then records the new background in KeyboardSettings and shared preferences,
 * restarts the daily notification alarm and closes the activity with RESULT_OK. prefsEditor is
 * created in onCreate and shared by the task and the alarm code, so both rely on onCreate having
 * run first.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.manager.AnimeStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import dialog.LoadingDialog;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AnimeImageCropActivity extends Activity implements View.OnClickListener {

    CropImageView cropView;
    /**
     * True for a portrait crop; onCreate overwrites it from the intent before any save, and
     * SaveImageTask reads it to pick the target size, file and preference keys.
     */
    boolean portrait = true;
    /**
     * Editor on the AllPreferenceKeys.PREF_KEY preferences, opened once in onCreate; values put by
     * SaveImageTask are applied together at the end of onPostExecute.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Static entry point used by SaveImageTask.onPostExecute to reach the private scheduler of the
     * outer activity.
     */
    static void rescheduleAlarm(AnimeImageCropActivity imageCropActivity) {
        imageCropActivity.scheduleDailyAlarm();
    }

    /**
     * Replaces any pending alarm for AnimeShowPhotoNotification with a new daily repeating one,
     * and stores the current time under "CurrentMiliSeconds".
     */
    private void scheduleDailyAlarm() {
        Intent intentAlarm = new Intent(getApplicationContext(), AnimeShowPhotoNotification.class);
        PendingIntent pIntent;
        try {
            // From API 23 the PendingIntent is made immutable; older releases, or a failure here,
            // fall back to FLAG_CANCEL_CURRENT, which drops an earlier PendingIntent with the same
            // request code 0 and intent.
            pIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                    PendingIntent.getService(getApplicationContext(), 0, intentAlarm, PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.getService(getApplicationContext(), 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            pIntent = PendingIntent.getService(getApplicationContext(), 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // get the AlarmManager
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancelling first means repeated saves leave one repeating alarm rather than several
        // stacked ones.
        alarm.cancel(pIntent);

        // schedule the task
        Calendar cal = Calendar.getInstance();
        // Only the date of now plus alarmDelayMillis survives, because hour, minute and second are
        // overwritten next and milliseconds are left as they were. For example, if the delay
        // crosses midnight, the first alarm falls on the next day at
        // alarmHour:alarmMinute:alarmSecond.
        cal.setTimeInMillis(System.currentTimeMillis() + KeyboardSettings.alarmDelayMillis);
        prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis()).apply();

        cal.set(Calendar.HOUR_OF_DAY, KeyboardSettings.alarmHour);
        cal.set(Calendar.MINUTE, KeyboardSettings.alarmMinute);
        cal.set(Calendar.SECOND, KeyboardSettings.alarmSecond);

        // RTC_WAKEUP follows wall-clock time and wakes the device, and INTERVAL_DAY repeats every
        // 24 hours. A first trigger time already in the past fires right away.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // The crop is taken here on the UI thread, so the background task only scales and
                // writes an already extracted bitmap.
                AsyncTask<Void, Void, Void> task = new SaveImageTask(cropView.getCroppedImage());


                // From Honeycomb on, execute() runs tasks serially, so the thread pool is
                // requested explicitly; before Honeycomb, execute() already used a pool.
                if (KeyboardSettings.isHoneycombOrLater) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_image_crop_green);

        FirebaseAnalytics.getInstance(AnimeImageCropActivity.this);

        // The editor must exist before any save, since scheduleDailyAlarm and SaveImageTask both
        // write through it.
        prefsEditor = AnimeImageCropActivity.this.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY,
                Context.MODE_PRIVATE).edit();

        // Metrics of the default display supply the fallback keyboard heights computed below.
        DisplayMetrics defaultDisplayMetrics;
        Display display = ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        defaultDisplayMetrics = new DisplayMetrics();
        display.getMetrics(defaultDisplayMetrics);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen size is cached in KeyboardSettings; SaveImageTask refreshes these same fields
        // before scaling.
        KeyboardSettings.screenWidth = metrics.widthPixels;
        KeyboardSettings.screenHeight = metrics.heightPixels;

        // Default heights are a third of the display height for portrait and half its width for
        // landscape. On a 1080x1920 display that gives 1920/3 = 640 px and 1080/2 = 540 px.
        int defaultPortraitHeight = defaultDisplayMetrics.heightPixels / 3;

        int defaultLandscapeHeight = defaultDisplayMetrics.widthPixels / 2;

        // -1 marks a height that is not set yet; a height already chosen is kept.
        if (KeyboardSettings.portraitKeyboardHeight == -1)
            KeyboardSettings.portraitKeyboardHeight = defaultPortraitHeight;
        if (KeyboardSettings.landscapeKeyboardHeight == -1)
            KeyboardSettings.landscapeKeyboardHeight = defaultLandscapeHeight;

        // Source lookup order is the existing AnimeStartHomeActivity.mFileTemp, then
        // AnimeChooseKeypadImageActivity.tempPhotoFile, then temp_photo.jpeg in the storage
        // directory. The result is stored back into the shared static field.
        if (AnimeStartHomeActivity.mFileTemp == null) {
            if (AnimeChooseKeypadImageActivity.tempPhotoFile != null)
                AnimeStartHomeActivity.mFileTemp = AnimeChooseKeypadImageActivity.tempPhotoFile;
            else
                AnimeStartHomeActivity.mFileTemp =
                        Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                                new File(KeyboardSettings.getStorageDir(getApplicationContext()), "temp_photo.jpeg")
                                : new File(KeyboardSettings.getStorageDir(getApplicationContext()), "temp_photo.jpeg");
        }

        // decodeFile returns null when the file is missing or cannot be decoded, which leads to
        // the error toast and finish() below.
        Bitmap bitmap = BitmapFactory.decodeFile(AnimeStartHomeActivity.mFileTemp.getAbsolutePath());
        findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnimeImageCropActivity.this.onBackPressed();
            }
        });

        // "flg" marks a landscape crop
        portrait = !getIntent().getExtras().getBoolean("flg");

        cropView = (CropImageView) findViewById(R.id.imageView1);


        // A fixed ratio keeps the crop frame the shape of the keyboard area: 10:4 for landscape
        // and 10:7 for portrait.
        cropView.setFixedAspectRatio(true);

        if (!portrait)
            cropView.setAspectRatio(10, 4);
        else
            cropView.setAspectRatio(10, 7);

        if (bitmap != null) {
            cropView.setImageBitmap(bitmap);
        } else {
            Toast.makeText(getApplicationContext(), "Error crop image", Toast.LENGTH_LONG).show();
            finish();
        }

        findViewById(R.id.save_btn).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Requests a garbage collection as the activity holding the decoded bitmaps goes away; the
        // runtime treats this only as a hint.
        System.gc();
        super.onDestroy();
    }

    /**
     * Scales and writes the cropped bitmap in doInBackground, then updates settings on the UI
     * thread, reschedules the alarm and finishes the activity. The dialog from onPreExecute blocks
     * input in the meantime.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {

        Bitmap croppedBitmap;
        LoadingDialog pd;

        public SaveImageTask(Bitmap croppedImage) {
            croppedBitmap = croppedImage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Metrics are read again so the target size matches the display at the moment of
            // saving.
            DisplayMetrics metrics = AnimeImageCropActivity.this.getResources().getDisplayMetrics();
            KeyboardSettings.screenWidth = metrics.widthPixels;
            KeyboardSettings.screenHeight = metrics.heightPixels;

            // Output names are fixed: keyboard_image.png for portrait and keyboard_image_land.png
            // for landscape, both in the storage directory.
            File portraitFile = new File(KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image.png");

            File landscapeFile = new File(KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image_land.png");

            // Write failures are swallowed, so onPostExecute runs the same way whether or not a
            // file was written.
            try {
                if (portrait) {
                    try {
                        // Scales to the full screen width by the portrait keyboard height; if
                        // scaling throws, the unscaled crop is written instead.
                        croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, KeyboardSettings.screenWidth, KeyboardSettings.portraitKeyboardHeight, false);
                    }
                    catch(Exception ignore){}

                    try (FileOutputStream out = new FileOutputStream(portraitFile)) {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } else {
                    try {
                        // Landscape output takes screenHeight, the other axis of the metrics read
                        // above, as its width, with the landscape keyboard height.
                        croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, KeyboardSettings.screenHeight, KeyboardSettings.landscapeKeyboardHeight, false);
                    }
                    catch(Exception ignore){}

                    try (FileOutputStream out = new FileOutputStream(landscapeFile)) {
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
                // Evicts Picasso's cached copy of the portrait image so later loads read the new
                // file.
                Picasso.with(getApplicationContext()).invalidate(portraitFile);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // The temporary source photo from the chooser is deleted once the save has finished.
            if (AnimeChooseKeypadImageActivity.tempPhotoFile != null
                    && AnimeChooseKeypadImageActivity.tempPhotoFile.exists())
                AnimeChooseKeypadImageActivity.tempPhotoFile.delete();

            if (portrait) {
                // A photo background replaces a background colour, so the photo flag is set and
                // the colour flag cleared, both in memory and in preferences.
                KeyboardSettings.portraitPhotoSet = true;
                prefsEditor.putBoolean("isPhotoSet", true);
                KeyboardSettings.isPortraitBgColorChanged = false;
                prefsEditor.putBoolean("ispotraitbgcolorchange", KeyboardSettings.isPortraitBgColorChanged);
            } else {
                KeyboardSettings.isLandscapePhotoSet = true;
                prefsEditor.putBoolean("isLandScapePhotoSet", true);
                KeyboardSettings.isLandscapeBgColorChanged = false;
                prefsEditor.putBoolean("islandscapebgcolorchange", KeyboardSettings.isLandscapeBgColorChanged);
            }

            // apply() writes to disk asynchronously and commit() writes synchronously.
            if (KeyboardSettings.isHoneycombOrLater)
                prefsEditor.apply();
            else
                prefsEditor.commit();


            // pd was created in onPreExecute, which runs before this method.
            pd.dismiss();

            // The alarm is restarted and RESULT_OK is set before onBackPressed finishes the
            // activity, so the caller receives the OK result.
            rescheduleAlarm(AnimeImageCropActivity.this);
            AnimeImageCropActivity.this.setResult(Activity.RESULT_OK);
            AnimeImageCropActivity.this.onBackPressed();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            // The dialog is not cancelable, so the user cannot leave while the file is being
            // written.
            pd = new LoadingDialog(AnimeImageCropActivity.this, "Saving...", AnimeImageCropActivity.this.getResources().getColor(R.color.top_bg));
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

    }

}
