package com.intellij.database.view.ui;

import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.dataSource.AbstractDatabaseConfigurable;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.progress.Progressive;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The editor of data source settings that a validation runs for, if any. */
public interface DatabaseConfigEditor extends UserDataHolder {
  /** The tab the editor of a data source shows first; null for its first tab. */
  Key<String> SELECTED_TAB_KEY = Key.create("DatabaseConfigEditor.SELECTED_TAB_KEY");

  /** Forgets which items were found modified, so that it is worked out again. */
  void clearModifiedCache();

  /** Checks the shown item again. */
  void refresh();

  /**
   * The modality of the editor's UI. Code posted later with invokeLater needs this state to run
   * while the editor is showing.
   */
  @NotNull
  ModalityState getModalityState();

  /** A name for the object that no other of its kind has, made from the base name. */
  @NotNull
  String generateObjectName(@Nullable Object source, String baseName);

  /** Counts the changes of the edited settings. */
  @NotNull
  ModificationTracker getModificationTracker();

  /** Shows the object (a data source or a driver) in the editor. */
  @NotNull
  ActionCallback navigateTo(@Nullable Object object, boolean requestFocus);

  /** The configurable of the target if it is of the class; with createIfNeeded it is made when the target has none yet. */
  @Nullable
  <T, C> C getConfigurable(@Nullable T target, boolean createIfNeeded, @NotNull Class<C> clazz);

  /** Gives the copy of the target that its configurable edits, or the target when it has no configurable. */
  @NotNull
  <T> Supplier<T> getTempTargetOrTarget(@NotNull T target);

  /** Shows the error of the source under the id; a null error clears it. */
  void showErrorNotification(@NotNull AbstractDatabaseConfigurable<?> source, @NotNull Object id, @Nullable Exception e);

  /** Shows the message of the source under the id with its link actions; a null title or message clears it. */
  void showErrorNotification(@NotNull AbstractDatabaseConfigurable<?> source, @NotNull Object id, @Nullable String title,
                             @Nullable String message, Object @NotNull ... linkActions);

  /** The credentials the editor works on. */
  @NotNull
  DatabaseCredentials getSecretService();

  /** An action that takes back the changes of the configurable; null when the editor does not show it. */
  @Nullable
  AnAction createResetAction(@Nullable Configurable configurable);

  /** Takes in a data source or driver made elsewhere and shows it. */
  void onCreated(@NotNull Object target);

  /** The files of the driver were downloaded. */
  void onDriverDownloaded(@NotNull DatabaseDriver driver);

  /** Runs the task after the changes being applied are in. */
  void onChangesApplied(@NotNull Progressive task);
}
