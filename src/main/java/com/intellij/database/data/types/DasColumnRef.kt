package com.intellij.database.data.types

import com.intellij.database.model.DasColumn

/** A predicate column given by a model column. */
class DasColumnRef(column: DasColumn) : ColumnRef(column)
