/*
 * Checks that SharedIndexCachesConsentsInvalidator resets a stored download consent from ALLOWED
 * back to UNKNOWN when caches are invalidated. It also checks each invalidator's checkbox default:
 * off for the consents invalidator and on for SharedIndexCachesDataInvalidator.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.download.IndexDownloadConsentDecision
import com.intellij.indexing.shared.download.IndexDownloadConsentDecisionKey
import com.intellij.indexing.shared.download.SharedIndexDownloadConsentStore
import com.intellij.openapi.components.service
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SharedIndexCachesInvalidatorTest {
  @Test
  fun `invalidating caches forgets the download consents`() {
    val store = service<SharedIndexDownloadConsentStore>()
    // The key is built from a kind and a url; the decision stored under it is read back after
    // invalidation.
    val key = IndexDownloadConsentDecisionKey("jdk", "http://localhost/jdk")
    store.setDecisionFor(key, IndexDownloadConsentDecision.ALLOWED)
    val invalidator = SharedIndexCachesConsentsInvalidator()
    assertEquals("Ask again before downloading shared indexes", invalidator.description)
    assertFalse(invalidator.optionalCheckboxDefaultValue())
    invalidator.invalidateCaches()
    // After invalidateCaches the same key reads as UNKNOWN, with null passed as the second
    // argument.
    assertEquals(IndexDownloadConsentDecision.UNKNOWN, store.decisionFor(key, null))
    assertTrue(SharedIndexCachesDataInvalidator().optionalCheckboxDefaultValue())
  }
}
