package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.properties.Grants;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model whose element classes wrap a delegate of the matching interface. Getters read the
 * delegate, and setters write to it only after reporting the change through modifying.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * Schema element. Every delegated setter here returns early when the value is unchanged, so
   * modifying is reached only for a real change.
   */
  static final class Schema extends BaseRegularElement<CRoachSchema> implements CRoachSchema {
    private boolean mySubstituted;

    @Override
    public void setComment(@Nullable String c) {
      // eq is used rather than equals because either comment may be null.
      if (CRoachImplModel.eq(getComment(), c)) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setComment(c);
    }

    @Override
    public boolean isOutdated() {
      return ((CRoachSchema)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean s) {
      if (isOutdated() == s) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setOutdated(s);
    }

    @Override
    public @NotNull Grants<PgObjectGrant> getGrants() {
      return ((CRoachSchema)getDelegate()).getGrants();
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> v) {
      // Grants are compared by equals, so an equal but distinct instance is not treated as a
      // change.
      if (getGrants().equals(v)) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setGrants(v);
    }

    /**
     * The substituted flag is kept on this wrapper, not on the delegate.
     */
    public boolean isSubstituted() {
      return mySubstituted;
    }

    @Override
    public void setSubstituted(boolean substituted) {
      if (isSubstituted() == substituted) return;
      // This is the only setter here that passes false to modifying, and the only one that stores
      // its value outside the delegate.
      modifying(false);
      // The field is set before the helper call so that CRoachGeneratedModelUtil.setSubstituted
      // sees the new value.
      mySubstituted = substituted;
      CRoachGeneratedModelUtil.setSubstituted(this);
    }

    @Override
    public long getStateNumber() {
      return ((CRoachSchema)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long v) {
      if (getStateNumber() == v) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setStateNumber(v);
    }

    @Override
    public @Nullable String getOwner() {
      return ((CRoachSchema)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String o) {
      if (CRoachImplModel.eq(getOwner(), o)) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setOwner(o);
    }

    @Override
    public boolean isFaceless() {
      return ((CRoachSchema)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean f) {
      if (isFaceless() == f) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setFaceless(f);
    }

    @Override
    public int getIntrospectionVersion() {
      return ((CRoachSchema)getDelegate()).getIntrospectionVersion();
    }

    @Override
    public void setIntrospectionVersion(int v) {
      if (getIntrospectionVersion() == v) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setIntrospectionVersion(v);
    }

    @Override
    public @Nullable Date getIntrospectionTimestamp() {
      return ((CRoachSchema)getDelegate()).getIntrospectionTimestamp();
    }

    @Override
    public void setIntrospectionTimestamp(@Nullable Date v) {
      if (CRoachImplModel.eq(getIntrospectionTimestamp(), v)) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setIntrospectionTimestamp(v);
    }

    @Override
    public long getIntrospectionStateNumber() {
      return ((CRoachSchema)getDelegate()).getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long v) {
      if (getIntrospectionStateNumber() == v) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setIntrospectionStateNumber(v);
    }

    @Override
    public boolean isCurrent() {
      return ((CRoachSchema)getDelegate()).isCurrent();
    }

    @Override
    public void setCurrent(boolean s) {
      if (isCurrent() == s) return;
      modifying(true);
      ((CRoachSchema)getDelegate()).setCurrent(s);
    }
  }

  /**
   * Sequence element. It is a leaf, and its parent is the schema that owns its family.
   */
  static final class Sequence extends BaseRegularElement<CRoachSequence> implements CRoachSequence {
    private Sequence(@NotNull BaseFamily<Sequence> parentFamily, int identity) {
      super(parentFamily, identity);
    }
    @Override
    public @NotNull Schema getParent() {
      // The owner of the parent family must be a Schema, or this cast fails.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Sequence> getParentFamily() {
      return (BaseNamingIdentifyingFamily)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
      ((CRoachSequence)getDelegate()).exportProperties(_consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is handed straight to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    /**
     * A sequence has no child families, so children, family kinds and families are empty, familyOf
     * gives null and hasChildren is always false.
     */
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
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // Same as identity(true), so surrogate parts are included.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement o) {
      // Any element that is not a sequence compares as 0, so ordering only applies between two
      // sequences.
      if (!(o instanceof CRoachSequence)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachSequence)o);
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
    public boolean isNotNull() {
      return CRoachGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      CRoachGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return CRoachGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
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
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.SEQUENCE;
    }

    @Override
    public long getObjectId() {
      return ((CRoachSequence)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long v) {
      if (getObjectId() == v) return;
      modifying(true);
      // The database index maps object ids to elements, so the entry has to move whenever the id
      // changes.
      Database db = (Database)getDatabase();
      // Unregister while getObjectId still returns the old id. The entry must be removed under the
      // key it was stored with, or a stale mapping for the old id would remain.
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((CRoachSequence)getDelegate()).setObjectId(v);
      // Register again under the new id, which is read back from the delegate after the change.
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate is updated, so handleRename receives the name
      // in effect before the change.
      String oldName = getName();
      ((CRoachSequence)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((CRoachSequence)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean v) {
      if (isNameSurrogate() == v) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setNameSurrogate(v);
    }

    @Override
    public boolean isNameScripted() {
      return ((CRoachSequence)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean v) {
      if (isNameScripted() == v) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setNameScripted(v);
    }

    @Override
    public boolean isNameQuoted() {
      return ((CRoachSequence)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean v) {
      if (isNameQuoted() == v) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setNameQuoted(v);
    }

    @Override
    public @Nullable String getComment() {
      return ((CRoachSequence)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String c) {
      if (CRoachImplModel.eq(getComment(), c)) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setComment(c);
    }

    @Override
    public boolean isOutdated() {
      return ((CRoachSequence)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean s) {
      if (isOutdated() == s) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setOutdated(s);
    }

    @Override
    public @Nullable String getOwner() {
      return ((CRoachSequence)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String o) {
      if (CRoachImplModel.eq(getOwner(), o)) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setOwner(o);
    }

    @Override
    public boolean isFaceless() {
      return ((CRoachSequence)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean f) {
      if (isFaceless() == f) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setFaceless(f);
    }

    @Override
    public long getStateNumber() {
      return ((CRoachSequence)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long v) {
      if (getStateNumber() == v) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setStateNumber(v);
    }

    @Override
    public @NotNull SequenceIdentity getSequenceIdentity() {
      return ((CRoachSequence)getDelegate()).getSequenceIdentity();
    }

    @Override
    public void setSequenceIdentity(@NotNull SequenceIdentity sequenceIdentity) {
      // SequenceIdentity is compared by equals, so an equal but distinct instance does not trigger
      // modifying.
      if (getSequenceIdentity().equals(sequenceIdentity)) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setSequenceIdentity(sequenceIdentity);
    }

    @Override
    public boolean isCycled() {
      return ((CRoachSequence)getDelegate()).isCycled();
    }

    @Override
    public void setCycled(boolean v) {
      if (isCycled() == v) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setCycled(v);
    }

    @Override
    public long getCacheSize() {
      return ((CRoachSequence)getDelegate()).getCacheSize();
    }

    @Override
    public void setCacheSize(long v) {
      if (getCacheSize() == v) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setCacheSize(v);
    }

    @Override
    public @NotNull DataType getDataType() {
      return ((CRoachSequence)getDelegate()).getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType v) {
      // DataType is compared by equals, so replacing it with an equal value is a no-op.
      if (getDataType().equals(v)) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setDataType(v);
    }

    @Override
    public boolean isOwnedByColumn() {
      return ((CRoachSequence)getDelegate()).isOwnedByColumn();
    }

    @Override
    public void setOwnedByColumn(boolean v) {
      if (isOwnedByColumn() == v) return;
      modifying(true);
      ((CRoachSequence)getDelegate()).setOwnedByColumn(v);
    }
  }
}
