package com.intellij.analysis.pwa.support

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/**
 * Which files a provider analyses.
 */
interface PwaFileFilter {
  /** A check of the file alone, cheap enough for the scan of the whole project. */
  fun isAcceptedFast(file: VirtualFile): Boolean

  /** The full check on the file's PSI. */
  fun isAccepted(psiFile: PsiFile): Boolean
}

/** The fast check first, the full one only when it passes. */
fun shouldAnalyseWithFastCheck(filter: PwaFileFilter, file: VirtualFile, psiFile: PsiFile): Boolean =
  filter.isAcceptedFast(file) && filter.isAccepted(psiFile)
