/*
 * Interns the string when an interner is given; otherwise it returns the string unchanged.
 */
package com.intellij.profiler.model

import com.intellij.util.containers.Interner

private fun String.tryIntern(interner: Interner<String>?) = interner?.intern(this) ?: this
