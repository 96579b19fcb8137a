/*
 * Wraps Glide image loading behind one lazily created shared instance whose setters change the
 * placeholder and error drawables used by later calls. Network loaders pass the URL through
 * NetConfig.resolveUrl, then build a request that caches the source data on disk, with full=true
 * adding centerCrop. The imgType overloads map VERTICAL, HROIZONTAL or NORMAL to drawable ids
 * through getPlaceHolder and getErrorImg, then delegate to the explicit-drawable version. Other
 * methods load GIFs, rounded images, resources, local files, avatars and video files, and one
 * downloads a URL to a file reported through a listener.
 */
package com.talratra.sdk.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talratra.sdk.R;
import com.talratra.sdk.net.NetConfig;

import java.io.File;

/**
 * 加载图片Lib
 */
public class GlideUtil {
    /**
     * Image type codes accepted by the imgType overloads; any other value is treated like NORMAL.
     */
    public final static int NORMAL = 1;
    public final static int VERTICAL = 2;
    public final static int HROIZONTAL = 3;

    /**
     * Default drawable ids. Only placeHolderImg, placeHolderAvaImg, errorImg and errorAvatarImg
     * have setters, so the vertical and horizontal variants keep these defaults.
     */
    private int placeHolderImg = R.drawable.error_img;
    private int placeHolderVerImg = R.drawable.error_img;
    private int placeHolderHorImg = R.drawable.error_img;
    private int placeHolderBankImg = R.drawable.error_img;
    private int placeHolderAvaImg = R.drawable.def_avatar;
    private int placeHolderGroupImg = R.drawable.group_def;
    private int errorVerImg = R.drawable.error_img;
    private int errorHorImg = R.drawable.error_img;
    private int errorSquImg = R.drawable.error_img;
    private int errorImg = R.drawable.error_img;
    private int errorBankImg = R.drawable.error_img;
    private int errorAvatarImg = R.drawable.def_avatar;

    private static GlideUtil mGlideUtil;

    private GlideUtil() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so setter
     * changes are shared by all callers.
     */
    public static GlideUtil getInstance() {
        if (mGlideUtil == null) {
            mGlideUtil = new GlideUtil();
        }

        return mGlideUtil;
    }

    /**
     * 设置占位图
     *
     * @param img
     */
    public void setPlaceHolder(int img) {
        this.placeHolderImg = img;
    }
    /**
     * 设置头像占位图
     *
     * @param img
     */
    public void setPlaceHolderAvatar(int img) {
        // Read only by loadAvatar, as is errorAvatarImg.
        this.placeHolderAvaImg = img;
    }

    /**
     * 设置错误图片
     *
     * @param img
     */
    public void setError(int img) {
        // errorImg also feeds loadRound and loadFile, which read this field directly instead of
        // taking an error drawable argument.
        this.errorImg = img;
    }

    /**
     * 设置用户头像错误图片
     *
     * @param img
     */
    public void setErrorAvatar(int img) {
        this.errorAvatarImg = img;
    }

    /**
     * Maps an image type to a placeholder id: VERTICAL and HROIZONTAL pick their own fields, and
     * any other value (e.g. 7) returns placeHolderImg.
     */
    private int getPlaceHolder(int imgType) {
        int img;
        switch (imgType) {
            case VERTICAL:
                img = placeHolderVerImg;
                break;
            case HROIZONTAL:
                img = placeHolderHorImg;
                break;
            default:
                img = placeHolderImg;
                break;
        }

        return img;
    }

    /**
     * Same mapping as getPlaceHolder, but over the error drawables.
     */
    private int getErrorImg(int imgType) {
        int img;
        switch (imgType) {
            case VERTICAL:
                img = errorVerImg;
                break;
            case HROIZONTAL:
                img = errorHorImg;
                break;
            default:
                img = errorImg;
                break;
        }

        return img;
    }

    /**
     * 加载图片
     */
    public void load(Context context, String url, ImageView iv, boolean full) {
        // Looks up the NORMAL drawables on each call, so later setPlaceHolder or setError calls
        // take effect here.
        load(context, url, iv, full, getPlaceHolder(NORMAL), getErrorImg(NORMAL));
    }

    public void load(Context context, String url, ImageView iv, boolean full, int imgType) {
        load(context, url, iv, full, getPlaceHolder(imgType), getErrorImg(imgType));
    }

    /**
     * Explicit-drawable version used by the two overloads above: preImg shows while loading and
     * errorImg shows if the load fails.
     */
    public void load(Context context, String url, ImageView iv, boolean full, int preImg, int errorImg) {
        try {
            // A null or empty URL returns before any request, leaving whatever the ImageView
            // already shows.
            if (TextUtils.isEmpty(url))
                return;

            if (!url.startsWith("http"))
                url = "http://" + url;
            url = NetConfig.resolveUrl(url);

            if (full) {
                // asBitmap decodes a still image, and DiskCacheStrategy.SOURCE keeps the
                // downloaded original rather than resized results; full additionally center-crops
                // to fill the view.
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(preImg)
                        .error(errorImg)
                        .centerCrop()
                        .into(iv);
            } else {
                // With no transformation set, Glide picks its default fitting from the ImageView's
                // scaleType.
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(preImg)
                        .error(errorImg)
                        .into(iv);
            }
        }catch (Exception e){
            // Any exception while building the request is logged with the URL and not rethrown.
            Log.i("szggg",url+"ddd");
        }
    }

    /**
     * 加载图片&gif
     */
    public void loadGif(Context context, String url, ImageView iv, boolean full) {
        loadGif(context, url, iv, full, getPlaceHolder(NORMAL), getErrorImg(NORMAL));
    }

    public void loadGif(Context context, String url, ImageView iv, boolean full, int imgType) {
        loadGif(context, url, iv, full, getPlaceHolder(imgType), getErrorImg(imgType));
    }

    /**
     * Unlike load, the URL is resolved with no empty check and no http prefix.
     */
    public void loadGif(Context context, String url, ImageView iv, boolean full, int preImg, int errorImg) {
        url = NetConfig.resolveUrl(url);
        // Only a .gif or .GIF suffix selects the GIF decoder; a null URL or another spelling such
        // as .Gif takes the else branch.
        if (url != null && (url.endsWith(".gif") || url.endsWith(".GIF"))) {
            if (full) {
                // dontAnimate turns off the transition animation when the image is set into the
                // view.
                Glide.with(context)
                        .load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(errorImg)
                        .error(errorImg)
                        .dontAnimate()
                        .centerCrop()
                        .into(iv);
            } else {
                Glide.with(context)
                        .load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(errorImg)
                        .error(errorImg)
                        .dontAnimate()
                        .into(iv);
            }
        } else {
            // Without asGif or asBitmap, Glide decides the resource type from the data it loads.
            if (full) {
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(errorImg)
                        .error(errorImg)
                        .dontAnimate()
                        .centerCrop()
                        .into(iv);
            } else {
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(errorImg)
                        .error(errorImg)
                        .dontAnimate()
                        .into(iv);
            }
        }
    }

    /**
     * 加载圆图
     */
    public void loadRound(Context context, String url, ImageView iv, boolean isGif, boolean full, int roundPixels) {
        // Both placeholder and error come from the errorImg field, so this method follows setError
        // rather than any imgType mapping; the URL gets no empty check or http prefix.
        url = NetConfig.resolveUrl(url);
        // isGif with a GIF suffix loads the animation without the round transform. isGif with any
        // other suffix applies GlideRoundTransform and lets Glide choose the type. isGif false
        // decodes a bitmap and applies the round transform.
        if (isGif) {
            if (url != null && (url.endsWith(".gif") || url.endsWith(".GIF"))) {
                if (full) {
                    Glide.with(context)
                            .load(url)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(errorImg)
                            .error(errorImg)
                            .dontAnimate()
                            .centerCrop()
                            .into(iv);
                } else {
                    Glide.with(context)
                            .load(url)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(errorImg)
                            .error(errorImg)
                            .dontAnimate()
                            .into(iv);
                }

            } else {
                if (full) {
                    Glide.with(context)
                            .load(url)
                            .transform(new GlideRoundTransform(context, roundPixels))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(errorImg)
                            .error(errorImg)
                            .dontAnimate()
                            .centerCrop()
                            .into(iv);
                } else {
                    Glide.with(context)
                            .load(url)
                            .transform(new GlideRoundTransform(context, roundPixels))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(errorImg)
                            .error(errorImg)
                            .dontAnimate()
                            .into(iv);
                }
            }

        } else {
            if (full) {
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .transform(new GlideRoundTransform(context, roundPixels))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(errorImg)
                        .error(errorImg)
                        .centerCrop()
                        .into(iv);
            } else {
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .transform(new GlideRoundTransform(context, roundPixels))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(errorImg)
                        .error(errorImg)
                        .into(iv);
            }
        }
    }

    /**
     * 加载本地资源图片
     */
    public void loadResource(Context context, int resourceId, ImageView iv, boolean full) {
        // Loads a drawable resource by id and center-crops it to the view.
        if (full) {
            Glide.with(context)
                    .load(resourceId)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(iv);
        } else {
            Glide.with(context)
                    .load(resourceId)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(iv);
        }
    }

    /**
     * 加载本地文件图片
     */
    public void loadFile(Context context, File fileUrl, ImageView iv, boolean full) {
        // Only full mode checks the suffix: a .gif or .GIF file is decoded as an animation and
        // other files by Glide's own choice. When full is false, asBitmap shows a still image even
        // for a GIF.
        if (full) {
            if ((fileUrl.getAbsolutePath().endsWith(".gif") || fileUrl.getAbsolutePath().endsWith(".GIF"))) {
                Glide.with(context)
                        .load(fileUrl)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(errorImg)
                        .centerCrop()
                        .into(iv);
            } else {
                Glide.with(context)
                        .load(fileUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(errorImg)
                        .centerCrop()
                        .into(iv);
            }
        } else {
            Glide.with(context)
                    .load(fileUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(errorImg)
                    .centerCrop()
                    .into(iv);
        }
    }

    /**
     * Here isRound only controls whether centerCrop is applied, and no rounding transform is
     * added; full controls GIF detection as in the four-argument version.
     */
    public void loadFile(Context context, File fileUrl, ImageView iv, boolean full, boolean isRound) {
        if (full) {
            if ((fileUrl.getAbsolutePath().endsWith(".gif") || fileUrl.getAbsolutePath().endsWith(".GIF"))) {
                if (isRound) {
                    Glide.with(context)
                            .load(fileUrl)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(errorImg)
                            .centerCrop()
                            .into(iv);
                } else {
                    Glide.with(context)
                            .load(fileUrl)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(errorImg)
                            .into(iv);
                }

            } else {
                if (isRound) {
                    Glide.with(context)
                            .load(fileUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(errorImg)
                            .centerCrop()
                            .into(iv);
                } else {
                    Glide.with(context)
                            .load(fileUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(errorImg)
                            .into(iv);
                }

            }
        } else {
            if (isRound) {
                Glide.with(context)
                        .load(fileUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(errorImg)
                        .centerCrop()
                        .into(iv);
            } else {
                Glide.with(context)
                        .load(fileUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(errorImg)
                        .into(iv);
            }

        }
    }

    /**
     * Downloads the resolved URL with downloadOnly, which stores the original data in Glide's disk
     * cache and hands back the cached File instead of displaying it. A null listener is allowed
     * and receives no callbacks.
     */
    public void load(Context con, String url, final onFileRequestListener listener) {
        Glide.with(con).load(NetConfig.resolveUrl(url)).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The superclass handler runs first, then the failure is passed on to the
                // listener.
                super.onLoadFailed(e, errorDrawable);
                if (listener != null)
                    listener.onFail(e);
            }

            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                // Called with the file from Glide's cache once the download completes.
                if (listener != null)
                    listener.onSuccess(resource);
            }
        });
    }

    public void loadVideo(Context con, File f, ImageView iv) {
        // Uses a file Uri with no placeholder, error image or cache options, leaving decoding,
        // including any video frame extraction, to Glide's defaults.
        Glide.with(con).load(Uri.fromFile(f)).into(iv);
    }

    /**
     * 任务加载完成提醒
     */
    public interface onLoadFinishListener {
        void onFinish();

        void onException();
    }

    /**
     * 文件加载完成提醒
     */
    public interface onFileRequestListener {
        /**
         * Callback for load(Context, String, onFileRequestListener): onSuccess receives the
         * downloaded file and onFail the exception from Glide's failure callback.
         */
        void onSuccess(File file);

        void onFail(Exception e);
    }

    /**
     * bitmap加载完成提醒
     */
    public interface onBitMapRequestListener {
        void onSuccess(Bitmap bitmap);

        void onFail(Exception e);
    }

    /**
     * 给头像加载图片使用
     *
     * @param context
     * @param url
     * @param iv
     */
    public void loadAvatar(Context context, String url, ImageView iv) {
        // Avatar loads use the separate avatar placeholder and error fields, decode a still bitmap
        // and center-crop it; unlike load, the URL gets no empty check or http prefix.
        Glide.with(context)
            .load(NetConfig.resolveUrl(url))
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(placeHolderAvaImg)
            .error(errorAvatarImg)
            .centerCrop()
            .into(iv);
    }


}
