/*
 * Lists ReportingReason items in a RecyclerView and reports a tapped row's reason to the
 * ReportingReasonSelectedInterface. The adapter keeps the caller's list reference as is, so
 * positions index straight into that list. Each bind styles the row from the VFSettings passed at
 * construction.
 */
package com.dorvolia.src.adapters.reportingReasons;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.ReportingReasonSelectedInterface;
import com.dorvolia.src.model.local.ReportingReason;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;

import java.util.List;

/**
 * One row per reporting reason; a tapped row is reported to the selected interface.
 */
public class ReportingReasonsAdapter extends RecyclerView.Adapter<ReportingReasonsAdapter.ViewHolder> {

    private Context context;
    private List<ReportingReason> reasons;
    private ReportingReasonSelectedInterface selectedInterface;
    private VFSettings settings;

    public ReportingReasonsAdapter(Context context, List<ReportingReason> reasons, ReportingReasonSelectedInterface selectedInterface, VFSettings settings) {
        this.context = context;
        this.reasons = reasons;
        this.selectedInterface = selectedInterface;
        this.settings = settings;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reporting_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setup(reasons.get(position));
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    /**
     * Reason title with a tinted chevron and a separator.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private VFTextView reasonText;
        private VFImageView reasonIcon;
        private VFSeparatorView separatorView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            reasonText = itemView.findViewById(R.id.row_reporting_text);
            reasonIcon = itemView.findViewById(R.id.row_reporting_icon);
            separatorView = itemView.findViewById(R.id.row_reporting_separator);
        }

        /**
         * The click listener is replaced on every bind and captures the bound reason, so a
         * recycled row always reports the reason it currently shows.
         */
        public void setup(final ReportingReason reason) {
            int textColor = VFDefaultColors.getInstance().colorText1Default(settings.colors.theme);
            reasonText.setText(reason.title);
            reasonText.setTypeface(settings.fonts.fontRegular);
            reasonText.setTextColor(textColor);
            // SRC_IN tints the chevron with the text color while keeping the icon's own shape.
            reasonIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            separatorView.applySettings(settings);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedInterface.reasonSelected(reason);
                }
            });
        }
    }
}
