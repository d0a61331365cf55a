/*
 * Answer bodies Moshi reads. Each wraps its payload in DataValue, whose value is null when absent,
 * so readers go through two nullable steps, as ChannelsLoadObserver does with body()?.data?.value.
 * FeedPage carries a page of posts, empty by default, and an optional profile.
 */
package com.syrano.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The server wraps every answer as {"data": {"value": ...}}. */
@JsonClass(generateAdapter = true)
data class DataValue<T>(
    @Json(name = "value") val value: T? = null
)

@JsonClass(generateAdapter = true)
data class FeedPage(
    @Json(name = "feeds") val feeds: List<Queue> = emptyList(),
    @Json(name = "userDetails") val userDetails: Profile? = null
)

@JsonClass(generateAdapter = true)
data class ResponseData(
    @Json(name = "data") val data: DataValue<FeedPage>? = null
)

@JsonClass(generateAdapter = true)
data class ResponseQueue(
    @Json(name = "data") val data: DataValue<Queue>? = null
)

@JsonClass(generateAdapter = true)
data class BookmarkResponseData(
    @Json(name = "data") val data: DataValue<List<Queue>>? = null
)

@JsonClass(generateAdapter = true)
data class ResponseChannels(
    @Json(name = "data") val data: DataValue<List<QChannels>>? = null
)
