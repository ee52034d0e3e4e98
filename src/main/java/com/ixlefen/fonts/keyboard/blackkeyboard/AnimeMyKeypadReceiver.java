/*
 * Handles a broadcast by launching AnimeStartBootKeypadActivity with a "boot" extra of true, then
 * configuring the shared Universal Image Loader instance.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AnimeMyKeypadReceiver extends BroadcastReceiver {

    Context context;

    public static void initImageLoader(Context context) 
    {
        // Disk cache files are named by an MD5 of the URI, only one size per image is kept in
        // memory, and LIFO order serves the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)

        .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        Intent bootIntent = new Intent(context, AnimeStartBootKeypadActivity.class);

        // NEW_TASK is required when starting an activity from a receiver's non-activity context.
        bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bootIntent.putExtra("boot",true);
        this.context.startActivity(bootIntent);

        initImageLoader(context);
    }
}
