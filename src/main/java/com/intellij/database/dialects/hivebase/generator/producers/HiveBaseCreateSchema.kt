/*
 * Generates the Hive script that creates a schema. It builds one create statement whose optional
 * comment, location and dbproperties clauses each go on their own indented line. An owner change
 * may follow as a second statement. Comments count as supported, but the separate comment step
 * does nothing because the comment already sits inside the create statement.
 */
package com.intellij.database.dialects.hivebase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateSchema
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.hivebase.model.HiveBaseSchema
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import com.intellij.database.script.generator.ScriptingOptionStatic

class HiveBaseCreateSchema(context: ScriptingContext, element: HiveBaseSchema) : CreateSchema<HiveBaseSchema>(context, element) {
  protected override fun canComment(): VersionedCapability<Boolean> {
    return SUPPORTED
  }

  /**
   * The comment is already written as an inline clause in produceCreate, so a separate statement
   * would repeat it.
   */
  override fun produceComment(exists: Boolean, comment: String?) {
    // ignore create comment
  }

  override fun produceCreate() {
    newCoding {
      +"create schema" + ifNotExists(this@HiveBaseCreateSchema) + fqName()
      indenting {
        // Each clause is added only when its value is present, so a schema with only a location
        // yields the create line plus one indented "location" line.
        if (element.getComment() != null) {
          newLine()
          +"comment" + element.getComment()?.hiveSqlString
        }
        if (element.getLocation() != null) {
          newLine()
          +"location" + element.getLocation()?.hiveSqlString
        }
        if (!element.getProperties().isEmpty()) {
          newLine()
          +"with"
          properties(element.getProperties(), "dbproperties")
        }
      }
    }
    // The owner is set by a separate alter statement after creation, and is skipped when the
    // IGNORE_OWNER option is on or no owner is set.
    if (!options.get(ScriptingOptionStatic.IGNORE_OWNER) && element.getOwner() != null) {
      newCoding { +"alter schema" + fqName() + "set owner" + element.getOwner() }
    }
  }
}
