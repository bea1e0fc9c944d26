// Stand-in for the microservices plug-in's DefaultFrameworkUrlPathSpecification: only what this project calls.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.FrameworkUrlPathSpecification
import com.intellij.psi.PsiElement

object DefaultFrameworkUrlPathSpecification : FrameworkUrlPathSpecification() {
  override fun getUrlPathContext(declaration: PsiElement): UrlPathContext = UrlPathContext(emptyList())
}
