import app.main.utils.listeners.QueueActionListener
import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/**
 * What the row click listeners do for a code, numbered as PostAdapter numbers them: share icon 0,
 * share text 1, more 2, card 3, bookmark icon 4, save text 5.
 */
internal fun rowClick(code: Int, listener: QueueActionListener, queue: Queue, postType: PostType) {
    when (code) {
        0, 1 -> listener.shareClickListener(queue, postType)
        2 -> listener.moreClickListener(queue, postType)
        3 -> listener.openQueue(queue._id)
        4, 5 -> listener.bookmarkClickListener(queue._id, queue.bookmarked)
    }
}
