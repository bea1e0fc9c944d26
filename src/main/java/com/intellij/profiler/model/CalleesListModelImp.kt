/*
 * Backs the callees list model with the list given at construction.
 */
package com.intellij.profiler.model

internal data class CalleesListModelImp<Call>(
  override val list: List<CalleesListItem<Call>>,
) : CalleesListModel<Call>
