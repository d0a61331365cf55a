package app.feed.adapter

import android.content.Context

/** The channels the user ticked and the app's settings, kept in the app's preferences. */
object Prefs {
    private const val KEY_CHANNELS = "saved_channels"

    /** The setting [key], or the string resource [defaultRes] when none is set. */
    fun getSetting(context: Context, key: String, defaultRes: Int): String =
        context.getSharedPreferences("AppPreference", Context.MODE_PRIVATE)
            .getString(key, null) ?: context.getString(defaultRes)

    fun getSavedChannels(context: Context): List<String> =
        context.getSharedPreferences("AppPreference", Context.MODE_PRIVATE)
            .getStringSet(KEY_CHANNELS, emptySet())!!.sorted()

    fun setChannelSaved(context: Context, channelId: String, saved: Boolean) {
        val preferences = context.getSharedPreferences("AppPreference", Context.MODE_PRIVATE)
        val channels = preferences.getStringSet(KEY_CHANNELS, emptySet())!!.toMutableSet()
        if (saved) channels.add(channelId) else channels.remove(channelId)
        preferences.edit().putStringSet(KEY_CHANNELS, channels).apply()
    }
}
