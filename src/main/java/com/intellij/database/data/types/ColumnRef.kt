package com.intellij.database.data.types

import com.intellij.database.model.DasColumn

/** A column that a predicate of a generated statement is on. */
open class ColumnRef(val column: DasColumn) {
  val name: String get() = column.name
}

/** The columns of the names, in the order of the names; a name with no column of that name is left out. */
fun toColumnsRef(columns: List<DasColumn>, names: Array<String>): List<ColumnRef> =
  names.mapNotNull { name -> columns.firstOrNull { it.name == name }?.let(::ColumnRef) }
