package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicCheck;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation for the CockroachDB dialect. Nested element classes keep their state in a
 * delegate and route every change through modifying(true).
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  static final class ForeignKey extends BaseModel.BaseRegularElement<CRoachForeignKey> implements CRoachForeignKey {
  }

  /**
   * A check constraint is a leaf element. It has no child families, so the child, family and
   * familyOf queries always return empty or null.
   */
  static final class Check extends BaseModel.BaseRegularElement<CRoachCheck> implements CRoachCheck {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.CHECK;
    }

    /**
     * The constructor is private, so checks are created only inside the enclosing model.
     */
    private Check(@NotNull BaseModel.BaseFamily<Check> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public CRoachTable getParent() {
      // A check always lives in a family owned by a table, so the family owner is cast to
      // CRoachTable.
      CRoachTable owner = (CRoachTable)getParentFamily().owner;
      return owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Check> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<Check> parentFamily = (BaseModel.BaseNamingIdentifyingFamily<Check>)super.getParentFamily();
      return parentFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      CRoachTable parent = getParent();
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Incoming properties are applied by the meta object's deserializer, not by the individual
      // setters.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable final ObjectKind kind) {
      JBIterable<@NotNull ? extends BasicModElement> dasChildren = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      return dasChildren;
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable<@NotNull ? extends BasicModElement> iterable = JBIterable.empty();
      return iterable;
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> list = Collections.<ObjectKind>emptyList();
      return list;
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> list = Collections.<ModFamily<? extends BasicModElement>>emptyList();
      return list;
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
      // The default identity includes the surrogate part.
      String s=identity(true);
      return s;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      Iterable<? extends BasicElement> predecessors=CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
      return predecessors;
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      // Checks are ordered only against other checks. Any other kind of element compares as 0,
      // meaning no preference.
      if (other instanceof CRoachCheck) {
        return CRoachGeneratedModelUtil.getDisplayOrder((BasicCheck)this, (BasicCheck)(CRoachCheck)other);
      } else {
        return 0;
      }
    }

    @Override
    @NotNull
    public String identity(final boolean includingSurrogate) {
      String s = CRoachGeneratedModelUtil.identity((BasicElement)this,includingSurrogate);
      return s;
    }

    @Override
    @NotNull
    public String getDisplayName() {
      String s = CRoachGeneratedModelUtil.getDisplayName(this);
      return s;
    }

    @Override
    public boolean isDisabled() {
      return CRoachGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(final boolean disabled) {
      CRoachGeneratedModelUtil.setDisabled(this, disabled);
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
    @Nullable
    public CRoachSchema getSchema() {
      // The schema is taken from the owning table, so a check has no schema of its own.
      CRoachTable table = ((CRoachCheck)this).getTable();
      return table != null ? table.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull final ObjectKind kind) {
      @Nullable BaseModel.BaseFamily familyOf=null;
      return familyOf;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns early, so the element is not marked modified and the index is not
      // touched.
      if (getObjectId() == objectId) {
        return;
      }
      modifying(true);
      // The index is keyed by object id, so the element must be unregistered under its old id
      // before the delegate changes and registered again under the new one afterwards. Reversing
      // the order leaves a stale entry under the old id.
      Database database=(Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(),this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(),this);
    }

    @Override
    @NotNull
    public String getName() {
      String s = getNameImpl();
      return s;
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // The old name is read before the delegate is updated, because handleRename needs the
      // previous value and it cannot be recovered afterwards.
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
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq compares two nullable strings, so changing between null and a value counts as a change,
      // while null to null is a no-op.
      if (CRoachImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      // Every setter first returns if the value is unchanged. Without that guard, redundant writes
      // would still call modifying(true) and flag the element as changed.
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      List<String> list = getDelegate().getColNames();
      return list;
    }

    @Override
    public void setColNames(@Nullable List<String> list) {
      // Only the case where both lists are empty is skipped. Any other list, even one equal to the
      // current, marks the element modified.
      if (list.isEmpty()  &&  getColNames().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setColNames(list);
    }

    public void setColNames(String... columnNames) {
      // Arrays.asList gives a fixed-size list backed by the varargs array.
      setColNames(Arrays.asList(columnNames));
    }

    @Override
    public boolean isDeferrable() {
      return getDelegate().isDeferrable();
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      if (isDeferrable() == deferrable) {
        return;
      }
      modifying(true);
      getDelegate().setDeferrable(deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return getDelegate().isInitiallyDeferred();
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      if (isInitiallyDeferred() == initiallyDeferred) {
        return;
      }
      modifying(true);
      getDelegate().setInitiallyDeferred(initiallyDeferred);
    }

    @Override
    @Nullable
    public String getPredicate() {
      return getDelegate().getPredicate();
    }

    @Override
    public void setPredicate(@Nullable String predicate) {
      if (CRoachImplModel.eq(getPredicate(), predicate)) {
        return;
      }
      modifying(true);
      getDelegate().setPredicate(predicate);
    }
  }
}
