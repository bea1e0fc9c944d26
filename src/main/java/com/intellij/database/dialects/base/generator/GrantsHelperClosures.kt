package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.base.generator.producers.GrantsProducer
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicGrantsHolder
import com.intellij.database.model.properties.Grants
import com.intellij.database.model.properties.groupByTarget
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Couple
import com.intellij.util.containers.JBIterable
import java.util.Collections
import java.util.IdentityHashMap
import java.util.function.Function
import java.util.function.Predicate

/** A target grant that repeats the source grant: same parts of the object and same state. */
class GrantsHelperDiffPermissionsSameGrant<G : Grants.Grant>(private val srcGrant: G) : Predicate<G> {
  /**
   * Permissions are not compared, only the sub-parts and the state.
   */
  override fun test(tgtGrant: G): Boolean = tgtGrant.subs == srcGrant.subs && tgtGrant.state == srcGrant.state
}

/** A group of target grants that no source group matched. */
class GrantsHelperMatchObjectGrantsUnmatchedTarget<G : Grants.Grant> : Function<List<G>, Couple<List<G>>> {
  /**
   * Null first: no source grants, so the whole group is to be granted.
   */
  override fun apply(tgtGrants: List<G>): Couple<List<G>> = Couple.of(null, tgtGrants)
}

/** A group of target grants of the grantee that no source group matched. */
class GrantsHelperMatchGranteeGrantsUnmatchedTarget<G : Grants.Grant> : Function<List<G>, Couple<List<G>>> {
  override fun apply(tgtGrants: List<G>): Couple<List<G>> = Couple.of(null, tgtGrants)
}

/** Keeps a couple only the first time its second is met; couples with no second are all kept. */
class GrantsHelperDeduplicateSecondClosure<X> : Condition<Couple<X>> {
  /**
   * Identity set: equal but distinct seconds are both kept.
   */
  private val mySeen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())

  /**
   * When two source holders couple with one target holder, only the first couple survives.
   */
  override fun value(couple: Couple<X>): Boolean = couple.second == null || mySeen.add(couple.second)
}

/** The producers of the changes of the grantee's grants kept by one couple of source and target holders. */
class GrantsHelperCreateGranteeGrantsProducersClosure<G : Grants.Grant, U : BasicElement>(
  private val helper: GrantsHelper<G, U>,
  private val context: ScriptingContext,
  private val delta: ElementAlteration<*>,
  private val grantee: U,
  private val granted: MutableSet<G>) : Function<Couple<BasicGrantsHolder<G>>, Iterable<GrantsProducer<G, U>>> {
  override fun apply(holders: Couple<BasicGrantsHolder<G>>): Iterable<GrantsProducer<G, U>> {
    val sourceHolder = holders.first
    val targetHolder = holders.second
    val ctl = helper.ctl
    return helper.matchGranteeGrants(context, sourceHolder, targetHolder, delta).filterMap<GrantsProducer<G, U>> { couple ->
      val srcGrants = couple.first
      val tgtGrants = couple.second
      // The object is taken from the target grants if there are any; otherwise from the source
      // grants, mapped to its altered target when it was altered.
      val target = tgtGrants?.firstOrNull()?.let { ctl.findTarget(it, targetHolder!!) }
                   ?: srcGrants?.firstOrNull()?.let { ctl.findTarget(it, sourceHolder!!) }?.let { context.bySource[it]?.targetElement ?: it }
      val diff = helper.diffPermissions(srcGrants ?: emptyList(), tgtGrants ?: emptyList(), grantee, target)
      val grant = tgtGrants?.firstOrNull() ?: srcGrants?.firstOrNull()
      // An empty diff writes nothing. The first grant stands for the whole group, so a group
      // already scripted elsewhere is skipped.
      if (diff.isEmpty() || grant == null || !granted.add(grant)) null
      else helper.createProducer(context, target, grantee, diff)
    }
  }
}

/**
 * Couples a source holder with the target holder it becomes: the target of its alteration, else the target holder
 * of the same kind at the same path of names.
 */
class GrantsHelperMatchHoldersClosure<G : Grants.Grant>(
  private val context: ScriptingContext,
  private val targetHolders: JBIterable<BasicGrantsHolder<G>>) : Function<BasicGrantsHolder<G>, Couple<BasicGrantsHolder<G>>> {
  override fun apply(sourceHolder: BasicGrantsHolder<G>): Couple<BasicGrantsHolder<G>> {
    // An altered holder couples only with its own target. If that target is not among the target
    // holders, the couple has none, and names are not tried.
    val mapped = context.bySource[sourceHolder]?.targetElement
    val target = if (mapped != null) targetHolders.find { it === mapped }
                 else targetHolders.find { it.kind == sourceHolder.kind && path(it) == path(sourceHolder) }
    return Couple.of(sourceHolder, target)
  }

  /**
   * Names from the element up to the root, e.g. [c, t, s] for column c of table t in schema s.
   */
  private fun path(e: BasicElement): List<String> = generateSequence(e) { it.parent }.map { it.name }.toList()
}

/** A target holder that no source holder matched. */
class GrantsHelperMatchHoldersUnmatchedTarget<G : Grants.Grant> : Function<BasicGrantsHolder<G>, Couple<BasicGrantsHolder<G>>> {
  override fun apply(targetHolder: BasicGrantsHolder<G>): Couple<BasicGrantsHolder<G>> = Couple.of(null, targetHolder)
}

/** The producers of the grantee's grants kept by one holder, one an object, unless they were scripted already. */
class GrantsHelperGranteeGrantsProducerCreator<G : Grants.Grant, U : BasicElement>(
  private val grantee: U,
  private val helper: GrantsHelper<G, U>,
  private val element: BasicElement,
  private val granted: MutableSet<G>,
  private val context: ScriptingContext) : Function<BasicGrantsHolder<G>, Iterable<GrantsProducer<G, U>>> {
  override fun apply(holder: BasicGrantsHolder<G>): Iterable<GrantsProducer<G, U>> {
    // A holder with no grants for the element gives no producers.
    val grants = holder.grants.grantsForGrantee(element) ?: return emptyList()
    return grants.groupByTarget(helper.ctl).values.mapNotNull { group ->
      val grant = group.first()
      // Marking the group's first grant marks the whole group as scripted.
      if (granted.add(grant)) helper.createProducer(context, helper.ctl.findTarget(grant, holder), grantee, group) else null
    }
  }
}
