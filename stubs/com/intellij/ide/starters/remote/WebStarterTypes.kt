// Stand-in for the IDE platform's web project starter (the wizard's context, server options, dependencies and builder base): only what this project calls.
package com.intellij.ide.starters.remote

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.intellij.ide.starters.remote.wizard.WebStarterInitialStep
import com.intellij.ide.starters.shared.CustomizedMessages
import com.intellij.ide.starters.shared.StarterLanguage
import com.intellij.ide.starters.shared.StarterLanguageLevel
import com.intellij.ide.starters.shared.StarterProjectType
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.util.Url
import java.io.File
import java.io.InputStreamReader
import java.net.URI
import java.util.zip.ZipFile
import javax.swing.Icon

open class WebStarterDependency(val id: String, val title: String, val description: String?)

class WebStarterDependencyCategory(val title: String, val dependencies: List<WebStarterDependency>)

class WebStarterFrameworkVersion(val id: String, val title: String, val isDefault: Boolean)

class WebStarterServerOptions(val frameworkVersions: List<WebStarterFrameworkVersion>,
                              val dependencies: List<WebStarterDependencyCategory>) : UserDataHolderBase()

sealed class DependencyState

object DependencyAvailable : DependencyState()

class DependencyUnavailable(val message: String?, val hint: String?) : DependencyState()

class WebStarterContext : UserDataHolderBase() {
  var group: String = "com.example"
  var artifact: String = "demo"
  var frameworkVersion: WebStarterFrameworkVersion? = null
  val dependencies: MutableSet<WebStarterDependency> = LinkedHashSet()
  lateinit var serverOptions: WebStarterServerOptions
}

class WebStarterContextProvider(val starterContext: WebStarterContext)

object WebStarterSettings {
  /** Extracts the zip's single top folder's content (or the whole zip) into the directory. */
  @JvmStatic
  fun unzipSubfolder(tempZipFile: File, contentEntryDir: File) {
    ZipFile(tempZipFile).use { zip ->
      val names = zip.entries().toList().map { it.name }
      val prefix = names.map { it.substringBefore('/', "") }.distinct().singleOrNull()?.takeIf { it.isNotEmpty() }?.let { "$it/" } ?: ""
      for (entry in zip.entries()) {
        val target = File(contentEntryDir, entry.name.removePrefix(prefix))
        if (!target.canonicalPath.startsWith(contentEntryDir.canonicalPath)) continue
        if (entry.isDirectory) target.mkdirs()
        else {
          target.parentFile.mkdirs()
          zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
        }
      }
    }
  }
}

/**
 * Unlike the platform's builder, which extends ModuleBuilder and itself downloads and unpacks the
 * generated project, this one has no base class and runs none of these hooks.
 */
abstract class WebStarterModuleBuilder {
  val starterContext: WebStarterContext = WebStarterContext()

  abstract fun getDefaultServerUrl(): String
  abstract fun getBuilderId(): String
  abstract fun getNodeIcon(): Icon
  abstract fun getPresentableName(): String
  abstract fun getDescription(): String
  open fun getHelpId(): String? = null
  open fun getProjectTypes(): List<StarterProjectType> = emptyList()
  open fun getDefaultLanguageLevel(): StarterLanguageLevel? = null
  open fun filterSpecifications(specifications: List<WebStarterDependency>): List<WebStarterDependency> = specifications
  open fun getLanguages(): List<StarterLanguage> = emptyList()
  open fun getCustomizedMessages(): CustomizedMessages? = null
  open fun getFilePathsToOpen(): List<String> = emptyList()
  abstract fun createOptionsStep(contextProvider: WebStarterContextProvider): WebStarterInitialStep
  abstract fun loadServerOptions(serverUrl: String): WebStarterServerOptions
  abstract fun composeGeneratorUrl(serverUrl: String, starterContext: WebStarterContext): Url
  abstract fun extractGeneratorResult(tempZipFile: File, contentEntryDir: File)
  open fun getDependencyState(frameworkVersion: WebStarterFrameworkVersion, dependency: WebStarterDependency): DependencyState = DependencyAvailable
  open fun isVersionAvailable(frameworkVersion: WebStarterFrameworkVersion): Boolean = true

  /** Reads the JSON document at the URL. */
  protected fun loadJsonData(url: String): JsonElement =
    URI(url).toURL().openStream().use { JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8)) }
}
