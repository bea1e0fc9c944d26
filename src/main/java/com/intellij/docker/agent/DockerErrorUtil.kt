package com.intellij.docker.agent

import com.github.dockerjava.api.exception.DockerException

/**
 * Group 1 is the quoted value with its escapes still in it.
 */
private val MESSAGE_FIELD = Regex("\"message\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")

/**
 * The engine's own text of a failed call: its reply reads like `Status 404: {"message":"No such image: x"}`,
 * and the user sees `No such image: x`; a reply without such a field is shown as it is.
 */
fun dockerUserFriendlyMessage(e: DockerException): String {
  val text = e.message ?: return e.toString()
  val match = MESSAGE_FIELD.find(text) ?: return text
  // Only escaped quotes and backslashes are undone; other escapes stay as written.
  return match.groupValues[1].replace("\\\"", "\"").replace("\\\\", "\\")
}
