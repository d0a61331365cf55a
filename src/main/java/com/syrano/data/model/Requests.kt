/*
 * Request bodies Moshi writes for the server: a feed page with or without a channel filter, one
 * post by id, a page of channels, and a list of post ids for bookmarks. The paging cursors
 * lastQueueId and lastChannelId are strings that default to "0", and list fields default to empty.
 */
package com.syrano.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A feed page after lastQueueId ("0" = first page) from the given channels. */
@JsonClass(generateAdapter = true)
data class Request(
    @Json(name = "channels") val channels: List<String> = emptyList(),
    @Json(name = "lastQueueId") val lastQueueId: String = "0"
)

@JsonClass(generateAdapter = true)
data class RequestWithOutChannel(
    @Json(name = "lastQueueId") val lastQueueId: String = "0"
)

@JsonClass(generateAdapter = true)
data class RequestQueue(
    @Json(name = "id") val id: String = ""
)

@JsonClass(generateAdapter = true)
data class RequestChannels(
    @Json(name = "lastChannelId") val lastChannelId: String = "0"
)

@JsonClass(generateAdapter = true)
data class RequestBookmark(
    @Json(name = "queueIDs") val queueIDs: List<String> = emptyList()
)
