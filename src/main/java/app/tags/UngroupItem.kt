package app.tags

/**
 * Virtual tag item representing "ungrouped" documents
 *
 * Uses a special ID to distinguish from real tags
 */
class UngroupItem(count: Int) : TagItem(
    UNGROUP_ID,
    "Ungroup",
    count
) {
    /**
     * Differs from AllDocsItem's -2, so the two virtual items can be told apart by id.
     */
    companion object {
        /** Special ID to identify the ungroup tag */
        const val UNGROUP_ID = -1
    }
}
