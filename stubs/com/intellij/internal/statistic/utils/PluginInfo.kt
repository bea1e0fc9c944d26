// Stand-in for the IDE platform's plug-in info of usage statistics: only what this project calls.
@file:JvmName("PluginInfoDetectorKt")

package com.intellij.internal.statistic.utils

import com.intellij.openapi.extensions.PluginId

enum class PluginType { PLATFORM, JB_BUNDLED, JB_NOT_BUNDLED, LISTED, NOT_LISTED, UNKNOWN }

class PluginInfo(val type: PluginType, val id: String?) {
  fun isDevelopedByJetBrains(): Boolean = type == PluginType.PLATFORM || type == PluginType.JB_BUNDLED || type == PluginType.JB_NOT_BUNDLED
}

/** The stand-in has no plug-in registry: every class comes from the platform, no plug-in id is known. */
fun getPluginInfo(aClass: Class<*>): PluginInfo = PluginInfo(PluginType.PLATFORM, null)

/**
 * Always UNKNOWN here, whatever the id.
 */
fun getPluginInfoById(pluginId: PluginId?): PluginInfo = PluginInfo(PluginType.UNKNOWN, pluginId?.idString)
