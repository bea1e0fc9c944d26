/*
 * Keeps JSP context mappings of open projects in step with files that are deleted, moved or
 * renamed in the VFS. Before the change, prepareChange keeps only projects whose context manager
 * has mappings. It then turns the events into deleted URLs and old-to-new URL pairs. After the
 * change, the returned applier replays these on each such project, handling all deletions before
 * any moves.
 */
package com.intellij.jsp.source

import com.intellij.jsp.JspContextManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent

class JspVirtualFileListener : AsyncFileListener {
  override fun prepareChange(events: List<VFileEvent>): AsyncFileListener.ChangeApplier? {
    val openProjects = ProjectManager.getInstance().openProjects
    // only projects with JSP context mappings need to be updated
    val relevantProjects = openProjects.filter {
      (JspContextManager.getInstance(it) as JspContextManagerImpl).hasContextMappings()
    }
    // A null applier means no post-change work, so events are not scanned when no project has
    // mappings.
    if (relevantProjects.isEmpty()) return null

    // Linked sets drop duplicate URLs but keep event order.
    val deletedUrls = LinkedHashSet<String>()
    val movedUrls = LinkedHashSet<Pair<String, String>>()

    for (event in events) {
      when {
        event is VFileDeleteEvent -> {
          val file = event.file
          deletedUrls.add(file.url)
        }
        event is VFileMoveEvent -> {
          val oldUrl = event.oldParent.url + "/" + event.file.name
          val newUrl = event.newParent.url + "/" + event.file.name
          movedUrls.add(Pair(oldUrl, newUrl))
        }
        event is VFilePropertyChangeEvent && event.isRename -> {
          val oldUrl = event.file.parent.url + "/" + event.oldValue
          val newUrl = event.file.parent.url + "/" + event.newValue
          movedUrls.add(Pair(oldUrl, newUrl))
        }
      }
    }

    if (deletedUrls.isEmpty() && movedUrls.isEmpty()) return null

    return object : AsyncFileListener.ChangeApplier {
      /**
       * Runs after the VFS has applied the events, using only the projects and URLs captured
       * before the change.
       */
      override fun afterVfsChange() {
        for (project in relevantProjects) {
          val contextManager = JspContextManager.getInstance(project) as JspContextManagerImpl
          for (urlToDelete in deletedUrls) {
            contextManager.handleFileDeleted(urlToDelete)
          }
          for ((oldUrl, newUrl) in movedUrls) {
            contextManager.changeContext(oldUrl, newUrl)
          }
        }
      }
    }
  }
}
