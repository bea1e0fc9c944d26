/*
 * Sets up a Node.js interpreter run on a target environment. Subclasses must build the command
 * line; environment variables and the process handler come with default behaviour that subclasses
 * may override.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.javascript.nodejs.execution.NodeTargetRun

abstract class NodeInterpreterTargetRunSetup(val request: TargetEnvironmentRequest) {

  abstract fun configureCommandLine(commandLineBuilder: TargetedCommandLineBuilder)

  open fun configureEnvironment(
    commandLineBuilder: TargetedCommandLineBuilder,
    envData: EnvironmentVariablesData,
  ) {
    // Copies every entry of envData.envs onto the builder as is. No other setting of envData is
    // read here.
    envData.envs.forEach { (name, value) ->
      commandLineBuilder.addEnvironmentVariable(name, value)
    }
  }

  open fun createProcessHandler(
    run: NodeTargetRun,
    process: Process,
    commandLine: TargetedCommandLine,
    environment: TargetEnvironment,
  ): KillableProcessHandler {
    // Hands process creation to the run's default handler factory.
    return run.createProcessHandlerByDefault(process, commandLine, environment)
  }
}
