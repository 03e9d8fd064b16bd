/*
 * Feeds a list of poll options to a RecyclerView. The isResults flag, fixed at construction, shows
 * every row either as a tappable vote option or as a result row. onCreateViewHolder inflates the
 * layout for the view type. onBindViewHolder casts the holder to the matching class and passes the
 * option at that position. For result rows it first sums the votes of all options, so each row can
 * show its share.
 */
package com.dorvolia.src.adapters.polls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;

import java.util.ArrayList;
import java.util.List;

public class PollsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with its argument. That argument must not be null,
     * because getItemCount calls size() without a check.
     */
    private List<PollContainerResponse.PollOptionResponse> pollOptionResponses = new ArrayList<>();
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;
    private PollViewHolderInterface pollInterface;

    /**
     * Row type codes returned by getItemViewType; both create and bind branch on them.
     */
    private static int VIEW_TYPE_POLL_OPTION = 1;
    private static int VIEW_TYPE_POLL_OPTION_RESULT = 2;

    private boolean isResults;

    public PollsAdapter(Context context, List<PollContainerResponse.PollOptionResponse> pollOptionResponses,
                        VFSettings settings, VFCustomUIInterface customUIInterface, PollViewHolderInterface pollViewHolderInterface, boolean isResults) {
        this.context = context;
        this.pollOptionResponses = pollOptionResponses;
        this.settings = settings;
        this.customUIInterface = customUIInterface;
        this.pollInterface = pollViewHolderInterface;
        this.isResults = isResults;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_POLL_OPTION_RESULT) {
            View pollResultView = inflater.inflate(R.layout.row_poll_results, parent, false);
            return new PollResultViewHolder(pollResultView);
        } else if (viewType == VIEW_TYPE_POLL_OPTION) {
            View pollResultView = inflater.inflate(R.layout.row_poll, parent, false);
            return new PollViewHolder(pollResultView);
        }

        // Reached only for a view type other than the two codes above, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == VIEW_TYPE_POLL_OPTION) {
            ((PollViewHolder) holder).setup(context, pollOptionResponses.get(holder.getAdapterPosition()), customUIInterface, settings, pollInterface);
        } else if (holder.getItemViewType() == VIEW_TYPE_POLL_OPTION_RESULT) {
            // The total is recomputed by a full pass over the list each time a result row binds,
            // and null counts add nothing. Example: votes 3, null and 5 give a total of 8.
            long totalVotes = 0;
            for (PollContainerResponse.PollOptionResponse option : pollOptionResponses) {
                totalVotes += option.votes == null ? 0 : option.votes;
            }
            ((PollResultViewHolder) holder).setup(context, pollOptionResponses.get(holder.getAdapterPosition()), customUIInterface, settings, totalVotes);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the flag, so every position gets the same row kind.
        if (isResults) {
            return VIEW_TYPE_POLL_OPTION_RESULT;
        }

        return VIEW_TYPE_POLL_OPTION;
    }

    @Override
    public int getItemCount() {
        return pollOptionResponses.size();
    }
}
