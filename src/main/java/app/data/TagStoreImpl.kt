/*
 * Implements TagStore on the tag DAO. The Int-returning inserts reshape the DAO's Long results,
 * and the other methods return the DAO's value unchanged.
 */
package app.data

import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.TagEntity
import io.reactivex.Single

/**
 * Every method forwards to tagDao() on each call with its arguments unchanged. No id is converted
 * here, so a caller holding the Long from insertTagId must convert it before using Int-keyed
 * methods such as deleteTagByIdAsync.
 */
class TagStoreImpl(
    private val database: AppDatabase
) : TagStore {

    override fun insertTagsAsync(tags: List<TagEntity>): Single<Int> {
        // Yields how many ids insertTags returned rather than the ids themselves; for example,
        // three returned ids give a Single of 3. insertTagIdsAsync makes the same call and keeps
        // the list.
        return database.tagDao().insertTags(tags).map { it.size }
    }

    override fun updateTagsAsync(tags: List<TagEntity>): Single<Int> {
        return database.tagDao().updateTags(tags)
    }

    override fun getTagsByIdsAsync(ids: List<Int>): Single<List<TagEntity>> {
        return database.tagDao().getTagsByIds(ids)
    }

    override fun updateTagAsync(tag: TagEntity): Single<Int> {
        return database.tagDao().updateTag(tag)
    }

    override fun insertTagAsync(tag: TagEntity): Single<Int> {
        // toInt() keeps only the low 32 bits of the Long row id, so ids up to Int.MAX_VALUE pass
        // unchanged, while 2147483648 would become -2147483648.
        return database.tagDao().insertTag(tag).map { it.toInt() }
    }

    override fun renameTagAsync(tagId: Int, name: String): Single<Int> {
        return database.tagDao().renameTag(tagId, name)
    }

    override fun getTagsByNameAsync(name: String): Single<List<TagEntity>> {
        // Uses observeTagsByName, a different DAO method from the one the blocking getTagsByName
        // below calls.
        return database.tagDao().observeTagsByName(name)
    }

    override fun getTagsByName(name: String): List<TagEntity> {
        return database.tagDao().getTagsByName(name)
    }

    override fun insertTagIdsAsync(tags: List<TagEntity>): Single<List<Long>> {
        return database.tagDao().insertTags(tags)
    }

    override fun insertTagIdAsync(tag: TagEntity): Single<Long> {
        return database.tagDao().insertTag(tag)
    }

    override fun getTagById(id: Long): TagEntity {
        return database.tagDao().findTagById(id)
    }

    override fun deleteTagByIdAsync(tagId: Int): Single<Int> {
        return database.tagDao().deleteTagById(tagId)
    }

    override fun get(id: Int): Single<TagEntity> {
        return database.tagDao().get(id)
    }

    override fun getAll(): Single<List<TagEntity>> {
        return database.tagDao().getAll()
    }

    override fun countFilesForTag(tagId: Int): Int {
        return database.tagDao().countFilesForTag(tagId)
    }

    override fun insertTagId(tag: TagEntity): Long {
        // Calls insertTagReturningId, not insertTag, so it does not share the DAO path of
        // insertTagIdAsync.
        return database.tagDao().insertTagReturningId(tag)
    }
}
