/*
 * Shows the given facets in a list in a dialog and returns the ones the user selected. Each row
 * shows the facet together with its module name. An optional description label sits above the
 * list.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Lets the user pick some of the given Java EE facets.
 */
public class ChooseFacetsDialog extends DialogWrapper {
  private final JList<JavaeeFacet> myList;
  private final String myDescription;

  public ChooseFacetsDialog(Project project, List<JavaeeFacet> facets, String title, String description) {
    // The second argument lets this dialog be the parent of other dialogs.
    super(project, true);
    myDescription = description;
    // The list holds an array copied from the facets, so later changes to the given list do not
    // show in it.
    myList = new JList<>(facets.toArray(new JavaeeFacet[0]));
    myList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        // Hands the default renderer the value getFacetWithModuleName gives for the facet instead
        // of the facet object itself.
        return super.getListCellRendererComponent(list, JavaeeUtil.getFacetWithModuleName((JavaeeFacet)value), index, selected, focus);
      }
    });
    setTitle(title);
    // init() builds the content through createCenterPanel, so it must run after myDescription and
    // myList are set.
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    // The description must not be null; an empty one adds no label.
    if (!myDescription.isEmpty()) panel.add(new JLabel(myDescription), BorderLayout.NORTH);
    panel.add(new JScrollPane(myList), BorderLayout.CENTER);
    return panel;
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myList;
  }

  /** The facets selected in the list. */
  public List<JavaeeFacet> getChosenElements() {
    // Gives an empty list when nothing is selected; otherwise the facets come in list order.
    return myList.getSelectedValuesList();
  }
}
