package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFDefaultFonts;

/**
 * Trusted-user badge: icon and label in the default primary color, as the chat rows tint it.
 * There is no translation key for the label, so its text is the layout's.
 */
public class VFTrustedView extends RelativeLayout {
    private VFImageView trustedImage;
    private VFTextView trustedText;

    /**
     * Inflates nothing, so trustedImage and trustedText stay null.
     */
    public VFTrustedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VFTrustedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true this returns this view itself; the children are found beneath it.
        RelativeLayout holderLayout = (RelativeLayout) inflater.inflate(R.layout.cview_trusted, this, true);
        // One color tints both icon and label, so the badge reads as a single unit.
        int color = ContextCompat.getColor(getContext(), R.color.vfColorPrimary);
        trustedImage = holderLayout.findViewById(R.id.trusted_icon);
        // SRC_IN keeps the icon's shape and alpha but replaces its own colors with the primary
        // color.
        trustedImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        trustedText = holderLayout.findViewById(R.id.trusted_text);
        trustedText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        trustedText.setTextColor(color);
    }

    /**
     * Inflates nothing, like the three-argument constructor.
     */
    public VFTrustedView(Context context) {
        super(context);
    }
}
