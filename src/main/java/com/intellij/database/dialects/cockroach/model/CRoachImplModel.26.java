package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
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
   * Meta model for the Cockroach dialect. The factory builds a fresh CRoachImplModel on the given
   * text storage; the cast is needed because the raw BasicMetaModel hands the lambda an untyped
   * argument.
   */
  public static final BasicMetaModel<CRoachModel> META =
    new BasicMetaModel(Dbms.COCKROACH, LightRoot.META, CRoachModel.class, textStorage -> new CRoachImplModel((ModelTextStorage)textStorage));

  static final class Sequence extends BaseRegularElement<CRoachSequence> implements CRoachSequence {
  }

  /**
   * User-defined type element held in a schema. It has no child families: getChildren, getFamilies
   * and getFamilyKinds are empty, familyOf yields null, and attributes and checks are the shared
   * NullFamily.
   */
  static final class DefType extends BaseRegularElement<CRoachDefType> implements CRoachDefType {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OBJECT_TYPE;
    }

    private DefType(@NotNull BaseFamily<DefType> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // The parent family's owner must be a Schema; any other owner makes this cast throw
      // ClassCastException.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<DefType> getParentFamily() {
      return (BaseNamingIdentifyingFamily<DefType>)super.getParentFamily();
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
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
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
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Only another def type gets a real ordering; against any other element this reports 0,
     * meaning no preference.
     */
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other instanceof CRoachDefType) {
        return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
      }
      return 0;
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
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
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // The index is keyed by object id, so an unchanged id returns before touching it.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      // Unregister under the old id before the delegate changes it, and register only after.
      // Reversing this would leave a stale entry under the old id or drop the element from the
      // index.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // The early return keeps an unchanged name from triggering modifying(true) and rename
      // handling.
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate changes so handleRename gets the previous name, not the new
      // one.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // Each setter follows one pattern: return on an unchanged value, otherwise call
      // modifying(true) before writing to the delegate. Nullable values are compared with eq,
      // non-null ones with equals or ==.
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
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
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
    public @NotNull ModPositioningNamingFamily<? extends CRoachDefTypeAttribute> getAttributes() {
      // Def types carry no attributes in this model. The raw cast adapts the untyped shared
      // NullFamily instance to the declared element type.
      return (ModPositioningNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachDefTypeCheck> getChecks() {
      // Always the empty shared family; checks are never stored on a def type here.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull PgDataTypeSubKind getSubKind() {
      return getDelegate().getSubKind();
    }

    @Override
    public void setSubKind(@NotNull PgDataTypeSubKind subKind) {
      if (getSubKind().equals(subKind)) return;
      modifying(true);
      getDelegate().setSubKind(subKind);
    }

    @Override
    public @Nullable String getDefinition() {
      return getDelegate().getDefinition();
    }

    @Override
    public void setDefinition(@Nullable String definition) {
      if (eq(getDefinition(), definition)) return;
      modifying(true);
      getDelegate().setDefinition(definition);
    }

    @Override
    public @NotNull List<String> getLabels() {
      return getDelegate().getLabels();
    }

    @Override
    public void setLabels(@Nullable List<String> labels) {
      // Returns early only when both lists are empty. Equal non-empty lists still go through
      // modifying(true) and are written again.
      if (labels.isEmpty() && getLabels().isEmpty()) return;
      modifying(true);
      getDelegate().setLabels(labels);
    }

    @Override
    public void setLabels(String... labels) {
      // Arrays.asList wraps the caller's array without copying it, so the passed list reflects
      // later writes to that array.
      setLabels(Arrays.asList(labels));
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      getDelegate().setDefaultExpression(defaultExpression);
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
    public long getBaseTypeId() {
      return getDelegate().getBaseTypeId();
    }

    @Override
    public void setBaseTypeId(long baseTypeId) {
      if (getBaseTypeId() == baseTypeId) return;
      modifying(true);
      getDelegate().setBaseTypeId(baseTypeId);
    }

    @Override
    public @Nullable CRoachDefType getBaseType() {
      // Resolves the base type id against def types in the same database; yields null when no def
      // type has that id.
      CRoachDefType res = CRoachGeneratedModelUtil.findInDatabase(this, getBaseTypeId(),
                                                                  LightRoot.LightDatabase.LightSchema.LightDefType.META, CRoachDefType.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }
  }
  /**
   * Table element in a schema. It owns separate families for columns, indices, keys, foreign keys
   * and checks.
   */
  static final class LocalTable extends BaseRegularElement<CRoachLocalTable> implements CRoachLocalTable {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    /**
     * Columns use a positioning family, so their order is kept. The other families below are
     * naming/identifying families. Each family is owned by this table and creates members through
     * the given constructor reference.
     */
    private final BasePositioningNamingFamily<LocalTableColumn> myColumns =
      new BasePositioningNamingFamily<LocalTableColumn>(this, ObjectKind.COLUMN, LocalTableColumn::new);
    private final BaseNamingIdentifyingFamily<Index> myIndices =
      new BaseNamingIdentifyingFamily<Index>(this, ObjectKind.INDEX, Index::new);
    private final BaseNamingIdentifyingFamily<Key> myKeys =
      new BaseNamingIdentifyingFamily<Key>(this, ObjectKind.KEY, Key::new);
    private final BaseNamingIdentifyingFamily<ForeignKey> myForeignKeys =
      new BaseNamingIdentifyingFamily<ForeignKey>(this, ObjectKind.FOREIGN_KEY, ForeignKey::new);
    private final BaseNamingIdentifyingFamily<Check> myChecks =
      new BaseNamingIdentifyingFamily<Check>(this, ObjectKind.CHECK, Check::new);

    private LocalTable(@NotNull BaseFamily<LocalTable> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // As with DefType, the owner of the parent family must be a Schema or the cast fails.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<LocalTable> getParentFamily() {
      return (BaseNamingIdentifyingFamily<LocalTable>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }
  }
}
