import android.view.View
import app.feed.adapter.holder.QueueItemHolder
import app.util.ShareUtils
import com.syrano.data.model.Attachments
import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/**
 * Click on one control of a document row. Codes are shifted by one from the other rows: 0 opens
 * the attachment, then share icon 1, share text 2, more 3, card 4, bookmark icon 5, save text 6.
 */
class DocumentClickListener private constructor(
    private val code: Int,
    private val attachment: Attachments?,
    private val holder: QueueItemHolder,
    private val queue: Queue?
) : View.OnClickListener {

    constructor(code: Int, attachment: Attachments, holder: QueueItemHolder) :
        this(code, attachment, holder, null)

    constructor(code: Int, holder: QueueItemHolder, queue: Queue) : this(code, null, holder, queue)

    override fun onClick(v: View?) {
        if (code == 0) {
            attachment?.let { ShareUtils.openUrl(holder.activity, ShareUtils.mediaHost(holder.activity) + it.link) }
        } else if (queue != null) {
            rowClick(code - 1, holder.queueClickListener, queue, PostType.DOCUMENT)
        }
    }
}
