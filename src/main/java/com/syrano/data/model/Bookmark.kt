/*
 * Bookmark record that Moshi's generated adapter reads from and writes to JSON; absent keys take
 * the defaults.
 */
package com.syrano.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Bookmark(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "queue_id") val queue_id: String = ""
)
