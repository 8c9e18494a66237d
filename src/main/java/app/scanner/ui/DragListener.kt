package app.scanner.ui

/** ScanFileSortAdapter's name for the drag-start callback. */
typealias DragListener = merge.OnStartDragListener
