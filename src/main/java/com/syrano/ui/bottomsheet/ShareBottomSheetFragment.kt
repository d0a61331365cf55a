/*
 * Shows a bottom sheet with one share action for a post. The caller hands the post in through
 * withQueue before show, and a tap on the sheet's text closes the sheet and passes the post to
 * ShareUtils.sharePostText.
 */
package com.syrano.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.ShareUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syrano.data.model.Queue
import com.syrano.mavensmark.R

/** The share sheet of a coloured-text post: shares the post's text. */
class ShareBottomSheetFragment : BottomSheetDialogFragment() {
    private var queue: Queue? = null

    fun withQueue(queue: Queue): ShareBottomSheetFragment {
        this.queue = queue
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottom_sheet_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a post the sheet closes at once. That happens when the system recreates the
        // fragment, because the field starts out null again.
        val queue = queue ?: return dismiss()
        view.findViewById<TextView>(R.id.textViewShareText).setOnClickListener {
            dismiss()
            ShareUtils.sharePostText(requireActivity(), queue)
        }
    }
}
