/*
 * Reward tiers decoded from the JSON key tiers, each with an id, name, description and point
 * threshold.
 */
package com.pk.data.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Tiers {

    public class Tier {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("pointThreshold")
        public Integer pointThreshold;

        /**
         * Returns the first space-separated word of name, so "2X Rewards" gives "2X" and a name
         * without spaces comes back whole. A null name throws NullPointerException.
         */
        public String multiplier() {
            return name.split(" ")[0];
        }
    }

    /**
     * Stays null when the key is missing.
     */
    @SerializedName("tiers")
    public List<Tier> tiers = null;
}
