/*
 * Binds one trending result into a vertical list row: a rounded, center-cropped image, a title,
 * and a bare count beside a comments icon. The constructor finds the views once and routes taps on
 * the holder view to the callback with the result from the latest setup. setup saves its arguments
 * into fields, then styles the title, count and image in that order. Each step applies the
 * settings' fonts and theme text color before passing the view to the optional customizer.
 */
package com.dorvolia.src.adapters.trending;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFTextView;

public class VerticalTrendingViewHolder extends RecyclerView.ViewHolder {

    private VFImageView trendingCountImage;
    private VFTextView trendingTitle, trendingCount;
    private VFImageView trendingImage;

    private TrendingResponse.TrendingResultResponse trendingResult;
    private TrendingViewHolderInterface trendingViewHolderInterface;
    private Context context;
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;


    public VerticalTrendingViewHolder(@NonNull View itemView) {
        super(itemView);

        this.trendingImage = itemView.findViewById(R.id.row_trending_vertical_image);
        this.trendingCountImage = itemView.findViewById(R.id.row_trending_vertical_count_image);
        this.trendingTitle = itemView.findViewById(R.id.row_trending_vertical_title);
        this.trendingCount = itemView.findViewById(R.id.row_trending_vertical_count);

        // The lambda reads the fields when clicked, so rebinding a recycled holder changes what it
        // reports without needing a new listener.
        itemView.findViewById(R.id.row_trending_vertical_holder).setOnClickListener(v -> trendingViewHolderInterface.trendingSelected(trendingResult));
    }

    public void setup(Context context, TrendingResponse.TrendingResultResponse trendingResponse, TrendingViewHolderInterface trendingViewHolderInterface, VFCustomUIInterface customUIInterface, VFSettings settings){
        this.context = context;
        this.trendingViewHolderInterface = trendingViewHolderInterface;
        this.trendingResult = trendingResponse;
        this.customUIInterface = customUIInterface;
        this.settings = settings;

        setupTitle();
        setupCount();
        setupImage();

    }

    private void setupImage(){
        // Either a null URL or a null context clears the image instead of leaving the bitmap from
        // the view's last bind.
        if (trendingResult.originImageUrl == null){
            trendingImage.setImageBitmap(null);
        } else if (context != null){
            RequestOptions options = new RequestOptions();
            // Center crop runs before rounding, so the corners of radius 4 are cut on the already
            // cropped bitmap; the order of the transforms matters.
            options = options.transforms(
                    new CenterCrop(),
                    new RoundedCorners(4)
            );

            Glide.with(context).asBitmap().load(trendingResult.originImageUrl).apply(options).into(trendingImage);
        } else {
            trendingImage.setImageBitmap(null);
        }

        if (customUIInterface != null)
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingVerticalFullImage, trendingImage);
    }

    private void setupTitle(){
        trendingTitle.setTypeface(settings.fonts.fontMedium);
        trendingTitle.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
        trendingTitle.setText(trendingResult.originTitle);

        if (customUIInterface != null)
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingVerticalFullTitle, trendingTitle);
    }

    private void setupCount(){
        // The comments icon is tinted with SRC_IN in the theme text color so it matches the count
        // label. adjustSizeForFontScale is given a base size of 20.
        trendingCountImage.setImageResource(R.drawable.icon_comments);
        trendingCountImage.setColorFilter(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        trendingCountImage.adjustSizeForFontScale(20);

        // Unlike the carousel row, the count is shown as a number alone with no localized word, so
        // 5 appears as "5".
        trendingCount.setText(String.valueOf(trendingResult.totalVisibleContents));
        trendingCount.setTypeface(settings.fonts.fontRegular);
        trendingCount.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));

        if (customUIInterface != null)
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingVerticalFullCount, trendingCount);
    }
}
