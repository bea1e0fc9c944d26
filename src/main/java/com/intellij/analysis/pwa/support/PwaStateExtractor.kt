package com.intellij.analysis.pwa.support

import com.intellij.analysis.pwa.analyser.PwaFileState
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/**
 * Analyses one file for a provider. The state gives the hash of the provider's id and its version as
 * providersNameHash and providerVersionFingerprint.
 */
interface PwaStateExtractor {
  /**
   * The returned state is tied to this provider through its id hash and version fingerprint.
   */
  fun extract(file: VirtualFile, psiFile: PsiFile): PwaFileState
}
