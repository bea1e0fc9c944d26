package com.intellij.docker.runtimes

import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteServer.agent.util.CloudAgentLogger

/** The agent-side logger that writes to the IDE's log. */
fun wrapIdeaLogger(logger: Logger): CloudAgentLogger = object : CloudAgentLogger {
  // Agent exceptions reach the IDE log only at debug level.
  override fun debugEx(e: Exception) {
    logger.debug(e)
  }
}
