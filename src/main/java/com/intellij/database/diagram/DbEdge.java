package com.intellij.database.diagram;

import com.intellij.database.psi.DbElement;
import com.intellij.diagram.DiagramEdgeBase;
import com.intellij.diagram.DiagramRelationshipInfo;

import org.jetbrains.annotations.NotNull;

/** An edge of a database diagram: a foreign key from one table to the table it refers to, named by the key. */
public class DbEdge extends DiagramEdgeBase<DbElement> {
  private final String myName;

  public DbEdge(@NotNull DbDiagramNode source, @NotNull DbDiagramNode target, @NotNull String name,
                @NotNull DiagramRelationshipInfo relationship) {
    // Source must be the table holding the foreign key and target the table it refers to.
    super(source, target, relationship);
    myName = name;
  }

  public @NotNull String getName() {
    return myName;
  }
}
