/*
 * Maps a virtual file to its path string, as a Java Function.
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.openapi.vfs.VirtualFile
import java.util.function.Function

internal object VirtualFilePath : Function<VirtualFile, String> {
  override fun apply(file: VirtualFile): String = file.path
}
