package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.java.jdk.newSuggestion
import com.intellij.indexing.shared.java.maven.MavenJarHelper
import com.intellij.indexing.shared.java.maven.MavenSharedIndexes
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager

/** The shared indexes that could serve a project: the one of its JDK and those of its Maven library jars. */
class SharedIndexSuggestionService(private val project: Project) {
  fun resolveSuggestions(): List<SharedIndexSuggestion> {
    // The JDK suggestion comes first and is left out when the project has no SDK; there is one
    // Maven suggestion per distinct jar coordinate.
    return listOfNotNull(ProjectRootManager.getInstance(project).projectSdk?.let(::newSuggestion)) +
           MavenJarHelper.listAllJarCoordinates(project).keys.map(MavenSharedIndexes::suggestion)
  }
}
