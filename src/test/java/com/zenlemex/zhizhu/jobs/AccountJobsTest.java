/*
 * Drives the account screens under Robolectric against the stub server: login by SMS code,
 * registration and its password, MainActivity's mine tab, and SettingActivity's avatar, nickname,
 * invite codes, feedback, update check, cache, log-out, order shortcuts and request logging. The
 * helpers wait through AppHarness.idleUntil for a text, a toast, a finishing screen or a started
 * intent. They then build the next activity from the intent the app itself started, so each step
 * runs on the screen the app opened. Results are checked both on screen and by asking the server
 * through member().
 */
package com.zenlemex.zhizhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratra.component.pictureselector.PhotoBrowseActivity;
import com.zenlemex.zhizhu.AppHarness;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.StubServer;
import com.zenlemex.zhizhu.activity.*;
import com.zenlemex.zhizhu.common.Api;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.widget.LoadingDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Account jobs (jobs.md §3.6): login, registration, the mine tab and the settings. Phones 137000007xx. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @After
    public void settle() {
        AppHarness.settle();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The 8-byte PNG signature followed by the IHDR chunk's length (13) and type, the 16 bytes
     * that begin a PNG file per the PNG standard.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    /** The album's MediaStore rows: one picture, its path set by the test. */
    static String albumPicture;

    /**
     * Registered under MediaStore.AUTHORITY, so the picture selector's image query returns one row
     * whose DATA column holds albumPicture. Queries on any other URI get an empty cursor, and
     * inserts, updates and deletes change nothing.
     */
    public static class Album extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) cursor.addRow(new Object[]{albumPicture});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void until(AppHarness.Condition condition) {
        AppHarness.idleUntil(condition);
    }

    /**
     * Polls until visibleTexts of the activity contains the text anywhere, so a part of a label
     * such as the countdown's is enough.
     */
    private static void shows(final Activity activity, final String text) {
        until(new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.visibleTexts(activity).contains(text);
            }
        });
    }

    /**
     * Only the latest toast counts, and it must equal the text exactly. An older toast with the
     * same text does not satisfy the wait.
     */
    private static void toast(final String text) {
        until(new AppHarness.Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void finishes(final Activity activity) {
        until(new AppHarness.Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for the screen that from starts and opens it as the system does. */
    private static <T extends Activity> T open(final Activity from, Class<T> type) {
        return opening(from, type).get();
    }

    /**
     * Polls getNextStartedActivity until the app has started a screen. Robolectric hands out each
     * started intent only once, so a later call sees only later starts. The intent must name the
     * expected class, or the test fails here. setup then runs the activity through create, start
     * and resume with that very intent, extras included.
     */
    private static <T extends Activity> ActivityController<T> opening(final Activity from, Class<T> type) {
        // A one-element array lets the anonymous Condition write back the intent it found.
        final Intent[] next = new Intent[1];
        until(new AppHarness.Condition() {
            public boolean holds() {
                return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
            }
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /**
     * setText replaces the field's whole content without key events, so an earlier value never
     * lingers.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A later tap on the same button: SingleClickListener ignores taps within 700 ms of the last. */
    private static void tapAgain(Activity activity, int id) throws InterruptedException {
        // 701 ms is one more than the 700 ms window, so this tap counts as new.
        Thread.sleep(701);
        click(activity, id);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** MainActivity on its mine tab (tab 5) once it shows the text. */
    private static MainActivity mineTab(String text) {
        // A fresh MainActivity is built each time, not the one AppHarness.start gives, so it reads
        // the login state the test has just set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A tap on a tab sets the current tab (Robolectric's TabHost keeps no TabWidget children to tap).
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The tab's texts are waited for, not read at once, since they appear only after the idle
        // work that setCurrentTab sets off.
        shows(main, text);
        return main;
    }

    /** SettingActivity as the mine tab opens it, once the member's reply is shown. */
    private static SettingActivity settings(String phone) {
        // After logging in, the test waits for the masked phone: the first 3 digits, four stars,
        // then the digits from index 7. For example, 13700000704 becomes 137****0704.
        AppHarness.loginAs(phone);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        shows(setting, phone.substring(0, 3) + "****" + phone.substring(7));
        return setting;
    }

    private static JSONObject member() throws Exception {
        // Asks the server for the member of the token stored in SharePreUtil, so the reply
        // reflects whoever the app is logged in as.
        return StubServer.api("do", "member_api", "uid", SharePreUtil.getInstance(RuntimeEnvironment.getApplication()).getToken())
                .getJSONObject("member");
    }

    private static void confirm() {
        // Taps R.id.confirm in whichever dialog opened last. The cache-clear and log-out tests use
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void theLoginGateOpensLoginWhichLogsInBySmsCode() throws Exception {
        String phone = "13700000700";
        AppHarness.newProcess();
        // Logged out, the mine tab shows the login text, and tapping collect opens LoginActivity
        // instead of the favourites.
        MainActivity main = mineTab("登录/注册");
        click(main, R.id.collect);
        ActivityController<LoginActivity> screen = opening(main, LoginActivity.class);
        LoginActivity login = screen.get();

        // Ten digits are refused with a toast at once, so the assertion needs no wait.
        type(login, R.id.phone_ed, "1370000070");
        click(login, R.id.get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_ed, phone);
        click(login, R.id.get_code);
        toast("验证码已发送");
        // The get-code button shows its countdown once the code has been sent.
        shows(login, ")秒");
        String code = StubServer.lastSmsCode(phone);

        // The right code with one extra digit is wrong. The token then stays empty, showing that a
        // failed login stores nothing.
        type(login, R.id.psd_ed, code + "1");
        click(login, R.id.ok);
        toast("验证码错误");
        assertEquals("", SharePreUtil.getInstance(login).getToken());
        type(login, R.id.psd_ed, code);
        click(login, R.id.ok);
        finishes(login);
        assertNotEquals("", SharePreUtil.getInstance(login).getToken());
        // The stored userid must match the server's member for the stored token. After the login
        // finishes, the next screen started is EditInviteCodeActivity.
        assertEquals(member().getString("userid"), SharePreUtil.getInstance(login).getUserId());
        open(login, EditInviteCodeActivity.class);
        screen.destroy(); // as the system ends a finished screen: its code countdown stops
    }

    @Test
    public void registerByCaptchaThenSetThePassword() throws Exception {
        String phone = "13700000701";
        AppHarness.newProcess();
        // The controller is kept so that the screen can be destroyed at the end.
        ActivityController<RegistActivity> screen = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = screen.get();
        type(regist, R.id.phone, phone);
        click(regist, R.id.getVer);
        toast("成功发送验证码");
        type(regist, R.id.ver, StubServer.lastSmsCode(phone));
        click(regist, R.id.regist);
        SetPswActivity set = open(regist, SetPswActivity.class);

        // The checks run in this order: length first ("12345" has 5 characters, under 6), then
        // equality ("12345" against "123456"), then success once both fields hold "123456".
        type(set, R.id.password, "12345");
        type(set, R.id.password2, "12345");
        click(set, R.id.confirm);
        assertEquals("密码长度至少为六位数", ShadowToast.getTextOfLatestToast());
        type(set, R.id.password2, "123456");
        click(set, R.id.confirm);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.password, "123456");
        click(set, R.id.confirm);
        toast("注册成功");
        // Success finishes both SetPswActivity and the RegistActivity that opened it.
        assertTrue(set.isFinishing() && regist.isFinishing());
        screen.destroy();
    }

    @Test
    public void theMineTabShowsTheMemberCopiesTheCodeAndOpensItsEntries() throws Exception {
        String phone = "13700000702";
        AppHarness.loginAs(phone);
        String code = member().getString("yaoqingma");
        // The invite code is the member's yaoqingma as the server reports it, and the wait holds
        // until the tab shows it.
        MainActivity main = mineTab("邀请码：" + code);
        String texts = AppHarness.visibleTexts(main);
        assertTrue(texts, texts.contains("137****0702") && texts.contains("普通会员"));
        for (int id : new int[]{R.id.withdraw, R.id.willaccount, R.id.allaccount}) {
            // A new member has "0.00 元" in each of the three balance fields.
            assertEquals("0.00 元", ((TextView) main.findViewById(id)).getText().toString());
        }

        click(main, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // copy puts exactly the yaoqingma on the clipboard as its first item.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // ids and screens are parallel arrays: the i-th click must start screens[i]. collect and
        // look both open LookActivity. Each intent is taken as it is checked, so a click that
        // started nothing fails on a null intent.
        int[] ids = {R.id.collect, R.id.look, R.id.info_center, R.id.order, R.id.b, R.id.search_order, R.id.lay_01,
                R.id.c, R.id.d, R.id.hf, R.id.gfhd, R.id.help, R.id.kf, R.id.notice, R.id.yhxy};
        Class<?>[] screens = {LookActivity.class, LookActivity.class, SettingActivity.class, OrderActivity.class,
                Order2Activity.class, SearchOrderActivity.class, SYActivity.class, FansActiivty.class,
                InvitePagperActivity.class, CostActivity.class, HDActivity.class, HelpActivity.class, KFActivity.class,
                NoticeActiivty.class, WebActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        click(main, R.id.level);
        VipActivity vip = open(main, VipActivity.class);
        // VipActivity shows the same level text as the mine tab.
        assertEquals("普通会员", ((TextView) vip.findViewById(R.id.vip_level)).getText().toString());
    }

    @Test
    public void theAvatarFromTheCameraOrTheAlbumIsUploadedAndSaved() throws Exception {
        String phone = "13700000703";
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permissions up front means no runtime permission request stands between the
        // tap and the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        SettingActivity setting = settings(phone);

        click(setting, R.id.head);
        // Item 0 starts ACTION_IMAGE_CAPTURE for a result, with an EXTRA_OUTPUT Uri.
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File dir = setting.getExternalCacheDir() != null ? setting.getExternalCacheDir() : setting.getCacheDir();
        // The PNG is written in the external cache dir, or in the cache dir when that is null,
        // under the output Uri's last path segment. That is where the camera would have saved the
        // picture.
        write(new File(dir, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        // RESULT_OK comes with null data, as when the camera writes to EXTRA_OUTPUT, so the app
        // must take the picture from that file.
        shadowOf(setting).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The first upload only has to differ from the empty string.
        final String first = uploadedAvatar("");

        // The album picture lives in a temporary file, and the provider registered next makes the
        // MediaStore query return its path.
        albumPicture = write(tmp.newFile("album.png"));
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // A second tap on head within 700 ms would be ignored, so tapAgain is needed.
        tapAgain(setting, R.id.head);
        choose(1);
        PhotoBrowseActivity browse = open(setting, PhotoBrowseActivity.class);
        final AbsListView grid = browse.findViewById(com.talratra.component.pictureselector.R.id.id_gridView);
        until(new AppHarness.Condition() {
            public boolean holds() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        // Without a measure and layout, the grid has no child views, and getChildAt(0) would be
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Passing the first URL makes the wait hold out for a different, second upload.
        uploadedAvatar(first);
    }

    /** The camera's or the album's picture (a PNG head is enough for the upload); gives its path. */
    private static String write(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(PNG);
        out.close();
        return file.getAbsolutePath();
    }

    /** Picks an item of the avatar dialog: 0 camera, 1 album. */
    private static void choose(int which) {
        // Each item view is taken straight from the adapter, since the dialog's list may have no
        // laid-out children. The position and the id are both which.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    /** Waits until the server's member has a new uploaded avatar; gives it. */
    private static String uploadedAvatar(final String before) throws Exception {
        // holds() declares no checked exceptions here, so a failure in member() is rethrown as an
        // AssertionError.
        final String[] avatar = new String[1];
        until(new AppHarness.Condition() {
            public boolean holds() {
                try {
                    avatar[0] = member().getString("avatar");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // The avatar must change and must point at the server's /img/up upload path, so a
                // stale or placeholder value keeps the wait going.
                return !avatar[0].equals(before) && avatar[0].startsWith(StubServer.baseUrl() + "/img/up");
            }
        });
        return avatar[0];
    }

    @Test
    public void theNicknameIsChangedThroughChangeNameActivity() throws Exception {
        String phone = "13700000704";
        SettingActivity setting = settings(phone);
        click(setting, R.id.name);
        ChangeNameActivity change = open(setting, ChangeNameActivity.class);
        // With no nickname set, the name field starts as the masked phone.
        assertEquals("137****0704", ((EditText) change.findViewById(R.id.name_et)).getText().toString());
        type(change, R.id.name_et, "");
        click(change, R.id.ok);
        // An empty name is refused with a toast, and the field is then filled. tapAgain gets past
        // the 700 ms window of the first tap.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(change, R.id.name_et, "小蜘蛛");
        tapAgain(change, R.id.ok);
        finishes(change);
        assertEquals("小蜘蛛", member().getString("nickname"));
    }

    @Test
    public void theOwnInviteCodeIsChangedOnce() throws Exception {
        String phone = "13700000705";
        SettingActivity setting = settings(phone);
        click(setting, R.id.change_invite);
        ChangeInviteActivity change = open(setting, ChangeInviteActivity.class);
        // The field starts with the member's current yaoqingma. The new code AC0705 is accepted,
        // and the server then reports it.
        assertEquals(member().getString("yaoqingma"), ((EditText) change.findViewById(R.id.code_et)).getText().toString());
        type(change, R.id.code_et, "AC0705");
        click(change, R.id.ok);
        toast("邀请码修改成功");
        finishes(change);
        assertEquals("AC0705", member().getString("yaoqingma"));
    }

    @Test
    public void theInvitersCodeSetsTheInviterAndTheOwnCodeIsRefused() throws Exception {
        // The inviter logs in on the server only, so the app's stored login stays that of phone.
        String inviter = StubServer.login("13700000706");
        JSONObject him = StubServer.api("do", "member_api", "uid", inviter).getJSONObject("member");
        String phone = "13700000707";
        SettingActivity setting = settings(phone);
        click(setting, R.id.edit_invite);
        EditInviteCodeActivity edit = open(setting, EditInviteCodeActivity.class);
        // The member's own code is refused first. The inviter's code then sets the member's helpid
        // to the inviter's userid.
        type(edit, R.id.code_et, member().getString("yaoqingma"));
        click(edit, R.id.ok);
        toast("不能填写自己的邀请码");
        type(edit, R.id.code_et, him.getString("yaoqingma"));
        tapAgain(edit, R.id.ok);
        toast("邀请码填写成功");
        finishes(edit);
        assertEquals(him.getString("userid"), member().getString("helpid"));
    }

    @Test
    public void feedbackOpensTheFeedbackService() {
        SettingActivity setting = settings("13700000708");
        click(setting, R.id.fankui);
        boolean opened = false;
        // The feedback service is only visible through its log entries, so any entry tagged
        // FeedbackAPI counts as opened.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) opened |= item.tag.equals("FeedbackAPI");
        assertTrue(opened);
    }

    @Test
    public void theUpdateCheckSaysTheAppIsTheNewest() {
        SettingActivity setting = settings("13700000709");
        click(setting, R.id.update);
        toast("现在已经是最新版本!");
    }

    @Test
    public void clearingTheCacheShowsItsSizeThenEmptiesIt() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        // A 4096-byte file makes sure the cache is not empty before SettingActivity measures it.
        out.write(new byte[4096]);
        out.close();
        SettingActivity setting = settings("13700000710");
        TextView size = setting.findViewById(R.id.tv_cache);
        // The label shows the size in KB with one decimal, such as a whole number, a dot and one
        // digit.
        assertTrue(size.getText().toString(), size.getText().toString().matches("清理缓存 \\d+\\.\\dKB"));
        click(setting, R.id.cache);
        confirm();
        // Right after confirming, the label reads 0.0KB and the cache row is hidden. The file
        // itself is polled for, so its deletion may finish after the click returns.
        assertEquals("清理缓存 0.0KB", size.getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.cache).getVisibility());
        until(new AppHarness.Condition() {
            public boolean holds() {
                return !new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin").exists();
            }
        });
    }

    @Test
    public void logOutClearsTheLogin() {
        SettingActivity setting = settings("13700000711");
        click(setting, R.id.exit);
        confirm();
        assertTrue(setting.isFinishing());
        SharePreUtil prefs = SharePreUtil.getInstance(setting);
        // The concatenation equals "" only when all four values are empty strings. A null among
        // them would read "null".
        assertEquals("", prefs.getToken() + prefs.getLoginInfo() + prefs.getUserId() + prefs.getOpenId());
    }

    @Test
    public void aFailedAvatarUploadClosesItsLoadingDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SettingActivity setting = settings("13700000712");
        click(setting, R.id.head);
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(setting).getNextStartedActivityForResult();
        File dir = setting.getExternalCacheDir() != null ? setting.getExternalCacheDir() : setting.getCacheDir();
        write(new File(dir, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        // The finally block restores the server address, so later tests reach the server even if
        // the toast wait fails.
        System.setProperty("zhizhu.server", "http://127.0.0.1:1"); // nothing listens there: the upload fails
        try {
            shadowOf(setting).receiveResult(camera.intent, Activity.RESULT_OK, null);
            toast("上传失败");
        } finally {
            System.setProperty("zhizhu.server", StubServer.baseUrl());
        }
        // The last dialog shown is the upload's LoadingDialog, and it must be closed after the
        // failure.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theOrderStatusShortcutsOpenTheOrdersAtTheirOwnTab() {
        AppHarness.loginAs("13700000712");
        // The mine tab is waited for through one of the order status labels.
        MainActivity main = mineTab("已失效");
        int[] ids = {R.id.two, R.id.three, R.id.four};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            Order2Activity orders = open(main, Order2Activity.class);
            android.support.v4.view.ViewPager pager = orders.findViewById(R.id.view_pager);
            // Each shortcut opens Order2Activity on the page whose title equals the shortcut's own
            // label.
            assertEquals(((TextView) main.findViewById(ids[i])).getText().toString(),
                    pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        }
    }

    @Test
    public void theNewPasswordAndTheApiRequestsGoOverHttps() throws Exception {
        String phone = "13700000712";
        AppHarness.newProcess();
        StubServer.api("do", "sms", "tel", phone, "type", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPswActivity.class)
                .putExtra("mobile", phone).putExtra("captcha", StubServer.lastSmsCode(phone));
        // SHOW_LOG makes Api log each request under the tag "szg". The finally block turns it off
        // again, so later tests do not log.
        Api.SHOW_LOG = true;
        try {
            SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class, intent).setup().get();
            type(set, R.id.password, "123456");
            type(set, R.id.password2, "123456");
            click(set, R.id.confirm);
            // KFActivity and HotActivity are built only for the requests they send when they
            // start.
            Robolectric.buildActivity(KFActivity.class).setup();
            Robolectric.buildActivity(HotActivity.class, new Intent(set, HotActivity.class)
                    .putExtra("type", "MATERIAL").putExtra("ID", "1").putExtra("title", "爆款榜单")).setup();
            until(new AppHarness.Condition() {
                public boolean holds() {
                    String sent = "";
                    // Only messages starting with "szg: " are request lines. The wait holds until
                    // the set_password request and the requests to both other app hosts have
                    // appeared.
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("szg")) sent += item.msg.startsWith("szg: ") ? item.msg + "\n" : "";
                    return sent.contains("a=set_password------") && sent.contains("shop.example/app/index.php------")
                            && sent.contains("mall.example/app/index.php------");
                }
            });
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("szg")) assertTrue(item.msg, !item.msg.startsWith("szg: http://"));
        } finally {
            Api.SHOW_LOG = false;
        }
    }
}
