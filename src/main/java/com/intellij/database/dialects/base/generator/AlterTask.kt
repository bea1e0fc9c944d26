package com.intellij.database.dialects.base.generator

import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Plans the script of an alteration task. Each pair of the correspondence is altered (a pair without a source is
 * created, one without a target dropped), outer objects first. Under an altered pair, a child of the target that is in
 * no pair is matched with the source's child of the same kind and name and altered with it, or created when the source
 * has none. The target model holds only what the edit touched, so a child the target lacks is not dropped.
 */
fun BaseAlterGenerator.planCorrespondence(correspondence: List<ElementDelta<*>>) {
  // Membership is by identity, so two distinct elements that are equal still count as separate
  // pairs.
  val paired: MutableSet<BasicElement> = Collections.newSetFromMap(IdentityHashMap())
  correspondence.mapNotNullTo(paired) { it.target }
  // Sorting by depth puts parents before their children. The sort is stable, so pairs at the same
  // depth keep the correspondence's order.
  for (delta in correspondence.sortedBy { depth(it.target ?: it.source) }) {
    val source = delta.source
    val target = delta.target
    when {
      // A pair always has a source or a target, so a pair without a source has a target.
      source == null -> makeCreateOperation(target!!, root)
      target == null -> makeDropOperation(source, root)
      else -> planAlteration(source, target, root, paired)
    }
  }
}

private fun BaseAlterGenerator.planAlteration(source: BasicElement, target: BasicElement, parent: Operation, paired: Set<BasicElement>) {
  // With no alter operation, the error is already recorded and the children are not planned.
  val op = makeAlterOperation(ElementAlteration(source, target), parent) ?: return
  for (family in target.families) {
    val sources = source.familyOf(family.kind)
    for (child in family) {
      // A child that is in a pair of its own is planned by that pair, not here.
      if (child in paired) continue
      // The first source child of the same kind and name wins.
      val match = sources?.firstOrNull { it is BasicElement && it.kind == child.kind && it.name == child.name } as BasicElement?
      if (match == null) makeCreateOperation(child, op) else planAlteration(match, child, op, paired)
    }
  }
}

/**
 * The number of ancestors, e.g. 2 for an element with a parent and a grandparent; 0 for null or a
 * root.
 */
private fun depth(e: BasicElement?): Int {
  var d = 0
  var cur = e?.parent
  while (cur != null) {
    d++
    cur = cur.parent
  }
  return d
}

/**
 * The capabilities of a generator that can create an object whole when [create] is set, and alter in place the
 * properties [alter] names, on every server version.
 */
fun capabilitiesOf(create: Boolean, alter: Collection<BasicMetaPropertyId<*>>): ScriptingCapabilities {
  // Creating whole and creating alone go together; dropping is never offered.
  val can: VersionedCapability<Boolean?> = if (create) SUPPORTED else UNSUPPORTED
  return ScriptingCapabilitiesImpl(
    create = can, createAlone = can, createVersion = 0, drop = UNSUPPORTED,
    alterAnything = if (alter.isEmpty()) UNSUPPORTED else SUPPORTED,
    truncate = UNSUPPORTED, refresh = UNSUPPORTED, recompile = UNSUPPORTED,
    createCaps = emptyMap(), alterCaps = alter.associateWith { SUPPORTED },
    conditionals = emptySet(), supportedValues = emptyMap(), edgeVersions = emptyList())
}
