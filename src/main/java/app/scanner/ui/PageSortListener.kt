package app.scanner.ui

/** The merge list's drag listener under the name its adapter uses. */
typealias PageSortListener = dragdrop.OnDragStartListener
