/*
 * Builds a horizontal row in code: a label TextView followed by a single-line EditText. Its
 * setters configure the field's text, enabled state, password masking, length limit and input
 * type. HideSoftKeyboard works through the field's window token, and Destroy releases both
 * children.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;

/**
 * One labelled text field: the label on the left, _editText filling the rest of the row.
 */
public class InputBarLayout extends LinearLayout {
	private TextView _labelTextView;
	public EditText _editText;
	
	public InputBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		_labelTextView = new TextView(context);
		// Only right padding separates the label from the field; the value 8 is passed through
		// JCustomFunction.GetPixel.
		_labelTextView.setPadding(0, 0, JCustomFunction.GetPixel(8), 0);
		addView(_labelTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		_editText = new EditText(context);
		_editText.setSingleLine(true);
		addView(_editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
	
	public void SetContent(String label, String text) {
		_labelTextView.setText(label);
		_editText.setText(text);
	}
	
	public void SetEnable(boolean enable) {
		_editText.setEnabled(enable);
	}
	
	public void SetPassword() {
		// The input type alone does not hide characters. The transformation method set on the next
		// line is what masks the shown text.
		_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		_editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	
	public void SetMaxLength(int length) {
		// Replaces every filter already on the field with this single one, so calling it twice
		// keeps only the last length.
		_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}
	
	/**
	 * Takes a text variation such as TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
	 */
	public void SetInputType(int variation) {
		// Replaces the whole input type. Between this and SetPassword, whichever is called last
		// decides the variation.
		_editText.setInputType(InputType.TYPE_CLASS_TEXT | variation);
	}
	
	public void HideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is found through the field's window token, so the row must be attached to a
		// window for this to act.
		inputMethodManager.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
	}
	
	/**
	 * Drops the child references; any member called after this throws NullPointerException.
	 */
	public void Destroy() {
		_labelTextView = null;
		_editText = null;
	}
}
