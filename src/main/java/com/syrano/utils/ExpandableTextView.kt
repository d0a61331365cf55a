package com.syrano.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The text of a post row. */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr)
