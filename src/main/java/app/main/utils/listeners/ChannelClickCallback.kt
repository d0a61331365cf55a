package app.main.utils.listeners

import com.syrano.data.model.QChannels

/** What a channel row in the drawer asks of its screen: the channel's tick changed. */
interface ChannelClickCallback {
    fun onChannelClick(channel: QChannels, position: Int)
}
