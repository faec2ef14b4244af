/*
 * Gson-mapped holder for a note title, record ID, start date and user ID.
 */
package com.talbeno.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers can set only some of them.
 */
data class DocumentAcknowledgeSignInput(
    @SerializedName("NoteTitle")
    var NoteTitle: String? = null,
    @SerializedName("RecordID")
    var RecordID: Int? = null,
    @SerializedName("StartDate")
    var StartDate: String? = null,
    @SerializedName("userid")
    var userid: Int? = null

)
