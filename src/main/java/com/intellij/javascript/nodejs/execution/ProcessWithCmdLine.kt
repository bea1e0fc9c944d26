package com.intellij.javascript.nodejs.execution

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetedCommandLine

/** A started Node.js process with the command line it was started from and the environment it runs in. */
class ProcessWithCmdLine(
  val processHandler: ProcessHandler,
  val commandLine: TargetedCommandLine,
  val environment: TargetEnvironment,
)
