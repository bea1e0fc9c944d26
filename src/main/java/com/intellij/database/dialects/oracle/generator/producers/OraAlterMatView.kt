/*
 * Alters an Oracle materialized view on top of the generic view alter logic. The init block flags
 * changes to modifiability, prebuilt status, refresh method, refresh mode and tablespace. canAlter
 * reports modifiability, prebuilt status and tablespace as unsupported, so produceFlag handles
 * only the refresh settings. Renames and query changes are produced by dropping and creating the
 * view.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterView
import com.intellij.database.dialects.oracle.model.OraMatView
import com.intellij.database.dialects.oracle.model.OraMatView.MODIFIABLE
import com.intellij.database.dialects.oracle.model.OraMatView.PREBUILT
import com.intellij.database.dialects.oracle.model.OraMatView.REFRESH_METHOD
import com.intellij.database.dialects.oracle.model.OraMatView.REFRESH_MODE
import com.intellij.database.dialects.oracle.model.OraMatView.TABLESPACE_NAME
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId

class OraAlterMatView(
  context: ScriptingContext,
  elements: ElementAlteration<out OraMatView>,
) : AlterView<OraMatView>(context, elements) {

  init {
    flags.add(MODIFIABLE, element.isModifiable != to.isModifiable)
    flags.add(PREBUILT, element.isPrebuilt != to.isPrebuilt)
    flags.add(REFRESH_METHOD, element.refreshMethod != to.refreshMethod)
    flags.add(REFRESH_MODE, element.refreshMode != to.refreshMode)
    flags.add(TABLESPACE_NAME, element.tablespaceName != to.tablespaceName)
  }

  override fun canAlter(prop: BasicMetaPropertyId<*>) =
    when (prop) {
      MODIFIABLE, PREBUILT, TABLESPACE_NAME -> UNSUPPORTED
      else -> super.canAlter(prop)
    }

  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    when (id) {
      // Method and mode are written by one refresh specification, so both ids go into produced
      // even when only one of them changed.
      REFRESH_METHOD, REFRESH_MODE -> {
        produced += REFRESH_METHOD
        produced += REFRESH_MODE
        produceAlterRefreshSpec()
      }
      else -> super.produceFlag(id, produced)
    }
  }

  private fun produceAlterRefreshSpec() {
    newCoding {
      +"alter materialized view" + fqToName<OraMatView>() + getRefreshSpecification(to)
    }
  }

  override fun produceAlterComment() = commentStatement("materialized view")

  /**
   * The query check is skipped whenever any rename is present, since produceRename drops and
   * creates the view.
   */
  override fun checkQuery() = !isAnyRename() && super.checkQuery()

  override fun produceRename() = produceDropCreate()

  override fun produceAlterQuery() = produceDropCreate()
}
