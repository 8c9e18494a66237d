package app.data

import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.TagEntity
import dg.k0_2

/**
 * Every method forwards to tagDao() on each call with its arguments unchanged. No id is converted
 * here, so a caller holding the Long from insertTagId must convert it before using Int-keyed
 * methods such as deleteTagById.
 */
class TagStoreImpl(
    private val database: AppDatabase
) : TagStore {

    override fun insertTagsAsync(tags: List<TagEntity>): k0_2<Int> {
        return database.tagDao().insertTagsAsync(tags)
    }

    override fun updateTagsAsync(tags: List<TagEntity>): k0_2<Int> {
        return database.tagDao().updateTagsAsync(tags)
    }

    override fun getTagsByIdsAsync(ids: List<Int>): k0_2<List<TagEntity>> {
        return database.tagDao().getTagsByIdsAsync(ids)
    }

    override fun updateTagAsync(tag: TagEntity): k0_2<Int> {
        return database.tagDao().updateTagAsync(tag)
    }

    /**
     * insertTagAsync and insertTagsAsync yield Int, while the insertTagId variants yield Long; use
     * the latter when a Long id for getTagById is needed.
     */
    override fun insertTagAsync(tag: TagEntity): k0_2<Int> {
        return database.tagDao().insertTagAsync(tag)
    }

    override fun renameTagAsync(tagId: Int, name: String): k0_2<Int> {
        return database.tagDao().renameTagAsync(tagId, name)
    }

    override fun getTagsByNameAsync(name: String): k0_2<List<TagEntity>> {
        return database.tagDao().getTagsByNameAsync(name)
    }

    override fun getTagsByName(name: String): List<TagEntity> {
        return database.tagDao().getTagsByName(name)
    }

    override fun insertTagIdsAsync(tags: List<TagEntity>): k0_2<List<Long>> {
        return database.tagDao().insertTagIdsAsync(tags)
    }

    override fun insertTagIdAsync(tag: TagEntity): k0_2<Long> {
        return database.tagDao().insertTagIdAsync(tag)
    }

    override fun getTagById(id: Long): TagEntity {
        return database.tagDao().getTagById(id)
    }

    override fun deleteTagByIdAsync(tagId: Int): k0_2<Int> {
        return database.tagDao().deleteTagByIdAsync(tagId)
    }

    override fun get(id: Int): k0_2<TagEntity> {
        return database.tagDao().get(id)
    }

    override fun getAll(): k0_2<List<TagEntity>> {
        return database.tagDao().getAll()
    }

    override fun deleteTagById(tagId: Int): Int {
        return database.tagDao().deleteTagById(tagId)
    }

    override fun insertTagId(tag: TagEntity): Long {
        return database.tagDao().insertTagId(tag)
    }
}
