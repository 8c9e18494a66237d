/*
 * Supplies exactly one filter, with id 0 and the name Gray.
 */
package app.data

import model.FilterModel

class GrayFilterProvider : FilterProvider {
    override fun getFilters(): List<FilterModel> =
        listOf(
            FilterModel(0, "Gray")
        )
}
