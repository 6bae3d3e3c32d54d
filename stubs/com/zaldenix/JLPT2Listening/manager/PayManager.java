// STAND-IN for the billing service: every payment is refused unless a test calls
// setPaidForTest(true); then the amount is deducted from the coin balance.
package com.zaldenix.JLPT2Listening.manager;

import android.content.Context;

import com.zaldenix.JLPT2Listening.listener.OnResultListener;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;

/**
 * Pays for courses and VIP with the coin balance (SettingConfig's amount).
 */
public class PayManager {
	private static final PayManager instance = new PayManager();
	private static boolean paidForTest;

	public static PayManager Instance(Context context) {
		return instance;
	}

	/** For tests only: true lets payments go through. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Answers OnSuccessListener(new balance) or OnFailureListener(reason), on the caller's thread. */
	public void payCourseAmount(String uid, String packageId, String titleId, String amount,
			OnResultListener listener) {
		if (!paidForTest) {
			listener.OnFailureListener("支付未完成");
			return;
		}
		int left = Integer.parseInt(SettingConfig.Instance().getZaldenixAmount()) - Integer.parseInt(amount);
		SettingConfig.Instance().setZaldenixAmount(String.valueOf(left));
		listener.OnSuccessListener(String.valueOf(left));
	}
}
