/*
 * Stores chat messages in SQLite in three tables: one row per message in the history table, one
 * summary row per conversation in the thread table, and guest history rows that group threads. A
 * thread row mirrors the columns of its most recent message and adds an unread count and an
 * archive flag. insert sends each message to an unarchived thread found by the other party's
 * extension, or creates one under the first unarchived guest history the query yields. Updates
 * keyed by message id touch both tables, so a thread row changes only while it still mirrors that
 * message. Each public method opens a database from the helper and closes it in a finally block,
 * while the private helpers get the open database and must run before that close.
 */
package com.daldaro.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatDataSource
{
    public static final String TABLE_CHAT_HISTORY = "ChatHistory";
    public static final String TABLE_CHAT_THREAD = "ChatThread";
    public static final String TABLE_GUEST_HISTORY = "GuestHistory";

    /**
     * The only shared state; no database handle is kept between calls, since each method gets its
     * own from this helper and closes it.
     */
    private SqlOpenHelper mOpenHelper;

    /**
     * Status codes share one int space with the delivery codes below, so each has a distinct value
     * and one Status column can hold any of them.
     */
    public static final int SEND_MESSAGE_ERRORUNKNOWN = 1;
    public static final int SEND_MESSAGE_ERRORINVALIDEXTENSION = 2;
    public static final int SEND_MESSAGE_NOT_AUTHORIZED = 4;
    public static final int MESSAGE_DELIVERED = 5;

    public static final int MESSAGE_SENDING = 6;
    public static final int MESSAGE_SENT = 7;

    public ChatDataSource(Context context)
    {
        mOpenHelper = new SqlOpenHelper(context);
    }


    /**
     * Writes the message twice from one ContentValues: first into its thread row (update or
     * insert), then into the history table with ThreadId added. It fills m.threadId and m.id and
     * returns the same object; SQLiteDatabase.insert returns -1 on failure, so m.id can be -1.
     */
    public ChatMessage insert(ChatMessage m)
    {
        SQLiteDatabase database = null;
        try {
            database = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("FromExtension", m.fromExtension);
            values.put("ToExtension", m.toExtension);
            values.put("Message", m.message);
            values.put("DateTime", m.dateTime);
            values.put("ServerTime", m.serverTime);
            values.put("IsIncoming", m.isIncoming);
            values.put("MessageId", m.messageId);
            values.put("Status", m.status);
            values.put("IsPackagePurchased", m.isPurchased);
            values.put("IsStaff", m.isStaff ? 1 : 0);
            // Name is put only when non-empty, so updating an existing thread keeps its earlier
            // name when the new message has none.
            if (m.name != null && !m.name.equals("")) {
                values.put("Name", m.name);
            }
            ChatMessage thread;


            // check if thread exists for specified extension
            // if already exists, update
            // if doesn't exist, create new
            if (m.isIncoming == 1) {
                thread = getThreadByExtension(database, m.fromExtension);
            } else {
                thread = getThreadByExtension(database, m.toExtension);
            }

            if (thread != null) {
                // update
                if (m.isRead == 0) {
                    values.put("UnreadCount", thread.unreadCount + 1);
                } else {
                    values.put("UnreadCount", 0);
                }
                m.threadId = thread.id;
                values.put("IsArchived", m.isArchived ? 1 : 0);
                database.update(TABLE_CHAT_THREAD, values, "_id=" + thread.id, null);
                // Thread-only keys are removed so they are not written into the history row by the
                // insert below.
                values.remove("UnreadCount");
                values.remove("IsArchived");
            } else {
                if (m.isRead == 0) {
                    values.put("UnreadCount", 1);
                } else {
                    values.put("UnreadCount", 0);
                }
                // A new thread is tied to the first unarchived guest history, or to 0 when there
                // is none.
                values.put("GuestHistoryId", getLatestGuestHistoryId(database));
                values.put("IsArchived", m.isArchived ? 1 : 0);
                // The row id of the new thread becomes the ThreadId of the history row; the thread
                // row stores the message's own MessageId, which the status and time updates later
                // match on.
                m.threadId = database.insert(TABLE_CHAT_THREAD, null, values);
                values.remove("GuestHistoryId");
                values.remove("UnreadCount");
                values.remove("IsArchived");
            }

            values.put("ThreadId", m.threadId);
            m.id = database.insert(TABLE_CHAT_HISTORY, null, values);
        }
        finally {
            if (database != null) {
                database.close();
            }
        }
        return m;
    }

    /**
     * Returns the _id of the first row with IsArchived = 0 that the query yields, or 0 when no
     * such row exists. It uses the caller's open database and leaves it open.
     */
    private int getLatestGuestHistoryId(SQLiteDatabase database) {
        Cursor cursor = null;
        int id = 0;
        try {
            cursor = database.query(TABLE_GUEST_HISTORY, new String[]{"_id"}, "IsArchived = 0", null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Reads every guest history row, archived or not. The projection order must match the
     * positional reads in the GuestHistory constructor.
     */
    public ArrayList<GuestHistory> getAllGuestHistoryId() {
        ArrayList<GuestHistory> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            cursor = database.query(TABLE_GUEST_HISTORY, new String[]{"_id", "VoyageName", "GuestName", "IsArchived"}, null, null, null, null, null);
            int count = cursor.getCount();
            // moveToFirst on an empty cursor returns false, but count is then 0 so the loop never
            // reads a row.
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                list.add(new GuestHistory(cursor));
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    /**
     * Same as the method above but filtered by exact GuestName; the name is bound as an argument
     * and not spliced into the SQL.
     */
    public ArrayList<GuestHistory> getGuestHistoryId(String guestName) {
        ArrayList<GuestHistory> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            cursor = database.query(TABLE_GUEST_HISTORY, new String[]{"_id", "VoyageName", "GuestName","IsArchived"}, "GuestName = ?", new String[]{String.valueOf(guestName)}, null, null, null);
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                list.add(new GuestHistory(cursor));
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns false both for an unarchived thread and for an id with no row; any IsArchived value
     * above zero counts as archived.
     */
    public boolean getIsArchived(long threadId) {
        boolean isArchived = false;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = mOpenHelper.getWritableDatabase();
            cursor = database.query(TABLE_CHAT_THREAD, new String[]{"IsArchived"}, "_id = " + threadId, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(0) > 0) {
                    isArchived = true;
                } else {
                    isArchived = false;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return isArchived;
    }

    /**
     * Adds a new active guest history. Once setToArchived has archived the earlier ones, this row
     * becomes the one that insert, updateName and getActiveChatHistoryId pick up.
     */
    public void createNewGuestHistoryRecord(String guestName, String voyageName) {
        SQLiteDatabase database = null;
        try {
            database = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("VoyageName", voyageName);
            values.put("GuestName", guestName);
            values.put("IsArchived", 0);
            database.insert(TABLE_GUEST_HISTORY, null, values);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
    * check if thread exists for specified extension
    * the thread to be found must have IsArchived = 0
    */
    private ChatMessage getThreadByExtension(SQLiteDatabase database, String extension)
    {
        ChatMessage thread = null;
        Cursor cursor = null;
        try
        {
            cursor = database.query(TABLE_CHAT_THREAD, new String[] { "_id", "UnreadCount" }, "(FromExtension = ? OR ToExtension = ?) AND IsArchived = 0", new String[] {extension, extension}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                thread = new ChatMessage();
                thread.id = cursor.getInt(0);
                thread.unreadCount = cursor.getInt(1);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return thread;
    }

    /**
     * Returns the summary fields of one thread row, or null if the id has no row. The _id is read
     * with getInt, so it is narrowed to int before being stored in the long id field.
     */
    public ChatMessage getThreadById(long id) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        ChatMessage thread = null;
        try
        {
            String[] columns = new String[]{"_id", "UnreadCount", "IsArchived", "IsStaff", "Name", "DateTime", "ServerTime"};
            String whereClause = "_id=?";
            String whereClauseArgs[] = new String[]{
                    Long.toString(id)
            };
            database = mOpenHelper.getReadableDatabase();
            cursor = database.query(TABLE_CHAT_THREAD,
                    columns,
                    whereClause,
                    whereClauseArgs,
                    null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                thread = new ChatMessage();
                thread.id = cursor.getInt(0);
                thread.unreadCount = cursor.getInt(1);
                // Only the exact value 1 maps to true here, while ChatMessage's cursor constructor
                // treats any IsStaff above 0 as staff.
                thread.isArchived = (cursor.getInt(2) == 1);
                thread.isStaff = (cursor.getInt(3) == 1);
                thread.name = cursor.getString(4);
                thread.dateTime = cursor.getLong(5);
                thread.serverTime = cursor.getLong(6);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }

        return thread;
    }

    /**
     * check if thread exists for specified extension
     * and is not archived
     */
    public long getActiveThreadByExtension(String guestExtension) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = mOpenHelper.getReadableDatabase();
            cursor = database.query(
                    TABLE_CHAT_THREAD,
                    new String[]{"_id"},
                    "(FromExtension = ? OR ToExtension = ?) AND IsArchived = 0",
                    new String[]{guestExtension, guestExtension},
                    null, null, null);
            if (cursor.getCount() <= 0) {
                return -1;
            } else {
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Marks as archived every thread for the extension under the given guest history id, whatever
     * its current flag.
     */
    public void archiveChatThread(String guestExtension, int historyId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"_id", "UnreadCount", "IsArchived", "IsStaff"};
            String whereClause = "(FromExtension=? OR ToExtension=?) AND GuestHistoryId=?";
            String[] whereClauseArgs = new String[]{
                    guestExtension,
                    guestExtension,
                    Integer.toString(historyId)
            };
            database = mOpenHelper.getReadableDatabase();

            ContentValues values = new ContentValues();
            values.put("IsArchived", 1);
            database.update(TABLE_CHAT_THREAD, values, whereClause, whereClauseArgs);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns the id of the active guest history (0 if none) when the extension already has a
     * thread under it, otherwise -1. For example, with active history 4 and no thread for the
     * extension in history 4, the result is -1.
     */
    public int getActiveChatHistoryId(String extension) {
        int guestHistoryId = 0;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = mOpenHelper.getReadableDatabase();
            guestHistoryId = getLatestGuestHistoryId(database);
            cursor = database.query(TABLE_CHAT_THREAD, new String[]{"toExtension"}, "GuestHistoryId = " + guestHistoryId + " and (ToExtension = ? or FromExtension = ?)", new String[]{String.valueOf(extension), String.valueOf(extension)}, null, null, null);

            if (!cursor.moveToFirst()) {
                guestHistoryId = -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return guestHistoryId;
    }

    /**
     * Clears the unread count of one thread, which also removes it from the total in
     * getUnreadChatCount.
     */
    public void setToRead(long id) {
        SQLiteDatabase database = null;
        try
        {
            database = mOpenHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("UnreadCount", 0);

            String whereClause = "_id=?";
            String[] whereClauseArgs = new String[] {Long.toString(id)};
            database.update(TABLE_CHAT_THREAD, values, whereClause, whereClauseArgs);
        }
        finally {
            if (database != null)
            {
                database.close();
            }
        }
    }

    /**
     * No where clause, so every history row and every thread row is flagged as purchased;
     * getAllByThreadId returns only rows flagged this way.
     */
    public void setToPurchased()
    {
        SQLiteDatabase database = null;
        try {
            database = mOpenHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("IsPackagePurchased", 1);

            database.update(TABLE_CHAT_HISTORY, values, null, null);
            database.update(TABLE_CHAT_THREAD, values, null, null);
        }
        finally
        {
            if (database != null)
            {
                database.close();
            }
        }
    }

    /**
     * Archives every thread and every guest history. Afterwards getLatestGuestHistoryId yields 0
     * and insert opens new threads, until createNewGuestHistoryRecord adds an active history.
     */
    public void setToArchived() {
        SQLiteDatabase database = null;
        try {
            database = mOpenHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("IsArchived", 1);

            database.update(TABLE_CHAT_THREAD, values, null, null);
            database.update(TABLE_GUEST_HISTORY, values, null, null);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Sums UnreadCount over threads, archived ones included. For example, threads with counts 2, 0
     * and 3 give 5, since the zero row is filtered out by the query.
     */
    public int getUnreadChatCount() {
        Cursor cursor = null;
        int counter = 0;
        SQLiteDatabase database = null;
        try {
            database = mOpenHelper.getWritableDatabase();
            cursor = database.query(TABLE_CHAT_THREAD, new String[]{"UnreadCount"}, "UnreadCount > 0", null, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();

            cursor.moveToFirst();

            for (int i = 0; i < count; i++) {
                counter += cursor.getInt(0);
                cursor.moveToNext();
            }
        } finally {

            if (cursor != null)
            {
                cursor.close();
            }

            if (database != null)
            {
                database.close();
            }

        }
        return counter;
    }

    /**
     * Matches the message id in both tables; the thread row changes only while its MessageId is
     * still this message, meaning it still mirrors it.
     */
    public void updateDateTime(String messageId, long dateTime, long serverTime) {
        SQLiteDatabase database = null;
        try
        {
            ContentValues values = new ContentValues();
            values.put("DateTime", dateTime);
            values.put("ServerTime", serverTime);

            database = mOpenHelper.getWritableDatabase();

            database.update(TABLE_CHAT_THREAD, values, "messageId=?", new String[]{String.valueOf(messageId)});
            database.update(TABLE_CHAT_HISTORY, values, "messageId=?", new String[]{String.valueOf(messageId)});
        }
        finally
        {
            if (database != null)
            {
                database.close();
            }
        }
    }

    /**
     * Same matching as updateDateTime, also writing Status in the same pass.
     */
    public void updateDateTimeAndStatus(String messageId, long dateTime, long serverTime, int status) {
        SQLiteDatabase database = null;
        try {
            ContentValues values = new ContentValues();
            values.put("DateTime", dateTime);
            values.put("ServerTime", serverTime);
            values.put("Status", status);

            database = mOpenHelper.getWritableDatabase();

            database.update(TABLE_CHAT_THREAD, values, "messageId=?", new String[]{String.valueOf(messageId)});
            database.update(TABLE_CHAT_HISTORY, values, "messageId=?", new String[]{String.valueOf(messageId)});
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Keyed by the string message id; the overload below is keyed by the history row _id.
     */
    public void updateStatus(String messageId, int status)
    {
        SQLiteDatabase database = null;
        try {
            ContentValues values = new ContentValues();
            values.put("Status", status);

            database = mOpenHelper.getWritableDatabase();

            database.update(TABLE_CHAT_THREAD, values, "messageId=?", new String[]{String.valueOf(messageId)});
            database.update(TABLE_CHAT_HISTORY, values, "messageId=?", new String[]{String.valueOf(messageId)});
        }
        finally {
            if (database != null)
            {
                database.close();
            }
        }
    }
    /**
     * Matches the history row on _id. Its thread row is only touched while that message is still
     * its latest one.
     */
    public void updateStatus(int id, int status)
    {
        SQLiteDatabase database = null;
        try {
            ContentValues values = new ContentValues();
            values.put("Status", status);

            database = mOpenHelper.getWritableDatabase();

            // Both placeholders are bound to the same id. The subqueries read ThreadId and
            // MessageId, not Status, so running this before the history update gives the same
            // result.
            database.update(TABLE_CHAT_THREAD, values, "_id=(SELECT ThreadId FROM " + TABLE_CHAT_HISTORY + " WHERE _id=?)"
                    + " AND MessageId=(SELECT MessageId FROM " + TABLE_CHAT_HISTORY + " WHERE _id=?)",
                    new String[]{String.valueOf(id), String.valueOf(id)});
            database.update(TABLE_CHAT_HISTORY, values, "_id=" + id, null);
        }
        finally {
            if (database != null)
            {
                database.close();
            }
        }
    }

    /**
     * Update the name on the threads of the extension within the active guest history
     */
    public void updateName(String guestExtension, String info)
    {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try
        {
            database = mOpenHelper.getWritableDatabase();
            int historyId = -1;
            cursor = database.query(TABLE_GUEST_HISTORY,
                    new String[]{"_id"},
                    "IsArchived = 0",
                    null,
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                historyId = cursor.getInt(0);
            }

            if (historyId > -1) {
                ContentValues values = new ContentValues();
                values.put("Name", info);

                // Only the Name column is changed; threads of the extension in archived histories
                // keep their old name.
                database.update(TABLE_CHAT_THREAD, values, "(ToExtension=? OR FromExtension=?) AND GuestHistoryId=" + historyId, new String[]{String.valueOf(guestExtension), String.valueOf(guestExtension)});

            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (database != null)
            {
                database.close();
            }
        }
    }

    /**
     * Returns every thread row, newest DateTime first, each read as a ChatMessage with thread
     * fields. Because columns is null, the table's column order must match the positional indexes
     * in ChatMessage's cursor constructor.
     */
    public ArrayList<ChatMessage> getAllLatest() {
        SQLiteDatabase database = null;
        ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
        Cursor cursor = null;

        try
        {
            database = mOpenHelper.getReadableDatabase();
            cursor = database.query(TABLE_CHAT_THREAD, null, null, null,
                    null, null, "DateTime DESC");

            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; i ++) {

                messages.add(new ChatMessage(cursor, true));
                cursor.moveToNext();
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            if (database != null)
            {
                database.close();
            }
        }

        return messages;
    }


    public ArrayList<ChatMessage> getLatest(List<Integer> historyId) {
        SQLiteDatabase database = null;
        ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
        Cursor cursor = null;
        // The ids are joined into an IN list; for example [3, 5] becomes "(3,5)".
        String filter = "(" + TextUtils.join(",", historyId) + ")";

        try
        {
            database = mOpenHelper.getReadableDatabase();
            cursor = database.query(TABLE_CHAT_THREAD, null, "GuestHistoryId IN " + filter, null,
                    null, null, "DateTime DESC");
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; i ++) {

                messages.add(new ChatMessage(cursor, true));
                cursor.moveToNext();
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            if (database != null)
            {
                database.close();
            }
        }

        return messages;
    }


    /**
     * Returns only purchased messages of one thread, sorted in memory by ChatMessageComparator
     * into ascending date, with ties ordered by id.
     */
    public ArrayList<ChatMessage> getAllByThreadId(long threadId) {
        SQLiteDatabase database = null;
        ArrayList<ChatMessage> messages = new ArrayList<>();
        Cursor cursor = null;

        try
        {
            String whereClause = "(IsPackagePurchased=1) AND (ThreadId = ?)";
            String[] whereClauseArgs = new String[] {Long.toString(threadId)};
            database = mOpenHelper.getWritableDatabase();
            cursor = database.query(TABLE_CHAT_HISTORY, null, whereClause, whereClauseArgs, null, null, null);
            int count = cursor.getCount();
            cursor.moveToFirst();

            for (int i = 0; i < count; i ++) {

                messages.add(new ChatMessage(cursor, false));
                cursor.moveToNext();
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            if (database != null)
            {
                database.close();
            }
        }

        Collections.sort(messages, new ChatMessageComparator());
        return messages;
    }


    /**
     * Checks thread rows first and history rows only when none match, so a message mirrored by its
     * thread is found without the second query.
     */
    public boolean messageExists(String messageId) {
        SQLiteDatabase database = null;
        boolean messageExists = false;
        Cursor cursor = null;

        try
        {
            database = mOpenHelper.getWritableDatabase();
            cursor = database.query(TABLE_CHAT_THREAD, null, "MessageId=?", new String[]{String.valueOf(messageId)}, null, null, null);

            messageExists = cursor.getCount() > 0;

            // The first cursor is closed here because the variable is reassigned below; the
            // finally block only closes the last cursor it holds.
            cursor.close();

            if (!messageExists) {
                cursor = database.query(TABLE_CHAT_HISTORY, null, "MessageId=?", new String[]{String.valueOf(messageId)}, null, null, null);
                messageExists = cursor.getCount() > 0;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            if (database != null)
            {
                database.close();
            }
        }

        return messageExists;
    }


    /**
     * Removes the thread row and then every history row that points at it.
     */
    public void deleteThread(long threadId) {
        SQLiteDatabase database = null;

        try
        {
            database = mOpenHelper.getWritableDatabase();
            database.execSQL("delete from " + TABLE_CHAT_THREAD + " where _id = " + Long.toString(threadId));
            database.execSQL("delete from " + TABLE_CHAT_HISTORY + " where ThreadId = " + Long.toString(threadId));
        }
        finally {
            if (database != null)
            {
                database.close();
            }
        }
    }


    /**
     * Takes the history row _id, not the string MessageId. The thread row is left as it is, even
     * if it still mirrors this message.
     */
    public void delete(long messageId) {
        SQLiteDatabase database = null;
        try
        {
            database = mOpenHelper.getWritableDatabase();
            database.execSQL("delete from " + TABLE_CHAT_HISTORY + " where _id = " + messageId);
        }
        finally {
            if (database != null)
            {
                database.close();
            }

        }
    }

    /**
     * One guest history row; the constructor reads by position, so callers must project _id,
     * VoyageName, GuestName and IsArchived in that order.
     */
    public class GuestHistory implements Serializable {
        private static final long serialVersionUID = 3634293180652562267L;
        public int id;
        public String voyageName;
        public String guestName;
        public int isArchived;

        public GuestHistory(Cursor c) {
            id = c.getInt(0);
            voyageName = c.getString(1);
            guestName = c.getString(2);
            isArchived = c.getInt(3);
        }
    }

    /**
     * Serves both as a single message and as a thread summary. unreadCount and isArchived are
     * filled only for thread rows, and isRead only feeds the unread count in insert.
     */
    public class ChatMessage implements Serializable {
        private static final long serialVersionUID = 7456103176862881105L;

        /**
         * Holds the row _id of whichever table the object was read from or written to.
         */
        public long id = 0;

        public long threadId = 0;
        public String fromExtension = "";
        public String toExtension = "";
        public String message = "";
        public long dateTime = 0;
        public long serverTime = 0;
        public Integer isIncoming = 0;
        public Integer isPurchased = 0;
        public String name = null;
        public int status = 0;

        public Integer isRead = 0;
        public Integer unreadCount = 0;
        public boolean isArchived = false;
        public String messageId = "";
        public boolean isStaff = false;

        public ChatMessage() {

        }

        /**
         * Leaves id and threadId at 0; insert assigns both.
         */
        public ChatMessage(String fromExtension, String toExtension,
                           String message, long dateTime,
                           long serverTime, Integer isRead,
                           Integer isIncoming, Integer isPurchased,
                           String name, String messageId, int status, boolean isStaff)  {
            this.fromExtension = fromExtension;
            this.toExtension = toExtension;
            this.message = message;
            this.dateTime = dateTime;
            this.serverTime = serverTime;
            this.isRead = isRead;
            this.isIncoming = isIncoming;
            this.isPurchased = isPurchased;
            this.name = name;
            this.messageId = messageId;
            this.status = status;
            this.isStaff = isStaff;
        }

        /**
         * Same as the full constructor with isStaff set to false.
         */
        public ChatMessage(String fromExtension, String toExtension,
                           String message, long dateTime,
                           long serverTime, Integer isRead,
                           Integer isIncoming, Integer isPurchased,
                           String name, String messageId, int status)
        {
            this(fromExtension, toExtension, message, dateTime, serverTime, isRead, isIncoming, isPurchased, name, messageId, status, false);
        }

        /**
         * Reads columns by position 0 to 12, shared by both tables. With getThreadStuff set, it
         * also reads 13 and 14, which only a thread row provides.
         */
        public ChatMessage(Cursor cursor, boolean getThreadStuff) {
            id = cursor.getInt(0);
            threadId = cursor.getInt(1);
            fromExtension = cursor.getString(2);
            toExtension = cursor.getString(3);
            message = cursor.getString(4);
            dateTime = cursor.getLong(5);
            serverTime = cursor.getLong(6);
            isIncoming = cursor.getInt(7);
            isPurchased = cursor.getInt(8);
            name = cursor.getString(9);
            messageId = cursor.getString(10);
            status = cursor.getInt(11);
            isStaff = (cursor.getInt(12) > 0);

            // thread rows carry the unread count and archived flag
            if (getThreadStuff) {
                unreadCount = cursor.getInt(13);
                isArchived = (cursor.getInt(14) == 1);
            }
        }

    }

    /**
     * Used by getAllByThreadId to order a thread's messages.
     */
    private class ChatMessageComparator implements Comparator<ChatMessage>
    {
        // messages are ordered by date, and equal dates by id
        @Override
        public int compare(ChatMessage left, ChatMessage right) {
            // Returns 0 only when both date and id are equal.
            int result = Long.compare(left.dateTime, right.dateTime);
            // Every message, status 1 included, is compared the same way so the order stays
            // consistent; equal dates keep their insertion place by id.
            if (result == 0) {
                result = Long.compare(left.id, right.id);
            }
            return result;
        }
    }
}
