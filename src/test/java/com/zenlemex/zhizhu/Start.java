package com.zenlemex.zhizhu;

import android.widget.TabHost;

import com.zenlemex.zhizhu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -B test -Dtest=Start): starts the stand-in server, then the app under Robolectric from
 * its launcher, accepts the agreement and the phone-state permission, and prints what each of MainActivity's five tabs shows, and any dialog over it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        final MainActivity main = AppHarness.start();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        for (int i = 0; i < 5; i++) {
            tabs.setCurrentTab(i);
            final long until = System.currentTimeMillis() + 1500;
            AppHarness.idleUntil(new AppHarness.Condition() {
                public boolean holds() {
                    return System.currentTimeMillis() > until;
                }
            });
            System.out.println("==== tab " + (i + 1) + " ====");
            System.out.println(AppHarness.visibleTexts(main));
            String dialogs = AppHarness.dialogTexts();
            if (dialogs.length() > 0) System.out.println("---- dialog ----\n" + dialogs);
        }
    }
}
