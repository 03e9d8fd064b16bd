/*
 * Callback that receives which PickerOption was chosen, together with the BottomPickerFragment it
 * was chosen in.
 */
package com.dorvolia.src.interfaces;

import com.dorvolia.src.fragments.bottompicker.BottomPickerFragment;
import com.dorvolia.src.model.local.PickerOption;

public interface BottomPickerSelectedInterface {
    void bottomPickerSelected(BottomPickerFragment bottomPickerFragment, PickerOption option);
}
