/*
 * Declares no members; its implementation holds only the database.
 */
package app.db.dao

interface PinnedQueueDao
