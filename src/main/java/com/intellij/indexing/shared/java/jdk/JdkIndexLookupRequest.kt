package com.intellij.indexing.shared.java.jdk

/**
 * What a shared JDK index is looked up by: the JDK's name, the hash of its contents and the other names it is known by.
 */
data class JdkIndexLookupRequest(
  val jdkName: String?,
  val hash: String?,
  val aliases: List<String>
)
