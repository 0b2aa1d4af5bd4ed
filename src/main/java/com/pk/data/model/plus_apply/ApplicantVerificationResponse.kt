/*
 * Models the verification reply: an application id, a status, and Parcelable lists of questions
 * and links. isPinVerify looks at the question ids to detect a PIN verification step.
 */
package com.pk.data.model.plus_apply

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable
import com.google.gson.annotations.SerializedName

class ApplicantVerificationResponse() : IParcelable {

    /**
     * Gson maps this property to the JSON name "applicationId", which differs in case from the
     * Kotlin name.
     */
    @SerializedName("applicationId")
    var applicationID: String? = null
    var status: String? = null
    var questions: List<ApplicantVerificationQuestion>? = null
    var links: List<ApplicantVerificationLink>? = null

    /**
     * The two lists must be read in the same order writeTypedList wrote them, questions first and
     * then links.
     */
    constructor(parcel: Parcel) : this() {
        applicationID = parcel.readString()
        status = parcel.readString()
        questions = parcel.createTypedArrayList(ApplicantVerificationQuestion.CREATOR)
        links = parcel.createTypedArrayList(ApplicantVerificationLink.CREATOR)
    }

    /**
     * Returns false when questions is null and also when the list is empty. A question whose id is
     * null is kept in the list but never matches.
     */
    fun isPinVerify(): Boolean {
        val questionIds = questions?.map {
            it.id
        } ?: return false

        // Matches the id exactly, so case matters.
        return questionIds.contains("IDM_PINVERIFY")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationID)
        parcel.writeString(status)
        parcel.writeTypedList(questions)
        parcel.writeTypedList(links)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApplicantVerificationResponse> {
            override fun createFromParcel(parcel: Parcel): ApplicantVerificationResponse {
                return ApplicantVerificationResponse(parcel)
            }

            override fun newArray(size: Int): Array<ApplicantVerificationResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
