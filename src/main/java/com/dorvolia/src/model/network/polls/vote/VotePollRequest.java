/*
 * JSON body for a vote: the chosen option id, then a tracker id, in the order the Lombok
 * constructor takes them.
 */
package com.dorvolia.src.model.network.polls.vote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class VotePollRequest {
	@SerializedName("optionUuid")
	@Expose
	public String optionUUID;
	@SerializedName("trackerUuid")
	@Expose
	public String trackerUUID;
}
