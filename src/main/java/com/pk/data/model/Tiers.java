package com.pk.data.model;

import java.util.List;

import json.JsonName;

public class Tiers {

    public class Tier {
        @JsonName("id")
        public String id;

        @JsonName("name")
        public String name;

        @JsonName("description")
        public String description;

        @JsonName("pointThreshold")
        public Integer pointThreshold;

        /**
         * Returns the first space-separated word of name, e.g. "2x Gold" gives "2x"; throws when
         * name is null.
         */
        public String multiplier() {
            return name.split(" ")[0];
        }
    }

    @JsonName("tiers")
    public List<Tier> tiers = null;
}
