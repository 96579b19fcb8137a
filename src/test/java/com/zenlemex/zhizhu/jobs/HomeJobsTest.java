/*
 * Drives the home tab, the category tab, the newcomer offer and the welfare dialog in Robolectric,
 * checking the screens against replies fetched straight from StubServer. Tests start MainActivity
 * or a detail screen, then wait with AppHarness.idleUntil until the server's data shows. They read
 * views through fragment, list and texts. They follow navigation by popping Robolectric's shared
 * queue of started intents in nextStarted. buyAndConfirm opens a detail and accepts its confirm
 * dialog, and buyAgainUntilToast repeats the buy after the tap guard. AppHarness.settle runs after
 * every test.
 */
package com.zenlemex.zhizhu.jobs;

import static com.zenlemex.zhizhu.AppHarness.idleUntil;
import static com.zenlemex.zhizhu.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.AppHarness;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.StubServer;
import com.zenlemex.zhizhu.activity.CoinActivity;
import com.zenlemex.zhizhu.activity.CoinDetailActivity;
import com.zenlemex.zhizhu.activity.CostActivity;
import com.zenlemex.zhizhu.activity.JGQActiivty;
import com.zenlemex.zhizhu.activity.LoginActivity;
import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.activity.MaterialActivity;
import com.zenlemex.zhizhu.activity.PhotoActivity;
import com.zenlemex.zhizhu.activity.ShareActivity;
import com.zenlemex.zhizhu.activity.TaobaoAothActivity;
import com.zenlemex.zhizhu.activity.WebActivity;
import com.zenlemex.zhizhu.bean.GoodBean;
import com.zenlemex.zhizhu.bean.PhotoBean;
import com.zenlemex.zhizhu.bean.WelafareBean;
import com.zenlemex.zhizhu.fragment.CategoryFragment;
import com.zenlemex.zhizhu.fragment.HomeFragment;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.widget.WelfareDialogManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue 9 "Home tab" and issue 10 "Newcomer goods", run from the home tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void settle() {
        // Runs after each test so that work a test leaves pending does not reach the next one.
        AppHarness.settle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeTabShowsServerTabsBannerGoodsShortcutsAndTheNewcomerOffer() throws Exception {
        // AppHarness.start gives a running MainActivity; the home fragment is looked up from it
        // below rather than created here.
        final MainActivity main = AppHarness.start();
        JSONObject index = StubServer.api("do", "index_api");
        // A null id accepts the first HomeFragment of any ID argument.
        final HomeFragment home = fragment(main, HomeFragment.class, null);
        String tabs = visibleTexts(main);
        // Every tab title in the server's fzlist must appear somewhere on the screen; the whole
        // text is the failure message.
        for (Object fz : index.getJSONArray("fzlist")) assertTrue(tabs, tabs.contains(((JSONObject) fz).getString("title")));
        // recommended strip (tjlist) and the goods list below the header (Newcatpost page 1)
        final String first = StubServer.api("do", "Newcatpost", "page", "1").getJSONArray("data").getJSONObject(0).getString("itemtitle");
        // The goods load asynchronously, so each poll scrolls one row down to get the list laid
        // out before the adapter and the visible texts are checked.
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                list(home).scrollToPosition(1);
                visibleTexts(main);
                // Ten rows means at least the first page has arrived, and the first good's title
                // must actually be drawn, not only held in the adapter.
                return ((BaseQuickAdapter) list(home).getAdapter()).getData().size() >= 10 && texts(home.getView()).contains(first);
            }
        });
        // Only the first recommended item of tjlist is checked, after the list has filled.
        assertTrue(texts(home.getView()).contains(index.getJSONArray("tjlist").getJSONObject(0).getString("itemtitle")));
        // the header pictures come from the server too (a picture, not the placeholder or error image)
        ImageView picture = (ImageView) home.getView().findViewById(R.id.iv6);
        // Waits until the header image holds a loaded picture.
        AppHarness.idleUntilPictureIn(picture);
        // the newcomer offer: dialog and header block; logged out, its button asks for the login
        Dialog coin = shown(R.id.lay_coin);
        assertEquals("新人价 ¥10.00", ((TextView) coin.findViewById(R.id.tv1)).getText().toString());
        assertTrue(texts(home.getView()).contains("新人价 ¥10.00"));
        coin.findViewById(R.id.ok).performClick();
        // With nobody logged in, the offer's button opens LoginActivity instead of the offer list.
        nextStarted(LoginActivity.class);
        // the banner opens its page (the server's lbad: /page/banner1, /page/banner2)
        View banner = home.getView().findViewById(R.id.top_cb);
        ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick();
        // The banner may start on either slide, so either of the server's two banner pages is
        // accepted.
        Intent web = nextStarted(WebActivity.class);
        assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").matches(".*/page/banner[12]"));
        // each shortcut opens its screen, which shows its title
        Object[][] shortcuts = {{R.id.one, JGQActiivty.class, "聚划算"}, {R.id.two, JGQActiivty.class, "淘抢购"},
                {R.id.three, JGQActiivty.class, "9块9"}, {R.id.bkbm, JGQActiivty.class, "边看边买"}, {R.id.xsqg, JGQActiivty.class, "限时抢购"},
                {R.id.four, CostActivity.class, "话费优惠"}, {R.id.five, WebActivity.class, "品牌榜"}, {R.id.myzq, MaterialActivity.class, "母婴备孕"},
                {R.id.hhqd, MaterialActivity.class, "大额券"}, {R.id.ppjh, MaterialActivity.class, "数码家电"}, {R.id.gyb, MaterialActivity.class, "高佣榜"}};
        // Each row pairs a view id with the screen class it should open and a title that screen
        // must show.
        for (Object[] s : shortcuts) {
            home.getView().findViewById((Integer) s[0]).performClick();
            Intent intent = nextStarted((Class<?>) s[1]);
            // A click only queues the intent, so the screen is built from that intent to see what
            // it displays.
            Activity screen = Robolectric.buildActivity(((Class<? extends Activity>) s[1]), intent).setup().get();
            String shown = visibleTexts(screen);
            assertTrue(s[2] + " in " + shown, shown.contains((String) s[2]));
        }
    }

    @Test
    public void categoryTabListsItsGoodsRefreshesAndAppendsPage2() throws Exception {
        final MainActivity main = AppHarness.start();
        // Pages 1 and 2 are fetched with the same px and type arguments the all-goods tab sends,
        // to know the expected full list.
        final JSONArray all = new JSONArray();
        for (String p : new String[]{"1", "2"}) all.addAll(StubServer.api("do", "Newcatpost", "page", p, "px", "1", "type", "").getJSONArray("data"));
        // More than ten goods means page 2 is not empty, so the appending is really exercised.
        assertTrue(all.size() > 10);
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tablayout)).getChildAt(0);
        // The strip's first child holds the tab views; its last child is the all-goods tab.
        strip.getChildAt(strip.getChildCount() - 1).performClick(); // the server's last tab, 全部 (all goods)
        // The all-goods fragment carries an empty ID argument, which tells it apart from the other
        // category fragments.
        final CategoryFragment category = fragment(main, CategoryFragment.class, "");
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list(category).getAdapter();
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Scrolling to the last row triggers the next page; the loop keeps scrolling until
                // nothing more comes.
                list(category).scrollToPosition(adapter.getItemCount() - 1);
                visibleTexts(main);
                // Ends only when every good of both pages is listed and load-more has switched
                // itself off on the empty page 3.
                return adapter.getData().size() == all.size() && !adapter.isLoadMoreEnable(); // page 3 is empty: the end
            }
        });
        // Index 10 is the first good after the ten of page 1, so this checks that page 2 was
        // appended in order.
        assertEquals(all.getJSONObject(10).getString("itemtitle"), ((GoodBean) adapter.getData().get(10)).getItemtitle());
        // pulled down, the list is loaded again from page 1 (new items in place of the old ones)
        list(category).scrollToPosition(0);
        visibleTexts(main);
        // Kept by reference: the refresh replaces the objects, so a new first element proves the
        // reload even when its title is the same.
        final Object before = adapter.getData().get(0);
        AppHarness.pullDown((PtrFrameLayout) category.getView().findViewById(R.id.rotate_header_list_view_frame));
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Identity comparison, not equals, because the reloaded first good has the same
                // content.
                return adapter.getData().get(0) != before;
            }
        });
        // After the reload the first row again holds page 1's first good.
        assertEquals(all.getJSONObject(0).getString("itemtitle"), ((GoodBean) adapter.getData().get(0)).getItemtitle());
        assertTrue(texts(category.getView()).contains(all.getJSONObject(0).getString("itemtitle")));
    }

    @Test
    public void newcomerGoodIsTakenOnceThroughItsCouponLink() throws Exception {
        // loginAs returns the session token that the server calls below need as uid.
        String token = AppHarness.loginAs("13700000201");
        // Marks the user as Taobao-signed on the server, so the buy goes straight to the coupon
        // instead of the Taobao login.
        StubServer.api("do", "update_info_api", "type", "taobao_sign", "uid", token);
        // the home of a logged-in user, opened as the splash opens it
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PAGE", "1")).setup();
        // a member's home offers the server's welfare too, which opens its page
        Dialog welfare = shown(R.id.money);
        // The welfare dialog shows the server's first welfare item; its money view doubles as the
        // dialog's lookup key.
        assertEquals("会员专享红包", ((TextView) welfare.findViewById(R.id.content)).getText().toString());
        assertEquals("¥5元", ((TextView) welfare.findViewById(R.id.money)).getText().toString());
        welfare.findViewById(R.id.ok).performClick();
        // The welfare's content path becomes the WebActivity URL.
        assertTrue(nextStarted(WebActivity.class).getStringExtra("URL").endsWith("/page/welfare1"));
        // Logged in, the offer's button opens CoinActivity instead of LoginActivity.
        shown(R.id.lay_coin).findViewById(R.id.ok).performClick();
        final CoinActivity list = Robolectric.buildActivity(CoinActivity.class, nextStarted(CoinActivity.class)).setup().get();
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // (?s) lets the pattern span lines; the list is ready once a whole line reads as a
                // subsidy amount.
                return visibleTexts(list).matches("(?s).*\n补贴[0-9.]+元\n.*");
            }
        });
        // findViewById returns the first row's clickable block.
        list.findViewById(R.id.lay).performClick();
        Intent detailIntent = nextStarted(CoinDetailActivity.class);
        // The good's id travels to the detail as the ID extra and must come back in the coupon
        // link.
        String id = detailIntent.getStringExtra("ID");
        CoinDetailActivity detail = buyAndConfirm(detailIntent);
        Intent coupon = nextStarted(WebActivity.class);
        // The signed user's buy opens the coupon page of that very good.
        assertTrue(coupon.getStringExtra("URL"), coupon.getStringExtra("URL").contains("itemId=" + id));
        // once only: a second claim is refused by the server and the message is shown
        buyAgainUntilToast(detail, "新人福利只能领取一次");
    }

    @Test
    public void newcomerBuyWithoutTaobaoSignLogsInThroughBaichuanFirst() throws Exception {
        // This user never gets taobao_sign, unlike the user of the previous test.
        AppHarness.loginAs("13700000202");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinDetailActivity.class);
        intent.putExtra("ID", "601234500118");
        intent.putExtra("money", "10.00");
        CoinDetailActivity detail = buyAndConfirm(intent);
        Intent auth = nextStarted(TaobaoAothActivity.class);
        // The authorisation URL carries the user id as its state parameter.
        assertTrue(auth.getStringExtra("URL").contains("state=" + SharePreUtil.getInstance(detail).getUserId()));
        // signed now: the next buy takes the newcomer coupon
        final String token = SharePreUtil.getInstance(detail).getToken();
        // Waits until the server records the signing for this token.
        AppHarness.untilTaobaoSigned(token);
        // A tap within the guard window after the previous one would be ignored.
        Thread.sleep(800); // past the buttons' double-tap guard
        detail.findViewById(R.id.buy).performClick();
        // The confirm dialog appears on every buy, so it is accepted again here.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent coupon = nextStarted(WebActivity.class);
        assertTrue(coupon.getStringExtra("URL"), coupon.getStringExtra("URL").contains("itemId=601234500118"));
    }

    /** Buys again on the open detail, past the buttons' double-tap guard, and waits for the toast. */
    private static void buyAgainUntilToast(CoinDetailActivity detail, final String toast) throws InterruptedException {
        // Waits past the double-tap guard so the buy tap is not dropped.
        Thread.sleep(800);
        detail.findViewById(R.id.buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Compares against the latest toast only; an earlier toast with the same text
                // would also pass.
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Builds the detail from the given intent and waits until its cashback line shows, which means
     * the good has loaded. It taps buy, checks the once-only question in the confirm dialog,
     * accepts it, and returns the detail for further taps.
     */
    private static CoinDetailActivity buyAndConfirm(Intent intent) {
        final CoinDetailActivity detail = Robolectric.buildActivity(CoinDetailActivity.class, intent).setup().get();
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return visibleTexts(detail).contains("全额返现 10.00元到手");
            }
        });
        detail.findViewById(R.id.buy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("新人福利只能领取一次，是否要领取？", ((TextView) confirm.findViewById(R.id.msg)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        return detail;
    }

    /** A finger pulls the list down and lets go; the frame's animations are off, as UI tests run them (no frame clock here). */
    /** The showing dialog that holds this view. */
    private static Dialog shown(final int id) {
        // A one-element array lets the anonymous condition hand its result back.
        final Dialog[] found = new Dialog[1];
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Only dialogs still showing count; when several hold the view, the last one
                // listed wins.
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The next screen opened of this class (Robolectric keeps one queue of started intents for all activities). */
    private static Intent nextStarted(final Class<?> screen) {
        // Each poll pops one intent from the queue, so intents of other classes are thrown away. A
        // caller that waits for a later screen first loses the earlier ones.
        final Intent[] next = new Intent[1];
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null && next[0].getComponent().getClassName().equals(screen.getName());
            }
        });
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type, String id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A null id accepts any fragment of the type; otherwise the fragment's ID argument
            // must equal it.
            if (type.isInstance(f) && (id == null || id.equals(f.getArguments().getString("ID")))) return (T) f;
        }
        // Fails the test when MainActivity holds no such fragment.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Gathers the texts of all shown TextViews under a view, depth first, one per line.
     */
    private static String texts(View view) {
        // A hidden view contributes nothing, and neither do its children.
        if (!view.isShown()) return "";
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // The loop runs only for ViewGroups; a leaf view returns its own text at most.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newcomerDetailShowsEachPictureFollowsTheCollectIconAndKeepsTheItemWhenItsReFetchFails() throws Exception {
        final String token = AppHarness.loginAs("13700000203");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinDetailActivity.class);
        intent.putExtra("ID", "601234500111");
        intent.putExtra("money", "10.00");
        // The user is not signed, so the buy is sent to Taobao authorisation.
        final CoinDetailActivity detail = buyAndConfirm(intent);
        // Drops the authorisation intent so the photo screen's intent comes next.
        nextStarted(TaobaoAothActivity.class);
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.top_cb)).getChildAt(0)).getChildAt(0).performClick();
        Set<String> pictures = new HashSet<>();
        for (PhotoBean p : (List<PhotoBean>) nextStarted(PhotoActivity.class).getSerializableExtra("paths")) pictures.add(p.getPhoto_url());
        // The banner's paths hold three distinct picture URLs.
        assertEquals(3, pictures.size());
        final View icon = detail.findViewById(R.id.collect);
        detail.findViewById(R.id.collect_lay).performClick();
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Waits until the collect icon's background has been recreated from the
                // collected-state drawable.
                return shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.yhqxq_icon_sc_p;
            }
        });
        // Once signed, the next buy asks the server for the good again.
        AppHarness.untilTaobaoSigned(token);
        // signed in; the item is off the shelf when the detail is asked for again: the shown item stays
        detail.getIntent().putExtra("ID", "601234599999");
        buyAgainUntilToast(detail, "该商品不是新人福利商品");
        ((ViewGroup) icon.getParent().getParent()).findViewById(R.id.share).performClick();  // the bottom bar's
        // Share still carries the first good's id, so the good shown was kept after the failed
        // fetch.
        assertEquals("601234500111", nextStarted(ShareActivity.class).getStringExtra("ID"));
    }

    @Test
    public void aFailedNextPageOfTheHomeGoodsIsLoadedByTheRetry() throws Exception {
        final MainActivity main = AppHarness.start();
        final HomeFragment home = fragment(main, HomeFragment.class, null);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list(home).getAdapter();
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Exactly ten goods is the first page; the next page has not been asked for yet.
                return adapter.getData().size() == 10;
            }
        });
        // Port 1 on the loopback refuses the connection, so the page 2 request fails.
        System.setProperty("zhizhu.server", "http://127.0.0.1:1"); // nothing listens there: page 2 fails
        try {
            idleUntil(new AppHarness.Condition() {
                public boolean holds() {
                    list(home).scrollToPosition(adapter.getItemCount() - 1);
                    return visibleTexts(main).contains("加载失败，点击重试");
                }
            });
        } finally {
            // Restored in finally so a failed wait does not leave later tests pointed at the dead
            // port.
            System.setProperty("zhizhu.server", StubServer.baseUrl());
        }
        // The last adapter position is the footer carrying the retry text; clicking it asks for
        // page 2 again.
        list(home).findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // Also stops waiting if load-more ends without growth, so the assertion below
                // reports the failure.
                return adapter.getData().size() > 10 || !adapter.isLoadMoreEnable();
            }
        });
        String second = StubServer.api("do", "Newcatpost", "page", "2").getJSONArray("data").getJSONObject(0).getString("itemtitle");
        // Index 10 must hold the first good of page 2, so the retry appended the page after page
        // 1.
        assertEquals(second, ((GoodBean) adapter.getData().get(10)).getItemtitle());
    }

    @Test
    public void theWelfareOfferedFirstIsOneWithAWebAddress() {
        // Fresh process state, so no earlier welfare or login carries over.
        AppHarness.newProcess();
        Activity activity = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        // The first welfare has only a relative path as content, the second a full http address.
        new WelfareDialogManager(activity, JSON.parseArray("[{id:'1',title:'A',money:'5',content:'/page/welfare1'},"
                + "{id:'2',title:'B',money:'10',content:'http://app.example/page/welfare2'}]", WelafareBean.class)).showNoticeDialog();
        // The dialog skips the first entry and shows title B, the one whose content is a web
        // address.
        assertEquals("B", ((TextView) shown(R.id.money).findViewById(R.id.content)).getText().toString());
    }
}
