/*
 * Outcome of the latest query, published through the search view model's searchState.
 */
package app.search

enum class SearchState {
    NoSearch,
    Found,
    NotFound
}
