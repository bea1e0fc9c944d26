/*
 * Disposing removes the given handler from the given logger, so the handler stays attached only
 * until this object is disposed.
 */
package com.intellij.database.dataSource.connection.audit

import com.intellij.openapi.Disposable
import java.util.logging.Handler
import java.util.logging.Logger

internal class AuditHandlerDetacher(private val logger: Logger, private val handler: Handler, private val disposable: Disposable): Disposable {
  override fun dispose() {
    logger.removeHandler(handler)
  }
}
