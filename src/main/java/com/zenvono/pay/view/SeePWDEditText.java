/*
 * Password field with an eye icon on the right; each tap on the icon switches between hidden and
 * plain text.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenvono.pay.utils.ResourceUtil;

/**
 * 密码输入框,点击右侧眼睛图标显示/隐藏密码
 */
public class SeePWDEditText extends EditText {
	private boolean showPassword = false;

	public SeePWDEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable seeDrawable = getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "anfan_ico_see"));
		seeDrawable.setBounds(0, 0, seeDrawable.getIntrinsicWidth(),
				seeDrawable.getIntrinsicHeight());
		Drawable[] drawables = getCompoundDrawables();
		// Replaces any right drawable set in XML with the eye, keeping the other three.
		setCompoundDrawables(drawables[0], drawables[1], seeDrawable, drawables[3]);
		// Starts hidden, matching showPassword being false.
		setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the icon: between width minus total right padding and width minus right
		// padding, checked on release.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			showPassword = !showPassword;
			setTransformationMethod(showPassword ? HideReturnsTransformationMethod
					.getInstance() : PasswordTransformationMethod.getInstance());
			// Changing the transformation can move the cursor, so it is put back at the end of the
			// text.
			setSelection(getText().length());
		}
		return super.onTouchEvent(event);
	}
}
