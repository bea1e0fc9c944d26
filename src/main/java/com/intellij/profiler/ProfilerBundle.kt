/*
 * Gives the profiler's localized texts by looking the key up in one resource bundle and filling
 * its placeholders with the parameters.
 */
package com.intellij.profiler

import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

const val PROFILER_BUNDLE: String = "messages.ProfilerBundle"

private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(PROFILER_BUNDLE) }

/**
 * Throws for a key the bundle lacks.
 */
@Nls
fun profilerMessage(@PropertyKey(resourceBundle = PROFILER_BUNDLE) key: String, vararg params: Any): String =
  MessageFormat.format(bundle.getString(key), *params)
