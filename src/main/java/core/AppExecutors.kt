package core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Where view code runs its work: decoding off the main thread, results back on it. */
class AppExecutors {
    private val background: Executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun background(): Executor = background

    fun mainThread(): Executor = Executor { main.post(it) }
}
