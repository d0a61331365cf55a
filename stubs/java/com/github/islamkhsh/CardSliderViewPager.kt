// Stand-in for the card slider library's pager, which no package registry serves: a ViewPager2
// in a FrameLayout, with the members the app calls. It drives a CardSliderIndicator beside it.
package com.github.islamkhsh

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class CardSliderViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val pager = ViewPager2(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicator()?.show(it.adapter?.itemCount ?: 0, position)
            }
        })
    }

    /** The slides; setting it starts again at the first one. */
    var adapter: RecyclerView.Adapter<*>?
        get() = pager.adapter
        set(value) {
            pager.adapter = value
            indicator()?.show(value?.itemCount ?: 0, 0)
        }

    private fun indicator(): CardSliderIndicator? {
        val parent = parent as? ViewGroup ?: return null
        return (0 until parent.childCount).map(parent::getChildAt)
            .filterIsInstance<CardSliderIndicator>().firstOrNull()
    }
}
