package com.intellij.database.model;

import com.intellij.database.Dbms;

import org.jetbrains.annotations.NotNull;

/** What a model is a model of: its database system. */
public interface MetaModel {
  @NotNull Dbms getDbms();
}
