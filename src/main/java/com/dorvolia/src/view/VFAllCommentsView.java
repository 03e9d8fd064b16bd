/*
 * Tab-like "all comments" toggle: a rounded, outlined box. When active, its text and border take
 * the primary color; when inactive, they take the theme's text and border colors. The active flag,
 * primary color and theme are kept in fields so applySettings can rebuild the background by
 * replaying setActive. Clicks go to the all_comments_holder child. As with the other views, only
 * the (Context, AttributeSet) constructor inflates the layout.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;

public class VFAllCommentsView extends RelativeLayout {

    private VFTextView allCommentsText;
    private RelativeLayout holderLayout;
    private int colorPrimary;
    private boolean isActive;
    private VFTheme selectedTheme;

    public VFAllCommentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VFAllCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Default primary color, used until applySettings supplies the configured one.
        this.colorPrimary = VFDefaultColors.getInstance().colorPrimaryDefault(null);

        // With attachToRoot true, inflate returns this view, so holderLayout is this layout
        // itself.
        holderLayout = (RelativeLayout) inflater.inflate(R.layout.cview_all_comments, this, true);
        allCommentsText = holderLayout.findViewById(R.id.all_comments_text);
        allCommentsText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.allComments));
        allCommentsText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
    }

    public VFAllCommentsView(Context context) {
        super(context);
    }

    /**
     * The conversations container type gets the "all comments" string; every other type gets "all
     * reviews".
     */
    public void setContainerType(VFCommentsContainerType containerType) {
        this.allCommentsText.setText(containerType == VFCommentsContainerType.conversations ? DorvoLia.translationsService.getLocalizedString(StringKey.allComments) : DorvoLia.translationsService.getLocalizedString(StringKey.allReviews));
    }

    /**
     * Builds a new drawable on every call, with a 1 dp stroke and 5 dp corners converted to pixels
     * for the screen density. Before applySettings runs, selectedTheme is null, so the inactive
     * color lookups receive null.
     */
    public void setActive(boolean active) {
        this.isActive = active;
        GradientDrawable gd = new GradientDrawable();

        if (active) {
            allCommentsText.setTextColor(colorPrimary);
            gd.setStroke((int) AndroidUtils.convertDpToPixel(1.0F, getContext()), colorPrimary);
        } else {
            allCommentsText.setTextColor(VFDefaultColors.getInstance().colorText1Default(selectedTheme));
            gd.setStroke((int) AndroidUtils.convertDpToPixel(1.0F, getContext()), VFDefaultColors.getInstance().colorBorder1Default(selectedTheme));
        }

        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(AndroidUtils.convertDpToPixel(5.0F, getContext().getApplicationContext()));
        this.holderLayout.setBackground(gd);
    }

    public void applySettings(VFSettings settings) {
        allCommentsText.setTypeface(settings.fonts.fontMedium);
        this.colorPrimary = settings.colors.colorPrimary;
        this.selectedTheme = settings.colors.theme;
        // Replays the current state so the new colors show at once, without the caller toggling
        // the view.
        setActive(this.isActive);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Sets the listener on the view with id all_comments_holder inside the inflated layout
        // instead of passing it to the superclass.
        holderLayout.findViewById(R.id.all_comments_holder).setOnClickListener(listener);
    }
}
