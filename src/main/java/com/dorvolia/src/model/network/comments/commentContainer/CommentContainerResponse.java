/*
 * Holds one page of comments parsed by Gson: the comments, their container, its identifier and
 * whether more pages are available, with Lombok-generated accessors.
 */
package com.dorvolia.src.model.network.comments.commentContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;

import java.util.ArrayList;

import lombok.Data;

@Data
public class CommentContainerResponse {

    @Expose
    @SerializedName("more_available")
    public Boolean moreAvailable;

    @Expose
    @SerializedName("content_container_uuid")
    public String contentContainerUUID;

    @Expose
    @SerializedName("container")
    public CommentContainerByIdResponse container;

    /**
     * Stays null when the JSON lacks a contents key, so check before iterating.
     */
    @Expose
    @SerializedName("contents")
    public ArrayList<CommentResponse> contents = null;
}
