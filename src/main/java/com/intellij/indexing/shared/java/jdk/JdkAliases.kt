package com.intellij.indexing.shared.java.jdk

import com.intellij.openapi.projectRoots.Sdk

/** The other names a JDK's index may be published under: its full version, then its major version. */
internal object JdkAliases {
  private val versionPattern = Regex("""\d+(\.\d+)*""")

  fun computeAliasesForJdk(sdk: Sdk): List<String> = computeAliasesForJdkVersion(sdk.versionString)

  fun computeAliasesForJdkVersion(versionString: String?): List<String> {
    // Takes the first dotted number, e.g. "17.0.2" from "17.0.2+8"; with no digits there are no
    // aliases.
    val version = versionString?.let { versionPattern.find(it)?.value } ?: return emptyList()
    // "1.8.0_292" is Java 8: the leading "1." of old version strings is not the major version.
    val parts = version.split('.')
    val major = if (parts[0] == "1" && parts.size > 1) parts[1] else parts[0]
    // For "17" the version and the major are equal, so one alias remains.
    return listOf(version, major).distinct()
  }
}
