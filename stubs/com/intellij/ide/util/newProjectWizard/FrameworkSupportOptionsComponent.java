// Stand-in for the IDE platform's FrameworkSupportOptionsComponent: only what this project calls.
package com.intellij.ide.util.newProjectWizard;

import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.roots.ui.configuration.projectRoot.LibrariesContainer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class FrameworkSupportOptionsComponent {
  private final JPanel myMainPanel = new JPanel(new BorderLayout());

  public FrameworkSupportOptionsComponent(FrameworkSupportModelBase model, LibrariesContainer container, Disposable parentDisposable,
                                          FrameworkSupportInModuleProvider provider, FrameworkSupportInModuleConfigurable configurable) {
    JComponent component = configurable.createComponent();
    // Only the configurable's own component is shown, and the other arguments are ignored, while
    // the platform's component also builds library options from them.
    if (component != null) myMainPanel.add(component, BorderLayout.CENTER);
  }

  public JPanel getMainPanel() {
    return myMainPanel;
  }
}
