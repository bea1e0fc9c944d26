package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.java.jdk.newSuggestion
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager

/** The shared indexes that could serve a project: today the one of its JDK. */
class SharedIndexSuggestionService(private val project: Project) {
  fun resolveSuggestions(): List<SharedIndexSuggestion> {
    return listOfNotNull(ProjectRootManager.getInstance(project).projectSdk?.let(::newSuggestion))
  }
}
