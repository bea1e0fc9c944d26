package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation whose element classes wrap a delegate. The classes here read state from the
 * delegate and write it back through change-tracked setters.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Check constraint belonging to a DefType. It has no child families. The constructor is private,
   * so instances are created only by the owning family.
   */
  static final class DefTypeCheck extends BaseRegularElement<CRoachDefTypeCheck> implements CRoachDefTypeCheck {
    private DefTypeCheck(@NotNull BaseModel.BaseFamily<DefTypeCheck> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.CHECK;
    }

    @Override
    public @NotNull DefType getParent() {
      // The parent is whatever owns the family this element lives in. The cast assumes this family
      // is always owned by a DefType.
      DefType owner = (DefType)getParentFamily().owner;
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<DefTypeCheck> getParentFamily() {
      return (BaseNamingIdentifyingFamily<DefTypeCheck>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachDefTypeCheck)getDelegate()).exportProperties(consumer);
    }

    @Override
public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes through the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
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
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
public @NotNull String identity() {
      // The no-argument form always includes surrogate parts.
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

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Elements of another kind compare as 0, meaning no order relative to this one. Only
      // elements of the same kind go through the shared ordering.
      return !(other instanceof CRoachDefTypeCheck) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachDefTypeCheck)other);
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
      // The database is reached through the parent chain rather than stored on this element.
      BasicElement parent = getParent();
      return parent == null ? null : parent.getDatabase();
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema is reached through the owning type, so this returns null when there is no type.
      CRoachDefType defType = getDefType();
      return defType == null ? null : defType.getSchema();
    }

    /**
     * This element is a leaf, so every kind yields null. This agrees with the empty getChildren,
     * getFamilyKinds and getFamilies.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns before modifying(true), so a same-value call neither marks the
      // element modified nor touches the index.
      if (getObjectId() == objectId) return;
      modifying(true);
      // the database index is keyed by object id, so re-register under the new one
      Database database = (Database)getDatabase();
      // Keep this before the delegate update: getObjectId() reads the delegate, so here it still
      // yields the old id, and after the set on the next line it yields the new one. Swapping the
      // steps would leave the stale entry in the index.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((CRoachDefTypeCheck)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Every setter follows one pattern: return early when the value is unchanged, call
      // modifying(true), and only then write to the delegate.
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate changes, because handleRename needs the previous name and
      // getName() returns the new one afterwards.
      String oldName = getName();
      ((CRoachDefTypeCheck)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((CRoachDefTypeCheck)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((CRoachDefTypeCheck)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((CRoachDefTypeCheck)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Nullable values are compared with eq rather than equals, so setting null over null is also
      // a no-op.
      if (CRoachImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((CRoachDefTypeCheck)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((CRoachDefTypeCheck)getDelegate()).setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((CRoachDefTypeCheck)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public @Nullable String getPredicate() {
      return getDelegate().getPredicate();
    }

    @Override
    public void setPredicate(@Nullable String predicate) {
      if (CRoachImplModel.eq(getPredicate(), predicate)) return;
      modifying(true);
      ((CRoachDefTypeCheck)getDelegate()).setPredicate(predicate);
    }
  }

  /**
   * Server under a ForeignDataWrapper that owns one child family of user mappings. The constructor
   * is private, so instances are created only by the owning family.
   */
  static final class ForeignServer extends BaseRegularElement<CRoachForeignServer> implements CRoachForeignServer {
    /**
     * This is the only child family, and it builds its elements through UserMapping::new.
     * getFamilyKinds, getFamilies, familyOf and hasChildren must all list the same families.
     */
    private final BaseNamingIdentifyingFamily<UserMapping> myUserMappings = new BaseNamingIdentifyingFamily<>(this, ObjectKind.USER_MAPPING, UserMapping::new);

    private ForeignServer(@NotNull BaseModel.BaseFamily<ForeignServer> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.SERVER;
    }

    @Override
    public @NotNull ForeignDataWrapper getParent() {
      // The parent is whatever owns the family this element lives in. The cast assumes this family
      // is always owned by a ForeignDataWrapper.
      ForeignDataWrapper owner = (ForeignDataWrapper)getParentFamily().owner;
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ForeignServer> getParentFamily() {
      return (BaseNamingIdentifyingFamily<ForeignServer>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachForeignServer)getDelegate()).exportProperties(consumer);
    }

    @Override
public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are the union of all families, which here means the user mappings only.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.USER_MAPPING);
    }

    @Override
public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myUserMappings);
    }

    public boolean hasChildren() {
      // This checks only the user-mapping family; a new family would have to be added here too.
      return !myUserMappings.isEmpty();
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
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Elements of another kind compare as 0, meaning no order relative to this one. Only
      // elements of the same kind go through the shared ordering.
      return !(other instanceof CRoachForeignServer) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachForeignServer)other);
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
      return parent == null ? null : parent.getDatabase();
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      // The schema is reached through the owning wrapper, so this returns null when there is no
      // wrapper.
      CRoachForeignDataWrapper foreignDataWrapper = getForeignDataWrapper();
      return foreignDataWrapper == null ? null : foreignDataWrapper.getSchema();
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachUserMapping> getUserMappings() {
      return myUserMappings;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // This is the only kind with a family; every other kind yields null.
      if (kind == ObjectKind.USER_MAPPING) return myUserMappings;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      // the database index is keyed by object id, so re-register under the new one
      Database database = (Database)getDatabase();
      // Keep this before the delegate update: getObjectId() reads the delegate, so here it still
      // yields the old id, and after the set on the next line it yields the new one.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((CRoachForeignServer)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate changes, because handleRename needs the previous name and
      // getName() returns the new one afterwards.
      String oldName = getName();
      ((CRoachForeignServer)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (CRoachImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (CRoachImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      ((CRoachForeignServer)getDelegate()).setFaceless(faceless);
    }
  }
}
