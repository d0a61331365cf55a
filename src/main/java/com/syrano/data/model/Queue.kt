package com.syrano.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One post of the feed, stored as a row of the queues table. The constructor order is the one
 * the DataSources pass the columns in.
 */
@JsonClass(generateAdapter = true)
data class Queue(
    @Json(name = "_id") val _id: String = "",
    @Json(name = "userId") val userId: String = "",
    @Json(name = "post_desc") val post_desc: String = "",
    @Json(name = "post_image") val post_image: String = "",
    @Json(name = "post_loc") val post_loc: String = "",
    @Json(name = "bg_colour") val bg_colour: String = "",
    @Json(name = "attachments") val attachments: List<Attachments> = emptyList(),
    @Json(name = "post_time") val post_time: String = "",
    @Json(name = "fd_time") val fd_time: String = "",
    @Json(name = "privacy") val privacy: String = "",
    @Json(name = "privacyId") val privacyId: String = "",
    @Json(name = "last_updated") val last_updated: String = "",
    @Json(name = "showPreview") val showPreview: String = "",
    @Json(name = "createdDate") val createdDate: String = "",
    @Json(name = "channelList") val channelList: List<String> = emptyList(),
    @Json(name = "tags") val tags: List<String> = emptyList(),
    @Json(name = "updated_time") val updated_time: Long = 0,
    @Json(name = "bookmarked") val bookmarked: Boolean = false
)
