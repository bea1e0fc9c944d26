package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  
  /**
   * Tablespace element; forwards its properties and naming to the wrapped delegate.
   */
  static final class Tablespace extends BaseModel.BaseRegularElement<CRoachTablespace>
    implements CRoachTablespace {
    private Tablespace(BaseModel.@NotNull BaseFamily<Tablespace> parentFamily,
                          int entityId) {
      super(parentFamily, entityId);
    }
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TABLESPACE;
    }
    @Override
    public @NotNull Root getParent() {
      // The owner of a tablespace family must be the Root, or this cast fails.
      return (Root)getParentFamily().owner;
    }
    @Override
    public @NotNull BaseNamingIdentifyingFamily<Tablespace> getParentFamily() {
      return (BaseNamingIdentifyingFamily)super.getParentFamily();
    }
    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }
  
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachTablespace)getDelegate()).exportProperties(consumer);
    }
  
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is handed to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }
  
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(final @Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }
  
    /**
     * A tablespace is a leaf: it has no child elements and no child families, and familyOf returns
     * null for every kind.
     */
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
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
    public @Nullable String getNaturalName() {return CRoachGeneratedModelUtil.getNaturalName(this);}
  
    @Override
    public @NotNull String identity() {
      // The default identity includes the surrogate part.
      return identity(true);
    }
  
    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }
  
  
    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }
  
    public @NotNull int getDisplayOrder(final @NotNull BasicElement other) {
      // Elements that are not tablespaces get 0, meaning no ordering relative to this one.
      if (!(other instanceof CRoachTablespace)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachTablespace)other);
    }
  
  
    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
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
      // Returns null when there is no parent instead of throwing.
      return parent != null ? parent.getDatabase() : null;
    }
  
    @Override
    public @Nullable BasicSchema getSchema() {
      CRoachRoot root = getRoot();
      // The schema is looked up through the model root, not through the parent.
      return root != null ? root.getSchema() : null;
    }
  
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }
  
  
  
    @Override
    public long getObjectId() {
      return ((CRoachTablespace)getDelegate()).getObjectId();
    }
  
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      // Each setter calls modifying(true) only after its equality check and always before writing
      // to the delegate.
      modifying(true);
      ((CRoachTablespace)getDelegate()).setObjectId(objectId);
    }
  
    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }
  
    @Override
    public void setName(@NotNull String name) {
      // This early return, like those in the other setters, keeps an unchanged value from marking
      // the element modified.
      if (getName().equals(name)) return;
      // The element is marked modified before the delegate changes. The old name is read before
      // the rename so handleRename can still see the previous name.
      modifying(true);
      String oldName = getName();
      ((CRoachTablespace)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }
  
  
    @Override
    public boolean isNameSurrogate() {
      return ((CRoachTablespace)getDelegate()).isNameSurrogate();
    }
  
    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setNameSurrogate(nameSurrogate);
    }
  
  
    @Override
    public boolean isNameScripted() {
      return ((CRoachTablespace)getDelegate()).isNameScripted();
    }
  
    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setNameScripted(nameScripted);
    }
  
  
    @Override
    public boolean isNameQuoted() {
      return ((CRoachTablespace)getDelegate()).isNameQuoted();
    }
  
    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setNameQuoted(nameQuoted);
    }
  
  
    @Override
    public @Nullable String getComment() {
      return ((CRoachTablespace)getDelegate()).getComment();
    }
  
    @Override
    public void setComment(@Nullable String comment) {
      if (CRoachImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setComment(comment);
    }
  
  
    @Override
    public boolean isOutdated() {
      return ((CRoachTablespace)getDelegate()).isOutdated();
    }
  
    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setOutdated(outdated);
    }
  
  
    @Override
    public @Nullable String getOwner() {
      return ((CRoachTablespace)getDelegate()).getOwner();
    }
  
    @Override
    public void setOwner(@Nullable String owner) {
      if (CRoachImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setOwner(owner);
    }
  
  
    @Override
    public boolean isFaceless() {
      return ((CRoachTablespace)getDelegate()).isFaceless();
    }
  
    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setFaceless(faceless);
    }
  
  
    @Override
    public long getStateNumber() {
      return ((CRoachTablespace)getDelegate()).getStateNumber();
    }
  
    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setStateNumber(stateNumber);
    }
  
  
    @Override
    public @Nullable String getLocation() {
      return ((CRoachTablespace)getDelegate()).getLocation();
    }
  
    @Override
    public void setLocation(@Nullable String location) {
      if (CRoachImplModel.eq(getLocation(), location)) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setLocation(location);
    }
  
  
    @Override
    public @NotNull List<String> getOptions() {
      return ((CRoachTablespace)getDelegate()).getOptions();
    }
  
    @Override
    public void setOptions(@Nullable List<String> options) {
      // Null and an empty list count as the same value, so clearing options that are already empty
      // is a no-op. Any non-empty list always marks the element modified, even when it equals the
      // current options.
      if ((options == null || options.isEmpty()) && getOptions().isEmpty()) return;
      modifying(true);
      ((CRoachTablespace)getDelegate()).setOptions(options);
    }
  
    @Override
    public void setOptions(String... options) {
      // Arrays.asList wraps the array in a fixed-size list. A call with no arguments passes an
      // empty list and falls under the empty-to-empty skip above.
      setOptions(Arrays.asList(options));
    }
  }
}
