package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.properties.SourceError;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Metamodel entry for this dialect; the factory casts the storage it is given to
   * ModelTextStorage, so it must only be handed storage of that type.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class,
                                                                          storage -> new PgImplModel((ModelTextStorage)storage));

  /**
   * Materialized view element with four child families: columns, indices, rules and triggers.
   */
  static final class MatView extends BaseRegularElement<PgMatView> implements PgMatView {

    /**
     * Columns live in a positioning family, unlike the other three children; MatViewColumn::new is
     * the only route to that class's private constructor, so every column's family owner is a
     * MatView.
     */
    private final BaseModel.BasePositioningNamingFamily<MatViewColumn> myColumns = new BaseModel.BasePositioningNamingFamily(this, ObjectKind.COLUMN, PgImplModel.MatViewColumn::new);
    private final BaseModel.BaseNamingIdentifyingFamily<Index> myIndices = new BaseModel.BaseNamingIdentifyingFamily(this, ObjectKind.INDEX, Index::new);
    private final BaseModel.BaseNamingIdentifyingFamily<Rule> myRules = new BaseModel.BaseNamingIdentifyingFamily(this, ObjectKind.RULE, Rule::new);
    private final BaseModel.BaseNamingIdentifyingFamily<Trigger> myTriggers = new BaseModel.BaseNamingIdentifyingFamily(this, ObjectKind.TRIGGER, Trigger::new);

    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.COLUMN) {
        return this.myColumns;
      }
      else if (kind == ObjectKind.INDEX) {
        return this.myIndices;
      }
      else if (kind == ObjectKind.RULE) {
        return this.myRules;
      }
      else {
        return kind == ObjectKind.TRIGGER ? this.myTriggers : null;
      }
    }

    @Override
    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns early, so the element is not marked modified and the index is not
      // touched.
      if (this.getObjectId() == objectId) return;
      this.modifying(true);
      // the database index is keyed by object id, so the element is re-registered under the new id
      Database database = (Database) this.getDatabase();
      // This must run while getObjectId still returns the old id; moving it after the delegate
      // update would leave a stale entry under the old id.
      database.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
      this.getDelegate().setObjectId(objectId);
      // The id is read back from the delegate, so the element is registered under whatever the
      // delegate now stores.
      database.getIndex().registerIdentifiedElement(this.getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return this.getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // The same early return as in the other setters: an unchanged value neither marks the
      // element modified nor triggers rename handling.
      if (this.getName().equals(name)) return;
      this.modifying(true);
      // The old name has to be captured before the delegate changes, because handleRename needs
      // both the previous name and the new one.
      String oldName = this.getName();
      this.getDelegate().setName(name);
      // Rename handling runs only after the delegate already holds the new name.
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() == nameSurrogate) return;
      this.modifying(true);
      this.getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() == nameScripted) return;
      this.modifying(true);
      this.getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() == nameQuoted) return;
      this.modifying(true);
      this.getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return this.getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Compared with eq, so an old and a new value that are both null count as unchanged.
      if (eq(this.getComment(), comment)) return;
      this.modifying(true);
      this.getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (this.isOutdated() == outdated) return;
      this.modifying(true);
      this.getDelegate().setOutdated(outdated);
    }

    @Override
    public int getSourceTextLength() {
      return this.getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (this.getSourceTextLength() == sourceTextLength) return;
      this.modifying(true);
      this.getDelegate().setSourceTextLength(sourceTextLength);
    }

    @Override
    @NotNull
    public List<SourceError> getErrors() {
      List<SourceError> errors = this.getDelegate().getErrors();
      return errors;
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      // Only two empty lists count as unchanged; a non-empty list always marks the element
      // modified, even when it equals the current one.
      if (errors.isEmpty() && this.getErrors().isEmpty()) return;
      this.modifying(true);
      this.getDelegate().setErrors(errors);
    }

    /**
     * Calling this with no arguments passes an empty list, which is a no-op when there are already
     * no errors.
     */
    public void setErrors(final SourceError... value) {
      setErrors(Arrays.asList(value));
    }

    @Override
    public boolean isInvalid() {
      return this.getDelegate().isInvalid();
    }

    @Override
    public void setInvalid(boolean invalid) {
      if (this.isInvalid() == invalid) return;
      this.modifying(true);
      this.getDelegate().setInvalid(invalid);
    }

    @Override
    @NotNull
    public List<String> getOptions() {
      List<String> options = this.getDelegate().getOptions();
      return options;
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // As with errors, only empty-to-empty is skipped; any non-empty list marks the element
      // modified.
      if (options.isEmpty() && this.getOptions().isEmpty()) return;
      this.modifying(true);
      this.getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(final String... value) {
      setOptions(Arrays.asList(value));
    }

    @Override
    @Nullable
    public String getOwner() {
      return this.getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(this.getOwner(), owner)) return;
      this.modifying(true);
      this.getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return this.getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (this.isFaceless() == faceless) return;
      this.modifying(true);
      this.getDelegate().setFaceless(faceless);
    }

    @Override
    public boolean isSystem() {
      return this.getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean system) {
      if (this.isSystem() == system) return;
      this.modifying(true);
      this.getDelegate().setSystem(system);
    }

    @Override
    public long getStateNumber() {
      return this.getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() == stateNumber) return;
      this.modifying(true);
      this.getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public long getTablespaceId() {
      return this.getDelegate().getTablespaceId();
    }

    @Override
    public void setTablespaceId(long tablespaceId) {
      if (this.getTablespaceId() == tablespaceId) return;
      this.modifying(true);
      this.getDelegate().setTablespaceId(tablespaceId);
    }

    @Override
    public @Nullable PgTablespace getTablespace() {
      PgTablespace res = (PgTablespace)PgGeneratedModelUtil.findInRoot(this, this.getTablespaceId(), LightRoot.LightTablespace.META, PgTablespace.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * Column of a materialized view. It is a leaf: it has no children and no families, and familyOf
   * always returns null.
   */
  static final class MatViewColumn extends BaseRegularElement<PgMatViewColumn> implements PgMatViewColumn {

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    private MatViewColumn(@NotNull BaseModel.BaseFamily<MatViewColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull MatView getParent() {
      // The cast holds because columns are only created by a MatView's column family.
      return (MatView)this.getParentFamily().owner;
    }

    @Override
    public @NotNull BaseModel.BasePositioningNamingFamily<MatViewColumn> getParentFamily() {
      return (BasePositioningNamingFamily)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return this.getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      this.getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The no-argument form includes surrogate elements in the identity.
     */
    @Override
    public @NotNull String identity() {
      return this.identity(true);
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
     * Ordering only applies between materialized view columns; against any other element this
     * returns 0, ranking the two as equal.
     */
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof PgMatViewColumn)) {
        return 0;
      }
      else {
        PgMatViewColumn thatOther = (PgMatViewColumn)other;
        return PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)thatOther);
      }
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
    public @Nullable String getDefaultExpression() {
      return PgGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      PgGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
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
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable PgSchema getSchema() {
      PgMatView parent = this.getMatView();
      return parent != null ? (PgSchema)parent.getSchema() : null;
    }

    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return this.getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      if (this.getPosition() == position) return;
      this.modifying(true);
      this.getDelegate().setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return this.getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (this.getName().equals(name)) return;
      this.modifying(true);
      String oldName = this.getName();
      this.getDelegate().setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() == nameSurrogate) return;
      this.modifying(true);
      this.getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() == nameScripted) return;
      this.modifying(true);
      this.getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() == nameQuoted) return;
      this.modifying(true);
      this.getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return this.getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(this.getComment(), comment)) return;
      this.modifying(true);
      this.getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (this.isOutdated() == outdated) return;
      this.modifying(true);
      this.getDelegate().setOutdated(outdated);
    }

    @Override
    public @NotNull DataType getDataType() {
      return this.getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // The data type is not null, so equals can be called on the current value without a null
      // check.
      if (this.getDataType().equals(dataType)) return;
      this.modifying(true);
      this.getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return this.getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (this.isNotNull() == notNull) return;
      this.modifying(true);
      this.getDelegate().setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return this.getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() == stateNumber) return;
      this.modifying(true);
      this.getDelegate().setStateNumber(stateNumber);
    }
  }

}
