/*
 * Drives the favourites, footprints, orders, earnings, withdrawal, fans and invitation screens
 * under Robolectric, with data set up through StubServer calls and then read back from the views.
 * Each test builds a logged-in user with user(), opens screens with open() or follow(), and polls
 * with AppHarness.idleUntil until the replies have reached the views. texts(), page() and row()
 * walk the view tree to find what is shown. reply() hands a screen a ResponseInfo built in the
 * test, which reaches branches that StubServer's data does not produce. AppHarness.settle runs
 * after every test.
 */
package com.zenlemex.zhizhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlemex.zhizhu.AppHarness;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.StubServer;
import com.zenlemex.zhizhu.activity.BaseActivity;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.activity.FansActiivty;
import com.zenlemex.zhizhu.activity.InvitePagperActivity;
import com.zenlemex.zhizhu.activity.LookActivity;
import com.zenlemex.zhizhu.activity.MyCouponActivity;
import com.zenlemex.zhizhu.activity.Order2Activity;
import com.zenlemex.zhizhu.activity.OrderActivity;
import com.zenlemex.zhizhu.activity.SYActivity;
import com.zenlemex.zhizhu.activity.SearchOrderActivity;
import com.zenlemex.zhizhu.activity.SyDetailActivity;
import com.zenlemex.zhizhu.activity.WithDrawActivity;
import com.zenlemex.zhizhu.activity.WithdrawActiivty;
import com.zenlemex.zhizhu.activity.ZFBWithDrawActivity;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.talratra.sdk.net.ResponseInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Favourites, orders, earnings, withdrawal and invitations (jobs.md §3.6-3.7) against the stand-in server. Phones 137000008xx. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    @After
    public void settle() {
        AppHarness.settle();
    }

    /** A logged-in user (as MineFragment leaves the login) who has claimed these orders; gives the token. */
    private static String user(String phone, String... orders) throws Exception {
        // Logs in, claims each given order code through addorder_api, and only then fetches
        // member_api and saves that reply with LoginStorage, so the screens opened afterwards act
        // as this user; with no codes the loop is skipped.
        String uid = AppHarness.loginAs(phone);
        for (String order : orders) StubServer.api("do", "addorder_api", "code", order, "uid", uid);
        LoginStorage.save(RuntimeEnvironment.getApplication(), StubServer.post(StubServer.API, "do", "member_api", "uid", uid));
        return uid;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be read as soon as this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The intent of the screen the activity started last. */
    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so the same start cannot be read
        // twice and a later call gets the next start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        // Compares class names, so a start of some other screen fails here just as no start does.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen the activity started last. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // The new screen gets the exact intent the previous one built, extras included.
        return open(screen, next(from, screen));
    }

    private static String texts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees add
        // nothing and a hidden root gives an empty string.
        if (!view.isShown()) return "";
        StringBuilder out = new StringBuilder();
        // EditText and Button extend TextView and are read too; a newline follows each text, but
        // callers use contains(), which also matches part of a longer value.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void waitText(final Activity activity, final String text) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // visibleTexts covers the whole activity, not one page, and the match is by
                // substring.
                return AppHarness.visibleTexts(activity).contains(text);
            }
        });
    }

    /** The view of the pager's n-th page, once it shows the text. */
    private static View page(final Activity host, final int n, final String text) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                AppHarness.visibleTexts(host);
                // The visibleTexts result is not used; only the n-th page's own texts decide when
                // the poll stops.
                return texts(page(host, n)).contains(text);
            }
        });
        return page(host, n);
    }

    private static View page(Activity host, int n) {
        ViewPager pager = (ViewPager) host.findViewById(R.id.view_pager);
        // The cast requires the pager's adapter to be a FragmentStatePagerAdapter; the page is
        // that fragment's root view.
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(n).getView();
    }

    /** The view (id) in the list's n-th row. */
    private static View row(View list, int n, int id) {
        // getChildAt counts the rows the RecyclerView has laid out, not adapter positions, so n
        // counts from the first row on screen.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(n).findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the first item of the primary clip as text, which is what the copy buttons put
        // there.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void waitGone(final View view, final String text) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Also holds as soon as the view is hidden, because texts() returns nothing for
                // views that are not shown.
                return !texts(view).contains(text);
            }
        });
    }

    private static void waitToast(final String text) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // showedToast looks at every toast since the last reset, not just the latest,
                // which is why the retry test resets toasts between its two waits.
                return ShadowToast.showedToast(text);
            }
        });
    }

    @Test
    public void favouritesAreListedOpenedAndRemoved() throws Exception {
        String uid = user("13700000800");
        StubServer.api("do", "shoucang_api", "itemid", "601234500101", "uid", uid);
        StubServer.api("do", "shoucang_api", "itemid", "601234500102", "uid", uid);
        LookActivity look = open(LookActivity.class, intent(LookActivity.class));
        // Page 0 is the favourites list; its first row is the item favourited last, 601234500102,
        // as the ID extra below shows.
        View favourites = page(look, 0, "法式碎花连衣裙");
        row(favourites, 0, R.id.lay).performClick();
        Intent opened = next(look, DetailActivity.class);
        assertEquals("601234500102", opened.getStringExtra("ID"));
        DetailActivity detail = open(DetailActivity.class, opened);
        final View icon = detail.findViewById(R.id.collect);
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // The collect icon's background shows the favourite state: the _p drawable while
                // favourited, the plain one after the tap below.
                return shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.yhqxq_icon_sc_p;
            }
        });
        detail.findViewById(R.id.collect_lay).performClick();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.yhqxq_icon_sc;
            }
        });
        detail.onBackPressed();
        // Robolectric does not deliver activity results by itself, so the detail screen's result
        // is handed to LookActivity, which then reloads the list.
        shadowOf(look).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitGone(favourites, "纯棉短袖T恤女");
        // The remaining first row is the other favourite; its R.id.ok removes it and the list
        // falls back to the empty text.
        row(favourites, 0, R.id.ok).performClick();
        page(look, 0, "暂无数据");
        assertFalse(texts(favourites).contains("法式碎花连衣裙"));
    }

    @Test
    public void footprintsAreGroupedByDay() throws Exception {
        String uid = user("13700000801");
        StubServer.api("do", "views_api", "itemid", "601234500101", "uid", uid);
        StubServer.api("do", "pddview_api", "itemid", "198765001", "uid", uid);
        LookActivity look = open(LookActivity.class, intent(LookActivity.class).putExtra("isLook", true));
        // Page 1 groups footprints under a date heading; both items were viewed today, so today's
        // ISO date shows.
        View day = page(look, 1, java.time.LocalDate.now().toString());
        assertTrue(texts(day).contains("券后¥99.00"));
        // Each day row holds its own RecyclerView: outer row 0 is today's group, inner row 0 the
        // item viewed last, which IS_PDD shows is the pddview_api one.
        row(row(day, 0, R.id.recycler_view), 0, R.id.lay).performClick();
        Intent detail = next(look, DetailActivity.class);
        assertEquals("198765001", detail.getStringExtra("ID"));
        assertTrue(detail.getBooleanExtra("IS_PDD", false));
    }

    /** Picks a row of the title's source dropdown. */
    private static void pickSource(final Activity orders, int n) {
        // The title tap opens the source dropdown as a new window in the window manager.
        orders.findViewById(R.id.center_title).performClick();
        final View[] popup = new View[1];
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(orders.getWindowManager())).getViews();
                // The last-added window is taken as the dropdown, and the poll repeats until that
                // window lists the sources, since it may be added after the tap returns.
                popup[0] = windows.get(windows.size() - 1);
                return texts(popup[0]).contains("京东");
            }
        });
        ((RecyclerView) popup[0].findViewById(R.id.recycler_view)).getChildAt(n).performClick();
    }

    @Test
    public void ordersByTabAndSourceAndCopyTheirNumber() throws Exception {
        user("13700000802", "3001000000000007", "3002000000000001");
        OrderActivity orders = open(OrderActivity.class, intent(OrderActivity.class).putExtra("position", 0));
        // Page 0 holds both orders; pages 1 and 2 each hold only one of them.
        assertTrue(texts(page(orders, 0, "3002000000000001")).contains("3001000000000007"));
        assertFalse(texts(page(orders, 1, "3001000000000007")).contains("3002000000000001"));
        assertFalse(texts(page(orders, 2, "3002000000000001")).contains("3001000000000007"));
        // Row 1 is the order claimed first, so the latest claim is at the top; its copy button
        // puts the order number on the clipboard.
        row(page(orders, 0), 1, R.id.copy).performClick();
        assertEquals("3001000000000007", clip());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Dropdown row 2 leaves only the 3002 order and names its source in the title; row 3
        // leaves none.
        pickSource(orders, 2);
        View all = page(orders, 0);
        waitGone(all, "3001000000000007");
        assertTrue(texts(all).contains("3002000000000001"));
        assertTrue(AppHarness.visibleTexts(orders).contains("拼多多"));
        pickSource(orders, 3); // 京东: none of this user's orders
        page(orders, 0, "暂无数据");
        assertFalse(texts(all).contains("3002000000000001"));
    }

    @Test
    public void order2TabsSplitPaidSettledAndInvalidByTheChosenSource() throws Exception {
        user("13700000803", "3001000000000005", "3002000000000002");
        Order2Activity orders = open(Order2Activity.class, intent(Order2Activity.class).putExtra("position", 0));
        // Order2Activity has four pages: all, one with only the 3002 order, an empty one, and one
        // with only the 3001 order.
        assertTrue(texts(page(orders, 0, "3001000000000005")).contains("3002000000000002"));
        assertFalse(texts(page(orders, 1, "3002000000000002")).contains("3001000000000005"));
        page(orders, 2, "暂无数据");
        assertFalse(texts(page(orders, 3, "3001000000000005")).contains("3002000000000002"));
        // On this screen dropdown row 1 keeps the 3001 order and drops the 3002 one.
        pickSource(orders, 1);
        View all = page(orders, 0);
        waitGone(all, "3002000000000002");
        assertTrue(texts(all).contains("3001000000000005"));
    }

    @Test
    public void searchOrderClaimsANumberThatThenShowsInTheOrders() throws Exception {
        user("13700000804");
        SearchOrderActivity search = open(SearchOrderActivity.class, intent(SearchOrderActivity.class));
        search.findViewById(R.id.ok).performClick();
        // With the box empty the tap only shows the prompt toast.
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
        // The spaces around the number stay in the typed text, and the claim below still succeeds.
        type(search, R.id.et_content, " 3001000000000004 ");
        Thread.sleep(750); // SingleClickListener's 700 ms between taps
        search.findViewById(R.id.ok).performClick();
        waitToast("添加成功");
        // After a successful claim the box is cleared.
        assertEquals("", ((EditText) search.findViewById(R.id.et_content)).getText().toString());
        OrderActivity orders = open(OrderActivity.class, intent(OrderActivity.class).putExtra("position", 0));
        page(orders, 0, "3001000000000004");
    }

    /** A user with one order today (pending 4.78), one settled (15.94) and one invalid; who never withdraws. */
    private static void earner() throws Exception {
        user("13700000806", "3001000000000003", "3003000000000001", "3003000000000002");
    }

    @Test
    public void earningsAreTheServersFiguresFromTheOrders() throws Exception {
        earner();
        SYActivity sy = open(SYActivity.class, intent(SYActivity.class));
        // Waiting for the settled figure makes sure the earnings reply was applied before the
        // single fields are read.
        waitText(sy, "累计到账：15.94");
        assertEquals("¥ 15.94", text(sy, R.id.money));
        assertEquals("即将到账：4.78", text(sy, R.id.will_money));
        // tv1 and tv11 carry 1 and 4.78: the one pending order and its amount.
        assertEquals("1", text(sy, R.id.tv1));
        assertEquals("¥ 4.78", text(sy, R.id.tv11));
        sy.findViewById(R.id.lay_sy_detail).performClick();
        // The row opens the earnings detail and the withdraw button opens the withdrawal screen;
        // only the started intents are checked.
        next(sy, SyDetailActivity.class);
        sy.findViewById(R.id.withdraw).performClick();
        next(sy, WithDrawActivity.class);
    }

    @Test
    public void earningsDetailListsSettledAndInvalidOrdersByMonth() throws Exception {
        earner();
        SyDetailActivity detail = open(SyDetailActivity.class, intent(SyDetailActivity.class));
        // Page 0 lists the settled order with its total; the invalid order only shows on page 1,
        // with its own total of 17.88.
        String settled = texts(page(detail, 0, "头戴式蓝牙耳机无线重低音"));
        assertTrue(settled, settled.contains("合计：15.94") && settled.contains("+ ¥ 15.94"));
        assertFalse(settled.contains("男士夹克"));
        assertTrue(texts(page(detail, 1, "男士夹克春秋季休闲外套")).contains("合计：17.88"));
    }

    @Test
    public void withdrawalRecordsAreEmptyUntilAWithdrawalAndOfferTheInvitation() throws Exception {
        earner();
        SYActivity sy = open(SYActivity.class, intent(SYActivity.class));
        sy.findViewById(R.id.lay_withdraw).performClick();
        WithdrawActiivty records = follow(sy, WithdrawActiivty.class);
        // This user never withdrew, so the records screen is empty and offers the invite button,
        // which opens the invitation pager.
        waitText(records, "去邀请");
        records.findViewById(R.id.lv_btn).performClick();
        next(records, InvitePagperActivity.class);
    }

    @Test
    public void myCouponShowsBalancesAndOrdersByTab() throws Exception {
        earner();
        MyCouponActivity coupon = open(MyCouponActivity.class, intent(MyCouponActivity.class));
        // The first tab lists all three orders; waiting for the last one ensures the list is
        // filled before it is read.
        waitText(coupon, "3003000000000002");
        String all = AppHarness.visibleTexts(coupon);
        assertTrue(all, all.contains("3001000000000003") && all.contains("3003000000000001"));
        // credit2 and the_money carry the same settled and pending sums as SYActivity.
        assertEquals("¥ 15.94", text(coupon, R.id.credit2));
        assertEquals("¥ 4.78", text(coupon, R.id.the_money));
        // rl4 switches to a tab without the 3001 order that still lists 3003000000000002.
        coupon.findViewById(R.id.rl4).performClick();
        waitGone(coupon.getWindow().getDecorView(), "3001000000000003");
        assertTrue(AppHarness.visibleTexts(coupon).contains("3003000000000002"));
        coupon.findViewById(R.id.withdraw).performClick();
        next(coupon, WithDrawActivity.class);
    }

    @Test
    public void withdrawalChecksTheAmountThenTheAlipayFormAndLeavesARecord() throws Exception {
        user("13700000805", "3001000000000001", "3001000000000006");
        WithDrawActivity withdraw = open(WithDrawActivity.class, intent(WithDrawActivity.class));
        // The two claimed orders give this user a balance of 39.72, which the screen shows before
        // any input.
        waitText(withdraw, "¥ 39.72");
        type(withdraw, R.id.et_money, "0");
        withdraw.findViewById(R.id.ok).performClick();
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
        // Zero is refused by the screen itself: a toast and no started screen.
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        // 40 is above the 39.72 balance yet still opens the ZFB form; the refusal only comes back
        // as a toast once the form is submitted, and the form stays open.
        type(withdraw, R.id.et_money, "40");
        Thread.sleep(750);
        withdraw.findViewById(R.id.ok).performClick();
        ZFBWithDrawActivity zfb = follow(withdraw, ZFBWithDrawActivity.class);
        fill(zfb, "alipay@example.com", "张三", "110101199001011234");
        waitToast("余额不足");
        assertFalse(zfb.isFinishing());
        withdraw.findViewById(R.id.all).performClick();
        // R.id.all fills in the balance without its fraction: 39.72 becomes 39.
        assertEquals("39", ((EditText) withdraw.findViewById(R.id.et_money)).getText().toString());
        Thread.sleep(750);
        withdraw.findViewById(R.id.ok).performClick();
        zfb = follow(withdraw, ZFBWithDrawActivity.class);
        // With the middle field blank, submitting shows the prompt toast checked below and the
        // form stays.
        fill(zfb, "alipay@example.com", "", "110101199001011234");
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(750);
        fill(zfb, "alipay@example.com", "张三", "110101199001011234");
        // A complete form is accepted: the review toast shows and the ZFB screen finishes.
        waitToast("提现申请已提交，请等待审核");
        assertTrue(zfb.isFinishing());
        WithdrawActiivty records = open(WithdrawActiivty.class, intent(WithdrawActiivty.class));
        // The new record shows the 39.00 withdrawal still under review.
        waitText(records, "+ ¥ 39.00");
        assertTrue(AppHarness.visibleTexts(records).contains("审核中"));
        // The withdrawal screen's detail button shows that same pending state in a dialog.
        withdraw.findViewById(R.id.detail).performClick();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("审核中");
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills account, name and ID number in that order and submits with R.id.ok, so two calls in a
     * row need the 700 ms gap between taps.
     */
    private static void fill(Activity zfb, String account, String name, String id) {
        type(zfb, R.id.account_ed, account);
        type(zfb, R.id.name_et, name);
        type(zfb, R.id.iden_et, id);
        zfb.findViewById(R.id.ok).performClick();
    }

    @Test
    public void fansAreTheUsersWhoEnteredTheInviteCodeOrAnInvitation() throws Exception {
        String inviter = StubServer.login("13700000808");
        // The inviter is logged in on StubServer only; its invite code is read from member_api.
        String code = StubServer.api("do", "member_api", "uid", inviter).getJSONObject("member").getString("yaoqingma");
        // A second user enters that code through update_helpid and becomes the inviter's one fan.
        StubServer.api("do", "update_info_api", "type", "update_helpid", "yaoqingma", code, "uid", StubServer.login("13700000809"));
        // Only now is the inviter saved as the app's user, so the fans screen shows the other user
        // with the middle of the phone masked.
        user("13700000808");
        FansActiivty fans = open(FansActiivty.class, intent(FansActiivty.class));
        waitText(fans, "我的粉丝数：1人");
        assertTrue(AppHarness.visibleTexts(fans).contains("137****0809"));
        // A fresh user has no fans and is offered the invitation screen instead.
        user("13700000810");
        fans = open(FansActiivty.class, intent(FansActiivty.class));
        waitText(fans, "暂无粉丝");
        fans.findViewById(R.id.lv_btn).performClick();
        next(fans, InvitePagperActivity.class);
    }

    @Test
    public void invitationPostersCarryTheCodeAndQrAndAreCopiedSavedAndShared() throws Exception {
        String uid = user("13700000811");
        final String code = StubServer.api("do", "member_api", "uid", uid).getJSONObject("member").getString("yaoqingma");
        final InvitePagperActivity invite = open(InvitePagperActivity.class, intent(InvitePagperActivity.class));
        final View poster = invite.findViewById(R.id.vp_top);
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Both parts are needed: the code must be in the poster pager and the loading view
                // must be hidden.
                return texts(poster).contains(code) && !invite.findViewById(R.id.loading_view).isShown();
            }
        });
        View card = invite.findViewById(R.id.lay_share);
        assertEquals(code, ((TextView) card.findViewById(R.id.invite_code)).getText().toString());
        // The lay_share card is the image that gets shared, so its QR must already be a real
        // bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode)).getDrawable()).getBitmap());
        assertNotNull(((ImageView) poster.findViewById(R.id.qrcode)).getDrawable());
        invite.findViewById(R.id.copy).performClick();
        // The copied text holds the code between ∞ marks and an invite link with the code as
        // yaoqingma.
        assertTrue(clip(), clip().contains("∞" + code + "∞") && clip().contains("/page/invite?yaoqingma=" + code));
        // Robolectric has no media store: the saved picture is written to this stream (the grant saves once
        // from its callback and once more from the annotated checkPermission, as BasePermActivity does).
        ShadowContentResolver media = shadowOf(invite.getContentResolver());
        // Inserts get ids 1 and 2, and both URIs write into the same stream, so whichever save
        // runs fills it.
        media.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        for (int id = 1; id <= 2; id++) media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), picture);
        invite.findViewById(R.id.share).performClick();
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_wx).performClick();
        share.findViewById(R.id.save).performClick();
        // The save asks for storage permission; granting it is what writes the picture and shows
        // the saved toast.
        AppHarness.grantRequestedPermissions(invite);
        assertTrue(picture.size() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
    }

    /** Hands the screen a reply to the request with these params, as NetWork does on the main thread. */
    private static void reply(BaseActivity screen, String content, String... params) {
        ResponseInfo info = new ResponseInfo();
        info.isOk = true;
        info.url = "";
        info.content = content;
        info.params = new HashMap<String, String>();
        // params are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < params.length; i += 2) info.params.put(params[i], params[i + 1]);
        screen.onResponse(info);
    }

    @Test
    public void anEmptySourceListOpensNoDropdownAndTheNextTapAsksAgain() throws Exception {
        user("13700000812");
        // Both order screens load their source list on opening; each gets the same check.
        for (Class<? extends BaseActivity> screen : Arrays.asList(OrderActivity.class, Order2Activity.class)) {
            BaseActivity orders = open(screen, intent(screen));
            AppHarness.settle();
            // The window count before the reply; opening a dropdown would add a window.
            int windows = ((ShadowWindowManagerImpl) Shadow.extract(orders.getWindowManager())).getViews().size();
            reply(orders, "[]", "do", "ajax_api", "type", "variable");
            AppHarness.settle();
            assertEquals(windows, ((ShadowWindowManagerImpl) Shadow.extract(orders.getWindowManager())).getViews().size());
            // The empty list opened no dropdown, and the next title tap fetches the sources again
            // and opens it.
            pickSource(orders, 1);
        }
    }

    @Test
    public void aRefusedWithdrawalCanBeSubmittedAgain() throws Exception {
        user("13700000813");
        ZFBWithDrawActivity zfb = open(ZFBWithDrawActivity.class, intent(ZFBWithDrawActivity.class).putExtra("money", "40"));
        fill(zfb, "alipay@example.com", "张三", "110101199001011234");
        // ShadowToast.reset clears the first refusal so that the second wait can only pass on a
        // new toast from the retry.
        waitToast("余额不足");
        ShadowToast.reset();
        Thread.sleep(750);
        zfb.findViewById(R.id.ok).performClick();
        waitToast("余额不足");
    }

    @Test
    public void earningsWithoutFiguresStillOpenTheWithdrawal() throws Exception {
        user("13700000814");
        SYActivity sy = open(SYActivity.class, intent(SYActivity.class));
        AppHarness.settle();
        // A reply with a status but no figures; the withdraw button must still open the withdrawal
        // screen.
        reply(sy, "{\"status\":\"1\"}", "do", "member_ajax_api", "type", "earnings_list");
        sy.findViewById(R.id.withdraw).performClick();
        next(sy, WithDrawActivity.class);
    }

    @Test
    public void invitationEndsItsLoadingWhenRefusedOrWithoutPosters() throws Exception {
        AppHarness.newProcess(); // no login: the server refuses the posters
        InvitePagperActivity invite = open(InvitePagperActivity.class, intent(InvitePagperActivity.class));
        final View loading = invite.findViewById(R.id.loading_view);
        // Without a login the posters request is refused, and the loading view must still end up
        // GONE.
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return loading.getVisibility() == View.GONE;
            }
        });
        // A reply with an empty poster list still fills the invite code and leaves the loading
        // view hidden.
        reply(invite, "{\"data\":[],\"yaoqingma\":\"AB12\",\"url\":\"http://a.example/invite\"}", "do", "update_info_api", "type", "ad_list");
        assertEquals("AB12", text(invite, R.id.invite_code));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void favouritesScrolledWhileTheyReloadDoNotCrash() throws Exception {
        String uid = user("13700000812");
        // Twenty favourites, items 101 to 120, give more rows than one screen holds.
        for (int i = 101; i <= 120; i++) StubServer.api("do", "shoucang_api", "itemid", "601234500" + i, "uid", uid);
        LookActivity look = open(LookActivity.class, intent(LookActivity.class));
        View favourites = page(look, 0, "棒球帽男女夏季遮阳鸭舌帽");
        // pulled down, the list reloads; scrolled before the reply, it shows no rows it no longer holds
        PtrFrameLayout frame = (PtrFrameLayout) favourites.findViewById(R.id.rotate_header_list_view_frame);
        AppHarness.pullDown(frame);
        // The reload has begun, so the scroll below happens before its reply arrives.
        assertTrue(frame.isRefreshing());
        ((RecyclerView) favourites.findViewById(R.id.recycler_view)).scrollBy(0, 3000);
        // The test passes when the reloaded list shows its item again without an exception.
        page(look, 0, "棒球帽男女夏季遮阳鸭舌帽");
    }
}
