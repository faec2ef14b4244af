package com.talbeno.android.data.model

import da.c_2

/**
 * Each property is tagged with its serialized field name, so renaming a property keeps the wire
 * key unchanged.
 */
data class DocumentAcknowledgeSignInput(
    @c_2("NoteTitle")
    var NoteTitle: String? = null,
    @c_2("RecordID")
    var RecordID: Int? = null,
    @c_2("StartDate")
    var StartDate: String? = null,
    @c_2("userid")
    var userid: Int? = null

)
