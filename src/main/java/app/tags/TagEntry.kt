package app.tags

/**
 * Class representing a tag entry in the UI
 *
 * Extends TagItem for consistent handling in adapters
 */
class TagEntry(
    id: Int,
    name: String,
    count: Int
) : TagItem(id, name, count)
