package com.intellij.database.view;

import com.intellij.database.psi.DbElement;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import org.jetbrains.annotations.NotNull;

/**
 * Takes the user to what database objects stand for.
 */
public final class DbNavigationUtils {
  private DbNavigationUtils() {
  }

  /** Opens the data file of the table (the grid of its rows); nothing for an element outside a data source. */
  public static void navigateToData(@NotNull DbElement element, boolean requestFocus) {
    // A null file means the element has no data file; then nothing opens and nothing is reported.
    DatabaseElementVirtualFileImpl file = DatabaseElementVirtualFileImpl.findFile(element, false);
    if (file != null) FileEditorManager.getInstance(element.getProject()).openFile(file, requestFocus);
  }
}
