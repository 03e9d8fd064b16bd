/*
 * JSON body for updating a poll, carrying only its new close time.
 */
package com.dorvolia.src.model.network.polls.updatePoll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UpdatePollRequest {
	@SerializedName("closeTime")
	@Expose
	public String closeTime;

}
