/*
 * Pairs a question id and text with its list of answer choices and makes the whole tree
 * Parcelable. Each choice is written and read through ApplicantVerificationChoice.CREATOR, so the
 * nested list survives the round trip.
 */
package com.pk.data.model.plus_apply

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class ApplicantVerificationQuestion() : IParcelable {

    var id: String? = null
    var question: String? = null
    var choices: List<ApplicantVerificationChoice>? = null

    /**
     * Reads the fields in the order writeToParcel writes them: id, then question, then choices.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        question = parcel.readString()
        // A null list written by writeTypedList comes back as null, not as an empty list.
        choices = parcel.createTypedArrayList(ApplicantVerificationChoice.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(question)
        parcel.writeTypedList(choices)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApplicantVerificationQuestion> {
            override fun createFromParcel(parcel: Parcel): ApplicantVerificationQuestion {
                return ApplicantVerificationQuestion(parcel)
            }

            override fun newArray(size: Int): Array<ApplicantVerificationQuestion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
