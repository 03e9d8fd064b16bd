package com.dorvolia.src.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the SDK. Callers set its font and color from the settings themselves.
 */
public class VFTextView extends AppCompatTextView
{
    /**
     * All three constructors only pass through, so the view can be built from code or inflated
     * from XML.
     */
    public VFTextView(Context context) {
        super(context);
    }

    public VFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VFTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
