// Stand-in for the IDE platform's Kotlin collection helpers: only what this project calls.
package com.intellij.util.containers

import com.intellij.util.SmartList

fun <T> Collection<T>.toMutableSmartList(): MutableList<T> = SmartList<T>().also { it.addAll(this) }
