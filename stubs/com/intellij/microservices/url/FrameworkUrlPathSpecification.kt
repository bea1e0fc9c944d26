// Stand-in for the microservices plug-in's FrameworkUrlPathSpecification: only what this project calls.
package com.intellij.microservices.url

import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.url.references.UrlPksParser
import com.intellij.psi.PsiElement

abstract class FrameworkUrlPathSpecification {
  open val parser: UrlPksParser = UrlPksParser()

  abstract fun getUrlPathContext(declaration: PsiElement): UrlPathContext

  /** The path parsed into segments by the parser. */
  open fun parsePath(path: String?): UrlPath = parser.parseUrlPath(com.intellij.psi.util.PartiallyKnownString(path ?: ""))
}
