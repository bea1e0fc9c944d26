package com.intellij.database.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A database object as the tools see it.
 */
public interface DbElement extends com.intellij.psi.PsiElement, com.intellij.database.model.DasObject {
  @NotNull
  String getName();

  /** The project the element is in, or null outside one. */
  @Nullable
  default Project getProject() {
    return null;
  }

  /** The model object this element shows, or null when it stands for none. */
  @Nullable
  default com.intellij.database.model.DasObject getDelegate() {
    return null;
  }

  /** The element this one is shown under, or null for a data source. */
  @Nullable
  default DbElement getParent() {
    return null;
  }

  /** The data source the element is in: the first of its parents (or itself) that is one; null outside one. */
  @Nullable
  default DbDataSource getDataSource() {
    // Returns this element itself when it is a data source, and null when the parent chain ends
    // without one.
    DbElement e = this;
    while (e != null && !(e instanceof DbDataSource)) e = e.getParent();
    return (DbDataSource)e;
  }

  /** The file the element is shown in, or null. */
  @Nullable
  default VirtualFile getVirtualFile() {
    return null;
  }

  /** The name of the element's kind, as shown to the user ("table"...). */
  default @NotNull String getTypeName() {
    return getKind().getPresentableName();
  }

  /** Whether the element still stands for an object: here, whether it shows one. */
  default boolean isValid() {
    // Valid exactly while a delegate is present; an implementation with a fixed delegate is always
    // valid.
    return getDelegate() != null;
  }

  /** The kind of the object the element shows; {@code NONE} for none. */
  @Override
  default @NotNull com.intellij.database.model.ObjectKind getKind() {
    com.intellij.database.model.DasObject delegate = getDelegate();
    // NONE when there is no delegate.
    return delegate == null ? com.intellij.database.model.ObjectKind.NONE : delegate.getKind();
  }

  @Override
  default @Nullable com.intellij.database.model.DasObject getDasParent() {
    // The model parent is the element parent, so walks up the model pass through elements.
    return getParent();
  }

  /** The PSI manager of the element's project; null outside a project. */
  default @Nullable com.intellij.psi.PsiManager getManager() {
    Project project = getProject();
    return project == null ? null : com.intellij.psi.PsiManager.getInstance(project);
  }

  /** A database element keeps no user data of its own. */
  @Override
  default <T> @Nullable T getUserData(@NotNull com.intellij.openapi.util.Key<T> key) {
    // Always null: putUserData discards values, so nothing stored can be read back.
    return null;
  }

  @Override
  default <T> void putUserData(@NotNull com.intellij.openapi.util.Key<T> key, @Nullable T value) {
  }

  /** The icon of the element; none by default. */
  default @Nullable javax.swing.Icon getIcon() {
    return null;
  }
}
