package app.tags

/**
 * Base class for tag list items
 *
 * Extended by TagEntry for real tags, UngroupItem for uncategorized
 * documents and AllDocsItem for all documents
 */
open class TagItem(
    val id: Int,
    val name: String,
    val count: Int = 0
)
