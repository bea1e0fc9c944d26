package com.intellij.analysis.pwa.storage

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import java.nio.file.Path

/**
 * The paths are separated per project by its location hash, under the system directory.
 */
object PwaPaths {
  /** A file here tells the next start that the project's analysis data are broken and must be built from scratch. */
  fun getProjectBrokenMarkerFilePath(project: Project): Path =
    PathManager.getSystemDir().resolve("pwa").resolve(project.locationHash).resolve("broken")
}
