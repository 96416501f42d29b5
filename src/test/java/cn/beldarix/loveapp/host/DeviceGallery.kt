/*
 * Keeps an in-memory media store whose rows are held in insertion order under ids that count from
 * 1. insert fills in a file path under the public Pictures directory and an added time when the
 * caller gives none, then notifies observers and answers the row's content URI. openFile, update
 * and delete find a row by the id at the end of the URI. query lists every row newest first and
 * ignores selection, arguments and sort.
 */
package cn.beldarix.loveapp.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File

/** The device's media store (authority "media"): each picture a row (with the time it was added) and a file under Pictures, the newest first. */
class DeviceGallery : ContentProvider() {
    /**
     * Insertion order is kept here so that query can reverse it and put the newest row first.
     */
    private val rows = LinkedHashMap<Long, ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The id is the number of rows held plus one, so the first insert gets 1 and the third
        // gets 3.
        val id = rows.size + 1L
        val row = ContentValues(values ?: ContentValues())
        // A row without a path gets IMG_<id>.jpg in Pictures, for example IMG_3.jpg, and mkdirs
        // creates the directory first.
        if (row.getAsString(MediaColumns.DATA) == null) row.put(MediaColumns.DATA, File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "IMG_$id.jpg").path)
        // DATE_ADDED is stored in seconds, so 12_345 ms becomes 12.
        if (row.getAsLong(MediaColumns.DATE_ADDED) == null) row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        rows[id] = row
        context!!.contentResolver.notifyChange(uri, null) // the store tells its observers, as a device's does
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * An id with no row fails on the !! check, and mode strings such as "r" map to open flags.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(rows[ContentUris.parseId(uri)]!!.getAsString(MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode))

    /**
     * This merges the new values into the existing row and answers 1, or 0 when the id has no row.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) =
        rows[ContentUris.parseId(uri)]?.let { it.putAll(values ?: ContentValues()); 1 } ?: 0

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (rows.remove(ContentUris.parseId(uri)) != null) 1 else 0

    /**
     * Without a projection only DATA is listed, and a column the row lacks comes out null.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(projection ?: arrayOf(MediaColumns.DATA)).apply { rows.values.reversed().forEach { r -> addRow(columnNames.map { r.get(it) }) } }

    override fun getType(uri: Uri) = "image/jpeg"
}
