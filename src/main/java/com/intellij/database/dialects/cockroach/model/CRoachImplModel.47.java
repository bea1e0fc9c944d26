package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * Registers this model for Dbms.COCKROACH with LightRoot.META as the root meta; the factory
   * casts the storage it receives to ModelTextStorage, so it must only be given that type.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<CRoachModel>(Dbms.COCKROACH, LightRoot.META, CRoachModel.class, (s) -> new CRoachImplModel((ModelTextStorage)s));

  /**
   * Foreign server element whose properties are kept in the delegate; each getter reads it, and
   * each setter writes to it only after marking the element as modified.
   */
  static final class ForeignServer extends BaseModel.BaseRegularElement<CRoachForeignServer> implements CRoachForeignServer {
    @Override
    @Nullable
    public String getType() {
      return ((CRoachForeignServer)getDelegate()).getType();
    }

    @Override
    public void setType(@Nullable String type) {
      // Equal values (null included) return before modifying(true), so a no-op set never marks the
      // element as modified. The other setters follow the same order: compare, mark, then write to
      // the delegate.
      if (eq(getType(), type)) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setType(type);
    }

    @Override
    @Nullable
    public String getVersion() {
      return ((CRoachForeignServer)getDelegate()).getVersion();
    }

    @Override
    public void setVersion(@Nullable String version) {
      if (eq(getVersion(), version)) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setVersion(version);
    }

    @Override
    @NotNull
    public List<String> getOptions() {
      return ((CRoachForeignServer)getDelegate()).getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // Only the empty-to-empty case returns early; any non-empty list, even one equal to the
      // current options, still calls modifying(true).
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      // Arrays.asList wraps the varargs array as a fixed-size list and passes it to the list
      // overload, so calling with no arguments works like passing an empty list.
      setOptions(Arrays.asList(options));
    }
  }

  /**
   * Column of a foreign table. Stored properties are forwarded to the delegate, and derived ones
   * such as auto-increment, computed and sequence identity go through CRoachGeneratedModelUtil.
   */
  static final class ForeignTableColumn extends BaseModel.BaseRegularElement<CRoachForeignTableColumn> implements CRoachForeignTableColumn {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    private ForeignTableColumn(@NotNull BaseModel.BaseFamily<ForeignTableColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public ForeignTable getParent() {
      // The owner of the column family is cast to ForeignTable; a family owned by any other type
      // would throw ClassCastException here.
      return (ForeignTable)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BasePositioningNamingFamily<ForeignTableColumn> getParentFamily() {
      // Raw cast that narrows the family type; columns live in a family that tracks both position
      // and name.
      return (BaseModel.BasePositioningNamingFamily)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachForeignTableColumn)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is forwarded directly to
      // the delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // A foreign table column has no child families, so this, getFamilyKinds, getFamilies,
      // hasChildren and familyOf all report nothing.
      return JBIterable.empty();
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // The no-argument form always includes the surrogate part of the identity.
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // only other foreign table columns are ordered relative to this one
      if (!(other instanceof CRoachForeignTableColumn)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachForeignTableColumn)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoInc() {
      return CRoachGeneratedModelUtil.isAutoInc(this);
    }

    @Override
    public void setAutoInc(boolean autoInc) {
      CRoachGeneratedModelUtil.setAutoInc(this, autoInc);
    }

    @Override
    @Nullable
    public SequenceIdentity getSequenceIdentity() {
      return CRoachGeneratedModelUtil.getSequenceIdentity(this);
    }

    @Override
    public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
      CRoachGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
    }

    @Override
    public boolean isComputed() {
      return CRoachGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      CRoachGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public CRoachSchema getSchema() {
      // The schema comes from the owning foreign table, so it is null whenever getForeignTable()
      // returns null.
      CRoachForeignTable foreignTable = getForeignTable();
      return foreignTable != null ? foreignTable.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      // Position is stored as a short, so it cannot go beyond 32767.
      return ((CRoachForeignTableColumn)getDelegate()).getPosition();
    }

    @Override
    public void setPosition(short position) {
      if (getPosition() == position) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setPosition(position);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be read before the delegate is renamed, because handleRename needs the
      // previous name and getName() returns the new one afterwards.
      String oldName = getName();
      ((CRoachForeignTableColumn)getDelegate()).setName(name);
      // Runs only after the delegate holds the new name, so the rename handling sees both the old
      // and the current name.
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((CRoachForeignTableColumn)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((CRoachForeignTableColumn)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((CRoachForeignTableColumn)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return ((CRoachForeignTableColumn)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((CRoachForeignTableColumn)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setOutdated(outdated);
    }

    @Override
    @NotNull
    public DataType getDataType() {
      return ((CRoachForeignTableColumn)getDelegate()).getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // Compared with equals rather than by reference, so an equal DataType instance does not
      // count as a change.
      if (getDataType().equals(dataType)) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return ((CRoachForeignTableColumn)getDelegate()).isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return ((CRoachForeignTableColumn)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      // The state number is compared like any other property; setting the same value does not mark
      // the column as modified.
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public boolean isInherited() {
      return ((CRoachForeignTableColumn)getDelegate()).isInherited();
    }

    @Override
    public void setInherited(boolean inherited) {
      if (isInherited() == inherited) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setInherited(inherited);
    }

    @Override
    @Nullable
    public String getDefaultExpression() {
      return ((CRoachForeignTableColumn)getDelegate()).getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setDefaultExpression(defaultExpression);
    }

    @Override
    public long getTypeId() {
      return ((CRoachForeignTableColumn)getDelegate()).getTypeId();
    }

    @Override
    public void setTypeId(long typeId) {
      if (getTypeId() == typeId) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setTypeId(typeId);
    }

    @Override
    @NotNull
    public List<String> getOptions() {
      return ((CRoachForeignTableColumn)getDelegate()).getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // As with the foreign server, only the empty-to-empty case returns early; a non-empty list
      // always marks the column as modified.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      ((CRoachForeignTableColumn)getDelegate()).setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      setOptions(Arrays.asList(options));
    }

    @Override
    @Nullable
    public CRoachDefType getType() {
      // Finds the type by its numeric id among the def types of the column's database. The result
      // is null when no def type has that id.
      CRoachDefType res = CRoachGeneratedModelUtil.findInDatabase(this, getTypeId(), LightRoot.LightDatabase.LightSchema.LightDefType.META, CRoachDefType.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * Rule that belongs to a foreign table, kept in a family that looks rules up by name and
   * identity.
   */
  static final class Rule extends BaseModel.BaseRegularElement<CRoachRule> implements CRoachRule {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.RULE;
    }

    private Rule(@NotNull BaseModel.BaseFamily<Rule> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public ForeignTable getParent() {
      return (ForeignTable)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Rule> getParentFamily() {
      // Raw cast to the family type that rules are created in.
      return (BaseModel.BaseNamingIdentifyingFamily)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachRule)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }
  }
}
