package com.intellij.indexing.shared.java.jdk

import com.intellij.indexing.shared.util.sha256
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkTypeId
import java.nio.file.Files
import java.nio.file.Path

/** Which SDKs shared JDK indexes are for, and what identifies a JDK's contents. */
internal object JdkSupport {
  fun getSupportedSdkType(): SdkTypeId = JavaSdk.getInstance()

  /**
   * Only SDKs whose type equals the JavaSdk instance count as JDKs.
   */
  fun isJdk(sdk: Sdk): Boolean = sdk.sdkType == getSupportedSdkType()

  /** The hash of the JDK's `release` file, which names its vendor, version and build; null when it has none. */
  fun computeJdkFingerprint(sdk: Sdk): String? {
    // An SDK without a home path has no fingerprint.
    val home = sdk.homePath ?: return null
    val release = Path.of(home, "release")
    // A missing release file or a folder of that name gives null instead of an error.
    if (!Files.isRegularFile(release)) return null
    return release.sha256()
  }
}
