package com.intellij.database.dialects.base.introspector

import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dialects.base.introspector.query.PreprocessedQuery
import com.intellij.database.layoutedQueries.DBFacade
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.exceptions.DBException
import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl
import com.intellij.openapi.diagnostic.Logger
import java.sql.SQLException

/**
 * Where introspection queries run: holds the named query parameters (a context sees those of its parent too),
 * turns a query with named parameters (`:NAME`) into one with placeholders, runs it in a transaction and counts it.
 *
 * @param parent the enclosing context whose parameters this one sees, or null
 */
abstract class IntrospectionQueryContext(val parent: IntrospectionQueryContext?) {
  /**
   * The logger is named after the concrete subclass, not this class.
   */
  val log: Logger = Logger.getInstance(javaClass)

  /** Statistics of the queries run; a context without its own records into its parent's. */
  var statistics: QueryStats? = null

  /** Named query parameters of this context. */
  val parametersMap: MutableMap<String, Any?> = LinkedHashMap()

  fun setQueryParameter(name: String, value: Any?) {
    parametersMap[name] = value
  }

  /**
   * Found is kept apart from the value, so a parameter set to null still counts as known and binds
   * null. Explicit named parameters win, then the nearest context, then its parents.
   */
  private fun lookupParameter(name: String, namedParameters: Map<String, *>?): Pair<Boolean, Any?> {
    if (namedParameters != null && namedParameters.containsKey(name)) return true to namedParameters[name]
    var c: IntrospectionQueryContext? = this
    while (c != null) {
      if (c.parametersMap.containsKey(name)) return true to c.parametersMap[name]
      c = c.parent
    }
    return false to null
  }

  /**
   * Replaces each known `:NAME` outside quotes with a placeholder and lists the values to bind in text order: named
   * values for them, the free parameters for the query's own `?` placeholders. Unknown names (and `::` casts) stay.
   */
  fun preprocessQuery(query: SqlQuery<*>, namedParameters: Map<String, *>? = null, vararg freeParameters: Any?): PreprocessedQuery {
    val text = query.sourceText
    val buf = StringBuilder(text.length)
    val values = ArrayList<Any?>()
    var free = 0
    // The zero char means outside any quotes; otherwise it holds the quote that opened.
    var quote = 0.toChar()
    var i = 0
    while (i < text.length) {
      val ch = text[i]
      // Inside quotes everything is copied as is, so a :NAME or ? in a literal or quoted
      // identifier is neither replaced nor bound.
      if (quote != 0.toChar()) {
        if (ch == quote) quote = 0.toChar()
        buf.append(ch); i++; continue
      }
      when {
        ch == '\'' || ch == '"' -> { quote = ch; buf.append(ch); i++ }
        ch == '?' -> {
          // More ? than free parameters throws; free parameters beyond the last ? are ignored.
          if (free >= freeParameters.size) throw IllegalArgumentException("No value for placeholder ${free + 1} of query ${query.displayName}")
          values.add(freeParameters[free++]); buf.append(ch); i++
        }
        // The pair is consumed together so the second colon is not read as a parameter; x::int
        // stays as written.
        ch == ':' && i + 1 < text.length && text[i + 1] == ':' -> { buf.append("::"); i += 2 }
        ch == ':' && i + 1 < text.length && Character.isJavaIdentifierStart(text[i + 1]) -> {
          var j = i + 1
          while (j < text.length && Character.isJavaIdentifierPart(text[j])) j++
          val (known, value) = lookupParameter(text.substring(i + 1, j), namedParameters)
          // Example: "a = :ID and b = ?" with ID=5 and free value "x" gives "a = ? and b = ?" and
          // values [5, "x"]. An unknown :FOO stays as written and binds nothing.
          if (known) { values.add(value); buf.append('?') } else buf.append(text, i, j)
          i = j
        }
        else -> { buf.append(ch); i++ }
      }
    }
    // The hook sees the final text; its result is not used here.
    queryPostPreprocess(buf)
    return PreprocessedQuery(SqlQuery(query.displayName, buf.toString(), query.layout), values)
  }

  /** A hook for a DBMS to change the query text after preprocessing; tells whether it changed it. */
  open fun queryPostPreprocess(buf: StringBuilder): Boolean = false

  private fun record(query: SqlQuery<*>, started: Long, result: Any?) {
    var c: IntrospectionQueryContext? = this
    // Statistics go to the nearest context that has them; with none in the chain, nothing is
    // recorded.
    while (c != null && c.statistics == null) c = c.parent
    // A result that is no collection counts as one row.
    c?.statistics?.record(query.displayName, System.currentTimeMillis() - started, (result as? Collection<*>)?.size ?: 1)
  }

  /** Runs the preprocessed query in the transaction; a database failure becomes a [DBException] with the statement. */
  fun runQuery(transaction: DBTransaction, query: SqlQuery<*>, parameters: List<Any?>): Any? {
    val started = System.currentTimeMillis()
    val result = try {
      transaction.query(query, *parameters.toTypedArray())
    }
    catch (e: SQLException) {
      // The SQL text goes into the exception so that a failure shows which statement ran.
      throw DBException(e.message, e, query.sourceText)
    }
    // Only queries that succeeded are recorded.
    record(query, started, result)
    return result
  }

  /** Runs the query and hands its rows to the action in packs of [packSize], calling the pack hooks around each. */
  fun <X> runQueryHandleEachRow(
    transaction: DBTransaction,
    query: SqlQuery<*>,
    parameters: List<Any?>,
    packSize: Int,
    beforePack: (() -> Unit)?,
    afterPack: (() -> Unit)?,
    action: (X) -> Unit,
  ) {
    @Suppress("UNCHECKED_CAST")
    val rows = runQuery(transaction, query, parameters) as Iterable<X>
    // A pack size below 1 counts as 1. Five rows in packs of 2 give packs of 2, 2 and 1, with each
    // hook called three times; an empty result calls no hook.
    for (pack in rows.chunked(packSize.coerceAtLeast(1))) {
      beforePack?.invoke()
      pack.forEach(action)
      afterPack?.invoke()
    }
  }

  fun <X> performQuery(transaction: DBTransaction, query: SqlQuery<X>, namedParameters: Map<String, *>? = null, vararg freeParameters: Any?): X {
    val pq = preprocessQuery(query, namedParameters, *freeParameters)
    @Suppress("UNCHECKED_CAST")
    return runQuery(transaction, pq.query, pq.bindableParameters) as X
  }

  fun <R2> performQueryForList(transaction: DBTransaction, query: SqlQuery<out Iterable<R2>>, namedParameters: Map<String, *>?, packSize: Int): List<R2> {
    val pq = preprocessQuery(query, namedParameters)
    val result = ArrayList<R2>()
    // No pack hooks; rows are collected in the order they come.
    runQueryHandleEachRow<R2>(transaction, pq.query, pq.bindableParameters, packSize, null, null) { result.add(it) }
    return result
  }

  fun <X> performQueryHandleEachRow(transaction: DBTransaction, query: SqlQuery<out Iterable<X>>, packSize: Int, action: (X) -> Unit) {
    // No named and no free parameters, so a ? in the query text throws in preprocessing.
    val pq = preprocessQuery(query)
    runQueryHandleEachRow(transaction, pq.query, pq.bindableParameters, packSize, null, null, action)
  }
}

/** A facade over the JDBC connection behind the data source connection, leased once and shared by all its sessions. */
fun createFacadeWithSingleLeasedConnection(connection: DatabaseConnectionCore): DBFacade {
  // A remote connection of another class throws ClassCastException here.
  val jdbc = (connection.remoteConnection as RemoteConnectionImpl).delegate
  // The provider always hands out this same JDBC connection, so all sessions share it.
  val provider = JdbcConnectionProvider { jdbc }
  return DBFacade(JdbcIntermediateFacade { provider })
}
