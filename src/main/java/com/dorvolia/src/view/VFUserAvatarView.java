package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.Constants;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;

/**
 * Avatar for users without a picture: their initials on a circle in one of the avatar colors,
 * picked from the user name so a user always gets the same color.
 */
public class VFUserAvatarView extends RelativeLayout
{
    private VFImageView avatarGradient;
    private VFTextView avatarInitials;
    private int colorIndex;

    public VFUserAvatarView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout. The other constructors leave the children null.
     */
    public VFUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout avatarView = (RelativeLayout) inflater.inflate(R.layout.cview_user_avatar, this, true);

        avatarGradient = avatarView.findViewById(R.id.user_avatar_gradient);
        avatarInitials = avatarView.findViewById(R.id.user_avatar_initials);
        avatarInitials.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
    }

    public VFUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows up to two initials of the user's name. size is the avatar side in px; the initials
     * get 40% of it until setInitialsSize.
     */
    public void setupForUser(UserResponse user, float size) {
        // A null name counts as empty: no initials, and "".hashCode() is 0, so color index 0.
        String name = user.name != null ? user.name.trim() : "";
        String initials = "";
        // Splitting trimmed text on whitespace runs gives words; only the first letter of the
        // first two is kept. "Ana Maria Lopez" gives "AM".
        for (String part : name.split("\\s+")) {
            if (!part.isEmpty() && initials.length() < 2) {
                initials += part.substring(0, 1);
            }
        }
        avatarInitials.setText(initials.toUpperCase());
        // A 100 px avatar gets 40 px initials.
        avatarInitials.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.4f);

        // hashCode may be negative and % keeps its sign, so abs maps it into 0..length-1. A hash
        // of -7 with 5 colors gives -2, then index 2. Taking abs after the modulo avoids the
        // overflow of abs(Integer.MIN_VALUE).
        colorIndex = Math.abs(name.hashCode() % Constants.AVATAR_COLORS.length);
        avatarGradient.setColorFilter(Constants.AVATAR_COLORS[colorIndex], PorterDuff.Mode.SRC_IN);
    }

    /**
     * unit is a TypedValue unit, e.g. TypedValue.COMPLEX_UNIT_DIP (1) or COMPLEX_UNIT_SP (2).
     */
    public void setInitialsSize(int unit, float size) {
        avatarInitials.setTextSize(unit, size);
    }

    /**
     * The color keeps its index, taken from the settings' avatar colors.
     */
    public void applySettings(VFSettings settings) {
        avatarInitials.setTypeface(settings.fonts.fontMedium);
        // Uses the index from setupForUser (0 before it runs); colorAvatars needs at least as many
        // entries as Constants.AVATAR_COLORS.
        avatarGradient.setColorFilter(settings.colors.colorAvatars[colorIndex], PorterDuff.Mode.SRC_IN);
    }
}
