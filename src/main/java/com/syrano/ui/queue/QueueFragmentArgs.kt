package com.syrano.ui.queue

import android.os.Bundle
import androidx.navigation.NavArgs

/** QueueFragment's argument: the post's id under "_id" (read by navArgs()). */
class QueueFragmentArgs(val queueId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QueueFragmentArgs =
            QueueFragmentArgs(requireNotNull(bundle.getString("_id")) { "Argument \"_id\" is missing" })
    }
}
