package app.tags

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.data.TagStore
import app.data.TagStoreImpl
import app.livedata.SingleLiveEvent
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.TagEntity
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * ViewModel for the list of tags
 *
 * Uses the application context to open the database for its repositories.
 */
class TagViewModel(application: Application) : BaseViewModel(application) {

    /** Access to document usage data */
    val usageDao: ScanFileStore by lazy { ScanFileRepository(AppDatabase.getInstance(application)) }
    
    /** Access to tag database operations */
    private val tagDao: TagStore by lazy { TagStoreImpl(AppDatabase.getInstance(application)) }
    
    /** Manage disposables */
    private val disposables by lazy { CompositeDisposable() }

    /** LiveData holding tag entries for UI display */
    val entries = MutableLiveData<List<TagItem>>()

    /** Event for signaling database errors to the UI */
    val errorEvent = SingleLiveEvent<String>()

    /**
     * Insert a tag unless one with the same name exists, then reload the entries
     *
     * @param tag Tag information to save
     */
    fun saveTag(tag: TagEntity) {
        // Looks the name up first. Saving a name that already exists returns that tag's id instead
        // of inserting a second tag.
        Single.create<Int> { emitter ->
            val existing = tagDao.getTagsByName(tag.name!!)
            if (existing.isEmpty()) {
                // Insert new tag
                emitter.onSuccess(tagDao.insertTagId(tag).toInt())
            } else {
                // If several tags share the name, the first one returned is used.
                val existingTag = existing.first()
                emitter.onSuccess(existingTag.tagId!!)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onError(e: Throwable) {
                    // Throwable.toString gives the class name followed by the message, if there is
                    // one. The list is not reloaded after an error.
                    errorEvent.setValue(e.toString())
                }

                // The id is not used. Any success just reloads the list so the UI reflects the
                // change.
                private fun onDone(i: Int) {
                    reloadEntries()
                }
                override fun onSuccess(o: Any) {
                    // The result arrives as Any, and going through Number accepts any numeric
                    // type. toInt truncates a Long; for example, 4_294_967_297L becomes 1.
                    onDone((o as Number).toInt())
                }
            })
    }

    /**
     * Delete a tag by ID
     *
     * @param tagId ID of tag to delete
     */
    fun deleteTag(tagId: Int) {
        tagDao.deleteTagByIdAsync(tagId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }
                override fun onError(e: Throwable) {
                    errorEvent.setValue(e.toString())
                }
                private fun onDone(i: Int) {
                    reloadEntries()
                }
                override fun onSuccess(o: Any) {
                    onDone((o as Number).toInt())
                }
            })
    }

    /**
     * Refresh tag entries in LiveData
     */
    fun reloadEntries() {
        // Each tag's count comes from one tagDao call per tag, made inside this step before the
        // ungroup item is added.
        tagDao.getAll().flatMap { list ->
            buildEntriesObservable(list)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<TagItem>> {
                override fun onSuccess(list: List<TagItem>) {
                    entries.setValue(list)
                }
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }
                override fun onError(e: Throwable) {
                    errorEvent.setValue(e.toString())
                }
            })
    }

    /**
     * Rename a tag
     *
     * @param tagId ID of tag to rename
     * @param name New name for the tag
     */
    fun renameTag(tagId: Int, name: String) {
        tagDao.renameTagAsync(tagId, name).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }
                override fun onError(e: Throwable) {
                    errorEvent.setValue(e.toString())
                }
                private fun onDone(i: Int) {
                    reloadEntries()
                }
                override fun onSuccess(o: Any) {
                    onDone((o as Number).toInt())
                }
            })
    }

    /**
     * Build observable that transforms database records into UI items
     */
    private fun buildEntriesObservable(tags: List<TagEntity>): Single<List<TagItem>> {
        return Single.create { singleEmitter ->
            val itemList = ArrayList<TagItem>()
            
            // Transform each tag into a TagEntry
            for (tag in tags) {
                val scanFileCount = tagDao.countFilesForTag(tag.tagId!!)
                // The non-null assertions throw if a row lacks an id or a name.
                val item = TagEntry(tag.tagId!!, tag.name!!, scanFileCount)
                // Rows keep the order getAll returns. Adapter headers compare only neighbouring
                // rows, so that order decides the letter groups.
                itemList.add(item)
            }
            
            // Add the ungroup item at the beginning
            val ungroupCount = usageDao.countScanFilesWithoutTags()
            // Inserted at index 0 after the loop. TagAdapter relies on position 0 being this item
            // when it places the first section header at position 1.
            itemList.add(0, UngroupItem(ungroupCount))

            singleEmitter.onSuccess(itemList)
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
