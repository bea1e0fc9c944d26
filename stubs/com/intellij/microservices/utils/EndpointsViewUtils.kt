// Stand-in for the microservices plug-in's EndpointsViewUtils: only what this project calls; there are no common
// endpoint keys here.
package com.intellij.microservices.utils

import com.intellij.openapi.util.ValueKey
import com.intellij.psi.PsiElement

object EndpointsViewUtils {
  @JvmStatic
  fun orCheckCommonEndpointKeys(matcher: ValueKey.BeforeIf, element: PsiElement?): Any? = matcher.get()
}
