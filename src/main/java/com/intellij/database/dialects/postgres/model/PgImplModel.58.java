package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  static final class Sequence extends BaseRegularElement<PgSequence> implements PgSequence {

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements that are not sequences get order 0, so they are not ordered against this one.
      if (!(other instanceof PgSequence)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgSequence)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isNotNull() {
      return PgGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean _notNull) {
      PgGeneratedModelUtil.setNotNull(this, _notNull);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return PgGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String _expr) {
      PgGeneratedModelUtil.setDefaultExpression(this, _expr);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // A detached element with no parent has no database and returns null.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // A sequence has no child families, so every kind yields null.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long _id) {
      // Equal ids return early, so reassigning the same id neither marks the model modified nor
      // touches the index.
      if (getObjectId() == _id) return;
      // Each setter checks for equality first and then calls modifying(true) before writing the
      // delegate. Only real changes are recorded as modifications.
      modifying(true);
      Database database = (Database)getDatabase();
      // The element is unregistered under its old id before the delegate changes it, and
      // re-registered under the new one afterwards. If these steps are reordered, the index keeps
      // a stale entry or loses this element. The cast result is dereferenced, so this needs an
      // element attached to a database.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(_id);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      // getNameImpl is cast to String, and the name is declared @NotNull.
      return (String)super.getNameImpl();
    }

    @Override
      public void setName(@NotNull String _name) {
      // Unchanged names return before modifying(true), so a no-op rename does not mark the model
      // modified or trigger rename handling.
      if (getName().equals(_name)) return;
      modifying(true);
      // The old name is read before the delegate is updated, because handleRename needs the
      // previous value. Reading it after setName would pass the new name twice.
      String oldName = getName();
      getDelegate().setName(_name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
      public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
      public void setNameSurrogate(boolean _nameSurrogate) {
      if (isNameSurrogate() == _nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(_nameSurrogate);
    }

    @Override
      public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
      public void setNameScripted(boolean _nameScripted) {
      if (isNameScripted() == _nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(_nameScripted);
    }

    @Override
      public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
      public void setNameQuoted(boolean _nameQuoted) {
      if (isNameQuoted() == _nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(_nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String _comment) {
      // eq is used because both the stored comment and the argument may be null.
      if (eq(getComment(), _comment)) return;
      modifying(true);
      getDelegate().setComment(_comment);
    }

    @Override
      public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
      public void setOutdated(boolean _outdated) {
      if (isOutdated() == _outdated) return;
      modifying(true);
      getDelegate().setOutdated(_outdated);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String _owner) {
      if (eq(getOwner(), _owner)) return;
      modifying(true);
      getDelegate().setOwner(_owner);
    }

    @Override
      public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
      public void setFaceless(boolean _faceless) {
      if (isFaceless() == _faceless) return;
      modifying(true);
      getDelegate().setFaceless(_faceless);
    }

    @Override
      public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
      public void setStateNumber(long _stateNumber) {
      if (getStateNumber() == _stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(_stateNumber);
    }

    @Override
    public @NotNull SequenceIdentity getSequenceIdentity() {
      return getDelegate().getSequenceIdentity();
    }

    @Override
    public void setSequenceIdentity(@NotNull SequenceIdentity _sequenceIdentity) {
      // equals is called on the stored value, which is declared @NotNull.
      if (getSequenceIdentity().equals(_sequenceIdentity)) return;
      modifying(true);
      getDelegate().setSequenceIdentity(_sequenceIdentity);
    }

    @Override
      public boolean isCycled() {
      return getDelegate().isCycled();
    }

    @Override
      public void setCycled(boolean _cycled) {
      if (isCycled() == _cycled) return;
      modifying(true);
      getDelegate().setCycled(_cycled);
    }

    @Override
      public long getCacheSize() {
      return getDelegate().getCacheSize();
    }

    @Override
      public void setCacheSize(long _cacheSize) {
      if (getCacheSize() == _cacheSize) return;
      modifying(true);
      getDelegate().setCacheSize(_cacheSize);
    }

    @Override
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType _dataType) {
      if (getDataType().equals(_dataType)) return;
      modifying(true);
      getDelegate().setDataType(_dataType);
    }

    @Override
      public boolean isOwnedByColumn() {
      return getDelegate().isOwnedByColumn();
    }

    @Override
      public void setOwnedByColumn(boolean _ownedByColumn) {
      if (isOwnedByColumn() == _ownedByColumn) return;
      modifying(true);
      getDelegate().setOwnedByColumn(_ownedByColumn);
    }
  }

  static final class DefType extends BaseRegularElement<PgDefType> implements PgDefType {
    /**
     * Attributes belong to a positioning family, so their order is kept. Checks belong to an
     * identifying family. Both families are owned by this type.
     */
    private final BasePositioningNamingFamily<DefTypeAttribute> myAttributes = new BasePositioningNamingFamily<>(this, ObjectKind.OBJECT_ATTRIBUTE, DefTypeAttribute::new);
    private final BaseNamingIdentifyingFamily<DefTypeCheck> myChecks = new BaseNamingIdentifyingFamily<>(this, ObjectKind.CHECK, DefTypeCheck::new);

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OBJECT_TYPE;
    }

    private DefType(@NotNull BaseFamily<DefType> _parentFamily, int _staticId) {
      super(_parentFamily, _staticId);
    }

    @Override
    public @NotNull Schema getParent() {
      // The parent family of a DefType is owned by a Schema, so the owner is cast to it.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<DefType> getParentFamily() {
      return ((BaseNamingIdentifyingFamily<DefType>)super.getParentFamily());
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> out) {
      getDelegate().exportProperties(out);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read back through the meta object's deserializer, while export goes through
      // the delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Attributes and checks are flattened into one sequence, with attributes first.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // Kinds are listed in the same order as the families in getFamilies.
      return Arrays.asList(ObjectKind.OBJECT_ATTRIBUTE, ObjectKind.CHECK);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      // The family order here must match getFamilyKinds and familyOf: attributes first, then
      // checks. getChildren walks the families in this order.
      return Arrays.asList(myAttributes, myChecks);
    }

    public boolean hasChildren() {
      // True when either family holds an element. Both empty means no children.
      return !myAttributes.isEmpty() || !myChecks.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument identity includes the surrogate part.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements that are not PgDefType get order 0, so they are not ordered against this type.
      if (!(other instanceof PgDefType)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgDefType)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends PgDefTypeAttribute> getAttributes() {
      return myAttributes;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgDefTypeCheck> getChecks_2() {
      return myChecks;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Only attribute and check kinds have a family here. Any other kind yields null.
      if (kind == ObjectKind.OBJECT_ATTRIBUTE) return myAttributes;
      if (kind == ObjectKind.CHECK) return myChecks;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long _id) {
      // As in Sequence.setObjectId, the same id returns early. The old id is unregistered before
      // the delegate changes and the new id is registered after, which keeps the database index in
      // step.
      if (getObjectId() == _id) return;
      modifying(true);
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(_id);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
    @Override
    public @NotNull String getName() {
      return (String)super.getNameImpl();
    }

    @Override
      public void setName(@NotNull String _name) {
      if (getName().equals(_name)) return;
      modifying(true);
      // The old name must be captured before the delegate changes, so that handleRename receives
      // the previous name.
      String oldName = getName();
      getDelegate().setName(_name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
      public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
      public void setNameSurrogate(boolean _nameSurrogate) {
      if (isNameSurrogate() == _nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(_nameSurrogate);
    }

    @Override
      public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
      public void setNameScripted(boolean _nameScripted) {
      if (isNameScripted() == _nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(_nameScripted);
    }

    @Override
      public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
      public void setNameQuoted(boolean _nameQuoted) {
      if (isNameQuoted() == _nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(_nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String _comment) {
      if (eq(getComment(), _comment)) return;
      modifying(true);
      getDelegate().setComment(_comment);
    }

    @Override
      public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
      public void setOutdated(boolean _outdated) {
      if (isOutdated() == _outdated) return;
      modifying(true);
      getDelegate().setOutdated(_outdated);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String _owner) {
      if (eq(getOwner(), _owner)) return;
      modifying(true);
      getDelegate().setOwner(_owner);
    }

    @Override
      public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
      public void setFaceless(boolean _faceless) {
      if (isFaceless() == _faceless) return;
      modifying(true);
      getDelegate().setFaceless(_faceless);
    }

    @Override
      public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
      public void setStateNumber(long _stateNumber) {
      if (getStateNumber() == _stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(_stateNumber);
    }
  }
}
