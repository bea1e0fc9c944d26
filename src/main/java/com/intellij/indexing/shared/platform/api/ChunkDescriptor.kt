package com.intellij.indexing.shared.platform.api

import com.intellij.indexing.shared.platform.impl.ChunkStorageOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.nio.file.Path

/** A shared index chunk that can be fetched into a local file. */
interface ChunkDescriptor {
  val chunkUniqueId: String

  val kind: String

  /**
   * APPEND keeps the fetched chunk beside the others of its kind; REPLACE makes it take their
   * place.
   */
  val chunkStorageOption: ChunkStorageOption

  /** Fetches the chunk into [targetFile]; false when it could not be had. */
  fun downloadChunk(targetFile: Path, project: Project?, indicator: ProgressIndicator): Boolean
}
