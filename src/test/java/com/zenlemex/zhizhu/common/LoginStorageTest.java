/*
 * Checks that LoginStorage reads back a saved member reply as a LoginBean with its MenberBean,
 * field by field, and that it does so only while SharePreUtil holds a non-empty token.
 */
package com.zenlemex.zhizhu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.bean.MenberBean;
import com.zenlemex.zhizhu.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginStorageTest {

    @Test
    public void storedMemberReplyReadsBackWithItsMember() {
        Context context = RuntimeEnvironment.getApplication();
        LoginStorage.save(context, "{\"status\":\"1\",\"the_money\":\"3.50\",\"member\":{\"userid\":\"1024\","
                + "\"nickname\":\"Ann\",\"avatar\":\"http://127.0.0.1/a.png\",\"level\":\"2\",\"credit2\":\"12.30\","
                + "\"yaoqingma\":\"AB12\",\"helpid\":\"0\"}}");
        // With an empty token, read gives null even though a reply was just saved.
        SharePreUtil.getInstance(context).setToken("");
        assertNull(LoginStorage.read(context));

        // Any non-empty token is enough. The same saved reply then parses, and every field is
        // compared as a string, money values included.
        SharePreUtil.getInstance(context).setToken("token");
        LoginBean bean = LoginStorage.read(context);
        assertEquals("1", bean.getStatus());
        assertEquals("3.50", bean.getThe_money());
        MenberBean member = bean.getMember();
        assertEquals("1024", member.getUserid());
        assertEquals("Ann", member.getNickname());
        assertEquals("http://127.0.0.1/a.png", member.getAvatar());
        assertEquals("2", member.getLevel());
        assertEquals("12.30", member.getCredit2());
        assertEquals("AB12", member.getYaoqingma());
        assertEquals("0", member.getHelpid());
    }
}
