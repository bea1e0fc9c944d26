/*
 * Rebuilds a schema's modules from module rows, with the family passed to the Start helper before
 * the loop and to the Finish helper after it. Types "M" and "P" are renewed as modules by id and
 * name. Type "A" becomes a synonym of PACKAGE kind that points at the base module's schema and
 * name. Other types are skipped.
 */
package com.intellij.database.dialects.db2.introspector

import com.intellij.database.dialects.db2.model.Db2Schema
import com.intellij.database.model.ObjectKind

internal class Db2IntrospectorDb2SchemaRetrieverRetrieveModulesClosure(
  private val retriever: Db2Introspector.Db2SchemaRetriever,
  private val moduleInfos: List<Db2IntroQueries.ModuleInfo>,
) : (Db2Schema) -> Unit {
  override fun invoke(schema: Db2Schema) {
    Db2IntrospectorDb2SchemaRetrieverRetrieveModulesCleanupFamiliesStart(schema.modules)
    for (mod in moduleInfos) {
      val moduleid = mod.moduleid
      val modulename = mod.modulename

      val module = when (mod.moduletype) {
        "M", "P" -> schema.modules.renew(moduleid, modulename)
        "A" -> retriever.createOrGetSynonym(schema, modulename, ObjectKind.PACKAGE).apply {
          objectId = mod.moduleid
          targetSchemaName = mod.base_moduleschema
          targetObjectName = mod.base_modulename
        }
        else -> continue
      }

      // Set on both modules and synonyms, since both branches produce the value used here.
      module.comment = mod.remarks
    }

    Db2IntrospectorDb2SchemaRetrieverRetrieveModulesCleanupFamiliesFinish(schema.modules)
  }
}
