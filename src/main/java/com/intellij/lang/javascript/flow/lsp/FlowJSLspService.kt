package com.intellij.lang.javascript.flow.lsp

import com.intellij.execution.process.ProcessHandler
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.flow.FlowJSServerService
import com.intellij.lang.javascript.flow.FlowJSToolWindowProvider
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult
import com.intellij.lang.javascript.service.JSLanguageServiceProcessConnector
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/**
 * The file's URI as the language server protocol names files.
 */
fun toURI(file: VirtualFile): String = Path.of(file.path).toUri().toString()

/**
 * The Flow service that runs `flow lsp` for its config and talks to it over the language server protocol. The server
 * is started on a pooled thread when the service is made; the service counts as started once the server has answered
 * the initialize request.
 */
class FlowJSLspService(config: FlowJSConfig, project: Project, shortPath: String) : FlowJSServerService(config, project, shortPath) {
  // Made before the init block, which registers it and starts the server with it.
  private val connector = FlowJSLanguageServerConnector(project, config)

  @Volatile
  private var processHandler: ProcessHandler? = null

  @Volatile
  private var started = false

  val highlightingCache: FlowJSHighlightingCache get() = connector.myHighlightingCache

  init {
    // Registered as a child, so disposing the service disposes the connector too.
    Disposer.register(this, connector)
    // Started off the calling thread: connecting and waiting for initialize would block the
    // service's creation.
    ApplicationManager.getApplication().executeOnPooledThread { start() }
  }

  private fun start() {
    val toolWindow = FlowJSToolWindowProvider.getToolWindow(myProject)
    try {
      // No handler means no server process: started stays false and nothing is reported.
      val handler = connector.connect() ?: return
      // Stored before the wait, so dispose can destroy the process while start is still waiting
      // for initialize.
      processHandler = handler
      // The console is attached before the wait, so output the server writes while starting shows
      // up.
      if (toolWindow != null) JSLanguageServiceProcessConnector(myProject, myShortPath, toolWindow).connectToProcessHandler(handler)
      started = connector.awaitReadyNotification(handler)
      if (!started) {
        // A server that never became ready is destroyed, and the failure is shown in the tool
        // window.
        handler.destroyProcess()
        toolWindow?.logProjectErrors(JSLanguageServiceAnnotationResult.buildError(
          JavaScriptBundle.message("flow.lsp.not.ready", myShortPath)), true)
      }
    }
    catch (e: Exception) {
      JSLanguageServiceQueue.LOGGER.warn("Flow LSP did not start: ${e.message}")
      // The connector's own initialize error is shown in preference to the exception's message,
      // then its string form.
      toolWindow?.logProjectErrors(JSLanguageServiceAnnotationResult.buildError(
        connector.initializeError ?: e.message ?: e.toString()), true)
    }
  }

  override fun isServiceStarted(): Boolean = started

  override fun dispose() {
    // Cleared first, so the service no longer counts as started while its process is destroyed.
    started = false
    processHandler?.destroyProcess()
  }
}
