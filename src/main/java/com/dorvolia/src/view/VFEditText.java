/*
 * Edit text whose text-selection handles are tinted with the app's primary color. Every
 * constructor calls initializeView, which tints the handles with the default primary color.
 * applySettings later retints them with the settings' primary color and also sets the highlight
 * color and the regular font. setHandleColor loads three separate copies of the handle drawable so
 * each handle gets its own tinted instance. It installs them through the public setters on API 29
 * and above, and below that through reflection on TextView's editor.
 */
package com.dorvolia.src.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;

import java.lang.reflect.Field;

public class VFEditText extends AppCompatEditText
{
    public VFEditText(Context context) {
        super(context);

        initializeView();
    }

    public VFEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeView();
    }

    public VFEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initializeView();
    }

    //region # Private
    private void initializeView(){
        // Null asks for the theme-less default; applySettings replaces it once settings are known.
        int colorPrimaryDefault = VFDefaultColors.getInstance().colorPrimaryDefault(null);
        this.setHandleColor(colorPrimaryDefault);
    }

    @SuppressLint({"DiscouragedPrivateApi", "SoonBlockedPrivateApi"})
    private void setHandleColor(int handleColor) {
        Drawable handle = ContextCompat.getDrawable(getContext(), R.drawable.icon_handle);
        Drawable handleLeft = ContextCompat.getDrawable(getContext(), R.drawable.icon_handle);
        Drawable handleRight = ContextCompat.getDrawable(getContext(), R.drawable.icon_handle);

        handle.setColorFilter(handleColor, PorterDuff.Mode.SRC_IN);
        handleLeft.setColorFilter(handleColor, PorterDuff.Mode.SRC_IN);
        handleRight.setColorFilter(handleColor, PorterDuff.Mode.SRC_IN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            this.setTextSelectHandle(handle);
            this.setTextSelectHandleLeft(handleLeft);
            this.setTextSelectHandleRight(handleRight);
        } else {
            // Before API 29 the handles can only be replaced through reflection on the editor
            try {
                // Reads TextView's private mEditor object, then writes the three handle fields
                // declared on that object's runtime class. If any field is missing or access is
                // refused, the exception is caught and printed, and the handles keep their
                // previous look.
                Field editorField = TextView.class.getDeclaredField("mEditor");
                editorField.setAccessible(true);
                Object editor = editorField.get(this);

                Class<?> editorClass = editor.getClass();
                Field mSelectHandleLeft = editorClass.getDeclaredField("mSelectHandleLeft");
                Field mSelectHandleRight = editorClass.getDeclaredField("mSelectHandleRight");
                Field mSelectHandleCenter = editorClass.getDeclaredField("mSelectHandleCenter");

                mSelectHandleLeft.setAccessible(true);
                mSelectHandleRight.setAccessible(true);
                mSelectHandleCenter.setAccessible(true);

                mSelectHandleLeft.set(editor, handle);
                mSelectHandleRight.set(editor, handleRight);
                mSelectHandleCenter.set(editor, handleLeft);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //endregion
    
    //region # Public Methods
    public void applySettings(VFSettings settings)
    {
        // The highlight behind selected text uses the lighter primary shade, while the handles get
        // the full primary color.
        this.setHighlightColor(settings.colors.colorPrimaryLight);
        this.setHandleColor(settings.colors.colorPrimary);
        this.setTypeface(settings.fonts.fontRegular);
    }
    //endregion
}
