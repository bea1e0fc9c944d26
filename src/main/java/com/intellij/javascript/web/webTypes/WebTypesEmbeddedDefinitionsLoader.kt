package com.intellij.javascript.web.webTypes

import com.intellij.javascript.web.symbols.WebSymbolsContainer
import com.intellij.openapi.project.Project

/**
 * The web-types that come with the IDE rather than with a package; their container serves places with no
 * package.json. No web-types are embedded in this build, so the container is empty.
 */
class WebTypesEmbeddedDefinitionsLoader(@Suppress("UNUSED_PARAMETER") project: Project) {
  /**
   * There is one container per project service, so every call for a project returns the same
   * object. Its toString names it in debug output.
   */
  private val defaultContainer = object : WebSymbolsContainer {
    override fun toString(): String = "embedded web-types"
  }

  companion object {
    @JvmStatic
    fun getDefaultWebTypesContainer(project: Project): WebSymbolsContainer =
      project.getService(WebTypesEmbeddedDefinitionsLoader::class.java).defaultContainer
  }
}
