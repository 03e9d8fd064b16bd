package com.dorvolia.src.adapters.ratingSummary;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFProgressView;
import com.dorvolia.src.view.VFRatingSummaryView;
import com.dorvolia.src.view.VFTextView;

/**
 * Binds one row of a rating breakdown: a label from the value's description, its vote count, a
 * star icon, and a bar filled to the value's percentage. The text uses the theme's primary text
 * color and the icon and bar use the star color, all taken from the settings. setup stores the
 * value and settings before the helpers run, because each helper reads those fields.
 */
public class RatingSummaryViewHolder extends RecyclerView.ViewHolder {

    private VFTextView ratingValue, ratingCount;
    private VFImageView ratingStar;
    private VFProgressView ratingBar;
    private VFRatingSummaryView.SummaryValue summaryValue;

    private VFSettings settings;

    public RatingSummaryViewHolder(View itemView) {
        super(itemView);

        this.ratingValue = itemView.findViewById(R.id.row_summary_stars);
        this.ratingCount = itemView.findViewById(R.id.row_summary_number);
        this.ratingStar = itemView.findViewById(R.id.row_summary_stars_icon);
        this.ratingBar = itemView.findViewById(R.id.row_summary_stars_value);
    }

    public void setup(VFRatingSummaryView.SummaryValue summaryValue, VFSettings settings) {
        this.settings = settings;
        this.summaryValue = summaryValue;

        setupRatingBar();
        setupTotal();
        setupValue();
        setupRatingStar();
    }

    private void setupRatingStar() {
        // SRC_ATOP paints the star color only where the icon has pixels, so its shape is kept.
        ratingStar.setColorFilter(VFDefaultColors.getInstance().colorStarDefault(settings.colors.theme), PorterDuff.Mode.SRC_ATOP);
    }

    private void setupValue() {
        ratingValue.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
        // String.valueOf turns the description into text whatever its declared type.
        ratingValue.setText(String.valueOf(summaryValue.description));
        ratingValue.setTypeface(settings.fonts.fontMedium);
    }

    private void setupRatingBar() {
        // SRC_IN recolors the bar's progress drawable in the star color while keeping the
        // drawable's own alpha.
        ratingBar.getProgressDrawable().setColorFilter(VFDefaultColors.getInstance().colorStarDefault(settings.colors.theme), PorterDuff.Mode.SRC_IN);
        // Read on a 0–100 scale, matching the max set next. intValue drops any fraction, so 66.7
        // becomes 66.
        ratingBar.setProgress(summaryValue.percentage.intValue());
        ratingBar.setMax(100);
        ratingBar.setIndeterminate(false);
        ratingBar.applySettings(settings);
    }

    private void setupTotal() {
        ratingCount.setTextColor(VFDefaultColors.getInstance().colorText1Default(settings.colors.theme));
        // The vote total is shown as a whole number via intValue.
        ratingCount.setText(String.valueOf(summaryValue.totalVotes.intValue()));
        ratingCount.setTypeface(settings.fonts.fontMedium);
    }

}
