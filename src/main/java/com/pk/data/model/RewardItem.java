/*
 * One row in a rewards list, tagged with a row type and optionally holding a punch card.
 */
package com.pk.data.model;

import com.google.gson.annotations.SerializedName;

public class RewardItem {

    /**
     * The three row kinds. itemType decodes from the JSON key itemType by constant name.
     */
    public enum Types {
        HEADER,
        ITEM_HEADER,
        ITEM
    }

    public PunchCard punchCard;
    @SerializedName("itemType")
    public Types itemType;
}
