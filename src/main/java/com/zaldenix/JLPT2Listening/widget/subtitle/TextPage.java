/*
 * An EditText that the user cannot edit by default and that shows no context menu. It turns touch
 * drags into its own text selection. Only a press lasting over 200 ms counts, and the selection
 * spans from the offset at touch-down to the offset under the finger. On lift a popup menu appears
 * near the touch. Clicking the menu passes the selected text to the registered callback. Any
 * dismissal of the popup clears the selection and the stored text.
 */
package com.zaldenix.JLPT2Listening.widget.subtitle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zaldenix.JLPT2Listening.R;

public class TextPage extends EditText {
	private Context mContext;
	public PopupWindow popupWindow;
	private String selectString = "";
	private int off;
	private int curOff;
	private Layout layout;
	private int line;
	private boolean isCanSelect = false;
	private TextPageSelectTextCallBack tpstc;
	private long initTime;
	private long endTime;
	/**
	 * Milliseconds since ACTION_DOWN before a move or lift counts as selecting. A tap shorter than
	 * this leaves the selection unchanged.
	 */
	private final static int timeVal = 200;

	public TextPage(Context context) {
		super(context);
		initialize(context);
	}

	public TextPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public TextPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		setGravity(android.view.Gravity.TOP);// 设置控件文本框内部的文本显示在控件的顶部
		mContext = context;
		iniPopupWindow();
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		return;
	}

	@Override
	public boolean getDefaultEditable() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		requestFocus();// 获得焦点
		int action = event.getAction();
		layout = getLayout();
		line = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			off = getoff(event.getX(), event.getY());
			initTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			endTime = System.currentTimeMillis();
			if (endTime - initTime > timeVal) {
				curOff = getoff(event.getX(), event.getY());
				setSelection();
			}
			break;
		case MotionEvent.ACTION_UP:
			endTime = System.currentTimeMillis();
			if (endTime - initTime > timeVal) {
				curOff = getoff(event.getX(), event.getY());
				selectString = setSelection();
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				// showAsDropDown offsets from below the anchor, so this raises the popup toward
				// the touch row. With y 120, layout height 400 and scrollY 0, the offset is -280.
				int yop = (int) (event.getY() - layout.getHeight() - getScrollY());
				if (!selectString.equals(""))
					popupWindow.showAsDropDown(this, (int) event.getX(), yop);
			}
			break;
		}
		// Returning true consumes the gesture, so this view keeps getting the MOVE and UP events.
		return true;
	}

	public void setTextpageSelectTextCallBack(TextPageSelectTextCallBack tpstc) {
		this.tpstc = tpstc;
	}

	public void clearSelect() {
		Selection.setSelection(getEditableText(), 0, 0);
	}

	/**
	 * Adds scrollY so scrolled text maps to the right line. A touch right of the line's end
	 * returns 0, which setSelection treats as an invalid start.
	 */
	public int getoff(float x, float y) {
		line = layout.getLineForVertical(getScrollY() + (int) y);
		int off;
		if (x > layout.getLineRight(line)) {
			off = 0;
		} else {
			off = layout.getOffsetForHorizontal(line, (int) x);
		}
		return off;
	}

	/**
	 * Orders the two offsets before taking the substring. With off 3 and curOff 8 it selects
	 * characters 3 to 8. Equal offsets, such as 5 and 5, select the single character before, 4 to
	 * 5. If the lower offset is 0, the result is empty.
	 */
	public String setSelection() {
		String select = "";
		String text = getEditableText().toString();
		if (curOff > off) {
			if (curOff <= text.length() && off > 0) {
				select = text.substring(off, curOff);
				Selection.setSelection(getEditableText(), off, curOff);
			}
		} else if (curOff < off) {
			if (off <= text.length() && curOff > 0) {
				select = text.substring(curOff, off);
				Selection.setSelection(getEditableText(), curOff, off);
			}
		} else {
			if (off > 0 && off <= text.length()) {
				select = text.substring(off - 1, off);
				Selection.setSelection(getEditableText(), off - 1, off);
			}
		}
		return select;
	}

	private void iniPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout menuView = (RelativeLayout) inflater.inflate(
				R.layout.menu, null);
		menuView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Forwards only a non-empty selection, and only when a callback is set. Dismissing
				// afterwards fires the dismiss listener, which also resets selectString.
				if (!selectString.equals("") && tpstc != null) {
					tpstc.selectTextEvent(selectString);
				}
				Selection.setSelection(getEditableText(), 0, 0);
				popupWindow.dismiss();
			}
		});
		// Passing false keeps the popup from taking focus from the text. setOutsideTouchable
		// together with the background drawable lets a touch outside the popup dismiss it.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Selection.setSelection(getEditableText(), 0, 0);
				selectString = "";
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

}
