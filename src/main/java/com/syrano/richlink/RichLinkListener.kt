package com.syrano.richlink

import android.view.View

/** Told of a tap on a [RichLinkViewSyrano] whose own link opening is turned off. */
interface RichLinkListener {
    fun onClicked(view: View, url: String)
}
