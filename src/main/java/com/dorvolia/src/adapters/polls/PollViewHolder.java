/*
 * Binds one votable poll option row: the option text, styled from the settings, sits in a
 * container with a 1dp border and 5dp rounded corners. Tapping the container hands the bound
 * option to the supplied PollViewHolderInterface. setup stores every argument before styling. The
 * click listener reads the holder's fields when the tap happens, so after a recycled holder is
 * re-bound, a tap reports the newly bound option.
 */
package com.dorvolia.src.adapters.polls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.view.VFTextView;

public class PollViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private PollContainerResponse.PollOptionResponse pollOptionResponse;
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;
    private PollViewHolderInterface pollViewHolderInterface;

    private RelativeLayout resultContainer;
    private VFTextView resultTitle;

    public PollViewHolder(View itemView) {
        super(itemView);

        this.resultTitle = itemView.findViewById(R.id.row_poll_title);
        this.resultContainer = itemView.findViewById(R.id.row_poll_container);
    }

    public void setup(Context context, PollContainerResponse.PollOptionResponse pollOptionResponse, VFCustomUIInterface customUIInterface, VFSettings settings, PollViewHolderInterface pollViewHolderInterface) {
        this.context = context;
        this.pollOptionResponse = pollOptionResponse;
        this.customUIInterface = customUIInterface;
        this.settings = settings;
        this.pollViewHolderInterface = pollViewHolderInterface;

        setupTitle();
        setupContainer();
    }

    private void setupTitle() {
        resultTitle.setText(pollOptionResponse.option);
        resultTitle.setTypeface(settings.fonts.fontMedium);
        resultTitle.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }

    /**
     * A fresh drawable is built on every bind. The dp-to-pixel conversions need the context, which
     * setup stores before calling this method.
     */
    private void setupContainer() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The int cast drops any fractional pixel from the converted stroke width.
        gradientDrawable.setStroke((int) AndroidUtils.convertDpToPixel(1f, context), VFDefaultColors.getInstance().colorBorder1Default(settings.colors.theme));
        gradientDrawable.setCornerRadius(AndroidUtils.convertDpToPixel(5f, context));
        resultContainer.setBackground(gradientDrawable);

        // setOnClickListener replaces any listener left from an earlier bind, so a recycled row
        // never fires twice.
        resultContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pollViewHolderInterface.votePollOption(pollOptionResponse);
            }
        });
    }
}
