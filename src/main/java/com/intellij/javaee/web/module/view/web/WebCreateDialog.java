package com.intellij.javaee.web.module.view.web;

import com.intellij.javaee.ui.NewAbstractDataHolder;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The dialog that asks for a new web element: its name, and whether it goes into web.xml or is an
 * annotated class. Without a web.xml only the annotated class can be made.
 */
public class WebCreateDialog extends DialogWrapper {
  private final NewAbstractDataHolder myHolder;
  private final String myBaseClass;
  private final String myHelpId;
  private final boolean myCreateAnnotatedClass;

  public WebCreateDialog(WebApp root, NewAbstractDataHolder holder, String title, Project project, String baseClass,
                         String defaultName, String helpId) {
    super(project);
    myHolder = holder;
    myBaseClass = baseClass;
    myHelpId = helpId;
    // Without a web.xml root there is nowhere to add the element, so only the annotated class can
    // be made; this is fixed at construction.
    myCreateAnnotatedClass = root == null;
    // The default name is set on the holder before the dialog is built.
    holder.setName(defaultName);
    setTitle(title);
    // init is called last, once all fields are set, since it builds the panels through
    // createCenterPanel.
    init();
  }

  public boolean isCreateAnnotatedClass() {
    return myCreateAnnotatedClass;
  }

  /** The class the new one extends. */
  public String getBaseClass() {
    return myBaseClass;
  }

  @Override
  protected String getHelpId() {
    return myHelpId;
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JPanel();
  }
}
