/*
 * Maps paged query results over queue rows into Queue objects, for use with a
 * FeedQueueDataSourceFactory. LimitOffsetDataSource fetches one LIMIT/OFFSET window at a time and
 * passes its cursor to convertRows, which builds one Queue per row in order. The factory supplies,
 * via its daoImpl, the attachment and string-list converters that turn stored text columns into
 * lists, so it is held for the life of the source.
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

public class QueueFeedDataSource extends LimitOffsetDataSource<Queue> {

    /**
     * The Room arguments go straight to LimitOffsetDataSource, which registers an observer on
     * tableNames and invalidates this source when any of them changes; the factory is stored
     * afterwards and is only read from convertRows.
     */
    public QueueFeedDataSource(QueueDaoImpl.FeedQueueDataSourceFactory factory, RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, String... tableNames) {
        super(database, query, inTransaction, tableNames);
        this.factory = factory;
    }

    @Override
    public List<Queue> convertRows(Cursor cursor) {
        // Indices are resolved by column name once per page; getColumnIndexOrThrow throws
        // IllegalArgumentException when the result set lacks a name, so these strings must match
        // the table's column names exactly.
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

        // Capacity equals the page's row count, so adding rows never resizes the list; zero rows
        // give an empty list.
        final List<Queue> _res = new ArrayList<Queue>(cursor.getCount());

        // The cursor starts before its first row; each moveToNext steps to the next row and
        // returns false after the last, so every row is read once.
        while (cursor.moveToNext()) {
            final String _tmpQueueId;
            // A NULL column comes back from getString as null, and that null is handed to Queue
            // unchanged.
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
            // The attachments text is turned into a List of Attachments by the converter on
            // factory.daoImpl, once per row.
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
            // The same list converter handles channels and tags; each column stores a whole list
            // as one text value.
            _tmpChannelList = factory.daoImpl.listConverter.toStringList(_tmpChannels);
            final String _tmpTags;
            _tmpTags = cursor.getString(_cursorIndexOfTags);
            final List<String> _tmpTagsList;
            _tmpTagsList = factory.daoImpl.listConverter.toStringList(_tmpTags);
            // Read with getLong, so updated_time is kept as a number while post_time above stays
            // text.
            final long _tmpPostTimeInLong = cursor.getLong(_cursorIndexOfPostUpdatedTime);
            final boolean _tmpIsBookmarked;
            final int _tmp = cursor.getInt(_cursorIndexOfIsBookmarked);
            // Stored as an integer; nonzero means bookmarked, so a stored 1 gives true and 0 gives
            // false.
            _tmpIsBookmarked = _tmp != 0;
            Queue _item;
            // Positional constructor call: the order must match Queue's parameters, and because
            // most neighbours are Strings a swapped pair compiles but misplaces data.
            _item = new Queue(_tmpQueueId, _tmpUserId, _tmpDescription, _tmpPostImage, _tmpPostLocation, _tmpColour, _tmpAttachments1, _tmpPostTime, _tmpPostFullDate, _tmpPrivacy, _tmpPrivacyId, _tmpLastUpdated, _tmpShowPreview, _tmpCreatedDate, _tmpChannelList, _tmpTagsList, _tmpPostTimeInLong, _tmpIsBookmarked);

            _res.add(_item);
        }
        return _res;
    }

    /**
     * Set once by the constructor and used on every row to reach the converters.
     */
    public final QueueDaoImpl.FeedQueueDataSourceFactory factory;
}
