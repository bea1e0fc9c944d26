package com.intellij.indexing.shared.download

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

/**
 * The lifetime of a pending sign-in: asking for a new one for a project ends the one before, so that at most one
 * sign-in waits for each project (and one for no project).
 */
internal object SharedIndexAuthLifetimeHolder {
  private val lifetimes = HashMap<Project?, Disposable>()

  @Synchronized
  fun getNextDisposable(project: Project?): Disposable {
    // The earlier lifetime is disposed first, ending whatever waited on it.
    lifetimes.remove(project)?.let { Disposer.dispose(it) }
    val next = Disposer.newDisposable()
    // Registered under the project, so closing the project ends it as well.
    if (project != null) Disposer.register(project, next)
    Disposer.register(next, Disposable {
      synchronized(SharedIndexAuthLifetimeHolder) {
        // Removes the entry only if it is still this one; a newer lifetime for the same project
        // must stay.
        if (lifetimes[project] === next) lifetimes.remove(project)
      }
    })
    // Stored after registration so the map always holds the live lifetime.
    lifetimes[project] = next
    return next
  }
}
