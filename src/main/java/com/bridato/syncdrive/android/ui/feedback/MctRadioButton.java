/*
 * Radio button whose tap flips the checked state both ways.
 */
package com.bridato.syncdrive.android.ui.feedback;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button of the feedback reasons; a tap on a checked one unchecks it.
 */
public class MctRadioButton extends AppCompatRadioButton {

    public MctRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // The platform RadioButton's toggle only ever checks the button. Inverting the state here
        // lets a second tap clear it.
        setChecked(!isChecked());
    }
}
