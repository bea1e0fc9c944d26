package com.intellij.database.dialects.base.introspector

/**
 * How often each introspection query ran, how long it took and how many rows it gave.
 */
class QueryStats {
  /**
   * Millis and rows are Long so sums over many runs do not overflow an Int.
   */
  private class Entry(var count: Int = 0, var millis: Long = 0, var rows: Long = 0)

  private val entries = LinkedHashMap<String, Entry>()

  @Synchronized
  fun record(queryName: String, millis: Long, rows: Int) {
    /**
     * The first record of a name creates its entry; the sort is stable, so ties keep their
     * first-run order.
     */
    val e = entries.getOrPut(queryName) { Entry() }
    e.count++
    e.millis += millis
    e.rows += rows
  }

  /** One line a query, the slowest first. */
  val sortedText: String
    /**
     * Synchronized like record, so the text never mixes a half-written entry.
     */
    @Synchronized get() = entries.entries.sortedByDescending { it.value.millis }
      .joinToString("\n", "Query statistics:\n") { (name, e) -> "\t$name: ${e.count} run(s), ${e.millis} ms, ${e.rows} row(s)" }
}
