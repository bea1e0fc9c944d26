// Stand-in for the IDE platform's GradleResourcesProvider: only what this project calls; it has no wrapper resources here.
package com.intellij.ide.starters.local.gradle

import com.intellij.ide.starters.local.GeneratorAsset

class GradleResourcesProvider {
  /**
   * Always empty here, unlike the platform, whose method gives the Gradle wrapper's scripts and
   * files.
   */
  fun getGradlewResources(): List<GeneratorAsset> = emptyList()
}
