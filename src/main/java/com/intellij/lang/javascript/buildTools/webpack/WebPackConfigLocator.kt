/*
 * Recognizes webpack config files by exact file name and accepts JavaScript or TypeScript file
 * types, beside an interface for finding a project's config from a PSI context. The name set is
 * built lazily from base names crossed with extensions.
 */
package com.intellij.lang.javascript.buildTools.webpack

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.util.ArrayUtil

/**
 *
 * WebPack config auto discovery service
 *
 */
interface WebPackConfigLocator {

  fun detectConfig(project: Project, context: PsiElement): VirtualFile?

  companion object {
    private val WEBPACK_EXT: List<String> = listOf(".js", ".ts")
    private val WEBPACK_NAMES_WITHOUT_EXT: List<String> by lazy {
      listOf(
        "webpack.config",
        "webpack.base.conf",
        "webpack.dev.conf",
        "webpack.prod.conf",
        "webpack.base.config",
        "webpack.dev.config",
        "webpack.prod.config",
        "webpack.babel"
      )
    }

    private val WEBPACK_NAMES by lazy {
      // Crosses every base name with each extension, e.g. "webpack.babel" yields
      // "webpack.babel.js" and "webpack.babel.ts"; the hash set gives exact, case-sensitive
      // lookup.
      WEBPACK_NAMES_WITHOUT_EXT.flatMap { fileName -> WEBPACK_EXT.map { "$fileName$it" } }.toHashSet()
    }

    internal val WEBPACK_NAMES_ARRAY: Array<String> by lazy {
      WEBPACK_NAMES.toTypedArray()
    }

    private val WEBPACK_CONFIG_FILE_TYPES: Array<FileType> by lazy {
      ArrayUtil.mergeArrays(DialectDetector.JAVASCRIPT_FILE_TYPES_ARRAY, TypeScriptUtil.TYPESCRIPT_FILE_TYPES_ARRAY)
    }

    // Matches the whole file name only, so a prefix or a different extension fails.
    fun isWebpackConfig(file: VirtualFile?): Boolean = file != null && !file.isDirectory && WEBPACK_NAMES.contains(file.name)

    fun isAcceptableForWebpackConfig(file: VirtualFile?): Boolean {
      // A null file returns false before any type lookup.
      return WEBPACK_CONFIG_FILE_TYPES.contains(file?.fileType ?: return false)
    }
  }

}
