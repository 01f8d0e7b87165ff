package com.bratelio.com;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the Arial family. Android maps the name "arial" to its sans-serif font, so no font
 * file is needed; the bold/italic style set in XML is kept.
 */
public class TextView_Arial extends TextView {

    public TextView_Arial(Context context) {
        super(context);
        init();
    }

    public TextView_Arial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_Arial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Typeface current = getTypeface();
        setTypeface(Typeface.create("arial", current == null ? Typeface.NORMAL : current.getStyle()));
    }
}
