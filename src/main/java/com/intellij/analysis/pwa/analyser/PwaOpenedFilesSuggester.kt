/*
 * Lists the ids of files open in the editors of every open project, not just one project; files
 * without an id are skipped.
 */
package com.intellij.analysis.pwa.analyser

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.VirtualFileWithId
import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * Files open in an editor are analysed first.
 */
class PwaOpenedFilesSuggester : PwaHighPriorityFilesSuggester {
  override fun suggestFiles(): IntArrayList {
    val ids = IntArrayList()
    for (project in ProjectManager.getInstance().openProjects) {
      for (file in FileEditorManager.getInstance(project).openFiles) {
        // A file open in the editors of two projects is listed twice.
        if (file is VirtualFileWithId) ids.add(file.id)
      }
    }
    return ids
  }
}
