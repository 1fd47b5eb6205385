package com.bridato.syncdrive.android.model.android.os;

/**
 * Injectable text helper of the screens; they call no member of it yet.
 */
public class TextUtils {
}
