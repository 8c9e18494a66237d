package core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Where view code runs its work: decoding off the main thread (one pool for the process), results back on it. */
class AppExecutors {
    fun background(): Executor = BACKGROUND

    fun mainThread(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }

    private companion object {
        val BACKGROUND: Executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "page-decode").apply { isDaemon = true } }
    }
}
