package com.intellij.database.extractors

/** How values are extracted: transposed puts one column a line instead of one row a line. */
data class ExtractionConfig(val isTransposed: Boolean)

class ExtractionConfigBuilder {
  /**
   * A builder starts untransposed.
   */
  private var transposed = false

  fun setTransposed(transposed: Boolean): ExtractionConfigBuilder = apply { this.transposed = transposed }

  /**
   * Each call gives a new config, so one builder can build several configs.
   */
  fun build(): ExtractionConfig = ExtractionConfig(transposed)
}

fun builder(): ExtractionConfigBuilder = ExtractionConfigBuilder()
