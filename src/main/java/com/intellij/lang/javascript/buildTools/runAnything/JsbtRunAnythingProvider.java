/*
 * Supplies Run Anything entries for a JavaScript build tool. When the typed pattern begins with
 * the tool's command prefix, it reads the cached structure of each buildfile known to the tool's
 * file manager and turns every task name into a run action carrying an icon. Subclasses supply the
 * application service, the prefix, the command text and the completion group title. The same
 * service also supplies the help entry's name and icon.
 */
package com.intellij.lang.javascript.buildTools.runAnything;

import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskRunAction;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskSet;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsbtRunAnythingProvider extends RunAnythingAnActionProvider<JsbtTaskRunAction> {

  @Override
  @NotNull
  public Collection<JsbtTaskRunAction> getValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    // A pattern without the prefix yields nothing, and the rest of the pattern is not used here,
    // so a matching pattern returns every task of every buildfile.
    if (!hasCommandPrefix(pattern)) return Collections.emptyList();

    return getAllValues(dataContext);
  }

  @NotNull
  protected final List<JsbtTaskRunAction> getAllValues(@NotNull DataContext dataContext) {
    Project project = getProject(dataContext);
    // With no project in the data context there are no buildfiles to read, so the result is empty.
    if (project == null) return Collections.emptyList();

    List<JsbtFileStructure> structures = getFileStructures(project, dataContext);
    List<JsbtTaskRunAction> actions = new ArrayList<>();
    for (JsbtFileStructure structure : structures) {
      for (String task : structure.getTaskNames()) {
        // One action is made per task name in each structure, so a name that appears in two
        // buildfiles gives two separate actions.
        actions.add(createAction(structure, task));
      }
    }
    return actions;
  }

  public boolean hasCommandPrefix(@NotNull String pattern) {
    String prefix = getCommandPrefix();
    // The prefix must be followed by the end of the pattern or a space. With prefix "gulp", both
    // "gulp" and "gulp build" match, but "gulpfile" does not.
    return pattern.startsWith(prefix) && (pattern.length() == prefix.length() || pattern.charAt(prefix.length()) == ' ');
  }

  @Override
  @NotNull
  public abstract String getCommand(@NotNull JsbtTaskRunAction value);

  @NotNull
  protected abstract JsbtApplicationService getService();

  @NotNull
  protected abstract String getCommandPrefix();

  @Nullable
  protected JsbtFileStructure getBuildfileStructure(@NotNull Project project, @NotNull VirtualFile buildfile) {
    // Only the cached structure is read, and it may be null; getFileStructures drops such files.
    return getService().getProjectService(project).getFileManager().getCachedStructure(buildfile);
  }

  @NotNull
  private JsbtTaskRunAction createAction(@NotNull JsbtFileStructure structure, @NotNull String task) {
    JsbtTaskSet taskSet = new JsbtTaskSet(structure, Collections.singletonList(task));
    JsbtTaskRunAction action = new JsbtTaskRunAction(getService(), taskSet);
    // The icon is chosen from the finished action, so it can only be set after the action is
    // built.
    action.setIcon(getIcon(action));
    return action;
  }

  @Nullable
  public abstract String getCompletionGroupTitle();

  @NotNull
  protected List<JsbtFileStructure> getFileStructures(@NotNull Project project, @NotNull DataContext dataContext) {
    JsbtFileManager fileManager = getService().getProjectService(project).getFileManager();
    List<JsbtFileStructure> result = new ArrayList<>();
    for (VirtualFile buildfile : fileManager.getBuildfiles()) {
      // Buildfiles that have no cached structure are skipped, so the list never holds nulls.
      ContainerUtil.addIfNotNull(result, getBuildfileStructure(project, buildfile));
    }
    return result;
  }

  @Nullable
  private static Project getProject(@NotNull DataContext dataContext) {
    return CommonDataKeys.PROJECT.getData(dataContext);
  }

  @Override
  @Nullable
  public String getHelpGroupTitle() {
    return "Node.js";
  }

  @Override
  @Nullable
  public String getHelpCommand() {
    return getService().getName();
  }

  @Override
  @Nullable
  public Icon getHelpIcon() {
    return getService().getIcon();
  }
}
