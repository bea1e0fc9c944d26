// Stand-in for the IDE platform's ComponentWithBrowseButton: only what this project calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
  private final Comp myComponent;
  private final JButton myBrowseButton = new JButton("...");

  public ComponentWithBrowseButton(Comp component, ActionListener browseActionListener) {
    super(new BorderLayout());
    myComponent = component;
    add(component, BorderLayout.CENTER);
    add(myBrowseButton, BorderLayout.EAST);
    if (browseActionListener != null) myBrowseButton.addActionListener(browseActionListener);
  }

  public final Comp getChildComponent() {
    return myComponent;
  }

  /** The browse button opens the chooser and puts the chosen path into the component. */
  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor,
                                      TextComponentAccessor<? super Comp> accessor) {
    myBrowseButton.addActionListener(e -> {
      // No file is preselected here; the platform starts the chooser at the path already in the
      // component.
      VirtualFile file = FileChooser.chooseFile(descriptor, project, null);
      if (file != null) accessor.setText(myComponent, file.getPath());
    });
  }
}
