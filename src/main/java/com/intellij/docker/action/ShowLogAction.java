/*
 * Opens a container's log. It finds the container-log tab among the node's details tabs and
 * creates its content on first use. It then requests the log stream from the runtime, attaches the
 * stream to the tab, and selects the tab's content.
 */
package com.intellij.docker.action;

import com.intellij.docker.view.details.DockerContainerLogTab;
import com.intellij.docker.view.details.DockerDetailsTab;
import com.intellij.docker.view.details.DockerLoggingHandlerTab;
import com.intellij.docker.view.details.ITabManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.content.Content;
import com.intellij.util.ui.UIUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ShowLogAction extends ContainerActionBase {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    DockerActionUtils.LoggingActionHelper helper = DockerActionUtils.getLoggingActionHelper(e);
    if (helper == null) return;

    ITabManager tabManager = helper.node.getDetailsTabs();
    if (tabManager == null) return;

    // Only a tab of type DockerContainerLogTab is used; without one the action ends.
    DockerDetailsTab tab = tabManager.findTab(t -> t instanceof DockerContainerLogTab);
    if (tab == null) return;

    final Content content;
    // Content is created on first use and reused after that, so repeated invocations keep the same
    // tab content.
    if (tab.getContent() == null) {
      content = tab.createContent();
    }
    else {
      content = tab.getContent();
    }

    // thenAccept runs on whichever thread completes the future, so the pipe is attached there.
    helper.applicationRuntime.showLog().thenAccept(pipe -> {
      ((DockerLoggingHandlerTab.Piped)tab).attachPipe(pipe);
      // Selecting content touches the UI, so it runs on the UI thread, at once if already there or
      // later otherwise.
      UIUtil.invokeLaterIfNeeded(() -> {
        tabManager.getContentManager().setSelectedContent(Objects.requireNonNull(content), true);
      });
    });
  }
}
