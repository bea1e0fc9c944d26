package com.intellij.database.model;

import com.intellij.database.psi.DbPresentationCore;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the objects of one dbms are named and shown. The base helper names a kind by its code and shows the
 * icon of its kind; a dbms with its own words or icons extends it.
 */
public class ModelHelper {
  private final @Nullable com.intellij.database.model.properties.Grants.Controller<?, ?> myGrantController;

  public ModelHelper() {
    this(null);
  }

  public ModelHelper(@Nullable com.intellij.database.model.properties.Grants.Controller<?, ?> grantController) {
    myGrantController = grantController;
  }

  /** How the dbms's grants are made and kept; null for a dbms whose grants are not edited. */
  public @Nullable com.intellij.database.model.properties.Grants.Controller<?, ?> getGrantController() {
    return myGrantController;
  }

  public @NotNull String getName(@NotNull ObjectKind kind) {
    // The kind's code as is, for example "foreign key"; a dbms with its own words overrides this.
    return kind.code();
  }

  public @Nullable Icon getIcon(@NotNull ObjectKind kind) {
    return DbPresentationCore.getIcon(kind);
  }

  public @Nullable Icon getIcon(@NotNull DasObject object) {
    // Goes through getIcon(ObjectKind), so overriding that one method changes both.
    return getIcon(object.getKind());
  }
}
