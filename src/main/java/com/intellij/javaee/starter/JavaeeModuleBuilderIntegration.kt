package com.intellij.javaee.starter

import com.intellij.ide.starters.local.StarterContext

/**
 * How far the Java Enterprise wizard is integrated with the rest of the Java EE support.
 */
object JavaeeModuleBuilderIntegration {
  /** Whether only the lightweight integration is present; the full Java EE support is in this build, so it is not. */
  @JvmStatic
  fun isLightweightIntegration(starterContext: StarterContext): Boolean = false
}
