package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.Grants;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * A schema owns one naming-identifying family for each kind of object it can contain. Each
   * family is created with this schema as its owner.
   */
  static final class Schema extends BaseRegularElement<PgSchema> implements PgSchema {
    /**
     * Each family's kind must match the branch in familyOf() that returns it. A family added here
     * also needs a getter and a branch there.
     */
    private final BaseNamingIdentifyingFamily<Sequence> mySequences = new BaseNamingIdentifyingFamily<>(this, ObjectKind.SEQUENCE, Sequence::new);
    private final BaseNamingIdentifyingFamily<DefType> myDefTypes = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OBJECT_TYPE, DefType::new);
    private final BaseNamingIdentifyingFamily<LocalTable> myTables = new BaseNamingIdentifyingFamily<>(this, ObjectKind.TABLE, LocalTable::new);
    private final BaseNamingIdentifyingFamily<ForeignTable> myForeignTables = new BaseNamingIdentifyingFamily<>(this, ObjectKind.FOREIGN_TABLE, ForeignTable::new);
    private final BaseNamingIdentifyingFamily<View> myViews = new BaseNamingIdentifyingFamily<>(this, ObjectKind.VIEW, View::new);
    private final BaseNamingIdentifyingFamily<MatView> myMatViews = new BaseNamingIdentifyingFamily<>(this, ObjectKind.MAT_VIEW, MatView::new);
    private final BaseNamingIdentifyingFamily<Routine> myRoutines = new BaseNamingIdentifyingFamily<>(this, ObjectKind.ROUTINE, Routine::new);
    private final BaseNamingIdentifyingFamily<Aggregate> myAggregates = new BaseNamingIdentifyingFamily<>(this, ObjectKind.AGGREGATE, Aggregate::new);
    private final BaseNamingIdentifyingFamily<Operator> myOperators = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OPERATOR, Operator::new);
    private final BaseNamingIdentifyingFamily<Collation> myCollations = new BaseNamingIdentifyingFamily<>(this, ObjectKind.COLLATION, Collation::new);
    private final BaseNamingIdentifyingFamily<OperatorFamily> myOperatorFamilies = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OPERATOR_FAMILY, OperatorFamily::new);
    private final BaseNamingIdentifyingFamily<OperatorClass> myOperatorClasses = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OPERATOR_CLASS, OperatorClass::new);

    /**
     * This flag is held here, not in the delegate, so it is not among the properties that the
     * delegate stores.
     */
    private boolean mySubstituted = false;

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public @Nullable PgSchema getSchema() {
      // A schema reports itself as its own schema.
      return this;
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // Each setter returns before calling modifying() when the value is unchanged, so setting the
      // same value records no change. The same pattern applies to the setters below.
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
      // The comment is nullable, so it is compared with eq() rather than equals(). Setting null
      // over null is a no-op.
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
    public @NotNull Grants<PgObjectGrant> getGrants() {
      return getDelegate().getGrants();
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      // Grants are never null here, so equals() is called directly on the current value.
      if (getGrants().equals(grants)) return;
      modifying(true);
      getDelegate().setGrants(grants);
    }

    public boolean isSubstituted() {
      return mySubstituted;
    }

    @Override
    public void setSubstituted(boolean substituted) {
      if (isSubstituted() == substituted) return;
      // Unlike the other setters, this passes false to modifying(), and the flag lives in this
      // object rather than in the delegate. PgGeneratedModelUtil.setSubstituted runs only after
      // the new value is stored, so it sees that value.
      modifying(false);
      mySubstituted = substituted;
      PgGeneratedModelUtil.setSubstituted(this);
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // The element stays in the database index under its id, so it is removed under the old id
      // before the delegate changes and added back under the new one. Reversing these steps would
      // leave a stale entry under the old id.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database) getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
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
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate is renamed, because handleRename needs both
      // names. An equal name returns early, so handleRename is never called for a no-op rename.
      String oldName = getName();
      getDelegate().setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public int getIntrospectionVersion() {
      return getDelegate().getIntrospectionVersion();
    }

    @Override
    public void setIntrospectionVersion(int introspectionVersion) {
      if (getIntrospectionVersion() == introspectionVersion) return;
      modifying(true);
      getDelegate().setIntrospectionVersion(introspectionVersion);
    }

    @Override
    public @Nullable Date getIntrospectionTimestamp() {
      return getDelegate().getIntrospectionTimestamp();
    }

    @Override
    public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
      if (eq(getIntrospectionTimestamp(), introspectionTimestamp)) return;
      modifying(true);
      getDelegate().setIntrospectionTimestamp(introspectionTimestamp);
    }

    @Override
    public long getIntrospectionStateNumber() {
      return getDelegate().getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (getIntrospectionStateNumber() == introspectionStateNumber) return;
      modifying(true);
      getDelegate().setIntrospectionStateNumber(introspectionStateNumber);
    }

    @Override
    public boolean isCurrent() {
      return getDelegate().isCurrent();
    }

    @Override
    public void setCurrent(boolean current) {
      if (isCurrent() == current) return;
      modifying(true);
      getDelegate().setCurrent(current);
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgSequence> getSequences() {
      return mySequences;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgDefType> getDefTypes() {
      return myDefTypes;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgLocalTable> getTables() {
      return myTables;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgForeignTable> getForeignTables() {
      return myForeignTables;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgView> getViews() {
      return myViews;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgMatView> getMatViews() {
      return myMatViews;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgRoutine> getRoutines() {
      return myRoutines;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgAggregate> getAggregates() {
      return myAggregates;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgOperator> getOperators() {
      return myOperators;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgCollation> getCollations() {
      return myCollations;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgOperatorFamily> getOperatorFamilies() {
      return myOperatorFamilies;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgOperatorClass> getOperatorClasses() {
      return myOperatorClasses;
    }

    /**
     * This maps a kind to the family that holds it. Kinds that a schema does not contain,
     * including SCHEMA itself, return null rather than throwing.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.SEQUENCE) return mySequences;
      if (kind == ObjectKind.OBJECT_TYPE) return myDefTypes;
      if (kind == ObjectKind.TABLE) return myTables;
      if (kind == ObjectKind.FOREIGN_TABLE) return myForeignTables;
      if (kind == ObjectKind.VIEW) return myViews;
      if (kind == ObjectKind.MAT_VIEW) return myMatViews;
      if (kind == ObjectKind.ROUTINE) return myRoutines;
      if (kind == ObjectKind.AGGREGATE) return myAggregates;
      if (kind == ObjectKind.OPERATOR) return myOperators;
      if (kind == ObjectKind.COLLATION) return myCollations;
      if (kind == ObjectKind.OPERATOR_FAMILY) return myOperatorFamilies;
      if (kind == ObjectKind.OPERATOR_CLASS) return myOperatorClasses;
      return null;
    }
  }

  /**
   * A sequence is a leaf. It has no families and no direct children, but getDasChildren() still
   * asks PgGeneratedModelUtil, so it may return elements that getChildren() does not.
   */
  static final class Sequence extends BaseRegularElement<PgSequence> implements PgSequence {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.SEQUENCE;
    }

    /**
     * The constructor is private, so sequences are made only by the Schema's family through
     * Sequence::new. This is what makes the casts in getParent() and getParentFamily() hold.
     */
    private Sequence(@NotNull BaseFamily<Sequence> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // The family owner is always a Schema, because only Schema creates a Sequence family.
      return (Schema) getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Sequence> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Sequence>)super.getParentFamily();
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
      // Import goes through the meta object's deserializer, while export goes straight to the
      // delegate. A new property has to be handled on both paths.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      // This is empty because a sequence declares no families. It must stay consistent with
      // getFamilyKinds() and getFamilies().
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

    @Override
    public @NotNull String identity() {
      // This is the same as identity(true).
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends @NotNull BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }
  }
}
