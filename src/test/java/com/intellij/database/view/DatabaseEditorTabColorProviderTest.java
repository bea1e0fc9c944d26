/*
 * Checks how DatabaseEditorTabColorProvider colours editor tabs and project view entries from
 * colours set in DatabaseColorManager. A tab shows only the colour set on its own file, while the
 * manager's inheriting lookup falls back to the parent folder. Two state flags then switch the
 * project view colour off and, after that, all colours.
 */
package com.intellij.database.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseEditorTabColorProviderTest {
  /**
   * Supplies only name, path and parent. The name is the text after the last '/', so
   * "/consoles/prod/console.sql" gives "console.sql". The parent chain is passed in explicitly.
   */
  private static final class File extends VirtualFile {
    private final String myPath;
    private final File myParent;

    File(String path, File parent) {
      myPath = path;
      myParent = parent;
    }

    @Override
    public String getName() {
      return myPath.substring(myPath.lastIndexOf('/') + 1);
    }

    @Override
    public String getPath() {
      return myPath;
    }

    @Override
    public VirtualFile getParent() {
      return myParent;
    }
  }

  private static Project project() {
    return new Project() {
      @Override
      public <T> T getUserData(Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(Key<T> key, T value) {
      }
    };
  }

  @Test
  void tabTakesTheFileColourWhereColoursAreOn() {
    Project project = project();
    File folder = new File("/consoles/prod", null);
    File console = new File("/consoles/prod/console.sql", folder);
    File other = new File("/consoles/prod/other.sql", folder);
    DatabaseColorManager manager = DatabaseColorManager.getLocalColorManager(project);
    manager.setColor(console, new Color(0x336699));
    manager.setColor(folder, Color.RED);

    DatabaseEditorTabColorProvider provider = new DatabaseEditorTabColorProvider();
    assertEquals(new Color(0x336699), provider.getEditorTabColor(project, console));
    // a tab shows a file's own colour only, not its folder's
    assertNull(provider.getEditorTabColor(project, other));
    // The true argument makes the lookup walk up to the folder, which returns RED for a file that
    // has no colour of its own.
    assertEquals(Color.RED, DatabaseColorManager.getColor(project, other, true));

    // Clearing inDatabaseView keeps the tab colour but removes the project view colour.
    manager.getState().inDatabaseView = false;
    assertEquals(new Color(0x336699), provider.getEditorTabColor(project, console));
    assertNull(provider.getProjectViewColor(project, console));

    // With useColors off, the tab colour is gone as well.
    manager.getState().useColors = false;
    assertNull(provider.getEditorTabColor(project, console));
  }
}
