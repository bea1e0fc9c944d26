/*
 * Formats localized messages: the bundle named by the constant fills placeholders through
 * MessageFormat, so a pattern of {0} files with 3 gives 3 files.
 */
@file:JvmName("UltimateProfilerBundleKt")

package com.intellij.profiler.ultimate

import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

const val ULTIMATE_PROFILER_BUNDLE: String = "messages.UltimateProfilerBundle"

/**
 * Loaded on first use; a missing key throws MissingResourceException.
 */
private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(ULTIMATE_PROFILER_BUNDLE) }

@Nls
fun profilerMessage(@PropertyKey(resourceBundle = ULTIMATE_PROFILER_BUNDLE) key: String, vararg params: Any): String =
  MessageFormat.format(bundle.getString(key), *params)
