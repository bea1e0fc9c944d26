/*
 * Checks that DbDiagramColorManager colours a table node with the colour set for the table's
 * virtual file in DatabaseColorManager. Nodes whose file has no colour, and nodes that are not
 * tables, get the DiagramColorManager defaults. The helpers stub a VirtualFile whose name and path
 * are the same string and a DbTable that reports that file and a project.
 */
package com.intellij.database.diagram;

import com.intellij.database.psi.DbTable;
import com.intellij.database.view.DatabaseColorManager;
import com.intellij.diagram.DiagramColorManager;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbDiagramColorManagerTest {
  /**
   * Both name and path return the given string, so "/db/users" is also the table name.
   */
  private static VirtualFile file(String path) {
    return new VirtualFile() {
      @Override
      public String getName() {
        return path;
      }

      @Override
      public String getPath() {
        return path;
      }
    };
  }

  /**
   * The table name comes from the file name; the file is what the colour is looked up by.
   */
  private static DbTable table(Project project, VirtualFile file) {
    return new DbTable() {
      @Override
      public @NotNull String getName() {
        return file.getName();
      }

      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }
    };
  }

  @Test
  void tableNodesTakeTheirTableColour() {
    // The project stores no user data: reads return null and writes are dropped.
    Project project = new Project() {
      @Override
      public <T> T getUserData(@NotNull Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(@NotNull Key<T> key, T value) {
      }
    };
    VirtualFile coloured = file("/db/users");
    // Only this file is coloured; the orders table below uses a different file.
    DatabaseColorManager.getLocalColorManager(project).setColor(coloured, Color.GREEN);
    DbDiagramColorManager manager = new DbDiagramColorManager();

    DbDiagramNode users = new DbDiagramNode(table(project, coloured), null);
    // The body and the header both take the table colour; the other arguments are passed as null.
    assertEquals(Color.GREEN, manager.getNodeBackground(null, users, null, false));
    assertEquals(Color.GREEN, manager.getNodeHeaderBackground(null, users, null));

    DbDiagramNode plain = new DbDiagramNode(table(project, file("/db/orders")), null);
    // The orders file has no colour, so the default node background is expected.
    assertEquals(DiagramColorManager.NODE_BACKGROUND, manager.getNodeBackground(null, plain, null, false));
    // A node whose element is a plain string, not a DbTable, gets the default header background.
    DiagramNode<String> other = () -> "not a table";
    assertEquals(DiagramColorManager.NODE_HEADER_BACKGROUND, manager.getNodeHeaderBackground(null, other, null));
  }
}
