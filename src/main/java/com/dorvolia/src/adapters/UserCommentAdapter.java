/*
 * Shows comments in a RecyclerView, one row per CommentContent. The adapter keeps the list, the
 * settings, the customization hook and the own-profile flag, and passes them to the row's holder
 * on each bind. The holder stores them in its fields and fills its labels and image in a fixed
 * order: comment text, description, date, then origin. Replacing the list through setCommentNodes
 * redraws every row.
 */
package com.dorvolia.src.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.DateUtils;
import com.dorvolia.src.view.VFImageView;
import com.dorvolia.src.view.VFTextView;

import java.util.ArrayList;
import java.util.List;

public class UserCommentAdapter extends RecyclerView.Adapter<UserCommentAdapter.ViewHolder> {

    /**
     * The list is read by position in onBindViewHolder and sized by getItemCount, so its order is
     * the row order; the constructor replaces this initial empty list with the one passed in.
     */
    private List<CommentContent> commentNodes=new ArrayList<>();
    private Context context;
    private VFCustomUIInterface customUIInterface;
    /**
     * Passed unchanged to each holder, where it picks the first-person description over the one
     * that names the comment's author.
     */
    private boolean isOwnProfile=false;

    private VFSettings settings;

    public UserCommentAdapter(Context context, List<CommentContent> commentNodes, VFSettings settings, VFCustomUIInterface customUIInterface, boolean isOwnProfile) {
        this.context = context;
        this.commentNodes = commentNodes;
        this.settings=settings;
        this.customUIInterface=customUIInterface;
        this.isOwnProfile=isOwnProfile;

    }


    /**
     * notifyDataSetChanged rebinds all rows because no per-item changes are computed; the new list
     * is used as given, not copied.
     */
    public void setCommentNodes(List<CommentContent> commentNodes){
        this.commentNodes=commentNodes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_usercomment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Holders are recycled, so setup has to set every label and the image visibility again for
        // the new position rather than rely on what an earlier bind left.
        holder.setup(this.commentNodes.get(position), customUIInterface, settings, isOwnProfile);

    }

    @Override
    public int getItemCount() {
        return commentNodes.size();
    }

    /**
     * Inner rather than static, so setupOrigin can reach the adapter's context for Glide.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        VFTextView commentOriginal;
        VFTextView commentDesc;
        VFTextView commentContentText;
        VFTextView commentDate;
        VFImageView commentImage;
        CommentContent commentContent;
        boolean isOwnUser;

        VFCustomUIInterface customUIInterface;

        VFSettings settings;

        /**
         * The fields must be set before the helpers run, because each helper reads commentContent
         * and settings from them.
         */
        public void setup(CommentContent commentContent, VFCustomUIInterface customUIInterface, VFSettings settings, boolean isOwnUser){


            this.commentContent=commentContent;
            this.settings=settings;
            this.customUIInterface=customUIInterface;
            this.isOwnUser=isOwnUser;

            setupContentLabel();
            setupDescLabel();
            setupDateLabel();
            setupOrigin();

        }

        private void setupDescLabel(){

            if (isOwnUser){
                commentDesc.setText(DorvoLia.translationsService.getLocalizedString(StringKey.youPostedComment));
            } else {
                // String.replace swaps every {name} in the localized template for the author's
                // name, not just the first.
                commentDesc.setText(DorvoLia.translationsService.getLocalizedString(StringKey.postedComment).replace("{name}", commentContent.getUser().name));
            }
            commentDesc.setTextColor(VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));
            commentDesc.setTypeface(this.settings.fonts.fontLight);
        }

        private void setupOrigin(){

            // Whichever URL supplies the image, it is center-cropped and then given corners
            // rounded with a radius of 16 pixels; the crop runs first, so the rounding applies to
            // the cropped bitmap.
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16));

            // The main origin image URL wins; the alternate is used only when the main one is
            // null, and the image is hidden when both are null.
            if (commentContent.getComment().metadata.originImageUrl!=null){

                // Loading is skipped when the adapter was given no context, but the visibility
                // below is still set.
                if (context!=null){

                    Glide
                            .with(context)
                            .asBitmap()
                            .load(commentContent.getComment().metadata.originImageUrl)
                            .apply(requestOptions)
                            .into(commentImage);

                }

                commentImage.setVisibility(View.VISIBLE);

            } else if (commentContent.getComment().metadata.originImageAlt!=null){

                if (context!=null){

                    Glide
                            .with(context)
                            .asBitmap()
                            .load(commentContent.getComment().metadata.originImageAlt)
                            .apply(requestOptions)
                            .into(commentImage);

                }

                commentImage.setVisibility(View.VISIBLE);

            } else {
                // GONE rather than INVISIBLE, so the row takes no space for the missing image.
                commentImage.setVisibility(View.GONE);
            }

            commentOriginal.setText(commentContent.getComment().metadata.originTitle);
            commentOriginal.setTextColor(VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));
            commentOriginal.setTypeface(this.settings.fonts.fontMedium);
        }

        private void setupDateLabel(){

            // The date uses colorText2Default, a different color role from the other labels, which
            // use colorText1Default.
            commentDate.setText(DateUtils.getRelativeTimeStamp(commentContent.getComment().dateCreated));
            commentDate.setTextColor(VFDefaultColors.getInstance().colorText2Default(this.settings.colors.theme));
            commentDate.setTypeface(this.settings.fonts.fontLight);

        }

        private void setupContentLabel(){

            // The text is wrapped in literal double quotes, so content hello shows as "hello";
            // string concatenation turns a null content into the text null.
            commentContentText.setText("\"" + commentContent.getComment().content + "\"");
            commentContentText.setTextColor(VFDefaultColors.getInstance().colorText1Default(this.settings.colors.theme));
            commentContentText.setTypeface(this.settings.fonts.fontLight);

        }


        /**
         * Each view is looked up once per holder, and setup then only changes its contents.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            commentImage = itemView.findViewById(R.id.row_usercomment_image);
            commentDate = itemView.findViewById(R.id.row_usercomment_date);
            commentOriginal = itemView.findViewById(R.id.row_usercomment_original);
            commentDesc = itemView.findViewById(R.id.row_usercomment_desc);
            commentContentText = itemView.findViewById(R.id.row_usercomment_content);
        }
    }
}
