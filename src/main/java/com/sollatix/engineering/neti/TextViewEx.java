package com.sollatix.engineering.neti;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can justify its text.
 */
public class TextViewEx extends TextView {

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text, justified between both margins when justify is true.
     */
    public void setText(String text, boolean justify) {
        setText(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        }
    }
}
