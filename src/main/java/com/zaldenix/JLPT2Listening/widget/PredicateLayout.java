package com.zaldenix.JLPT2Listening.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: places children left to right and wraps to a new line when the next child does not
 * fit.
 */
public class PredicateLayout extends ViewGroup {
	public static final int DEFAULT_HORIZONTAL_SPACING = 5;
	public static final int DEFAULT_VERTICAL_SPACING = 5;

	private int horizontalSpacing = DEFAULT_HORIZONTAL_SPACING;
	private int verticalSpacing = DEFAULT_VERTICAL_SPACING;

	int line_height = 0;

	public PredicateLayout(Context context) {
		super(context);
	}

	public PredicateLayout(Context context, int horizontalSpacing,
			int verticalSpacing) {
		super(context);

		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {

		return new LayoutParams(1, 1);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof LayoutParams;

	}

	// Flows children left to right, wrapping to a new line when the width is exceeded.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	// Wrapping needs a real width from the parent, so the width mode must not be UNSPECIFIED.
	assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);

			final int width = MeasureSpec.getSize(widthMeasureSpec)
					- getPaddingLeft() - getPaddingRight();
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int count = getChildCount();
			int xpos = 0;
			int ypos = 0;

			int line_height = 0;

			if (count > 0) {
				line_height = getChildAt(0).getMeasuredHeight();

			}

			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {

					// Children are measured at their natural size, never limited to the line
					// width, so a child wider than the line keeps its full width.
					child.measure(
							MeasureSpec.makeMeasureSpec(
									LayoutParams.WRAP_CONTENT,
									MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(
									LayoutParams.WRAP_CONTENT,
									MeasureSpec.UNSPECIFIED));

					final int childw = child.getMeasuredWidth();

					// The spacing after the child counts toward the fit: with width 100, xpos 60,
					// child 36 and spacing 5, 101 > 100 wraps. A wrapped child starts the new
					// line's height, and the line it left keeps its own.
					if (xpos + childw + horizontalSpacing > width) {
						xpos = 0;
						ypos += verticalSpacing + line_height;
						line_height = 0;
					}
					line_height = Math
							.max(line_height, child.getMeasuredHeight());

					xpos += horizontalSpacing + childw;
				}
			}

			// Heights are only added to ypos on a wrap, so the last line's height is added here
			// once.
			ypos += line_height + getPaddingTop() + getPaddingBottom();

			// UNSPECIFIED takes the content height, AT_MOST takes the smaller of content and
			// limit, EXACTLY keeps the given size.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				height = ypos;
			} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				if (ypos < height) {
					height = ypos;
				}
			}

			// Width is always the available width, padding included, never the content width.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int width = r - l;
		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();

		int line_height = 0;

		if (count > 0) {
			line_height = getChildAt(0).getMeasuredHeight();

		}

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {

				final int childw = child.getMeasuredWidth();
				final int childh = child.getMeasuredHeight();

				// The same fit test as onMeasure: the spacing after the child counts, and the
				// line ends at the right padding.
				if (xpos + childw + horizontalSpacing > width - getPaddingRight()) {
					xpos = getPaddingLeft();
					ypos += verticalSpacing + line_height;
					line_height = 0;
				}
				line_height = Math.max(line_height, childh);

				child.layout(xpos, ypos, xpos + childw, ypos + childh);

				xpos += horizontalSpacing + childw;
			}
		}
	}
}
