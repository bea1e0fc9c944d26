package com.intellij.database.script.generator.dml

/** Starts a task that writes the WHERE condition. */
fun whereClause(clause: ValuesWhereClause): ValuesWhereClauseTask.Builder = ValuesWhereClauseTask.Builder(clause)
