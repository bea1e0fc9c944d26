package com.intellij.database.types

import com.intellij.sql.psi.SqlUserTypeDefinition

/** The type a CREATE TYPE ... AS type names: it is specified by its own name and stands for the aliased type. */
fun createAliasType(definition: SqlUserTypeDefinition): DasType =
  DasAliasType(definition.name ?: "", definition.aliasedTypeElement?.dasType ?: DasType.UNKNOWN)

/** A named type that stands for another. */
class DasAliasType(private val name: String, val aliasedType: DasType) : DasType {
  // The alias writes as its own name, never as the aliased type. The aliased type is reached only
  // through aliasedType, which is UNKNOWN when the definition names none.
  override fun getSpecification(): String = name

  override fun toString(): String = name
}
