/*
 * Sets LinkMovementMethod in its only constructor, the two-argument one used for layouts, so taps
 * on links in the text are handled.
 */
package it.velreria.mediacom.logincustom.utils;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for long HTML texts: its links can be followed.
 */
public class TextViewEx extends TextView {

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
