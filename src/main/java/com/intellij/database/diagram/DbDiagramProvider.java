package com.intellij.database.diagram;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.psi.DbElement;
import com.intellij.diagram.DiagramCategory;
import com.intellij.diagram.DiagramPresentationModel;
import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The database diagrams: tables, and the foreign keys between them. */
public class DbDiagramProvider extends DiagramProvider<DbElement> {
  public static final String ID = "Database";

  /** Draws the relations the relation manager knows (declared or guessed) instead of the declared foreign keys only. */
  public static final DiagramCategory VIRTUAL_FOREIGN_KEYS =
    new DiagramCategory(() -> DatabaseBundle.message("diagram.category.virtual.foreign.keys"), null, false, true);

  @Override
  public String getID() {
    return ID;
  }

  private final DbDiagramElementManager myElementManager = new DbDiagramElementManager();

  public DbDiagramProvider() {
    // Links the manager back to this provider; the field initializer has already created the
    // manager when this runs.
    myElementManager.setUmlProvider(this);
  }

  @Override
  public @NotNull DbDiagramElementManager getElementManager() {
    return myElementManager;
  }

  /** The diagram of the element the host found through the element manager; none without one. */
  @Override
  public @Nullable DbDiagramDataModel createDataModel(Project project, DbElement element, VirtualFile file,
                                                      DiagramPresentationModel presentationModel) {
    // No data model, and so no diagram, without an element.
    return element == null ? null : new DbDiagramDataModel(project, element, this);
  }

  public @NotNull DbDiagramColorManager getColorManager() {
    // A new color manager on every call; none is kept.
    return new DbDiagramColorManager();
  }
}
