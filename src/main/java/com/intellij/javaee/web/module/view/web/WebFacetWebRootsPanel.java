package com.intellij.javaee.web.module.view.web;

import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebRootData;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.util.PathUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The table of a web facet's web resource directories, each with its path in the deployment directory. Changes go
 * to the facet on saveData.
 */
public class WebFacetWebRootsPanel {
  private static final Logger LOG = Logger.getInstance(WebFacetWebRootsPanel.class);
  private final Module myModule;
  private final WebFacetImpl myFacet;
  private final List<WebRootData> myRoots;
  private final JTable myTable;
  private final JPanel myPanel = new JPanel(new BorderLayout());
  private boolean myStored;

  /**
   * The roots are read from the facet's configuration. When they were not stored yet (stored is false, as for roots
   * just proposed for a new facet), the panel counts as modified until saved.
   */
  public WebFacetWebRootsPanel(Module module, WebFacetImpl facet, boolean stored) {
    myModule = module;
    myFacet = facet;
    // A working copy: edits stay here until saveData.
    myRoots = new ArrayList<>(facet.getWebConfiguration().getWebRoots());
    myTable = new JTable(new AbstractTableModel() {
      @Override
      public int getRowCount() {
        return myRoots.size();
      }

      @Override
      public int getColumnCount() {
        return 2;
      }

      @Override
      public Object getValueAt(int row, int column) {
        WebRootData root = myRoots.get(row);
        // Column 0 shows the folder as a local path and column 1 shows its deploy path.
        return column == 0 ? PathUtil.toPresentableUrl(root.getUrl()) : root.getRelativePath();
      }
    });
    myPanel.add(new JScrollPane(myTable), BorderLayout.CENTER);
    myStored = stored;
  }

  public JComponent getComponent() {
    return myPanel;
  }

  public boolean isEditing() {
    return myTable.isEditing();
  }

  public boolean isModified() {
    // The roots are compared with the stored ones by value through WebRootData.equals; roots not
    // yet stored count as modified whatever they hold.
    return !myStored || !myRoots.equals(myFacet.getWebConfiguration().getWebRoots());
  }

  /** Writes the roots to the facet. */
  public void saveData() {
    // The facet is handed a copy so that later edits in the panel do not reach it unsaved.
    myFacet.setWebRoots(new ArrayList<>(myRoots));
    myStored = true;
  }

  /** Creates the local directories of the roots that do not exist yet. */
  public void createDirectories() {
    for (WebRootData root : myRoots) {
      // Only roots with local file URLs are created, and a root whose folder exists is skipped.
      if (root.findFile() != null || !root.getUrl().startsWith("file://")) continue;
      File directory = new File(PathUtil.toPresentableUrl(root.getUrl()));
      // mkdirs also makes missing parents; a failure is only logged, and the other roots are still
      // tried.
      if (!directory.mkdirs()) LOG.warn("Cannot create web resource directory " + directory);
    }
  }
}
