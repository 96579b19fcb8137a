package com.zenlemex.zhizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenlemex.zhizhu.activity.MainActivity;
import com.zenlemex.zhizhu.activity.SplashScreenActivity;
import com.zenlemex.zhizhu.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void agreementAndPermissionLeadToTheHomeTabWithTheServersGoods() {
        MainActivity main = AppHarness.start();
        String texts = AppHarness.visibleTexts(main);
        System.out.println(texts);
        assertTrue(texts, texts.contains("精选"));
    }

    @Test
    public void refusedAgreementKeepsTheAppOnTheSplashScreen() {
        ActivityController<SplashScreenActivity> splash = AppHarness.launch();
        AppHarness.answerAgreement(false);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertEquals(false, SharePreUtil.getInstance(splash.get()).getAgress());
    }
}
