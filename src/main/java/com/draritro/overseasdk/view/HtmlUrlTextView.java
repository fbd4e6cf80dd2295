package com.draritro.overseasdk.view;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that renders plain String text as HTML and lets its links be clicked. Text that is
 * already styled (a Spanned) is shown as given.
 */
public class HtmlUrlTextView extends TextView {

    public HtmlUrlTextView(Context context) {
        this(context, null);
    }

    public HtmlUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text instanceof String ? Html.fromHtml((String) text) : text, type);
    }
}
