/*
 * Shows a label inflated from a layout resource and drawn in white; applySettings later swaps its
 * typeface and records the chosen theme. Only the two-argument constructor, the one Android calls
 * for views declared in XML, inflates the layout and finds the text view.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;

public class VFLiveView extends RelativeLayout {
    private VFTheme selectedTheme;
    private VFTextView liveText;

    public VFLiveView(Context context) {
        super(context);
    }

    public VFLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this as root and attachToRoot true, inflate returns this view itself, so
        // findViewById below searches the freshly attached children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout holderLayout = (RelativeLayout)inflater.inflate(R.layout.cview_liveview, this, true);

        liveText = holderLayout.findViewById(R.id.live_view_text);
        liveText.setTextColor(Color.WHITE);
    }

    public VFLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs the children from the two-argument constructor, because liveText is only assigned
     * there.
     */
    public void applySettings(VFSettings preferences){
        selectedTheme = preferences.colors.theme;
        liveText.setTypeface(preferences.fonts.fontMedium);
    }
}
