package com.intellij.javaee.starter

import com.intellij.ide.starters.local.StarterContext
import com.intellij.ide.starters.local.StarterContextProvider
import com.intellij.ide.starters.local.wizard.StarterInitialStep
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Key

/**
 * The first step of the Java Enterprise wizard: it keeps the kind of application chosen in the starter context.
 */
class JavaeeWizardInitialStep(contextProvider: StarterContextProvider) : StarterInitialStep(contextProvider) {
  /**
   * The kinds of application the first step offers.
   */
  enum class TemplateType { WEB_APPLICATION, REST_SERVICE, LIBRARY }

  /** Adjusts a module the wizard created, after its files are generated. */
  interface Extension {
    fun applySettings(module: Module, starterContext: StarterContext)
  }

  companion object {
    /**
     * Extensions registered here get each created module through applySettings.
     */
    @JvmField
    val EP_NAME: ExtensionPointName<Extension> = ExtensionPointName.create("com.intellij.javaee.starter.wizardExtension")

    /**
     * The chosen kind is kept under this key in the starter context's user data.
     */
    @JvmField
    val TEMPLATE_TYPE_KEY: Key<TemplateType> = Key.create("javaee.starter.template.type")

    /** The chosen kind of application; a web application when none was chosen. */
    @JvmStatic
    fun getTemplateType(starterContext: StarterContext): TemplateType =
      starterContext.getUserData(TEMPLATE_TYPE_KEY) ?: TemplateType.WEB_APPLICATION
  }
}
