package com.intellij.indexing.shared.download

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.registry.Registry

/** Shared index downloads never run in unit test mode, and the registry key must be on. */
internal fun isEnabled(): Boolean {
  // Unit test mode is checked first, so the registry is not read in tests.
  return !ApplicationManager.getApplication().isUnitTestMode && Registry.`is`("shared.indexes.download")
}
