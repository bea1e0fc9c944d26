/*
 * Supplies JDK-specific user-facing texts for shared index suggestions: the downloaded message
 * names the SDK through sdkName, while the consent text names only the kind.
 */
package com.intellij.indexing.shared.java.jdk

import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.indexing.shared.message.SharedIndexesBundle

internal interface SharedJdkIndexSuggestion : SharedIndexSuggestion {
  val sdkName: String

  override fun getSharedIndexDownloadedPresentableText(): String {
    return SharedIndexesBundle.message("eventLog.downloaded.jdk", sdkName)
  }

  override fun getSharedIndexConsentNotificationKindPresentableText(): String {
    return SharedIndexesBundle.message("notification.consent.content.kind.jdk")
  }
}
