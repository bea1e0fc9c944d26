package com.intellij.database.dataSource;

import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.ui.UserActivityWatcher;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits a target of the data source settings (a data source, a driver) on a copy of it, the temp target: the form writes into
 * the copy as the user types, apply takes the copy into the target, and reset takes the target into the copy and the form.
 */
public abstract class AbstractDatabaseConfigurable<T> implements Configurable {
  private final DatabaseConfigEditor myController;
  private final Project myProject;
  private JComponent myComponent;
  /**
   * This is true while the form is filled from the temp target. While it is set, watcher events
   * and onUserActivity do not write a half-filled form back into the temp target.
   */
  private boolean myResetting;

  protected AbstractDatabaseConfigurable(@NotNull DatabaseConfigEditor controller, @NotNull Project project) {
    myController = controller;
    myProject = project;
  }

  @NotNull
  public DatabaseConfigEditor getController() {
    return myController;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  /** The edited target as it is stored. */
  @NotNull
  public abstract T getTarget();

  /** The copy the form edits. */
  @NotNull
  public abstract T getTempTarget();

  /** Makes the form. */
  @NotNull
  protected abstract JComponent createPanel();

  /** Shows the temp target in the form. */
  protected abstract void resetUi(@NotNull T temp);

  /** Writes the form into the temp target. */
  protected abstract void applyUi(@NotNull T temp);

  /** Takes the target into the temp target. */
  protected abstract void resetTemp();

  /** Takes the temp target into the target. */
  protected abstract void applyTemp() throws ConfigurationException;

  /** Whether the temp target differs from the target. */
  protected abstract boolean isTempModified();

  @Override
  public JComponent createComponent() {
    // The form is built only once, until disposeUIResources clears it.
    if (myComponent == null) {
      myComponent = createPanel();
      // The form is filled before the watcher is registered, so filling it does not fire a change.
      resetUiFromTemp();
      UserActivityWatcher watcher = new UserActivityWatcher();
      watcher.addUserActivityListener(() -> {
        if (!myResetting) fireStateChanged();
      });
      watcher.register(myComponent);
    }
    return myComponent;
  }

  /**
   * Tells the editor that the temp target changed: a settings editor hears it as a change of its own form (it takes the form
   * into the temp target and checks what depends on it); another controller takes the form in and checks the shown item.
   */
  protected void fireStateChanged() {
    if (myController instanceof com.intellij.openapi.options.SettingsEditor<?> editor) {
      editor.fireEditorStateChanged();
    }
    else {
      // The form goes into the temp target before the modified cache is cleared, so refresh sees
      // the new state.
      onUserActivity();
      myController.clearModifiedCache();
      myController.refresh();
    }
  }

  /** The user changed the form: it is written into the temp target. */
  public void onUserActivity() {
    // This does nothing before the form exists or while it is being filled.
    if (myComponent != null && !myResetting) applyUi(getTempTarget());
  }

  /** The form is about to be shown. */
  public void beforeShowNotify() {
    createComponent();
  }

  /** A bar shown under the form, shared by the configurables of a kind; none by default. */
  @Nullable
  public JComponent getCommonBar() {
    return null;
  }

  /** Shows the temp target in the form again (after it was changed other than through the form). */
  protected void resetUiFromTemp() {
    // With no form there is nothing to show; createComponent shows the temp target when it builds
    // the form.
    if (myComponent == null) return;
    myResetting = true;
    // The flag is cleared in finally so that a failing resetUi cannot leave it set. If it stayed
    // set, it would block every later edit from reaching the temp target.
    try {
      resetUi(getTempTarget());
    }
    finally {
      myResetting = false;
    }
  }

  @Override
  public boolean isModified() {
    // The form is written into the temp target first, so the comparison sees what is typed now.
    onUserActivity();
    return isTempModified();
  }

  @Override
  public void apply() throws ConfigurationException {
    // Typing not yet taken in by a listener event is applied too.
    onUserActivity();
    applyTemp();
  }

  @Override
  public void reset() {
    // The temp target is restored before the form, because the form is filled from it.
    resetTemp();
    resetUiFromTemp();
  }

  @Override
  public void disposeUIResources() {
    // The temp target keeps its edits; the next createComponent builds a new form and shows them.
    myComponent = null;
  }
}
