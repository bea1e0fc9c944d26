/*
 * Shows JSON text in a read-only tab of a Docker node's details view. It keeps one tab per title:
 * a later call with a title already shown rewrites that tab's text and selects it again instead of
 * adding another. The tab's content is made the first time it is needed and then reused.
 */
package com.intellij.docker.action;

import com.intellij.docker.view.DockerServiceViewContributor.DetailsProvidingNode;
import com.intellij.docker.view.details.DockerDetailsTab;
import com.intellij.docker.view.details.ITabManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What Docker actions that inspect a node share. */
final class InspectDockerAction {
  private InspectDockerAction() {
  }

  /** Shows JSON in a details tab of the node under the given title, reusing a tab of that title. */
  static final class ShowAsJsonConsumer {
    private final Project myProject;
    private final DetailsProvidingNode myNode;
    private final String myTitle;

    ShowAsJsonConsumer(@NotNull Project project, @NotNull DetailsProvidingNode node, @NotNull String title) {
      myProject = project;
      myNode = node;
      myTitle = title;
    }

    void showAsJsonEditor(@NotNull String json) {
      ITabManager tabs = myNode.getDetailsTabs();
      // A node without a details tab manager shows nothing, and the JSON is dropped.
      if (tabs == null) return;
      DockerDetailsTab found = tabs.findTab(tab -> tab instanceof JsonTab jsonTab && jsonTab.myTitle.equals(myTitle));
      JsonTab tab;
      if (found == null) {
        tab = new JsonTab(myTitle);
        tabs.addTab(tab);
      }
      else {
        tab = (JsonTab)found;
      }
      // Content is made only on first use, so a reused tab keeps the same content object across
      // calls.
      Content content = tab.getContent() == null ? tab.createContent() : tab.getContent();
      tab.myText.setText(json);
      // The content is added only when the content manager does not already hold it, so showing a
      // reused tab twice does not list it twice.
      if (!java.util.Arrays.asList(tabs.getContentManager().getContents()).contains(content)) {
        tabs.getContentManager().addContent(content);
      }
      // The second argument asks for focus as well as selection, so the JSON tab comes to the
      // front.
      tabs.getContentManager().setSelectedContent(content, true);
    }
  }

  private static final class JsonTab implements DockerDetailsTab {
    private final String myTitle;
    private final JTextArea myText = new JTextArea();
    private Content myContent;

    private JsonTab(String title) {
      myTitle = title;
      // The text area is read-only; its text changes only through showAsJsonEditor.
      myText.setEditable(false);
    }

    @Override
    public @Nullable Content getContent() {
      return myContent;
    }

    @Override
    public @NotNull Content createContent() {
      myContent = ContentFactory.SERVICE.getInstance().createContent(myText, myTitle, false);
      return myContent;
    }
  }
}
