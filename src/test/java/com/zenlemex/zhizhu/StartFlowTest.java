/*
 * Robolectric tests of how the app starts. One test drives the splash screen through the agreement
 * and the permission to MainActivity, then checks that the home tab shows the server's category
 * tabs and a good with its price. The other refuses the agreement and checks that no screen
 * follows and that the stored agreement flag stays false.
 */
package com.zenlemex.zhizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.activity.SplashScreenActivity;
import com.zenlemex.zhizhu.util.SharePreUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @After
    public void settle() {
        AppHarness.settle();
    }

    @Test
    public void agreementAndPermissionLeadToTheHomeTabWithTheServersGoods() {
        MainActivity main = AppHarness.start();
        String texts = AppHarness.visibleTexts(main);
        assertTrue(texts, texts.contains("精选") && texts.contains("女装"));  // index_api's category tabs
        assertTrue(texts, texts.contains("男士中筒袜纯棉运动袜10双装") && texts.contains("券后 ¥14.90"));  // its goods
    }

    @Test
    public void refusedAgreementKeepsTheAppOnTheSplashScreen() {
        ActivityController<SplashScreenActivity> splash = AppHarness.launch();
        AppHarness.answerAgreement(false);
        // getNextStartedActivity returns null because the splash screen started nothing after the
        // refusal.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertEquals(false, SharePreUtil.getInstance(splash.get()).getAgress());
    }
}
