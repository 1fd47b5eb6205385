/*
 * An edit text that tells a registered listener when the Back key is released while the input
 * method is active, and can apply a font named in its XML attributes. The constructors that take
 * attributes call init only when a boolean resource turns custom fonts on. init reads the font
 * path from the styled attributes and loads it through UiUtils.getAppFont. setBackPressedListener
 * stores the single listener that onKeyPreIme notifies.
 */
package com.bridato.syncdrive.android.ui.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.util.UiUtils;

class BackAwareEditText extends AppCompatEditText {

	    public BackAwareEditText(Context context) {
	        super(context);
	    }

	    public BackAwareEditText(final Context context, final AttributeSet attrs) {
	        super(context, attrs);
            if (context.getResources().getBoolean(R.bool.mct_back_edit_text_custom_font)) {
                init(attrs);
            }
	    }

	    public BackAwareEditText(final Context context, final AttributeSet attrs, final int defStyle) {
	        super(context, attrs, defStyle);
            if (context.getResources().getBoolean(R.bool.mct_back_edit_text_custom_font)) {
                init(attrs);
            }
	    }

	    private void init(AttributeSet attributeSet) {
            if (attributeSet != null) {
                // Any exception from loading or setting the font is caught and printed, so the
                // recycle call below is still reached and the view keeps its default typeface.
                TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.BackAwareEditText);
                String fontpath = ta.getString(R.styleable.BackAwareEditText_fontBackwardEditText);
                try {
                    Typeface typeface = UiUtils.getAppFont(getContext(), fontpath);
                    setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ta.recycle();
            }
        }

	    public static interface BackPressedListener {
	        public void onImeBack(BackAwareEditText editText);
	    }

	    private BackPressedListener mOnImeBack;

	    @Override
	    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	        // Only ACTION_UP is checked, so one press of Back notifies the listener once rather
	        // than on both key down and key up.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
	            if (mOnImeBack != null)
	                mOnImeBack.onImeBack(this);
	        }
	        // The event is then passed on through dispatchKeyEvent and its result is returned, so
	        // notifying the listener does not consume the Back press.
	        return super.dispatchKeyEvent(event);
	    }

	    public void setBackPressedListener(BackPressedListener listener) {
	        mOnImeBack = listener;
	    }
	}
