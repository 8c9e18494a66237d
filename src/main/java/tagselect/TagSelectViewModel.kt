/*
 * Keeps the tag choices for a set of scan files and writes them back as file-tag links. fileIds
 * must be set before loadInitialData, which puts all tags in allTags and the files' current tags
 * in selectedTags, and keeps their ids as the baseline. selectTag, deselectTag and saveTag then
 * edit the working selection on the main thread; saveTag creates a tag or reuses one with the same
 * name. insertCrossRefs or replaceCrossRefsCompletable persist the selection. Failures reach the
 * UI as text through errors, and load and save subscriptions go into one composite that is
 * disposed in onCleared.
 */
package tagselect

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef
import com.elrelin.camscanner.room.entities.TagEntity
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.data.TagStore
import app.data.TagStoreImpl
import app.livedata.SingleLiveEvent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TagSelectViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Stores are built on first use by the provider classes below, each over the database from
     * AppDatabase.getInstance.
     */
    private val tagDao: Lazy<TagStore> =
        lazy(TagDaoProvider(application))
    private val crossRefDao: Lazy<ScanFileStore> =
        lazy(CrossRefDaoProvider(application))
    private val disposables: Lazy<CompositeDisposable> =
        lazy(SubjectSupplier)

    val allTags: MutableLiveData<List<TagEntity>> = MutableLiveData()
    val errors: SingleLiveEvent<String> = SingleLiveEvent()

    /**
     * Scan files being tagged; every cross-ref write pairs each of them with each selected tag.
     */
    val fileIds: MutableList<Int> = mutableListOf()

    val selectedTags: MutableLiveData<List<TagEntity>> = MutableLiveData()
    /**
     * Tag ids as loaded, in load order; only loadInitialData fills it, so it is the baseline for
     * isSelectionChanged.
     */
    private val selectedTagIds: MutableList<Int> = mutableListOf()

    fun setFileIds(ids: List<Int>) {
        fileIds.clear()
        fileIds.addAll(ids)
    }

    fun selectTag(tag: TagEntity) {
        // The cast holds because loadInitialData stores a MutableList. The list is changed in
        // place and the same instance is set again, so observers are still notified; a tag already
        // present by equals only posts an error.
        val tmpList = selectedTags.value!! as MutableList
        if (tmpList.contains(tag)) {
            errors.setValue("Error: Tag has selected!")
        } else {
            tmpList.add(tag)
            selectedTags.setValue(tmpList)
        }
    }

    fun deselectTag(tag: TagEntity) {
        val tmpList = selectedTags.value!! as MutableList
        if (tmpList.contains(tag)) {
            tmpList.remove(tag)
            selectedTags.setValue(tmpList)
        } else {
            errors.setValue("Error: Tag not exist to remove!")
        }
    }

    fun isSelectionChanged(): Boolean {
        // The comparison is order-sensitive: loaded ids [3, 5] against a selection of tag 5 then
        // tag 3 returns true, as does any difference in size.
        selectedTags.value!!.let { tags ->
            if (tags.size != selectedTagIds.size) return true
            tags.forEachIndexed { index, tag ->
                if (tag.tagId != selectedTagIds[index]) {
                    return true
                }
            }
        }
        return false
    }

    /* valid selectedTags value (Loaded from repository) */
    fun insertCrossRefs(): Completable =
        Completable.create { writeCrossRefs(it) }

    /* valid selectedTags value (Loaded from repository) */
    fun replaceCrossRefsCompletable(): Completable =
        Completable.create { replaceCrossRefs(it) }

    fun loadInitialData() {
        // The two queries below are independent and neither waits for the other; each result is
        // delivered on the main thread because LiveData.setValue must be called there.
        getTagDao().getAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { trackDisposableOnLoad(it) }
            .subscribe(object : SingleObserver<List<TagEntity>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: List<TagEntity>) {
                    allTags.setValue(t)
                }

                override fun onError(e: Throwable) {
                    errors.setValue(e.toString())
                }
            })
        getCrossRefDao().getTagsOfScanFilesAsync(fileIds)
            .doOnSubscribe { trackDisposableOnLoad(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<TagEntity>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: List<TagEntity>) {
                    // Kept as a MutableList so that selectTag and deselectTag can cast it and edit
                    // it.
                    selectedTags.setValue(t.toMutableList())
                    selectedTagIds.clear()
                    selectedTagIds.addAll(t.map { tagEntity -> tagEntity.tagId!! })
                }

                override fun onError(e: Throwable) {
                    errors.setValue(e.toString())
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any load or save still running, so no result reaches this ViewModel after it is
        // cleared.
        getDisposables().dispose()
    }

    fun saveTag(tag: TagEntity, select: Boolean) {
        // The name lookup and the insert run in resolveTagId on the io thread, and the stored row
        // is then read back by id, so the UI gets the entity as saved.
        Single
            .create<Int> { resolveTagId(tag, it) }
            .flatMap { fetchTagById(it) }
            .doOnSubscribe { trackDisposableOnSave(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TagEntity> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: TagEntity) {
                    // Requires allTags to be loaded already; a reused tag that is already listed
                    // by id is not added twice.
                    val currentTagList = allTags.value!!.toMutableList()
                    val containsTag = currentTagList.firstOrNull { it.tagId == t.tagId!! }
                    if (containsTag == null) {
                        currentTagList.add(t)
                        allTags.setValue(currentTagList)
                    }
                    // Selecting a tag that is already selected makes selectTag post its duplicate
                    // error.
                    if (select) selectTag(t)
                }

                override fun onError(e: Throwable) {
                    errors.setValue(e.toString())
                }
            })
    }

    // Reuses the id of an existing tag with the same name, otherwise inserts the tag.
    private fun resolveTagId(tag: TagEntity, emitter: SingleEmitter<Int>) {
        // A null name throws inside Single.create, and the exception reaches onError.
        val tagName = tag.name!!
        val tempTags = getTagDao().getTagsByName(tagName)
        if (tempTags.isEmpty()) {
            val id = getTagDao().insertTagId(tag).toInt()
            emitter.onSuccess(id)
        } else {
            // When several tags share the name, the first one returned is used. For example,
            // saving Work when Work exists as id 7 emits 7 and inserts nothing.
            emitter.onSuccess(tempTags.first().tagId!!)
        }
    }

    private fun fetchTagById(id: Int): SingleSource<TagEntity> = getTagDao().get(id)

    private fun trackDisposableOnLoad(disposable: Disposable) {
        getDisposables().add(disposable)
    }

    private fun trackDisposableOnSave(disposable: Disposable) {
        getDisposables().add(disposable)
    }

    private fun writeCrossRefs(emitter: CompletableEmitter) {
        // Runs on whichever thread subscribes to insertCrossRefs, and existing links are kept: 2
        // files and 3 selected tags add 6 rows alongside the ones already stored. An exception
        // from the insert reaches the subscriber's onError through Completable.create.
        val scanFileTags = selectedTags.value!!
        val newTags = scanFileTags.toList()
        val tmpCrossRef: MutableList<ScanFileTagCrossRef> = mutableListOf()
        fileIds.forEach { fileId ->
            newTags.forEach { tag ->
                tmpCrossRef.add(ScanFileTagCrossRef(fileId, tag.tagId!!))
            }
        }
        getCrossRefDao().insertScanFileTags(tmpCrossRef)
        emitter.onComplete()
    }

    private fun getDisposables() = disposables.value

  private fun replaceCrossRefs(emitter: CompletableEmitter) {
    // All tag links of the files are deleted first, so the stored links end up equal to the
    // selection; an empty selection leaves the files with no tags.
    getCrossRefDao().deleteTagsOfScanFiles(fileIds)
    val scanFileTags = selectedTags.value!!
    val newTags = scanFileTags.toList()
    val tmpCrossRef: MutableList<ScanFileTagCrossRef> = mutableListOf()
    fileIds.forEach { fileId ->
      newTags.forEach { tag ->
        tmpCrossRef.add(ScanFileTagCrossRef(fileId, tag.tagId!!))
      }
    }
    getCrossRefDao().insertScanFileTags(tmpCrossRef)
    emitter.onComplete()
  }

    private fun getTagDao() = tagDao.value

    private fun getCrossRefDao() = crossRefDao.value

    /**
     * Lazy invokes this once, so one composite serves the whole ViewModel.
     */
    private object SubjectSupplier : () -> CompositeDisposable {
        override fun invoke(): CompositeDisposable = CompositeDisposable()
    }

    class TagDaoProvider(private val application: Application) :
        () -> TagStoreImpl {
        override fun invoke(): TagStoreImpl {
            val database = AppDatabase.getInstance(application)
            return TagStoreImpl(database)
        }
    }

    class CrossRefDaoProvider(private val application: Application) :
        () -> ScanFileRepository {
        override fun invoke(): ScanFileRepository {
            val database = AppDatabase.getInstance(application)
            return ScanFileRepository(database)
        }
    }
}
