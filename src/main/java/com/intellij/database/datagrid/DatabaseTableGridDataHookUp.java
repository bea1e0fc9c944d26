package com.intellij.database.datagrid;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** The hook-up of the rows of a table's file. */
public interface DatabaseTableGridDataHookUp extends DatabaseGridDataHookUp {
  /** The file of the table. */
  @NotNull VirtualFile getVirtualFile();
}
