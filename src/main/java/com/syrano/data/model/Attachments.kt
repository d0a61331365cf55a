/*
 * A post attachment as Moshi reads it; any absent key leaves its field an empty string.
 */
package com.syrano.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Attachments(
    @Json(name = "type") val type: String = "",
    @Json(name = "link") val link: String = "",
    @Json(name = "thumbnail") val thumbnail: String = "",
    @Json(name = "name") val name: String = ""
)
