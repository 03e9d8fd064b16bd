/*
 * A tappable pill that shows a localized new-comments message in white over a rounded, colored
 * background. Clicks and the background both go to the inner holder view, found by id, rather than
 * to this layout. applySettings sets the typeface and repaints the background in the primary
 * color.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;

public class VFNewCommentsNotificationView extends RelativeLayout {

    private RelativeLayout newCommentsHolder;
    public VFTextView newCommentsText;

    public VFNewCommentsNotificationView(Context context) {
        super(context);
    }

    public VFNewCommentsNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        newCommentsHolder = (RelativeLayout)inflater.inflate(R.layout.cview_new_comments, this, true);

        newCommentsText = newCommentsHolder.findViewById(R.id.new_comments_text);
        newCommentsText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        newCommentsText.setTextColor(Color.WHITE);
        newCommentsText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.newComments));
    }

    public VFNewCommentsNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards the listener to the inner holder, so this outer layout gets no listener of its own
     * and only taps that land on the holder reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        newCommentsHolder.findViewById(R.id.new_comments_holder).setOnClickListener(onClickListener);
    }

    public void applySettings(VFSettings preferences){
        newCommentsText.setTypeface(preferences.fonts.fontMedium);
        setBackground(preferences.colors.colorPrimary);
    }

    /**
     * Builds a fresh GradientDrawable on each call, so the fill color belongs to this holder
     * alone. The corner radius is 4 passed through AndroidUtils.convertDpToPixel.
     */
    public void setBackground(int color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(AndroidUtils.convertDpToPixel(4, getContext()));
        newCommentsHolder.findViewById(R.id.new_comments_holder).setBackground(gradientDrawable);
    }

    /**
     * Both calls mark the holder for a new layout pass, so its size can follow the length of the
     * new text.
     */
    public void setText(String text){
        newCommentsText.setText(text);
        newCommentsHolder.requestLayout();
        newCommentsHolder.forceLayout();
    }
}
