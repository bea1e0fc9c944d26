/*
 * Builds the Exasol statements that create a schema. It first emits "create schema" with an
 * optional if-not-exists clause. It can then add a separate owner change, since ownership is set
 * by a second "alter schema" statement.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateSchema
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.exasol.model.ExaSchema
import com.intellij.database.script.generator.ScriptingOptionStatic

internal class ExaCreateSchema(context: ScriptingContext, element: ExaSchema) : CreateSchema<ExaSchema>(context, element) {

  override fun produceCreate() {

    newCoding {
      +"create schema" + ifNotExists() + fqName()
    }

    // The owner statement is skipped when the IGNORE_OWNER option is on or when the schema has no
    // owner.
    if (!options[ScriptingOptionStatic.IGNORE_OWNER] && element.owner != null) {
      newCoding {
        +"alter schema" + fqName() + "change owner" + quote(element.owner, false)
      }
    }
  }

  /**
   * The comment is set by a separate statement that takes the given comment text.
   */
  override fun produceComment(exists: Boolean, comment: String?) = commentStatement("schema", comment);

}
