package com.intellij.database.dialects.base.generator.producers

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.properties.PropertyConverter
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

/**
 * Writes the statements that turn an element ([element], the source) into its target ([to]): a rename, a new
 * comment, then one statement a changed property. A subclass raises the [flags] of the properties it can alter and
 * writes each in [produceFlag].
 */
abstract class AlterProducer<E : BasicElement>(context: ScriptingContext, val alteration: ElementAlteration<out E>)
  : ElementProducer<E>(context, alteration.sourceElement) {
  val to: E = alteration.targetElement

  val flags = Flags()

  /** The properties that changed, in the order they were raised. */
  class Flags {
    // Insertion order is kept. A lowered and raised again flag moves to the end.
    private val myIds = LinkedHashSet<BasicMetaPropertyId<*>>()

    fun add(id: BasicMetaPropertyId<*>, changed: Boolean) {
      // An unchanged value lowers a flag that was raised before.
      if (changed) myIds += id else myIds -= id
    }

    operator fun get(id: BasicMetaPropertyId<*>): Boolean = id in myIds

    val ids: List<BasicMetaPropertyId<*>> get() = myIds.toList()
  }

  fun isAnyRename(): Boolean = element.name != to.name

  fun fromNameScr(): String? = quote(element.name, false)

  fun toNameScr(): String? = quote(to.name, false)

  fun fqFromName(): String = qualifiedName(element)

  fun fqToName(): String = qualifiedName(to)

  /** Raises the flag of the property when its value differs between source and target. */
  fun computeFlag(id: BasicMetaPropertyId<*>) {
    // Two absent values, or a property with no getter, count as unchanged.
    flags.add(id, propertyValue(element, id) != propertyValue(to, id))
  }

  /** Raises the flag of a password property when the target carries a password, which it does only when one was typed. */
  fun computePasswordFlag(id: BasicMetaPropertyId<*>) {
    // Raised whenever the target has a password, even when it equals the source's.
    flags.add(id, propertyValue(to, id) != null)
  }

  /** The password typed for the user in the target, or a placeholder to replace by hand. */
  fun getPasswordOrDummy(user: BasicElement): Password? {
    // A user without a name gets no password at all.
    if (user.name.isEmpty()) return null
    // For the altered user itself, the password is read from the target.
    val typed = passwordOf(if (user === element) to else user)
    return typed?.let { Password(it.toString(false), false) } ?: Password(DUMMY_PASSWORD, true)
  }

  private fun passwordOf(e: BasicElement): OneTimeString? =
    e.javaClass.methods.firstOrNull { it.name == "getPassword" && it.parameterCount == 0 }?.invoke(e) as? OneTimeString

  /** A password as the script writes it. */
  class Password(val value: String, val isDummy: Boolean) {
    /**
     * Double quotes are doubled, e.g. a"b is written "a""b".
     */
    val scr: String get() = "\"" + value.replace("\"", "\"\"") + "\""
  }

  open fun canRename(): VersionedCapability<Boolean> = SUPPORTED

  /** Whether the element can be altered at all; when not, it is dropped and created anew. */
  open fun canAlterAnything(): VersionedCapability<Boolean> = SUPPORTED

  /** Plans this alteration under [root]: in place, or as a drop and a create when it cannot be altered at all. */
  open fun register(generator: BaseAlterGenerator, root: Operation): Operation? =
    if (canAlterAnything().get(context.version)) generator.add(this, root) else registerDropCreate(generator, root)

  /** Plans the drop of the source and the create of the target; gives the create's operation. */
  fun registerDropCreate(generator: BaseAlterGenerator, root: Operation): Operation? {
    // Planned before the create, so the drop is written first.
    generator.makeDropOperation(element, root)
    return generator.makeCreateOperation(to, root)
  }

  /**
   * Plans the changes of the children under [op], family by family: a child of the source and one of the target
   * with the same name are altered, a child only in the source is dropped, one only in the target is created.
   * Only the children [filter] accepts are planned.
   */
  fun registerChildren(generator: BaseAlterGenerator, op: Operation, filter: (BasicElement) -> Boolean = { true }) {
    // Children are matched by name only within the same kind. When two targets share a name, the
    // last one wins.
    val targetFamilies = to.families.associateBy { it.kind }
    val seen = HashSet<BasicElement>()
    for (family in element.families) {
      val targets = targetFamilies[family.kind]?.filter(filter)?.associateBy { it.name } ?: emptyMap()
      for (child in family) {
        if (!filter(child)) continue
        val target = targets[child.name]
        if (target == null) generator.makeDropOperation(child, op)
        else {
          seen += target
          generator.makeAlterOperation(ElementAlteration(child, target), op)
        }
      }
    }
    for (family in to.families) {
      for (child in family) {
        // Targets matched by a source child were altered above; the rest are new.
        if (filter(child) && child !in seen) generator.makeCreateOperation(child, op)
      }
    }
  }

  /** Writes the target's definition from its source text, as "create or replace" when [replace] is set. */
  fun produceCreateOrReplace(replace: Boolean) {
    // No create is written without source text; the error is recorded instead.
    val source = (to as? BasicSourceAware)?.sourceText?.content
    if (source == null) {
      context.error("The source of ${to.kind.code()} ${to.name} is not known")
      return
    }
    newCoding {
      +"create" + (if (replace) "or replace" else null)
      appendSimple(source)
    }
  }


  open fun canAlterComment(): VersionedCapability<Boolean> = SUPPORTED

  /** Whether the property can be changed in place; a change that cannot is made by dropping and creating anew. */
  open fun canAlter(prop: BasicMetaPropertyId<*>): VersionedCapability<Boolean> = SUPPORTED

  /** Whether the target was written whole, by dropping the source and creating the target. */
  protected var recreated: Boolean = false
    private set

  /** Drops the source and creates the target with the dialect's producers. */
  fun produceDropCreate() {
    // At most once per producer: a second call writes nothing.
    if (recreated) return
    val producers = context.producers
    val drop = producers?.dropProducer(context, element)
    val create = producers?.createProducer(context, to)
    // Nothing is written unless both producers exist, so the drop never goes out without its
    // create.
    if (drop == null || create == null) {
      context.error("Cannot drop and create ${element.kind.code()} ${element.name}")
      return
    }
    drop.produce()
    create.produce()
    // Set only after both statements are written.
    recreated = true
  }

  open fun produceRename() {
    context.error("Cannot rename ${element.kind.code()} ${element.name}")
  }

  open fun produceAlterComment() {
    context.error("Cannot change the comment of ${element.kind.code()} ${element.name}")
  }

  /** Writes the change of one property, and adds to [produced] the properties the statement took care of too. */
  open fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    context.error("Cannot change ${id.name} of ${element.kind.code()} ${element.name}")
  }

  override fun produce() {
    val version = context.version
    // One property that cannot change in place sends the whole element to drop and create, and
    // nothing else is written.
    if (!canAlterAnything().get(version) || flags.ids.any { !canAlter(it).get(version) }) {
      produceDropCreate()
      return
    }
    if (isAnyRename()) {
      if (canRename().get(version)) produceRename() else context.error("Cannot rename ${element.kind.code()} ${element.name}")
      // A rename that recreated the element has written the target whole, so the comment and
      // properties are done too.
      if (recreated) return
    }
    if (element.comment != to.comment) {
      if (canAlterComment().get(version)) produceAlterComment()
      else context.error("Cannot change the comment of ${element.kind.code()} ${element.name}")
    }
    val produced = LinkedHashSet<BasicMetaPropertyId<*>>()
    for (id in flags.ids) {
      // A statement that changed several properties at once has already handled them.
      if (id in produced) continue
      produceFlag(id, produced)
      produced += id
    }
  }

  companion object {
    const val DUMMY_PASSWORD = "<password>"

    /** The value of a model property, read by the getter named after it ("NotNull" is read by isNotNull or getNotNull). */
    fun propertyValue(e: BasicElement, id: BasicMetaPropertyId<*>): Any? {
      // Only public getters, inherited ones included. E.g. "NotNull" is read by isNotNull or
      // getNotNull, whichever comes first.
      val getter = e.javaClass.methods.firstOrNull {
        it.parameterCount == 0 && (it.name == "get" + id.name || it.name == "is" + id.name)
      } ?: return null
      // A public getter of a non-public class may need access made explicitly.
      getter.trySetAccessible()
      return getter.invoke(e)
    }
  }
}

/** The flag of a changed definition: source text that differs between source and target. */
val DEFINITION_FLAG_ID: BasicMetaPropertyId<String> = BasicMetaPropertyId.create("Definition", PropertyConverter.T_STRING)

/** Writes the statements that alter a sequence. */
abstract class AlterSequence<E : BasicSequence>(context: ScriptingContext, alteration: ElementAlteration<out E>)
  : AlterProducer<E>(context, alteration)

/** Writes the statements that alter a schema. */
abstract class AlterSchema<E : BasicElement>(context: ScriptingContext, alteration: ElementAlteration<out E>)
  : AlterProducer<E>(context, alteration)
