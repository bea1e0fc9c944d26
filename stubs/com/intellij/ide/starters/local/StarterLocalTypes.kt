// Stand-in for the IDE platform's local project starter (starters, libraries, generator assets, the builder base): only what this project calls.
package com.intellij.ide.starters.local

import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.ide.starters.local.wizard.StarterInitialStep
import com.intellij.ide.starters.shared.LibraryLink
import com.intellij.ide.starters.shared.StarterLanguage
import com.intellij.ide.starters.shared.StarterProjectType
import com.intellij.ide.starters.shared.StarterSettings
import com.intellij.ide.starters.shared.StarterTestRunner
import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.UserDataHolderBase
import java.net.URL
import javax.swing.Icon

class LibraryCategory(val id: String, val icon: Icon?, val title: String, val description: String)

class Library(val id: String, val icon: Icon?, val title: String, val description: String, val group: String?, val artifact: String?,
              val links: List<LibraryLink> = emptyList(), val categoryId: LibraryCategory? = null,
              val includedLibIds: Set<String> = emptySet())

class Starter(val id: String, val title: String, val versionConfigUrl: URL?, val libraries: List<Library>)

class StarterPack(val defaultStarterId: String, val starters: List<Starter>)

class DependencyConfig

abstract class GeneratorAsset(val targetFileName: String)

class GeneratorTemplateFile(relativePath: String, val template: FileTemplate) : GeneratorAsset(relativePath)

class GeneratorEmptyDirectory(relativePath: String) : GeneratorAsset(relativePath)

class StarterContext : UserDataHolderBase() {
  var projectType: StarterProjectType? = null
  var language: StarterLanguage = StarterSettings.JAVA_STARTER_LANGUAGE
  var group: String = "org.example"
  var artifact: String = "demo"
  val libraryIds: MutableSet<String> = HashSet()
}

class StarterContextProvider(val starterContext: StarterContext)

/**
 * Unlike the platform's builder, which extends ModuleBuilder and writes the assets into the new
 * module itself, this one has no base class and generates nothing; the hooks are only declared.
 */
abstract class StarterModuleBuilder {
  val starterContext: StarterContext = StarterContext()

  abstract fun getBuilderId(): String
  abstract fun getName(): String
  abstract fun getPresentableName(): String
  abstract fun getDescription(): String
  abstract fun getNodeIcon(): Icon
  open fun getWeight(): Int = 0
  open fun createOptionsStep(contextProvider: StarterContextProvider): StarterInitialStep = StarterInitialStep(contextProvider)
  abstract fun getProjectTypes(): List<StarterProjectType>
  abstract fun getLanguages(): List<StarterLanguage>
  abstract fun getTestFrameworks(): List<StarterTestRunner>
  abstract fun getStarterPack(): StarterPack
  open fun getCollapsedDependencyCategories(): List<String> = emptyList()
  abstract fun getAssets(starter: Starter): List<GeneratorAsset>
  open fun getGeneratorContextProperties(sdk: Sdk?, dependencyConfig: DependencyConfig): Map<String, String> = emptyMap()
  open fun getFilePathsToOpen(): List<String> = emptyList()
  open fun applyAdditionalChanges(module: Module) {}

  protected fun getDependencyConfig(resourcePath: String): URL? = javaClass.getResource(resourcePath)

  /** The folder path of the package made of the group and artifact ("org.example" and "demo" give "org/example/demo"). */
  protected fun getPackagePath(group: String, artifact: String): String =
    "$group.$artifact".lowercase().replace("-", "").replace('.', '/')

  protected fun getSamplesExt(language: StarterLanguage): String = when (language.id) {
    "kotlin" -> "kt"
    "groovy" -> "groovy"
    else -> "java"
  }
}
