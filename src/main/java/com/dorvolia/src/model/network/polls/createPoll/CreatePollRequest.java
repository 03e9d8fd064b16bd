/*
 * JSON request body for creating a poll: Gson writes each field under its @SerializedName key, and
 * every option pairs its text with an order number. Both classes take all their values through
 * their constructors.
 */
package com.dorvolia.src.model.network.polls.createPoll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class CreatePollRequest {
	@SerializedName("closeTime")
	@Expose
	public String closeTime;
	@SerializedName("question")
	@Expose
	public String question;
	@SerializedName("options")
	@Expose
	public List<CreatePollQuestion> options;

	public CreatePollRequest(String closeTime, String question, List<CreatePollQuestion> options) {
		this.closeTime = closeTime;
		this.question = question;
		this.options = options;
	}

	@Data
	public static class CreatePollQuestion {

		@SerializedName("option")
		@Expose
		public String option;
		@SerializedName("order")
		@Expose
		public Integer order;

		/**
		 * The order value is sent exactly as given; nothing here checks it for duplicates or gaps.
		 */
		public CreatePollQuestion(String option, Integer order) {
			this.option = option;
			this.order = order;
		}
	}

}
