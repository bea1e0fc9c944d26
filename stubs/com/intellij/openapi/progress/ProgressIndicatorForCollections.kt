// Stand-in for the IDE platform's ProgressIndicatorForCollections: only what this project calls.
package com.intellij.openapi.progress

object ProgressIndicatorForCollections {
  /** An indicator whose fraction 0..1 fills [begin]..[end] of [indicator]; its texts and cancellation are the parent's. */
  fun scaleFraction(indicator: ProgressIndicator, begin: Double, end: Double): ProgressIndicator =
    object : ProgressIndicator by indicator {
      private var fraction = 0.0

      override fun getFraction(): Double = fraction

      override fun setFraction(fraction: Double) {
        this.fraction = fraction
        indicator.fraction = begin + (end - begin) * fraction
      }
    }
}
