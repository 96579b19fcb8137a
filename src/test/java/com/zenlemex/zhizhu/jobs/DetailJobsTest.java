/*
 * Robolectric tests that open the app's product detail, share, photo, web and cash pages, tap
 * their views and check what follows: the next started activity, visible texts, toasts, dialogs
 * and content resolver inserts. Each test first calls AppHarness.newProcess or AppHarness.loginAs,
 * and settle runs after it. The helpers do shared work: detail builds a DetailActivity and waits
 * for its page, next takes and checks the following started intent, gallery routes media inserts
 * into byte streams, and js calls a bridge method on a separate looper thread. A test that taps
 * the same view twice calls pause between the taps.
 */
package com.zenlemex.zhizhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.AppHarness;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.StubServer;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.activity.LoginActivity;
import com.zenlemex.zhizhu.activity.PhotoActivity;
import com.zenlemex.zhizhu.activity.RpWebActivity;
import com.zenlemex.zhizhu.activity.ShareActivity;
import com.zenlemex.zhizhu.activity.TaobaoAothActivity;
import com.zenlemex.zhizhu.activity.WebActivity;
import com.zenlemex.zhizhu.activity.ZFBWithDrawActivity;
import com.zenlemex.zhizhu.widget.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/** Product detail, buying and sharing (issue 9, jobs.md §3.4 and §4) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /**
     * JUnit runs this after every test, including failed ones, so AppHarness.settle runs before
     * the next test starts.
     */
    @After
    public void settle() {
        AppHarness.settle();
    }

    /** DetailActivity as the list adapters open it (JGQAdapter: ID, and IS_PDD / IS_JD by source), its page shown. */
    private static DetailActivity detail(String id, String flag) {
        // An explicit intent, so Robolectric can build the activity from it directly without
        // resolving it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("ID", id);
        // A null flag adds neither extra, and the tests pass null for their default-source items.
        if (flag != null) intent.putExtra(flag, true);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the wait below.
        final DetailActivity a = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Both parts must hold: the label shows the product header is filled, and a
                // non-null adapter shows row 1 is bound, which the tests that count description
                // images rely on.
                return AppHarness.visibleTexts(a).contains("预估收益") && descriptionImages(a) != null;
            }
        });
        return a;
    }

    /** The adapter of row 1's image list (the description), once bound. */
    private static RecyclerView.Adapter descriptionImages(Activity a) {
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.recycler_view);
        // Null while row 1 is not yet laid out; the caller treats null as "not ready".
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1);
        // The inner list has the same id as the outer one, but the search runs inside the row's
        // itemView, so it finds the nested list, not the outer one.
        return row == null ? null : ((RecyclerView) row.itemView.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The next activity the screen starts (waits for it: replies and stand-ins answer later). */
    private static Intent next(final Activity a, Class<?> expected) {
        // A one-element array lets the anonymous Condition hand its result back, because a
        // captured local cannot be reassigned.
        final Intent[] next = new Intent[1];
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // getNextStartedActivity removes the intent it returns. Each call of next
                // therefore uses up one start, so two taps that each open LoginActivity need two
                // calls of next.
                next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // Comparing class names makes a start of any other screen fail the test instead of being
        // silently accepted.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Lets SingleClickListener's 700 ms (of the wall clock) pass before the same view is tapped again. */
    private static void pause() throws InterruptedException {
        // Thread.sleep is needed because advancing Robolectric's scheduler would not move the wall
        // clock; 750 leaves a 50 ms margin.
        Thread.sleep(750);
    }

    /** Robolectric has no media store: the next pictures put in the gallery are written to these streams. */
    private static ByteArrayOutputStream[] gallery(Activity a) {
        ShadowContentResolver media = shadowOf(a.getContentResolver());
        // With inserts numbered from 1, the first insert gets EXTERNAL_CONTENT_URI/1, which is the
        // uri pictures[0] is registered under; the second goes to pictures[1], and so on.
        media.setNextDatabaseIdForInserts(1);
        // Room for four inserts; a fifth would get id 5, which has no stream registered.
        ByteArrayOutputStream[] pictures = new ByteArrayOutputStream[4];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = new ByteArrayOutputStream();
            media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), pictures[i]);
        }
        return pictures;
    }

    private static int pages(Activity a, int id) {
        // Counts direct children only, for example one indicator view per picture.
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    @Test
    public void taobaoItemShowsPicturesPricesCouponDatesDescriptionAndVideo() {
        AppHarness.newProcess();
        DetailActivity a = detail("601234500103", null);
        String texts = AppHarness.visibleTexts(a);
        assertTrue(texts, texts.contains("男士长袖衬衫商务免烫白衬衣") && texts.contains("119.00") && texts.contains("原价¥159.00"));
        assertTrue(texts, texts.contains("40元优惠券\n使用时间：") && texts.contains("23:59:59"));
        assertTrue(texts, texts.contains("261234567801.mp4"));
        // The pager has 2 pages while the indicator below has 3 children; the test checks each
        // count separately.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(3, pages(a, R.id.top_indicator_lay));
        BaseQuickAdapter desc = (BaseQuickAdapter) descriptionImages(a);
        assertEquals(3, desc.getItemCount());
        // The description list holds image URLs built from the item id, so the first entry ends in
        // "_1.png".
        assertTrue(desc.getData().get(0).toString().endsWith("/img/desc_601234500103_1.png"));
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.top_cb)).getChildAt(0)).getChildAt(0).performClick();
        // The "paths" extra is read as a serializable List; its 3 entries match the 3 indicator
        // children.
        assertEquals(3, ((List) next(a, PhotoActivity.class).getSerializableExtra("paths")).size());
    }

    @Test
    public void pddAndJdItemsShowTheirPicturesAndCoupons() {
        AppHarness.newProcess();
        DetailActivity pdd = detail("198765001", "IS_PDD");
        String texts = AppHarness.visibleTexts(pdd);
        assertTrue(texts, texts.contains("辣条大礼包麻辣小零食") && texts.contains("6.90") && texts.contains("3元优惠券\n有效期至："));
        // Unlike the default item, this source gives a pager with a single page.
        assertEquals(1, ((ViewPager) pdd.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(3, pages(pdd, R.id.top_indicator_lay));
        assertEquals(3, descriptionImages(pdd).getItemCount());
        // A second DetailActivity is built while the first stays alive; each has its own
        // started-activity queue.
        DetailActivity jd = detail("10002345001", "IS_JD");
        texts = AppHarness.visibleTexts(jd);
        assertTrue(texts, texts.contains("头戴式蓝牙耳机无线重低音") && texts.contains("249.00") && texts.contains("50元优惠券\n有效期至："));
        assertEquals(3, descriptionImages(jd).getItemCount());
    }

    @Test
    public void loggedOutFavouriteAndBuyAskForLoginFirst() {
        AppHarness.newProcess();
        DetailActivity a = detail("601234500101", null);
        // Tapping favourite while logged out starts the login screen.
        a.findViewById(R.id.collect_lay).performClick();
        next(a, LoginActivity.class);
        // The first LoginActivity intent was already taken, so this next sees only the one started
        // by the buy tap.
        a.findViewById(R.id.buy).performClick();
        next(a, LoginActivity.class);
    }

    @Test
    public void favouriteTogglesOnTheServerAndTheIconFollows() throws Exception {
        // The returned token is also the uid the server list is queried with below.
        String token = AppHarness.loginAs("13700000600");
        final DetailActivity a = detail("601234500102", null);
        final View icon = a.findViewById(R.id.collect);
        // getCreatedFromResId shows which drawable resource the background came from, so the icon
        // state is checked by resource id.
        assertEquals(R.drawable.yhqxq_icon_sc, shadowOf(icon.getBackground()).getCreatedFromResId());
        a.findViewById(R.id.collect_lay).performClick();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.yhqxq_icon_sc_p;
            }
        });
        // Queried only after the icon changes, so the server already holds the favourite when the
        // list is read.
        assertTrue(StubServer.api("do", "shoucanglist_api", "uid", token).toString().contains("601234500102"));
        // Without the pause, the second tap on collect_lay would come within 700 ms and be
        // ignored.
        pause();
        a.findViewById(R.id.collect_lay).performClick();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.yhqxq_icon_sc;
            }
        });
        assertFalse(StubServer.api("do", "shoucanglist_api", "uid", token).toString().contains("601234500102"));
    }

    @Test
    public void taobaoBuyAuthorisesFirstThenOpensTheCouponPage() throws Exception {
        String token = AppHarness.loginAs("13700000601");
        DetailActivity a = detail("601234500104", null);
        a.findViewById(R.id.buy).performClick();
        Intent auth = next(a, TaobaoAothActivity.class);
        // The assertion message is the URL itself, so a failure shows what was started.
        assertTrue(auth.getStringExtra("URL"), auth.getStringExtra("URL").startsWith("https://oauth.taobao.com/authorize?"));
        AppHarness.untilTaobaoSigned(token);
        // Robolectric does not launch the started activity, so the authorisation page is built by
        // hand from the captured intent.
        TaobaoAothActivity page = Robolectric.buildActivity(TaobaoAothActivity.class, auth).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(auth.getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
        // Simulates the redirect to the callback address carrying code=999; the page is expected
        // to finish on it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://api.shop.example/app/index.php?i=2&c=entry&do=index&m=tiger_newhu&code=999");
        assertTrue(page.isFinishing());
        pause();
        a.findViewById(R.id.buy).performClick();
        Intent coupon = next(a, WebActivity.class);
        // Once authorised, buy builds the coupon URL from the item id and a fixed pid.
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=601234500104&pid=mm_0_0_0", coupon.getStringExtra("URL"));
    }

    @Test
    public void jdBuyGoesThroughKeplerToTheWebPageAndPddBuyOpensItsPage() {
        AppHarness.loginAs("13700000602");
        DetailActivity jd = detail("10002345002", "IS_JD");
        jd.findViewById(R.id.buy).performClick();
        // The item id becomes the page path, as in 10002345002.html.
        assertEquals("https://item.jd.com/10002345002.html", next(jd, WebActivity.class).getStringExtra("URL"));
        DetailActivity pdd = detail("198765002", "IS_PDD");
        pdd.findViewById(R.id.buy).performClick();
        Intent web = next(pdd, WebActivity.class);
        assertEquals("拼多多", web.getStringExtra("TITLE"));
        // Only the goods_id parameter is checked, not the rest of the URL.
        assertTrue(web.getStringExtra("URL").contains("goods_id=198765002"));
    }

    @Test
    public void sharePosterCarriesTheQrCodeAndIsCopiedSavedAndHandedOn() {
        AppHarness.newProcess();
        DetailActivity d = detail("601234500105", null);
        d.findViewById(R.id.share).performClick();
        // The share screen is built from the intent that the share tap started.
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, next(d, ShareActivity.class)).setup().get();
        // The QR code is checked by its bitmap width, 200 pixels.
        assertEquals(200, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ewm)).getDrawable()).getBitmap().getWidth());
        a.findViewById(R.id.lay2).performClick();
        a.findViewById(R.id.ok).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the clip the two taps above put on the clipboard.
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("https://s.click.taobao.com/") && copied.contains("【券后价】9.90"));
        // The streams must be registered before save, so the inserted image bytes land in
        // gallery[0].
        ByteArrayOutputStream[] gallery = gallery(a);
        a.findViewById(R.id.save).performClick();
        // Grants what the screen asked for, so the save can go on to write its picture.
        AppHarness.grantRequestedPermissions(a);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
        // Counts inserts after the save, so the check below measures only what the three share
        // taps add.
        int saved = shadowOf(a.getContentResolver()).getInsertStatements().size();
        assertTrue(gallery[0].size() > 0);
        a.findViewById(R.id.share_wx).performClick();
        a.findViewById(R.id.share_friend).performClick();
        a.findViewById(R.id.share_qqfriend).performClick();
        // The three share taps together add exactly one more insert.
        assertEquals(saved + 1, shadowOf(a.getContentResolver()).getInsertStatements().size());
        String texts = AppHarness.visibleTexts(a);
        assertTrue(texts, texts.contains("桌面收纳盒抽屉式办公室置物架") && texts.contains("9.90") && texts.contains("原价19.90"));
    }

    @Test
    public void webPagesItemLinksOpenTheFoundItemsDetail() {
        AppHarness.newProcess();
        Intent brand = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        brand.putExtra("TITLE", "品牌榜");
        brand.putExtra("URL", "https://jupage.taobao.com/wow/ju/act/ppt");
        brand.putExtra("TITLEBAR", true);
        // TITLEBAR is set on this page but not on the coupon page below; both must pass item links
        // on.
        WebActivity a = Robolectric.buildActivity(WebActivity.class, brand).setup().get();
        WebView web = (WebView) a.findViewById(R.id.web_view);
        // True means the WebView does not load the link itself; the screen opens the detail
        // instead, with the id taken from the path "i601234500106.htm".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://a.m.taobao.com/i601234500106.htm"));
        assertEquals("601234500106", next(a, DetailActivity.class).getStringExtra("ID"));
        Intent coupon = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        coupon.putExtra("TITLE", "优惠券");
        coupon.putExtra("URL", "https://uland.taobao.com/coupon/edetail?itemId=601234500101&pid=mm_0_0_0");
        a = Robolectric.buildActivity(WebActivity.class, coupon).setup().get();
        web = (WebView) a.findViewById(R.id.web_view);
        // On the coupon page the id comes from the itemId parameter, 601234500107, not from the id
        // of the page's own URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://uland.taobao.com/coupon/edetail?itemId=601234500107&pid=mm_0_0_0"));
        assertEquals("601234500107", next(a, DetailActivity.class).getStringExtra("ID"));
    }

    /** Calls a method of the page's bridge object as the page's script does: on the WebView's JavaBridge thread. */
    private static void js(final Object bridge, final String method, final String arg) throws Exception {
        // The thread is named as the WebView's bridge thread, so the call runs off the main looper
        // just as a page script's would.
        HandlerThread javaBridge = new HandlerThread("JavaBridge");
        javaBridge.start();
        final Exception[] failed = new Exception[1];
        Runnable call = new Runnable() {
            public void run() {
                try {
                    // getMethod finds only a public method taking one String; a reflection
                    // failure, or an exception thrown by the method, ends up in failed[0].
                    bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        };
        new Handler(javaBridge.getLooper()).post(call);
        // quitSafely lets the posted call run before the looper stops, so the call is never
        // dropped.
        javaBridge.quitSafely();
        // join waits for the call to finish, which also makes its write to failed[0] visible to
        // this thread.
        javaBridge.join();
        if (failed[0] != null) throw failed[0];
    }

    @Test
    public void cashPageBridgeOpensPagesAndTheCashWithdrawal() throws Exception {
        String token = AppHarness.loginAs("13700000603");
        // Built with no intent; the page address comes from the logged-in user.
        RpWebActivity a = Robolectric.buildActivity(RpWebActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.web_view);
        // The loaded page carries the login token as its uid parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("uid=" + token));
        Object yhq = shadowOf(web).getJavascriptInterface("yhq");
        js(yhq, "pushNextVC", "http://www.cashapp.example/app/#/pages/huodong/cash/rule");
        assertEquals("http://www.cashapp.example/app/#/pages/huodong/cash/rule", next(a, WebActivity.class).getStringExtra("URL"));
        // With argument "6" the bridge opens the withdrawal screen with IS_XJ set.
        js(yhq, "shareXianjian", "6");
        assertTrue(next(a, ZFBWithDrawActivity.class).getBooleanExtra("IS_XJ", false));
    }

    @Test
    public void aPictureTheGalleryCannotTakeIsReportedAsNotSaved() {
        AppHarness.newProcess();
        DetailActivity d = detail("601234500103", null);
        ((ViewGroup) ((ViewGroup) d.findViewById(R.id.top_cb)).getChildAt(0)).getChildAt(0).performClick();
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, next(d, PhotoActivity.class)).setup().get();
        // Both storage permissions are granted up front, so the save goes straight to the gallery.
        shadowOf(photos.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver media = shadowOf(photos.getContentResolver());
        // The first insert gets id 1, which is mapped to the stream below.
        media.setNextDatabaseIdForInserts(1);
        // Every write and close throws, so any attempt to store the picture fails.
        media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }

            public void close() throws IOException {
                throw new IOException("no space left");
            }
        });
        photos.findViewById(R.id.down_load).performClick();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Waits until the latest toast is exactly the failure message.
                return "保存失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void taobaoBuyThroughFailedRepliesClosesItsDialogAndKeepsTheItem() throws Exception {
        String token = AppHarness.loginAs("13700000604");
        DetailActivity a = detail("601234500104", null);
        // Port 1 on the loopback address has nothing listening, so the request made by the buy tap
        // fails to connect.
        System.setProperty("zhizhu.server", "http://127.0.0.1:1");  // the member reply fails: no server answers
        try {
            a.findViewById(R.id.buy).performClick();
            AppHarness.idleUntil(new AppHarness.Condition() {
                public boolean holds() {
                    // The loading dialog shown by the tap must close once the request fails.
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
        } finally {
            System.setProperty("zhizhu.server", StubServer.baseUrl());
        }
        pause();
        a.findViewById(R.id.buy).performClick();
        // After the failed reply, a later buy tap still starts the authorisation page.
        next(a, TaobaoAothActivity.class);
        AppHarness.untilTaobaoSigned(token);
        // signed in; the item is off the shelf when the detail is asked for again: the shown item's coupon opens
        a.getIntent().putExtra("ID", "601234599999");
        pause();
        a.findViewById(R.id.buy).performClick();
        Intent coupon = next(a, WebActivity.class);
        // The off-shelf toast is shown, yet the coupon URL still uses the id of the item on
        // screen, 601234500104.
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=601234500104&pid=mm_0_0_0", coupon.getStringExtra("URL"));
    }

    @Test
    public void cashPageLoadsOverHttpsSharesFromTheBridgeAndOffersReloadWhenThePageFails() throws Exception {
        AppHarness.loginAs("13700000604");
        RpWebActivity a = Robolectric.buildActivity(RpWebActivity.class).setup().get();
        final WebView web = (WebView) a.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // With argument "1" the bridge shows a ShareDialog instead of opening a screen.
        js(shadowOf(web).getJavascriptInterface("yhq"), "shareXianjian", "1");
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // A dialog made on the bridge thread would post its dismiss to that (finished) thread.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A minimal main-frame request for the page just loaded; onReceivedError is given this
        // request and the error below.
        WebResourceRequest page = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(shadowOf(web).getLastLoadedUrl()); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // A host-lookup error on the main frame must show the reload layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, page, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.VISIBLE, a.findViewById(R.id.reload_lay).getVisibility());
    }

    @Test
    public void webAndAuthPagesLoadNoPlainContentIntoSecurePages() {
        AppHarness.newProcess();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("URL", "https://uland.taobao.com/");
        WebView web = (WebView) Robolectric.buildActivity(WebActivity.class, page).setup().get().findViewById(R.id.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The same intent, still carrying its URL extra, is pointed at the authorisation page, so
        // both screens load the same https address.
        page.setClass(RuntimeEnvironment.getApplication(), TaobaoAothActivity.class);
        web = (WebView) Robolectric.buildActivity(TaobaoAothActivity.class, page).setup().get().findViewById(R.id.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }
}
