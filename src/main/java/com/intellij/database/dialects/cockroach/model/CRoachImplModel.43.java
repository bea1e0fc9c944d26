package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseOperator;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model for the CockroachDB dialect. Each nested element class wraps a delegate that holds its
 * state and adds change tracking around the writes to it.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Operator element. Kind, operand types, result type and the hashes and merges flags are read
   * from the delegate.
   */
  static final class Operator extends BaseModel.BaseRegularElement<CRoachOperator> implements CRoachOperator {

    /**
     * Every setter compares first and only calls modifying(true) when the value actually differs,
     * so writing an unchanged value never marks the element as modified.
     */
    @Override
    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() != stateNumber) {
        // modifying(true) runs before the delegate is written, so the modification is announced
        // while the old value is still in place.
        this.modifying(true);
        this.getDelegate().setStateNumber(stateNumber);
      }
    }

    @Override
    @NotNull
    public PgOperatorKind getOperatorKind() {
      return this.getDelegate().getOperatorKind();
    }

    @Override
    public void setOperatorKind(@NotNull PgOperatorKind operatorKind) {
      if (!this.getOperatorKind().equals(operatorKind)) {
        this.modifying(true);
        this.getDelegate().setOperatorKind(operatorKind);
      }
    }

    @Override
    @NotNull
    public DataType getLeftType() {
      return this.getDelegate().getLeftType();
    }

    @Override
    public void setLeftType(@NotNull DataType leftType) {
      if (!this.getLeftType().equals(leftType)) {
        this.modifying(true);
        this.getDelegate().setLeftType(leftType);
      }
    }

    @Override
    @NotNull
    public DataType getRightType() {
      return this.getDelegate().getRightType();
    }

    @Override
    public void setRightType(@NotNull DataType rightType) {
      if (!this.getRightType().equals(rightType)) {
        this.modifying(true);
        this.getDelegate().setRightType(rightType);
      }
    }

    @Override
    @NotNull
    public DataType getResultType() {
      return this.getDelegate().getResultType();
    }

    @Override
    public void setResultType(@NotNull DataType resultType) {
      if (!this.getResultType().equals(resultType)) {
        this.modifying(true);
        this.getDelegate().setResultType(resultType);
      }
    }

    @Override
    public boolean isHashes() {
      return this.getDelegate().isHashes();
    }

    @Override
    public void setHashes(boolean hashes) {
      if (this.isHashes() != hashes) {
        this.modifying(true);
        this.getDelegate().setHashes(hashes);
      }
    }

    @Override
    public boolean isMerges() {
      return this.getDelegate().isMerges();
    }

    @Override
    public void setMerges(boolean merges) {
      if (this.isMerges() != merges) {
        this.modifying(true);
        this.getDelegate().setMerges(merges);
      }
    }

    /**
     * The routine and operator references are always null here, whatever the delegate holds.
     */
    @Override
    @Nullable
    public PgBaseRoutine getCallRoutine() {
      return null;
    }

    @Override
    @Nullable
    public PgBaseRoutine getRestrictRoutine() {
      return null;
    }

    @Override
    @Nullable
    public PgBaseRoutine getJoinRoutine() {
      return null;
    }

    @Override
    @Nullable
    public PgBaseOperator getCommuteOperator() {
      return null;
    }

    @Override
    @Nullable
    public PgBaseOperator getNegateOperator() {
      return null;
    }
  }

  /**
   * Collation element. It is a leaf: it has no child families, so getChildren, getFamilies,
   * getFamilyKinds and familyOf are all empty or null.
   */
  static final class Collation extends BaseModel.BaseRegularElement<CRoachCollation> implements CRoachCollation {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.COLLATION;
    }

    private Collation(@NotNull BaseModel.BaseFamily<Collation> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Schema getParent() {
      // The family that owns a collation is always a schema, so the owner is cast straight to
      // Schema.
      return (Schema)this.getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Collation> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<Collation>)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return this.getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachCollation)this.getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read through the meta object's deserializer rather than through per-field
      // setters.
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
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
      // The default identity includes the surrogate part, the same as calling identity(true).
      return this.identity(true);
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
      // Only collations are ordered against each other; any other kind of element returns 0,
      // meaning no order relative to a collation.
      return !(other instanceof CRoachCollation) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachCollation)other);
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
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      // Returns null instead of failing when there is no parent.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (this.getObjectId() != objectId) {
        this.modifying(true);
        Database database = (Database)this.getDatabase();
        // The order matters: the index entry is removed under the old id before the delegate
        // changes, then added under the new one; reordering leaves the element filed under a stale
        // id or never filed at all.
        database.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
        this.getDelegate().setObjectId(objectId);
        database.getIndex().registerIdentifiedElement(this.getObjectId(), this);
      }
    }

    @Override
    @NotNull
    public String getName() {
      return this.getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (!this.getName().equals(name)) {
        this.modifying(true);
        // The old name is read here, before the delegate is written, so that handleRename receives
        // the name the element had before the change.
        String oldName = this.getName();
        this.getDelegate().setName(name);
        CRoachGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() != nameSurrogate) {
        this.modifying(true);
        this.getDelegate().setNameSurrogate(nameSurrogate);
      }
    }

    @Override
    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() != nameScripted) {
        this.modifying(true);
        this.getDelegate().setNameScripted(nameScripted);
      }
    }

    @Override
    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() != nameQuoted) {
        this.modifying(true);
        this.getDelegate().setNameQuoted(nameQuoted);
      }
    }

    @Override
    @Nullable
    public String getComment() {
      return this.getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Nullable strings are compared with CRoachImplModel.eq rather than equals, so a null
      // current value does not need its own check.
      if (!CRoachImplModel.eq(this.getComment(), comment)) {
        this.modifying(true);
        this.getDelegate().setComment(comment);
      }
    }

    @Override
    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (this.isOutdated() != outdated) {
        this.modifying(true);
        this.getDelegate().setOutdated(outdated);
      }
    }

    @Override
    public long getStateNumber() {
      return this.getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() != stateNumber) {
        this.modifying(true);
        this.getDelegate().setStateNumber(stateNumber);
      }
    }

    @Override
    @Nullable
    public String getOwner() {
      return this.getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (!CRoachImplModel.eq(this.getOwner(), owner)) {
        this.modifying(true);
        this.getDelegate().setOwner(owner);
      }
    }

    @Override
    public boolean isFaceless() {
      return this.getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (this.isFaceless() != faceless) {
        this.modifying(true);
        this.getDelegate().setFaceless(faceless);
      }
    }

    @Override
    @Nullable
    public String getCollate() {
      return this.getDelegate().getCollate();
    }

    @Override
    public void setCollate(@Nullable String collate) {
      if (!CRoachImplModel.eq(this.getCollate(), collate)) {
        this.modifying(true);
        this.getDelegate().setCollate(collate);
      }
    }

    @Override
    @Nullable
    public String getCType() {
      return this.getDelegate().getCType();
    }

    @Override
    public void setCType(@Nullable String cType) {
      if (!CRoachImplModel.eq(this.getCType(), cType)) {
        this.modifying(true);
        this.getDelegate().setCType(cType);
      }
    }
  }
}
