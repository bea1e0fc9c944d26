/*
 * Checks the texts a JDK suggestion gives for the download notice and the consent notice, built
 * from its SDK name and the JDK kind. Also checks that its consent key pairs the index kind with
 * the feed URL rather than with the index id.
 */
package com.intellij.indexing.shared.java.jdk

import com.intellij.indexing.shared.download.IndexDownloadConsentDecisionKey
import com.intellij.indexing.shared.download.SharedIndexId
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SharedJdkIndexSuggestionTest {
  @Test
  fun `a JDK suggestion is named by its SDK and asked for by feed`() {
    val suggestion = object : SharedJdkIndexSuggestion {
      override val sdkName = "corretto-17"
      override val sharedIndexId = SharedIndexId("jdk", "http://localhost/jdk", "abc")
    }
    assertEquals("shared indexes for JDK corretto-17", suggestion.getSharedIndexDownloadedPresentableText())
    assertEquals("JDK", suggestion.getSharedIndexConsentNotificationKindPresentableText())
    assertEquals(IndexDownloadConsentDecisionKey("jdk", "http://localhost/jdk"), suggestion.toKey())
  }
}
