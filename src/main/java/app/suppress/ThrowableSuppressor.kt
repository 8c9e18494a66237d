/*
 * Sends exception suppression to Throwable's own addSuppressed and suppressed members when the SDK
 * level is at least 19 or unknown. On older levels it falls back to the PlatformSupport base
 * behaviour. SdkVersion reads the level by reflection once, when it is first used.
 */
package app.suppress

import app.platform.PlatformSupport

/**
 * Wrapper of API-19 exception-suppressing methods.
 */
@Suppress("ANDROID_LINT_NEW_API")
class ThrowableSuppressor : PlatformSupport() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (!isAtLeastSdk(19)) {
            super.addSuppressed(cause, exception)
            return
        }
        cause.addSuppressed(exception)
    }

    override fun getSuppressed(exception: Throwable): List<Throwable> {
        if (!isAtLeastSdk(19)) {
            return super.getSuppressed(exception)
        }
        return exception.suppressed.asList()
    }

    fun isAtLeastSdk(version: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // A null level, from a failed or non-positive reflective read, passes every version check.
        return sdkInt == null || sdkInt >= version
    }

    object SdkVersion {
        // Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive.
        @JvmField
        val sdkInt: Int? = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            buildClass.getField("SDK_INT").get(null) as? Int
        } catch (t: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
