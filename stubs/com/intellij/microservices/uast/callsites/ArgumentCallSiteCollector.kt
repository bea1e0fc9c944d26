// Stand-in for the microservices plug-in's ArgumentCallSiteCollector: the calls of the named methods of a class, with
// the chosen argument as their value. Finding them needs the host's index, so none are found here.
package com.intellij.microservices.uast.callsites

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiElement

class ArgumentCallSiteCollector(
  val id: String,
  val classFqn: String,
  val methodNames: List<String>,
  val argumentIndex: Int
) : UserDataHolderBase() {
  fun getCallSitesSequence(project: Project): Sequence<PsiElement> = emptySequence()
}
