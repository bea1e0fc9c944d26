package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {


  /**
   * Meta model for the Postgres dialect; PgImplModel::new is the factory used to create model
   * instances.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);

  static final class Extension extends BaseModel.BaseRegularElement<PgExtension> implements PgExtension {
    @Override
    @Nullable
    public PgSchema getSchemaRef() {
      // The schema is looked up by id first, then by name as a fallback; null is returned only
      // when neither lookup finds a PgSchema.
      PgSchema res = PgGeneratedModelUtil.findInDatabase(this, getSchemaId(), LightRoot.LightDatabase.LightSchema.META, PgSchema.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInDatabase(this, getSchemaName(), LightRoot.LightDatabase.LightSchema.META, PgSchema.class);
      if (res != null) return res;
      return null;
    }
  }

  static final class Collation extends BaseModel.BaseRegularElement<PgCollation> implements PgCollation {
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
    public Schema getParent() { return (Schema)getParentFamily().owner; }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Collation> getParentFamily() { return (BaseModel.BaseNamingIdentifyingFamily<Collation>)super.getParentFamily(); }

    @Override
    @NotNull
    public BasicElement getDasParent() { return getParent(); }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are applied through the meta object's deserializer, the counterpart of
      // exportProperties above.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // A collation is a leaf: no children, no families, and familyOf returns null for every kind.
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
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements of another type compare as equal (0), so ordering only applies between two
      // collations.
      if (!(other instanceof PgCollation)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgCollation)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Returns the parent's database, or null when there is no parent.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      // Runs only once the id is known to differ, so writing the current id neither marks a
      // modification nor touches the index.
      modifying(true);
      // re-register the element in the database index under its new id
      Database database = (Database)getDatabase();
      // Unregister while the delegate still holds the old id, because getObjectId() reads the
      // delegate; after the delegate is updated, the same call returns the new id for
      // registration. Swapping the steps would leave the old id in the index and register nothing
      // new.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Name is non-null here, so plain equals is enough; an unchanged name returns early and
      // skips modifying(true) and the rename handling.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate changes, so handleRename receives the
      // previous value rather than the new one.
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

    @Override
    public void setComment(@Nullable String comment) {
      // eq compares nullable values, so setting null over null, or the same text again, is a no-op
      // and does not mark the element modified.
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
    @Nullable
    public String getOwner() {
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
    @Nullable
    public String getCollate() {
      return getDelegate().getCollate();
    }

    @Override
    public void setCollate(@Nullable String collate) {
      if (eq(getCollate(), collate)) return;
      modifying(true);
      getDelegate().setCollate(collate);
    }

    @Override
    @Nullable
    public String getCType() {
      return getDelegate().getCType();
    }

    @Override
    public void setCType(@Nullable String cType) {
      if (eq(getCType(), cType)) return;
      modifying(true);
      getDelegate().setCType(cType);
    }
  }

  static final class SecurityPolicy extends BaseModel.BaseRegularElement<PgSecurityPolicy> implements PgSecurityPolicy {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.SECURITY_POLICY;
    }

    private SecurityPolicy(@NotNull BaseModel.BaseFamily<SecurityPolicy> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public LocalTable getParent() { return (LocalTable)getParentFamily().owner; }

    @Override
    @NotNull
    public BaseModel.BaseNamingFamily<SecurityPolicy> getParentFamily() { return (BaseModel.BaseNamingFamily<SecurityPolicy>)super.getParentFamily(); }

    @Override
    @NotNull
    public BasicElement getDasParent() { return getParent(); }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren(this, kind);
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
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements of another type compare as equal (0), so ordering only applies between two
      // security policies.
      if (!(other instanceof PgSecurityPolicy)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgSecurityPolicy)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    @Nullable
    public String getComment() {
      // Unlike Collation, the comment is read and written through PgGeneratedModelUtil rather than
      // directly on the delegate.
      return PgGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      // No equality check or modifying(true) call happens here; both are left to
      // PgGeneratedModelUtil.setComment.
      PgGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public PgSchema getSchema() {
      // The schema is reached through the local table and is null when getLocalTable() returns
      // null.
      PgLocalTable localTable = getLocalTable();
      return localTable != null ? localTable.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }
  }
}
