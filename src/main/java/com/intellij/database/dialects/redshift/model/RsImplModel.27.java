package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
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
import com.intellij.database.util.Casing;
import com.intellij.database.util.Version;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * The factory builds a new RsImplModel for each model requested from this meta model.
   */
  public static final BasicMetaModel<RsModel> META =
          new BasicMetaModel<RsModel>(Dbms.REDSHIFT, LightRoot.META, RsModel.class, ts -> new RsImplModel(ts));

  static final class LightRoot extends BaseModel.LightBaseRoot  implements RsRoot {
  }

  static final class Root extends BaseModel.BaseRoot<RsRoot> implements RsRoot {
    /**
     * Each family is bound to this root, its object kind and the constructor used for new members.
     */
    private final BaseNamingIdentifyingFamily<Database> myDatabases = new BaseNamingIdentifyingFamily<>(this, ObjectKind.DATABASE, Database::new);
    private final BaseNamingIdentifyingFamily<User> myUsers = new BaseNamingIdentifyingFamily<>(this, ObjectKind.USER, User::new);
    private final BaseNamingIdentifyingFamily<Group> myGroups = new BaseNamingIdentifyingFamily<>(this, ObjectKind.GROUP, Group::new);

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.ROOT;
    }

    private Root(@NotNull RsImplModel model) {
      super(model);
    }

    @Nullable
    @Override
    public BasicElement getDasParent() {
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

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
    }


    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are the members of all families, flattened in family order: databases, then
      // users, then groups.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // Keep this list in the same order as getFamilies so each kind lines up with its family.
      return Arrays.asList(ObjectKind.DATABASE, ObjectKind.USER, ObjectKind.GROUP);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(
              myDatabases,
              myUsers,
              myGroups
      );
    }

    public boolean hasChildren() {
      return !myDatabases.isEmpty() || !myUsers.isEmpty() || !myGroups.isEmpty();
    }

    @Nullable
    @Override
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The plain identity includes surrogate elements.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Roots of other dialects have no relative order to this one, so they compare as equal.
      if (!(other instanceof RsRoot)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder(this, (RsRoot) other);
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @NotNull Casing getDefaultCasing() {
      // Casing is fixed to lower case for this root, so setDefaultCasing has no effect.
      return BasicNamespace.LOWER_CASING;
    }

    @Override
    public void setDefaultCasing(@NotNull Casing defaultCasing) {
      // casing is fixed for this dialect, nothing to store
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // A root without a parent has no database and returns null.
      final BasicElement p = getParent();
      return p != null ? p.getDatabase() : null;
    }

    @NotNull
    @Override
    public BasicMetaObject getMetaObject() {
      // Root shares the meta object of LightRoot, so both deserialize through the same
      // dataDeserializer.
      return LightRoot.META;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsDatabase> getDatabases() {
      return myDatabases;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsUser> getUsers() {
      return myUsers;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsGroup> getGroups() {
      return myGroups;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Only the three kinds held by this root map to a family. Every other kind yields null.
      if (kind == ObjectKind.DATABASE) return myDatabases;
      if (kind == ObjectKind.USER) return myUsers;
      if (kind == ObjectKind.GROUP) return myGroups;
      return null;
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      // Unchanged values return early so the model is not flagged as modified. Otherwise
      // modifying(true) is signalled before the delegate is written.
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public @Nullable Version getServerVersion() {
      return getDelegate().getServerVersion();
    }

    @Override
    public void setServerVersion(@Nullable Version serverVersion) {
      // eq is used because both the stored and the new version may be null.
      if (RsImplModel.eq(getServerVersion(), serverVersion)) return;
      modifying(true);
      getDelegate().setServerVersion(serverVersion);
    }

    @Override
    public @Nullable PgDateInputStyle getDateStyle() {
      return getDelegate().getDateStyle();
    }

    @Override
    public void setDateStyle(@Nullable PgDateInputStyle dateStyle) {
      if (RsImplModel.eq(getDateStyle(), dateStyle)) return;
      modifying(true);
      getDelegate().setDateStyle(dateStyle);
    }

    @Override
    public @NotNull Map<String, PgTimeZone> getTimeZones() {
      return getDelegate().getTimeZones();
    }

    @Override
    public void setTimeZones(@Nullable Map<String, PgTimeZone> timeZones) {
      // Only the case where both maps are empty counts as unchanged; any other call marks the
      // model modified and replaces the stored map, even if the contents match.
      if (timeZones.isEmpty() && getTimeZones().isEmpty()) return;
      modifying(true);
      getDelegate().setTimeZones(timeZones);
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
    public @NotNull Dbms getDbms() {
      return getDelegate().getDbms();
    }

    @Override
    public void setDbms(@NotNull Dbms dbms) {
      if (getDbms().equals(dbms)) return;
      modifying(true);
      getDelegate().setDbms(dbms);
    }
  }
}
