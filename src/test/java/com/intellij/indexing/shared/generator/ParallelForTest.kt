/*
 * Tests the parallel loop helper. Every element of a list is handed to the body once, spread over
 * several workers. An element that throws goes to the error callback without stopping the rest.
 * Cancelling the progress indicator ends the whole call with a cancellation exception.
 */
package com.intellij.indexing.shared.generator

import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProcessCanceledException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ParallelForTest {
  @Test
  fun `every element is handled once and failures are reported per element`() {
    val sum = AtomicInteger()
    val failed = ConcurrentHashMap.newKeySet<Int>()
    val indicator = EmptyProgressIndicator()
    (1..100).toList().parallelFor(parallelWorkers = 4, progressIndicator = indicator, elementPresenter = { "item $this" },
                                  onError = { item, _ -> failed.add(item) }) {
      if (it % 10 == 0) throw IllegalStateException("bad $it")
      sum.addAndGet(it)
    }
    // 1..100 sums to 5050, and the ten multiples of 10 that throw sum to 550, so only the other 90
    // are added.
    assertEquals(5050 - 550, sum.get())
    assertEquals((10..100 step 10).toSet(), failed)
  }

  @Test
  fun `cancelling stops the work`() {
    val indicator = EmptyProgressIndicator()
    val handled = AtomicInteger()
    assertThrows(ProcessCanceledException::class.java) {
      parallelFor((1..1000).toList(), 2, indicator, null, { _, _ -> }) {
        // The body cancels the indicator once five elements have been counted, which must make the
        // loop throw rather than finish all 1000.
        if (handled.incrementAndGet() == 5) indicator.cancel()
      }
    }
  }
}
