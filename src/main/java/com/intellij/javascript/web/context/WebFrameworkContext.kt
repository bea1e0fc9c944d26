package com.intellij.javascript.web.context

import com.intellij.javascript.web.WebFramework
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.testFramework.LightVirtualFile

/**
 * The file a file in memory was made from (followed down to a file that was not); the file itself otherwise.
 */
fun VirtualFile.findOriginalFile(): VirtualFile? {
  var file: VirtualFile = this
  // A file in memory with no original ends the walk and is itself returned, so a chain of such
  // files leads back to the first file.
  while (file is LightVirtualFile) file = file.originalFile ?: return file
  return file
}

/**
 * The first registered web framework that the element's place belongs to; null when none claims it.
 */
fun PsiElement.findWebFrameworkInContext(): WebFramework? =
  WebFramework.EP_NAME.extensionList.firstOrNull { it.isInContext(this) }
