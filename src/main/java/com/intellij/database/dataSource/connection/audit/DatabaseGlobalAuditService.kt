package com.intellij.database.dataSource.connection.audit

import com.intellij.database.dataSource.connection.statements.CallableStatementData
import com.intellij.database.dataSource.connection.statements.ParameterizedStatementData
import com.intellij.database.dataSource.connection.statements.SmartStatementMark
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * Writes the JDBC activity of the data sources to the database audit logger: one record a statement run, made of
 * blocks (the statement, its parameters, its results and messages), and one a connection event or loose message.
 * Handlers attached to the logger put the records where they are wanted.
 */
class DatabaseGlobalAuditService : AuditService {
  enum class BlockType { STATEMENT, PARAMETERS, RESULT, MESSAGE, WARNING, ERROR }

  class Block(val type: BlockType, val text: String)

  /**
   * A log record that keeps its blocks; its message is their text, one block a line.
   */
  class DatabaseLogBlockRecord(level: Level, val blocks: List<Block>) : LogRecord(level, blocks.joinToString("\n") { it.text }) {
    // The message is the block texts one a line: "select 1" and "1 row(s) affected" give "select
    // 1\n1 row(s) affected".
    init {
      // The record carries the audit logger's name, so handlers can tell audit records from
      // others.
      loggerName = LOGGER.name
    }

    companion object {
      /**
       * Returns a sorted copy; the given list is left as it was.
       */
      fun prepare(blocks: List<Block>): List<Block> = blocks.sortedWith(DatabaseGlobalAuditServiceDatabaseLogBlockRecordCompanionPrepareInlinedSortedByClosure())
    }
  }

  /**
   * Blocks of statement runs that have begun and not yet ended, by mark; each list is locked on
   * itself when added to.
   */
  private val pending = ConcurrentHashMap<SmartStatementMark, MutableList<Block>>()

  override fun connected() = publish(Level.INFO, Block(BlockType.MESSAGE, "connected"))

  override fun disconnected() = publish(Level.INFO, Block(BlockType.MESSAGE, "disconnected"))

  /**
   * A count of 3 gives "3 row(s) affected".
   */
  override fun updateCount(count: Int, mark: SmartStatementMark) = add(mark, Block(BlockType.RESULT, "$count row(s) affected"))

  override fun error(message: String, mark: SmartStatementMark) = add(mark, Block(BlockType.ERROR, message))

  override fun warning(message: String, mark: SmartStatementMark) = add(mark, Block(BlockType.WARNING, message))

  override fun message(message: String, mark: SmartStatementMark) = add(mark, Block(BlockType.MESSAGE, message))

  override fun error(message: String) = publish(Level.SEVERE, Block(BlockType.ERROR, message))

  override fun warning(message: String) = publish(Level.WARNING, Block(BlockType.WARNING, message))

  override fun message(message: String) = publish(Level.INFO, Block(BlockType.MESSAGE, message))

  override fun resultsProcessed(mark: SmartStatementMark) {
  }

  override fun beforeSimpleStatement(sql: String, mark: SmartStatementMark) {
    // Starting a run replaces any blocks still kept under the same mark.
    pending[mark] = mutableListOf(Block(BlockType.STATEMENT, sql))
  }

  override fun beforeParameterizedStatement(data: ParameterizedStatementData, mark: SmartStatementMark) {
    // Parameters are written by List.toString, e.g. [1, abc].
    pending[mark] = mutableListOf(Block(BlockType.STATEMENT, data.sql), Block(BlockType.PARAMETERS, data.parameters.toString()))
  }

  override fun beforeCallableStatement(data: CallableStatementData, mark: SmartStatementMark) =
    beforeParameterizedStatement(data, mark)

  override fun afterStatement(mark: SmartStatementMark) {
    // A mark with no run in progress, ended or never begun, logs nothing.
    val blocks = pending.remove(mark) ?: return
    // The record takes the most severe level of its blocks: one WARNING among INFO blocks makes it
    // WARNING, and an ERROR makes it SEVERE.
    val level = blocks.map { levelOf(it.type) }.maxByOrNull { it.intValue() } ?: Level.INFO
    LOGGER.log(DatabaseLogBlockRecord(level, DatabaseLogBlockRecord.prepare(blocks)))
  }

  private fun add(mark: SmartStatementMark, block: Block) {
    val blocks = pending[mark]
    // An event for a mark with no run in progress is logged at once as a record of its own rather
    // than dropped.
    if (blocks == null) publish(levelOf(block.type), block) else synchronized(blocks) { blocks.add(block) }
  }

  /**
   * STATEMENT, PARAMETERS, RESULT and MESSAGE blocks are all INFO.
   */
  private fun levelOf(type: BlockType): Level = when (type) {
    BlockType.ERROR -> Level.SEVERE
    BlockType.WARNING -> Level.WARNING
    else -> Level.INFO
  }

  private fun publish(level: Level, block: Block) {
    LOGGER.log(DatabaseLogBlockRecord(level, listOf(block)))
  }

  companion object {
    @JvmField
    val LOGGER: Logger = Logger.getLogger("com.intellij.database.audit")

    /** The order of the blocks in a record. */
    @JvmField
    val ORDER: List<BlockType> = listOf(BlockType.STATEMENT, BlockType.PARAMETERS, BlockType.RESULT, BlockType.MESSAGE, BlockType.WARNING, BlockType.ERROR)

    /** The audit logger of one data source, and of one part of its work when [part] is given. */
    @JvmStatic
    fun logger(project: com.intellij.openapi.project.Project, dataSourceId: String, part: String?): Logger =
      Logger.getLogger(LOGGER.name + "." + dataSourceId + (part?.let { ".$it" } ?: ""))

    /**
     * Unique id "abc" with part "console" names the logger
     * com.intellij.database.audit.abc.console, a child of LOGGER, so by default its records also
     * reach LOGGER's handlers.
     */
    @JvmStatic
    fun logger(project: com.intellij.openapi.project.Project, dataSource: com.intellij.database.dataSource.LocalDataSource, part: String?): Logger =
      logger(project, dataSource.uniqueId, part)

    /** The audit logger of the data source the connection goes to. */
    @JvmStatic
    fun logger(project: com.intellij.openapi.project.Project, connection: com.intellij.database.dataSource.DatabaseConnectionCore): Logger =
      logger(project, connection.connectionPoint.dataSource, null)

    /** Sends the audit records to the handler until the disposable is disposed. */
    @JvmStatic
    fun attach(handler: Handler, disposable: Disposable) {
      LOGGER.apply {
        addHandler(handler)
        Disposer.register(disposable, AuditHandlerDetacher(this, handler, disposable))
      }
    }

    /** Sets the level of the root logger until the disposable is disposed. */
    @JvmStatic
    fun setRootLevel(level: Level, disposable: Disposable) {
      val logger = Logger.getLogger("")
      // Captured before the change, so disposing restores the level in force before this call.
      val prev = logger.level
      logger.level = level
      Disposer.register(disposable, RootLoggerLevelRestorer(logger, prev))
    }
  }
}
