package app.tags

/**
 * Virtual tag item representing "all documents"
 *
 * Uses a special ID to distinguish from real tags
 */
class AllDocsItem(count: Int) : TagItem(
    ALL_DOCS_ID,
    "All docs",
    count
) {
    /**
     * Differs from UngroupItem's -1, so the two virtual items can be told apart by id.
     */
    companion object {
        /** Special ID to identify the all-documents tag */
        const val ALL_DOCS_ID = -2
    }
}
