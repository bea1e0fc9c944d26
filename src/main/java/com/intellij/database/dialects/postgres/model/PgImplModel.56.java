package com.intellij.database.dialects.postgres.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"unchecked", "deprecation", "ConstantConditions", "UnnecessaryBoxing"})
final class PgImplModel extends BaseModel implements PgModel {

  // Language element of the Postgres model. It is a leaf: no child families, no children, and
  // familyOf returns null for every kind.
  static final class Language extends BaseModel.BaseRegularElement<PgLanguage> implements PgLanguage {
    private Language(@NotNull BaseModel.BaseFamily<Language> parentFamily, int id) {
      super(parentFamily, id);
    }

    @NotNull
    public Database getParent() {
      // Assumes the owning family belongs to a Database; any other owner makes this cast throw
      // ClassCastException.
      return (Database)getParentFamily().owner;
    }

    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Language> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<Language>)super.getParentFamily();
    }

    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.LANGUAGE;
    }

    public boolean hasChildren() {
      return false;
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind objectKind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, objectKind);
    }

    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    @Nullable
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    public String identity() {
      return identity(true);
    }

    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement e) {
      // Only another PgLanguage is ordered against this one; any other element gets 0.
      return e instanceof PgLanguage ? PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)e) : 0;
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    public BasicSchema getSchema() {
      // Yields null when there is no database, rather than failing.
      PgDatabase database = getDatabase();
      return database != null ? database.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // A language owns no families, so a lookup by any kind finds nothing.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * The index is keyed by object id, so the order here matters. The entry under the old id is
     * removed before the delegate changes, and a new entry is added under the new id afterwards.
     * Reversing the first two steps would try to unregister under the new id and leave a stale
     * entry under the old one.
     */
    @Override
    public void setObjectId(long objectId) {
      // A repeated value returns before modifying(true) is called, so a no-op assignment records
      // no change.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database db = ((Database)getDatabase());
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    /**
     * The old name must be read before the delegate is updated, because handleRename needs the
     * previous name.
     */
    @Override
    public void setName(@NotNull String name) {
      // Same early return as the other setters: equal names skip both modifying(true) and
      // handleRename.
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
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    /**
     * Null-tolerant comparison through eq, since both the current and the new comment may be null.
     */
    @Override
    public void setComment(@Nullable String comment) {
      // Every setter below follows the same steps: compare, return if equal, call modifying(true),
      // then write to the delegate. A new property should keep this order so that an unchanged
      // value records no change.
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
    public boolean isTrusted() {
      return getDelegate().isTrusted();
    }

    @Override
    public void setTrusted(boolean trusted) {
      if (isTrusted() == trusted) return;
      modifying(true);
      getDelegate().setTrusted(trusted);
    }

    @Override
    @Nullable
    public String getHandlerName() {
      return getDelegate().getHandlerName();
    }

    @Override
    public void setHandlerName(@Nullable String handlerName) {
      if (PgImplModel.eq(getHandlerName(), handlerName)) return;
      modifying(true);
      getDelegate().setHandlerName(handlerName);
    }

    @Override
    @Nullable
    public String getHandlerSchema() {
      return getDelegate().getHandlerSchema();
    }

    @Override
    public void setHandlerSchema(@Nullable String handlerSchema) {
      if (PgImplModel.eq(getHandlerSchema(), handlerSchema)) return;
      modifying(true);
      getDelegate().setHandlerSchema(handlerSchema);
    }

    @Override
    @Nullable
    public String getInlineHandlerName() {
      return getDelegate().getInlineHandlerName();
    }

    @Override
    public void setInlineHandlerName(@Nullable String inlineHandlerName) {
      if (PgImplModel.eq(getInlineHandlerName(), inlineHandlerName)) return;
      modifying(true);
      getDelegate().setInlineHandlerName(inlineHandlerName);
    }

    @Override
    @Nullable
    public String getInlineHandlerSchema() {
      return getDelegate().getInlineHandlerSchema();
    }

    @Override
    public void setInlineHandlerSchema(@Nullable String inlineHandlerSchema) {
      if (PgImplModel.eq(getInlineHandlerSchema(), inlineHandlerSchema)) return;
      modifying(true);
      getDelegate().setInlineHandlerSchema(inlineHandlerSchema);
    }

    @Override
    @Nullable
    public String getValidatorName() {
      return getDelegate().getValidatorName();
    }

    @Override
    public void setValidatorName(@Nullable String validatorName) {
      if (PgImplModel.eq(getValidatorName(), validatorName)) return;
      modifying(true);
      getDelegate().setValidatorName(validatorName);
    }

    @Override
    @Nullable
    public String getValidatorSchema() {
      return getDelegate().getValidatorSchema();
    }

    @Override
    public void setValidatorSchema(@Nullable String validatorSchema) {
      if (PgImplModel.eq(getValidatorSchema(), validatorSchema)) return;
      modifying(true);
      getDelegate().setValidatorSchema(validatorSchema);
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    /**
     * Import goes through the meta object's deserializer, while export is handed straight to the
     * delegate.
     */
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }
  }

  // Schema element that owns twelve child families, one per ObjectKind, each created with the
  // matching element constructor.
  static final class Schema extends BaseModel.BaseRegularElement<PgSchema> implements PgSchema {
    private boolean mySubstituted = false;
    private final BaseModel.BaseNamingIdentifyingFamily<Sequence> mySequences = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.SEQUENCE, Sequence::new);
    private final BaseModel.BaseNamingIdentifyingFamily<DefType> myDefTypes = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.OBJECT_TYPE, DefType::new);
    private final BaseModel.BaseNamingIdentifyingFamily<LocalTable> myTables = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.TABLE, LocalTable::new);
    private final BaseModel.BaseNamingIdentifyingFamily<ForeignTable> myForeignTables = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.FOREIGN_TABLE, ForeignTable::new);
    private final BaseModel.BaseNamingIdentifyingFamily<View> myViews = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.VIEW, View::new);
    private final BaseModel.BaseNamingIdentifyingFamily<MatView> myMatViews = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.MAT_VIEW, MatView::new);
    private final BaseModel.BaseNamingIdentifyingFamily<Routine> myRoutines = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.ROUTINE, Routine::new);
    private final BaseModel.BaseNamingIdentifyingFamily<Aggregate> myAggregates = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.AGGREGATE, Aggregate::new);
    private final BaseModel.BaseNamingIdentifyingFamily<Operator> myOperators = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.OPERATOR, Operator::new);
    private final BaseModel.BaseNamingIdentifyingFamily<Collation> myCollations = new BaseModel.BaseNamingIdentifyingFamily<>(
      this, ObjectKind.COLLATION, Collation::new);
    private final BaseModel.BaseNamingIdentifyingFamily<OperatorFamily> myOperatorFamilies =
      new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.OPERATOR_FAMILY, OperatorFamily::new);
    private final BaseModel.BaseNamingIdentifyingFamily<OperatorClass> myOperatorClasses =
      new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.OPERATOR_CLASS, OperatorClass::new);

    private Schema(@NotNull BaseModel.BaseFamily<Schema> parentFamily, int id) {
      super(parentFamily, id);
    }

    @NotNull
    public Database getParent() {
      return (Database)getParentFamily().owner;
    }

    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Schema> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<Schema>)super.getParentFamily();
    }

    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.SCHEMA;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    /**
     * Must check the same families that getFamilies returns. A family left out here would make a
     * schema holding only that kind report no children.
     */
    public boolean hasChildren() {
      return !mySequences.isEmpty() ||
             !myDefTypes.isEmpty() ||
             !myTables.isEmpty() ||
             !myForeignTables.isEmpty() ||
             !myViews.isEmpty() ||
             !myMatViews.isEmpty() ||
             !myRoutines.isEmpty() ||
             !myAggregates.isEmpty() ||
             !myOperators.isEmpty() ||
             !myCollations.isEmpty() ||
             !myOperatorFamilies.isEmpty() ||
             !myOperatorClasses.isEmpty();
    }

    /**
     * Children come family by family in getFamilies order, so all sequences come before all types,
     * and so on.
     */
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind objectKind) {
      return PgGeneratedModelUtil.getDasChildren(this, objectKind);
    }

    /**
     * Kept position-aligned with getFamilies. The kind at index i is the kind of the family at
     * index i, for example OBJECT_TYPE at index 1 and myDefTypes at index 1.
     */
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Arrays.asList(ObjectKind.SEQUENCE, ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.FOREIGN_TABLE, ObjectKind.VIEW,
                           ObjectKind.MAT_VIEW, ObjectKind.ROUTINE, ObjectKind.AGGREGATE, ObjectKind.OPERATOR, ObjectKind.COLLATION,
                           ObjectKind.OPERATOR_FAMILY, ObjectKind.OPERATOR_CLASS);
    }

    /**
     * Arrays.asList returns a fixed-size list, so callers cannot add or remove families through
     * it.
     */
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(mySequences, myDefTypes, myTables, myForeignTables, myViews, myMatViews, myRoutines, myAggregates, myOperators,
                           myCollations, myOperatorFamilies, myOperatorClasses);
    }

    @Nullable
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * Defaults to an identity that includes surrogate names.
     */
    @NotNull
    public String identity() {
      return identity(true);
    }

    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement e) {
      // Only another PgSchema is ordered against this one; any other element gets 0.
      return e instanceof PgSchema ? PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)e) : 0;
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }
  }
}
