// Stand-in for the card slider library's page indicator, which no package registry serves: one dot
// per slide, the current one filled. The CardSliderViewPager beside it tells it the page.
package com.github.islamkhsh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CardSliderIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var pageCount = 0
        private set
    var currentPage = 0
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density

    fun show(count: Int, current: Int) {
        pageCount = count
        currentPage = current
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((pageCount * 4 * radius).toInt(), widthMeasureSpec),
            resolveSize((3 * radius).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val start = (width - (pageCount * 4 - 2) * radius) / 2 + radius
        for (i in 0 until pageCount) {
            paint.color = if (i == currentPage) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(start + i * 4 * radius, height / 2f, radius, paint)
        }
    }
}
