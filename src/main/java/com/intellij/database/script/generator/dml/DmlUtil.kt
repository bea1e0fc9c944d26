package com.intellij.database.script.generator.dml

import com.intellij.database.Dbms

/** The DML writer of the database system; every system writes these parts alike here. */
fun dmlGenerator(dbms: Dbms): DmlHelper = DmlHelper(dbms)
