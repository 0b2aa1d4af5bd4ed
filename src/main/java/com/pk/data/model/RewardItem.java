package com.pk.data.model;

import json.JsonName;

/**
 * One row of the rewards list; itemType selects how it is shown.
 */
public class RewardItem {

    public enum Types {
        HEADER,
        ITEM_HEADER,
        ITEM
    }

    public PunchCard punchCard;
    @JsonName("itemType")
    public Types itemType;
}
