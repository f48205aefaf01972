package com.syrator.core.models

import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream

/**
 * Writes and reads a Serializable object with Java serialization. The streams are left open for
 * the caller to close.
 */
class POJOSerializer<T> {

    fun serialize(t: T, stream: OutputStream) {
        val output = ObjectOutputStream(stream)
        output.writeObject(t)
        output.flush()
    }

    @Suppress("UNCHECKED_CAST")
    fun deserialize(stream: InputStream): T? = ObjectInputStream(stream).readObject() as T?
}
