package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.properties.PgIdentityKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAccessMethodType;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  static final class LocalTableColumn extends BaseModel.BaseRegularElement<PgLocalTableColumn> implements PgLocalTableColumn {
    private LocalTableColumn(@NotNull BaseModel.BaseFamily<LocalTableColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    @NotNull
    @Override
    public LocalTable getParent() {
      // The owning family's owner is cast to LocalTable. A column attached to a family owned by
      // any other element would throw ClassCastException here.
      return (LocalTable)getParentFamily().owner;
    }

    @NotNull
    @Override
    public BaseModel.BasePositioningNamingFamily<LocalTableColumn> getParentFamily() {
      // This is a raw cast. The column must sit in a positioning, naming family, otherwise it
      // fails at runtime.
      return (BaseModel.BasePositioningNamingFamily)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgLocalTableColumn)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer instead of the delegate. Property names
      // must therefore match what that deserializer expects.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // A column is a leaf. It has no children or families, and familyOf returns null for every
      // kind, so lookups for nested kinds always come back empty.
      return JBIterable.empty();
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    @Override
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The default identity includes surrogate parts. Use identity(false) to exclude them.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements that are not local table columns always get 0, meaning they are treated as equal
      // in display order. Only two columns are compared through the arranged-element ordering.
      return other instanceof PgLocalTableColumn
             ? PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(PgLocalTableColumn)other)
             : 0;
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoInc() {
      return PgGeneratedModelUtil.isAutoInc(this);
    }

    @Override
    public void setAutoInc(boolean autoInc) {
      PgGeneratedModelUtil.setAutoInc(this, autoInc);
    }

    @Nullable
    @Override
    public SequenceIdentity getSequenceIdentity() {
      return PgGeneratedModelUtil.getSequenceIdentity(this);
    }

    @Override
    public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
      PgGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
    }

    @Override
    public boolean isComputed() {
      return PgGeneratedModelUtil.isComputed((PgLocalTableColumn)this);
    }

    @Override
    public void setComputed(boolean computed) {
      PgGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // The parent is checked for null even though getParent is declared @NotNull. When there is
      // no parent, this returns null.
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public PgSchema getSchema() {
      // The schema comes from getLocalTable, not from getParent. A column with no local table has
      // no schema.
      PgLocalTable t = getLocalTable();
      return t != null ? t.getSchema() : null;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return ((PgLocalTableColumn)getDelegate()).getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Every setter in these classes follows this pattern: it compares with the current value,
      // returns when they are equal, and otherwise calls modifying(true) before writing to the
      // delegate. Setting an equal value therefore never marks the element modified.
      if (getPosition() == position) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setPosition(position);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // An unchanged name returns early, so neither modifying(true) nor handleRename runs for a
      // no-op rename.
      if (getName().equals(name)) return;
      modifying(true);
      String oldName = getName();
      ((PgLocalTableColumn)getDelegate()).setName(name);
      // The old name is read after modifying(true) but before the delegate is renamed, so
      // handleRename receives the previous value. Reading it after setName would pass the new name
      // twice.
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgLocalTableColumn)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgLocalTableColumn)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgLocalTableColumn)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Nullable
    @Override
    public String getComment() {
      return ((PgLocalTableColumn)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Nullable properties are compared with eq rather than equals, so passing null when the
      // value is already null counts as no change. It does not throw.
      if (eq(getComment(), comment)) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgLocalTableColumn)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setOutdated(outdated);
    }

    @Nullable
    @Override
    public String getBelongingSequenceName() {
      return ((PgLocalTableColumn)getDelegate()).getBelongingSequenceName();
    }

    @Override
    public void setBelongingSequenceName(@Nullable String belongingSequenceName) {
      if (eq(getBelongingSequenceName(), belongingSequenceName)) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setBelongingSequenceName(belongingSequenceName);
    }

    @NotNull
    @Override
    public DataType getDataType() {
      return ((PgLocalTableColumn)getDelegate()).getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // The data type is @NotNull, so equals is called directly on the current value.
      if (getDataType().equals(dataType)) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return ((PgLocalTableColumn)getDelegate()).isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return ((PgLocalTableColumn)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public boolean isInherited() {
      return ((PgLocalTableColumn)getDelegate()).isInherited();
    }

    @Override
    public void setInherited(boolean inherited) {
      if (isInherited() == inherited) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setInherited(inherited);
    }

    @Nullable
    @Override
    public String getDefaultExpression() {
      return ((PgLocalTableColumn)getDelegate()).getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setDefaultExpression(defaultExpression);
    }

    @Override
    public long getTypeId() {
      return ((PgLocalTableColumn)getDelegate()).getTypeId();
    }

    @Override
    public void setTypeId(long typeId) {
      if (getTypeId() == typeId) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setTypeId(typeId);
    }

    @Nullable
    @Override
    public PgIdentityKind getIdentityKind() {
      return ((PgLocalTableColumn)getDelegate()).getIdentityKind();
    }

    @Override
    public void setIdentityKind(@Nullable PgIdentityKind identityKind) {
      if (eq(getIdentityKind(), identityKind)) return;
      modifying(true);
      ((PgLocalTableColumn)getDelegate()).setIdentityKind(identityKind);
    }

    @Nullable
    @Override
    public PgDefType getType() {
      PgDefType res;
      // The type is found by its numeric id anywhere in the database. An id with no matching type
      // yields null.
      res = PgGeneratedModelUtil.findInDatabase(this, getTypeId(), LightRoot.LightDatabase.LightSchema.LightDefType.META, PgDefType.class);
      if (res != null) return res;
      return null;
    }

    @Nullable
    @Override
    public PgSequence getBelongingSequence() {
      PgSequence res;
      // The sequence is matched by name within the column's schema only. A null or unknown name
      // yields null.
      res = PgGeneratedModelUtil.findInSchema(this, getBelongingSequenceName(), LightRoot.LightDatabase.LightSchema.LightSequence.META, PgSequence.class);
      if (res != null) return res;
      return null;
    }
  }

  static final class AccessMethod extends BaseRegularElement<PgAccessMethod> implements PgAccessMethod {
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Nullable
    @Override
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @NotNull
    @Override
    public PgAccessMethodType getType() {
      return getDelegate().getType();
    }

    @Override
    public void setType(@NotNull PgAccessMethodType type) {
      // The access method type is @NotNull, so equals is safe to call on the current value.
      if (getType().equals(type)) return;
      modifying(true);
      getDelegate().setType(type);
    }

    @Nullable
    @Override
    public String getHandler() {
      return getDelegate().getHandler();
    }

    @Override
    public void setHandler(@Nullable String handler) {
      if (eq(getHandler(), handler)) return;
      modifying(true);
      getDelegate().setHandler(handler);
    }

    @Override
    public long getHandlerId() {
      return getDelegate().getHandlerId();
    }

    @Override
    public void setHandlerId(long handlerId) {
      if (getHandlerId() == handlerId) return;
      modifying(true);
      getDelegate().setHandlerId(handlerId);
    }

    @Nullable
    @Override
    public PgRoutine getHandlerRef() {
      PgRoutine res;
      // The handler is resolved by id across the database first. The name lookup in the schema
      // only runs when the id lookup finds nothing, so a stale name never overrides a matching id.
      res = PgGeneratedModelUtil.findInDatabase(this, getHandlerId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getHandler(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * The factory casts its argument to ModelTextStorage. A META built for POSTGRES can only be
   * instantiated from that storage type.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel(Dbms.POSTGRES, LightRoot.META, PgModel.class,
                                                                        text -> new PgImplModel((ModelTextStorage)text));
}
