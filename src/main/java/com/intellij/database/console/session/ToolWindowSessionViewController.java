package com.intellij.database.console.session;

import com.intellij.database.run.session.BaseLogView;
import com.intellij.database.run.session.SessionToolWindowHelper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.NotNull;

/** Shows the views of sessions as contents of the tool window its helper names. */
public class ToolWindowSessionViewController {
  protected final Project myProject;
  protected final SessionToolWindowHelper myHelper;

  public ToolWindowSessionViewController(@NotNull Project project, @NotNull SessionToolWindowHelper helper) {
    myProject = project;
    myHelper = helper;
  }

  /** The content manager a view's content is added to: the tool window's. */
  @NotNull
  protected ContentManager retrieveContentManager(@NotNull BaseLogView<?> view, @NotNull Content content, @NotNull ToolWindow tw) {
    // Every view goes to the tool window's own manager. A subclass can override this to choose
    // another by the view or content.
    return tw.getContentManager();
  }
}
