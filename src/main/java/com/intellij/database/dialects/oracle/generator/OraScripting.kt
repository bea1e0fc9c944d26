package com.intellij.database.dialects.oracle.generator

import com.intellij.database.dialects.base.generator.producers.AlterProducer

/** Renames the object with Oracle's RENAME statement, which takes unqualified names. */
fun AlterProducer<*>.simpleRename() {
  // The names are unqualified, so the object must be in the session's schema.
  newCoding {
    +"rename" + fromNameScr() + "to" + toNameScr()
  }
}
