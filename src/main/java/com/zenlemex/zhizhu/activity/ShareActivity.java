/*
 * Builds a shareable product card from intent values (platform logo with title, prices, coupon
 * amount, product image and a QR code of the link) and lets the user copy a chosen text, save the
 * card image, or send it to WeChat chat, WeChat Moments or QQ. Every image action first snapshots
 * the share_lay view's drawing cache into the shared bmp field. On API 23 and up, saving and QQ
 * sharing go through checkPermission for storage. The isQQ flag set just before that call decides
 * in doPermissinosSuc whether bmp is stored and shared to QQ or only stored. The WeChat paths send
 * the bitmap directly without storing it.
 */
package com.zenlemex.zhizhu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.util.Util;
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

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareActivity extends BasePermActivity {

    private ImageView ewm;
    private ImageView head;
    /**
     * Tracks the chosen text option: lay1 (the 'content' text) sets it true and lay2 (the
     * 'url_content' text) sets it false.
     */
    private boolean isKouling = false;
    private Tencent mTencent;
    /**
     * Latest snapshot of layShare; kept in a field so doPermissinosSuc can still store it after
     * the permission step, which happens outside the click handler.
     */
    private Bitmap bmp;
    private LinearLayout layShare;
    private ImageView shareHead;
    private EditText etContent;
    private TextView itemendtitle, itemprice, itemtitle;
    private TextView couponmoney;


    @Override
    public int getRootViewId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {


        if (getIntent().getBooleanExtra("IS_TB",false) || getIntent().getBooleanExtra("IS_TM",false)){
            findViewById(R.id.is_tb).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.xm)).setImageResource(R.drawable.xm_png);
        }


        // QQ SDK handle used by the QQ share branches, both here and in doPermissinosSuc.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // WeChat API handle captured by the two WeChat share listeners below.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        showBack();
        showTitle("创建分享");

        StatusBarUtil.setStatusBarTran(this);

        View topview = findViewById(R.id.top_view);
        // With the status bar made translucent above, the top bar sits under it, so on KitKat and
        // up its height is the status bar height plus 45dp converted by dip2px; older versions get
        // only the 45dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45));
            topview.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(this, 45));
            topview.setLayoutParams(lp);
        }

        head = findViewById(R.id.head);
        etContent = findViewById(R.id.et_content);
        shareHead = findViewById(R.id.share_head);
        itemendtitle = findViewById(R.id.itemendprice);
        itemprice = findViewById(R.id.itemprice);
        itemprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间加横线
        // setFlags replaces the whole flag set, so strike-through and anti-aliasing are combined
        // in this single call.
        itemprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//横线加抗锯齿
        itemtitle = findViewById(R.id.itemtitle);
        couponmoney = findViewById(R.id.couponmoney);
        ewm = findViewById(R.id.ewm);
        layShare = findViewById(R.id.share_lay);

        // The same pic_url image is loaded into both shareHead here and head further down.
        GlideUtil.getInstance().load(this, getIntStr("pic_url"), shareHead, false);

        Bitmap bmpPic = null;

        // Picks the platform logo from the first true flag in the order IS_PDD, IS_JD, IS_TB,
        // IS_TM; a later flag is ignored once an earlier one matches.
        if (getIntent().getBooleanExtra("IS_PDD", false)) {
            bmpPic = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.pdd_png);
        } else if (getIntent().getBooleanExtra("IS_JD", false)) {
            bmpPic = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.jd_png);
        } else if (getIntent().getBooleanExtra("IS_TB", false)){
            bmpPic = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.detail_tb);
        } else if (getIntent().getBooleanExtra("IS_TM", false)){
            bmpPic = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.detail_tm);
        }
        ImageSpan icon = new ImageSpan(this.getApplicationContext(), bmpPic);
        // The logo is squared to the title's line height so it matches the text size; for example,
        // a 48px line height gives a 48x48 logo.
        icon.getDrawable().setBounds(0, 0, itemtitle.getLineHeight(), itemtitle.getLineHeight());//这里设置图片的大小
        // The image span covers all four placeholder characters of "icon", so the logo rather than
        // the word appears, followed by the title appended next.
        SpannableString spannableString = new SpannableString("icon");
        spannableString.setSpan(icon, 0, "icon".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemtitle.append(spannableString);
        itemtitle.append(getIntStr("itemtitle"));

        itemendtitle.setText(getIntStr("itemendprice"));
        itemprice.setText("原价" + getIntStr("itemprice"));
        couponmoney.setText(getIntStr("couponmoney"));
        // QR code of the 'url' value at 200x200 pixels; a null url gives a null bitmap, which
        // leaves the view empty.
        ewm.setImageBitmap(createQRImage(getIntStr("url"), 200, 200));
        GlideUtil.getInstance().load(this, getIntStr("pic_url"), head, false);
        etContent.setText(getIntStr("content"));

        // lay1 and lay2 act as a two-way choice: each swaps the selected icon between iv1 and iv2
        // and replaces the editable text with its own template, dropping any edits the user made.
        findViewById(R.id.lay1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.iv1).setBackgroundResource(R.drawable.choice_icon2_p);
                findViewById(R.id.iv2).setBackgroundResource(R.drawable.choice_icon2);

                etContent.setText(getIntStr("content"));

                if (!isKouling) {
                    isKouling = true;
                }
            }
        });
        findViewById(R.id.lay2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.iv1).setBackgroundResource(R.drawable.choice_icon2);
                findViewById(R.id.iv2).setBackgroundResource(R.drawable.choice_icon2_p);
                etContent.setText(getIntStr("url_content"));

                if (isKouling) {
                    isKouling = false;
                }
            }
        });
        // Copies the current, possibly edited, text to the system clipboard and also stores the
        // same text through SharePreUtil.setClip.
        findViewById(R.id.ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                MobclickAgent.onEvent(ShareActivity.this, "XN_COUPON_COPY_TEXT_TIMES");
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", etContent.getText().toString());
                SharePreUtil.getInstance(ShareActivity.this).setClip(etContent.getText().toString());
                cmb.setPrimaryClip(mClipData);
                showToast("分享文案已复制到粘贴板！");
            }
        });
        findViewById(R.id.save).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                MobclickAgent.onEvent(ShareActivity.this, "XN_COUPON_SAVE_PIC_TIMES");
                // The cache is enabled and rebuilt before reading it so the capture reflects the
                // card as currently laid out.
                layShare.setDrawingCacheEnabled(true);
                layShare.buildDrawingCache();
                bmp = layShare.getDrawingCache();
                // From API 23 on, storage permission is requested at runtime and saving happens in
                // doPermissinosSuc. Older versions save at once. isQQ left by a refused QQ share is
                // cleared so this only saves.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isQQ = false;
                    checkPermission();
                } else {
                    savePicture(bmp, "yhq_" + getIntStr("ID") + ".jpg");
                }
            }
        });

        findViewById(R.id.share_wx).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                layShare.setDrawingCacheEnabled(true);
                layShare.buildDrawingCache();
                bmp = layShare.getDrawingCache();
                // The full card bitmap becomes the WeChat image, while a 150x150 scaled copy,
                // converted to bytes by Util.bmpToByteArray, serves as the thumbnail.
                WXImageObject imgobj = new WXImageObject(bmp);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgobj;

                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);

                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Transaction tag is "img" followed by the current time in milliseconds.
                req.transaction = buildTransaction("img");
                req.message = msg;
                // Session scene sends the image to a WeChat chat.
                req.scene = mTargetScene;
                api.sendReq(req);
            }
        });

        findViewById(R.id.share_friend).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                layShare.setDrawingCacheEnabled(true);
                layShare.buildDrawingCache();
                bmp = layShare.getDrawingCache();
                WXImageObject imgobj = new WXImageObject(bmp);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgobj;

                // createScaledBitmap stretches to exactly 150x400 regardless of the card's aspect
                // ratio; the chat path uses 150x150 instead.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 400, true);

                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                // Timeline scene posts the image to WeChat Moments.
                req.scene = mTargetTimeLine;
                api.sendReq(req);
            }
        });

        findViewById(R.id.share_qqfriend).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                layShare.setDrawingCacheEnabled(true);
                layShare.buildDrawingCache();
                bmp = layShare.getDrawingCache();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Marks the pending action as a QQ share, so doPermissinosSuc stores bmp and
                    // then calls shareToQQ.
                    isQQ = true;
                    checkPermission();
                } else {
                    Bundle params = new Bundle();
                    // QQ takes the image from a local file, so the card is stored first through
                    // savePictureqq and its path is passed as the local image URL.
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, savePictureqq(bmp, "yhq_" + getIntStr("ID") + ".jpg"));
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "返回" + getResources().getString(R.string.app_name));
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                    // Image-type share with the QZone entry hidden in QQ's share dialog; the
                    // outcome reaches BaseUiListener.
                    params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                    mTencent.shareToQQ(ShareActivity.this, params, new BaseUiListener());
                }
            }
        });

        findViewById(R.id.share_qzone).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Logs the copy-text event and then only stores the card, the same way the save
                // button does; isQQ is false, so doPermissinosSuc takes the save branch.
                MobclickAgent.onEvent(ShareActivity.this, "XN_COUPON_COPY_TEXT_TIMES");
                layShare.setDrawingCacheEnabled(true);
                layShare.buildDrawingCache();
                bmp = layShare.getDrawingCache();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isQQ = false;
                    checkPermission();
                } else
                    savePicture(bmp, "");
            }
        });
    }

    //生成二维码
    public static Bitmap createQRImage(String url, final int width, final int height) {
        // 缺少参数
        if (url == null)
            return null;
        // Returns null for a null url or for any failure; otherwise it returns a w x h ARGB bitmap
        // with set modules in black and the rest in white.
        try {
            final Map<EncodeHintType, Object> hst = new EnumMap<EncodeHintType, Object>(
                    EncodeHintType.class);
            // 设置边距
            hst.put(EncodeHintType.MARGIN, 0);

            MultiFormatWriter writer = new MultiFormatWriter();

            BitMatrix bm;
            try {
                // With MARGIN 0 there is no quiet-zone border, so the code's modules reach the
                // bitmap edges; an encoding exception ends in a null result.
                bm = writer.encode(url, BarcodeFormat.QR_CODE, width, width,
                        hst);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // 像素数组

            final int w = bm.getWidth();
            final int h = bm.getHeight();

            // Pixels are stored row by row: entry i*w+j holds column j of row i, so with w=200,
            // row 2 column 5 is index 405.
            int[] pixels = new int[w * h];

            for (int i = 0; i < h; i++) {
                int offset = i * w;
                for (int j = 0; j < w; j++) {
                    pixels[offset + j] = bm.get(j, i) ? BLACK : WHITE;
                }

            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A stride of w matches the row-by-row layout of the pixel array.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            return bitmap;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Opaque ARGB colours for the QR background and modules.
     */
    private final static int WHITE = 0xFFFFFFFF;
    private final static int BLACK = 0xFF000000;

    /**
     * Selects what doPermissinosSuc does after storage permission: true stores the card and shares
     * it to QQ, false only stores it. The click handlers set it just before checkPermission.
     */
    private boolean isQQ = false;

    /**
     * Receives the QQ share outcome and only records analytics: success counts as a share, and
     * both error and cancel count as a failure.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            MobclickAgent.onEvent(ShareActivity.this, "XN_COUPON_SHARE_TIMES");
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            MobclickAgent.onEvent(ShareActivity.this, "XN_COUPON_SHARE_FAIL_TIMES");
        }

        @Override
        public void onCancel() {
            MobclickAgent.onEvent(ShareActivity.this, "XN_COUPON_SHARE_FAIL_TIMES");
        }
    }

    /**
     * WeChat target scenes: the chat session for share_wx and the timeline (Moments) for
     * share_friend.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private int mTargetTimeLine = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Tag for a WeChat request: the type followed by the current milliseconds, or only the
     * milliseconds when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Inserts the bitmap into MediaStore, resolves the returned URI to a file path, and broadcasts
     * a media scan so the gallery shows it. Returns that path and shows it in a toast; a failed store
     * gives null.
     */
    public String savePicture(Bitmap btm, String name) {

        ContentResolver resolver = getContentResolver();
        // A null URI from insertImage and an unresolvable path both end in the same failure toast
        // and a null result.
        String url_subject = MediaStore.Images.Media.insertImage(resolver, btm, "title", "description");
        Uri url = url_subject == null ? null : Uri.parse(url_subject);
        String path = url == null ? null : CommonUtil.getRealPathFromURI(this, url);
        if (path == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);

        Toast.makeText(this, "图片已保存到" + path, Toast.LENGTH_LONG).show();
        return path;
    }


    /**
     * Same as savePicture but without the success toast. Its returned path feeds the QQ share's
     * imageLocalUrl.
     */
    public String savePictureqq(Bitmap btm, String name) {

        ContentResolver resolver = getContentResolver();
        String url_subject = MediaStore.Images.Media.insertImage(resolver, btm, "title", "description");
        Uri url = url_subject == null ? null : Uri.parse(url_subject);
        String path = url == null ? null : CommonUtil.getRealPathFromURI(this, url);
        // On failure the toast still shows and null is returned, and that null then becomes the QQ
        // image URL.
        if (path == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);
        return path;
    }


    @Override
    protected String[] getPermissions() {
        // Storage permissions, needed because both branches of doPermissinosSuc write the card
        // into MediaStore.
        return PermissionConstant.PERMS_STORAGE;
    }

    @Override
    protected void doPermissinosSuc() {
        // bmp holds the snapshot taken by whichever click called checkPermission.
        if (isQQ) {
            Bundle params = new Bundle();
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, savePictureqq(bmp, "yhq_" + getIntStr("ID") + ".jpg"));
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "返回" + getResources().getString(R.string.app_name));
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
            mTencent.shareToQQ(ShareActivity.this, params, new BaseUiListener());
            // Reset so that a later grant from the save or QZone button only stores the picture.
            isQQ = false;
        } else {
            savePicture(bmp, "yhq_" + getIntStr("ID") + ".jpg");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void initData() {
    }


}
