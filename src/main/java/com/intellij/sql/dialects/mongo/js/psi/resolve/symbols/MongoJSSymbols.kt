package com.intellij.sql.dialects.mongo.js.psi.resolve.symbols

import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSStatementContext.StatementScope
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSStatementContext.StatementScope.*

/** A name Mongo shell code can refer to. */
abstract class MongoJSSymbol(val name: String) {
  // A symbol prints as its bare name.
  override fun toString(): String = name

  companion object {
    /** The functions of the shell that take no qualifier. */
    @JvmStatic
    val topLevelSymbols: Collection<MongoJSSymbol> =
      listOf("ObjectId", "ISODate", "NumberInt", "NumberLong", "NumberDecimal", "UUID", "print", "printjson").map { MongoJSMethod(it) }
  }
}

/**
 * A method; each argument position may set the scope of what is written there, as the query and projection of
 * `find`.
 */
class MongoJSMethod(name: String, val returnType: MongoJSType = MongoJSType.UNKNOWN, private vararg val scopes: StatementScope?) : MongoJSSymbol(name) {
  /**
   * A position past the scopes given, or one given as null, has no scope. For example, find's
   * index 2 gives null.
   */
  fun getScope(argIndex: Int): StatementScope? = scopes.getOrNull(argIndex)
}

/** An operator, as `$gt` or `$match`; the scope is the one of what its value holds, null when it holds none. */
class MongoJSOperator(name: String, val scope: StatementScope?) : MongoJSSymbol(name)

/** A named option of a method; its value is in the option's own scope, or the one around it. */
class MongoJSArgument(name: String, private val scope: StatementScope?) : MongoJSSymbol(name) {
  /**
   * The option's own scope wins; otherwise the surrounding scope passes through.
   */
  fun modifyScope(scope: StatementScope?): StatementScope? = this.scope ?: scope
}

/** A field of the documents; its value holds the operators of the scope the field is named in. */
class MongoJSField(name: String) : MongoJSSymbol(name) {
  /**
   * In `find({age: {$gt: 1}})`, `age` turns QUERY into QUERY_FIELDS, so `$gt` resolves there.
   * Scopes not listed pass through unchanged.
   */
  fun modifyScope(scope: StatementScope?): StatementScope? = when (scope) {
    QUERY -> QUERY_FIELDS
    PROJECTION -> PROJECTION_EXPRESSION
    UPDATE -> UPDATE_EXPRESSION
    AGGREGATION_GROUP, AGGREGATION_PROJECTION -> AGGREGATION_EXPRESSION
    else -> scope
  }
}

/** The kinds of values the shell's methods are called on, and the methods of each. */
enum class MongoJSType {
  DATABASE, COLLECTION, CURSOR, UNKNOWN;

  /** The members of a value of this type; the qualifier's text is not looked at. */
  fun getMembers(@Suppress("UNUSED_PARAMETER") qualifierText: String): Collection<MongoJSSymbol> = when (this) {
    DATABASE -> DATABASE_MEMBERS
    COLLECTION -> COLLECTION_MEMBERS
    CURSOR -> CURSOR_MEMBERS
    UNKNOWN -> emptyList()
  }
}

/**
 * The member lists are built on first use. Lookups take the first method of a name, so a repeated
 * name would hide the later one.
 */
private val DATABASE_MEMBERS: List<MongoJSSymbol> by lazy {
  listOf(
    MongoJSMethod("getCollection", MongoJSType.COLLECTION),
    MongoJSMethod("getCollectionNames"),
    MongoJSMethod("createCollection"),
    MongoJSMethod("getSiblingDB", MongoJSType.DATABASE),
    MongoJSMethod("runCommand", MongoJSType.UNKNOWN, DOCUMENT),
    MongoJSMethod("dropDatabase"),
    MongoJSMethod("stats"))
}

private val COLLECTION_MEMBERS: List<MongoJSSymbol> by lazy {
  listOf(
    MongoJSMethod("find", MongoJSType.CURSOR, QUERY, PROJECTION),
    MongoJSMethod("findOne", MongoJSType.UNKNOWN, QUERY, PROJECTION),
    MongoJSMethod("insertOne", MongoJSType.UNKNOWN, DOCUMENT),
    MongoJSMethod("insertMany", MongoJSType.UNKNOWN, DOCUMENT),
    MongoJSMethod("updateOne", MongoJSType.UNKNOWN, QUERY, UPDATE),
    MongoJSMethod("updateMany", MongoJSType.UNKNOWN, QUERY, UPDATE),
    MongoJSMethod("replaceOne", MongoJSType.UNKNOWN, QUERY, DOCUMENT),
    MongoJSMethod("deleteOne", MongoJSType.UNKNOWN, QUERY),
    MongoJSMethod("deleteMany", MongoJSType.UNKNOWN, QUERY),
    MongoJSMethod("countDocuments", MongoJSType.UNKNOWN, QUERY),
    MongoJSMethod("distinct", MongoJSType.UNKNOWN, FIELD, QUERY),
    MongoJSMethod("aggregate", MongoJSType.CURSOR, AGGREGATION_STAGE),
    MongoJSMethod("createIndex", MongoJSType.UNKNOWN, INDEX),
    MongoJSMethod("drop"))
}

private val CURSOR_MEMBERS: List<MongoJSSymbol> by lazy {
  listOf(
    MongoJSMethod("sort", MongoJSType.CURSOR, SORTING),
    MongoJSMethod("limit", MongoJSType.CURSOR),
    MongoJSMethod("skip", MongoJSType.CURSOR),
    MongoJSMethod("count"),
    MongoJSMethod("toArray"),
    MongoJSMethod("pretty", MongoJSType.CURSOR))
}

/**
 * The operators listed in the resource, one a line: the name, then the scope of its value when it has one. A
 * missing resource lists none.
 */
fun Class<*>.loadOperators(path: String): Map<String, MongoJSOperator> {
  val stream = getResourceAsStream(path) ?: return emptyMap()
  // useLines closes the reader once the lines are read.
  return stream.bufferedReader().useLines { lines ->
    lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.map { line ->
      val parts = line.split(Regex("\\s+"))
      MongoJSOperator(parts[0], StatementScope.from(parts.getOrNull(1)))
    }.associateBy { it.name }
  }
}
