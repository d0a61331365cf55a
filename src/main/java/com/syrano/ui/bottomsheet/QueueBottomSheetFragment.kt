package com.syrano.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.main.utils.listeners.QueueActionListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syrano.data.model.Queue
import com.syrano.mavensmark.R
import com.syrano.utils.PostType

/**
 * A post's "more" sheet: open, share or (un)bookmark it through the screen that shows the post,
 * which is the sheet's parent fragment or, when shown on the nav host, its current destination.
 */
class QueueBottomSheetFragment : BottomSheetDialogFragment() {
    private var queue: Queue? = null

    fun withQueue(queue: Queue): QueueBottomSheetFragment {
        this.queue = queue
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottom_sheet_queue, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated by the system without a queue: nothing to offer.
        val queue = queue ?: return dismiss()
        val host = parentFragment
        val listener = host as? QueueActionListener
            ?: host?.childFragmentManager?.primaryNavigationFragment as? QueueActionListener
        val bookmark = view.findViewById<TextView>(R.id.textViewBookmark)
        if (queue.bookmarked) bookmark.setText(R.string.remove_bookmark)
        view.findViewById<TextView>(R.id.textViewOpen).setOnClickListener {
            dismiss()
            listener?.openQueue(queue._id)
        }
        view.findViewById<TextView>(R.id.textViewShare).setOnClickListener {
            dismiss()
            listener?.shareClickListener(queue, PostType.TEXT)
        }
        bookmark.setOnClickListener {
            dismiss()
            listener?.bookmarkClickListener(queue._id, queue.bookmarked)
        }
    }
}
