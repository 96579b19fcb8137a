/*
 * Renders the user's account tab: login state, avatar, nickname, level, invite code and three
 * money amounts, plus many entries that open other screens. Data flows one way: the "member_api"
 * request is sent on every resume and on pull-to-refresh, onResponse saves the returned content
 * through LoginStorage, and setData reads it back to fill the views. setData also runs right away
 * on resume, so stored data shows before the network answers. Most click handlers start their
 * activity only when isLogin(true) returns true; the rest open their screen directly.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.CostActivity;
import com.zenlemex.zhizhu.activity.FansActiivty;
import com.zenlemex.zhizhu.activity.HDActivity;
import com.zenlemex.zhizhu.activity.HelpActivity;
import com.zenlemex.zhizhu.activity.InvitePagperActivity;
import com.zenlemex.zhizhu.activity.KFActivity;
import com.zenlemex.zhizhu.activity.LookActivity;
import com.zenlemex.zhizhu.activity.NoticeActiivty;
import com.zenlemex.zhizhu.activity.Order2Activity;
import com.zenlemex.zhizhu.activity.OrderActivity;
import com.zenlemex.zhizhu.activity.SYActivity;
import com.zenlemex.zhizhu.activity.SearchOrderActivity;
import com.zenlemex.zhizhu.activity.SettingActivity;
import com.zenlemex.zhizhu.activity.VipActivity;
import com.zenlemex.zhizhu.activity.WebActivity;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.util.ACache;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.DataCleanUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;
import com.talratra.sdk.net.ResponseInfo;

import in.srain.cube.views.ptr.PtrCustomHandler;
import in.srain.cube.views.ptr.PtrDefaultCustomHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrPuRongLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shared state is the views found in initView plus the stored login data, which setData
 * re-reads on every call rather than keeping a copy in a field.
 */
public class MineFragment extends BaseFragment {

    /**
     * Shown only when LoginStorage holds data; setData always sets this and noLogin to opposite
     * visibilities.
     */
    private LinearLayout hasLogin;
    private TextView noLogin;
    private TextView name;
    private TextView inviteCode;
    /**
     * withdraw, willaccount and allaccount show amounts as "<number> 元" with only the number
     * enlarged and bold; setData builds that text.
     */
    private TextView withdraw;
    private TextView willaccount;
    private TextView allaccount;
    private ImageView head;
    private TextView copy;
    private TextView level;
    /**
     * Assigned in setListener, which initView calls; onResponse calls refreshComplete on it, so it
     * must be set before a response arrives.
     */
    PtrPuRongLayout mPtrFrame;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {

        head = view.findViewById(R.id.avatar);
        name = view.findViewById(R.id.user_nick);
        withdraw = view.findViewById(R.id.withdraw);
        willaccount = view.findViewById(R.id.willaccount);
        allaccount = view.findViewById(R.id.allaccount);
        noLogin = view.findViewById(R.id.no_login);
        level = view.findViewById(R.id.level);
        inviteCode = view.findViewById(R.id.invite_code);
        copy = view.findViewById(R.id.copy);
        hasLogin = view.findViewById(R.id.has_login);


        // search banner height follows its width at a fixed aspect ratio
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.search_order).getLayoutParams();
        // Worked example: screen width 1080 px at density 3 makes 30 dp = 90 px, so (1080 - 90) /
        // 8.7 = 113.79, and the int cast truncates it to 113 px.
        layoutParams.height = (int) ((CommonUtil.getScreenWidth(getActivity()) - CommonUtil.dip2px(getActivity(), 30))/8.7);
        // Changing the params object alone does not re-layout the view, so it is set back onto the
        // view.
        view.findViewById(R.id.search_order).setLayoutParams(layoutParams);
        View statusBar = view.findViewById(R.id.status_bar);
        View top = view.findViewById(R.id.topback);
        LinearLayout userInfoLay = view.findViewById(R.id.user_info_lay);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userInfoLay.getLayoutParams();
        // translucent status bar: reserve room for it above the header
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
            statusBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(getActivity())));
            // The header grows by the status bar height so 147 dp of it stays visible below the
            // bar; a 72 px bar at density 3 gives 441 + 72 = 513 px.
            top.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(getActivity(), 147) + CommonUtil.getStatusBarHeight(getActivity())));

            // The user info block starts 46 dp below the status bar, for example 72 + 138 = 210 px
            // at density 3.
            params.setMargins(0,CommonUtil.getStatusBarHeight(getContext())+CommonUtil.dip2px(getActivity(),46),0,0);
        } else {
            // Without a translucent bar the spacer view is removed and the header and margin use
            // the bare dp values.
            statusBar.setVisibility(View.GONE);

            top.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(getActivity(), 147)));
            params.setMargins(0,CommonUtil.dip2px(getActivity(),46),0,0);
        }

        // setMargins edited the params in place; setting them back applies the change.
        userInfoLay.setLayoutParams(params);

        // Listeners are wired after the layout is sized, on the same inflated view.
        setListener(view);
    }

    @Override
    public void initData() {

    }
    /**
     * Registers the pull-to-refresh handler and every click handler; each handler is a
     * SingleClickListener.
     */
    private void setListener(View view) {

        mPtrFrame = view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrCustomHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Delegates to the library's default check, which decides whether the content can
                // currently be pulled down to start a refresh.
                return PtrDefaultCustomHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Load-more is switched off, so onLoadMoreBegin is never used and stays empty.
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Sends the same request as onResume; onResponse stops the refresh animation
                // whether or not the request succeeded.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("do","member_api");
                request(params);
            }
        });


        // Both collect and look open LookActivity; collect needs a login, while look opens it
        // without one and passes isLook = true.
        view.findViewById(R.id.collect).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), LookActivity.class);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.look).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), LookActivity.class);
                intent.putExtra("isLook",true);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.info_center).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.cache).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // The size is measured on the main thread before the clearing thread starts, so
                // the toast reports the amount about to be removed.
                showToast("已清理:" + DataCleanUtil.getTotalCacheSize(getActivity()) + "缓存");
                // The thread keeps the application context, as getActivity() is null once the
                // screen is left.
                final Context context = getActivity().getApplicationContext();
                // The clearing runs on a worker thread because Glide's clearDiskCache must not run
                // on the main thread, and the file deletions would block the UI.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ACache.get(context).clear();
                        Glide.get(context).clearDiskCache();
                        DataCleanUtil.clearAllCache(context);
                    }
                }).start();
            }
        });

        // Terms page: WebActivity gets a title, a URL and TITLEBAR = true; the question, xyx and
        // ys entries open WebActivity the same way.
        view.findViewById(R.id.yhxy).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE","用户协议");
                intent.putExtra("URL","http://www.app-host.example/app/#/pages/agreement/index");
                intent.putExtra("TITLEBAR",true);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.help).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.kf).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), KFActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.notice).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), NoticeActiivty.class);
                intent.putExtra("title","官方公告");
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });

        // order and one both open OrderActivity at position 0; two, three and four open
        // Order2Activity at positions 1, 2 and 3.
        view.findViewById(R.id.order).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.one).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.two).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), Order2Activity.class);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.three).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), Order2Activity.class);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.four).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), Order2Activity.class);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.search_order).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), SearchOrderActivity.class);
                startActivity(intent);
            }
        });


        // Nickname and avatar lead to SettingActivity, the same screen as info_center.
        view.findViewById(R.id.user_nick).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.avatar).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.no_login).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Called only for its side effect when the user is logged out; the boolean result
                // is ignored.
                isLogin(true);
            }
        });


        // lay_01, withdraw, willaccount, allaccount and a all open SYActivity once isLogin(true)
        // passes.
        view.findViewById(R.id.lay_01).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), SYActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.withdraw).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), SYActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.willaccount).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), SYActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.allaccount).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), SYActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.question).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE","常见问题");
                intent.putExtra("URL","http://www.app-host.example/app/#/pages/help/index");
                intent.putExtra("TITLEBAR",true);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.a).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), SYActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Unlike two to four, this opens Order2Activity at position 0.
        view.findViewById(R.id.b).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), Order2Activity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.c).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), FansActiivty.class);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.d).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (isLogin(true)) {
                    Intent intent = new Intent(getActivity(), InvitePagperActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Opens CostActivity without any login check, like gfhd and the help, service and notice
        // entries.
        view.findViewById(R.id.hf).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), CostActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.xyx).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("TITLE","小游戏");
                intent.putExtra("URL","http://www.app-host.example/app/#/pages/games/index");
                intent.putExtra("TITLEBAR",true);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ys).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE","隐私政策");
                intent.putExtra("URL","http://www.app-host.example/app/#/pages/agreement/yszc");
                intent.putExtra("TITLEBAR",true);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.gfhd).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(getActivity(), HDActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored data right away; the request then refreshes it and onResponse calls
        // setData again.
        setData();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", "member_api");
        request(params);
    }

    /**
     * Fills every view from LoginStorage; it is called on resume and again after each successful
     * member_api response.
     */
    private void setData() {
        // A null read means logged out; the else branch reads the storage a second time to get the
        // bean.
        if (LoginStorage.read(getActivity()) == null) {
            // Drops the push alias when logged out; the else branch binds the alias to the user id
            // instead.
            JPushInterface.deleteAlias(getActivity(), 0);
            // The span range 0..1 covers only the digit "0", so " 元" keeps the normal style,
            // matching the logged-in amounts.
            SpannableString spannableString = new SpannableString("0 元");
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.text_larger), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            head.setImageResource(R.drawable.def_avatar);
            withdraw.setText(spannableString);
            willaccount.setText(spannableString);
            allaccount.setText(spannableString);
            // Clears text set by a previous logged-in render, since these views keep their content
            // between calls.
            name.setText("");
            inviteCode.setText("");
            noLogin.setVisibility(View.VISIBLE);
            hasLogin.setVisibility(View.GONE);
        } else {
            final LoginBean bean = LoginStorage.read(getActivity());
            noLogin.setVisibility(View.GONE);
            hasLogin.setVisibility(View.VISIBLE);
            // An empty avatar URL leaves whatever image the view already holds.
            if (!TextUtils.isEmpty(bean.getMember().getAvatar())) {
                GlideUtil.getInstance().load(getActivity(), bean.getMember().getAvatar(), head, false, R.drawable.avatar, R.drawable.avatar);
            }
            if (!TextUtils.isEmpty(bean.getMember().getNickname())) {
                name.setText(bean.getMember().getNickname());
            }

            if (!TextUtils.isEmpty(bean.getMember().getLevel())) {
                level.setText(bean.getMember().getLevel());
                // A new listener is set on each render, replacing the previous one, and it opens
                // VipActivity.
                level.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick() {
                        Intent intent = new Intent(getContext(), VipActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty level hides the view.
                level.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.getMember().getYaoqingma())) {
                inviteCode.setText("邀请码：" + bean.getMember().getYaoqingma());
                // The listener is attached only when an invite code exists, and it copies the code
                // from the bean captured in this render.
                copy.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick() {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Label", bean.getMember().getYaoqingma());
                        // The code is stored through SharePreUtil as well as put on the system
                        // clipboard.
                        SharePreUtil.getInstance(getContext()).setClip(bean.getMember().getYaoqingma());
                          clipboard.setPrimaryClip(clipData);
                        showToast("邀请码已复制到粘贴板！");
                    }
                });
            }

            if (!TextUtils.isEmpty(bean.getMember().getCredit2())) {
                // Example: credit2 "12.50" gives "12.50 元", and the span 0..5 styles only "12.50".
                // An empty value leaves the previous text in place.
                SpannableString spannableString = new SpannableString(bean.getMember().getCredit2() + " 元");
                spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.text_larger), 0, bean.getMember().getCredit2().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, bean.getMember().getCredit2().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                withdraw.setText(spannableString);
            }
            // the_money fills willaccount and all_money fills allaccount, using the same
            // number-only styling.
            if (!TextUtils.isEmpty(bean.getThe_money())) {
                SpannableString spannableString = new SpannableString(bean.getThe_money() + " 元");
                spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.text_larger), 0, bean.getThe_money().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, bean.getThe_money().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                willaccount.setText(spannableString);
            }
            if (!TextUtils.isEmpty(bean.getAll_money())) {
                SpannableString spannableString = new SpannableString(bean.getAll_money() + " 元");
                spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.text_larger), 0, bean.getAll_money().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, bean.getAll_money().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                allaccount.setText(spannableString);
            }

            // Binds the push alias to the member's user id on every logged-in render, with
            // sequence 0 as in deleteAlias.
            JPushInterface.setAlias(getActivity(), 0, bean.getMember().getUserid());
        }
    }


    @Override
    public void onResponse(ResponseInfo responseInfo) {
        // The base class handles the response first; this fragment then reacts only to its own
        // request.
        super.onResponse(responseInfo);
        // Filters by the request's "do" parameter, so responses to other requests do not stop the
        // refresh or overwrite stored data.
        if (isDo(responseInfo.params,  "member_api")) {
            // Called before the success check so the refresh header closes even when the request
            // fails.
            mPtrFrame.refreshComplete();
            if (responseInfo.isRequestOk) {
                // The raw response is stored and setData reads it back through LoginStorage; on
                // failure the earlier stored data stays and nothing is re-rendered.
                LoginStorage.save(getContext(), responseInfo.content);
                setData();
            }
        }
    }
}
