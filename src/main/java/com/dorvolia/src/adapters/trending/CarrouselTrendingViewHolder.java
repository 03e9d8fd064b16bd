/*
 * Binds one trending result into a carousel row. The constructor looks up the image, title, count
 * and count-icon views once and routes taps on the holder view to the callback. setup stores the
 * context, callback, result, customizer and settings in fields, then styles the title, image and
 * count in that order. Each step applies the settings' fonts and theme text color first and then
 * passes the view to the optional customizer.
 */
package com.dorvolia.src.adapters.trending;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFTextView;

public class CarrouselTrendingViewHolder extends RecyclerView.ViewHolder {

    private VFImageView trendingCountIcon;
    private VFTextView trendingTitle, trendingCount;
    private VFImageView trendingImage;

    private TrendingResponse.TrendingResultResponse trendingResult;
    private TrendingViewHolderInterface trendingViewHolderInterface;
    private Context context;
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;

    public CarrouselTrendingViewHolder(@NonNull View itemView) {
        super(itemView);
        trendingCountIcon = itemView.findViewById(R.id.row_trending_carrousel_count_icon);
        trendingImage = itemView.findViewById(R.id.row_trending_carrousel_image);
        trendingTitle = itemView.findViewById(R.id.row_trending_carrousel_title);
        trendingCount = itemView.findViewById(R.id.row_trending_carrousel_count);

        // The lambda reads the fields at click time rather than capturing them, so after recycling
        // it reports the result stored by the most recent setup.
        itemView.findViewById(R.id.row_trending_carrousel_holder).setOnClickListener(v -> trendingViewHolderInterface.trendingSelected(trendingResult));

    }

    public void setup(Context context, TrendingResponse.TrendingResultResponse trendingResponse, TrendingViewHolderInterface trendingViewHolderInterface, VFCustomUIInterface customUIInterface, VFSettings settings){
        this.context = context;
        this.trendingViewHolderInterface = trendingViewHolderInterface;
        this.trendingResult = trendingResponse;
        this.customUIInterface = customUIInterface;
        this.settings = settings;

        // Each step reads the fields assigned above, so they must be set before these calls.
        setupTitle();
        setupImage();
        setupCount();
    }

    private void setupTitle(){
        trendingTitle.setTypeface(settings.fonts.fontMedium);
        trendingTitle.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
        trendingTitle.setText(trendingResult.originTitle);

        // Customization runs after the default typeface, color and text are applied, so any change
        // the customizer makes is what stays on screen.
        if (customUIInterface != null)
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingCarouselTitle, trendingTitle);
    }

    private void setupImage(){
        // A missing URL or context clears the bitmap instead of leaving whatever the recycled view
        // last showed.
        if (trendingResult.originImageUrl == null){
            trendingImage.setImageBitmap(null);
        } else if (context != null){
            Glide.with(context).asBitmap().load(trendingResult.originImageUrl).into(trendingImage);
        } else {
            trendingImage.setImageBitmap(null);
        }

        if (customUIInterface != null)
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingCarouselImage, trendingImage);
    }

    private void setupCount(){
        // Only a count of exactly 1 uses the singular key. For example, 1 gives "1 " plus the
        // comment string, while 0 or 5 gives the number plus the comments string.
        if (trendingResult.totalVisibleContents == 1){
            trendingCount.setText(trendingResult.totalVisibleContents + " " + DorvoLia.translationsService.getLocalizedString(StringKey.comment));
        } else {
            trendingCount.setText(trendingResult.totalVisibleContents + " " + DorvoLia.translationsService.getLocalizedString(StringKey.comments));
        }
        trendingCount.setTypeface(settings.fonts.fontRegular);
        trendingCount.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));

        // SRC_IN tints the icon's opaque pixels with the same theme text color used for the
        // labels.
        trendingCountIcon.setColorFilter(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);


        if (customUIInterface != null)
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingCarouselCount, trendingCount);
    }
}
