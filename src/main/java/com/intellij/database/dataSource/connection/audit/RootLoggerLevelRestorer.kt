/*
 * Disposing sets the given logger's level back to the saved value prev, which ties a level change
 * to this Disposable's lifetime.
 */
package com.intellij.database.dataSource.connection.audit

import com.intellij.openapi.Disposable
import java.util.logging.Level
import java.util.logging.Logger

internal class RootLoggerLevelRestorer(private val logger: Logger, private val prev: Level): Disposable {
  override fun dispose() {
    logger.level = prev
  }
}
