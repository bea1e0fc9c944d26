// Stand-in for the IDE platform's JAM method helpers: only what this project calls.
package com.intellij.jam.model.util

import com.intellij.jam.JamElement
import com.intellij.jam.JamService
import com.intellij.psi.PsiMethod
import com.intellij.semantic.SemKey

/** The JAM element of the key on the method, else on the first of the methods it overrides that has one. */
fun <T : JamElement> getJamElementForMethodOrSupers(jamService: JamService, key: SemKey<T>, method: PsiMethod): T? {
  jamService.getJamElement(key, method)?.let { return it }
  for (superMethod in method.findSuperMethods()) {
    jamService.getJamElement(key, superMethod)?.let { return it }
  }
  return null
}
