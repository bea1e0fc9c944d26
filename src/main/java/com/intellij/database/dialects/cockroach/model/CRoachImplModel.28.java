package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.cockroach.model.properties.CRoachGenerationKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRule;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * This registers the factory for CockroachDB models. The storage passed to the lambda is cast to
   * ModelTextStorage, so any other storage type fails here with a ClassCastException.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<>(
    Dbms.COCKROACH,
    LightRoot.META,
    CRoachModel.class,
    (storage) -> new CRoachImplModel((ModelTextStorage)storage)
  );

  /**
   * This table column stores its plain properties in the delegate. Derived and computed values are
   * routed through CRoachGeneratedModelUtil.
   */
  static final class LocalTableColumn extends BaseModel.BaseRegularElement<CRoachLocalTableColumn> implements CRoachLocalTableColumn {

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * This includes the surrogate part; identity(false) leaves it out.
     */
    @Override
    @NotNull
    public String identity() {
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

    /**
     * Elements that are not table columns compare as 0, meaning equal, so columns never order
     * themselves against other kinds. The casts only run after the instanceof check.
     */
    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      return (!(other instanceof CRoachLocalTableColumn))? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachLocalTableColumn)other);
    }

    @Override
    @NotNull
    public String identity(final boolean includingSurrogate) {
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
    public void setAutoInc(final boolean _autoInc) {
      CRoachGeneratedModelUtil.setAutoInc(this, _autoInc);
    }

    @Override
    @Nullable
    public SequenceIdentity getSequenceIdentity() {
      return CRoachGeneratedModelUtil.getSequenceIdentity(this);
    }

    @Override
    public void setSequenceIdentity(@Nullable final SequenceIdentity _sequenceIdentity) {
      CRoachGeneratedModelUtil.setSequenceIdentity(this, _sequenceIdentity);
    }

    @Override
    public boolean isComputed() {
      return CRoachGeneratedModelUtil.isComputed((CRoachLocalTableColumn)this);
    }

    @Override
    public void setComputed(final boolean _computed) {
      CRoachGeneratedModelUtil.setComputed(this, _computed);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * This returns null when the column has no parent, rather than throwing.
     */
    @Override
    public BasicDatabase getDatabase() {
      final BasicElement parent = getParent();
      return parent != null? parent.getDatabase() : null;
    }

    /**
     * This returns null when the column is not attached to a local table.
     */
    @Override
    @Nullable
    public CRoachSchema getSchema() {
      final CRoachLocalTable localTable = getLocalTable();
      return localTable == null? null : localTable.getSchema();
    }

    /**
     * A column owns no child families, so every kind maps to null.
     */
    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull final ObjectKind kind) {
      return null;
    }

    /**
     * The position is a short, so it is limited to the range -32768 to 32767.
     */
    @Override
    public short getPosition() {
      return ((CRoachLocalTableColumn)getDelegate()).getPosition();
    }

    /**
     * Every setter below follows the same order: return early if the value is unchanged, call
     * modifying(true), then write to the delegate. Skipping the early return would mark unchanged
     * elements as modified. Writing before modifying(true) would change the delegate before the
     * element is marked as changed.
     */
    @Override
    public void setPosition(final short position) {
      if (getPosition() == position) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setPosition(position);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    /**
     * The old name is read before the delegate is updated so that handleRename receives the
     * previous value. If the capture moved below the write, it would see the new name. An equal
     * name returns before modifying(true), so a no-op rename never marks the element as changed.
     */
    @Override
    public void setName(@NotNull final String name) {
      if (getName().equals(name)) return;
      modifying(true);
      final String oldName = getName();
      ((CRoachLocalTableColumn)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((CRoachLocalTableColumn)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(final boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((CRoachLocalTableColumn)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(final boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((CRoachLocalTableColumn)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(final boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return ((CRoachLocalTableColumn)getDelegate()).getComment();
    }

    /**
     * eq is used for the nullable properties, so null compared with null counts as unchanged and
     * does not trigger a modification.
     */
    @Override
    public void setComment(@Nullable final String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((CRoachLocalTableColumn)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(final boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setOutdated(outdated);
    }

    @Override
    @Nullable
    public String getBelongingSequenceName() {
      return ((CRoachLocalTableColumn)getDelegate()).getBelongingSequenceName();
    }

    @Override
    public void setBelongingSequenceName(@Nullable final String belongingSequenceName) {
      if (eq(getBelongingSequenceName(), belongingSequenceName)) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setBelongingSequenceName(belongingSequenceName);
    }

    @Override
    @NotNull
    public DataType getDataType() {
      return ((CRoachLocalTableColumn)getDelegate()).getDataType();
    }

    @Override
    public void setDataType(@NotNull final DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return ((CRoachLocalTableColumn)getDelegate()).isNotNull();
    }

    @Override
    public void setNotNull(final boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return ((CRoachLocalTableColumn)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(final long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public boolean isInherited() {
      return ((CRoachLocalTableColumn)getDelegate()).isInherited();
    }

    @Override
    public void setInherited(final boolean inherited) {
      if (isInherited() == inherited) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setInherited(inherited);
    }

    @Override
    @Nullable
    public String getDefaultExpression() {
      return ((CRoachLocalTableColumn)getDelegate()).getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable final String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setDefaultExpression(defaultExpression);
    }

    @Override
    public long getTypeId() {
      return ((CRoachLocalTableColumn)getDelegate()).getTypeId();
    }

    @Override
    public void setTypeId(final long typeId) {
      if (getTypeId() == typeId) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setTypeId(typeId);
    }

    @Override
    public boolean isHidden() {
      return ((CRoachLocalTableColumn)getDelegate()).isHidden();
    }

    @Override
    public void setHidden(final boolean hidden) {
      if (isHidden() == hidden) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setHidden(hidden);
    }

    @Override
    @Nullable
    public CRoachGenerationKind getGenerationKind() {
      return ((CRoachLocalTableColumn)getDelegate()).getGenerationKind();
    }

    @Override
    public void setGenerationKind(@Nullable final CRoachGenerationKind generationKind) {
      if (eq(getGenerationKind(), generationKind)) return;
      modifying(true);
      ((CRoachLocalTableColumn)getDelegate()).setGenerationKind(generationKind);
    }

    /**
     * The type is resolved by the numeric type id across the whole database, not just this
     * column's schema. If no matching def type exists, the result is null.
     */
    @Override
    @Nullable
    public CRoachDefType getType() {
      final CRoachDefType res = CRoachGeneratedModelUtil.findInDatabase(this, getTypeId(), LightRoot.LightDatabase.LightSchema.LightDefType.META, CRoachDefType.class);
      if (res != null) return res;
      return null;
    }

    /**
     * The sequence is resolved by name within this column's schema. The result is null when
     * nothing in that schema matches.
     */
    @Override
    @Nullable
    public CRoachSequence getBelongingSequence() {
      final CRoachSequence res = CRoachGeneratedModelUtil.findInSchema(this, getBelongingSequenceName(), LightRoot.LightDatabase.LightSchema.LightSequence.META, CRoachSequence.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * A view whose only child family is its columns. The index, key, foreign key, check and rule
   * accessors return the shared empty NullFamily.
   */
  static final class View extends BaseModel.BaseRegularElement<CRoachView> implements CRoachView {
    /**
     * Columns are created through ViewColumn::new and are kept both positioned and named within
     * the view.
     */
    private final BaseModel.BasePositioningNamingFamily<ViewColumn> myColumns = new BaseModel.BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ViewColumn::new);

    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.VIEW;
    }

    private View(@NotNull final BaseModel.BaseFamily<View> parentFamily, final int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * The owning family always belongs to a schema. A view placed under any other owner fails this
     * cast with a ClassCastException.
     */
    @Override
    @NotNull
    public Schema getParent() {
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<View> getParentFamily() {
      return ((BaseModel.BaseNamingIdentifyingFamily<View>)super.getParentFamily());
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull final NameValueConsumer<String> consumer) {
      ((CRoachView)getDelegate()).exportProperties(consumer);
    }

    /**
     * Import goes through the meta object's deserializer, while export goes through the delegate.
     * Changing one of these paths does not change the other.
     */
    @Override
    public void importProperties(@NotNull final Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable final ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    /**
     * This flattens every family returned by getFamilies, so today it yields only the view's
     * columns.
     */
    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.from(getFamilies()).flatten(Functions.<ModFamily<? extends BasicModElement>>id());
    }

    /**
     * This list must stay aligned with getFamilies, which holds one COLUMN kind paired with the
     * single myColumns family.
     */
    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.COLUMN);
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myColumns);
    }

    /**
     * Only columns count as children, because the view has no other family.
     */
    public boolean hasChildren() {
      return !myColumns.isEmpty();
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

    /**
     * Any element that is not a view returns 0, so views are ordered only against other views.
     */
    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      return (!(other instanceof CRoachView))? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachView)other);
    }

    @Override
    @NotNull
    public String identity(final boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return CRoachGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(final boolean _obfuscated) {
      CRoachGeneratedModelUtil.setObfuscated(this, _obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return CRoachGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(final boolean _withDebugInfo) {
      CRoachGeneratedModelUtil.setWithDebugInfo(this, _withDebugInfo);
    }

    @Override
    public boolean isTemporary() {
      return CRoachGeneratedModelUtil.isTemporary(this);
    }

    @Override
    public void setTemporary(final boolean _temporary) {
      CRoachGeneratedModelUtil.setTemporary(this, _temporary);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      final BasicElement parent = getParent();
      return parent != null? parent.getDatabase() : null;
    }

    /**
     * Views carry no indices, so an empty shared family is returned instead of null.
     */
    @Override
    @NotNull
    public ModFamily<? extends BasicModIndex> getIndices() {
      return NullFamily.INSTANCE;
    }

    @Override
    @NotNull
    public ModNamingFamily<? extends BasicModKey> getKeys() {
      return NullFamily.INSTANCE;
    }

    @Override
    @NotNull
    public ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      return NullFamily.INSTANCE;
    }

    @Override
    @NotNull
    public ModNamingFamily<? extends BasicModCheck> getChecks() {
      return NullFamily.INSTANCE;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends PgGPlumBaseRule> getRules() {
      return NullFamily.INSTANCE;
    }
  }
}
