/*
 * Collects the server addresses and request identifiers used across the app. Two host roots and
 * two base URLs are plain strings, a few full endpoint URLs are built by joining API_HOST with
 * literal path and query fragments, and most constants are bare names with no scheme or host. The
 * last four are identifier strings. SHOW_LOG is the only field that is not final, so any code can
 * change it at runtime and the change is seen process-wide. BaseFragment.request(Map) posts to
 * API_IP2 and adds i=2, c=entry and m=tiger_newhu as parameters, the same values that API_IP
 * carries in its query string.
 */
package com.zenlemex.zhizhu.common;

public class Api {

    public static final String HOST = "http://www.mall.example";
    public static final String API_HOST = "http://api.mall.example";
    /**
     * 设置显示log
     */
    public static boolean SHOW_LOG = false;
    /**
     * Built by direct string joining, so the value is exactly API_HOST followed by both fragments
     * with nothing inserted between them.
     */
    public static final String VER = API_HOST + "/app/index.php?i=2&c=entry&m=tiger_newhu" + "index.php?g=APP&m=Account&a=get_captcha";//获取验证码
    public static final String REGIST = API_HOST + "/app/index.php?i=2&c=entry&m=tiger_newhu" + "index.php?APP&m=Account&a=register";//注册
    /**
     * From here on, a constant that holds a bare name rather than a full URL has no scheme or
     * host, so it cannot be requested as a URL by itself.
     */
    public static final String SMS = "sms";//发送短信
    public static final String SETPASSWORD = API_HOST + "/app/index.php?i=2&c=entry&m=tiger_newhu" + "index.php?g=APP&m=Account&a=set_password";//设置密码
    public static final String LOGIN = "logins_api";//登陆
    public static final String INDEX = "index_api";//首页
    public static final String USER_API = "user_api";//个人资料
    public static final String NEWCATPOST = "Newcatpost";//分类
    public static final String FOOT_LIST = "footprintlist_api";//浏览记录
    public static final String SEARCH = "cqlistajax";//搜索
    public static final String JDLIST_API = "jdcjgoodslist_api";//京东超级商品
    public static final String PDDLIST_API = "pddgoodslist_api";//拼多多商品
    public static final String TTLXJ_API = "ttlxj_api";
    public static final String DETAIL = "views_api";//商品详情
    public static final String USER_INFO = "member_api";//会员信息
    public static final String MENBER = "member_ajax_api";//会员数据列表
    public static final String ORDER_ADD = "addorder_api";//添加订单
    public static final String ORDER_LIST = "orderlist_api";//订单列表
    public static final String PDD_DETAIL = "pddview_api";//拼多多详情
    public static final String JD_DETAIL = "jdview_api";//京东详情
    public static final String COLLECT_LIST = "shoucanglist_api";//收藏列表
    public static final String COLLECT = "shoucang_api";//收藏
    public static final String ORDER_LIST2 = "orderlistss_api";//订单列表2
    public static final String GOODGOODS = "pptop1111_api";
    public static final String NOTICE = "news_api";//系统消息
    public static final String UPDATA_INFO = "update_info_api";//更新用户信息
    public static final String MUYING = "muying_api";//母婴
    public static final String HOT = "sshottop1111_api";//热销
    /**
     * COMMEND and AJAX_API hold the same string, so a comparison against either one matches the
     * same value.
     */
    public static final String COMMEND = "ajax_api";
    public static final String AJAX_API = "ajax_api";
    public static final String WIWHDRAW = "tixianpost_api";//提现
    public static final String KF = "kfqq_api";//客服
    public static final String GYB = "hhgyb1111_api";
    public final static String TBAPI = "tbapi";// 淘宝接口
    /**
     * API_IP already contains its query values; API_IP2 has none, so callers must pass i, c and m
     * as parameters.
     */
    public final static String API_IP = "http://api.mall.example/app/index.php?i=2&c=entry&m=tiger_newhu";
    public final static String API_IP2 = "https://api.mall.example/app/index.php";
    /**
     * Identifier strings kept alongside the addresses and not used by any code in these files.
     */
    public static final String APPID = "YOUR_APPID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String OAUTH_ID = "YOUR_OAUTH_ID";



}
