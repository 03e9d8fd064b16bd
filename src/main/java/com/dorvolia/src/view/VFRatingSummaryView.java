/*
 * A ratings summary made of a star bar for the average, a title with the average and total review
 * count, and a vertical list of per-value rows. The two-argument constructor inflates the layout
 * and gives the list a linear layout manager. setup then fills all three parts from the caller's
 * data and settings, so it needs that constructor to have run first.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.adapters.ratingSummary.RatingSummaryAdapter;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;

import java.util.List;

public class VFRatingSummaryView extends LinearLayout {

    private LinearLayout ratingSummaryLayout;

    private VFTextView titleTextView;
    private VFRatingBar ratingBar;
    private RecyclerView ratingsList;

    public VFRatingSummaryView(Context context) {
        super(context);
    }

    public VFRatingSummaryView(Context context, AttributeSet attrs){
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ratingSummaryLayout = (LinearLayout)inflater.inflate(R.layout.cview_rating_summary, this, true);

        titleTextView = ratingSummaryLayout.findViewById(R.id.ratings_summary_title);
        ratingBar = ratingSummaryLayout.findViewById(R.id.ratings_summary_bar);
        ratingsList = ratingSummaryLayout.findViewById(R.id.ratings_summary_list);

        setupRatingList();
    }

    public VFRatingSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupRatingList() {
        // A RecyclerView lays out nothing without a layout manager, so this is set before setup
        // attaches any adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ratingsList.setLayoutManager(layoutManager);
    }

    /**
     * summaryRating, summaryValues and each entry's totalVotes must be non-null, since the rating
     * is unboxed and printed, the list is iterated, and every count is unboxed.
     */
    public void setup(Float summaryRating, List<SummaryValue> summaryValues, VFSettings preferences) {
        ratingBar.setRating(summaryRating);
        // Indicator mode makes the bar display-only, and five stars fixes the scale the rating is
        // drawn against.
        ratingBar.setIsIndicator(true);
        ratingBar.setNumStars(5);
        ratingBar.applySettings(preferences);

        int totalReviews = 0;
        // Each Double count is cut to an int before summing, so 2.7 and 3.0 add up to 5.
        for (SummaryValue summaryValue : summaryValues) {
            totalReviews += summaryValue.totalVotes.intValue();
        }
        // Gives text such as "4.5 based on 12 reviews"; this wording is fixed English, not a
        // translated string.
        titleTextView.setText(summaryRating.toString() + " based on " + totalReviews + " reviews");
        titleTextView.setTextColor(VFDefaultColors.getInstance().colorText1Default(preferences.colors.theme));
        titleTextView.setTypeface(preferences.fonts.fontMedium);

        // Makes a new adapter on every call, replacing any earlier one.
        RatingSummaryAdapter adapter = new RatingSummaryAdapter(getContext(), summaryValues, preferences);
        ratingsList.setAdapter(adapter);
    }

    /**
     * One row of the breakdown, holding a label, its vote count and its share; the view sums
     * totalVotes and passes the whole list to the adapter.
     */
    public static class SummaryValue {
        public String description;
        public Double totalVotes;
        public Double percentage;

        public SummaryValue(String description, Double totalVotes, Double percentage) {
            this.description = description;
            this.totalVotes = totalVotes;
            this.percentage = percentage;
        }
    }
}
