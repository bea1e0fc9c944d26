/*
 * Tests how shared-index download consent is stored and applied. Decisions are kept per feed kind
 * and URL in an application store and can be overridden by a project store. The application store
 * is also read and written by the settings page, and it holds the indexing-pause flag. The last
 * test covers per-project task expiration. Because the application store and the registry flag
 * outlive a single test, `reset` restores both after each one.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JCheckBox
import javax.swing.JPanel

class SharedIndexDownloadConsentStoreTest {
  private val project = object : Project {}
  /**
   * The project-level store comes from the project's service lookup, and the override test writes
   * to it directly.
   */
  private val projectStore = project.getService(SharedIndexProjectConsentStore::class.java)
  private val store = service<SharedIndexDownloadConsentStore>()

  private fun suggestion(kind: String, url: String, id: String) = object : SharedIndexSuggestion {
    override val sharedIndexId = SharedIndexId(kind, url, id)
  }

  private val jdkFeed = IndexDownloadConsentDecisionKey("jdk", "http://localhost/jdk")

  /**
   * The store is an application service shared by all tests, so its decisions and the auto-consent
   * flag are cleared after each test.
   */
  @AfterEach
  fun reset() {
    store.reset()
    Registry.get("shared.indexes.download.auto.consent").setValue("false")
  }

  @Test
  fun `only suggestions from allowed feeds pass`() {
    // The URL ends in a space, yet the decision stored for this suggestion is read back below as
    // `jdkFeed`, whose URL has none.
    val jdk17 = suggestion("jdk", "http://localhost/jdk ", "17")
    val jdk21 = suggestion("jdk", "http://localhost/jdk", "21")
    val maven = suggestion("mvn", "http://localhost/maven", "org.slf4j:slf4j-api:1.7.36")
    store.setDecisionFor(jdk17.toKey(), IndexDownloadConsentDecision.ALLOWED)
    store.setDecisionFor(maven.toKey(), IndexDownloadConsentDecision.DENIED)
    // Consent belongs to the feed, not the index id, so `jdk21` passes on `jdk17`'s decision. The
    // denied `maven` is dropped, and input order is kept.
    assertEquals(listOf(jdk17, jdk21), store.filterAllowed(listOf(jdk17, maven, jdk21), project))
    assertEquals(listOf(jdkFeed), store.loadAllDecisions("jdk"))
    assertEquals(IndexDownloadConsentDecision.UNKNOWN, store.decisionFor(IndexDownloadConsentDecisionKey("jdk", "http://other"), null))

    store.setDecisionFor(jdkFeed, IndexDownloadConsentDecision.DENIED)
    // Setting a decision again for the same feed replaces its item rather than adding a second
    // one.
    assertEquals(1, store.state.consentItems.size { it.kind == "jdk" })
    assertFalse(store.isAllowedFor(jdkFeed, null))

    // With auto consent on, even the denied `maven` suggestion passes.
    Registry.get("shared.indexes.download.auto.consent").setValue("true")
    assertEquals(listOf(jdk17, maven), store.filterAllowed(listOf(jdk17, maven), project))
  }

  /**
   * Counts the matching elements, which gives the number of stored items of one kind.
   */
  private fun <T> List<T>.size(predicate: (T) -> Boolean) = count(predicate)

  @Test
  fun `a decision kept with the project wins`() {
    store.setDecisionFor(jdkFeed, IndexDownloadConsentDecision.ALLOWED)
    assertFalse(store.isDecisionOverriden(jdkFeed, project))
    projectStore.state.consentItems.add(IndexDownloadConsentItem().apply {
      kind = "jdk"
      url = "http://localhost/jdk"
      download = IndexDownloadConsentDecision.DENIED
    })
    // A project item for the same kind and URL overrides the application decision. Passing no
    // project still reads the application value.
    assertTrue(store.isDecisionOverriden(jdkFeed, project))
    assertEquals(IndexDownloadConsentDecision.DENIED, store.decisionFor(jdkFeed, project))
    assertEquals(IndexDownloadConsentDecision.ALLOWED, store.decisionFor(jdkFeed, null))
  }

  @Test
  fun `the settings page lists the stored Maven decision and changes it`() {
    val maven = IndexDownloadConsentDecisionKey("mvn", "http://localhost/maven")
    store.setDecisionFor(maven, IndexDownloadConsentDecision.ALLOWED)
    val page = SharedIndexConfigurable(project)
    // The check box for the stored decision is found by its label prefix. Clearing it and applying
    // the page writes the decision back to the store.
    val box = (page.createComponent() as JPanel).components.filterIsInstance<JCheckBox>().single { it.text.startsWith("Download mvn ") }
    assertTrue(box.isSelected)
    box.isSelected = false
    page.apply()
    assertFalse(store.isAllowedFor(maven, null))
  }

  @Test
  fun `pausing is kept until cleared`() {
    // The pause flag has three states. Null means unset, and setting null clears it again.
    assertNull(store.getPauseIndexing())
    store.setPauseIndexing(true)
    assertEquals(true, store.getPauseIndexing())
    store.setPauseIndexing(null)
    assertNull(store.getPauseIndexing())
  }

  @Test
  fun `a new task expires the project's earlier one`() {
    val first = SharedIndexPerProjectTaskExpiration.registerNewTask(project)
    val appTask = SharedIndexPerProjectTaskExpiration.registerNewTask(null)
    assertFalse(first.isExpired())
    // Registering a second task for a project expires the first one. Tasks registered with no
    // project are tracked separately and stay valid.
    val second = SharedIndexPerProjectTaskExpiration.registerNewTask(project)
    assertTrue(first.isExpired())
    assertFalse(second.isExpired())
    assertFalse(appTask.isExpired())
  }
}
