/*
 * A Dialog subclass that only passes the context on to Dialog.
 */
package com.zaldenix.JLPT2Listening.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义对话框: a plain Dialog.
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}
}
