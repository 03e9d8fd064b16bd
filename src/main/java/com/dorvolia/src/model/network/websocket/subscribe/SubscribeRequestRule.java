/*
 * One filter rule for a subscribe request: a key, a rule type and a list of values, each written
 * by Gson under its own JSON name.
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
public class SubscribeRequestRule {
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("values")
    private ArrayList<String> values;
}
