/*
 * Builds an invite screen that shows the user's invite code, a QR code of the download link, and a
 * looping pager of ad pictures, then lets the user copy, save or share the result. initView sizes
 * the views from the screen width and sends an update_info_api request; onResponse parses the
 * reply into an InvitePaperBean and hands it to setTopAdInfo, which fills the pager, and
 * setListener, which wires the copy and share buttons. Every share action first captures the
 * lay_share layout into the bmp field. On Android M and above the isQQ flag, set before
 * checkPermission, tells doPermissinosSuc whether to share that capture to QQ or only save it.
 * createQRImage uses ZXing to draw the link as a black and white bitmap.
 */
package com.zenlemex.zhizhu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.InvitePaperBean;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.CardTransformer;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.zenlemex.zhizhu.widget.ShareDialog;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.glide.GlideUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.io.File;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：邀请页面
 */
public class InvitePagperActivity extends BasePermActivity {

    /**
     * WeChat API handle, created in initView and used by both WeChat share listeners in
     * setListener.
     */
    IWXAPI api;
    private LoadingView loadingView;
    private TextView invideCode;
    private ImageView qrCode, image;
    private Tencent mTencent;
    /**
     * Set just before checkPermission so that doPermissinosSuc knows whether to share to QQ (true)
     * or only save (false).
     */
    private boolean isQQ = false;
    /**
     * SDK scene constants: WXSceneSession sends to a chat and WXSceneTimeline posts to the Moments
     * timeline; each WeChat listener uses one of them.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private int mTargetTimeLine = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * Last capture of lay_share, written by each share listener and read later by
     * doPermissinosSuc; it is set back to null whenever the code and QR are redrawn.
     */
    private Bitmap bmp = null;
    private ViewPager vpTop;

    @Override
    public void initView() {
        // Records an analytics event each time the page opens.
        MobclickAgent.onEvent(this, "XN_INVITE_PAGE_TIMES");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        invideCode = (TextView) findViewById(R.id.invite_code);
        qrCode = (ImageView) findViewById(R.id.qrcode);
        image = (ImageView) findViewById(R.id.image);
        // Sizes here scale with the screen width w in pixels. With w = 1080, the QR gets
        // bottomMargin 1080 / 3.3 = 327 and side 1080 / 3.1 = 348, the code gets bottomMargin 1080
        // / 14 = 77 by integer division, and lay_share gets height 1080 * 1.78 = 1922.
        int w = CommonUtil.getScreenWidth(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrCode.getLayoutParams();
        params.bottomMargin = (int) (w / 3.3);
        params.height = params.width = (int) (w / 3.1);
        qrCode.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) invideCode.getLayoutParams();
        params1.bottomMargin = w / 14;
        invideCode.setLayoutParams(params1);
        // Sets the size in sp, the default unit of setTextSize.
        invideCode.setTextSize(16);
        invideCode.setPadding(CommonUtil.dip2px(this, 9), CommonUtil.dip2px(this, 4), CommonUtil.dip2px(this, 9), CommonUtil.dip2px(this, 4));
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) findViewById(R.id.lay_share).getLayoutParams();
        rp.height = (int) (w * 1.78);
        findViewById(R.id.lay_share).setLayoutParams(rp);
        showBack();
        showTitle("邀请");
        StatusBarUtil.setStatusBarTran(this);
        View topView = findViewById(R.id.top_view);
        // From KitKat on, the top view's height is the status bar height plus 45dp; earlier
        // versions get 45dp only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else {
            topView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 45)));
        }
        vpTop = (ViewPager) findViewById(R.id.vp_top);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // The spinner keeps running until a page picture loads or fails, the ad list comes back
        // empty, or the request fails.
        loadingView.loading();
        // The do key selects the handler in onResponse, which acts only on replies whose do is
        // update_info_api.
        Map<String, String> params2 = new LinkedHashMap<>();
        params2.put("do", "update_info_api");
        params2.put("type", "ad_list");
        request(params2);
    }

    /**
     * Runs on each successful update_info_api reply; it sets up the pager and draws the invite
     * code and QR onto the shareable layout.
     */
    private void setTopAdInfo(final InvitePaperBean bean) {
        // The 18dp page margin, along with clipToPadding set to false, lets neighbouring pages
        // draw inside the pager's padding, where CardTransformer animates them.
        vpTop.setPageMargin(CommonUtil.dip2px(this, 18));//ViewPager左右间距
        vpTop.setClipToPadding(false);
        vpTop.setPageTransformer(true, new CardTransformer());//动画效果
        vpTop.setAdapter(new MyViewpagerAdapter(bean));
        // Keeps up to five pages on each side of the current one, so swiping back does not make
        // Glide load those pictures again.
        vpTop.setOffscreenPageLimit(5);
        // The count is Integer.MAX_VALUE, but starting at 0 leaves no page to the left of the
        // first one.
        vpTop.setCurrentItem(0);
        // Shows the first ad before any page is selected. With no ads there is no page whose
        // picture would end the loading, so it ends here.
        if (bean.getData().isEmpty()) {
            loadingView.finish();
        } else {
            GlideUtil.getInstance().load(this, bean.getData().get(0).getPic(), image, false);
        }
        invideCode.setVisibility(View.VISIBLE);
        invideCode.setText(bean.getYaoqingma());
        // QR side is 100dp in pixels; a null URL makes createQRImage return null, which clears the
        // image.
        qrCode.setImageBitmap(createQRImage(bean.getUrl(), CommonUtil.dip2px(this, 100)));
        // Drops the old capture because it no longer matches the redrawn layout.
        bmp=null;
        vpTop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the raw, unwrapped pager position as the pager's tag.
                vpTop.setTag(position);
                // Wraps the unbounded position into the list; with 7 ads, position 9 shows ad 9 %
                // 7 = 2.
                GlideUtil.getInstance().load(InvitePagperActivity.this, bean.getData().get(position % bean.getData().size()).getPic(), image, false);
                invideCode.setVisibility(View.VISIBLE);
                invideCode.setText(bean.getYaoqingma());
                qrCode.setImageBitmap(createQRImage(bean.getUrl(), CommonUtil.dip2px(InvitePagperActivity.this, 100)));
                bmp=null;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds each pager page from fragment_zbb, with its own picture, invite code, QR and logo;
     * the page's views are sized only once its picture has loaded.
     */
    public class MyViewpagerAdapter extends PagerAdapter {

        private int xinWidth;
        private int xinHeight;
        private InvitePaperBean bean;

        public MyViewpagerAdapter(InvitePaperBean bean) {
            this.bean = bean;
        }

        @Override
        public int getCount() {
            // The pager reports Integer.MAX_VALUE pages so it can be swiped without end. Every
            // lookup wraps the position with position % size, so an empty data list gives no
            // pages.
            return bean.getData().isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity is
            // enough to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with a null parent; the view is attached through container.addView below.
            View view = View.inflate(InvitePagperActivity.this, R.layout.fragment_zbb, null);
            view.findViewById(R.id.lay).setVisibility(View.VISIBLE);
            final TextView invideCode = (TextView) view.findViewById(R.id.invite_code);
            final ImageView qrCode = (ImageView) view.findViewById(R.id.qrcode);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            final ImageView logo = (ImageView) view.findViewById(R.id.logo);
            // Loads the ad picture as a bitmap; both listener callbacks return false, so Glide
            // still puts the bitmap into imageView itself.
            Glide.with(InvitePagperActivity.this).load(bean.getData().get(position % bean.getData().size()).getPic()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    // A failed picture also ends the loading, so the spinner does not stay up.
                    loadingView.finish();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                    int height = resource.getHeight();
                    invideCode.setVisibility(View.VISIBLE);
                    invideCode.setText(bean.getYaoqingma());
                    qrCode.setImageBitmap(createQRImage(bean.getUrl(), CommonUtil.dip2px(InvitePagperActivity.this, 100)));
                    // w is the screen width less 140dp. With a 1080px screen at density 3, w =
                    // 1080 - 420 = 660, giving a QR topMargin of 157 and side 194, a code
                    // topMargin of 97, and a logo bottomMargin of 440 and width 178.
                    int w = CommonUtil.getScreenWidth(InvitePagperActivity.this) - CommonUtil.dip2px(InvitePagperActivity.this, 140);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrCode.getLayoutParams();
                    params.topMargin = (int) (w / 4.2);
                    params.width = params.height = (int) (w / 3.4);
                    qrCode.setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) invideCode.getLayoutParams();
                    params1.topMargin = (int) (w / 6.8);
                    invideCode.setLayoutParams(params1);
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) logo.getLayoutParams();
                    params2.bottomMargin = (int) (w / 1.5);
                    params2.width = (int) (w / 3.7);
                    logo.setLayoutParams(params2);
                    // Every loaded page calls finish, so the first picture to arrive ends the
                    // loading.
                    loadingView.finish();
                    return false;
                }
            }).into(imageView);
            // The view has to be added to the container before it is returned as the page key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Left empty; all loading starts from initView.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onResponse(ResponseInfo responseInfo) {
        super.onResponse(responseInfo);
        // Only update_info_api responses are handled. The copy and share buttons get listeners
        // only after this request succeeds, and until then tapping them does nothing. A failed
        // request ends the loading.
        if (isDo(responseInfo.params, "update_info_api")) {
            if (responseInfo.isRequestOk) {
                // fastjson maps the reply body onto InvitePaperBean; setTopAdInfo and setListener
                // both use this same instance.
                final InvitePaperBean bean = JSON.parseObject(responseInfo.content, InvitePaperBean.class);
                setTopAdInfo(bean);
                setListener(bean);
            } else {
                loadingView.finish();
            }
        }
    }

    private void setListener(final InvitePaperBean bean) {
        findViewById(R.id.copy).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Builds the invite text from the download link and the invite code, with the code
                // placed between ∞ marks.
                String str = "邀请您加入" + getResources().getString(R.string.app_name) + "，自动搜索淘宝天猫优惠券！先领券，再购物，更划算！" +
                        "\n-------------\n下载链接：" + bean.getUrl() + "\n-------------\n复制这条信息∞" + bean.getYaoqingma() + "∞\n打开" + getResources().getString(R.string.app_name) + "，注册领取优惠券";
                ClipboardManager cmb = (ClipboardManager) InvitePagperActivity.this.getSystemService(InvitePagperActivity.this.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", str);
                // The same text is also written through SharePreUtil before it goes onto the
                // clipboard.
                SharePreUtil.getInstance(InvitePagperActivity.this).setClip(str);
                cmb.setPrimaryClip(clip);
                showToast("已复制到粘贴板！");
            }
        });
        findViewById(R.id.share).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // ShareDialog gets five listeners. The first and last save the capture, the second
                // sends it to a WeChat chat, the third posts it to Moments, and the fourth shares
                // it to QQ.
                new ShareDialog(InvitePagperActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old cache is destroyed before a new one is built, so the capture
                        // shows the layout as it looks now. getDrawingCache can return null, for
                        // example for an unmeasured or oversized view, and the null check below
                        // then skips the action.
                        findViewById(R.id.lay_share).destroyDrawingCache();
                        findViewById(R.id.lay_share).setDrawingCacheEnabled(true);
                        findViewById(R.id.lay_share).buildDrawingCache();
                        InvitePagperActivity.this.bmp = findViewById(R.id.lay_share).getDrawingCache();
                        if (InvitePagperActivity.this.bmp != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On M and above, saving waits for the storage permission.
                                // doPermissinosSuc then reads the bitmap from the bmp field, so
                                // the capture has to be stored on the activity rather than in a
                                // local. isQQ left by a refused QQ share is cleared, so this
                                // only saves.
                                isQQ = false;
                                checkPermission();
                            } else {
                                savePicture(InvitePagperActivity.this.bmp, "yhq_" + getIntStr("ID") + ".jpg");
                            }
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.lay_share).destroyDrawingCache();
                        findViewById(R.id.lay_share).setDrawingCacheEnabled(true);
                        findViewById(R.id.lay_share).buildDrawingCache();
                        InvitePagperActivity.this.bmp = findViewById(R.id.lay_share).getDrawingCache();
                        if (InvitePagperActivity.this.bmp != null) {
                            // WeChat gets the bitmap itself; nothing is written to storage on this
                            // path.
                            WXImageObject imgObj = new WXImageObject(bmp);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The transaction id is "img" followed by the current millisecond
                            // clock, which tags this request.
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            req.scene = mTargetScene;
                            api.sendReq(req);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.lay_share).destroyDrawingCache();
                        findViewById(R.id.lay_share).setDrawingCacheEnabled(true);
                        findViewById(R.id.lay_share).buildDrawingCache();
                        InvitePagperActivity.this.bmp = findViewById(R.id.lay_share).getDrawingCache();
                        if (InvitePagperActivity.this.bmp != null) {
                            WXImageObject imgObj = new WXImageObject(bmp);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            // Same as the chat share except the scene, which posts to the Moments
                            // timeline.
                            req.scene = mTargetTimeLine;
                            api.sendReq(req);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.lay_share).destroyDrawingCache();
                        findViewById(R.id.lay_share).setDrawingCacheEnabled(true);
                        findViewById(R.id.lay_share).buildDrawingCache();
                        InvitePagperActivity.this.bmp = findViewById(R.id.lay_share).getDrawingCache();
                        if (InvitePagperActivity.this.bmp != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Marks this request as a QQ share, so that doPermissinosSuc
                                // shares after the permission check instead of only saving.
                                isQQ = true;
                                checkPermission();
                            } else {
                                Bundle params = new Bundle();
                                // The QQ image share takes a local file path, so the capture is
                                // first stored through savePictureqq. If storing fails, the path
                                // passed is null.
                                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, savePictureqq(InvitePagperActivity.this.bmp, "yhq_" + getIntStr("ID") + ".jpg"));
                                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "返回" + getResources().getString(R.string.app_name));
                                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                                // Hides the QZone option in QQ's share screen.
                                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                                // BaseUiListener ignores every result, so the outcome of the share
                                // is not acted on.
                                mTencent.shareToQQ(InvitePagperActivity.this, params, new BaseUiListener());
                            }
                        }
                    }
                }, new View.OnClickListener() {//保存
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.lay_share).destroyDrawingCache();
                        findViewById(R.id.lay_share).setDrawingCacheEnabled(true);
                        findViewById(R.id.lay_share).buildDrawingCache();
                        InvitePagperActivity.this.bmp = findViewById(R.id.lay_share).getDrawingCache();
                        if (InvitePagperActivity.this.bmp != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                isQQ = false;
                                checkPermission();
                            } else {
                                // Below M the capture is saved at once, with no permission step.
                                savePicture(InvitePagperActivity.this.bmp, "");
                            }
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Returns null for a null URL or for any failure while encoding or drawing, so callers may get
     * null and pass it to setImageBitmap.
     */
    public static Bitmap createQRImage(String url, final int imgSize) {
        if (url == null) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // A zero margin removes the white border around the code, so the modules fill the
            // whole bitmap.
            hints.put(EncodeHintType.MARGIN, 0);
            final MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix;
            try {
                bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, imgSize, imgSize, hints);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            final int width = bitMatrix.getWidth();
            final int height = bitMatrix.getHeight();
            // Row-major pixel array: the pixel at (x, y) sits at y * width + x, so with width 300
            // the pixel (5, 2) is at index 605.
            final int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                final int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
                }
            }
            // ARGB_8888 keeps the fully opaque BLACK and WHITE values exactly.
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond clock; otherwise the type comes first, as in
        // "img" followed by the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public String savePicture(Bitmap bitmap, String imageName) {
        // Stores the bitmap through MediaStore, then broadcasts a scan of the resolved file path
        // so it appears in the gallery. A failed store gives null.
        String insertUrl = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "title", "description");
        // insertImage returns a content URI string or null; only a non-null URI is resolved into a
        // file path.
        String pathString = insertUrl == null ? null : CommonUtil.getRealPathFromURI(this, Uri.parse(insertUrl));
        if (pathString == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return null;
        }
        // The scan broadcast makes the stored file show up in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(pathString);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        this.sendBroadcast(intent);
        Toast.makeText(this, "图片已保存到" + pathString, Toast.LENGTH_LONG).show();
        return pathString;
    }

    /**
     * Same as savePicture but without the success toast, since the path is handed to the QQ share.
     */
    public String savePictureqq(Bitmap bitmap, String imageName) {
        String insertUrl = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "title", "description");
        String pathString = insertUrl == null ? null : CommonUtil.getRealPathFromURI(this, Uri.parse(insertUrl));
        // A null return here becomes the image path put into the QQ share bundle.
        if (pathString == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(pathString);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        this.sendBroadcast(intent);
        return pathString;
    }

    @Override
    protected String[] getPermissions() {
        // The storage permissions checked by checkPermission before doPermissinosSuc runs.
        return PermissionConstant.PERMS_STORAGE;
    }

    @Override
    protected void doPermissinosSuc() {
        if (isQQ) {
            Bundle params = new Bundle();
            // Builds the same share bundle as the pre-M QQ path, from the saved copy of bmp.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, savePictureqq(InvitePagperActivity.this.bmp, "yhq_" + getIntStr("ID") + ".jpg"));
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "返回" + getResources().getString(R.string.app_name));
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
            mTencent.shareToQQ(InvitePagperActivity.this, params, new InvitePagperActivity.BaseUiListener());
            // Clears the flag so that a later save does not turn into a QQ share.
            isQQ = false;
        } else {
            savePicture(this.bmp, "yhq_" + getIntStr("ID") + ".jpg");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Result listener for QQ shares; all of its callbacks are empty.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

        protected void doComplete(JSONObject values) {
        }
    }

    @Override
    public int getRootViewId() {
        // Layout inflated by the base activity; it must contain every view id looked up in this
        // class.
        return R.layout.activity_invite_paper;
    }
}
