/*
 * Gson response for a page of comments, holding a list of CommentResponse items and a flag for
 * whether more are available.
 */
package com.dorvolia.src.model.network.comments.fetchComments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.comments.CommentResponse;

import java.util.ArrayList;

import lombok.Data;

@Data
public class CommentsListResponse {

    @SerializedName("more_available")
    @Expose
    public Boolean moreAvailable;
    @SerializedName("contents")
    @Expose
    public ArrayList<CommentResponse> contents = null;
}
