/*
 * Binds one poll option's result row: a progress bar filled to the option's share of all votes,
 * the raw vote count as text, and the option text, both styled with the theme's secondary text
 * color and the medium font from the settings. The poll-wide vote total comes in from the adapter,
 * so each row works out its own percentage without seeing the other options.
 */
package com.dorvolia.src.adapters.polls;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;
import com.dorvolia.src.view.VFTextView;

public class PollResultViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private PollContainerResponse.PollOptionResponse pollOptionResponse;
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;
    /**
     * Sum of votes across every option in the poll, not just this one; zero means nobody has voted
     * yet.
     */
    private long totalVotes;

    private VFTextView resultTitle, resultValue;
    private ProgressBar resultProgress;

    public PollResultViewHolder(View itemView) {
        super(itemView);

        // The ProgressBar has the id ending in "_value", and the count text has the id ending in
        // "_value_text".
        this.resultProgress = itemView.findViewById(R.id.row_poll_result_value);
        this.resultValue = itemView.findViewById(R.id.row_poll_result_value_text);
        this.resultTitle = itemView.findViewById(R.id.row_poll_result_title);

    }

    /**
     * All five arguments are stored before the helpers run, because each helper reads these fields
     * rather than parameters.
     */
    public void setup(Context context, PollContainerResponse.PollOptionResponse pollOptionResponse,
                      VFCustomUIInterface customUIInterface, VFSettings settings, long totalVotes) {
        this.context = context;
        this.totalVotes = totalVotes;
        this.pollOptionResponse = pollOptionResponse;
        this.customUIInterface = customUIInterface;
        this.settings = settings;

        setupProgress();
        setupValue();
        setupTitle();
    }

    /**
     * Example: 3 votes out of 8 gives 3 * 100.0 / 8 = 37.5, and Math.round makes it 38. The guards
     * give 0 instead of unboxing a null count, which would throw, or dividing by a zero total.
     */
    private void setupProgress() {
        // The bar is the option's share, in percent, of all the poll's votes.
        resultProgress.setProgress(totalVotes == 0 || pollOptionResponse.votes == null ? 0 : (int) Math.round(pollOptionResponse.votes * 100.0 / totalVotes));
    }

    private void setupValue() {
        // Shows the raw vote count, not the percentage drawn by the bar.
        resultValue.setText(String.valueOf(pollOptionResponse.votes));
        resultValue.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
        resultValue.setTypeface(settings.fonts.fontMedium);
    }

    private void setupTitle() {
        resultTitle.setText(pollOptionResponse.option);
        resultTitle.setTypeface(settings.fonts.fontMedium);
        resultTitle.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }
}
