/*
 * Gson fills this from a poll reply: question, close time, state, and options that each carry an
 * id, text, vote count, order and voted flag.
 */
package com.dorvolia.src.model.network.polls.pollContainer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class PollContainerResponse {
	@SerializedName("pollUuid")
	@Expose
	public String pollUUID;
	@SerializedName("question")
	@Expose
	public String question;
	@SerializedName("closeTime")
	@Expose
	public String closeTime;
	/**
	 * The JSON key is active, but its value is kept as a String in a field named state.
	 */
	@SerializedName("active")
	@Expose
	public String state;
	/**
	 * Starts as an empty list, so a reply with no options key leaves it empty rather than null.
	 */
	@SerializedName("options")
	@Expose
	public List<PollOptionResponse> options = new ArrayList<>();

	@Data
	public class PollOptionResponse {

		@SerializedName("optionUuid")
		@Expose
		public String optionUuid;
		@SerializedName("option")
		@Expose
		public String option;
		@SerializedName("votes")
		@Expose
		public Long votes;
		@SerializedName("order")
		@Expose
		public Integer order;
		@SerializedName("voted")
		@Expose
		public Boolean voted;

	}

}
