/*
 * Describes one entry of a bottom picker: a title, an image, a selected flag, an optional selected
 * color and an onAction callback. The constructors differ only in which of these they set.
 * Anything not passed keeps its default: 0 for the ints, false for selected, and null for the
 * callback.
 */
package com.dorvolia.src.model.local;

import java.io.Serializable;

public class PickerOption implements Serializable {
    public interface PickerOptionInterface {
        void onAction();
    }
    public String title;
    public int image;
    public int selectedColor;
    public boolean selected = false;
    public PickerOptionInterface pickerOptionInterface;



    public PickerOption(String name, boolean selected) {
        this.title = name;
        this.image = image;
        this.selected = selected;
    }

    public PickerOption(String title, int image, boolean selected, PickerOptionInterface pickerOptionInterface) {
        this.title = title;
        this.image = image;
        this.selected = selected;

        this.pickerOptionInterface = pickerOptionInterface;
    }

    public PickerOption(String title, int image, boolean selected, int selectedColor, PickerOptionInterface pickerOptionInterface) {
        this.title = title;
        this.image = image;
        this.selected = selected;
        this.selectedColor = selectedColor;
        this.pickerOptionInterface = pickerOptionInterface;
    }
}
