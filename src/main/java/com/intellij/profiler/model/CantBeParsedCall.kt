/*
 * Call stack element whose full name is just the raw string it was built from.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

data class CantBeParsedCall @JvmOverloads constructor(val rawString: String, val type: String = "") : BaseCallStackElement() {

  override fun fullName(): String = rawString
}
