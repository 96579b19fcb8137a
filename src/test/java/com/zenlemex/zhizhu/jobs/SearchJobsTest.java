/*
 * Drives the search screen and the three-tab results screen under Robolectric against StubServer,
 * covering suggestions, hot words, history, sorting, the filter drawer and failing requests. The
 * sort tests compare a tab's adapter data with what StubServer answers for the same request, built
 * from the TB, PDD or JD prefix plus a sort value. tap() lays the window out at 1080 by 1920
 * before it searches for a text, and drawer() draws the window until the drawer reaches the wanted
 * state. Before taps that follow another tap, the tests sleep 750 ms to get past
 * SingleClickListener's 700 ms guard.
 */
package com.zenlemex.zhizhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.AppHarness;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.StubServer;
import com.zenlemex.zhizhu.activity.JGQListSearchActivity;
import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.activity.SearchActiivty;
import com.zenlemex.zhizhu.bean.GoodBean;
import com.zenlemex.zhizhu.fragment.JGQListSearchFragment;
import com.zenlemex.zhizhu.fragment.JGQListSearchJDFragment;
import com.zenlemex.zhizhu.fragment.JGQListSearchPDDFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Search (issue 9, jobs.md §3.3): SearchActiivty and JGQListSearchActivity's three tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @After
    public void settle() {
        AppHarness.settle();
    }

    /**
     * KW is the search word for every tab; each array is that tab's request as key/value pairs,
     * ending in the sort key with no value so sortsBy can append one.
     */
    private static final String KW = "装";
    private static final String[] TB = {"do", "tbapi", "ajax", "search_list", "keywords", KW, "px"};
    private static final String[] PDD = {"do", "pddgoodslist_api", "m", "tuike_pdd", "key", KW, "sort_type"};
    private static final String[] JD = {"do", "jdcjgoodslist_api", "m", "tuike_jd", "key", KW, "px"};

    @Test
    public void homeSearchSuggestsAsYouTypeAndASuggestionOpensItsResults() {
        MainActivity main = AppHarness.start();
        main.findViewById(R.id.search).performClick();
        final SearchActiivty search = Robolectric.buildActivity(SearchActiivty.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.content)).setText("充电");
        // Typing alone brings suggestions, and the hot-word and history block hides while they
        // show.
        waitFor(search, "迷你手持小风扇USB充电");
        assertEquals(View.GONE, search.findViewById(R.id.lay_hotandhis).getVisibility());
        tap(search.findViewById(R.id.auto_recycler_view), "充电宝");
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("充电宝", results.getStringExtra("content"));
        JGQListSearchActivity list = Robolectric.buildActivity(JGQListSearchActivity.class, results).setup().get();
        waitFor(list, "20000毫安充电宝快充大容量移动电源");
        // below its tabs the screen shows only its pages: no second sort bar
        View pager = list.findViewById(R.id.view_pager);
        ViewGroup column = (ViewGroup) pager.getParent();
        for (int i = column.indexOfChild(pager) + 1; i < column.getChildCount(); i++) {
            assertEquals(View.GONE, column.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void aHotTagSearchesAndHistoryStaysAcrossScreensUntilCleared() {
        SearchActiivty search = openSearch();
        String word = hotWord(search);
        // A hot word searches and is also added to history, which a later openSearch, after
        // AppHarness.newProcess, still shows.
        tap(search.findViewById(R.id.hot_flowlayout), word);
        assertEquals(word, shadowOf(search).getNextStartedActivity().getStringExtra("content"));

        SearchActiivty again = openSearch();
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_lay).getVisibility());
        assertTrue(texts(again.findViewById(R.id.his_flowlayout)).contains(word));
        tap(again.findViewById(R.id.his_flowlayout), word);
        assertEquals(word, shadowOf(again).getNextStartedActivity().getStringExtra("content"));
        // delete clears the history here and for every search screen opened after it.
        again.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.history_lay).getVisibility());
        assertEquals(View.GONE, openSearch().findViewById(R.id.history_lay).getVisibility());
    }

    @Test
    public void aSearchOpensItsResultsAndAnEmptyOneIsRefused() {
        SearchActiivty search = openSearch();
        EditText box = (EditText) search.findViewById(R.id.content);
        // Spaces alone count as empty: a toast, no started screen and nothing added to history.
        box.setText("   ");
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(View.GONE, search.findViewById(R.id.history_lay).getVisibility());
        box.setText("面膜");
        // The keyboard's done action searches like the button.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("面膜", shadowOf(search).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void theTaobaoTabSortsBySalesAndPriceBothWays() throws Exception {
        Fragment tb = fragment(openResults(KW), JGQListSearchFragment.class);
        // TB sort values: sales gives 3 falling, then 4 rising on the second tap; price gives 2
        // rising, then 1 falling; all resets to 0; the first load sends an empty value.
        sortsBy(tb, 0, TB, "", null, 0);
        sortsBy(tb, R.id.lay_sale, TB, "3", "itemsale", -1);
        sortsBy(tb, R.id.lay_sale, TB, "4", "itemsale", 1);
        sortsBy(tb, R.id.lay_coupon, TB, "2", "itemendprice", 1);
        sortsBy(tb, R.id.lay_coupon, TB, "1", "itemendprice", -1);
        sortsBy(tb, R.id.all, TB, "0", null, 0);
    }

    @Test
    public void thePddAndJdTabsSortBySalesPriceAndReward() throws Exception {
        JGQListSearchActivity list = openResults(KW);
        ViewPager pager = (ViewPager) list.findViewById(R.id.view_pager);
        Fragment pdd = fragment(list, JGQListSearchPDDFragment.class);
        // The fragment was found before the tap, since all three tabs exist once the activity is
        // set up; the tap only moves the pager.
        tap(list.findViewById(R.id.sliding_tablayout), "拼多多");
        assertEquals(1, pager.getCurrentItem());
        sortsBy(pdd, 0, PDD, "", null, 0);
        sortsBy(pdd, R.id.lay_sale, PDD, "6", "itemsale", -1);
        sortsBy(pdd, R.id.lay_sale, PDD, "5", "itemsale", 1);
        sortsBy(pdd, R.id.lay_coupon, PDD, "3", "itemendprice", 1);
        sortsBy(pdd, R.id.lay_coupon, PDD, "4", "itemendprice", -1);
        // lay_select sorts by tkmoney, falling: 14 on PDD, 3 on JD below.
        sortsBy(pdd, R.id.lay_select, PDD, "14", "tkmoney", -1);

        Fragment jd = fragment(list, JGQListSearchJDFragment.class);
        tap(list.findViewById(R.id.sliding_tablayout), "京东");
        assertEquals(2, pager.getCurrentItem());
        sortsBy(jd, 0, JD, "", null, 0);
        sortsBy(jd, R.id.lay_sale, JD, "2", "itemsale", -1);
        sortsBy(jd, R.id.lay_sale, JD, "6", "itemsale", 1);
        sortsBy(jd, R.id.lay_coupon, JD, "4", "itemendprice", 1);
        sortsBy(jd, R.id.lay_coupon, JD, "5", "itemendprice", -1);
        sortsBy(jd, R.id.lay_select, JD, "3", "tkmoney", -1);
    }

    @Test
    public void theFilterDrawerRequeriesOnlyTheTaobaoTab() throws Exception {
        JGQListSearchActivity list = openResults(KW);
        Fragment tb = fragment(list, JGQListSearchFragment.class);
        Fragment pdd = fragment(list, JGQListSearchPDDFragment.class);
        sortsBy(tb, 0, TB, "", null, 0);
        sortsBy(pdd, 0, PDD, "", null, 0);
        // PDD's list is recorded so the end can show the filter left it as it was.
        List<String> pddShown = shown(pdd);

        tb.getView().findViewById(R.id.lay_select).performClick();
        drawer(list, true);
        list.findViewById(R.id.tm).performClick();
        list.findViewById(R.id.by).performClick();
        EditText min = (EditText) list.findViewById(R.id.min_money), max = (EditText) list.findViewById(R.id.max_money);
        min.setText("150");
        max.setText("60");
        list.findViewById(R.id.ok).performClick();
        assertEquals("60", min.getText().toString());
        // A minimum above the maximum is swapped on confirm: 150 and 60 become 60 to 150.
        assertEquals("150", max.getText().toString());
        waitLoaded(tb);
        JSONArray rows = server("do", "tbapi", "ajax", "search_list", "keywords", KW, "px", "", "start_price", "60",
                "end_price", "150", "is_tmall", "1", "need_free_shipment", "1");
        assertTrue(rows.size() > 0);
        assertEquals(ids(rows), shown(tb));
        for (int i = 0; i < rows.size(); i++) {
            double price = rows.getJSONObject(i).getDoubleValue("itemendprice");
            assertTrue(price >= 60 && price <= 150);
            assertEquals("1", rows.getJSONObject(i).getString("shoptype"));
        }
        assertEquals(pddShown, shown(pdd));
        drawer(list, false);
    }

    @Test
    public void tappingTheQueryTextGoesBackToSearchWithIt() {
        SearchActiivty search = openSearch();
        String word = hotWord(search);
        tap(search.findViewById(R.id.hot_flowlayout), word);
        Intent results = shadowOf(search).getNextStartedActivity();
        JGQListSearchActivity list = Robolectric.buildActivity(JGQListSearchActivity.class, results).setup().get();
        list.findViewById(R.id.content).performClick();
        assertTrue(list.isFinishing());
        // Tapping the query text finishes with result code 101; handing that result back to the
        // search screen refills its box with the word.
        assertEquals(101, shadowOf(list).getResultCode());
        shadowOf(search).receiveResult(results, 101, shadowOf(list).getResultIntent());
        assertEquals(word, ((EditText) search.findViewById(R.id.content)).getText().toString());
    }

    // ---- helpers ----

    /** SearchActiivty as MainFragment's 搜索 starts it. */
    private static SearchActiivty openSearch() {
        AppHarness.newProcess();
        // AppHarness.newProcess runs first, yet history saved by an earlier screen is still
        // expected to show.
        return Robolectric.buildActivity(SearchActiivty.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActiivty.class)).setup().get();
    }

    /** JGQListSearchActivity as SearchActiivty starts it. */
    private static JGQListSearchActivity openResults(String word) {
        AppHarness.newProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JGQListSearchActivity.class);
        // The word goes in both content and title.
        intent.putExtra("content", word);
        intent.putExtra("title", word);
        return Robolectric.buildActivity(JGQListSearchActivity.class, intent).setup().get();
    }

    private static String hotWord(final SearchActiivty search) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return texts(search.findViewById(R.id.hot_flowlayout)).size() > 0;
            }
        });
        // Waits for at least one TextView in the hot-word layout and returns the first one's text.
        return texts(search.findViewById(R.id.hot_flowlayout)).get(0);
    }

    private static void waitFor(final android.app.Activity activity, final String text) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.visibleTexts(activity).contains(text);
            }
        });
    }

    private static void drawer(final JGQListSearchActivity list, final boolean open) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // drawing the screen moves the drawer (as the display does)
                list.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
                return ((DrawerLayout) list.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END) == open;
            }
        });
    }

    private static void waitLoaded(final Fragment f) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                // The loading view is GONE once a load has ended, whether it worked or failed,
                // which the failing-sort test relies on.
                return f.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE;
            }
        });
    }

    /**
     * Taps a sort button (0: none, the first load): the tab then shows what the server answers for that sort param, and
     * that answer is in the field's order (sign 1 rising, -1 falling).
     */
    private static void sortsBy(Fragment f, int button, String[] request, String px, String field, int sign)
            throws Exception {
        if (button != 0) {
            Thread.sleep(750); // SingleClickListener drops a second tap within 700 ms
            f.getView().findViewById(button).performClick();
        }
        waitLoaded(f);
        String[] full = Arrays.copyOf(request, request.length + 1);
        // The sort value completes the last key: TB with 3 asks search_list with px 3.
        full[request.length] = px;
        JSONArray rows = server(full);
        assertTrue(rows.size() > 1);
        // The tab must show exactly the server's ids in the server's order.
        assertEquals("sort " + px, ids(rows), shown(f));
        // With field null only the ids are checked; otherwise each neighbour pair is, e.g. sign -1
        // with 10 then 8 gives -1 * compare(10, 8) = -1, which passes.
        for (int i = 1; field != null && i < rows.size(); i++) {
            double a = rows.getJSONObject(i - 1).getDoubleValue(field), b = rows.getJSONObject(i).getDoubleValue(field);
            assertTrue(field + " " + px, sign * Double.compare(a, b) <= 0);
        }
    }

    private static JSONArray server(String... kv) throws Exception {
        // Asks StubServer directly with the same pairs and returns its data array.
        return StubServer.api(kv).getJSONArray("data");
    }

    private static List<String> ids(JSONArray rows) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.size(); i++) out.add(rows.getJSONObject(i).getString("itemid"));
        return out;
    }

    /** The goods the tab's list shows, in order. */
    @SuppressWarnings("unchecked")
    private static List<String> shown(Fragment f) {
        RecyclerView recycler = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<String>();
        // Reads the adapter's data, not the laid-out rows, so goods off screen count too.
        for (GoodBean g : ((BaseQuickAdapter<GoodBean, ?>) recycler.getAdapter()).getData()) out.add(g.getItemid());
        return out;
    }

    private static <T> T fragment(JGQListSearchActivity list, Class<T> type) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that type in the activity's fragment manager, and
            // fails the test when there is none.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // Unlike MoneyJobsTest's texts(), hidden views count here too, and each text is a separate
        // list entry.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Clicks the view showing this text (or the row around it that takes the click). */
    private static void tap(View root, String text) {
        // The window is measured and laid out before the search, so that flow layouts and tabs
        // have placed their children.
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 1080, 1920);
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View view, String text) {
        // Depth first, returning the first TextView whose whole text equals the given one.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void pullingTheSearchScreenDownWithNoWordAsksForOne() {
        SearchActiivty search = openSearch();
        AppHarness.visibleTexts(search);
        final PtrFrameLayout frame = (PtrFrameLayout) search.findViewById(R.id.rotate_header_list_view_frame);
        AppHarness.pullDown(frame);
        // With the box empty, the pull shows the prompt toast, and the refresh must still end.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return !frame.isRefreshing();
            }
        });
    }

    @Test
    public void aSortThatFailsLeavesTheListShownWithoutTheLoadingView() throws Exception {
        JGQListSearchActivity list = openResults(KW);
        Fragment tb = fragment(list, JGQListSearchFragment.class), jd = fragment(list, JGQListSearchJDFragment.class);
        sortsBy(tb, 0, TB, "", null, 0);
        tap(list.findViewById(R.id.sliding_tablayout), "京东");
        sortsBy(jd, 0, JD, "", null, 0);
        List<String> tbShown = shown(tb), jdShown = shown(jd);
        // Requests now go to a port where nothing listens, so both sort taps below fail.
        System.setProperty("zhizhu.server", "http://127.0.0.1:1"); // nothing listens there: the request fails
        try {
            Thread.sleep(750); // SingleClickListener drops a second tap within 700 ms
            tb.getView().findViewById(R.id.lay_sale).performClick();
            jd.getView().findViewById(R.id.lay_sale).performClick();
            waitLoaded(tb);
            waitLoaded(jd);
        } finally {
            // Restored in finally so that later tests reach StubServer even if a wait above fails.
            System.setProperty("zhizhu.server", StubServer.baseUrl());
        }
        // A failed sort keeps the list each tab showed before.
        assertEquals(tbShown, shown(tb));
        assertEquals(jdShown, shown(jd));
    }
}
