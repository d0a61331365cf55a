package app.main.richlink

/** Told how loading a link's preview ended. */
interface RichLinkCallback {
    /** [result] is false when the page had nothing to preview (no title). */
    fun onLoaded(result: Boolean)
    fun onError(e: Exception?)
}
