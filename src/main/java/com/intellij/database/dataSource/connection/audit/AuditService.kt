/*
 * Defines the callbacks an audit sink gets over a connection's life: connect and disconnect,
 * statement start and end, update counts, finished results, and error, warning or plain messages
 * with or without a statement mark. Transparent implements every callback as a no-op and offers
 * one shared INSTANCE. compose builds a private Composite that passes each call, with the same
 * arguments, to its services in the order they were given.
 */
package com.intellij.database.dataSource.connection.audit

import com.intellij.database.dataSource.connection.statements.CallableStatementData
import com.intellij.database.dataSource.connection.statements.ParameterizedStatementData
import com.intellij.database.dataSource.connection.statements.SmartStatementMark
import com.intellij.openapi.util.NlsContexts
import kotlin.jvm.JvmStatic

interface AuditService {
  fun connected()

  fun disconnected()

  fun updateCount(count: Int, mark: SmartStatementMark)

  fun error(@NlsContexts.NotificationContent message: String, mark: SmartStatementMark)
  fun warning(@NlsContexts.NotificationContent message: String, mark: SmartStatementMark)
  fun message(@NlsContexts.NotificationContent message: String, mark: SmartStatementMark)
  /**
   * These are the same three kinds of message as above but with no SmartStatementMark. Composite
   * forwards each one to the matching overload.
   */
  fun error(@NlsContexts.NotificationContent message: String)
  fun warning(@NlsContexts.NotificationContent message: String)
  fun message(@NlsContexts.NotificationContent message: String)

  fun resultsProcessed(mark: SmartStatementMark)

  /**
   * Each statement kind has its own before-callback (plain SQL text, parameterized data or
   * callable data), but all three kinds share the single afterStatement callback.
   */
  fun beforeSimpleStatement(sql: String, mark: SmartStatementMark)
  fun beforeParameterizedStatement(data: ParameterizedStatementData, mark: SmartStatementMark)
  fun beforeCallableStatement(data: CallableStatementData, mark: SmartStatementMark)
  fun afterStatement(mark: SmartStatementMark)

  /**
   * This class is open so subclasses can extend it. Every method does nothing, so an instance
   * ignores all events and a subclass overrides only the ones it needs.
   */
  open class Transparent : AuditService {
    override fun connected() {
    }

    override fun disconnected() {
    }

    override fun updateCount(count: Int, mark: SmartStatementMark) {
    }

    override fun error(message: String, mark: SmartStatementMark) {
    }

    override fun warning(message: String, mark: SmartStatementMark) {
    }

    override fun message(message: String, mark: SmartStatementMark) {
    }

    override fun error(message: String) {
    }

    override fun warning(message: String) {
    }

    override fun message(message: String) {
    }

    override fun resultsProcessed(mark: SmartStatementMark) {
    }

    override fun beforeSimpleStatement(sql: String, mark: SmartStatementMark) {
    }

    override fun beforeParameterizedStatement(data: ParameterizedStatementData, mark: SmartStatementMark) {
    }

    override fun beforeCallableStatement(data: CallableStatementData, mark: SmartStatementMark) {
    }

    override fun afterStatement(mark: SmartStatementMark) {
    }

    companion object {
      /**
       * The base class holds no state, so this one instance can serve every caller that wants an
       * audit service that does nothing.
       */
      val INSTANCE: Transparent = Transparent()
    }
  }

  companion object {
    /**
     * Nulls in the array are dropped; Java callers can pass them despite the non-null type. With
     * no services, the result ignores every call.
     */
    @JvmStatic
    fun compose(vararg services: AuditService): AuditService = Composite(*services.filterNotNull().toTypedArray())
  }

  /**
   * Calls are forwarded in array order. If one service throws, forEach stops, and the services
   * after it miss that event.
   */
  private class Composite(private vararg val services: AuditService) : AuditService {
    override fun connected() {
      services.forEach { it.connected() }
    }

    override fun disconnected() {
      services.forEach { it.disconnected() }
    }

    override fun updateCount(count: Int, mark: SmartStatementMark) {
      services.forEach { it.updateCount(count, mark) }
    }

    override fun error(message: String, mark: SmartStatementMark) {
      services.forEach { it.error(message, mark) }
    }

    override fun warning(message: String, mark: SmartStatementMark) {
      services.forEach { it.warning(message, mark) }
    }

    override fun message(message: String, mark: SmartStatementMark) {
      services.forEach { it.message(message, mark) }
    }

    override fun error(message: String) {
      services.forEach { it.error(message) }
    }

    override fun warning(message: String) {
      services.forEach { it.warning(message) }
    }

    override fun message(message: String) {
      services.forEach { it.message(message) }
    }

    override fun resultsProcessed(mark: SmartStatementMark) {
      services.forEach { it.resultsProcessed(mark) }
    }

    override fun beforeSimpleStatement(sql: String, mark: SmartStatementMark) {
      services.forEach { it.beforeSimpleStatement(sql, mark) }
    }

    override fun beforeParameterizedStatement(data: ParameterizedStatementData, mark: SmartStatementMark) {
      services.forEach { it.beforeParameterizedStatement(data, mark) }
    }

    override fun beforeCallableStatement(data: CallableStatementData, mark: SmartStatementMark) {
      services.forEach { it.beforeCallableStatement(data, mark) }
    }

    override fun afterStatement(mark: SmartStatementMark) {
      services.forEach { it.afterStatement(mark) }
    }
  }
}
