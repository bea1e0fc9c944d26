/*
 * Lets a new task supersede earlier ones: each registration bumps the counter in the project's
 * service, or the application's when project is null. A token counts as expired once its number no
 * longer matches.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicInteger

@Service
class SharedIndexPerProjectTaskExpiration {
  val value = AtomicInteger(0)

  companion object {
    /**
     * Register a new task. Invalidates previously registered tasks for this project.
     */
    fun registerNewTask(project: Project?): Token {
      val service = (project ?: ApplicationManager.getApplication()).getService(SharedIndexPerProjectTaskExpiration::class.java)
      val ourId = service.value.incrementAndGet()
      return object : Token {
        override fun isExpired(): Boolean {
          return ourId != service.value.get()
        }
      }
    }
  }

  interface Token {
    fun isExpired(): Boolean
  }
}
