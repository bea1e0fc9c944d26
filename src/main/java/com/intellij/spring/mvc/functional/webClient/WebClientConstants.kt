package com.intellij.spring.mvc.functional.webClient

/**
 * Names of the web client's API.
 */
object WebClientConstants {
  /**
   * The client's shortcut methods, one per HTTP method, that start a request.
   */
  @JvmField
  val HTTP_METHOD_NAMES: List<String> = listOf("get", "head", "post", "put", "patch", "delete", "options")
}
