/*
 * Looks up the shared indexes' texts by key in a single resource bundle and fills their numbered
 * placeholders from the given parameters with MessageFormat.
 */
package com.intellij.indexing.shared.message

import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

@NonNls
private const val BUNDLE = "messages.SharedIndexesBundle"

/** The texts of the shared indexes. */
object SharedIndexesBundle {
  /**
   * Loaded on the first message, so the bundle is read once and only when a text is first needed.
   */
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String =
    MessageFormat.format(bundle.getString(key), *params)
}
