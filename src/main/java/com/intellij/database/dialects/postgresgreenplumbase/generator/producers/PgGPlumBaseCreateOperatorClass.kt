/*
 * Builds the SQL that creates a PostgreSQL/Greenplum operator class from its model element, plus
 * separate statements for its comment and owner. produceCreate writes the header clauses in a
 * fixed order, then an indented, comma-separated list of operators and support functions, one per
 * line.
 */
package com.intellij.database.dialects.postgresgreenplumbase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseOwnerAwareProducer
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorClass
import com.intellij.database.model.DataType

class PgGPlumBaseCreateOperatorClass(context: ScriptingContext, element: PgGPlumBaseOperatorClass) : CreateProducer<PgGPlumBaseOperatorClass>(context, element), PgBaseOwnerAwareProducer {
  override fun getObjectType(): String {
    return "operator class"
  }

  override fun produceCreate() {
    newCoding {
      +"create operator class" + fqName() + "default".takeIf { element.isDefaultClass }
      +"for type" + script(element.inType)
      +{ using(element) }

      // The family clause is written only when an operator family is set and its name differs from
      // the class name, so class foo_ops with family foo_ops gets none.
      element.operatorFamily?.takeIf { it.name != element.name }?.let { +"family" + currentScopeName(it) }

      +"as"

      // An unknown key type emits no storage clause.
      element.keyType.takeIf { it != DataType.UNKNOWN }?.let { +"storage" + script(it) }

      // This is null when the class has no schema; it is passed to the item list producer.
      val curDatabase = element.schema?.database
      indenting {
        withNewLines(true) {
          // operators and support functions, one per line, separated by commas
          +PgGPlumBaseCreateOperatorClassProduceCreateItemList(this, element.amOps + element.amProcs, ",", this@PgGPlumBaseCreateOperatorClass, this, curDatabase)
        }
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("operator class", comment) { using(element) }
  }

  override fun produceOwner() {
    newCoding { +"alter operator class" + fqName() + { using(element) } + "owner to" + this@PgGPlumBaseCreateOperatorClass.ownerName() }
  }
}
