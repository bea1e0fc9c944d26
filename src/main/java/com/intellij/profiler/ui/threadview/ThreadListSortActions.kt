package com.intellij.profiler.ui.threadview

import com.intellij.openapi.actionSystem.ToggleAction

/** The sort toggles of a thread list, and the toggle that keeps similar threads close, where sorting is offered. */
class ThreadListSortActions(val sortActions: List<ToggleAction>, val keepSimilarThreadsCloseAction: ToggleAction? = null)
