/*
 * Provides a numeric-only text box with a Done action and white, centered text and hint. Its text
 * size, height and minimum width all come from the single activity_horizontal_margin dimension.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.obrivel.travelhelper.R;

class CodeVericationEditText extends AppCompatEditText {

	public CodeVericationEditText(Context context) {
		super(context);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// COMPLEX_UNIT_PX is used because getDimension already returns pixels; treating the value
		// as sp would scale it a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(
						R.dimen.activity_horizontal_margin));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setHeight((int)getResources().getDimension(R.dimen.activity_horizontal_margin));
		setMinimumWidth((int)getResources().getDimension(R.dimen.activity_horizontal_margin));
		setHintTextColor(Color.WHITE);
	}
}
