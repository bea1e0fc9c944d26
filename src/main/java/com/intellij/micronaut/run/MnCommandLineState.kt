/*
 * Builds a fresh set of JavaParameters from the run configuration's stored settings each time
 * createJavaParameters is called, and the inherited JavaCommandLineState launches with them.
 */
package com.intellij.micronaut.run

import com.intellij.execution.configurations.JavaCommandLineState
import com.intellij.execution.configurations.JavaParameters
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ProjectRootManager

/**
 * Runs the main class of a Micronaut run configuration on its JDK (the alternative JRE, else the module's, else the
 * project's) and module class path, with its VM and program parameters, directory and environment.
 */
internal class MnCommandLineState(private val configuration: MnRunConfiguration, environment: ExecutionEnvironment) :
  JavaCommandLineState(environment) {

  override fun createJavaParameters(): JavaParameters {
    val parameters = JavaParameters()
    val module = configuration.configurationModule.module
    // An enabled alternative JRE is made from its path, which is empty when unset. Otherwise the
    // module's SDK is used, and when there is no module or it has no SDK, the project's SDK.
    val jdk = if (configuration.isAlternativeJrePathEnabled) JavaSdk.getInstance().createJdk("", configuration.alternativeJrePath ?: "")
              else module?.let { ModuleRootManager.getInstance(it).sdk } ?: ProjectRootManager.getInstance(configuration.project).projectSdk
    // The provided-scope flag decides whether provided dependencies join the JDK and module
    // classes on the class path.
    parameters.configureByModule(module, if (configuration.includeProvidedScope) JavaParameters.JDK_AND_CLASSES_AND_PROVIDED
                                         else JavaParameters.JDK_AND_CLASSES, jdk)
    parameters.mainClass = configuration.runClass
    parameters.vmParametersList.addParametersString(configuration.vmParameters)
    parameters.programParametersList.addParametersString(configuration.programParameters)
    // A null or blank directory falls back to the project's base path, so a directory of "  " runs
    // in the project root.
    parameters.workingDirectory = configuration.workingDirectory?.takeIf { it.isNotBlank() } ?: configuration.project.basePath
    parameters.env = configuration.envs
    // When set, the child process also gets the IDE's own environment in addition to envs.
    parameters.isPassParentEnvs = configuration.isPassParentEnvs
    parameters.shortenCommandLine = configuration.shortenCommandLine
    return parameters
  }
}
