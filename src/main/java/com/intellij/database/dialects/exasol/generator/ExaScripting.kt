package com.intellij.database.dialects.exasol.generator

import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn

/** Renames the object in place: "rename <type> <old name> to <new name>". */
fun AlterProducer<*>.simpleRename(objectType: String) {
  // Example: objectType "schema" gives "rename schema S1 to S2".
  newCoding {
    +"rename" + objectType + fqFromName() + "to" + toNameScr()
  }
}

/** Renames a part of a table: "alter table <table> rename <type> <old name> to <new name>". */
fun AlterTableColumn<*>.alterTableRename(objectType: String) {
  newCoding {
    // Example: objectType "column" gives "alter table T rename column A to B".
    alterTable() + "rename" + objectType + fromNameScr() + "to" + toNameScr()
  }
}
