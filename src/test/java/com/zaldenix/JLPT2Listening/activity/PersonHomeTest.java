/*
 * Checks the personal page: its user, VIP and coin texts when signed out and when signed in, and
 * that buying VIP changes state only after a paid result. reset returns the shared account, pay
 * result, VIP flag and balance to their defaults so later tests are not affected.
 */
package com.zaldenix.JLPT2Listening.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.TestSupport;
import com.zaldenix.JLPT2Listening.manager.PayManager;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;
import com.zaldenix.core.manager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonHomeTest {
	/**
	 * This is the same account singleton the page reads, so signing in here is visible to
	 * PersonHome.
	 */
	final AccountManager account = AccountManager.Instace(null);

	@After
	public void reset() {
		account.signOut();
		PayManager.setPaidForTest(false);
		// VIP and balance are kept in the shared settings, so they must be cleared along with the
		// sign-in.
		SettingConfig.Instance().setVip(0);
		SettingConfig.Instance().setZaldenixAmount("0");
	}

	static String text(PersonHome home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** 购买VIP, then the dialog's 确定. */
	static void buyVip(PersonHome home) {
		// The buy button opens a dialog first, and only its positive button starts the purchase.
		home.findViewById(R.id.person_home_buy_vip).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(100);
	}

	@Test
	public void showsSignInAndBuysVipOnlyWhenPaid() {
		TestSupport.host();
		// Built before sign-in, the page reports no user.
		assertEquals("未登录", text(Robolectric.buildActivity(PersonHome.class).setup().get(), R.id.person_home_user));
		account.signIn("7");
		SettingConfig.Instance().setZaldenixAmount("1000");
		PersonHome home = Robolectric.buildActivity(PersonHome.class).setup().get();
		// The user, VIP and balance texts are joined with spaces so one assertion covers all
		// three.
		assertEquals("用户：7 普通用户 爱语币余额：1000", text(home, R.id.person_home_user) + " "
				+ text(home, R.id.person_home_vip) + " " + text(home, R.id.person_home_amount));

		buyVip(home);
		// Without a paid result the toast reports an unfinished payment and the VIP flag stays 0.
		assertEquals("购买失败：支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SettingConfig.Instance().isVip());

		PayManager.setPaidForTest(true);
		buyVip(home);
		assertEquals(1, SettingConfig.Instance().isVip());
		// A paid purchase sets VIP and lowers the balance from 1000 to 200.
		assertEquals("VIP会员 爱语币余额：200", text(home, R.id.person_home_vip) + " " + text(home, R.id.person_home_amount));
		// Once the user is a VIP, the buy button is removed from the layout.
		assertEquals(View.GONE, home.findViewById(R.id.person_home_buy_vip).getVisibility());
	}
}
