/*
 * Appends each received path to the message on its own line, indented by four spaces.
 */
package com.intellij.indexing.shared.performanceTesting

import java.util.function.Consumer

internal class AppendPathLine(private val sharedIndexFiles: Set<*>, private val message: StringBuilder) : Consumer<String?> {
  override fun accept(path: String?) {
    message.append("    ").append(path).append("\n")
  }
}
