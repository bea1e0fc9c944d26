/*
 * Turns database grants into GrantsProducer objects for script generation, either for one element
 * or for an ElementAlteration that maps a source element to a target element. When the USER_GRANTS
 * option is set, grants are gathered per grantee through the grants holders that the grantee can
 * reach. When that path returns null because the element is not a grantee, the code falls back to
 * per-object grants. For alterations, source and target grants are paired by grantee or by target
 * object, and diffPermissions works out what to revoke and what to grant. The caller's granted set
 * is shared across calls, and a grant yields a producer only the first time it is added.
 */
package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.base.generator.producers.GrantsProducer
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicGrantsHolder
import com.intellij.database.model.properties.Grants
import com.intellij.database.model.properties.Grants.State.GRANT
import com.intellij.database.model.properties.Grants.State.GRANT_WITH_GRANT_OPTION
import com.intellij.database.model.properties.groupByGrantee
import com.intellij.database.model.properties.groupByTarget
import com.intellij.database.model.properties.reachable
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.openapi.util.Couple
import com.intellij.util.containers.CollectionFactory
import com.intellij.util.containers.JBIterable

/**
 * Wraps a Grants.Controller, which builds, re-targets and converts grants and finds their holders
 * and grantees, while subclasses decide how a producer is built.
 */
abstract class GrantsHelper<G : Grants.Grant, U : BasicElement>(val ctl: Grants.Controller<G, U>) {
  abstract fun createProducer(context: ScriptingContext,
                              element: BasicElement?,
                              grantee: U?,
                              grants: Collection<G>): GrantsProducer<G, U>

  fun createGrantsProducers(context: ScriptingContext,
                            element: BasicElement,
                            granted: Set<Grants.Grant>): Iterable<GrantsProducer<G, U>>? {
    // The caller's set is cast and later written through granted.add, so it must be mutable and
    // hold only grants of type G.
    return createGrantsProducersImpl(context, element, granted as MutableSet<G>)
  }

  private fun createGrantsProducersImpl(context: ScriptingContext,
                                        element: BasicElement,
                                        granted: MutableSet<G>): Iterable<GrantsProducer<G, U>>? {
    return if (context.options[ScriptingOptionStatic.USER_GRANTS]) {
      // A null result means the element is not a grantee, so object grants are tried instead.
      createGranteeGrantsProducers(context, element, granted) ?: createObjectGrantsProducers(context, element, granted)
    }
    else {
      createObjectGrantsProducers(context, element, granted)
    }
  }

  fun createGrantsProducers(context: ScriptingContext,
                            delta: ElementAlteration<*>,
                            granted: Set<Grants.Grant>): Iterable<GrantsProducer<G, U>>? {
    return createGrantsProducersImpl(context, delta, granted as MutableSet<G>)
  }

  private fun createGrantsProducersImpl(context: ScriptingContext,
                                        delta: ElementAlteration<*>,
                                        granted: MutableSet<G>): Iterable<GrantsProducer<G, U>>? {
    return if (context.options[ScriptingOptionStatic.USER_GRANTS]) {
      createGranteeGrantsProducers(context, delta, granted) ?: createObjectGrantsProducers(context, delta, granted)
    }
    else {
      createObjectGrantsProducers(context, delta, granted)
    }
  }

  private fun createObjectGrantsProducers(context: ScriptingContext,
                                          delta: ElementAlteration<*>,
                                          granted: MutableSet<G>): Iterable<GrantsProducer<G, U>>? {
    // Both sides need a grants holder, otherwise no producers are built.
    val sourceHolder = ctl.grantsHolder(delta.sourceElement) ?: return null
    val targetHolder = ctl.grantsHolder(delta.targetElement) ?: return null
    return matchObjectGrants(context, sourceHolder, targetHolder, delta).filterMap { couple ->
      val (srcGrants, tgtGrants) = couple
      // A missing side of a couple counts as an empty list, so grants that exist on only one side
      // become pure revokes or pure grants.
      val diff = diffPermissions(srcGrants ?: emptyList(), tgtGrants ?: emptyList(), null, delta.targetElement)
        .takeIf { it.isNotEmpty() }
      if (diff != null) {
        val grant = tgtGrants?.firstOrNull() ?: srcGrants?.firstOrNull()
        // Only the first couple that reaches a given representative grant produces anything, which
        // stops repeats across couples and across calls sharing the granted set.
        if (grant != null && granted.add(grant)) {
          // The target-side grantee is preferred, and the source side is used only when the target
          // one cannot be found.
          val grantee = ctl.findGrantee(tgtGrants?.firstOrNull(), targetHolder) ?: ctl.findGrantee(srcGrants?.firstOrNull(), sourceHolder)
          return@filterMap createProducer(context, delta.targetElement, grantee, diff)
        }
      }
      null
    }
  }

  /**
   * Returns the anti-state forms of source grants that are removed, followed by the target grants
   * that remain to be granted. Permission names are matched without regard to case. For example,
   * with source {SELECT, INSERT} and target {select, UPDATE}, where SELECT matches the same-grant
   * predicate, SELECT drops out, INSERT is emitted in anti-state and UPDATE is added as is, giving
   * [anti INSERT, UPDATE].
   */
  internal fun diffPermissions(srcGrants: List<G>, tgtGrants: List<G>, grantee: U?, tgt: BasicElement?): MutableList<G> {
    val res = mutableListOf<G>()
    val tgtByPerm = tgtGrants.groupByTo(CollectionFactory.createCaseInsensitiveStringMap()) { it.permissionName }
    srcGrants.groupByTo(CollectionFactory.createCaseInsensitiveStringMap()) { it.permissionName }.forEach { (perm, srcPerms) ->
      val tgtPerms = tgtByPerm.remove(perm) ?: mutableListOf()
      srcPerms.forEach { srcGrant ->
        val noOverride = !tgtPerms.removeIf(GrantsHelperDiffPermissionsSameGrant(srcGrant)) && run {
          val override = tgtPerms.find { it.subs == srcGrant.subs }
          // a target grant for the same subs keeps the source one, unless it drops the grant option
          override == null || srcGrant.state == GRANT_WITH_GRANT_OPTION && override.state == GRANT
        }
        if (noOverride) {
          var grant = srcGrant
          // Re-targeting and re-granteeing happen before withAntiState, so the revoke names the
          // target-side object or grantee.
          if (tgt != null) grant = ctl.withTarget(grant, tgt)
          if (grantee != null) grant = ctl.withGrantee(grant, grantee)
          res.add(ctl.withAntiState(grant))
        }
      }
      // Target grants of this permission that were not consumed, overrides included, are added as
      // grants.
      res.addAll(tgtPerms)
    }

    // These are permissions that appear only on the target.
    tgtByPerm.values.forEach {
      res.addAll(it)
    }
    return res
  }

  private fun matchObjectGrants(context: ScriptingContext,
                                sourceHolder: BasicGrantsHolder<G>,
                                targetHolder: BasicGrantsHolder<G>,
                                delta: ElementAlteration<*>): JBIterable<Couple<List<G>>> {
    val sourceGrants = sourceHolder.grants.grantsFor(delta.sourceElement) ?: emptySet()
    val targetGrants = targetHolder.grants.grantsFor(delta.targetElement) ?: emptySet()
    val targetByGrantee = targetGrants.groupByGrantee(ctl)
    return JBIterable.from(sourceGrants.groupByGrantee(ctl).values)
      .map { srcGrants ->
        val key = srcGrants.first()
        // Maps the source grantee through context.bySource to its target element and builds a
        // blank grant carrying that grantee to use as the lookup key, falling back to the source
        // key grant when there is no mapping.
        val tgtGrants = targetByGrantee[ctl.findGrantee(key, sourceHolder)?.let { context.bySource[it] }?.targetElement?.let(ctl::asGrantee)?.let { ctl.withGrantee(ctl.create(), it) } ?: key]
        Couple.of<List<G>>(srcGrants, tgtGrants)
      }
      .append(JBIterable.from(targetByGrantee.values).map(GrantsHelperMatchObjectGrantsUnmatchedTarget()))
      // it's possible that two different sources lead to same target
      .filter(deduplicateSecond())
  }

  /**
   * Mirrors matchObjectGrants with the roles swapped: grants held by the grantee are grouped by
   * target object, and a missing holder gives an empty set.
   */
  internal fun matchGranteeGrants(context: ScriptingContext,
                                  sourceHolder: BasicGrantsHolder<G>?,
                                  targetHolder: BasicGrantsHolder<G>?,
                                  delta: ElementAlteration<*>): JBIterable<Couple<List<G>>> {
    val sourceGrants = sourceHolder?.grants?.grantsForGrantee(delta.sourceElement) ?: emptySet()
    val targetGrants = targetHolder?.grants?.grantsForGrantee(delta.targetElement) ?: emptySet()
    val targetByKey = targetGrants.groupByTarget(ctl)
    return JBIterable.from(sourceGrants.groupByTarget(ctl).values)
      .map { srcGrants ->
        val key = srcGrants.first()
        // The source object is mapped through context.bySource to its target element, which is
        // wrapped in a blank grant, and the source key grant is used when there is no mapping.
        val tgtGrants = targetByKey[
          (sourceHolder?.let { ctl.findTarget(key, it) })
            ?.let { context.bySource[it] }
            ?.targetElement
            ?.let { ctl.withTarget(ctl.create(), it) }
            ?: key
        ]
        Couple.of<List<G>>(srcGrants, tgtGrants)
      }
      .append(JBIterable.from(targetByKey.values).map(GrantsHelperMatchGranteeGrantsUnmatchedTarget()))
      // it's possible that two different sources lead to same target
      .filter(deduplicateSecond())
  }

  private fun <X> deduplicateSecond() = GrantsHelperDeduplicateSecondClosure<X>()

  private fun createObjectGrantsProducers(context: ScriptingContext,
                                          element: BasicElement,
                                          granted: MutableSet<G>): Iterable<GrantsProducer<G, U>>? {
    val holder = ctl.grantsHolder(element) ?: return null
    // grantsForByGrantee returning null makes the whole result null, while an empty grouping gives
    // an empty iterable.
    return holder.grants.grantsForByGrantee(element)?.let {
      val pCreator = GrantsHelperObjectGrantsProducerCreator(holder, this, element, granted, context)
      // transform to JBIterable :(
      JBIterable.from(it).filterMap(pCreator)
    }
  }

  private fun createGranteeGrantsProducers(context: ScriptingContext,
                                           delta: ElementAlteration<*>,
                                           granted: MutableSet<G>): Iterable<GrantsProducer<G, U>>? {
    // Returns null when the target element is not a grantee, which lets the caller fall back to
    // object grants.
    val grantee = ctl.asGrantee(delta.targetElement) ?: return null
    return matchHolders(context, delta)?.flatten(GrantsHelperCreateGranteeGrantsProducersClosure(this, context, delta, grantee, granted))
  }

  private fun matchHolders(context: ScriptingContext,
                           delta: ElementAlteration<*>): JBIterable<Couple<BasicGrantsHolder<G>>>? {
    val sourceGrantee = ctl.asGrantee(delta.sourceElement) ?: return null
    val targetGrantee = ctl.asGrantee(delta.targetElement) ?: return null
    // Collected once because it is used both for matching source holders and for appending holders
    // found only on the target.
    val targetHolders = targetGrantee.reachable<BasicGrantsHolder<G>>().collect()
    return sourceGrantee.reachable<BasicGrantsHolder<G>>()
      .filterMap(GrantsHelperMatchHoldersClosure(context, targetHolders))
      .append(targetHolders.map(GrantsHelperMatchHoldersUnmatchedTarget()))
      // it's possible that two different sources lead to same target
      .filter(deduplicateSecond())
  }

  private fun createGranteeGrantsProducers(context: ScriptingContext,
                                           element: BasicElement,
                                           granted: MutableSet<G>): Iterable<GrantsProducer<G, U>>? {
    val grantee = ctl.asGrantee(element) ?: return null
    // Each holder reachable from the grantee is expanded into its producers by the creator
    // closure.
    return grantee.reachable<BasicGrantsHolder<G>>().flatten(GrantsHelperGranteeGrantsProducerCreator(grantee, this, element, granted, context))
  }

  /**
   * Lets a Couple be destructured into its first and second values, as in
   * createObjectGrantsProducers.
   */
  internal operator fun <T> Couple<T>.component1(): T {
    return first
  }

  internal operator fun <T> Couple<T>.component2(): T {
    return second
  }
}
