/*
 * Gson request body that carries one container id under the JSON key container_id; Lombok supplies
 * accessors plus no-arg and all-args constructors.
 */
package com.dorvolia.src.model.network.comments.createCommentContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateCommentContainerRequest {
    @SerializedName("container_id")
    @Expose
    private String containerId;
}
