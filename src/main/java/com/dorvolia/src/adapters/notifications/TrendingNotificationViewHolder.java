/*
 * Binds a trending-topic row inside the notification list: a rounded preview image, the title and
 * the count of visible contents. setup stores the item, callback and settings, then styles the
 * title, the count and the image in that order. After each default style, an optional
 * VFCustomUIInterface may customize that view for the theme. A single tap listener created in the
 * constructor reports the stored item through pressedTrending.
 */
package com.dorvolia.src.adapters.notifications;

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

public class TrendingNotificationViewHolder extends RecyclerView.ViewHolder {

    private NotificationViewHolderInterface trendingViewHolderInterface;
    private TrendingResponse.TrendingResultResponse trendingResult;
    private Context context;
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;

    private VFImageView trendingImage;
    private VFTextView trendingTitle;
    private VFImageView trendingCountImage;
    private VFTextView trendingCount;

    public TrendingNotificationViewHolder(@NonNull View itemView) {
        super(itemView);

        trendingImage = itemView.findViewById(R.id.row_notification_trending_image);
        trendingCountImage = itemView.findViewById(R.id.row_notification_trending_count_image);
        trendingTitle = itemView.findViewById(R.id.row_notification_trending_title);
        trendingCount = itemView.findViewById(R.id.row_notification_trending_count_text);

        // Installed once per holder. Because it reads the trendingResult field when tapped, a
        // recycled holder reports the item it was last bound to.
        itemView.findViewById(R.id.row_notification_trending_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trendingViewHolderInterface.pressedTrending(trendingResult);
            }
        });
    }

    /**
     * The helpers read these fields, so they are assigned first. A holder must be bound before a
     * tap can reach pressedTrending.
     */
    public void setup(Context context, TrendingResponse.TrendingResultResponse trendingResultResponse, NotificationViewHolderInterface trendingViewHolderInterface, VFCustomUIInterface customUIInterface, VFSettings settings) {
        this.context = context;
        this.trendingViewHolderInterface = trendingViewHolderInterface;
        this.trendingResult = trendingResultResponse;
        this.customUIInterface = customUIInterface;
        this.settings = settings;

        setupTitle();
        setupCount();
        setupImage();
    }

    /**
     * When there is no URL or no context, the image is cleared instead, so a recycled row never
     * keeps a previous preview.
     */
    private void setupImage() {

        if (trendingResult.originImageUrl != null) {

            if (context != null) {

                // Centre-crops, then applies 4-pixel rounded corners, a tighter radius than the
                // regular notification preview.
                RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(4));

                Glide.with(context)
                        .asBitmap()
                        .load(trendingResult.originImageUrl)
                        .apply(requestOptions)
                        .into(trendingImage);

            } else {
                trendingImage.setImageBitmap(null);
            }
        } else {
            trendingImage.setImageBitmap(null);
        }

        // Customization runs after the defaults, so the host's styling takes precedence. With no
        // custom interface the defaults stand.
        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingVerticalFullImage, trendingImage);
        }
    }

    private void setupTitle() {
        trendingTitle.setTypeface(settings.fonts.fontMedium);
        trendingTitle.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));

        trendingTitle.setText(trendingResult.originTitle);

        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingVerticalFullTitle, trendingTitle);
        }
    }

    private void setupCount() {

        // The comments icon is tinted to the primary text colour with SRC_IN, so it matches the
        // count text beside it.
        trendingCountImage.setImageResource(R.drawable.icon_comments);
        trendingCountImage.setColorFilter(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        trendingCountImage.adjustSizeForFontScale(20);

        // The count is shown as a plain decimal number; for example, 42 becomes the text "42".
        trendingCount.setText(String.valueOf(trendingResult.totalVisibleContents));
        trendingCount.setTypeface(settings.fonts.fontRegular);
        trendingCount.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));

        if (customUIInterface != null) {
            customUIInterface.customizeView(settings.colors.theme, VFCustomViewType.trendingVerticalFullCount, trendingCount);
        }
    }
}
