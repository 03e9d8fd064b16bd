/*
 * Toggle-style filter button showing an optional icon and a label, with a rounded border that
 * marks whether it is active. The label depends on the filter and container types. setFilterType
 * shows the icon only for the featured filter, then re-runs setContainerType so the label follows
 * the new filter. setActive repaints the icon, text and border from the stored primary color and
 * theme. applySettings stores the settings color and theme and re-runs setActive, so the active
 * state survives a theme change.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFFilterType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;

public class VFFeaturedView extends RelativeLayout
{
    private RelativeLayout holderLayout;
    private VFImageView featuredImage;
    private VFTextView featuredText;
    private VFFilterType filterType = VFFilterType.featured;
    /**
     * Null until setContainerType is called; with null, the label resolves to the reviews text.
     */
    private VFCommentsContainerType containerType;
    private boolean isActive;
    private int colorPrimary;
    private VFTheme selectedTheme;

    public VFFeaturedView(Context context) {
        super(context);
    }
    public VFFeaturedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Default primary color that setActive uses until applySettings supplies the settings one.
        // No border is drawn until setActive or applySettings runs.
        this.colorPrimary = VFDefaultColors.getInstance().colorPrimaryDefault(null);
        this.holderLayout = (RelativeLayout)inflater.inflate(R.layout.cview_featured,
                this, true);
        featuredImage = this.holderLayout.findViewById(R.id.featured_icon);
        featuredText = this.holderLayout.findViewById(R.id.featured_text);
        featuredText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.featured));
        featuredText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);

    }
    public VFFeaturedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFilterType(VFFilterType filterType) {
        this.filterType = filterType;

        this.featuredImage.setVisibility(filterType == VFFilterType.featured ? View.VISIBLE : View.GONE);

        this.setContainerType(this.containerType);
    }
    public void setContainerType(VFCommentsContainerType containerType)
    {
        this.containerType = containerType;

        // Conversations with the featured filter show the featured text, and conversations with
        // any other filter show top comments. Every other container type, including null, shows
        // the reviews text.
        this.featuredText.setText(containerType == VFCommentsContainerType.conversations ? filterType == VFFilterType.featured ? DorvoLia.translationsService.getLocalizedString(StringKey.featured) : DorvoLia.translationsService.getLocalizedString(StringKey.topComments) : DorvoLia.translationsService.getLocalizedString(StringKey.reviewsFeatured));
    }
    public void setActive(boolean isActive)
    {
        this.isActive = isActive;

        // A fresh drawable on each call, so an old stroke color never carries over.
        GradientDrawable border = new GradientDrawable();

        if (isActive)
        {
            this.featuredImage.setColorFilter(this.colorPrimary, PorterDuff.Mode.SRC_IN);
            this.featuredText.setTextColor(this.colorPrimary);
            border.setStroke((int)AndroidUtils.convertDpToPixel(1, getContext()), this.colorPrimary);
        }
        else
        {
            // Inactive colors come from the stored theme, which is null before applySettings,
            // giving the theme-less defaults.
            this.featuredImage.setColorFilter(VFDefaultColors.getInstance().colorText1Default(selectedTheme), PorterDuff.Mode.SRC_IN);
            this.featuredText.setTextColor(VFDefaultColors.getInstance().colorText1Default(selectedTheme));

            border.setStroke((int)AndroidUtils.convertDpToPixel(1, getContext()), VFDefaultColors.getInstance().colorBorder1Default(selectedTheme));
        }

        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadius(AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext()));
        this.holderLayout.setBackground(border);
    }
    public void applySettings(VFSettings settings)
    {
        this.featuredText.setTypeface(settings.fonts.fontMedium);
        this.colorPrimary = settings.colors.colorPrimary;
        this.selectedTheme = settings.colors.theme;
        this.setActive(this.isActive);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        View holder = holderLayout.findViewById(R.id.featured_holder);
        holder.setOnClickListener(l);
    }
}
