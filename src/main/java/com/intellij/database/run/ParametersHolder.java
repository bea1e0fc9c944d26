package com.intellij.database.run;

import com.intellij.database.run.session.BaseLogView;
import com.intellij.database.run.ui.ParametersPanel;
import com.intellij.database.script.ScriptModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** Keeps the values of a console's parameters and the panel that shows them. */
public class ParametersHolder implements Disposable {
  private final Project myProject;
  private final ScriptModel.PStorage myPStorage;
  private final ParametersPanel myParamPanel;
  private final Helper myHelper;
  private final BaseLogView.SessionVisibilityController<?> myVisibilityController;
  /**
   * Not final, because beforeExecuteQueries replaces it with the script about to run.
   */
  private ScriptModel<?> myScriptModel;

  public ParametersHolder(@NotNull Project project, @NotNull ScriptModel.PStorage storage, @NotNull ScriptModel<?> scriptModel,
                          @NotNull Helper helper, @NotNull BaseLogView.SessionVisibilityController<?> visibilityController) {
    myProject = project;
    myPStorage = storage;
    myScriptModel = scriptModel;
    myHelper = helper;
    myVisibilityController = visibilityController;
    // The panel is built on the same storage that getPStorage returns, so both see the same
    // values.
    myParamPanel = new ParametersPanel(storage);
  }

  public @NotNull ScriptModel.PStorage getPStorage() {
    return myPStorage;
  }

  public @NotNull ParametersPanel getParamPanel() {
    return myParamPanel;
  }

  /** Takes the script about to run as the one whose parameters are shown; no dialog asks for values, so it always runs. */
  public boolean beforeExecuteQueries(@NotNull ScriptModel<?> oldModel) {
    // The given model replaces the current one, even when it is the same script.
    myScriptModel = oldModel;
    return true;
  }

  /** The action that shows the parameter panel. */
  public @NotNull AnAction initParameterView() {
    // The returned action does nothing when performed.
    return new AnAction() {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
      }
    };
  }

  @Override
  public void dispose() {
  }

  /** Where the parameters are edited: the document, editor and file of the console. */
  public interface Helper {
    @NotNull Document getDocument();

    @NotNull Editor getEditor();

    @NotNull VirtualFile getVirtualFile();

    /**
     * Whether editing parameters should first open the console's file.
     */
    boolean shouldOpenFileOnEditParameters();
  }
}
