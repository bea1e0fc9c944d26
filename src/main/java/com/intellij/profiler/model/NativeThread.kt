package com.intellij.profiler.model

/**
 * A thread of the operating system that the virtual machine does not know by a name of its own.
 */
data class NativeThread(override val name: String, override val nativeId: String) : ThreadInfo
