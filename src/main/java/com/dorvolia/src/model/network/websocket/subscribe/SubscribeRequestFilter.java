/*
 * Holds the list of rules that a subscribe request's filter carries, which Gson writes under the
 * rules key.
 */
package com.dorvolia.src.model.network.websocket.subscribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SubscribeRequestFilter {
    @Expose
    @SerializedName("rules")
    private ArrayList<SubscribeRequestRule> rules;
}
