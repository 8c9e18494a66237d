/*
 * Upload stages coded 1 to 4, in declaration order.
 */
package app.model

enum class UploadState(val value: Int) {
    UploadStarting(1),
    UploadingProgressing(2),
    UploadSuccess(3),
    UploadFailed(4);
}
