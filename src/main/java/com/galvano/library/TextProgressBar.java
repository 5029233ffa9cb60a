/*
 * Draws the ProgressBar first and then a white, black-shadowed label centred over it. setText
 * swaps the label and invalidates so the next onDraw shows it, and both methods are synchronized,
 * so the text is read and written under one lock.
 */
package com.galvano.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A progress bar with a text label drawn centred over it.
 */
public class TextProgressBar extends ProgressBar {
	private String _text = "";
	private final Paint _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		_textPaint.setColor(Color.WHITE);
		_textPaint.setShadowLayer(2, 0, 0, Color.BLACK);
		_textPaint.setTextAlign(Paint.Align.CENTER);
		_textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics()));
	}

	public synchronized void setText(String text) {
		_text = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative, so this centres the text box vertically: height 40, ascent -13,
		// descent 3 gives baseline 25.
		float baseline = (getHeight() - _textPaint.ascent() - _textPaint.descent()) / 2;
		canvas.drawText(_text, getWidth() / 2f, baseline, _textPaint);
	}
}
