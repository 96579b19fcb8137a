/*
 * Robolectric tests drive the app's main screen, its guide screens and its splash screen, and
 * check which fragment, floating button, dialog, toast or started intent follows each user action.
 * Each test builds an activity through a controller and pumps the main looper with
 * AppHarness.idleUntil until a condition holds. It then reads the next started intent from the
 * activity's shadow. The clipboard, ShadowDialog's dialog list and system properties are global,
 * so six of the nine tests begin with AppHarness.newProcess and every test ends in settle. Tests
 * that swap a system property or the security manager restore it in a finally block.
 */
package com.zenlemex.zhizhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlemex.zhizhu.AppHarness;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.activity.GuideActivity;
import com.zenlemex.zhizhu.activity.HotActivity;
import com.zenlemex.zhizhu.activity.JGQActiivty;
import com.zenlemex.zhizhu.activity.JGQListSearchActivity;
import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.activity.MaterialIdActivity;
import com.zenlemex.zhizhu.activity.Menu3Activity;
import com.zenlemex.zhizhu.activity.RpWebActivity;
import com.zenlemex.zhizhu.activity.SplashScreenActivity;
import com.zenlemex.zhizhu.activity.YDActivity;
import com.zenlemex.zhizhu.fragment.CommendFragment;
import com.zenlemex.zhizhu.fragment.HotFragment;
import com.zenlemex.zhizhu.fragment.MainFragment;
import com.zenlemex.zhizhu.fragment.Menu3Fragment;
import com.zenlemex.zhizhu.fragment.MineFragment;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import java.util.List;
import java.util.Map;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

/** Main screen (jobs.md §1, §3.1): tabs, floating buttons, update check, clipboard search, back twice; the guides. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * JUnit runs this after each test, whatever the result, so the harness can finish outstanding
     * work before the next test builds its activities.
     */
    @After
    public void settle() {
        AppHarness.settle();
    }

    /** MainActivity as the splash starts it. */
    private static ActivityController<MainActivity> main() {
        // setup() takes the activity through create, start, resume and visible. The wait then
        // loops until floatbutton1 shows, which the tests use as the sign that the server's
        // floating-button reply has been applied.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PAGE", "1");
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return controller.get().findViewById(R.id.floatbutton1).getVisibility() == View.VISIBLE;
            }
        });
        return controller;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call returns
     * the following start or null. The assertion turns a missing start into a readable failure.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen is started", intent);
        return intent;
    }

    /**
     * A depth-first walk that joins the text of every TextView in child order, one per line. Any
     * other non-group view adds nothing, so a dialog with a title and a message gives
     * "title\nmessage\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        String out = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    /** Runs the main looper for this many milliseconds of real time. */
    private static void runFor(long ms) {
        // The condition ignores app state and only compares wall-clock time, so this is a fixed
        // wait that lets delayed posts and replies land. With ms = 1000 it keeps idling until a
        // second has passed.
        final long end = System.currentTimeMillis() + ms;
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /**
     * Sets the primary clip as plain text with an empty label. The clipboard test makes the
     * activity read it again by pausing and resuming it.
     */
    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** The showing dialogs with this text (the home tab may show the newcomer offer too). */
    private static List<Dialog> showing(String text) {
        List<Dialog> found = new ArrayList<>();
        // ShadowDialog keeps every dialog that was ever shown, dismissed ones too, so isShowing
        // limits the result to those still up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) found.add(d);
        }
        return found;
    }

    private static AlertDialog dialogWith(final String text) {
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return !showing(text).isEmpty();
            }
        });
        // Takes the last match in shown order, the most recent one. The cast fails if that dialog
        // is not a support AlertDialog.
        List<Dialog> found = showing(text);
        return (AlertDialog) found.get(found.size() - 1);
    }

    @Test
    public void tabsShowTheirFragmentAndTheServersFloatingButton() {
        AppHarness.newProcess();
        MainActivity main = main().get();
        Class<?>[] fragments = {MainFragment.class, Menu3Fragment.class, CommendFragment.class, HotFragment.class, MineFragment.class};
        int[] buttons = {R.id.floatbutton1, R.id.floatbutton2, R.id.floatbutton3, R.id.floatbutton4, R.id.floatbutton5};
        // the server sends a floating button for each tab
        boolean[] floating = {true, true, true, true, true};
        // the bottom tabs' click: Robolectric keeps tab indicators out of the TabWidget
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tabs are visited from last to first so every call changes the current tab. The activity
        // opens on tab 0, as main() waits for floatbutton1, and setting the tab that is already
        // current would change nothing.
        for (int i = 4; i >= 0; i--) {
            tabs.setCurrentTab(i);
            // Idling runs the pending fragment transaction before the fragment in realtabcontent
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
            for (int b = 0; b < 5; b++) {
                // Only the button whose index matches the tab may be visible. For tab 2 that is
                // floatbutton3, and the other four must not be VISIBLE.
                assertEquals("tab " + i + " button " + b, floating[i] && b == i,
                        main.findViewById(buttons[b]).getVisibility() == View.VISIBLE);
            }
        }
        // the official channel's version is the app's own: the start check offers nothing
        assertNull(shadowOf(main).getLastRequestedPermission());
        // its picture loaded, a floating button stays a small icon at the edge
        ImageView button = main.findViewById(R.id.floatbutton1);
        AppHarness.idleUntilPictureIn(button);
        shadowOf(Looper.getMainLooper()).idle();
        // The button must be narrower than half the decor view. On a 320 px wide window a 100 px
        // button passes and a 160 px one fails.
        assertTrue(button.getWidth() + " px", button.getWidth() * 2 < main.getWindow().getDecorView().getWidth());
    }

    @Test
    public void floatingButtonsOpenTheScreenTheirTypeNames() {
        AppHarness.loginAs("13700000100");
        MainActivity main = main().get();
        main.findViewById(R.id.floatbutton1).performClick();  // ttlxj
        assertEquals(RpWebActivity.class.getName(), next(main).getComponent().getClassName());
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Switching tabs makes that tab's floating button the visible one, so each click below
        // goes to the button that belongs to the current tab.
        tabs.setCurrentTab(1);
        main.findViewById(R.id.floatbutton2).performClick();  // the_zone, variable "2": the zone's one-page form
        Intent intent = next(main);
        assertEquals(Menu3Activity.class.getName(), intent.getComponent().getClassName());
        // Both extras are joined with a space so one assertion checks them together. A missing
        // extra would show up as "null" in the message.
        assertEquals("33 2", intent.getStringExtra("ID") + " " + intent.getStringExtra("CID"));
        tabs.setCurrentTab(2);
        main.findViewById(R.id.floatbutton3).performClick();  // material_id
        intent = next(main);
        assertEquals(MaterialIdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7792 精选好货", intent.getStringExtra("ID") + " " + intent.getStringExtra("title"));
        tabs.setCurrentTab(3);
        main.findViewById(R.id.floatbutton4).performClick();  // 9.9
        intent = next(main);
        assertEquals(JGQActiivty.class.getName(), intent.getComponent().getClassName());
        assertEquals("9.9", intent.getStringExtra("price2"));
        tabs.setCurrentTab(4);
        main.findViewById(R.id.floatbutton5).performClick();  // material_list: the list group's tabs
        intent = next(main);
        assertEquals(HotActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2 母婴专区", intent.getStringExtra("ID") + " " + intent.getStringExtra("title"));
    }

    @Test
    public void updateCheckOffersTheChannelsNewerVersionAndDownloadsIt() throws Exception {
        AppHarness.newProcess();
        // The channel is read from the application's manifest metadata. Changing it in the package
        // manager's mutable package info before main() is built makes the app run as a build of
        // another channel.
        Context app = RuntimeEnvironment.getApplication();
        // a build of the jinritoutiao channel, whose release on the server is newer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "jinritoutiao");
        final MainActivity main = main().get();
        // The update path asks for a permission before its dialog appears, so a requested
        // permission shows that the version reply has been handled.
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return shadowOf(main).getLastRequestedPermission() != null;
            }
        });
        // the encryption reply lands after the version reply, before the user answers
        Map<String, String> encryption = new HashMap<>();
        encryption.put("do", "ajax_api");
        encryption.put("type", "encryption");
        encryption.put("name", "2");
        // request sends the encryption query through the activity's own request path. Its reply
        // arrives while the permission request is still open, and runFor gives it a second to
        // land.
        main.request(encryption);
        runFor(1000);
        AppHarness.grantRequestedPermissions(main);
        AlertDialog dialog = dialogWith("V1.0.1");
        // The count checks that the late encryption reply did not open a second update dialog.
        assertEquals("one update dialog", 1, showing("V1.0.1").size());
        dialog.findViewById(R.id.ok).performClick();
        final Intent[] install = new Intent[1];
        // Started intents are drained until one with ACTION_VIEW appears, which tells the
        // installer intent apart from any other start.
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                Intent started = shadowOf(main).getNextStartedActivity();
                if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) install[0] = started;
                return install[0] != null;
            }
        });
        // The package-archive MIME type on a VIEW intent is what leads Android to offer
        // installation.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith("/xiaoniu.apk"));
        byte[] apk = Files.readAllBytes(new File(main.getCacheDir(), "xiaoniu.apk").toPath());  // no SD card here
        assertTrue(new String(apk, "UTF-8").startsWith("stand-in package"));
    }

    @Test
    public void copiedProductLinkOpensTheProductDialogAndOtherTextTheSearchDialog() {
        AppHarness.newProcess();
        // The clip is set before the activity is built, so the check at startup finds it without
        // needing a resume.
        copy("https://item.jd.com/10002345001.html");
        ActivityController<MainActivity> controller = main();
        AlertDialog found = dialogWith("头戴式蓝牙耳机无线重低音");
        // Idling lets work posted by the click run before the started intent is read.
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = next(controller.get());
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10002345001", detail.getStringExtra("ID"));
        // The default here is false, so the assertion also fails if the extra is missing.
        assertTrue(detail.getBooleanExtra("IS_JD", false));

        // Text that matches no product gets the generic search prompt instead of a product dialog.
        String text = "这一段文字很长但不是任何商品的链接或者标题呢";
        copy(text);
        // The activity is already running, so pause and resume are what make it check the
        // clipboard again.
        controller.pause().resume();
        dialogWith("是否搜索剪贴板内容？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = next(controller.get());
        assertEquals(JGQListSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(text, search.getStringExtra("content"));
    }

    @Test
    public void backTwiceLeaves() {
        AppHarness.newProcess();
        MainActivity main = main().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This manager allows everything except exit, which it turns into a SecurityException that
        // carries the status. The test can then see System.exit(0) without the JVM stopping, and
        // finally puts the previous manager back.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // The activity is finishing even though exit threw, so finish was called before
        // System.exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void guidesPageThroughToMain() {
        AppHarness.newProcess();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // On the last of the three pages the skip control is hidden, leaving confirm as the way
        // on.
        assertEquals(View.GONE, guide.findViewById(R.id.jump).getVisibility());
        guide.findViewById(R.id.confirm).performClick();
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YDActivity.class).putExtra("PAGE", "1");
        // Page 1 comes from the hand-built intent and pages 2 to 7 from whatever the previous page
        // started. Each intent is checked before it is used, and after page 7 the next start must
        // be MainActivity.
        for (int page = 1; page <= 7; page++) {
            assertEquals(YDActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(page), intent.getStringExtra("PAGE"));
            YDActivity yd = Robolectric.buildActivity(YDActivity.class, intent).setup().get();
            yd.findViewById(R.id.next).performClick();
            intent = next(yd);
        }
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void grantedPhoneStateStartsMainActivityOnce() {
        final ActivityController<SplashScreenActivity> splash = AppHarness.launch();
        AppHarness.answerAgreement(true);
        AppHarness.grantRequestedPermissions(splash.get());
        // 1500 ms leaves a wide margin over the 300 ms delay, so a second, later start would also
        // be caught.
        runFor(1500);  // goNext starts MainActivity after 300 ms
        int mains = 0;
        // Every started intent is drained and only those for MainActivity are counted, so a second
        // start from any path would make the count 2.
        for (Intent i = shadowOf(splash.get()).getNextStartedActivity(); i != null; i = shadowOf(splash.get()).getNextStartedActivity()) {
            if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) mains++;
        }
        assertEquals(1, mains);
    }

    @Test
    public void splashKeepsTheSloganMarginAndSpacerWithinTheScreen() {
        SplashScreenActivity splash = AppHarness.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The decor height sets both limits. On an 800 px screen a 500 px margin or spacer would
        // fail the half-screen check.
        int screen = splash.getWindow().getDecorView().getHeight();
        int margin = ((ViewGroup.MarginLayoutParams) splash.findViewById(R.id.slogan).getLayoutParams()).bottomMargin;
        assertTrue(margin + " of " + screen + " px", margin < screen / 2);
        assertTrue(splash.findViewById(R.id.view).getHeight() + " of " + screen + " px", splash.findViewById(R.id.view).getHeight() < screen / 2);
    }

    @Test
    public void anIndexReplyThatIsNoIndexIsNotKeptForTheNextStart() {
        AppHarness.newProcess();
        String server = System.getProperty("zhizhu.server");
        // The server base URL comes from this property. Pointing it at the web pages gives the
        // home tab a reply that is not an index, and finally restores the URL even if this start
        // throws.
        System.setProperty("zhizhu.server", server + "/page"); // the server's web pages answer in place of its api
        try {
            homeTab();
            // Settling before the restore lets the wrong reply be fully handled, and stored if the
            // code would store it, while the property still points at the pages.
            AppHarness.settle();
        } finally {
            System.setProperty("zhizhu.server", server);
        }
        final Activity host = homeTab(); // a kept reply is read here
        // The second start uses the real api. The test passes once the home tab shows the expected
        // text, which by the test's name means the earlier reply was not reused.
        AppHarness.idleUntil(new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.visibleTexts(host).contains("精选");
            }
        });
    }

    /** MainFragment (the home tab) started on its own. */
    private static Activity homeTab() {
        // A plain AppCompatActivity hosts the fragment in android.R.id.content. commitNow runs the
        // transaction at once, so the fragment is attached when this method returns.
        android.support.v7.app.AppCompatActivity host = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
        return host;
    }
}
