/*
 * Wraps one DbTable as a diagram node whose identity is the wrapped table: two nodes are equal and
 * hash alike when their tables are equal, whatever their providers.
 */
package com.intellij.database.diagram;

import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramProvider;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a database diagram: one table.
 */
public class DbDiagramNode implements DiagramNode<DbElement> {
  private final DbTable myElement;
  private final DiagramProvider<DbElement> myProvider;

  public DbDiagramNode(@NotNull DbTable element, DiagramProvider<DbElement> provider) {
    myElement = element;
    myProvider = provider;
  }

  @NotNull
  @Override
  public DbTable getIdentifyingElement() {
    return myElement;
  }

  public DiagramProvider<DbElement> getProvider() {
    return myProvider;
  }

  @Override
  public boolean equals(Object o) {
    // The provider is left out of equality, in line with hashCode, which uses only the element.
    return o instanceof DbDiagramNode node && node.myElement.equals(myElement);
  }

  @Override
  public int hashCode() {
    return myElement.hashCode();
  }
}
