/*
 * Image view that can resize itself to a square whose side is a dp size multiplied by the font
 * scale from SizeUtils.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorvolia.src.utils.SizeUtils;

public class VFImageView extends AppCompatImageView
{
    public VFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public VFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void adjustSizeForFontScale(float size) {
        // For example, size 15 with a font scale of 1.2 gives 18 dp, which at a density of 2 is 36
        // px; the int cast truncates any fraction.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (size * SizeUtils.getFontScale(getContext())), getContext().getResources().getDisplayMetrics());

        ViewGroup.LayoutParams imageParams = this.getLayoutParams();

        // When no layout params exist yet, the call changes nothing.
        if (imageParams != null)
        {
            imageParams.height = px;
            imageParams.width = px;
            this.setLayoutParams(imageParams);
        }
    }
}
