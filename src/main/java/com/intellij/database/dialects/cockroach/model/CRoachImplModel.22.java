package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgTimeZone;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.util.Casing;
import com.intellij.database.util.Version;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Meta model for CockroachDB. It has LightRoot.META as its root meta, and new models are built
   * through this class's constructor.
   */
  public static final BasicMetaModel<CRoachModel> META =
    new BasicMetaModel<>(Dbms.COCKROACH, LightRoot.META, CRoachModel.class, CRoachImplModel::new);

  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
  }

  /**
   * Root of a CockroachDB model. Its only child families are databases and roles, and each
   * property is read from and written to the delegate.
   */
  static final class Root extends BaseRoot<CRoachRoot> implements CRoachRoot {
    private final BaseNamingIdentifyingFamily<Database> myDatabases = new BaseNamingIdentifyingFamily<>(this, ObjectKind.DATABASE, Database::new);
    private final BaseNamingIdentifyingFamily<Role> myRoles = new BaseNamingIdentifyingFamily<>(this, ObjectKind.ROLE, Role::new);

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.ROOT;
    }

    private Root(@NotNull CRoachImplModel model) { super(model); }

    @Override
    public @Nullable BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachRoot)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children come family by family in getFamilies order, so all databases are listed before
      // any role.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // The order must match getFamilies: databases first, then roles.
      return Arrays.asList(ObjectKind.DATABASE, ObjectKind.ROLE);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(myDatabases, myRoles);
    }

    public boolean hasChildren() {
      // Agrees with getChildren: true when either family holds an element.
      return !myDatabases.isEmpty() || !myRoles.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // Same as identity(true), so surrogate elements are included.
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

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Only other roots are ranked. Against any other element this returns 0, so the order is
      // left as it is.
      if (!(other instanceof CRoachRoot)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @NotNull
    @Override
    public Casing getDefaultCasing() {
      return BasicNamespace.PLAIN_LOWER_CASING;
    }

    /**
     * Does nothing because getDefaultCasing always returns the plain lower-case casing.
     */
    @Override
    public void setDefaultCasing(@NotNull Casing defaultCasing) {
      // the default casing of the root is fixed
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // A root with no parent has no database, so this returns null.
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @Override
    public BasicMetaObject getMetaObject() {
      // The root uses the same meta object that META is built with, so properties given to
      // importProperties go through the same deserializer.
      return LightRoot.META;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachDatabase> getDatabases() {
      return myDatabases;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachRole> getRoles() {
      return myRoles;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachTablespace> getTablespaces() {
      // This root has no tablespace family. The shared empty NullFamily is returned through a raw
      // cast, and familyOf never returns it.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    /**
     * Only the database and role families resolve. Every other kind, tablespaces included, gives
     * null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.DATABASE) {
        return myDatabases;
      }
      else if (kind == ObjectKind.ROLE) {
        return myRoles;
      }
      return null;
    }

    @Override
    public boolean isOutdated() {
      return ((CRoachRoot)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((CRoachRoot)getDelegate()).setOutdated(outdated);
    }

    @Nullable
    @Override
    public Version getServerVersion() {
      return ((CRoachRoot)getDelegate()).getServerVersion();
    }

    @Override
    public void setServerVersion(@Nullable Version serverVersion) {
      // Each setter compares first and returns on an equal value, so a no-op assignment never
      // marks the model modified. modifying(true) runs before the delegate is written, so the
      // change is recorded before the stored value changes.
      if (CRoachImplModel.eq(getServerVersion(), serverVersion)) return;
      modifying(true);
      ((CRoachRoot)getDelegate()).setServerVersion(serverVersion);
    }

    @NotNull
    @Override
    public Grants<PgObjectGrant> getGrants() {
      return ((CRoachRoot)getDelegate()).getGrants();
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      if (getGrants().equals(grants)) return;
      modifying(true);
      ((CRoachRoot)getDelegate()).setGrants(grants);
    }

    @Nullable
    @Override
    public PgDateInputStyle getDateStyle() {
      return ((CRoachRoot)getDelegate()).getDateStyle();
    }

    @Override
    public void setDateStyle(@Nullable PgDateInputStyle dateStyle) {
      if (CRoachImplModel.eq(getDateStyle(), dateStyle)) return;
      modifying(true);
      ((CRoachRoot)getDelegate()).setDateStyle(dateStyle);
    }

    @NotNull
    @Override
    public Map<String, PgTimeZone> getTimeZones() {
      return ((CRoachRoot)getDelegate()).getTimeZones();
    }

    @Override
    public void setTimeZones(@Nullable Map<String, PgTimeZone> timeZones) {
      // Returns early only when both the new and the current map are empty. Any non-empty map
      // always marks the model modified, even if it equals the current one.
      if (timeZones.isEmpty() && getTimeZones().isEmpty()) return;
      modifying(true);
      ((CRoachRoot)getDelegate()).setTimeZones(timeZones);
    }

    @Override
    public long getIntrospectionStateNumber() {
      return ((CRoachRoot)getDelegate()).getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (getIntrospectionStateNumber() == introspectionStateNumber) return;
      modifying(true);
      ((CRoachRoot)getDelegate()).setIntrospectionStateNumber(introspectionStateNumber);
    }

    @Override
    public long getStartupTime() {
      return ((CRoachRoot)getDelegate()).getStartupTime();
    }

    @Override
    public void setStartupTime(long startupTime) {
      if (getStartupTime() == startupTime) return;
      modifying(true);
      ((CRoachRoot)getDelegate()).setStartupTime(startupTime);
    }

    @NotNull
    @Override
    public Dbms getDbms() {
      return ((CRoachRoot)getDelegate()).getDbms();
    }

    @Override
    public void setDbms(@NotNull Dbms dbms) {
      if (getDbms().equals(dbms)) return;
      modifying(true);
      ((CRoachRoot)getDelegate()).setDbms(dbms);
    }
  }

  /**
   * A role under the root. It has no child families, so getChildren, getFamilies and hasChildren
   * are always empty or false.
   */
  static final class Role extends BaseRegularElement<CRoachRole> implements CRoachRole {
    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.ROLE;
    }

    private Role(@NotNull BaseFamily<Role> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public Root getParent() {
      // The role family is created in Root with the root as owner, so this cast holds for every
      // Role made by that family.
      return (Root)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Role> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Role>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachRole)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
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

    @NotNull
    @Override
    public String identity() {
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

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Only other roles are ranked. Against any other element this returns 0, so the order is
      // left as it is.
      if (!(other instanceof CRoachRole)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
    }
  }
}
