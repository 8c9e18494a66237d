package app.context

import android.content.Context
import androidx.activity.contextaware.ContextAware
import androidx.activity.contextaware.OnContextAvailableListener
import kotlinx.coroutines.suspendCancellableCoroutine

suspend inline fun <R> ContextAware.awaitContext(crossinline block: Context.() -> R): R {
  // Return early if a context is already available.
  peekAvailableContext()?.let { return it.block() }

  // Otherwise, suspend.
  return suspendCancellableCoroutine { cont ->
    // Suspend until a context becomes available.
    val listener = object : OnContextAvailableListener {
      override fun onContextAvailable(context: Context) {
        // runCatching makes an exception thrown by block resume the coroutine with that failure
        // instead of propagating into whoever fires the listener.
        cont.resumeWith(runCatching { context.block() })
      }
    }
    addOnContextAvailableListener(listener)

    // Remove previously added listener when coroutine is cancelled.
    cont.invokeOnCancellation { removeOnContextAvailableListener(listener) }
  }
}
