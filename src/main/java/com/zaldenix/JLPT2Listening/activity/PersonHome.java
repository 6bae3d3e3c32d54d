/*
 * Shows the login, VIP and coin-balance state read from AccountManager and SettingConfig, and
 * offers a VIP purchase. The buy button needs a logged-in user and then asks for confirmation in a
 * dialog. Only after that does buyVip send the payment through PayManager. On success, the VIP
 * flag and the balance returned in the message are saved to SettingConfig, and showState redraws
 * from those saved values, which also removes the buy button.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.listener.OnResultListener;
import com.zaldenix.JLPT2Listening.manager.PayManager;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;
import com.zaldenix.JLPT2Listening.widget.ShowAlertDialog;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.manager.AccountManager;

/**
 * 个人主页：登录用户、VIP 状态和爱语币余额；登录用户可用爱语币购买 VIP。
 */
public class PersonHome extends Activity {
	/**
	 * The activity itself, kept so the anonymous listeners can use it as a Context.
	 */
	private Context mContext;
	private TextView userText;
	private TextView vipText;
	private TextView amountText;
	private View buyVipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.person_home);
		mContext = this;
		userText = (TextView) findViewById(R.id.person_home_user);
		vipText = (TextView) findViewById(R.id.person_home_vip);
		amountText = (TextView) findViewById(R.id.person_home_amount);
		buyVipButton = findViewById(R.id.person_home_buy_vip);
		buyVipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When nobody is logged in, it stops here and no confirmation dialog opens.
				if (!AccountManager.Instace(mContext).checkUserLogin()) {
					Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
					return;
				}
				ShowAlertDialog.showDiaglog(mContext, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buyVip();
					}
				}, null);
			}
		});
		showState();
	}

	private void showState() {
		AccountManager account = AccountManager.Instace(mContext);
		userText.setText(account.checkUserLogin() ? "用户：" + account.userId : "未登录");
		// VIP only when the stored value is exactly 1. An unset key reads as 0 through
		// ConfigManager, so a fresh install shows a regular user.
		boolean vip = SettingConfig.Instance().isVip() == 1;
		vipText.setText(vip ? "VIP会员" : "普通用户");
		amountText.setText("爱语币余额：" + SettingConfig.Instance().getZaldenixAmount());
		// A VIP has nothing left to buy, so the button is taken out of the layout.
		buyVipButton.setVisibility(vip ? View.GONE : View.VISIBLE);
	}

	/** 用爱语币支付 VIP（金额 Constant.price） */
	private void buyVip() {
		// The success message is treated as the new balance text: it is both stored and shown in
		// the toast.
		PayManager.Instance(mContext).payCourseAmount(AccountManager.Instace(mContext).userId,
				Constant.APPID, "0", String.valueOf(Constant.price), new OnResultListener() {
					@Override
					public void OnSuccessListener(String msg) {
						// Saved before showState runs, so the redraw reads the new flag and
						// balance.
						SettingConfig.Instance().setVip(1);
						SettingConfig.Instance().setZaldenixAmount(msg);
						showState();
						Toast.makeText(mContext, "购买成功，您现在的余额是：" + msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void OnFailureListener(String msg) {
						Toast.makeText(mContext, "购买失败：" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
