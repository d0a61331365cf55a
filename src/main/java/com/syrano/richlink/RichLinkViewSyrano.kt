package com.syrano.richlink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.image.loadImage
import com.syrano.mavensmark.R

/** A preview of a web page: its image, title, description and host. A tap opens [url]. */
class RichLinkViewSyrano @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** The context a tap opens the link from (the activity). */
    var linkContext: Context? = null
    /** The link shown; a new one clears the preview of the one before until its own loads. */
    var url: String = ""
        set(value) {
            if (value != field) setLinkMeta("", "", "")
            field = value
        }

    private var opensLinkItself = true
    private var clickListener: RichLinkListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_rich_link_view, this, true)
        setOnClickListener {
            if (opensLinkItself) {
                (linkContext ?: context).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                clickListener?.onClicked(this, url)
            }
        }
    }

    /** true: a tap opens the link here; false: a tap goes to the listener of [setClickListener]. */
    fun setDefaultClickListener(enabled: Boolean) {
        opensLinkItself = enabled
    }

    fun setClickListener(listener: RichLinkListener) {
        clickListener = listener
    }

    /** Shows a page's preview; an empty description or image hides its view. */
    fun setLinkMeta(title: String, description: String, image: String) {
        findViewById<TextView>(R.id.textViewRichLinkTitle).text = title
        findViewById<TextView>(R.id.textViewRichLinkDescription).apply {
            text = description
            visibility = if (description.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.textViewRichLinkHost).text =
            if (title.isEmpty()) "" else Uri.parse(url).host ?: url
        findViewById<ImageView>(R.id.imageViewRichLink).apply {
            visibility = if (image.isEmpty()) View.GONE else View.VISIBLE
            if (image.isNotEmpty()) loadImage(image)
        }
    }
}
