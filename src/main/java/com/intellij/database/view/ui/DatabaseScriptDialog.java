package com.intellij.database.view.ui;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.script.generator.ScriptGenerators;
import com.intellij.database.script.generator.ScriptingResult;
import com.intellij.database.script.generator.ScriptingTask;
import com.intellij.database.script.generator.ScriptingTaskBuilder;
import com.intellij.database.util.SearchPath;
import com.intellij.database.view.DatabaseRefactoringHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsContexts;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that changes objects of a data source through a script: it shows the script its builder's task gives, and
 * on OK runs it through a {@link DatabaseRefactoringHandler}. The dialog stays open with the problem when the script
 * cannot be written or fails.
 */
public abstract class DatabaseScriptDialog extends DialogWrapper {
  protected final Project myProject;
  protected final DbDataSource myDataSource;
  protected final SearchPath mySearchPath;
  /**
   * The preview is read-only: it only shows the script, and OK writes the script again rather than
   * reading it from here.
   */
  private final JTextArea myPreview = new JTextArea(8, 60);

  protected DatabaseScriptDialog(@NotNull Project project, @NotNull DbDataSource dataSource, @Nullable SearchPath searchPath,
                                 @NlsContexts.DialogTitle String title) {
    super(project);
    myProject = project;
    myDataSource = dataSource;
    mySearchPath = searchPath;
    myPreview.setEditable(false);
    setTitle(title);
  }

  /** The builder of the task whose script the dialog runs. */
  protected abstract ScriptingTaskBuilder createBuilder();

  /** Tells the handler what to load again once the script ran. */
  protected void fillContext(@NotNull DatabaseRefactoringHandler handler) {
  }

  /** Brings what was edited into what the builder reads; called each time before the script is written. */
  protected void beforeScript() {
  }

  /** The part of the dialog above the script preview; null for none. */
  protected @Nullable JComponent createEditorPanel() {
    return null;
  }

  public @NotNull ScriptingResult generateScript() {
    // beforeScript has to run first, or the builder would read stale edits.
    beforeScript();
    ScriptingTask task = createBuilder().build();
    // The generator is picked by the task's model, so a different model gives a different script
    // syntax.
    return ScriptGenerators.INSTANCE.byModel(task.model).makeScript(myProject, task);
  }

  public void initAndShow() {
    // The panel is built before the preview is filled, so the dialog shows the script when it
    // opens.
    init();
    updatePreview();
    show();
  }

  /** Shows the script as it is now. */
  public void updatePreview() {
    myPreview.setText(generateScript().getScript());
  }

  public @NotNull String getPreviewText() {
    return myPreview.getText();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    JComponent editor = createEditorPanel();
    if (editor != null) panel.add(editor, BorderLayout.NORTH);
    panel.add(new JScrollPane(myPreview), BorderLayout.CENTER);
    return panel;
  }

  @Override
  protected void doOKAction() {
    // The script is written again on OK, so edits made after the last preview update still count.
    ScriptingResult result = generateScript();
    myPreview.setText(result.getScript());
    // On script errors nothing runs; the errors show under the preview and the dialog stays open.
    if (!result.getErrors().isEmpty()) {
      setErrorText(String.join("\n", result.getErrors()), myPreview);
      return;
    }
    DatabaseRefactoringHandler handler = new DatabaseRefactoringHandler(myProject, myDataSource, mySearchPath);
    // The handler is told what to load again before the statements run.
    fillContext(handler);
    try {
      handler.run(result.getStatements());
    }
    catch (Exception e) {
      // A failed run keeps the dialog open with the message; only a successful run reaches
      // super.doOKAction, which closes it.
      setErrorText(e.getMessage(), myPreview);
      return;
    }
    super.doOKAction();
  }
}
