/*
 * Hooks Docker nodes into the services view's delete action. The enabled check and the deletion
 * both collect removers from the current selection, so delete is offered only when at least one
 * selected item has one.
 */
package com.intellij.docker.view;

import com.intellij.execution.services.ServiceViewDescriptor;
import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Deletes the selected Docker nodes through the removers their descriptors give. */
final class DockerServiceViewDeleteProvider implements DeleteProvider {
  @Override
  public boolean canDeleteElement(@NotNull DataContext dataContext) {
    return !removersOf(dataContext).isEmpty();
  }

  @Override
  public void deleteElement(@NotNull DataContext dataContext) {
    // Removers run one after another, in selection order, on the calling thread.
    for (Runnable remover : removersOf(dataContext)) {
      remover.run();
    }
  }

  private static List<Runnable> removersOf(DataContext dataContext) {
    List<Runnable> removers = new ArrayList<>();
    Object[] selected = PlatformCoreDataKeys.SELECTED_ITEMS.getData(dataContext);
    // With no selection the list is empty and delete stays disabled. Items that are not
    // descriptors, or whose remover is null, are skipped, so three selected nodes with one lacking
    // a remover run two.
    if (selected == null) return removers;
    for (Object item : selected) {
      Runnable remover = item instanceof ServiceViewDescriptor descriptor ? descriptor.getRemover() : null;
      if (remover != null) removers.add(remover);
    }
    return removers;
  }
}
