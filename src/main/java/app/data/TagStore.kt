/*
 * Declares tag persistence, mostly as Singles, with blocking forms for counting, name lookup,
 * Long-id insert and lookup by Long id.
 */
package app.data

import com.elrelin.camscanner.room.entities.TagEntity
import io.reactivex.Single

interface TagStore {
    fun insertTagsAsync(tags: List<TagEntity>): Single<Int>

    fun updateTagsAsync(tags: List<TagEntity>): Single<Int>

    fun getTagsByIdsAsync(ids: List<Int>): Single<List<TagEntity>>

    fun updateTagAsync(tag: TagEntity): Single<Int>

    fun get(id: Int): Single<TagEntity>

    fun getAll(): Single<List<TagEntity>>

    fun insertTagAsync(tag: TagEntity): Single<Int>

    fun countFilesForTag(tagId: Int): Int

    fun renameTagAsync(tagId: Int, name: String): Single<Int>

    fun getTagsByNameAsync(name: String): Single<List<TagEntity>>

    fun getTagsByName(name: String): List<TagEntity>

    fun insertTagIdsAsync(tags: List<TagEntity>): Single<List<Long>>

    fun insertTagIdAsync(tag: TagEntity): Single<Long>

    fun insertTagId(tag: TagEntity): Long

    /**
     * Takes a Long id, while get and deleteTagByIdAsync take Int ids, so values from insertTagId
     * fit here without conversion.
     */
    fun getTagById(id: Long): TagEntity

    fun deleteTagByIdAsync(tagId: Int): Single<Int>
}
