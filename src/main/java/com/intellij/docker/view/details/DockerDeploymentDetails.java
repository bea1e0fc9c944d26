package com.intellij.docker.view.details;

import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.openapi.Disposable;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.ui.content.Content;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** The details panel of one Docker node: its tabs, shown one at a time; a container has its log tab. */
public class DockerDeploymentDetails implements Disposable {
  private final JPanel myPanel = new JPanel(new BorderLayout());
  /**
   * Volatile because the details manager replaces the deployment on each refresh, possibly from
   * another thread.
   */
  private volatile Deployment myDeployment;
  private ITabManager myTabManager;
  private boolean myDisposed;

  public DockerDeploymentDetails(@NotNull Deployment deployment) {
    myDeployment = deployment;
  }

  void setDeployment(@NotNull Deployment deployment) {
    myDeployment = deployment;
  }

  public synchronized @NotNull ITabManager forceCreateTabManager() {
    // Made once; later calls return the same manager even if the deployment has changed since.
    if (myTabManager == null) {
      myTabManager = new ITabManager();
      // Only a DockerApplicationRuntime gets the log tab; other nodes get a manager with no tabs.
      if (myDeployment.getRuntime() instanceof DockerApplicationRuntime) myTabManager.addTab(new DockerContainerLogTab());
    }
    return myTabManager;
  }

  /** The panel with the selected tab. */
  public @NotNull JComponent show() {
    // Cleared on each call so the panel holds only the currently selected tab.
    myPanel.removeAll();
    // The panel stays empty until a tab manager exists and a tab is selected.
    Content selected = myTabManager == null ? null : myTabManager.getContentManager().getSelectedContent();
    if (selected != null && selected.getComponent() != null) myPanel.add(selected.getComponent(), BorderLayout.CENTER);
    return myPanel;
  }

  /** Selects the tab of that name, if there is one. */
  public void selectTab(@NotNull String tabName) {
    if (myTabManager == null) return;
    for (Content content : myTabManager.getContentManager().getContents()) {
      // Compared by display name; the first content with that name is selected.
      if (tabName.equals(content.getDisplayName())) {
        myTabManager.getContentManager().setSelectedContent(content, true);
        return;
      }
    }
  }

  /** Follows the deployment: the details of a removed thing are disposed. */
  public void update() {
    // Only DELETED disposes. Disposing only marks these details, so the manager drops them on its
    // next update.
    if (DockerDeploymentStatus.DELETED.matches(myDeployment)) dispose();
  }

  public synchronized boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public synchronized void dispose() {
    myDisposed = true;
  }
}
