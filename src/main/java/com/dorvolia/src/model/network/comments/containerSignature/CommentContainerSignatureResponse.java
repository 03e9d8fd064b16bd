/*
 * Holds the signature string Gson parses from a container signature response, read through the
 * public field.
 */
package com.dorvolia.src.model.network.comments.containerSignature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentContainerSignatureResponse {

    @Expose
    @SerializedName("signature")
    public String signature;
}
