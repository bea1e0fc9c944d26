// Stand-in for the IDE platform's progress helpers for collections: only what this project calls.
@file:JvmName("ProgressCollectionsKt")

package com.intellij.openapi.progress

/** Runs [action] on each item with a sub-indicator that fills the item's share of [indicator]. */
inline fun <T> Collection<T>.forEachWithProgress(indicator: ProgressIndicator, action: (ProgressIndicator, T) -> Unit) {
  val count = size.coerceAtLeast(1).toDouble()
  forEachIndexed { index, item ->
    indicator.checkCanceled()
    action(ProgressIndicatorForCollections.scaleFraction(indicator, index / count, (index + 1) / count), item)
  }
  indicator.fraction = 1.0
}

/** Maps each item with a sub-indicator that fills the item's share of [indicator]. */
inline fun <T, R> Collection<T>.mapWithProgress(indicator: ProgressIndicator, action: (ProgressIndicator, T) -> R): List<R> {
  val result = ArrayList<R>(size)
  forEachWithProgress(indicator) { subIndicator, item -> result += action(subIndicator, item) }
  return result
}

/** Runs [action] between pushState and popState of the indicator, so that its texts come back afterwards. */
inline fun <T> ProgressIndicator.withPushPop(action: () -> T): T {
  // In these stubs pushState and popState do nothing, so texts aren't restored.
  pushState()
  try {
    return action()
  }
  finally {
    popState()
  }
}
