/*
 * Checks that token ensure params pass an update to their callback only until their lifetime is
 * disposed, and that tokenToHeaders applies the header function given at construction.
 */
package com.intellij.indexing.shared.download.permanentToken

import com.intellij.openapi.util.Disposer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PermanentTokenEnsureParamsTest {
  @Test
  fun `a token update is told only while the asker lives`() {
    val lifetime = Disposer.newDisposable()
    var updates = 0
    val params = PermanentTokenEnsureParams(lifetime, "feed", null, { mapOf("Authorization" to "Bearer $it") }) { updates++ }
    params.notifyTokenUpdated()
    assertEquals(1, updates)
    Disposer.dispose(lifetime)
    params.notifyTokenUpdated()
    assertEquals(1, updates)
    assertEquals(mapOf("Authorization" to "Bearer t"), params.tokenToHeaders("t"))
  }
}
