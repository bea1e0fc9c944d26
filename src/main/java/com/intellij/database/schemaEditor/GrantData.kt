package com.intellij.database.schemaEditor

import com.intellij.database.model.properties.Grants
import java.util.BitSet
import java.util.TreeMap

/** The state of one privilege on an object, or on one column of it (by the column's position). */
data class StateKey(val perm: String, val pos: Int?)

/** The states of the privileges given on one object to one grantee, as a grants editor shows them. */
open class GrantData {
  /**
   * Insertion order is kept; one state per key, and a later put replaces the earlier one.
   */
  val grants: MutableMap<StateKey, Grants.State> = LinkedHashMap()

  /** The privileges in the state, by name, each with the positions of the columns it is given on (none for the whole object). */
  fun groupColumnsForState(state: Grants.State): Map<String, BitSet> {
    // Sorted by privilege name. {SELECT whole: s, UPDATE col 2: s, UPDATE col 5: s} gives SELECT →
    // {}, UPDATE → {2, 5}.
    val res = TreeMap<String, BitSet>()
    for ((key, s) in grants) {
      if (s != state) continue
      val columns = res.getOrPut(key.perm) { BitSet() }
      // A privilege on the whole object gets an empty set; one held both whole and on columns
      // shows only its columns.
      key.pos?.let { columns.set(it) }
    }
    return res
  }

  override fun equals(other: Any?): Boolean = this === other || other is GrantData && grants == other.grants

  override fun hashCode(): Int = grants.hashCode()
}

/**
 * Puts the states of the grants into the data, one per privilege. A grant keeps no column positions, so each one
 * counts for the whole object.
 */
fun <G : Grants.Grant> collectPermissions(data: GrantData, grants: Collection<G>) {
  for (grant in grants) {
    // Two grants of the same privilege leave the state of the later one.
    data.grants[StateKey(grant.permissionName, null)] = grant.state
  }
}

/** Adds to the result one grant a privilege of the data on the whole object, made from the target grant. */
fun <G : Grants.Grant> extractPermissions(data: GrantData, ctl: Grants.Controller<G, *>, targetGrant: G, res: MutableList<G>) {
  for ((key, state) in data.grants) {
    // Column states are not written back, only whole-object ones.
    if (key.pos != null) continue
    res.add(ctl.withPermission(targetGrant, key.perm, state))
  }
}
