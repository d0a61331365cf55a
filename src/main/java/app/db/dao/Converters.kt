/*
 * Turns attachment lists and string lists into JSON text for one column and back, with adapters
 * built from one shared Moshi instance that has Kotlin reflection support.
 */
package app.db.dao

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.syrano.data.model.Attachments

private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

/** Stores a post's attachments as one JSON text column. */
class AttachmentConverter {
    private val adapter = moshi.adapter<List<Attachments>>(
        Types.newParameterizedType(List::class.java, Attachments::class.java)
    )

    // A null or empty column, or the JSON literal null, reads as an empty list.
    fun toAttachmentList(value: String?): List<Attachments> =
        if (value.isNullOrEmpty()) emptyList() else adapter.fromJson(value) ?: emptyList()

    // An empty list is written as "[]", which reads back as an empty list.
    fun fromAttachmentList(list: List<Attachments>): String = adapter.toJson(list)
}

/** Stores a list of strings (channels, tags) as one JSON text column. */
class ListConverter {
    private val adapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java)
    )

    fun toStringList(value: String?): List<String> =
        if (value.isNullOrEmpty()) emptyList() else adapter.fromJson(value) ?: emptyList()

    fun fromStringList(list: List<String>): String = adapter.toJson(list)
}
