@file:JvmName("DasSchemaExporters")

package com.intellij.database.schemaEditor

import com.intellij.database.model.properties.Grants
import com.intellij.database.schemaEditor.model.DeGrant
import com.intellij.database.schemaEditor.model.DeTable
import com.intellij.util.containers.MultiMap

/**
 * The grants of the table and of its columns as rows of a grants editor, one a grantee (by its text), in the order the
 * grantees are first met: the table's grants first, then the columns'; a column's grants are keyed by its position.
 */
fun <G : Grants.Grant> convertGrants(table: DeTable, ctl: Grants.Controller<G, *>?): List<GrantForUser<G>> {
  // The linked map keeps grantees in the order first met. It also merges a grantee's table and
  // column grants into one row.
  val rows = LinkedHashMap<String, GrantForUser<G>>()
  fun add(grant: DeGrant<*>, pos: Int?) {
    // Unchecked: the grants are taken to be of type G.
    @Suppress("UNCHECKED_CAST") val g = grant as DeGrant<G>
    val row = rows.getOrPut(g.userText) { GrantForUser(g.userText, g.userKind, g.userKey) }
    // If the same permission at the same position is seen twice, the later state wins.
    for ((perm, state) in g.permissions) row.grants[StateKey(perm, pos)] = state
  }
  // Table grants have no position, so they go under the null key.
  for (grant in table.grants) add(grant, null)
  // For example, a SELECT grant on the column at position 2 goes under StateKey(SELECT, 2).
  for (column in table.columns) for (grant in column.grants) add(grant, column.position.toInt())
  return rows.values.toList()
}

/** The rows of a grants editor as grants of the table (under the null key) and of its columns (under their positions). */
fun <G : Grants.Grant> convertGrants(rows: List<GrantForUser<G>>): MultiMap<Int?, DeGrant<G>> {
  // Several grantees may share a position.
  val res = MultiMap<Int?, DeGrant<G>>()
  for (row in rows) {
    // Groups one row's permissions by position, in the order first met. Each position then yields
    // one DeGrant for the grantee.
    val byPos = LinkedHashMap<Int?, MutableMap<String, Grants.State>>()
    for ((key, state) in row.grants) byPos.getOrPut(key.pos) { LinkedHashMap() }[key.perm] = state
    // For example, keys (SELECT, null) and (UPDATE, 3) give one grant under null and one under 3.
    for ((pos, permissions) in byPos) res.putValue(pos, DeGrant(row.userText, row.userKey, row.userKind, permissions))
  }
  return res
}
