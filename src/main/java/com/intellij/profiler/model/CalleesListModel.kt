package com.intellij.profiler.model

/**
 * List of direct callees of the particular call.
 */
interface CalleesListModel<out Call> {
  /**
   * One entry per direct callee of the call this model describes.
   */
  val list: List<CalleesListItem<Call>>
}
