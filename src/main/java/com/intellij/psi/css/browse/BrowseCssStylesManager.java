package com.intellij.psi.css.browse;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The project's tabs of applied styles: one tab a tag.
 */
public class BrowseCssStylesManager {
  private final List<XmlTag> myTabs = new ArrayList<>();

  /** Null where the project has none (a project that shows no styles). */
  @Nullable
  public static BrowseCssStylesManager getInstance(@NotNull Project project) {
    // May be null, so callers must check before use.
    return project.getService(BrowseCssStylesManager.class);
  }

  /** Opens a tab with the styles applied to the tag, unless the tag has one. */
  public void addStylesTab(@NotNull XmlTag tag) {
    // A tag opens at most one tab. Tabs keep the order they were opened in.
    if (!myTabs.contains(tag)) {
      myTabs.add(tag);
    }
  }

  @NotNull
  public List<XmlTag> getTabs() {
    // A read-only view that also shows tabs added later.
    return Collections.unmodifiableList(myTabs);
  }
}
