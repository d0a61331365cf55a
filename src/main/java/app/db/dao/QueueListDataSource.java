/*
 * Converts paged Room query results over queue rows into Queue objects, for use with a
 * PinnedQueueDataSourceFactory. The inherited LimitOffsetDataSource runs the query one
 * LIMIT/OFFSET window at a time and gives that window's cursor to convertRows, which reads each
 * row into a Queue. Through the stored factory's daoImpl it reaches the converters that unpack the
 * attachments, channel and tag text columns into lists, so the factory field must be set before
 * any page is loaded.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import com.syrano.data.model.Attachments;
import com.syrano.data.model.Queue;

import java.util.ArrayList;
import java.util.List;

public class QueueListDataSource extends LimitOffsetDataSource<Queue> {

    /**
     * LimitOffsetDataSource receives the database, query, transaction flag and table names, and
     * invalidates this source when a listed table changes; the factory is kept for its converters.
     */
    public QueueListDataSource(QueueDaoImpl.PinnedQueueDataSourceFactory factory, RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, String... tableNames) {
        super(database, query, inTransaction, tableNames);
        this.factory = factory;
    }

    @Override
    public List<Queue> convertRows(Cursor cursor) {
        // Column indices are found by name once for the whole page; a missing name makes
        // getColumnIndexOrThrow throw IllegalArgumentException, so these strings must track the
        // table's column names.
        final int _cursorIndexOfQueueId = CursorUtil.getColumnIndexOrThrow(cursor, "queue_id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
        final int _cursorIndexOfPostDescription = CursorUtil.getColumnIndexOrThrow(cursor, "post_desc");
        final int _cursorIndexOfPostImage = CursorUtil.getColumnIndexOrThrow(cursor, "post_image");
        final int _cursorIndexOfPostLocation = CursorUtil.getColumnIndexOrThrow(cursor, "post_loc");
        final int _cursorIndexOfBGColour = CursorUtil.getColumnIndexOrThrow(cursor, "bg_colour");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
        final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(cursor, "post_time");
        final int _cursorIndexOfPostFullDate = CursorUtil.getColumnIndexOrThrow(cursor, "fd_time");
        final int _cursorIndexOfPrivacy = CursorUtil.getColumnIndexOrThrow(cursor, "privacy");
        final int _cursorIndexOfPrivacyId = CursorUtil.getColumnIndexOrThrow(cursor, "privacyId");
        final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "last_updated");
        final int _cursorIndexOfShowPreview = CursorUtil.getColumnIndexOrThrow(cursor, "showPreview");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(cursor, "createdDate");
        final int _cursorIndexOfChannelList = CursorUtil.getColumnIndexOrThrow(cursor, "channelList");
        final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
        final int _cursorIndexOfPostUpdatedTime = CursorUtil.getColumnIndexOrThrow(cursor, "updated_time");
        final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(cursor, "bookmarked");

        // Sized from the cursor's row count so filling it causes no resizing; an empty page
        // returns an empty list.
        final List<Queue> _res = new ArrayList<Queue>(cursor.getCount());

        // Starting before the first row, the cursor advances once per loop, and the loop stops
        // when moveToNext returns false after the last row.
        while (cursor.moveToNext()) {
            final String _tmpQueueId;
            // An SQL NULL yields null from getString, which passes through to the Queue as is.
            _tmpQueueId = cursor.getString(_cursorIndexOfQueueId);
            final String _tmpUserId;
            _tmpUserId = cursor.getString(_cursorIndexOfUserId);
            final String _tmpDescription;
            _tmpDescription = cursor.getString(_cursorIndexOfPostDescription);
            final String _tmpPostImage;
            _tmpPostImage = cursor.getString(_cursorIndexOfPostImage);
            final String _tmpPostLocation;
            _tmpPostLocation = cursor.getString(_cursorIndexOfPostLocation);
            final String _tmpColour;
            _tmpColour = cursor.getString(_cursorIndexOfBGColour);
            final String _tmpAttachments;
            _tmpAttachments = cursor.getString(_cursorIndexOfAttachments);
            final List<Attachments> _tmpAttachments1;
            // The converter on factory.daoImpl parses the single attachments text value into a
            // List of Attachments for this row.
            _tmpAttachments1 = factory.daoImpl.attachmentConverter.toAttachmentList(_tmpAttachments);
            final String _tmpPostTime;
            _tmpPostTime = cursor.getString(_cursorIndexOfPostTime);
            final String _tmpPostFullDate;
            _tmpPostFullDate = cursor.getString(_cursorIndexOfPostFullDate);
            final String _tmpPrivacy;
            _tmpPrivacy = cursor.getString(_cursorIndexOfPrivacy);
            final String _tmpPrivacyId;
            _tmpPrivacyId = cursor.getString(_cursorIndexOfPrivacyId);
            final String _tmpLastUpdated;
            _tmpLastUpdated = cursor.getString(_cursorIndexOfLastUpdated);
            final String _tmpShowPreview;
            _tmpShowPreview = cursor.getString(_cursorIndexOfShowPreview);
            final String _tmpCreatedDate;
            _tmpCreatedDate = cursor.getString(_cursorIndexOfCreatedDate);


            final String _tmpChannels;
            _tmpChannels = cursor.getString(_cursorIndexOfChannelList);
            final List<String> _tmpChannelList;
            // Channels and tags use one shared list converter; each is a whole list stored as a
            // single text value.
            _tmpChannelList = factory.daoImpl.listConverter.toStringList(_tmpChannels);
            final String _tmpTags;
            _tmpTags = cursor.getString(_cursorIndexOfTags);
            final List<String> _tmpTagsList;
            _tmpTagsList = factory.daoImpl.listConverter.toStringList(_tmpTags);
            // updated_time is the only time column read as a long; post_time and the others remain
            // strings.
            final long _tmpPostTimeInLong = cursor.getLong(_cursorIndexOfPostUpdatedTime);
            final boolean _tmpIsBookmarked;
            final int _tmp = cursor.getInt(_cursorIndexOfIsBookmarked);
            // Any nonzero stored integer means bookmarked: a stored 1 yields true and 0 yields
            // false.
            _tmpIsBookmarked = _tmp != 0;
            Queue _item;
            // The Queue constructor takes these values by position, so this order must match its
            // parameters; adjacent Strings can be swapped without a compile error.
            _item = new Queue(_tmpQueueId, _tmpUserId, _tmpDescription, _tmpPostImage, _tmpPostLocation, _tmpColour, _tmpAttachments1, _tmpPostTime, _tmpPostFullDate, _tmpPrivacy, _tmpPrivacyId, _tmpLastUpdated, _tmpShowPreview, _tmpCreatedDate, _tmpChannelList, _tmpTagsList, _tmpPostTimeInLong, _tmpIsBookmarked);

            _res.add(_item);
        }
        return _res;
    }

    /**
     * Assigned in the constructor and read on every row for its converters.
     */
    public final QueueDaoImpl.PinnedQueueDataSourceFactory factory;
}
