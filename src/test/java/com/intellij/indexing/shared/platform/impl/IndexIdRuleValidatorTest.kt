/*
 * Checks IndexIdRuleValidator for "index_id" values: "third.party" is accepted and an unknown id
 * is rejected. The id of a registered file-based index is still rejected unless the
 * idea.is.running.from.sources property is "true".
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.ID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class IndexIdRuleValidatorTest {
  /**
   * Empty event context, so the results below depend only on the value being validated.
   */
  private val context = object : EventContext {}

  @Test
  fun `index ids are accepted only where their index is known`() {
    val rule = IndexIdRuleValidator()
    assertTrue(rule.acceptRuleId("index_id"))
    assertEquals(ValidationResultType.ACCEPTED, rule.validate("third.party", context))
    assertEquals(ValidationResultType.REJECTED, rule.validate("test.rule.unknown", context))

    val id = ID.create<String, String>("test.rule.words")
    // Registers an extension so the id names a known index; the finally block removes it again.
    FileBasedIndexExtension.EXTENSION_POINT_NAME.registerExtension(object : FileBasedIndexExtension<String, String>() {
      override fun getName() = id
      override fun getVersion() = 1
    })
    // Registration alone is not enough: the same id stays rejected until the property below is
    // set.
    assertEquals(ValidationResultType.REJECTED, rule.validate("test.rule.words", context))
    System.setProperty("idea.is.running.from.sources", "true")
    try {
      assertEquals(ValidationResultType.ACCEPTED, rule.validate("test.rule.words", context))
    }
    finally {
      // Both the property and the extension are reset so later tests in the same JVM do not see
      // them.
      System.clearProperty("idea.is.running.from.sources")
      FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList.removeIf { it.name == id }
    }
  }
}
