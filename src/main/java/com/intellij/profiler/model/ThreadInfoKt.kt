/*
 * Returns true only when the list holds exactly one entry, the NoThreadInfoInProfilerData marker.
 */
@file:JvmName("ThreadInfoKt")

package com.intellij.profiler.model

fun Collection<ThreadInfo>.noThreadInfoInThreadList(): Boolean = size == 1 && first() == NoThreadInfoInProfilerData
