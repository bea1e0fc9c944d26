/*
 * Looks up the user-visible messages of the analysis by key in its resource bundle, filling
 * placeholders with the given parameters.
 */
package com.intellij.analysis.pwa.utils

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.PwaBundle"

object PwaBundle : DynamicBundle(BUNDLE) {
  @Nls
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
