/*
 * Declares the suspend writes for stored channels: saving a batch and setting one channel's
 * enabled flag.
 */
package app.db.dao

import com.syrano.data.model.QChannels

interface ChannelDao {
    /** Replaces the stored channels. */
    suspend fun insertAll(channels: List<QChannels>)

    suspend fun setEnabled(channelId: String, enabled: Boolean)
}
