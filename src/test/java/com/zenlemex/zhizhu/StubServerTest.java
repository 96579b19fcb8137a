/*
 * Sends HTTP requests to the stub server the way the app does, as form POSTs through
 * StubServer.api and post, which add the common params only for the app's API path. Most tests
 * chain requests, so a later reply checks what an earlier one stored: login and account edits,
 * list filtering and paging, favourites and footprints, ajax_api operations, orders and
 * withdrawals, and full-URL requests, uploads and pictures. StubServer starts a single server per
 * JVM, so all tests share it. That is why tests that log in each use their own phone number.
 */
package com.zenlemex.zhizhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static com.zenlemex.zhizhu.StubServer.*;

import java.net.URLEncoder;

/** The stand-in server through HTTP, as the app sends its requests (form POST with the common params). */
public class StubServerTest {

    /**
     * The server refuses a request with status "444", error "1" and a non-empty msg. All three
     * must hold.
     */
    private static void assertRefused(JSONObject reply) {
        assertEquals("444", reply.getString("status"));
        assertEquals("1", reply.getString("error"));
        assertTrue(reply.getString("msg").length() > 0);
    }

    @Test
    public void usersLogInWithTheSmsCodeAndManageTheirAccount() throws Exception {
        api("do", "sms", "tel", "13600000001", "type", "2");
        String code = StubServer.lastSmsCode("13600000001");
        // Sends a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        assertRefused(api("do", "logins_api", "pcuser", "13600000001", "code", code.equals("000000") ? "111111" : "000000"));
        JSONObject data = api("do", "logins_api", "pcuser", "13600000001", "code", code).getJSONObject("data");
        // helpid stays "0" until an inviter's code is set through update_helpid, as done below.
        assertEquals("0", data.getString("helpid"));
        String uid = data.getString("uid");
        assertEquals(data.getString("userid"), api("do", "member_api", "uid", uid).getJSONObject("member").getString("userid"));
        // member_api with no uid is refused.
        assertRefused(api("do", "member_api"));

        api("do", "update_info_api", "type", "update_nickname", "nickname", "小明", "uid", uid);
        JSONObject member = api("do", "member_api", "uid", uid).getJSONObject("member");
        assertEquals("小明", member.getString("nickname"));
        String invite = member.getString("yaoqingma");
        // A user's own yaoqingma is refused as their inviter code. When a second user (fan) enters
        // it, fan's helpid becomes the first user's userid, and the first user's fs_list then
        // holds exactly 1 entry.
        assertRefused(api("do", "update_info_api", "type", "update_helpid", "yaoqingma", invite, "uid", uid));
        String fan = login("13600000002");
        assertEquals(data.getString("userid"), api("do", "update_info_api", "type", "update_helpid", "yaoqingma", invite, "uid", fan).getString("helpid"));
        assertEquals(1, api("do", "update_info_api", "type", "fs_list", "uid", uid).getJSONObject("data").getJSONArray("list").size());
    }

    @Test
    public void goodsListsFilterSortAndPage() throws Exception {
        // type 1 sorted with px 1 gives 2 goods in descending itemsale, and page 2 of that type is
        // empty.
        JSONArray women = api("do", "Newcatpost", "type", "1", "px", "1", "page", "1").getJSONArray("data");
        assertEquals(2, women.size());
        assertTrue(women.getJSONObject(0).getIntValue("itemsale") >= women.getJSONObject(1).getIntValue("itemsale"));
        assertEquals(0, api("do", "Newcatpost", "type", "1", "page", "2").getJSONArray("data").size());
        // A search with is_tmall "1" returns a first hit whose shoptype is "1".
        JSONArray found = api("do", "tbapi", "ajax", "search_list", "keywords", "耳机", "is_tmall", "1", "page", "1").getJSONArray("data");
        assertEquals("601234500107", found.getJSONObject(0).getString("itemid"));
        assertEquals("1", found.getJSONObject(0).getString("shoptype"));
        // sort_type 3 orders the pdd goods by ascending itemendprice; the first two are compared.
        JSONArray pdd = api("do", "pddgoodslist_api", "m", "tuike_pdd", "sort_type", "3", "key", "", "page", "1").getJSONArray("data");
        assertTrue(pdd.getJSONObject(0).getFloatValue("itemendprice") <= pdd.getJSONObject(1).getFloatValue("itemendprice"));
        // Page 1 of material 7792 holds exactly 10 goods.
        assertEquals(10, api("do", "sshottop1111_api", "MaterialId", "7792", "material", "7792", "page", "1").getJSONArray("data").size());
    }

    @Test
    public void detailKeepsFavouriteStateAndFootprints() throws Exception {
        String uid = login("13600000003");
        // scview is the string "false" before shoucang_api and "true" after, for the same uid and
        // itemid. Each views_api call also adds a footprint, which footprintlist_api returns
        // nested in an inner data array.
        assertEquals("false", api("do", "views_api", "itemid", "601234500113", "isUI", "false", "uid", uid).getString("scview"));
        api("do", "shoucang_api", "itemid", "601234500113", "type", "tb", "uid", uid);
        JSONObject view = api("do", "views_api", "itemid", "601234500113", "isUI", "false", "uid", uid);
        assertEquals("true", view.getString("scview"));
        assertEquals("39.00", view.getJSONObject("views").getString("itemendprice"));
        assertEquals("601234500113", api("do", "shoucanglist_api", "uid", uid).getJSONArray("sclist").getJSONObject(0).getString("goodsid"));
        assertEquals("601234500113", api("do", "footprintlist_api", "uid", uid).getJSONArray("data").getJSONObject(0)
                .getJSONArray("data").getJSONObject(0).getString("goodsid"));
        // pddview_api refuses this itemid, the same one the tb requests above accept.
        assertRefused(api("do", "pddview_api", "m", "tuike_pdd", "itemid", "601234500113"));
        // The data query param is URL-encoded JSON holding id and type. substring(5) drops "http:"
        // from the base URL, so the image src is checked in its scheme-relative form, starting
        // with "//".
        String desc = JSON.parseObject(post("/h5/mtop.taobao.detail.getdesc/6.0/?api=mtop.taobao.detail.getdesc&data=%7b%22id%22%3a%22601234500113%22%2c%22type%22%3a%221%22%7d"))
                .getJSONObject("data").getString("pcDescContent");
        assertTrue(desc.contains("src=\"" + StubServer.baseUrl().substring(5) + "/img/"));
        // The suggestion reply nests its entries: the first element of the first inner array of
        // result is the top suggestion for the query.
        assertEquals("蓝牙耳机", JSON.parseObject(post("/sug?code=utf-8&callback=?&q=" + URLEncoder.encode("耳机", "UTF-8")))
                .getJSONArray("result").getJSONArray(0).getString(0));
    }

    @Test
    public void ajaxOperationsAnswerFromTheData() throws Exception {
        // Takes the id of the second child of the second node of tree 33. zq_list for that id must
        // return at least one good, and every good must have itemendprice of at most 10.
        JSONObject tree = api("do", "ajax_api", "type", "tree_list", "id", "33");
        String leaf = tree.getJSONArray("data").getJSONObject(1).getJSONArray("data").getJSONObject(1).getString("id");
        JSONArray cheap = api("do", "ajax_api", "type", "zq_list", "zqtype", leaf, "page", "1").getJSONArray("data");
        assertTrue(cheap.size() > 0);
        for (Object good : cheap) {
            assertTrue(((JSONObject) good).getFloatValue("itemendprice") <= 10);
        }
        // With isClip, url_search extracts the itemid from an item URL buried in pasted text. Text
        // with no item URL comes back unchanged as msg.
        JSONObject clip = api("do", "ajax_api", "type", "url_search", "isClip", "true", "url", "复制打开 https://item.taobao.com/item.htm?id=601234500111");
        assertEquals("601234500111", clip.getJSONObject("data").getString("itemid"));
        assertEquals("剪贴板里一段和商品无关的文字内容啊", api("do", "ajax_api", "type", "url_search", "url", "剪贴板里一段和商品无关的文字内容啊").getString("msg"));
        assertEquals("1.0.0", api("do", "ajax_api", "type", "android_version_update").getString("version"));
        // brand_info is refused for a coupon URL whose e param matches nothing.
        assertRefused(api("do", "ajax_api", "type", "brand_info", "url", "https://uland.taobao.com/coupon/edetail?e=none"));
    }

    @Test
    public void ordersEarningsAndWithdrawalsComeFromStoredRecords() throws Exception {
        String uid = login("13600000004");
        // An empty code is refused. A stored order code links that order to the uid: it shows
        // under op yf with jl 21.46, and the earnings credit2 becomes 21.46.
        assertRefused(api("do", "addorder_api", "code", "", "uid", uid));
        api("do", "addorder_api", "code", "3001000000000002", "uid", uid);
        JSONArray done = api("do", "orderlist_api", "op", "yf", "source_type", "tb", "page", "1", "uid", uid).getJSONArray("order");
        assertEquals("21.46", done.getJSONObject(0).getString("jl"));
        assertEquals("21.46", api("do", "member_ajax_api", "type", "earnings_list", "uid", uid).getJSONObject("data").getString("credit2"));
        // 22 is more than the 21.46 earned, so it is refused. 20 is accepted with status "0" and
        // listed as 20.00, which leaves the member's credit2 at 21.46 − 20 = 1.46.
        assertRefused(api("do", "tixianpost_api", "money", "22", "zfbuid", "a@b.cn", "tname", "张三", "id_card", "1", "uid", uid));
        assertEquals("0", api("do", "tixianpost_api", "money", "20", "zfbuid", "a@b.cn", "tname", "张三", "id_card", "1", "uid", uid).getString("status"));
        assertEquals("20.00", api("do", "member_ajax_api", "type", "withdrawals_list", "uid", uid).getJSONArray("withdrawal_list").getJSONObject(0).getString("credit2"));
        assertEquals("1.46", api("do", "member_api", "uid", uid).getJSONObject("member").getString("credit2"));
    }

    @Test
    public void fullUrlRequestsUploadAndPictures() throws Exception {
        // A second query is glued on after m=tiger_newhu, and each call appends the action name.
        // post adds COMMON only when the path equals API exactly, so these requests carry only the
        // pairs given.
        String account = "/app/index.php?i=2&c=entry&m=tiger_newhuindex.php?g=APP&m=Account&a=";
        post(account + "get_captcha", "mobile", "13600000005");
        String code = StubServer.lastSmsCode("13600000005");
        // set_password accepts the captcha that get_captcha made for the same mobile and answers
        // status "1".
        assertEquals("1", JSON.parseObject(post(account + "set_password", "captcha", code, "mobile", "13600000005", "password", "123456")).getString("status"));
        // The portal list replies with a bare JSON array, 3 items here.
        assertEquals(3, JSON.parseArray(post("/portal/Lists/index?id=2&page=1")).size());
        // The body is a PNG signature start plus 3 arbitrary bytes. Uploading it as image/png
        // gives a url, and fetching that url's path returns the same bytes.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String url = JSON.parseObject(new String(send("/web/index.php?c=utility&a=file&do=upload&upload_type=image", "image/png", image), "UTF-8")).getString("url");
        assertArrayEquals(image, send(url.substring(StubServer.baseUrl().length()), "text/plain", new byte[0]));
        // Any other /img/ path returns a placeholder whose second byte is 'P', as in a PNG header.
        byte[] placeholder = send("/img/anything.png", "text/plain", new byte[0]);
        assertEquals('P', placeholder[1]);
    }
}
