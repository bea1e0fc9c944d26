package com.intellij.profiler.model

/**
 * Stores result of node transformation
 *
 * When transforming a call tree into other trees we may want to produce one or more nodes.
 * To represent it, there's a sealed class `Transformation` inherited by two concrete cases:
 *
 *  1) to describe exactly one transformed node use [Transformation.Single]
 *  2) to describe a list of transformed node use [Transformation.ListOf]
 *
 */
sealed class Transformation<ResultType> {

  /**
   * Always holds at least one element: Single wraps one value and ListOf rejects an empty list.
   */
  abstract val list: List<ResultType>

  data class Single<ResultType>(val data: ResultType): Transformation<ResultType>() {
    override val list = listOf(data)
  }

  data class ListOf<ResultType>(override val list: List<ResultType>): Transformation<ResultType>() {
    init {
      // Throws IllegalArgumentException on an empty list, so callers never see an empty
      // transformation result.
      require(list.isNotEmpty())
    }
    constructor(vararg nodes: ResultType): this(nodes.toList())
  }

}
