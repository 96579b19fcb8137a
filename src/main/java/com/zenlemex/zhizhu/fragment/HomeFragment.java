/*
 * Builds a home screen from a header view and a two-column grid of goods below it. The header
 * holds a looping image banner, a horizontal row of recommended goods, fixed entry buttons that
 * open other screens, and a new-user coin block. initView parses the JSON passed in as an argument
 * to fill the banner and recommended row, then calls getInfo, which sends requests through
 * request(map). Their results come back in onResponse, which checks the request params with isDo
 * and handles three kinds: the coin block, the welfare list (or, when that list is empty, a
 * clipboard prompt), and a page of goods. The page field is shared by the load-more listener,
 * getInfo and onResponse, and onResponse moves it back when a later page fails.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.CoinActivity;
import com.zenlemex.zhizhu.activity.CostActivity;
import com.zenlemex.zhizhu.activity.MaterialActivity;
import com.zenlemex.zhizhu.activity.JGQActiivty;
import com.zenlemex.zhizhu.activity.WebActivity;
import com.zenlemex.zhizhu.adapter.NewAdapter;
import com.zenlemex.zhizhu.adapter.NewSmallAdapter;
import com.zenlemex.zhizhu.bean.CoinBean;
import com.zenlemex.zhizhu.bean.GoodBean;
import com.zenlemex.zhizhu.bean.HomeGoodBean;
import com.zenlemex.zhizhu.bean.IndexBean;
import com.zenlemex.zhizhu.bean.LbadBean;
import com.zenlemex.zhizhu.bean.WelafareBean;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.ACache;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.widget.CliboardDialogManager;
import com.zenlemex.zhizhu.widget.CoinDialogManager;
import com.zenlemex.zhizhu.widget.WelfareDialogManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talratra.sdk.glide.GlideUtil;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * initView parses homeContent, so getParameters must have filled it before initView runs; the base
 * class supplies the layout through getRootViewId and the permission list through getPermissions.
 */
public class HomeFragment extends BasePermFragment {
    private PtrPuRongLayout mPtrFrame;
    private ACache mCache;
    private RecyclerView mHomeRecycler;
    private RecyclerView mSmallRecycler;
    private NewAdapter mHomeAdapter;
    private NewSmallAdapter mSmallAdapter;
    private View headView;
    /**
     * Holds the home index JSON from the "CONTENT" argument; getString replaces this default with
     * null when that key is absent.
     */
    private String homeContent = "";
    private ConvenientBanner topCb;
    private ImageView topCbBg;
    private LinearLayout topIndicatLay;
    /**
     * Set to true after the first successful coin response of any status, so the coin dialog
     * appears at most once per fragment instance while later refreshes still update the coin
     * block.
     */
    private boolean isGetCoin = false;
    private View coinLay;
    private ImageView coinIv1;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private ImageView coinIv2;
    private ImageView coinIv3;
    private View goCoin;


    @Override
    public void getParameters() {
        super.getParameters();
        // getArguments() must be non-null here, or this line throws before homeContent is set.
        homeContent = getArguments().getString("CONTENT");
    }

    /**
     * One-based number of the goods page last asked for. Load-more raises it before sending, a
     * fresh load resets it to 1, and a failed later page lowers it again so the next load-more
     * asks for the same number: page 3 fails, page drops to 2, and the retry sends 3 again.
     */
    private int page = 1;
    private int pagesize = 1;


    @Override
    public void initView(View view) {
        mCache = ACache.get(getActivity());
        // Inflated without a parent because it becomes the grid adapter's header view, not a child
        // of the fragment layout.
        headView = getActivity().getLayoutInflater().inflate(R.layout.home_head_view, null);
        setTextBold((TextView) headView.findViewById(R.id.jrzdm));
        setTextBold((TextView) headView.findViewById(R.id.jxhq));
        setTextBold((TextView) headView.findViewById(R.id.yjsq));
        setTextBold((TextView) headView.findViewById(R.id.t1));
        setTextBold((TextView) headView.findViewById(R.id.t2));
        setTextBold((TextView) headView.findViewById(R.id.t3));
        setTextBold((TextView) headView.findViewById(R.id.t4));
        setTextBold((TextView) headView.findViewById(R.id.t5));
        setTextBold((TextView) headView.findViewById(R.id.t6));
        headView.findViewById(R.id.close).setVisibility(View.GONE);
        coinLay = headView.findViewById(R.id.lay_coin);
        tv1 = (TextView) headView.findViewById(R.id.tv1);
        tv2 = (TextView) headView.findViewById(R.id.tv2);
        tv3 = (TextView) headView.findViewById(R.id.tv3);
        coinIv1 = (ImageView) headView.findViewById(R.id.coin_iv1);
        coinIv2 = (ImageView) headView.findViewById(R.id.coin_iv2);
        coinIv3 = (ImageView) headView.findViewById(R.id.coin_iv3);
        goCoin = headView.findViewById(R.id.ok);


        // Margins scale with screen width so the coin block lines up with the header art: on a
        // 1080 px wide screen, 1080 / 4.12 truncates to 262 px for ll_content and 1080 / 1.65
        // truncates to 654 px for the ok button.
        RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams) headView.findViewById(R.id.ll_content).getLayoutParams();
        lp0.topMargin = (int) (CommonUtil.getScreenWidth(getActivity()) / 4.12);
        headView.findViewById(R.id.ll_content).setLayoutParams(lp0);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) headView.findViewById(R.id.ok).getLayoutParams();
        lp1.topMargin = (int) (CommonUtil.getScreenWidth(getActivity()) / 1.65);
        headView.findViewById(R.id.ok).setLayoutParams(lp1);

        mPtrFrame = (PtrPuRongLayout) view.findViewById(R.id.rotate_header_list_view_frame);

        // Pull-up loading is turned off here because paging is handled by the adapter's load-more
        // instead. Pull-down refresh is allowed only when the content cannot scroll further up.
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears any load-more state the adapter is showing before getInfo resets page to
                // 1 and sends the fresh requests.
                mHomeAdapter.loadMoreComplete();
                getInfo(true);
            }
        });


        mHomeRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns for the goods grid; the header view is added to this same adapter below.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
        mHomeRecycler.setLayoutManager(linearLayoutManager);
        mHomeAdapter = new NewAdapter(getActivity(), R.layout.item_good);
        // The listener is tied to mHomeRecycler. It raises page before getInfo(false), so the
        // goods request carries the next page number.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getInfo(false);
            }
        }, mHomeRecycler);
        mHomeAdapter.addHeaderView(headView);

        mHomeAdapter.setEnableLoadMore(true);
        mHomeRecycler.setAdapter(mHomeAdapter);
        topCb = (ConvenientBanner) headView.findViewById(R.id.top_cb);
        topCbBg = (ImageView) headView.findViewById(R.id.top_cb_bg);
        topIndicatLay = (LinearLayout) headView.findViewById(R.id.top_indicator_lay);
        CommonUtil.getScreenWidth(getActivity());
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Looked up in headView rather than the fragment view, so this is the inner horizontal
        // list inside the header, not mHomeRecycler, even though both use the id recycler_view.
        mSmallRecycler = (RecyclerView) headView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSmallRecycler.setLayoutManager(linearLayoutManager2);
        mSmallAdapter = new NewSmallAdapter(getActivity(), R.layout.item_good_small);
        mSmallRecycler.setAdapter(mSmallAdapter);

        // homeContent must be valid index JSON: parseObject returns null for a null or empty
        // string, and setAdInfo calls size() on the banner list, so a missing list fails here.
        IndexBean indexBean = JSON.parseObject(homeContent, IndexBean.class);
        setAdInfo(indexBean.getLbad());
        setSmallData(indexBean.getTjlist());
        // Six fixed images fill the iv1 to iv6 slots of the header, independent of the parsed
        // index data.
        GlideUtil.getInstance().load(getContext(), "http://images.example/attachment/images/activity_img/1.png", (ImageView) headView.findViewById(R.id.iv1), false);
        GlideUtil.getInstance().load(getContext(), "http://images.example/attachment/images/activity_img/2.png", (ImageView) headView.findViewById(R.id.iv2), false);
        GlideUtil.getInstance().load(getContext(), "http://images.example/attachment/images/activity_img/3.png", (ImageView) headView.findViewById(R.id.iv3), false);
        GlideUtil.getInstance().load(getContext(), "http://images.example/attachment/images/activity_img/4.png", (ImageView) headView.findViewById(R.id.iv4), false);
        GlideUtil.getInstance().load(getContext(), "http://images.example/attachment/images/activity_img/5.png", (ImageView) headView.findViewById(R.id.iv5), false);
        GlideUtil.getInstance().load(getContext(), "http://images.example/attachment/images/activity_img/6.png", (ImageView) headView.findViewById(R.id.iv6), false);

        // The first load is a fresh one, so it sends the coin, welfare and page-1 goods requests
        // together.
        getInfo(true);
        // Each entry button uses SingleClickListener. The JGQActiivty buttons pass a string "hd"
        // selector and a title, and the MaterialActivity buttons pass a title and a "DO" value
        // naming the API to load.
        headView.findViewById(R.id.five).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent=new Intent(getActivity(),WebActivity.class);
                intent.putExtra("TITLE","品牌榜");
                intent.putExtra("URL","https://jupage.taobao.com/wow/ju/act/ppt");
                intent.putExtra("TITLEBAR",true);
                startActivity(intent);
            }
        });

        headView.findViewById(R.id.one).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), JGQActiivty.class);
                intent.putExtra("hd", "1");
                intent.putExtra("title", "聚划算");
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.two).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), JGQActiivty.class);
                intent.putExtra("hd", "2");
                intent.putExtra("title", "淘抢购");
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.bkbm).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), JGQActiivty.class);
                intent.putExtra("hd", "5");
                intent.putExtra("title", "边看边买");
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.xsqg).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), JGQActiivty.class);
                intent.putExtra("hd", "3");
                intent.putExtra("title", "限时抢购");
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.three).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), JGQActiivty.class);
                // Intent extras are strings, so this selector is "9.9" rather than a whole number
                // like the other buttons.
                intent.putExtra("hd", "9.9");
                intent.putExtra("title", "9块9");
                startActivity(intent);

            }
        });
        headView.findViewById(R.id.four).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), CostActivity.class);
                startActivity(intent);
            }
        });

        headView.findViewById(R.id.myzq).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), MaterialActivity.class);
                intent.putExtra("title", "母婴专区");
                intent.putExtra("DO", "muying_api");
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.hhqd).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), MaterialActivity.class);
                intent.putExtra("title", "好货清单");
                intent.putExtra("DO", "pptop1111_api");
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.ppjh).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), MaterialActivity.class);
                intent.putExtra("title", "品牌尖货");
                intent.putExtra("DO", "pptop1111_api");
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.gyb).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), MaterialActivity.class);
                intent.putExtra("title", "高佣榜");
                intent.putExtra("DO", "hhgyb1111_api");
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the whole horizontal list with the given goods rather than appending to it.
     */
    public void setSmallData(List<GoodBean> list) {
        mSmallAdapter.setNewData(list);
    }


    @Override
    public void onPause() {
        super.onPause();
        // new Handler() binds to the looper of the calling thread, the main thread in onPause, so
        // refreshComplete runs on the UI thread 100 ms later, and only if a refresh was still
        // running at pause.
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                }
            }, 100);
        }
    }

    private void getInfo(boolean isFresh) {

        // A fresh load sends three requests in this order: coin status, welfare list, then goods.
        // A load-more sends only the goods request. Example: after paging to 4, a pull-down
        // refresh sets page to 1 and the goods request carries "1".
        cancelRequest();
        Map<String, String> map = new LinkedHashMap<>();
        if (isFresh) {
            page = 1;
            map.put("do", "user_api");
            map.put("ajax", "yyg_list");
            request(map);
            // A new map is made after each request so the following puts do not change a map
            // already passed to request.
            map = new LinkedHashMap<>();
            map.put("do", "ajax_api");
            map.put("type", "welfare_list");
            request(map);
            map = new LinkedHashMap<>();
        }
        map.put("do", "Newcatpost");
        map.put("page", "" + page);
        request(map);
    }

    /**
     * Runs on the UI thread and reads only the first clipboard item. A dialog appears only when
     * that text is longer than 20 characters and differs from the clip stored last time. The text
     * is stored before the dialog shows, so the same text never prompts twice: a new 21-character
     * text shows the dialog once, and then nothing until the clipboard changes. onResponse calls
     * this only when the welfare list is empty, so a welfare dialog takes precedence.
     */
    private void shotClip() {
        // The try covers only posting the Runnable; its body runs later on the UI thread, outside
        // this block.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData primaryClip = clipboard.getPrimaryClip();
                    if (primaryClip != null) {
                        if (primaryClip.getItemCount() > 0) {
                            // Non-text clips (e.g. URIs or intents) have no text
                            CharSequence clipText = primaryClip.getItemAt(0).getText();
                            if (clipText == null) {
                                return;
                            }
                            String cilpContent = clipText.toString();
                            if (!cilpContent.equals(SharePreUtil.getInstance(getContext()).getClip()) && cilpContent.length() > 20) {
                                SharePreUtil.getInstance(getContext()).setClip(cilpContent);
                                CliboardDialogManager cliboardDialogManager = new CliboardDialogManager(getActivity(), cilpContent);
                                cliboardDialogManager.showNoticeDialog();
                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the layout, then for more than one page builds one 6 dp dot per page with 5 dp side
     * margins, the first white and the rest gray. For size 0 or 1 it returns an empty array and
     * leaves the layout empty. All dots share one LayoutParams instance.
     */
    private ImageView[] initCenterIndicator(LinearLayout indicatLay, int size) {
        indicatLay.removeAllViews();
        ImageView[] indicators;
        if (size > 1) {
            indicators = new ImageView[size];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(getActivity(), 6), CommonUtil.dip2px(getActivity(), 6));
            layoutParams.setMargins(CommonUtil.dip2px(getActivity(), 5), 0, CommonUtil.dip2px(getActivity(), 5), 0);
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getActivity());
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.white_circle_point);
                } else {
                    imageView.setBackgroundResource(R.drawable.gray_circle_point);
                }
                imageView.setLayoutParams(layoutParams);
                indicatLay.addView(imageView);
                indicators[i] = imageView;
            }
        } else {
            indicators = new ImageView[0];
        }
        return indicators;
    }

    /**
     * Sets every dot to gray, then highlights the one at postion if it is in range. With three
     * dots and position 1, the second dot turns white; a position of 3 or more leaves all three
     * gray.
     */
    private void setCenterIndicator(ImageView[] imageViews, int postion) {
        if (imageViews == null) {
            return;
        }
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(R.drawable.gray_circle_point);
        }
        if (imageViews.length > postion) {
            imageViews[postion].setImageResource(R.drawable.white_circle_point);
        }
    }


    /**
     * Each banner page gets its own ImageViewHolder with placeholder type 3. Looping and turning
     * every 5000 ms are enabled only for more than one banner. With a single banner, pointViews
     * stays empty, so the page-change listener updates nothing.
     */
    public void setAdInfo(final List<LbadBean> lblist) {
        topCb.setPages(new CBViewHolderCreator<ImageViewHolder>() {
            @Override
            public ImageViewHolder createHolder() {
                return new ImageViewHolder(3);
            }

        }, lblist);
        ImageView[] pointViews = new ImageView[0];
        if (lblist.size() > 1) {
            pointViews = initCenterIndicator(topIndicatLay, lblist.size());
            topCb.startTurning(5000);
            topCb.setCanLoop(true);
        } else {
            topCb.setCanLoop(false);
        }
        // The anonymous listener below can capture only an effectively final local, hence this
        // copy of pointViews.
        final ImageView[] finalIndicat = pointViews;
        topCb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCenterIndicator(finalIndicat, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        topCb.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // TextUtils.isEmpty covers both null and "", so a banner without a link ignores
                // taps instead of opening an empty web page.
                if (TextUtils.isEmpty(lblist.get(position).getUrl())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE", lblist.get(position).getTitle());
                intent.putExtra("URL", lblist.get(position).getUrl());
                intent.putExtra("TITLEBAR", true);
                startActivity(intent);
            }
        });

        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    /**
     * An inner, non-static class so UpdateUI can call the fragment's getActivity(). createView
     * makes one rounded image per banner page, stretched with FIT_XY, and UpdateUI loads that
     * banner's picture into it with the stored placeholder type.
     */
    public class ImageViewHolder implements Holder<LbadBean> {
        private RoundedImageView imageView;

        private int placeHolderType;

        public ImageViewHolder(int placeHolderType) {
            this.placeHolderType = placeHolderType;
        }

        @Override
        public View createView(Context context) {
            imageView = new RoundedImageView(context);
            imageView.setCornerRadius(9);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, LbadBean data) {
            GlideUtil.getInstance().load(getActivity(), data.getPic(), imageView, false, placeHolderType);
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResponse(ResponseInfo respInfo) {
        // Responses that arrive after the fragment is destroyed are dropped before any view is
        // touched.
        if (hasDestroy()) {
            return;
        }
        super.onResponse(respInfo);
        if (isDo(respInfo.params, "ajax_api")) {
            if (respInfo.isRequestOk) {
                // A null or empty welfare list leads to the clipboard check; otherwise the welfare
                // dialog shows and the clipboard is not read.
                List<WelafareBean> welafareBeans = JSON.parseArray(respInfo.content, WelafareBean.class);
                if (isNull(welafareBeans)) {
                    shotClip();
                } else {
                    WelfareDialogManager welfareDialogManager = new WelfareDialogManager(getActivity(), welafareBeans);
                    welfareDialogManager.showNoticeDialog();
                }
            }
        } else if (isDo(respInfo.params, "user_api")) {//新人领取奖励
            if (respInfo.isRequestOk) {
                CoinBean coinBean = JSON.parseObject(respInfo.content, CoinBean.class);
                // getStatus() must be non-null because equals is called on it. Status "0" hides
                // the coin block. Any other status shows the dialog on the first response only,
                // then shows and fills the block.
                if (coinBean.getStatus().equals("0")) {
                    coinLay.setVisibility(View.GONE);
                } else {
                    if (!isGetCoin) {
                        CoinDialogManager coinDialogManager = new CoinDialogManager(getActivity(), coinBean);
                        coinDialogManager.showNoticeDialog();
                    }
                    coinLay.setVisibility(View.VISIBLE);
                    setCoinVisi(coinBean);
                }
                isGetCoin = true;
            }
        } else if (isDo(respInfo.params, "Newcatpost")) {
            // The refresh spinner and the load-more footer are stopped before the result is
            // checked, so they stop whether the request succeeded or failed.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            mHomeAdapter.loadMoreComplete();
            mHomeAdapter.setEnableLoadMore(true);
            if (respInfo.isRequestOk) {
                try {
                    HomeGoodBean homeGoodBean = JSON.parseObject(respInfo.content, HomeGoodBean.class);
                    // Old goods are cleared only for a non-empty page 1, so an empty first page
                    // keeps the previous list. An empty page of any number turns load-more off
                    // until the next goods response turns it back on at the top of this branch.
                    if (isParam(respInfo.params, "page", "1") && homeGoodBean.getData().size() > 0) {
                        mHomeAdapter.getData().clear();
                    }
                    mHomeAdapter.addData(homeGoodBean.getData());
                    if (homeGoodBean.getData().size() == 0) {
                        mHomeAdapter.setEnableLoadMore(false);
                    } else {
                        mHomeAdapter.setEnableLoadMore(true);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parse failure is reported as a failed load-more instead of being thrown
                    // from the callback. A failed later page is asked for again by the retry.
                    mHomeAdapter.loadMoreFail();
                    // The page is lowered only when the failed response is for the current page,
                    // so a late failure for an earlier page does not move the counter.
                    if (page > 1 && isParam(respInfo.params, "page", "" + page)) {
                        page--;
                    }
                }
            } else {
                mHomeAdapter.loadMoreFail();
                if (page > 1 && isParam(respInfo.params, "page", "" + page)) {
                    page--;
                }
            }
        }
    }

    /**
     * The span covers characters 0 to 4, the label, the space and the currency sign, leaving the
     * amount in the view's own size: with money "9.9", the text has 8 characters and only "9.9"
     * stays unstyled. The same text goes to all three slots. Entries 0 to 2 of coinBean.getData()
     * are read, so the list must hold at least three items. Both the ok button and ll_content open
     * CoinActivity, and their listeners are set again on each call.
     */
    private void setCoinVisi(final CoinBean coinBean) {
        SpannableString str = new SpannableString("新人价 ¥" + coinBean.getMoney());
        str.setSpan(new TextAppearanceSpan(getActivity(), R.style.size_9), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv1.setText(str);
        tv2.setText(str);
        tv3.setText(str);
        GlideUtil.getInstance().load(getActivity(), coinBean.getData().get(0).getItempic(), coinIv1, true, R.drawable.img_zwt, R.drawable.img_zwt);
        GlideUtil.getInstance().load(getActivity(), coinBean.getData().get(1).getItempic(), coinIv2, true, R.drawable.img_zwt, R.drawable.img_zwt);
        GlideUtil.getInstance().load(getActivity(), coinBean.getData().get(2).getItempic(), coinIv3, true, R.drawable.img_zwt, R.drawable.img_zwt);
        goCoin.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), CoinActivity.class);
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.ll_content).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), CoinActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected String[] getPermissions() {
        // The base class asks for the location permission group; the success hook below does
        // nothing further.
        return PermissionConstant.PERMS_LOCATION;
    }

    @Override
    protected void doPermissinosSuc() {
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_home;
    }
}
