/*
 * Generates Hive ALTER VIEW statements for a changed view, covering rename, query replacement,
 * comment and table properties. On construction, the producer raises the properties flag from a
 * comparison of old and new property maps. produceFlag sends that flag to a "set tblproperties"
 * statement and passes every other flag to the base producer. Every statement except the rename
 * addresses the view by its new name.
 */
package com.intellij.database.dialects.hivebase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterView
import com.intellij.database.dialects.hivebase.model.HiveBaseView
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId

class HiveBaseAlterView(context: ScriptingContext, elements: ElementAlteration<out HiveBaseView>) : AlterView<HiveBaseView>(context, elements) {
  init {
    // The maps are compared as a whole, so any added, removed or changed key raises this one flag.
    flags.add(HiveBaseView.PROPERTIES, element.getProperties() != to.getProperties())
  }

  override fun produceAlterComment() {
    // Comments are written through the shared Hive helper, with the "view" keyword and
    // "tblproperties" as the property clause.
    hiveCommentStatement(this, "view", "tblproperties")
  }

  override fun produceRename() {
    // Only the rename needs both names: the old one as the subject and the new one as the target.
    newCoding { +"alter view" + name(fromNameScr()) + "rename to" + name(toNameScr()) }
  }

  protected override fun produceAlterQuery() {
    newCoding {
      +"alter view" + name(toNameScr()) + "as"
      val src = to.getSourceText()?.getContent()
      // A missing source fails generation instead of emitting a statement with no query.
      if (null != src) appendSimple(src)
      else error("missing source code")
    }
  }

  public override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    if (id == HiveBaseView.PROPERTIES) {
      // Returning here keeps the base producer from also handling the properties flag.
      produceALterProperties()
      return
    }
    super.produceFlag(id, produced)
  }

  private fun produceALterProperties() {
    newCoding {
      +"alter view" + name(toNameScr()) + "set"
      properties(to.getProperties(), "tblproperties")
    }
  }
}
