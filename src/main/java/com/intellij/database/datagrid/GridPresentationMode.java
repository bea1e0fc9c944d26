package com.intellij.database.datagrid;

/** How a grid shows its rows. */
public enum GridPresentationMode {
  TABLE,
  TREE_TABLE,
  TEXT
}
