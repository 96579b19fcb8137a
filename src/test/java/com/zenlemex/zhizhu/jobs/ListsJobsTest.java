package com.zenlemex.zhizhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenlemex.zhizhu.AppHarness;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.StubServer;
import com.zenlemex.zhizhu.activity.CategoryActivity;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.activity.GoodsCategoryActivity;
import com.zenlemex.zhizhu.activity.HotActivity;
import com.zenlemex.zhizhu.activity.JGQActiivty;
import com.zenlemex.zhizhu.activity.JGQListActivity;
import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.activity.MaterialActivity;
import com.zenlemex.zhizhu.activity.MaterialIdActivity;
import com.zenlemex.zhizhu.activity.Menu3Activity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Issue 9, lists (jobs.md §3.2): category, activity, zone, hot and material lists against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {

    // Goods of the server's data: cid 6 "零食" holds A (券后19.90, 56000 sold, 10元券) and B (59.00, 21000, 40元券).
    private static final String A = "网红零食大礼包一整箱休闲小吃";
    private static final String B = "每日坚果混合果仁30包孕妇零食";

    private final List<Map<String, String>> sent = new CopyOnWriteArrayList<Map<String, String>>();
    private HttpServer recorder;
    private View lastTap;
    /** Key/value pairs of one request that gets a server error instead of its reply (none when empty). */
    private volatile String[] refuse = {};

    /** The app's requests pass through here on their way to the stand-in server, so a test can read what was asked. */
    @Before
    public void recordRequests() throws IOException {
        StubServer.start();
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n = in.read(buf); n > 0; n = in.read(buf)) body.write(buf, 0, n);
                Map<String, String> params = new HashMap<String, String>();
                String query = ex.getRequestURI().getRawQuery();
                for (String kv : ((query == null ? "" : query + "&") + body.toString("UTF-8")).split("&")) {
                    String[] p = kv.split("=", 2);
                    if (p.length == 2) params.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
                }
                sent.add(params);
                boolean refused = refuse.length > 0;
                for (int k = 0; k < refuse.length; k += 2) refused &= refuse[k + 1].equals(params.get(refuse[k]));
                if (refused) {
                    refuse = new String[0];
                    ex.sendResponseHeaders(500, -1);
                    ex.close();
                    return;
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] reply;
                try {
                    reply = StubServer.send(ex.getRequestURI().toString(), type == null ? "text/plain" : type, body.toByteArray());
                } catch (Exception e) {
                    throw new IOException(e);
                }
                ex.sendResponseHeaders(200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        recorder.start();
        System.setProperty("zhizhu.server", "http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    @After
    public void stopRecording() {
        AppHarness.settle();
        System.setProperty("zhizhu.server", StubServer.baseUrl());
        recorder.stop(0);
    }

    @Test
    public void categoryPickerOpensTheCategoryListWithItsFourSorts() throws Exception {
        MainActivity main = AppHarness.start();
        main.findViewById(R.id.fenlei).performClick();
        GoodsCategoryActivity picker = open(main, GoodsCategoryActivity.class);
        RecyclerView parents = (RecyclerView) picker.findViewById(R.id.father_recycler_view);
        RecyclerView children = (RecyclerView) picker.findViewById(R.id.child_recycler_view);
        waitFor(picker);
        assertEquals(Arrays.asList("连衣裙", "T恤", "半身裙"), column(picker, children, R.id.name));
        parents.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(Arrays.asList("零食", "坚果", "茶饮"), column(picker, children, R.id.name));
        children.findViewHolderForAdapterPosition(0).itemView.performClick();

        CategoryActivity list = open(picker, CategoryActivity.class);
        waitFor(list);
        assertTrue(AppHarness.visibleTexts(list).startsWith("零食"));
        assertEquals("6", last("type", "type_list_info").get("cid"));
        assertEquals("零食", last("type", "type_list_info").get("q"));
        Object[][] sorts = {{0, "new", B}, {R.id.lay_coupon, "price_desc", B}, {R.id.lay_coupon, "price_asc", A},
                {R.id.lay_sale, "total_sale_num_desc", A}, {R.id.lay_sale, "total_sale_num_asc", B},
                {R.id.lay_count, "coupon_info_money_desc", B}, {R.id.lay_count, "coupon_info_money_asc", A},
                {R.id.all, "new", B}};
        for (Object[] sort : sorts) {
            if ((Integer) sort[0] != 0) tap(list, (Integer) sort[0]);
            pages(list, 2, "type", "type_list_info", "sort", (String) sort[1]);
            assertEquals(sort[1].toString(), Arrays.asList(sort[2], sort[2] == A ? B : A), titles(list));
        }
        openFirstRow(list, "601234500112");
    }

    @Test
    public void activityListsOfTheFloatingButtonsSortAndPage() throws Exception {
        AppHarness.newProcess();
        // goNext "Bargain": hd 1 holds five goods, shown in the server's order until a sort is picked.
        JGQActiivty hd = start(JGQActiivty.class, "hd", "1", "title", "聚划算");
        assertTrue(AppHarness.visibleTexts(hd).startsWith("聚划算"));
        Object[][] sorts = {{0, "0", "法式碎花连衣裙女夏季收腰显瘦中长款裙子"}, {R.id.coupon, "2", "全棉四件套纯棉床单被套1.8m床"},
                {R.id.sale, "1", B}, {R.id.all, "0", "法式碎花连衣裙女夏季收腰显瘦中长款裙子"}, {R.id.count, "4", B}};
        for (Object[] sort : sorts) {
            if ((Integer) sort[0] != 0) tap(hd, (Integer) sort[0]);
            pages(hd, 5, "do", "Newcatpost", "hd", "1", "lx", (String) sort[1]);
            assertEquals(sort[2], titles(hd).get(0));
        }
        assertEquals(Arrays.asList("¥59.00", "¥99.00", "¥109.00", "¥199.00", "¥219.00"), column(hd, list(hd), R.id.itemendprice));
        openFirstRow(hd, "601234500112");

        // goNext "19.9": the goods at 19.90 or less.
        JGQActiivty cheap = start(JGQActiivty.class, "price2", "19.9", "title", "19块9");
        pages(cheap, 3, "do", "Newcatpost", "price2", "19.9", "px", "0");
        assertEquals(Arrays.asList("¥9.90", "¥19.90", "¥14.90"), column(cheap, list(cheap), R.id.itemendprice));
        tap(cheap, R.id.sale);
        pages(cheap, 3, "do", "Newcatpost", "price2", "19.9", "px", "1");
        assertEquals(Arrays.asList("男士中筒袜纯棉运动袜10双装", A, "桌面收纳盒抽屉式办公室置物架"), titles(cheap));
    }

    @Test
    public void zoneTabAndZoneScreenOpenTheZoneListsWhichSortAndPage() throws Exception {
        MainActivity main = AppHarness.start();
        // Robolectric's TabHost keeps the tab indicators out of the TabWidget, so the tab is chosen as its click does.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shows(main, "超值购\n居家日用\n吃货专区\n数码潮品\n收纳整理\n床上用品\n");
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals("33", last("type", "tree_list").get("id"));
        RecyclerView tiles = (RecyclerView) ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("收纳整理", "床上用品"), column(main, tiles, R.id.name));
        tiles.getChildAt(0).performClick();
        Intent zone = shadowOf(main).getNextStartedActivity();
        assertEquals(JGQListActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals("330101", zone.getStringExtra("zqtype"));
        assertEquals("收纳整理", zone.getStringExtra("title"));

        // goNext "the_zone": variable "3" gives one tab per child, "2" one page of the zone's children.
        Menu3Activity tabs = start(Menu3Activity.class, "ID", "33", "CID", "3");
        assertTrue(AppHarness.visibleTexts(tabs).startsWith("超值专区\n居家日用\n吃货专区\n数码潮品\n收纳整理\n床上用品\n"));
        Menu3Activity page = start(Menu3Activity.class, "ID", "33", "CID", "2");
        assertEquals(View.GONE, page.findViewById(R.id.tablayout).getVisibility());
        assertTrue(AppHarness.visibleTexts(page).startsWith("超值专区\n居家日用\n吃货专区\n数码潮品\n"));
        list(page).getChildAt(0).performClick();

        // The parent zone's list: the goods of its child zones (收纳整理, 床上用品), its price and sales tabs.
        JGQListActivity goods = open(page, JGQListActivity.class);
        assertTrue(AppHarness.visibleTexts(goods).startsWith("居家日用\n综合\n价格\n销量\n"));
        pages(goods, 2, "type", "zq_list", "zqtype", "3301", "px", "");
        String box = "桌面收纳盒抽屉式办公室置物架", bed = "全棉四件套纯棉床单被套1.8m床";
        Object[][] sorts = {{R.id.lay_coupon, "2", box}, {R.id.lay_coupon, "1", bed}, {R.id.lay_sale, "3", box}, {R.id.lay_sale, "4", bed},
                {R.id.all, "0", box}};
        for (Object[] sort : sorts) {
            tap(goods, (Integer) sort[0]);
            pages(goods, 2, "type", "zq_list", "zqtype", "3301", "px", (String) sort[1]);
            assertEquals(sort[2], titles(goods).get(0));
        }
        openFirstRow(goods, "601234500105");
    }

    @Test
    public void hotTabAndMaterialScreensListRankedGoodsInPages() throws Exception {
        MainActivity main = AppHarness.start();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shows(main, "热卖\n精选\n女装\n家居家装\n数码家电\n母婴\n食品\n男装\n美妆个护\n运动户外\n内衣\n鞋包配饰\n");
        // Tab 3's first page: the best sellers, ranked, in pages of ten.
        pages(main, 20, "do", "sshottop1111_api", "MaterialId", "7792");
        assertEquals(Arrays.asList("男士中筒袜纯棉运动袜10双装", A, "桌面收纳盒抽屉式办公室置物架", "补水保湿面膜20片玻尿酸面膜贴"),
                titles(main).subList(0, 4));
        assertEquals("5元券", column(main, list(main), R.id.itemprice).get(0));
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 4 ? View.VISIBLE : View.GONE, list(main).getChildAt(i).findViewById(R.id.sorting).getVisibility());
        }
        openFirstRow(main, "601234500118");

        // goNext "material_list": the server's tabs of the list group, each a grid of its material.
        HotActivity hot = start(HotActivity.class, "type", "MATERIAL", "ID", "1", "title", "爆款榜单");
        shows(hot, "爆款榜单\n精选\n女装\n家居家装\n数码家电\n母婴\n食品\n男装\n美妆个护\n运动户外\n内衣\n鞋包配饰\n男士中筒袜");
        assertEquals("1", last("type", "material_list").get("id"));
        pages(hot, 20, "do", "tbapi", "ajax", "material_list", "material", "7792");
        openFirstRow(hot, "601234500118");

        // goNext "material_id": one material's list.
        MaterialIdActivity one = start(MaterialIdActivity.class, "ID", "7792", "title", "今日爆款");
        assertTrue(AppHarness.visibleTexts(one).startsWith("今日爆款\n男士中筒袜纯棉运动袜10双装\n"));
        pages(one, 20, "do", "tbapi", "ajax", "material_list", "material", "7792");
        openFirstRow(one, "601234500118");

        // MaterialActivity (started by intent only): fixed tabs of the section its title names, lists that scroll and page.
        MaterialActivity brands = start(MaterialActivity.class, "title", "品牌尖货", "DO", "pptop1111_api");
        shows(brands, "品牌尖货\n精选\n女装\n家居家装\n");
        pages(brands, 20, "do", "pptop1111_api", "MaterialId", "8286");
        assertEquals("原价¥19.90", column(brands, list(brands), R.id.itemprice).get(0));
        list(brands).scrollBy(0, 300);
        openFirstRow(brands, "601234500118");
    }

    private static void shows(final Activity activity, final String texts) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.visibleTexts(activity).contains(texts);
            }
        });
    }

    /** The last request the app sent with these key/value pairs. */
    private Map<String, String> last(String... kv) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            boolean all = true;
            for (int k = 0; k < kv.length; k += 2) all &= kv[k + 1].equals(sent.get(i).get(kv[k]));
            if (all) return sent.get(i);
        }
        return new HashMap<String, String>();
    }

    /**
     * Scrolls to the list's end until it holds this many goods, has asked for page 2 with these key/value pairs and has
     * ended its load-more (off, or "no more") on an empty page (the list asks for the next page when its last row shows).
     */
    private void pages(final Activity activity, final int goods, final String... kv) {
        final String[] page2 = Arrays.copyOf(kv, kv.length + 2);
        page2[kv.length] = "page";
        page2[kv.length + 1] = "2";
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list(activity).getAdapter();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                list(activity).scrollToPosition(adapter.getItemCount() - 1);
                AppHarness.visibleTexts(activity);
                View end = list(activity).getChildAt(list(activity).getChildCount() - 1);
                boolean ended = !adapter.isLoadMoreEnable() || end instanceof TextView && ((TextView) end).getText().equals("没有更多了");
                return !last(page2).isEmpty() && adapter.getData().size() == goods && ended;
            }
        });
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Starts the screen with the Intent its starter builds (extras in pairs), and waits for its first page. */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(activity);
        return activity;
    }

    /** Waits until the screen's loading view is gone (its first page, or the page of a new sort, is shown). */
    private static void waitFor(final Activity activity) {
        final View loading = activity.findViewById(R.id.loading_view);
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                AppHarness.visibleTexts(activity);
                return loading.getVisibility() == View.GONE;
            }
        });
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps a view as a person does (a second tap on the same view comes after the app's 700 ms double-tap guard);
     * the requests recorded so far are dropped.
     */
    private void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == lastTap) pause(750);
        lastTap = view;
        sent.clear();
        view.performClick();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static List<String> titles(Activity activity) {
        return column(activity, list(activity), R.id.itemtitle);
    }

    /** The texts of one view of each row that the list shows, top down. */
    private static List<String> column(Activity activity, RecyclerView list, int id) {
        list.scrollToPosition(0);
        AppHarness.visibleTexts(activity);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) out.add(text.getText().toString().replace("券后", ""));
        }
        return out;
    }

    private static void openFirstRow(Activity activity, String id) {
        titles(activity);
        list(activity).getChildAt(0).findViewById(R.id.lay).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("ID"));
    }

    @Test
    public void aFailedReplyLosesNoPageAndLeavesNoLoadingViewOverTheRows() {
        AppHarness.newProcess();
        // Page 2 fails; the next load-more asks for it again, so all 20 goods come.
        MaterialIdActivity one = start(MaterialIdActivity.class, "ID", "7792", "title", "今日爆款");
        refuse = new String[]{"do", "tbapi", "page", "2"};
        list(one).scrollToPosition(list(one).getAdapter().getItemCount() - 1);
        failed(one);
        list(one).getAdapter().notifyDataSetChanged(); // the footer shows again, as when the user scrolls back to it
        pages(one, 20, "do", "tbapi", "ajax", "material_list", "material", "7792");

        // A sort whose reply fails takes its loading view down over the rows still listed.
        JGQActiivty hd = start(JGQActiivty.class, "hd", "1", "title", "聚划算");
        AppHarness.settle();
        refuse = new String[]{"do", "Newcatpost"};
        tap(hd, R.id.coupon);
        failed(hd);
        assertEquals(View.GONE, hd.findViewById(R.id.loading_view).getVisibility());
        assertEquals(5, ((BaseQuickAdapter) list(hd).getAdapter()).getData().size());
    }

    /** Waits until the failed request's reply has reached the screen. */
    private void failed(final Activity activity) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                AppHarness.visibleTexts(activity);
                return refuse.length == 0;
            }
        });
        AppHarness.settle();
    }

    @Test
    public void hotTabAsksAgainForAPageTheServerRefused() throws Exception {
        refuse = new String[]{"do", "sshottop1111_api", "MaterialId", "7792", "page", "2"};
        final MainActivity main = AppHarness.start();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shows(main, "热卖\n精选\n");
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                list(main).scrollToPosition(list(main).getAdapter().getItemCount() - 1);
                AppHarness.visibleTexts(main);
                return refuse.length == 0;
            }
        });
        AppHarness.settle();
        // scrolled up and down again, the list's end asks for page 2 again, not page 3
        list(main).scrollToPosition(0);
        AppHarness.visibleTexts(main);
        pages(main, 20, "do", "sshottop1111_api", "MaterialId", "7792");
    }
}
