/*
 * Defines a run configuration that launches a Java main class. It keeps launch settings in a
 * private bean plus a separate ordered environment map, checks them before a run, and builds a
 * command-line state when one starts. Interface getters and setters read and write the bean
 * directly. readExternal and writeExternal save the base data, extension data, bean and
 * environment variables into one XML element, in the same order both ways. Refactoring listeners
 * keep the stored class name in step with renames, and the target methods accept only targets that
 * offer a Java runtime.
 */
package com.intellij.micronaut.run

import com.intellij.diagnostic.logging.LogConfigurationPanel
import com.intellij.execution.CommonJavaRunConfigurationParameters
import com.intellij.execution.ConfigurationWithCommandLineShortener
import com.intellij.execution.ExecutionBundle
import com.intellij.execution.Executor
import com.intellij.execution.JavaExecutionUtil
import com.intellij.execution.JavaRunConfigurationExtensionManager
import com.intellij.execution.RunConfigurationExtension
import com.intellij.execution.ShortenCommandLine
import com.intellij.execution.SingleClassConfiguration
import com.intellij.execution.configuration.EnvironmentVariablesComponent
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.JavaRunConfigurationModule
import com.intellij.execution.configurations.ModuleBasedConfiguration
import com.intellij.execution.configurations.RefactoringListenerProvider
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RuntimeConfigurationException
import com.intellij.execution.filters.TextConsoleBuilderFactory
import com.intellij.execution.junit.RefactoringListeners
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetEnvironmentAwareRunProfile
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.target.java.JavaLanguageRuntimeConfiguration
import com.intellij.execution.target.java.JavaLanguageRuntimeType
import com.intellij.execution.util.JavaParametersUtil
import com.intellij.execution.util.ProgramParametersUtil
import com.intellij.micronaut.MicronautBundle
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.options.SettingsEditorGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.InvalidDataException
import com.intellij.openapi.util.WriteExternalException
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiMethodUtil
import com.intellij.refactoring.listeners.RefactoringElementListener
import com.intellij.util.xmlb.XmlSerializer
import org.jdom.Element

class MnRunConfiguration(project: Project,
                         factory: ConfigurationFactory,
                         name: String)
  : ModuleBasedConfiguration<JavaRunConfigurationModule, Element>(name, JavaRunConfigurationModule(project, true), factory),
    SingleClassConfiguration, CommonJavaRunConfigurationParameters, ConfigurationWithCommandLineShortener,
    RefactoringListenerProvider, TargetEnvironmentAwareRunProfile {
  /**
   * Holds the scalar settings that XmlSerializer reads and writes in readExternal and
   * writeExternal. The reference never changes, because deserialization fills this same instance
   * in place.
   */
  private val config = MnRunConfigurationBean()
  /**
   * Kept outside the bean and saved through EnvironmentVariablesComponent. LinkedHashMap keeps the
   * variables in insertion order.
   */
  private val envs = LinkedHashMap<String, String>()

  override fun getVMParameters() = config.vmParameters

  override fun setVMParameters(value: String?) {
    config.vmParameters = value
  }

  override fun isAlternativeJrePathEnabled() = config.alternativeJrePathEnabled

  override fun setAlternativeJrePathEnabled(enabled: Boolean) {
    config.alternativeJrePathEnabled = enabled
  }

  override fun getAlternativeJrePath() = config.alternativeJrePath

  override fun setAlternativeJrePath(path: String?) {
    config.alternativeJrePath = path
  }

  override fun getProgramParameters() = config.programParameters

  override fun setProgramParameters(value: String?) {
    config.programParameters = value
  }

  override fun getWorkingDirectory() = config.workingDirectory

  override fun setWorkingDirectory(value: String?) {
    config.workingDirectory = value
  }

  override fun isPassParentEnvs() = config.passParentEnvs

  override fun setPassParentEnvs(passParentEnvs: Boolean) {
    config.passParentEnvs = passParentEnvs
  }

  override fun getShortenCommandLine() = config.shortenCommandLine

  override fun setShortenCommandLine(mode: ShortenCommandLine?) {
    config.shortenCommandLine = mode
  }

  override fun getRunClass() = config.mainClass

  /**
   * Computed from the stored class name on each call, so the result follows any later change to
   * mainClass.
   */
  override fun getValidModules() = JavaRunConfigurationModule.getModulesForClass(project, config.mainClass)

  override fun suggestedName() = JavaExecutionUtil.getPresentableClassName(config.mainClass)

  /**
   * Tab order is the configuration tab first, then any tabs added by run configuration extensions,
   * then the logs tab last.
   */
  override fun getConfigurationEditor(): SettingsEditor<out RunConfiguration> {
    val group = SettingsEditorGroup<RunConfiguration>()
    group.addEditor(ExecutionBundle.message("run.configuration.configuration.tab.title"),
                    MnRunConfigurationEditor(project))
    JavaRunConfigurationExtensionManager.getInstance().appendEditors(this, group)
    group.addEditor(ExecutionBundle.message("logs.tab.title"), LogConfigurationPanel())
    return group
  }

  @Throws(RuntimeConfigurationException::class)
  override fun checkConfiguration() {
    // The checks run in order and the first failure throws, so later checks are not reached. This
    // call resolves the stored name in the module and fails with the given message when the name
    // is not usable. The resolved class is then checked for a main method.
    val mainClass = configurationModule
      .checkModuleAndClassName(config.mainClass, MicronautBundle.message("micronaut.run.configuration.class.not.specified"))

    if (!PsiMethodUtil.hasMainMethod(mainClass)) {
      throw RuntimeConfigurationException(ExecutionBundle.message("main.method.not.found.in.class.error.message", config.mainClass))
    }

    JavaParametersUtil.checkAlternativeJRE(this)
    ProgramParametersUtil.checkWorkingDirectoryExist(this, project, null)
    JavaRunConfigurationExtensionManager.checkConfigurationIsValid(this)
    validateRunTarget(project)
  }

  /**
   * A new state is built for each run. Its console builder is limited to the configuration
   * module's search scope.
   */
  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState {
    val state = MnCommandLineState(this, environment)
    val module = configurationModule
    val searchScope = module.searchScope
    state.consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project, searchScope)
    return state
  }

  @Throws(InvalidDataException::class)
  override fun readExternal(element: Element) {
    // The base data is restored first, then extension data, then the bean and envs. writeExternal
    // follows the same order.
    super.readExternal(element)
    JavaRunConfigurationExtensionManager.getInstance().readExternal(this, element)
    XmlSerializer.deserializeInto(config, element)
    EnvironmentVariablesComponent.readExternal(element, envs)
  }

  @Throws(WriteExternalException::class)
  override fun writeExternal(element: Element) {
    super.writeExternal(element)
    JavaRunConfigurationExtensionManager.getInstance().writeExternal(this, element)
    XmlSerializer.serializeInto(config, element)
    EnvironmentVariablesComponent.writeExternal(element, envs)
  }

  /**
   * A listener is returned only when the element is relevant to the stored class or its package.
   * It is then wrapped so run configuration extensions also take part in the rename. Otherwise
   * null means no tracking.
   */
  override fun getRefactoringElementListener(element: PsiElement?): RefactoringElementListener? {
    val listener = RefactoringListeners.getClassOrPackageListener(element,
                                                                  RefactoringListeners.SingleClassConfigurationAccessor(this))
    if (listener != null) {
      return RunConfigurationExtension.wrapRefactoringElementListener(element, this, listener)
    }
    return null
  }

  /**
   * Resolves the stored name on each call, so the result reflects the current code and not a
   * cached class.
   */
  override fun getMainClass() = configurationModule.findClass(config.mainClass)

  override fun setMainClass(psiClass: PsiClass?) {
    // The module in use before the change is saved first, so restoreOriginalModule can compare it
    // with the module found for the new class.
    val configurationModule = configurationModule
    val originalModule = configurationModule.module
    // The runtime qualified name uses the binary form for nested classes, for example Outer$Inner
    // instead of Outer.Inner. That name is then written to the bean through setMainClassName.
    mainClassName = JavaExecutionUtil.getRuntimeQualifiedName(psiClass!!)
    module = JavaExecutionUtil.findModule(psiClass)
    restoreOriginalModule(originalModule)
  }

  override fun setMainClassName(qualifiedName: String?) {
    config.mainClass = qualifiedName
  }

  /**
   * This configuration always targets a single class, never a package.
   */
  override fun getPackage(): String? = null

  /**
   * Clearing first and then copying makes the stored map match the argument exactly. Later edits
   * to the caller's map do not reach this one.
   */
  override fun setEnvs(envs: MutableMap<String, String>) {
    this.envs.clear()
    this.envs.putAll(envs)
  }

  /**
   * Returns the live map, not a copy. A caller who edits it changes the stored variables directly.
   */
  override fun getEnvs(): MutableMap<String, String> = this.envs

  /**
   * A target qualifies only if its runtimes include a Java language runtime configuration. All
   * other targets are rejected.
   */
  override fun canRunOn(target: TargetEnvironmentConfiguration): Boolean {
    return target.runtimes.findByType(JavaLanguageRuntimeConfiguration::class.java) != null
  }

  override fun getDefaultLanguageRuntimeType(): LanguageRuntimeType<*>? {
    return LanguageRuntimeType.EXTENSION_NAME.findExtension(JavaLanguageRuntimeType::class.java)
  }

  /**
   * The target name is kept in the base options, not in the bean.
   */
  override fun getDefaultTargetName(): String? {
    return options.remoteTarget
  }

  override fun setDefaultTargetName(targetName: String?) {
    options.remoteTarget = targetName
  }

  /**
   * Exposed as a plain property because none of the implemented interfaces declares it. It is
   * backed by the bean, where it defaults to true.
   */
  var includeProvidedScope: Boolean
    get() = config.includeProvidedScope
    set(value) { config.includeProvidedScope = value }

  /**
   * Defaults: the string fields start as empty strings, not null, passParentEnvs and
   * includeProvidedScope start as true, and shortenCommandLine starts as null. Being a data class
   * gives the bean value-based equals.
   */
  private data class MnRunConfigurationBean(var mainClass: String? = "",
                                            var vmParameters: String? = "",
                                            var programParameters: String? = "",
                                            var workingDirectory: String? = "",
                                            var alternativeJrePathEnabled: Boolean = false,
                                            var alternativeJrePath: String? = "",
                                            var passParentEnvs: Boolean = true,
                                            var includeProvidedScope: Boolean = true,
                                            var shortenCommandLine: ShortenCommandLine? = null)
}
