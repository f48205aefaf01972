package com.syrator.core.models

import android.content.Context

/**
 * Storage of one object of type T.
 */
interface DAO<T> {

    /**
     * Stores t, replacing any stored object.
     */
    fun save(ctx: Context, t: T)

    /**
     * Stores t as a new object, removing any stored one first.
     */
    fun create(ctx: Context, t: T)

    /**
     * Returns the stored object, or null when there is none.
     */
    fun read(ctx: Context, vararg args: Any): T?

    /**
     * Removes the stored object; false when there was none.
     */
    fun delete(ctx: Context): Boolean

    /**
     * Replaces the stored object with t; a null t only removes it.
     */
    fun update(ctx: Context, t: T?): Boolean
}
