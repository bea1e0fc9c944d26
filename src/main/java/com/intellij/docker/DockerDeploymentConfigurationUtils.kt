package com.intellij.docker

import com.intellij.openapi.project.Project
import java.io.File

/** The file a deployment's source path names, relative paths taken from the project's folder; null when it is no file. */
fun getSourceFile(project: Project, path: String): File? {
  var file = File(path)
  if (!file.isAbsolute) {
    // A relative path in a project without a base path resolves to nothing.
    val basePath = project.basePath ?: return null
    file = File(basePath, path)
  }
  // Null also for a folder, or for a path where nothing exists.
  return if (file.isFile) file else null
}
