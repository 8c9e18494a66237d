package app.data

import com.elrelin.camscanner.room.entities.TagEntity
import dg.k0_2

/**
 * Tag persistence contract. Ids are Int everywhere except getTagById, which takes the Long
 * returned by insertTagId and insertTagIdAsync.
 */
interface TagStore {
    fun insertTagsAsync(tags: List<TagEntity>): k0_2<Int>

    fun updateTagsAsync(tags: List<TagEntity>): k0_2<Int>

    fun getTagsByIdsAsync(ids: List<Int>): k0_2<List<TagEntity>>

    fun updateTagAsync(tag: TagEntity): k0_2<Int>

    fun get(id: Int): k0_2<TagEntity>

    fun getAll(): k0_2<List<TagEntity>>

    fun insertTagAsync(tag: TagEntity): k0_2<Int>

    fun deleteTagById(tagId: Int): Int

    fun renameTagAsync(tagId: Int, name: String): k0_2<Int>

    fun getTagsByNameAsync(name: String): k0_2<List<TagEntity>>

    fun getTagsByName(name: String): List<TagEntity>

    fun insertTagIdsAsync(tags: List<TagEntity>): k0_2<List<Long>>

    fun insertTagIdAsync(tag: TagEntity): k0_2<Long>

    fun insertTagId(tag: TagEntity): Long

    fun getTagById(id: Long): TagEntity

    fun deleteTagByIdAsync(tagId: Int): k0_2<Int>
}
