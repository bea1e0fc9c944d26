package com.intellij.database.diagram;

import com.intellij.database.psi.DbElement;
import com.intellij.diagram.DiagramNode;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a database diagram: one table.
 */
public class DbDiagramNode implements DiagramNode<DbElement> {
  private final DbElement myElement;

  public DbDiagramNode(@NotNull DbElement element) {
    myElement = element;
  }

  @NotNull
  @Override
  public DbElement getIdentifyingElement() {
    return myElement;
  }
}
