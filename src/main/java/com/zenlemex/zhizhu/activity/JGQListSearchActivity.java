/*
 * Shows search results for a query taken from the launching intent, split across three platform
 * tabs in a swipeable pager. It also stores the query in a cached history list and hosts a
 * right-side filter drawer. The drawer edits draft copies of the filter fields (the "_fuzhu"
 * ones), and only the confirm button copies them into the applied fields and passes them to the
 * first tab, which then reloads. setRight opens the drawer and reseeds the drafts from the applied
 * values, so edits made without confirming are dropped the next time it opens. Tapping the query
 * text sends it back to the caller with result code 101 and finishes.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.ViewPagerAdapter;
import com.zenlemex.zhizhu.fragment.BaseFragment;
import com.zenlemex.zhizhu.fragment.JGQListSearchFragment;
import com.zenlemex.zhizhu.fragment.JGQListSearchJDFragment;
import com.zenlemex.zhizhu.fragment.JGQListSearchPDDFragment;
import com.zenlemex.zhizhu.util.ACache;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.SmoothScrollViewPage;

import java.util.ArrayList;

public class JGQListSearchActivity extends BaseActivity {

    private TextView etContent;
    private String content = "";
    /**
     * Filter flags are the strings "0" or "1", and "1" means the filter is on; the applied values
     * are the ones sent to the fragment.
     */
    private String is_tmall = "0";
    /**
     * Draft flag that the drawer toggles; it becomes the applied value only when confirm is
     * pressed.
     */
    private String is_tmall_fuzhu = "0";
    private String need_free_shipment = "0";
    private String need_free_shipment_fuzhu = "0";
    /**
     * An empty string means that side of the price range has no bound.
     */
    private String end_price = "", end_price_fuzhu="";
    private String start_price = "",start_price_fuzhu="";
    private DrawerLayout drawerLayout;
    private TextView tvBy, tvTb;
    private EditText etMinMoney, etMaxMoney;
    private SlidingTabLayout tabLayout;
    private SmoothScrollViewPage mViewPager;
    private ViewPagerAdapter mAdapter;
    private ImageView clear;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private String px = "";
    /**
     * Search history, newest first, with at most 20 entries; it is persisted in ACache under the
     * "SEARCH_HISTORY" key.
     */
    private ArrayList<String> hisTagList = new ArrayList<>();
    private ACache aCache;

    @Override
    public int getRootViewId() {
        return R.layout.activity_list_search;
    }

    @Override
    public void initView() {
        aCache = ACache.get(this);
        content = getIntent().getStringExtra("content");
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tablayout);
        mViewPager = (SmoothScrollViewPage) findViewById(R.id.view_pager);

        // addHistory uses content, so the intent extra has to be read before this call.
        addHistory();
        setCat();
        StatusBarUtil.setStatusBarTran(this, false);
        View statusBar = findViewById(R.id.status_bar);
        View statusBarWhite = findViewById(R.id.status_bar2);
        // The two placeholder views are shown and sized to the status bar height only on API 19
        // and up; on older versions they keep their layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
            statusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this)));
            statusBarWhite.setVisibility(View.VISIBLE);
            statusBarWhite.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this)));
        }

        etContent = (TextView) findViewById(R.id.content);
        etContent.setText(content);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvBy = (TextView) findViewById(R.id.by);
        tvTb = (TextView) findViewById(R.id.tm);
        etMinMoney = (EditText) findViewById(R.id.min_money);
        etMaxMoney = (EditText) findViewById(R.id.max_money);


        findViewById(R.id.left_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                JGQListSearchActivity.this.onBackPressed();
            }
        });
        clear = (ImageView) findViewById(R.id.clear);
        clear.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                etContent.setText("");
                findViewById(R.id.clear).setVisibility(View.GONE);
            }
        });
        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rather than starting a new screen, this hands the current text back as the
                // "name" extra with result code 101 and closes, so the caller can reopen its
                // search input.
                Intent intent = new Intent(JGQListSearchActivity.this, SearchActiivty.class);
                intent.putExtra("name", etContent.getText().toString());
                setResult(101, intent);
                finish();
            }
        });



        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only flips the draft and repaints the chip; the applied filter is unchanged
                // until confirm.
                if ("1".equals(is_tmall_fuzhu)) {
                    is_tmall_fuzhu = "0";
                } else {
                    is_tmall_fuzhu = "1";
                }
                setDrawLayoutData();
            }
        });
        tvBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(need_free_shipment_fuzhu)) {
                    need_free_shipment_fuzhu = "0";
                } else {
                    need_free_shipment_fuzhu = "1";
                }
                setDrawLayoutData();
            }
        });


        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swap the bounds if the minimum is greater than the maximum
                if (!TextUtils.isEmpty(etMinMoney.getText().toString()) && !TextUtils.isEmpty(etMaxMoney.getText().toString()) && Float.parseFloat(etMinMoney.getText().toString()) > Float.parseFloat(etMaxMoney.getText().toString())) {
                    // For example, min "50" and max "20" become min "20" and max "50" before they
                    // are read below.
                    String s = etMinMoney.getText().toString();
                    etMinMoney.setText(etMaxMoney.getText().toString());
                    etMaxMoney.setText(s);
                }
                // The flags come from the drafts, but the prices are read straight from the input
                // fields, not from the price drafts.
                need_free_shipment = need_free_shipment_fuzhu;
                is_tmall = is_tmall_fuzhu;
                start_price = etMinMoney.getText().toString().trim();
                end_price = etMaxMoney.getText().toString().trim();
                // Only the fragment at index 0 gets the filters; the cast depends on setCat
                // putting JGQListSearchFragment first. setParam takes the end price before the
                // start price.
                drawerLayout.closeDrawer(GravityCompat.END);
                ((JGQListSearchFragment) fragmentList.get(0)).setParam(end_price, start_price, is_tmall, need_free_shipment);
                ((JGQListSearchFragment) fragmentList.get(0)).getInfo(true);
            }
        });
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears only the drafts and the inputs; the applied filters and the loaded
                // list stay the same until confirm.
                start_price_fuzhu = "";
                end_price_fuzhu = "";
                need_free_shipment_fuzhu = "0";
                is_tmall_fuzhu = "0";

                etMinMoney.setText("");
                etMaxMoney.setText("");
                setDrawLayoutData();
            }
        });

        etMinMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits input to two decimal places. For example, "12.345" has its dot at index
                // 2, and 6 − 1 − 2 = 3 > 2, so it is cut to index 5, giving "12.34". setText fires
                // this watcher again, and on that pass the text already passes every check.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etMinMoney.setText(s);
                        etMinMoney.setSelection(s.length());
                    }
                }
                // A lone "." is rewritten to "0." and the cursor is placed after the dot, so the
                // text always starts with a digit.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etMinMoney.setText(s);
                    etMinMoney.setSelection(2);
                }

                // Blocks leading zeros: "05" becomes "0", while "0." and "0.5" are kept. The early
                // return skips the rest of the handler after the rewrite.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etMinMoney.setText(s.subSequence(0, 1));
                        etMinMoney.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Same input rules as the minimum field: at most two decimals, "." becomes "0.", and no
        // leading zero before a digit.
        etMaxMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etMaxMoney.setText(s);
                        etMaxMoney.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etMaxMoney.setText(s);
                    etMaxMoney.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etMaxMoney.setText(s.subSequence(0, 1));
                        etMaxMoney.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Repaints the two toggle chips from the draft flags: orange with white text when on, gray
     * with dark text when off.
     */
    private void setDrawLayoutData() {
        if ("1".equals(need_free_shipment_fuzhu)) {
            tvBy.setTextColor(getResources().getColor(R.color.white));
            tvBy.setBackgroundResource(R.drawable.shape_orange33);
        } else {
            tvBy.setTextColor(getResources().getColor(R.color.text_deep_gray));
            tvBy.setBackgroundResource(R.drawable.shape_gray33);
        }
        if ("1".equals(is_tmall_fuzhu)) {
            tvTb.setTextColor(getResources().getColor(R.color.white));
            tvTb.setBackgroundResource(R.drawable.shape_orange33);
        } else {
            tvTb.setTextColor(getResources().getColor(R.color.text_deep_gray));
            tvTb.setBackgroundResource(R.drawable.shape_gray33);
        }
    }

    /**
     * Moves the query to the front of the history. Walking backwards lets remove(i) run without
     * skipping the next element. For example, ["a","b","c"] with content "b" becomes
     * ["b","a","c"]. One tail entry is dropped once the size passes 20, so a list saved at 20
     * stays at 20.
     */
    private void addHistory() {
        hisTagList = (ArrayList<String>) aCache.getAsObject("SEARCH_HISTORY");
        if (hisTagList != null) {
            for (int i = hisTagList.size() - 1; i >= 0; i--) {
                if (hisTagList.get(i).equals(content)) {
                    hisTagList.remove(i);
                }
            }
        } else {
            hisTagList = new ArrayList<>();
        }
        hisTagList.add(0, content);
        if (hisTagList.size() > 20) {
            hisTagList.remove(hisTagList.size() - 1);
        }
        aCache.put("SEARCH_HISTORY", hisTagList);
    }

    /**
     * Static helper that hides the soft keyboard for the window holding the given view; it does
     * nothing if the input service is unavailable.
     */
    public static void hideKeyboard(View viewById) {
        InputMethodManager inputMethodManager = (InputMethodManager) viewById.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(viewById.getWindowToken(), 0);
        }
    }

    /**
     * When the filter drawer is open, back closes it first, and a second back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the three tabs from scratch. When an adapter already exists from an earlier call,
     * the tab strip is first reset to index 0. Only the first tab gets an argument, "op" = "qb".
     */
    private void setCat() {
        if (mAdapter != null) {
            tabLayout.setCurrentTab(0);
        }
        fragmentList.clear();
        titleList.clear();
        BaseFragment fragment = new JGQListSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("op", "qb");

        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        titleList.add("淘宝");

        JGQListSearchPDDFragment fragmentPDD = new JGQListSearchPDDFragment();
        fragmentList.add(fragmentPDD);
        titleList.add("拼多多");

        JGQListSearchJDFragment fragmentJD = new JGQListSearchJDFragment();
        fragmentList.add(fragmentJD);
        titleList.add("京东");

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mAdapter.setPageTitle(titleList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none are
        // destroyed. This means the first tab's fragment stays in place when setParam and getInfo
        // are called.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        // The starting tab comes from the "position" extra and defaults to the first tab when it
        // is absent.
        int position = getIntent().getIntExtra("position", 0);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Opens the filter drawer and copies the applied filters into the drafts and the inputs, so
     * the drawer shows what is in effect and discards any earlier unconfirmed edits. The input
     * text is set after the chips are repainted; setText runs the price watchers on these values.
     */
    public void setRight() {
        drawerLayout.openDrawer(GravityCompat.END);
        end_price_fuzhu = end_price;
        is_tmall_fuzhu = is_tmall;
        need_free_shipment_fuzhu = need_free_shipment;
        start_price_fuzhu = start_price;
        setDrawLayoutData();
        etMaxMoney.setText(end_price_fuzhu);
        etMinMoney.setText(start_price_fuzhu);
    }

    @Override
    public void initData() {

    }
}
