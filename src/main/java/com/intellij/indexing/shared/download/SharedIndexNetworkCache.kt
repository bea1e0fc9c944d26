/*
 * Caches network lookup results per request key in a concurrent map. lookupOrCompute computes a
 * missing entry through the scope and turns auth, host-resolution, timeout and other failures into
 * null. It evicts an entry once it is older than TTL by the scope's clock or it fails the caller's
 * predicate. With the registry flag off, every lookup computes afresh and nothing is stored.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Duration
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Function

internal abstract class SharedIndexNetworkCache<Key, Value>(
  private val scope: SharedIndexNetworkCacheScope = DefaultSharedIndexNetworkCacheScope,
  private val TTL: Duration = java.time.Duration.ofMinutes(30),
) {
  private val LOG = Logger.getInstance(javaClass)

  private val cache = ConcurrentHashMap<Key, Value>()

  fun invalidateCaches() {
    cache.clear()
  }

  fun invalidate(key: Key) {
    cache.remove(key)
  }

  fun cacheSize(): Int {
    return cache.size
  }

  /**
   * Compared with scope.now to decide whether a cached value is still within TTL.
   */
  protected abstract val Value.created: Instant

  fun lookupOrCompute(request: Key,
                      indicator: ProgressIndicator,
                      validKeyPredicate: (Value) -> Boolean = { true },
                      computeFunction: SharedIndexNetworkCacheScope.() -> Value): Value? {
    val compute = Function { _: Key ->
      try {
        computeFunction(scope)
      }
      catch (t: SharedIndexAuthException) {
        null
      }
      catch (e: UnknownHostException) {
        null
      }
      catch (e: SocketTimeoutException) {
        null
      }
      catch (t: Throwable) {
        if (t is ControlFlowException) throw t
        // If the task was cancelled meanwhile, this throws the cancellation instead of logging the
        // failure.
        indicator.checkCanceled()
        LOG.warn("Failed to compute cache value for $request. ${t.message}", t)
        null
      }
    }

    if (!Registry.`is`("shared.indexes.cache.cdn")) {
      return compute.apply(request)
    }
    while (true) {
      @Suppress("UNCHECKED_CAST")
      val value = cache.computeIfAbsent(request, compute as Function<Key, Value>) ?: break
      val inValidTimeRange = java.time.Duration.between(value.created, scope.now) < TTL
      val valid = inValidTimeRange && validKeyPredicate(value)
      if (valid) {
        return value
      }
      // The two-argument remove drops only this exact instance, so a value stored concurrently by
      // another thread is kept, and the loop reads or recomputes it.
      cache.remove(request, value)
    }
    return null
  }
}
