/*
 * Runs a product search screen with a text box, hot-search and history tags, a suggestion list
 * that follows typing, and four sort buttons. Every way of starting a search (button, keyboard
 * Done, tag or suggestion tap, sort button, pull refresh, loading-view reload) writes the shared
 * content field and then calls getInfo. getInfo records the term in history and opens
 * JGQListSearchActivity for the results. Hot tags are kept as JSON through SharePreUtil and
 * refreshed by the request in initData, while history lives in ACache and is rebuilt on each
 * onResume. Replies reach onResponse, which routes them by their do parameter or by URL.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.AutoCompleteAdapter;
import com.zenlemex.zhizhu.adapter.JGQAdapter;
import com.zenlemex.zhizhu.adapter.SearchTagAdapter;
import com.zenlemex.zhizhu.bean.AutoCompleteBean;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
import com.zenlemex.zhizhu.bean.TextBean;
import com.zenlemex.zhizhu.util.ACache;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.AdjustSizeRelativeLayout;
import com.zenlemex.zhizhu.widget.LoadingView;
import com.talratra.sdk.net.ResponseInfo;
import com.zhy.view.flowlayout.TagFlowLayout;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchActiivty extends BaseActivity {
    private TagFlowLayout hisFlowLayout;
    private TagFlowLayout hotFlowLayout;
    private SearchTagAdapter hotAdapter, hisAdapter;
    private PtrPuRongLayout mPtrFrame;
    private RecyclerView autoRecycler;
    private RecyclerView mHomeRecycler;
    private JGQAdapter mHomeAdapter;
    private AutoCompleteAdapter autoCompleteAdapter;
    private LoadingView loadingView;
    private ImageView clear;
    private TextView all, coupon, sale, count;
    private EditText etContent;
    private ACache aCache;
    /**
     * onResume replaces this list with the cached one, so hisAdapter and addHistory always work on
     * the list loaded at the last resume.
     */
    private ArrayList<String> hisTagList = new ArrayList<>();

    /**
     * This list is never reassigned, so hotAdapter keeps the same reference and setHot only has to
     * refill it and notify.
     */
    private List<String> hotTagList = new ArrayList<>();
    private int page = 1;
    /**
     * Holds the code of the last sort button pressed: all 0, sale 1, coupon 2, count 4.
     */
    private int px = 0;
    /**
     * The current search term, written by each trigger just before getInfo; it starts empty, so a
     * search before any input is rejected.
     */
    private String content = "";

    @Override
    public int getRootViewId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        // 沉浸式状态栏
        StatusBarUtil.setStatusBarTran(this, false);
        // 状态栏占位
        View statusBar = findViewById(R.id.status_bar);
        // Only from KitKat up is the placeholder shown and sized to the status bar height; on
        // older versions it keeps its layout settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(this));
            statusBar.setLayoutParams(params);
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        all = (TextView) findViewById(R.id.all);
        coupon = (TextView) findViewById(R.id.coupon);
        sale = (TextView) findViewById(R.id.sale);
        count = (TextView) findViewById(R.id.count);
        etContent = (EditText) findViewById(R.id.content);
        CommonUtil.setEditTextInhibitInputSpace(etContent);
        clear = (ImageView) findViewById(R.id.clear);
        hisFlowLayout = (TagFlowLayout) findViewById(R.id.his_flowlayout);
        hotFlowLayout = (TagFlowLayout) findViewById(R.id.hot_flowlayout);
        // The hot adapter wraps hotTagList itself, which setHot later clears and refills in place.
        hotAdapter = new SearchTagAdapter(this, hotFlowLayout, hotTagList);
        hotFlowLayout.setAdapter(hotAdapter);
        clear.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                etContent.setText("");
                findViewById(R.id.clear).setVisibility(View.GONE);
            }
        });

        hotAdapter.setOnTagClickListener(new SearchTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Hot tags are trimmed, unlike text typed into the box, which getInfo receives as
                // is.
                content = hotTagList.get(position).trim();
                getInfo(true);
            }
        });
        mHomeAdapter = new JGQAdapter(this, R.layout.item_jgq, false);
        mPtrFrame = (PtrPuRongLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content,
                                              View footer) {

                // A pull-up on the frame is allowed only while mHomeAdapter's own load-more is off
                // and the content can scroll up; otherwise it returns false.
                if (!mHomeAdapter.isLoadMoreEnable())
                    return PtrDefaultCustomHandler.checkContentCanBePulledUp(frame,
                            content, footer);
                else
                    return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Ends any load-more still pending on the adapter, then reruns the search with the
                // current content.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(
                        frame, content, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }
        });


        autoRecycler = (RecyclerView) findViewById(R.id.auto_recycler_view);

        autoRecycler.setLayoutManager(new LinearLayoutManager(this));

        autoCompleteAdapter = new AutoCompleteAdapter(this, R.layout.item_auto_complete);
        // Suggestions form one flat list with no paging.
        autoCompleteAdapter.setEnableLoadMore(false);
        autoRecycler.setAdapter(autoCompleteAdapter);
        autoCompleteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped suggestion becomes the search term untrimmed.
                content = autoCompleteAdapter.getData().get(position);
                getInfo(false);
            }
        });
        loadingView.setLoadListener(new LoadingView.OnLoadListener() {
            @Override
            public void onReload() {
                getInfo(true);
            }

            @Override
            public void onRefresh() {
                getInfo(true);
            }
        });
        // Each sort button uses the same steps: setGone resets all four colors, the button turns
        // orange, px takes its code, and the search reruns.
        all.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                all.setTextColor(getResources().getColor(R.color.orange));
                px = 0;
                getInfo(true);
            }
        });
        coupon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                px = 2;
                coupon.setTextColor(getResources().getColor(R.color.orange));
                getInfo(true);
            }
        });
        sale.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                sale.setTextColor(getResources().getColor(R.color.orange));
                px = 1;
                getInfo(true);
            }
        });
        count.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                setGone();
                count.setTextColor(getResources().getColor(R.color.orange));
                px = 4;
                getInfo(true);
            }
        });
        findViewById(R.id.left_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                onBackPressed();
            }
        });
        findViewById(R.id.search).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Whitespace-only text passes here but is rejected by getInfo.
                content = etContent.getText().toString();
                getInfo(true);
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty box shows the hot/history panel and hides the suggestions. Any other
                // text shows the clear button and requests suggestions for the whole current text
                // on every edit. That reply is matched by URL in the last branch of onResponse.
                if (etContent.getText().toString().equals("")) {
                    clear.setVisibility(View.GONE);
                    findViewById(R.id.lay_hotandhis).setVisibility(View.VISIBLE);
                    autoRecycler.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                    request("https://suggest.taobao.com/sug?code=utf-8&callback=?&q=" + etContent.getText().toString());
                    findViewById(R.id.lay_hotandhis).setVisibility(View.GONE);
                    autoRecycler.setVisibility(View.VISIBLE);
                }

            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                // Only the Done action starts a search; any other action returns false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    content = etContent.getText().toString();
                    getInfo(true);
                    return true;
                }
                return false;
            }
        });
        ((AdjustSizeRelativeLayout) findViewById(R.id.main_lay)).
                setSoftKeyBoardListener(new AdjustSizeRelativeLayout.SoftkeyBoardListener() {
                    // When the keyboard opens, the history area is shown, the loading view is
                    // finished, and the clear button appears only if the box has text. When the
                    // keyboard closes, the clear button is always hidden.
                    @Override
                    public void keyBoardVisable(int height) {
                        Log.i("szg", "visi");
                        findViewById(R.id.lay_his).setVisibility(View.VISIBLE);
                        loadingView.finish();
                        if (etContent.getText().toString().length() == 0) {
                            findViewById(R.id.clear).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.clear).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void keyBoardInvisable(int height) {
                        findViewById(R.id.clear).setVisibility(View.GONE);
                        Log.i("szg", "gone");
                    }
                });
    }

    /**
     * Scans backwards so a removal never shifts an index still to be checked, dropping every copy
     * of content before putting it first. Example: [a, b, c] with content b becomes [b, a, c].
     * With 20 distinct terms and a new term x, the list grows to 21 and the oldest entry is
     * dropped.
     */
    private void addHistory() {
        for (int i = hisTagList.size() - 1; i >= 0; i--) {
            if (hisTagList.get(i).equals(content)) {
                hisTagList.remove(i);
            }
        }
        // 添至首条
        hisTagList.add(0, content);
        if (hisTagList.size() > 20) {
            hisTagList.remove(hisTagList.size() - 1);
        }
        findViewById(R.id.history_lay).setVisibility(View.VISIBLE);
        hisAdapter.notifyDataChanged();
        // Uses the same key that onResume reads and the delete button writes.
        aCache.put("SEARCH_HISTORY", hisTagList);
    }

    private void deleHistory() {
        hisTagList.clear();
        aCache.put("SEARCH_SHOP_HISTORY", hisTagList);
        hisAdapter.notifyDataChanged();
        findViewById(R.id.history_lay).setVisibility(View.GONE);
    }

    /**
     * Resets all four sort labels to main_black so that only the clicked one is highlighted
     * afterwards.
     */
    private void setGone() {
        all.setTextColor(getResources().getColor(R.color.main_black));
        coupon.setTextColor(getResources().getColor(R.color.main_black));
        sale.setTextColor(getResources().getColor(R.color.main_black));
        count.setTextColor(getResources().getColor(R.color.main_black));
    }

    @Override
    public void onPause() {
        super.onPause();
        // If a pull refresh is still running when the screen pauses, the frame is completed 100 ms
        // later through a Handler created on the calling thread.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    /**
     * Whitespace-only input is rejected with a toast, and a pull refresh that asked for it is
     * closed. Otherwise content is passed as is, so the search button and keyboard action send the
     * typed text untrimmed, while tag clicks send trimmed text.
     */
    private void getInfo(boolean refresh) {
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入搜索内容");
            mPtrFrame.refreshComplete();
            return;
        }
        hideKeyboard(etContent);
        // History is updated before the results screen opens, so the term is already among the
        // tags when the user returns.
        addHistory();
        etContent.setSelection(etContent.getText().toString().length());
        Intent intent = new Intent(SearchActiivty.this, JGQListSearchActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", content);
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100);
    }

    @Override
    public void initData() {
        // LinkedHashMap keeps the parameters in insertion order; the reply is handled by the
        // ajax_api branch of onResponse.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("do", "ajax_api");
        map.put("type", "hot_search_list");
        request(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "name" extra is put back into the box, which also fires the text watcher
        // and a suggestion request. After 200 ms the box takes focus and the soft keyboard is
        // requested.
        if (requestCode == 100 && data != null) {
            etContent.setText(data.getStringExtra("name"));
            etContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etContent.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null)
                        inputManager.showSoftInput(etContent, 0);
                }
            }, 200);
            etContent.setSelection(etContent.getText().toString().length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fills the hot tags from the cached JSON on every resume, before any fresh list from
        // initData arrives.
        setHot();

        // History is read back from ACache on each resume; a missing entry yields an empty list,
        // and a fresh adapter is built around that list.
        aCache = ACache.get(this);
        hisTagList = (ArrayList<String>) aCache
                .getAsObject("SEARCH_HISTORY");
        if (hisTagList == null) {
            hisTagList = new ArrayList<>();
        }
        if (hisTagList.size() > 0) {
            findViewById(R.id.history_lay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.history_lay).setVisibility(View.GONE);
        }


        hisAdapter = new SearchTagAdapter(this, hisFlowLayout, hisTagList);
        hisAdapter.setOnTagClickListener(new SearchTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Any exception thrown while looking up the tag or starting the search is ignored.
                try {
                    content = hisTagList.get(position).trim();
                    getInfo(true);
                } catch (Exception e) {
                }
            }
        });
        hisFlowLayout.setAdapter(hisAdapter);
        if (hisTagList.size() > 0) {
            findViewById(R.id.history_lay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.history_lay).setVisibility(View.GONE);
        }

        // Clears the history, stores the empty list under SEARCH_HISTORY, and hides the section.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.history_lay).setVisibility(View.GONE);
                hisTagList.clear();
                aCache.put("SEARCH_HISTORY", hisTagList);
                hisAdapter.notifyDataChanged();
            }
        });


    }

    @Override
    public void onResponse(ResponseInfo responseInfo) {
        // Replies that arrive after the activity is destroyed are dropped before any view is
        // touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(responseInfo);
        // In the result-list branch, any running refresh is closed and load-more is reset before
        // the data is examined.
        if (isDo(responseInfo.params, "cqlistajax")) {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            mHomeAdapter.setEnableLoadMore(true);
            if (responseInfo.isRequestOk) {
                HomeGoodBean bean = JSON.parseObject(
                        responseInfo.content, HomeGoodBean.class);
                // For page 1, null or empty data shows noResult and returns before the old items
                // are cleared; non-empty data replaces them. Later pages are appended.
                if (isParam(responseInfo.params, "page", "1")) {
                    if (bean.getData() == null) {
                        loadingView.noResult();
                        return;
                    }
                    if (bean.getData().size() <= 0) {
                        loadingView.noResult();
                        return;
                    }
                    mHomeAdapter.getData().clear();
                }
                mHomeAdapter.addData(bean.getData());
                // An empty page turns off further load-more; a non-empty page keeps it on.
                if (bean.getData().size() == 0) {
                    mHomeAdapter.setEnableLoadMore(false);
                } else {
                    mHomeAdapter.setEnableLoadMore(true);
                }
                mHomeAdapter.notifyDataSetChanged();
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.noResultWithRefresh();
                } else {
                    loadingView.finish();
                }
            } else {
                // A failed request shows the fail state only when nothing is displayed, so items
                // already loaded stay visible.
                if (mHomeAdapter.getData().size() == 0) {
                    loadingView.fail();
                }
            }
        } else if (isDo(responseInfo.params, "ajax_api")) {
            if (responseInfo.isRequestOk) {
                // The raw JSON is cached first so that setHot, and later resumes, can parse it.
                SharePreUtil.getInstance(this).setHot(
                        responseInfo.content);
                setHot();
            }
        } else {
            // Suggestion replies are recognized by URL rather than by a do parameter. Only the
            // first element of each inner result list is kept. Example:
            // [["shoes","12"],["shirt","5"]] yields "shoes" and "shirt".
            if (responseInfo.url.contains("https://suggest.taobao.")) {
                AutoCompleteBean bean = JSON.parseObject(responseInfo.content, AutoCompleteBean.class);
                autoCompleteAdapter.getData().clear();
                if (!isNull(bean.getResult())) {
                    for (List<String> list : bean.getResult()) {
                        autoCompleteAdapter.addData(list.get(0));
                    }
                }
                autoCompleteAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the view's window token, so v must be attached to a window for the keyboard to close.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void setHot() {
        // An empty cache leaves the current hot tags unchanged; otherwise the cached array of
        // TextBean replaces them in place.
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(this).getHot())) {
            hotTagList.clear();
            for (TextBean bean : JSON.parseArray(
                    SharePreUtil.getInstance(this).getHot(),
                    TextBean.class)) {
                hotTagList.add(bean.getText());
            }
            hotAdapter.notifyDataChanged();
        }
    }
}
