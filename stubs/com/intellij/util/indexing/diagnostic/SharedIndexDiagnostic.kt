// Stand-in for the IDE platform's SharedIndexDiagnostic: the indexing diagnostics are not kept here.
package com.intellij.util.indexing.diagnostic

import com.intellij.openapi.project.Project

object SharedIndexDiagnostic {
  fun onIndexDownloaded(project: Project?, kind: String, chunkUniqueId: String, finishType: String, downloadTimeNano: Long,
                        packedSize: Long, unpackedSize: Long, generationTime: Long?) {
  }
}
