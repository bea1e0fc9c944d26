/*
 * Models a table column in the editable schema model: its type text, optional default value,
 * NOT_NULL/AUTO_INC flags and grants. A new column picks its default type from the dialect of the
 * wrapped database model. Change detection compares these fields first and then defers to the
 * superclass. copyFrom overwrites them all from another column, and position is derived from the
 * column's index in its table's column list.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.UnparsedTypeHolder;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.properties.DataTypeFactory;
import com.intellij.database.util.DasUtil;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeColumn extends DeTableChild implements UnparsedTypeHolder {
  public enum Flag {
    NOT_NULL,
    AUTO_INC,
  }

  /**
   * Placeholder only, since both constructors overwrite it in init.
   */
  public @NotNull String dataType = "int";
  public @Nullable String defaultValue = null;
  /**
   * Final, so copyFrom clears and refills it instead of replacing it.
   */
  public final @NotNull Set<Flag> flags = EnumSet.noneOf(Flag.class);
  public final List<DeGrant> grants = new ArrayList<>();

  protected DeColumn(@NotNull DeModel model) {
    super(model);
    init(model);
  }

  public DeColumn(@NotNull String name, @NotNull DeTable parent, @NotNull DeModel model) {
    super(name, parent, model);
    init(model);
  }

  /**
   * BigQuery models get "int64"; a model that unwraps to null, or any other dialect, gets "int".
   */
  private void init(@NotNull DeModel model) {
    DasModel dasModel = model.unwrap();
    Dbms dbms = dasModel == null ? null : dasModel.getMetaModel().getDbms();
    dataType = dbms != null && dbms.is(Dbms.BIGQUERY) ? "int64" : "int";
  }

  @Override
  public @NotNull String getUnparsedType() {
    return dataType;
  }

  @Override
  public @Nullable DeColumn getEditedDeObject() {
    return (DeColumn)super.getEditedDeObject();
  }

  @Override
  public @Nullable BasicTypedElement getEditedBasic() {
    return (BasicTypedElement)super.getEditedBasic();
  }

  @Override
  public boolean isAlteredIgnoringChild(@NotNull DeObject obj, @NotNull Collection<? extends DeObject> ignoreSelf, @NotNull Collection<? extends DeObject> ignoreRecursive) {
    // The argument must be a DeColumn, or the cast throws ClassCastException.
    DeColumn other = (DeColumn)obj;
    return
      !dataType.equals(other.dataType) ||
      !grants.equals(other.grants) ||
      !Objects.equals(defaultValue, other.defaultValue) ||
      !Comparing.haveEqualElements(flags, other.flags) ||
      super.isAlteredIgnoringChild(obj, ignoreSelf, ignoreRecursive);
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    return new DeColumn(model);
  }

  public boolean isInTable() {
    return table.columns.contains(this);
  }

  @Override
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeCopier cp) {
    super.copyFrom(obj, withChildren, cp);
    DeColumn col = (DeColumn)obj;
    dataType = col.dataType;
    defaultValue = col.defaultValue;
    // Both collections are final, so they are emptied and refilled; the grant list receives the
    // same DeGrant references as the source column.
    flags.clear();
    flags.addAll(col.flags);
    grants.clear();
    grants.addAll(col.grants);
    return this;
  }

  public @NotNull DataType getDataType() {
    // The type text is parsed each time this is called.
    try {
      return DataTypeFactory.of(dataType);
    } catch (IllegalArgumentException e) {
      // A type string the factory rejects surfaces as UnsupportedOperationException rather than
      // IllegalArgumentException.
      throw new UnsupportedOperationException(e);
    }
  }

  public boolean isNotNull() {
    return flags.contains(Flag.NOT_NULL);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.COLUMN;
  }

  @Override
  public short getPosition() {
    // Positions are 1-based, with 0 meaning not in the table's list: index 2 gives position 3.
    int idx = table.columns.indexOf(this);
    return idx == -1 ? 0 : (short)(idx + 1);
  }

  public boolean isComputed() {
    // tryCast gives null when the edited object is missing or is not a DasColumn.
    DasColumn editedColumn = ObjectUtils.tryCast(getEditedObject(), DasColumn.class);
    return DasUtil.isComputed(editedColumn);
  }
}
