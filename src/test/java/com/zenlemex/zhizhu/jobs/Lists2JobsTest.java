/*
 * Opens list screens one at a time in Robolectric against StubServer, and checks which rows they
 * show and which screen a tapped row starts. The screens covered are activities, phone-bill
 * offers, notices, customer service, the help centre and the recommend tab. Before each test
 * AppHarness.newProcess resets the app, and after it AppHarness.settle drains pending work. tapRow
 * and pullToRefresh drive a screen's recycler_view and its pull frame. clip and idleFor check that
 * returning to the app after a copy opens no dialog.
 */
package com.zenlemex.zhizhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.AppHarness;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.StubServer;
import com.zenlemex.zhizhu.activity.CostActivity;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.activity.HDActivity;
import com.zenlemex.zhizhu.activity.HelpActivity;
import com.zenlemex.zhizhu.activity.KFActivity;
import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.activity.NoticeActiivty;
import com.zenlemex.zhizhu.activity.PhotoActivity;
import com.zenlemex.zhizhu.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
/** Lists (issue 9, jobs.md §3.2 and §3.1 CommendFragment): activities, phone-bill offers, notices, customer service, help, recommend tab. */
public class Lists2JobsTest {

    @After
    public void settle() {
        AppHarness.settle();
    }

    @Before
    public void server() {
        // Each test starts from a reset app so screens and saved state from other tests do not
        // leak in.
        AppHarness.newProcess();
    }

    /** Waits for the activity's list to fill, then taps row i; gives the intent that the tap starts. */
    private static Intent tapRow(final Activity activity, final int i) {
        // Rows appear only after the list's reply has arrived and been laid out.
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                AppHarness.visibleTexts(activity);
                // Both counts must pass i: the adapter holds the row and a view for it is laid
                // out, so getChildAt(i) exists.
                return list.getChildCount() > i && list.getAdapter().getItemCount() > i;
            }
        });
        list.getChildAt(i).performClick();
        // Null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Pulls the screen's list down and lets the frames run (the pull header scrolls by the clock) until the refresh ends. */
    private static void pullToRefresh(Activity activity) {
        // Pulls the list down through its pull frame, then ticks the clock in 16 ms steps, running
        // one main-looper task per step until the refresh ends. A wall-clock cap of 15 s stops the
        // loop, and the final assertion then fails.
        PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(R.id.rotate_header_list_view_frame);
        AppHarness.pullDown(frame);
        assertTrue("the pull starts a refresh", frame.isRefreshing());
        long end = System.currentTimeMillis() + 15000;
        while (frame.isRefreshing() && System.currentTimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
            try {
                // The short real sleep gives background network threads time to deliver the reply
                // the looper then runs.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("the refresh ends", !frame.isRefreshing());
    }

    private static void assertOpensPage(Intent web, String title, String page) {
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(title, web.getStringExtra("TITLE"));
        // The URL is the server's base URL with the item's page path appended, so the test stays
        // independent of the port.
        assertEquals(StubServer.baseUrl() + page, web.getStringExtra("URL"));
    }

    @Test
    public void officialActivitiesOpenTheTappedOneInWebActivity() {
        Activity hd = Robolectric.buildActivity(HDActivity.class, new Intent(RuntimeEnvironment.getApplication(), HDActivity.class)).setup().get();
        // Row 1 is the second activity.
        assertOpensPage(tapRow(hd, 1), "品牌清仓特卖", "/page/hd2");
    }

    @Test
    public void phoneBillOffersListThePortalsPostsAndOpenTheirDetail() {
        Activity cost = Robolectric.buildActivity(CostActivity.class, new Intent(RuntimeEnvironment.getApplication(), CostActivity.class)).setup().get();
        // Tapping row 0 also guarantees the list has loaded before its texts are read.
        Intent web = tapRow(cost, 0);
        String texts = AppHarness.visibleTexts(cost);
        assertTrue(texts, texts.contains("流量包特惠") && texts.contains("月包最低5元起"));
        assertOpensPage(web, "话费详情", "/page/cost1");
        // the URL's page: page 2 is past the end, a pull refresh asks page 1 again and replaces the rows
        final RecyclerView list = (RecyclerView) cost.findViewById(R.id.recycler_view);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Waits until page 2 has come back empty and load-more is off, so the refresh
                // below starts from a finished list.
                return !adapter.isLoadMoreEnable();
            }
        });
        pullToRefresh(cost);
        // Three rows means page 1 replaced the old rows instead of being appended to them.
        assertEquals(3, adapter.getData().size());
    }

    @Test
    public void noticesOfTheirTypeOpenInWebActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActiivty.class);
        intent.putExtra("title", "官方公告");
        // Type 1 selects one kind of notice; notices of other types must not appear.
        intent.putExtra("type", "1");
        Activity notice = Robolectric.buildActivity(NoticeActiivty.class, intent).setup().get();
        Intent web = tapRow(notice, 2);
        String texts = AppHarness.visibleTexts(notice);
        // The screen title from the extra shows, a notice of this type shows, and a notice of
        // another type is absent.
        assertTrue(texts, texts.contains("官方公告") && texts.contains("系统公告") && !texts.contains("订单同步说明"));
        assertOpensPage(web, "邀请好友得奖励", "/page/notice3");
    }

    @Test
    public void customerServiceCopiesTheWeChatIdWithoutStartingTheClipboardSearch() {
        ActivityController<KFActivity> controller = Robolectric.buildActivity(KFActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KFActivity.class)).setup();
        final KFActivity kf = controller.get();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.visibleTexts(kf).contains("专属客服微信：800012345");
            }
        });
        kf.findViewById(R.id.copy).performClick();
        assertEquals("微信已复制到粘贴板！", ShadowToast.getTextOfLatestToast());
        // Dialogs are counted before the app is paused and resumed, as when the user comes back to
        // it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        // Keeps the looper running for 1.5 s of real time so any delayed clipboard check has a
        // chance to run.
        idleFor(1500);
        assertEquals("800012345", clip());
        // No new dialog appeared, so the copied id was not offered for a search.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void helpCentreTabsLoadTheirPages() {
        Activity help = Robolectric.buildActivity(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
        String texts = AppHarness.visibleTexts(help);
        assertTrue(texts, texts.contains("淘宝") && texts.contains("京东") && texts.contains("拼多多") && texts.contains("微信"));
        // the pager keeps two pages beside the shown one: the fourth loads when its tab is shown
        Set<String> loaded = new HashSet<String>();
        ViewPager pager = (ViewPager) help.findViewById(R.id.view_pager);
        // Page += 3 visits only pages 0 and 3; with two pages kept beside the shown one, these two
        // visits bring all four fragments to life.
        for (int page = 0; page < 4; page += 3) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : ((FragmentActivity) help).getSupportFragmentManager().getFragments()) {
                // Each help fragment's view is a WebView, and the URL it last loaded is collected;
                // duplicates from the second visit fall into the set.
                loaded.add(shadowOf((WebView) f.getView()).getLastLoadedUrl());
            }
        }
        Set<String> pages = new HashSet<String>();
        for (String type : new String[]{"tb", "jd", "pdd", "wx"}) {
            pages.add("http://www.helpsite.example/app/#/pages/help/course?type=" + type);
        }
        // Exactly the four help-course URLs, one per platform type, must have been loaded.
        assertEquals(pages, loaded);
    }

    @Test
    public void recommendTabCopiesPostsOpensPicturesAndProductsButNotExpiredOnes() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PAGE", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        final MainActivity main = controller.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        final RecyclerView[] list = new RecyclerView[1];
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Looked up inside the wait because the pager's list only exists once the tab's
                // fragment has its view.
                list[0] = (RecyclerView) main.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
                // This text belongs to the expired post, so it shows that the posts have loaded.
                return AppHarness.visibleTexts(main).contains("限时秒杀已结束");
            }
        });
        String texts = AppHarness.visibleTexts(main);
        assertTrue(texts, texts.contains("每日爆款") && texts.contains("今日爆款碎花裙") && texts.contains("夏天必备碎花裙，领券立减30元！"));
        View post = list[0].getChildAt(0);
        // long-press copies the post; coming back to the app does not search the copied text
        post.findViewById(R.id.html_text).performLongClick();
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        idleFor(1500);
        // The clipboard holds the post's HTML source, tags included, not the displayed text.
        assertEquals("<p>夏天必备碎花裙，领券立减30元！</p>", clip());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // a picture opens the post's pictures in PhotoActivity
        RecyclerView pictures = (RecyclerView) post.findViewById(R.id.recycler_view);
        // The second picture is scrolled into view and laid out before its holder is fetched.
        pictures.scrollToPosition(1);
        AppHarness.visibleTexts(main);
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        Activity photos = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
        // Opening the second of three pictures makes PhotoActivity show 2/3.
        assertEquals("2/3", ((TextView) photos.findViewById(R.id.page_num)).getText().toString());
        // the product row opens the product; an expired post's row shows it is down and opens nothing
        post.findViewById(R.id.lay).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product row opens DetailActivity with the post's good id.
        assertEquals("601234500101", detail.getStringExtra("ID"));
        list[0].scrollToPosition(2);
        AppHarness.visibleTexts(main);
        View expired = list[0].findViewHolderForAdapterPosition(2).itemView;
        // The expired post shows its down marker.
        assertEquals(View.VISIBLE, expired.findViewById(R.id.is_down).getVisibility());
        expired.findViewById(R.id.lay).performClick();
        // Tapping an expired post's product row starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // a type with no posts shows the empty state
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.visibleTexts(main).contains("暂无数据");
            }
        });
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Waits for real time to pass while AppHarness.idleUntil keeps processing the app's work, so
     * posted tasks still run.
     */
    private static void idleFor(long ms) {
        final long until = System.currentTimeMillis() + ms;
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return System.currentTimeMillis() > until;
            }
        });
    }
}
