package com.intellij.javahttp.okhttp

import com.intellij.psi.PsiElement
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.util.StringEntry

/**
 * A URL an OkHttp call is made with: the element it is written in, and its text as the endpoints view shows it.
 */
internal data class OkHttpUrl(val psiElement: PsiElement, val presentation: String)

/**
 * The element the URL is written in: that of its first segment that has one.
 */
internal fun extractPsiFromPks(pks: PartiallyKnownString): PsiElement? =
  pks.segments.firstNotNullOfOrNull { it.sourcePsi }

/**
 * The URL's text with each unknown segment shown as `{…}`.
 */
internal fun endpointsPksPresentation(pks: PartiallyKnownString): String =
  pks.segments.joinToString("") { segment ->
    when (segment) {
      is StringEntry.Known -> segment.value
      else -> "{…}"
    }
  }
