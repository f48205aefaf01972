/*
 * Stores one object of type T in an app-private file and reads it back through POJOSerializer,
 * with failures printed and swallowed. Every public method locks on the FileDAO class object, so
 * all instances share one lock. Because the lock is reentrant, save can go through update, which
 * calls delete and create while still holding it.
 */
package com.syrator.core.models

import android.content.Context

import java.io.FileInputStream
import java.io.FileOutputStream

class FileDAO<T>(objectName: String) : DAO<T> {

    private val serializer = POJOSerializer<T>()

    /**
     * For example, objectName "user" gives the file name "user.ser".
     */
    private val fileName = String.format("%s.ser", objectName)

    override fun save(ctx: Context, t: T) {
        synchronized(FileDAO::class.java) {
            update(ctx, t)
        }
    }

    override fun create(ctx: Context, t: T) {
        synchronized(FileDAO::class.java) {
            // Any old file is removed first, so each write starts from an empty file.
            if (exists(ctx)) delete(ctx)
            var stream: FileOutputStream? = null
            try {
                stream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE)
                serializer.serialize(t, stream)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun read(ctx: Context, vararg args: Any): T? {
        synchronized(FileDAO::class.java) {
            if (exists(ctx)) {
                var stream: FileInputStream? = null
                try {
                    stream = ctx.openFileInput(fileName)
                    // The finally block still closes the stream after this value is computed.
                    return serializer.deserialize(stream)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    if (stream != null) {
                        try {
                            stream.close()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }

        // Reached when the file is missing or opening or deserializing it threw.
        return null
    }

    override fun delete(ctx: Context): Boolean {
        synchronized(FileDAO::class.java) {
            return exists(ctx) && ctx.deleteFile(fileName)
        }
    }

    override fun update(ctx: Context, t: T?): Boolean {
        synchronized(FileDAO::class.java) {
            if (exists(ctx)) delete(ctx)
            // A null t leaves no file, so update(ctx, null) acts as a delete and still returns
            // true.
            if (t != null) create(ctx, t)
            return true
        }
    }

    /**
     * Checks if the data exists or not
     *
     * @param context Context
     * @return true if exists, false otherwise
     */
    private fun exists(context: Context): Boolean {
        try {
            val files = context.fileList()

            return if (files != null && files.size > 0) {
                // fileList returns bare names in the app's files directory, matching the name
                // passed to openFileOutput.
                listOf(*files).contains(fileName)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

}
