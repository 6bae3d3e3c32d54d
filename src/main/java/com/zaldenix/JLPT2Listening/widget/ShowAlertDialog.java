/*
 * Shows a modal confirm dialog with a fixed title and purchase message. Its confirm and cancel
 * buttons run the caller's listeners.
 */
package com.zaldenix.JLPT2Listening.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowAlertDialog {
	
	/**
	 * 弹出确认对话框
	 * @param context
	 * @param message 未使用，显示固定的购买提示
	 * @param positiveListener 确认回调
	 * @param neutralListener 取消回调
	 */
	public static void showDiaglog(Context context,String message,DialogInterface.OnClickListener positiveListener,DialogInterface.OnClickListener neutralListener){
		// The cancel action is placed on the neutral button, so it takes the neutral slot in the
		// dialog's button row.
		Dialog alertDialog = new AlertDialog.Builder(context).
				setIcon(android.R.drawable.ic_dialog_alert).
				setTitle("提示").
				setMessage("您需要支付100爱语币获得日语二级听力VIP，确定要购买么").
				setPositiveButton("确定", positiveListener).
				setNeutralButton("取消", neutralListener).
				create();
		alertDialog.show();
	}
	
}
