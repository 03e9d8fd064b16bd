/*
 * Binds one option of a multiple-choice bottom picker: a title, an icon and a separator inside a
 * clickable holder. setup stores its arguments before calling the label, separator and image
 * helpers, which read them from the fields. The label and icon share one color rule: a selected
 * option takes its own selectedColor or else the primary color, and an unselected one takes the
 * theme's default text color. A tap on the holder passes the option to the selection callback.
 */
package com.dorvolia.src.adapters.bottomPicker;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.BottomPickerSelectedInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.PickerOption;
import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFSeparatorView;
import com.dorvolia.src.view.VFTextView;

public class MultipleBottomPickerViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout optionHolder;
    private VFTextView optionText;
    private VFImageView optionImage;
    private VFSeparatorView optionSeparator;
    private PickerOption pickerOption;

    private  VFCustomUIInterface customUIInterface;

    private BottomPickerSelectedInterface selectedInterface;
    private VFSettings settings;

    public MultipleBottomPickerViewHolder(@NonNull View itemView) {
        super(itemView);
        optionHolder = itemView.findViewById(R.id.row_bottom_picker_holder);
        optionText = itemView.findViewById(R.id.row_bottom_picker_text);
        optionImage = itemView.findViewById(R.id.row_bottom_picker_image);
        optionSeparator = itemView.findViewById(R.id.row_bottom_picker_separator);
    }

    // A selectedColor of 0 means the option has no own color, so the theme's primary color is used.
    private int getSelectedColor() {
        return this.pickerOption.selectedColor==0 ? this.settings.colors.colorPrimary : pickerOption.selectedColor;
    }

    public void setup(final PickerOption pickerOption, final BottomPickerSelectedInterface selectedInterface , VFSettings settings, VFCustomUIInterface customUIInterface) {

        this.settings = settings;
        this.selectedInterface = selectedInterface;
        this.pickerOption = pickerOption;
        this.customUIInterface = customUIInterface;

        // The title doubles as the content description, so accessibility services can announce the
        // row.
        optionHolder.setContentDescription(pickerOption.title);
        // The click target is the inner holder, not itemView; the listener is replaced on each
        // bind, so it reports the option currently shown.
        optionHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedInterface.bottomPickerSelected(null, pickerOption);
            }
        });

        setupLabel();
        setupSeparator();
        setupImage();
    }

    private void setupImage() {
        // SRC_IN keeps the icon's shape and alpha but replaces its colors with the chosen one, so
        // the icon matches the label; for example, a selected option with selectedColor 0 is
        // tinted with colorPrimary.
        optionImage.setColorFilter(pickerOption.selected ? getSelectedColor() :
                VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme), PorterDuff.Mode.SRC_IN);
        // pickerOption.image is used as a drawable resource id.
        optionImage.setImageResource(pickerOption.image);
    }

    private void setupSeparator()
    {
        optionSeparator.applySettings(this.settings);
    }

    private void setupLabel() {
        optionText.setText(pickerOption.title);
        optionText.setTypeface(this.settings.fonts.fontMedium);
        optionText.setTextColor(pickerOption.selected ? getSelectedColor() :
                VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));

        // Runs after the default color is set, so a custom hook can override it; only the label is
        // passed to the hook, not the icon.
        if (this.customUIInterface != null) {
            this.customUIInterface.customizeView(this.settings.colors.theme, VFCustomViewType.bottomPickerLabel, optionText);
        }
    }
}
