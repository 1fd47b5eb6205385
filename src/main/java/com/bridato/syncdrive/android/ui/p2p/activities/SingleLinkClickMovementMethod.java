/*
 * A LinkMovementMethod that reports any finger lift in the text to the subclass's onClick, whether
 * or not it lands on a span.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes a whole text view one link: a tap on it calls {@link #onClick()}.
 */
public abstract class SingleLinkClickMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Lifts are consumed here, so LinkMovementMethod never sees ACTION_UP and no span's own
        // click runs; all other events still reach it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onClick();
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    protected abstract void onClick();
}
