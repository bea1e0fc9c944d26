package com.intellij.micronaut.run

import com.intellij.execution.configurations.JavaCommandLineState
import com.intellij.execution.configurations.JavaParameters
import com.intellij.execution.runners.ExecutionEnvironment

/** Runs the main class of a Micronaut run configuration with its VM and program parameters, directory and environment. */
internal class MnCommandLineState(private val configuration: MnRunConfiguration, environment: ExecutionEnvironment) :
  JavaCommandLineState(environment) {

  override fun createJavaParameters(): JavaParameters {
    val parameters = JavaParameters()
    parameters.mainClass = configuration.runClass
    parameters.vmParametersList.addParametersString(configuration.vmParameters)
    parameters.programParametersList.addParametersString(configuration.programParameters)
    parameters.workingDirectory = configuration.workingDirectory?.takeIf { it.isNotBlank() } ?: configuration.project.basePath
    parameters.env = configuration.envs
    parameters.isPassParentEnvs = configuration.isPassParentEnvs
    parameters.shortenCommandLine = configuration.shortenCommandLine
    return parameters
  }
}
