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

  /**
   * Packages of libraries that call the client themselves; their calls are not the user's usages.
   */
  @JvmField
  val PACKAGE_SEARCH_BLACK_LIST: List<String> = listOf("org.springframework", "reactor")
}
