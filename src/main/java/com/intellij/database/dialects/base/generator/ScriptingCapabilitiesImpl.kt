/*
 * Answers a database dialect's scripting questions from tables fixed at construction: flags per
 * script category, create and alter flags per property, a set of conditional properties and
 * allowed enum values. Category queries collapse the four create categories onto one flag.
 * Property queries fall back from one identity property to the other, then to UNSUPPORTED. The
 * rename, comment and order getters are thin routes through those property lookups.
 */
package com.intellij.database.dialects.base.generator

import com.intellij.database.model.basic.BasicModArrangedElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptCategory
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import com.intellij.database.util.Version

/**
 * As a data class, equality and hashing cover all thirteen constructor values, including the maps,
 * the set and edgeVersions.
 */
data class ScriptingCapabilitiesImpl (
  override val create: VersionedCapability<Boolean?>,
  override val createAlone: VersionedCapability<Boolean?>,
  override val createVersion: Int,
  override val drop: VersionedCapability<Boolean?>,
  override val alterAnything: VersionedCapability<Boolean?>,
  override val truncate: VersionedCapability<Boolean?>,
  override val refresh: VersionedCapability<Boolean?>,
  override val recompile: VersionedCapability<Boolean?>,
  val createCaps: Map<BasicMetaPropertyId<*>, VersionedCapability<Boolean?>>,
  val alterCaps: Map<BasicMetaPropertyId<*>, VersionedCapability<Boolean?>>,
  val conditionals: Set<BasicMetaPropertyId<*>>,
  val supportedValues: Map<BasicMetaPropertyId<Enum<*>>, List<Enum<*>>>,
  override val edgeVersions: Iterable<Version>,
) : ScriptingCapabilities {
  /**
   * Categories not named below get SUPPORTED rather than UNSUPPORTED, so only the listed
   * categories can be restricted by this object.
   */
  override fun get(category: ScriptCategory): VersionedCapability<Boolean?> {
    return when (category) {
      ScriptCategory.DROP_COMPLETE -> drop
      ScriptCategory.TRUNCATE -> truncate
      ScriptCategory.REFRESH -> refresh
      ScriptCategory.RECOMPILE -> recompile
      ScriptCategory.ALTER -> alterAnything
      ScriptCategory.CREATE_AFTER_IMPORT,
      ScriptCategory.CREATE_BEFORE_IMPORT,
      ScriptCategory.CREATE_COMPLETE,
      ScriptCategory.CREATE_DEFINITION -> create
      else -> SUPPORTED
    }
  }

  override fun canCreateWith(prop: BasicMetaPropertyId<*>): VersionedCapability<Boolean?> = getFrom(prop, createCaps)

  override fun canAlter(prop: BasicMetaPropertyId<*>): VersionedCapability<Boolean?> {
    return getFrom(prop, alterCaps)
  }

  override fun isConditional(prop: BasicMetaPropertyId<*>) : Boolean {
    return conditionals.contains(prop)
  }

  override fun <T : Enum<*>> supportedValues(prop: BasicMetaPropertyId<T>): List<T> {
    // A property without its own entry in supportedValues gets every constant of its enum class,
    // in declaration order.
    return (supportedValues[prop.tryCast(Enum::class.java)!!] ?: prop.valueClass.enumConstants.asList()) as List<T>
  }

  // AUTO_INC and SEQUENCE_IDENTITY stand in for each other when only one of them is listed
  private fun getFrom(prop: BasicMetaPropertyId<*>, caps: Map<BasicMetaPropertyId<*>, VersionedCapability<Boolean?>>): VersionedCapability<Boolean?> =
    caps[prop]
    ?: when (prop) {
      // A direct entry for the asked property always wins. For example, with only
      // SEQUENCE_IDENTITY listed, AUTO_INC gets that entry, and with neither listed, both get
      // UNSUPPORTED.
      BasicModTableColumn.AUTO_INC -> caps[BasicModTableColumn.SEQUENCE_IDENTITY]
      BasicModTableColumn.SEQUENCE_IDENTITY -> caps[BasicModTableColumn.AUTO_INC]
      else -> null
    }
    ?: UNSUPPORTED

  /**
   * Renaming is treated as altering NAME.
   */
  override fun getRename(): VersionedCapability<Boolean?> = canAlter(BasicModNamedElement.NAME)

  override fun getComment(): VersionedCapability<Boolean?> = canCreateWith(BasicModNamedElement.COMMENT)

  override fun getAlterComment(): VersionedCapability<Boolean?> = canAlter(BasicModNamedElement.COMMENT)

  /**
   * Column order at creation and on alter is read from the POSITION entries of the create and
   * alter maps.
   */
  override fun getCreateOrdered(): VersionedCapability<Boolean?> = canCreateWith(BasicModArrangedElement.POSITION)

  override fun getAlterOrder(): VersionedCapability<Boolean?> = canAlter(BasicModArrangedElement.POSITION)
}
