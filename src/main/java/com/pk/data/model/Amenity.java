/*
 * Holds one store amenity that can be sent between Android components as a Parcelable and shown as
 * a choice in OptionSelectorDialog. The dialog reads its label from getTitle and its id from
 * getValue. The parcel layout is name, then categoryName, then a presence byte followed by the id
 * only when it is non-null. The parcel constructor has to read fields in the same order
 * writeToParcel writes them.
 */
package com.pk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.pk.ui.dialog.OptionSelectorDialog;

@Keep
public class Amenity  implements Parcelable, OptionSelectorDialog.OptionItem {

    public String name;
    public String categoryName;
    public Integer id;

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * Unboxes id, so an Amenity whose id is null throws NullPointerException here.
     */
    public int getValue() {
        return id;
    }

    /**
     * Leaves categoryName null. The parcel format still writes it, as a null string.
     */
    public Amenity(String name, Integer id) {
        this.name = name;
        this.id = id;
    }


    public Amenity(Parcel in) {
        name = in.readString();
        categoryName = in.readString();
        // The leading byte says whether an int follows: 0 means id is null and nothing more is
        // read.
        id = in.readByte() == 0 ? null : in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild Amenity objects and arrays when unparcelling.
     */
    public static final Creator<Amenity> CREATOR = new Creator<Amenity>() {
        @Override
        public Amenity createFromParcel(Parcel in) {
            return new Amenity(in);
        }

        @Override
        public Amenity[] newArray(int size) {
            return new Amenity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(name);
        parcel.writeString(categoryName);
        // A 0 or 1 flag goes first so a null id survives the round trip. Without it, readInt would
        // get a missing or wrong value.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(id);
        }
    }
}
