package com.intellij.database.dialects.postgres.model;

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
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory expects the storage it gets to be a ModelTextStorage and casts it.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, t -> new PgImplModel((ModelTextStorage)t));

  /**
   * Local table columns take all of their behaviour from BaseRegularElement.
   */
  static final class LocalTableColumn extends BaseRegularElement<PgLocalTableColumn>
    implements PgLocalTableColumn {
  }

  static final class ForeignTableColumn extends BaseRegularElement<PgForeignTableColumn>
    implements PgForeignTableColumn {

    private ForeignTableColumn(@NotNull BaseFamily<ForeignTableColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ForeignTable getParent() {
      // The parent family is always owned by a foreign table, so the owner is cast without a
      // check.
      return (ForeignTable)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ForeignTableColumn> getParentFamily() {
      // Foreign table columns always live in a positioning naming family, which keeps both their
      // position and their name.
      return (BasePositioningNamingFamily<ForeignTableColumn>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read back through the deserializer of the meta object, not through
      // individual setters.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    /**
     * A column has no child families, so it has no children and familyOf always gives null.
     */
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() { return JBIterable.empty(); }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {return false;}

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
      // The plain identity includes the surrogate part.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Any other kind of element gives 0, meaning no ordering against it.
     */
    public int getDisplayOrder(@NotNull BasicElement other) {
      // only foreign table columns are ordered against each other
      if (!(other instanceof PgForeignTableColumn)) {
        return 0;
      }
      return PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)other);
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
    public boolean isAutoInc() {
      return PgGeneratedModelUtil.isAutoInc(this);
    }

    @Override
    public void setAutoInc(boolean autoInc) {
      PgGeneratedModelUtil.setAutoInc(this, autoInc);
    }

    @Override
    public @Nullable SequenceIdentity getSequenceIdentity() {
      return PgGeneratedModelUtil.getSequenceIdentity(this);
    }

    @Override
    public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
      PgGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
    }

    @Override
    public boolean isComputed() {
      return PgGeneratedModelUtil.isComputed(this);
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
      // This returns null when there is no parent, even though getParent is declared not-null.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable PgSchema getSchema() {
      // The schema is taken from the owning foreign table and is null when there is none.
      PgForeignTable foreignTable = getForeignTable();
      return foreignTable != null ? foreignTable.getSchema() : null;
    }

    @Override
    public @NotNull ObjectKind getKind() { return ObjectKind.COLUMN; }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Setters return early on an unchanged value so that writing the same value never marks the
      // element modified. Otherwise modifying(true) runs before the delegate is written.
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    /**
     * The old name is read before the delegate is updated so that handleRename receives the
     * previous name. Equal names return early, so no rename handling runs.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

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

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // The comment may be null on either side, so it is compared with PgImplModel.eq rather than
      // equals.
      if (PgImplModel.eq(getComment(), comment)) return;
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
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      getDelegate().setNotNull(notNull);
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

    @Override
    public boolean isInherited() {
      return getDelegate().isInherited();
    }

    @Override
    public void setInherited(boolean inherited) {
      if (isInherited() == inherited) return;
      modifying(true);
      getDelegate().setInherited(inherited);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      // The default expression may be null on either side, so it is compared with PgImplModel.eq.
      if (PgImplModel.eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      getDelegate().setDefaultExpression(defaultExpression);
    }

    @Override
    public long getTypeId() {
      return getDelegate().getTypeId();
    }

    @Override
    public void setTypeId(long typeId) {
      if (getTypeId() == typeId) return;
      modifying(true);
      getDelegate().setTypeId(typeId);
    }

    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // Only two empty lists count as unchanged. Any other pair marks the column modified and is
      // written, even if both lists hold the same entries.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      // The varargs form wraps the array as a list and goes through the list setter, so it uses
      // the same change check.
      setOptions(Arrays.asList(options));
    }

    @Override
    public @Nullable PgDefType getType() {
      // The type is resolved by its numeric type id among the def types of this column's database.
      // Any id that does not match gives null.
      PgDefType res = PgGeneratedModelUtil.findInDatabase(this, getTypeId(), LightRoot.LightDatabase.LightSchema.LightDefType.META, PgDefType.class);
      if (res != null) {
        return res;
      }
      return null;
    }
  }

  /**
   * A view owns three child families: columns kept by position and name, plus rules and triggers
   * kept by name and identity.
   */
  static final class View extends BaseRegularElement<PgView> implements PgView {
    private final BasePositioningNamingFamily<ViewColumn> myColumns = new
      BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, (p, id) -> new ViewColumn(p, id));
    private final BaseNamingIdentifyingFamily<Rule> myRules = new
      BaseNamingIdentifyingFamily<>(this, ObjectKind.RULE, (p, id) -> new Rule(p, id));
    private final BaseNamingIdentifyingFamily<Trigger> myTriggers = new
      BaseNamingIdentifyingFamily<>(this, ObjectKind.TRIGGER, (p, id) -> new Trigger(p, id));

    @Override
    public @NotNull ObjectKind getKind() { return ObjectKind.VIEW; }

    private View(@NotNull BaseFamily<View> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<View> getParentFamily() {
      return (BaseNamingIdentifyingFamily<View>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // The children are the elements of all families joined into one sequence.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }
  }
}
