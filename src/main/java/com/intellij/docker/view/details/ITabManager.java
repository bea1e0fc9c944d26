/*
 * Keeps a node's details tabs in the order they were added, beside its own ContentManager. The
 * tabs are held only in the list here and are not put into the content manager.
 */
package com.intellij.docker.view.details;

import com.intellij.ui.content.ContentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The details tabs of one Docker node and the content manager that shows them. */
public class ITabManager {
  private final ContentManager myContentManager = new ContentManager();
  private final List<DockerDetailsTab> myTabs = new ArrayList<>();

  public @NotNull ContentManager getContentManager() {
    return myContentManager;
  }

  public void addTab(@NotNull DockerDetailsTab tab) {
    myTabs.add(tab);
  }

  /**
   * Returns the first tab, in order of adding, that passes the test; null when none does or there
   * are no tabs.
   */
  public @Nullable DockerDetailsTab findTab(@NotNull Predicate<? super DockerDetailsTab> condition) {
    for (DockerDetailsTab tab : myTabs) {
      if (condition.test(tab)) return tab;
    }
    return null;
  }
}
