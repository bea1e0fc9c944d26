/*
 * Runs an action over every element of a collection on the application's shared executor, with one
 * producer coroutine feeding a bounded channel and a fixed number of worker coroutines draining
 * it. The Java-friendly overload wraps functional interfaces as Kotlin lambdas and delegates to
 * the extension. The indicator's state is pushed before the work and popped afterwards.
 * Per-element failures go to onError, while control-flow exceptions end the whole run.
 */
package com.intellij.indexing.shared.generator

import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.progress.SubTaskProgressIndicator
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.BiConsumer
import java.util.function.Consumer
import java.util.function.Function
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@Suppress("NAME_SHADOWING")
fun <T> parallelFor(
  collection: Collection<T>,
  parallelWorkers: Int? = null,
  progressIndicator: ProgressIndicator,
  elementPresenter: Function<T, String>?,
  onError: BiConsumer<T, Throwable>,
  action: Consumer<T>,
) = collection.parallelFor(
  parallelWorkers = parallelWorkers,
  progressIndicator = progressIndicator,
  elementPresenter = elementPresenter?.let { presenter ->
    { e: T ->
      presenter.apply(e)
    }
  },
  onError = { e, t ->
    onError.accept(e, t)
  },
  action = { e ->
    action.accept(e)
  }
)

@Suppress("NAME_SHADOWING")
fun <T> Collection<T>.parallelFor(
  parallelWorkers: Int? = null,
  progressIndicator: ProgressIndicator? = null,
  elementPresenter: (T.() -> String)? = null,
  onError: (T, Throwable) -> Unit,
  action: (T) -> Unit,
) {
  progressIndicator?.pushState()
  try {
    progressIndicator?.isIndeterminate = false

    val counter = AtomicInteger()
    // Converted to Double so the fraction is not integer division: the third of four items gives 3
    // / 4.0 = 0.75.
    val size = size.toDouble()
    // Defaults to one worker per available processor.
    val workers = (parallelWorkers ?: Runtime.getRuntime().availableProcessors())
    // The buffer lets the producer run ahead of the workers; with 4 workers, send suspends once
    // 128 items wait.
    val ch = Channel<T>(capacity = workers * 32)

    runBlocking {
      withContext(AppExecutorUtil.getAppExecutorService().asCoroutineDispatcher()) {
        coroutineScope {
          // producer: feeds all elements into the channel and closes it when done or failed
          launch {
            try {
              for (item in this@parallelFor) {
                ch.send(item)
              }
            }
            finally {
              // Closing lets each worker's loop end once the buffered items are drained.
              ch.close()
            }
          }

          repeat(workers) {
            launch {
              for (item in ch) {
                progressIndicator?.checkCanceled()
                // The shared counter counts items started, not finished.
                progressIndicator?.fraction = counter.incrementAndGet() / size
                try {
                  if (progressIndicator != null && elementPresenter != null) {
                    val presentation = elementPresenter(item)
                    // A SubTaskProgressIndicator shows the element as main text, any other
                    // indicator as secondary text.
                    when (progressIndicator) {
                      is SubTaskProgressIndicator -> progressIndicator.text = presentation
                      else -> progressIndicator.text2 = presentation
                    }
                  }
                  action(item)
                }
                catch (e: Throwable) {
                  // Rethrowing fails the coroutineScope, which cancels the producer and sibling
                  // workers.
                  if (e is ControlFlowException) throw e
                  // failures of the error handler itself are ignored
                  runCatching {
                    onError(item, e)
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  finally {
    // Runs even on failure, so the pushed text and fraction are always restored.
    progressIndicator?.popState()
  }
}
