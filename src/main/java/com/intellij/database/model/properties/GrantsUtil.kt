@file:JvmName("GrantsUtil")

package com.intellij.database.model.properties

import com.intellij.database.model.basic.BasicElement
import com.intellij.util.containers.JBIterable

/** The grants grouped by grantee; a group is found by any grant of the same grantee. */
fun <G : Grants.Grant> Collection<G>.groupByGrantee(ctl: Grants.Controller<G, *>): Map<G, List<G>> = GrantGroups(this, ctl::granteeKey)

/** The grants grouped by the object they are on; a group is found by any grant on the same object. */
fun <G : Grants.Grant> Collection<G>.groupByTarget(ctl: Grants.Controller<G, *>): Map<G, List<G>> = GrantGroups(this, ctl::targetKey)

/** The elements of the element's model, from its root down, that are of type [T]. */
inline fun <reified T : Any> BasicElement.reachable(): JBIterable<T> {
  // When root is null the walk starts at this element.
  val start: BasicElement = root ?: this
  // Breadth first: each step is the children of the whole previous level, and an empty level ends
  // the sequence; the start element counts when it is a T.
  return JBIterable.generate(listOf(start)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }
    .flatten { it }
    .filter(T::class.java)
}

private class GrantGroups<G : Grants.Grant>(grants: Collection<G>, private val keyOf: (G) -> Any?) : AbstractMap<G, List<G>>() {
  private val myGroups = LinkedHashMap<Any?, Pair<G, MutableList<G>>>()

  init {
    // The first grant of each key stands for its group and is also in it; groups keep the order
    // their keys were first met.
    for (grant in grants) myGroups.getOrPut(keyOf(grant)) { grant to ArrayList() }.second += grant
  }

  /**
   * Any grant with the same key finds the group, even one not in the collection.
   */
  override fun get(key: G): List<G>? = myGroups[keyOf(key)]?.second

  override fun containsKey(key: G): Boolean = myGroups.containsKey(keyOf(key))

  override val entries: Set<Map.Entry<G, List<G>>>
    get() = myGroups.values.mapTo(LinkedHashSet()) { (key, group) -> java.util.AbstractMap.SimpleImmutableEntry(key, group as List<G>) }
}
