/*
 * Glide module that decodes images as ARGB_8888. It places Glide's disk cache in an img_cache
 * folder under the external cache directory when external storage is mounted, otherwise under the
 * internal one.
 */
package com.talratra.sdk.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        final File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                File file = new File(cacheDir, "img_cache");
                file.mkdirs();
                // The size cap is 1024 * 1024 * 200 = 209,715,200 bytes (200 MiB); mkdirs above
                // does nothing when the folder already exists.
                return DiskLruCacheWrapper.get(file, 1024 * 1024 * 200);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide) {


    }

}
