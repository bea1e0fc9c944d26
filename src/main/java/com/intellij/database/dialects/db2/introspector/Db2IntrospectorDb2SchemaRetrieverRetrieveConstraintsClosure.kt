/*
 * Fills each table's keys, foreign keys and check constraints in a schema from lists of catalog
 * rows fetched earlier. The constraint rows come first. They create or fetch each constraint
 * object on its table and register it in constraintByName under "table.constraint". The
 * foreign-key and check passes then find their objects only through that map, so they must run
 * after it. Column lists for every registered constraint come from the introspector's
 * keyColumnsByName. tableCache holds the last table looked up and is shared by the constraint and
 * check passes. Every table's families go through the Start helpers before any changes and through
 * the Finish helpers at the end.
 */
package com.intellij.database.dialects.db2.introspector

import com.intellij.database.dialects.base.introspector.NameCache
import com.intellij.database.dialects.db2.model.Db2Check
import com.intellij.database.dialects.db2.model.Db2Constraint
import com.intellij.database.dialects.db2.model.Db2ForeignKey
import com.intellij.database.dialects.db2.model.Db2Schema
import com.intellij.database.dialects.db2.model.Db2Table

internal class Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsClosure(
  private val retriever: Db2Introspector.Db2SchemaRetriever,
  private val constraintInfos: List<Db2IntroQueries.TableConstraintInfo>,
  private val tableCache: NameCache<Db2Table>,
  private val constraintByName: HashMap<String, Db2Constraint>,
  private val foreignKeyInfos: List<Db2IntroQueries.ForeignKeyInfo>,
  private val checkInfos: List<Db2IntroQueries.CheckInfo>,
) : (Db2Schema) -> Unit {
  override fun invoke(schema: Db2Schema) {
    for (table in schema.tables) {
      Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCleanupFamiliesStart(table.keys)
      Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCleanupFamiliesStart(table.foreignKeys)
      Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCleanupFamiliesStart(table.checks)
    }

    for (con in constraintInfos) {
      val tabname = con.tabname
      val constname = con.constname
      // reuse the cached table when the name matches, otherwise look it up and cache it
      val cachedTable = tableCache.v
      // The cache is checked by table name only. When the lookup finds no table, the cache is left
      // null and the row is skipped.
      val table = (if (cachedTable != null && cachedTable.name == tabname) cachedTable
      else {
        tableCache.v = Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsConstraintTableLookup(false, tabname).invoke(schema.tables)
        tableCache.v
      }) ?: continue

      // "P" and "U" both become keys, and only "P" sets isPrimary. "F" becomes a foreign key and
      // "K" a check. Any other type skips the row, so it gets no map entry and the later passes
      // ignore it.
      val constraint: Db2Constraint = when (con.type) {
        "P", "U" -> table.keys.createOrGet(constname).apply { isPrimary = con.type == "P" }
        "F" -> table.foreignKeys.createOrGet(constname)
        "K" -> table.checks.createOrGet(constname)
        else -> continue
      }

      constraint.nameSurrogate = isSurrogateName(constname)
      constraint.comment = con.remarks
      // The key joins table and constraint names, for example "ORDERS.PK_ORDERS". The later passes
      // rebuild the same string to find the object.
      constraintByName["$tabname.$constname"] = constraint
    }

    for (fk in foreignKeyInfos) {
      val tabname = fk.tabname
      val constname = fk.constname
      val foreignKey = constraintByName["$tabname.$constname"] as? Db2ForeignKey ?: continue

      // The referenced schema is stored only when it differs from the current schema. A reference
      // inside the same schema leaves it null.
      foreignKey.refSchemaName = fk.reftabschema.takeIf { it != schema.name }
      foreignKey.refTableName = fk.reftabname
      foreignKey.refKeyName = fk.refkeyname
      // The referenced columns are looked up by referenced schema, table and key name, for example
      // "S.CUSTOMERS.PK_CUST".
      foreignKey.refColNames = retriever.introspector.keyColumnsByName["${fk.reftabschema}.${foreignKey.refTableName}.${foreignKey.refKeyName}"].toList()
      foreignKey.onUpdate = retriever.getCascadeRule(fk.updaterule)
      foreignKey.onDelete = retriever.getCascadeRule(fk.deleterule)
    }

    for ((constname, constraint) in constraintByName) {
      // The map key already holds "table.constraint", so the lookup string becomes
      // "SCHEMA.TABLE.CONSTRAINT". This pass must come before the check pass, which compares key
      // column lists.
      constraint.colNames = retriever.introspector.keyColumnsByName["${schema.realName}.$constname"].toList()
    }

    for (check in checkInfos) {
      val tabname = check.tabname
      val constname = check.constname
      val checkConstraint = constraintByName["$tabname.$constname"] as? Db2Check ?: continue

      checkConstraint.predicate = check.text
      // The predicate is set for every matched check, but only rows of type "O" go on to be marked
      // auto-created.
      if (check.type != "O") continue

      // system generated check constraints

      checkConstraint.autoCreated = true

      // Only the two constraint names RCT and RCT_OFLOW are treated as row-change-timestamp
      // checks.
      if (constname != "RCT" && constname != "RCT_OFLOW") continue

      // parse the check constraint text to find the ROW CHANGE TIMESTAMP columns

      val cachedTable = tableCache.v
      val table = (if (cachedTable != null && cachedTable.name == tabname) cachedTable
      else {
        tableCache.v = Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCheckTableLookup(false, tabname).invoke(schema.tables)
        tableCache.v
      }) ?: continue

      table.rctCheckName = constname
      val rctColNames = retriever.parseRCTPredicate(check.text, table)
      for (key in table.keys) {
        // A key matches only if it has a surrogate name, is not primary, and its column list
        // equals the parsed list. List equality here depends on column order.
        if (!key.isNameSurrogate || key.isPrimary || key.colNames != rctColNames) continue
        // the surrogate unique key on the RCT columns is marked as auto-created
        key.autoCreated = true
      }
    }

    for (con in constraintByName.values) {
      // A check whose constraint row had no matching check row never gets a predicate.
      if (con is Db2Check && con.predicate == null) {
        // check constraints without a predicate are dropped
        con.drop()
      }
    }

    for (table in schema.tables) {
      Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCleanupFamiliesFinish(table.keys)
      Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCleanupFamiliesFinish(table.foreignKeys)
      Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCleanupFamiliesFinish(table.checks)
    }
  }
}
