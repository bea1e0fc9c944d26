package com.intellij.database.util;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the database tools' screens.
 */
public final class DbUIUtil {
  private DbUIUtil() {
  }

  /** Fills the box with the data sources, with an empty choice first when allowNone, and selects one. */
  public static void configureDataSourceComboBox(@Nullable Project project, @NotNull ComboBox<LocalDataSource> box,
                                                 @NotNull List<LocalDataSource> dataSources, @Nullable LocalDataSource selected,
                                                 boolean allowNone) {
    DefaultComboBoxModel<LocalDataSource> model = new DefaultComboBoxModel<>();
    // The null element is the "none" choice; added first, it sits at the top of the list.
    if (allowNone) model.addElement(null);
    for (LocalDataSource dataSource : dataSources) model.addElement(dataSource);
    // The model is set before the selection, so the selected item is looked up among the new
    // choices.
    box.setModel(model);
    box.setSelectedItem(selected);
  }

  /** Runs the task later on the event thread. */
  public static void invokeLater(@NotNull Runnable runnable) {
    com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(runnable);
  }

  /** Shows the popup under the component, or where the action event was; with neither it is shown where it fits best. */
  public static void showPopup(@NotNull com.intellij.openapi.ui.popup.ListPopup popup, @Nullable java.awt.Component component,
                               @Nullable com.intellij.openapi.actionSystem.AnActionEvent e) {
    // A component, when given, wins over the event; with neither, the empty data context is used.
    if (component != null) popup.showUnderneathOf(component);
    else popup.showInBestPositionFor(e == null ? com.intellij.openapi.actionSystem.DataContext.EMPTY_CONTEXT : e.getDataContext());
  }
}
