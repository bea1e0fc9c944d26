package com.intellij.database.script.generator

import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.util.Version

/** What a dialect's script generator can do for one kind of object, depending on the server version. */
interface ScriptingCapabilities {
  /**
   * Each answer depends on the server version; a dialect may give null.
   */
  val create: VersionedCapability<Boolean?>
  val createAlone: VersionedCapability<Boolean?>
  val createVersion: Int
  val drop: VersionedCapability<Boolean?>
  val alterAnything: VersionedCapability<Boolean?>
  val truncate: VersionedCapability<Boolean?>
  val refresh: VersionedCapability<Boolean?>
  val recompile: VersionedCapability<Boolean?>

  /** The server versions at which some answer changes. */
  val edgeVersions: Iterable<Version>

  /**
   * The answer for a category, such as create, drop or truncate.
   */
  operator fun get(category: ScriptCategory): VersionedCapability<Boolean?>

  /**
   * Whether the property can be written in the object's creation.
   */
  fun canCreateWith(prop: BasicMetaPropertyId<*>): VersionedCapability<Boolean?>

  /**
   * Whether a change of the property can be scripted as an alteration.
   */
  fun canAlter(prop: BasicMetaPropertyId<*>): VersionedCapability<Boolean?>

  /** Whether the property may be scripted only under a condition, such as "if not exists". */
  fun isConditional(prop: BasicMetaPropertyId<*>): Boolean

  /** The values of an enum property the dialect can script. */
  fun <T : Enum<*>> supportedValues(prop: BasicMetaPropertyId<T>): List<T>

  fun getRename(): VersionedCapability<Boolean?>

  fun getComment(): VersionedCapability<Boolean?>

  fun getAlterComment(): VersionedCapability<Boolean?>

  fun getCreateOrdered(): VersionedCapability<Boolean?>

  fun getAlterOrder(): VersionedCapability<Boolean?>

  /** An answer that depends on the server version. */
  fun interface VersionedCapability<out T> {
    // The answer at the given server version.
    fun get(version: Version): T
  }
}
