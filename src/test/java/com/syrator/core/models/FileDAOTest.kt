/*
 * Walks FileDAO through the life of one file name. A missing file reads as null and delete returns
 * false. A save can be read back by a new FileDAO with the same name, update replaces the content,
 * and update with null returns true and leaves nothing to read.
 */
package com.syrator.core.models

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileDAOTest {

    @Test
    fun savesReadsUpdatesAndDeletes() {
        val context = RuntimeEnvironment.getApplication()
        val dao = FileDAO<ArrayList<String>>("list")
        assertNull(dao.read(context))
        assertFalse(dao.delete(context))

        dao.save(context, arrayListOf("a"))
        assertEquals(listOf("a"), FileDAO<ArrayList<String>>("list").read(context))
        dao.update(context, arrayListOf("b"))
        assertEquals(listOf("b"), dao.read(context))
        assertTrue(dao.update(context, null))
        assertNull(dao.read(context))
    }
}
