/*
 * Two export modes, All and Auto.
 */
package capture

enum class ExportMode { All, Auto }
