package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgTimeZone;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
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

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Meta model for PostgreSQL. Its factory builds a PgImplModel on the given text storage, with
   * LightRoot.META as the root meta object.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class,
                                                                                (ModelTextStorage storage) -> new PgImplModel((ModelTextStorage)storage));

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {

    /**
     * Null means the root declares no references.
     */
    static final BasicMetaReference<PgRoot, ?> [] _REFERENCES = null;

    /**
     * Read-only tablespace element described entirely by its property table.
     */
    static final class LightTablespace extends BaseModel.LightBaseRegularElement implements PgTablespace {

      /**
       * Entries are kept in alphabetical order of property name. Each default is the value an
       * element has when the property is unset, for example Long.MIN_VALUE for OBJECT_ID and
       * ModelConsts.NO_NAME for NAME.
       */
      static final BasicMetaProperty<PgTablespace, ?> [] _PROPERTIES = new BasicMetaProperty[] {
        new BasicMetaProperty<PgTablespace, String>(
          COMMENT,
          null,
          element -> ((BasicNamedElement)element).getComment(),
          (element, value) -> ((BasicModNamedElement)element).setComment(value), false
        ),
        new BasicMetaProperty<PgTablespace, Boolean>(
          FACELESS,
          false,
          element -> ((PgBaseObjectWithOwner)element).isFaceless(),
          (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless(value), true
        ),
        new BasicMetaProperty<PgTablespace, String>(
          LOCATION,
          null,
          element -> ((PgGPlumBaseTablespace)element).getLocation(),
          (element, value) -> ((PgGPlumBaseTablespace)element).setLocation(value), false
        ),
        new BasicMetaProperty<PgTablespace, String>(
          NAME,
          ModelConsts.NO_NAME,
          element -> ((BasicNamedElement)element).getName(),
          (element, value) -> ((BasicModNamedElement)element).setName(value), false
        ),
        new BasicMetaProperty<PgTablespace, Boolean>(
          NAME_QUOTED,
          false,
          element -> ((BasicNamedElement)element).isNameQuoted(),
          (element, value) -> ((BasicModNamedElement)element).setNameQuoted(value), false
        ),
        new BasicMetaProperty<PgTablespace, Boolean>(
          NAME_SCRIPTED,
          false,
          element -> ((BasicNamedElement)element).isNameScripted(),
          (element, value) -> ((BasicModNamedElement)element).setNameScripted(value), false
        ),
        new BasicMetaProperty<PgTablespace, Boolean>(
          NAME_SURROGATE,
          false,
          element -> ((BasicNamedElement)element).isNameSurrogate(),
          (element, value) -> ((BasicModNamedElement)element).setNameSurrogate(value), false
        ),
        new BasicMetaProperty<PgTablespace, Long>(
          OBJECT_ID,
          Long.MIN_VALUE,
          element -> ((BasicIdentifiedElement)element).getObjectId(),
          (element, value) -> ((BasicModIdentifiedElement)element).setObjectId(value), true
        ),
        new BasicMetaProperty<PgTablespace, List>(
          OPTIONS,
          Collections.emptyList(),
          element -> ((PgGPlumBaseTablespace)element).getOptions(),
          (element, value) -> ((PgGPlumBaseTablespace)element).setOptions(value), false
        ),
        new BasicMetaProperty<PgTablespace, Boolean>(
          OUTDATED,
          false,
          element -> ((BasicElement)element).isOutdated(),
          (element, value) -> ((BasicModElement)element).setOutdated(value), true
        ),
        new BasicMetaProperty<PgTablespace, String>(
          OWNER,
          null,
          element -> ((PgBaseObjectWithOwner)element).getOwner(),
          (element, value) -> ((PgBaseObjectWithOwner)element).setOwner(value), false
        ),
        new BasicMetaProperty<PgTablespace, Long>(
          STATE_NUMBER,
          0L,
          element -> ((PgBaseCatalogObject)element).getStateNumber(),
          (element, value) -> ((PgBaseCatalogObject)element).setStateNumber(value), true
        ),
      };

      /**
       * Null means a tablespace declares no references.
       */
      static final BasicMetaReference<PgTablespace, ?> [] _REFERENCES = null;

      static BasicMetaObject<PgTablespace> META = new BasicMetaObject<>(
        ObjectKind.TABLESPACE,
        PgTablespace.class,
        LightTablespace::new,
        LightTablespace::importProperties,
        _PROPERTIES,
        _REFERENCES, null
      );

      @Override
      public @NotNull BasicMetaObject<PgTablespace> getMetaObject() {

        return META;
      }
    }

    /**
     * The child meta objects are listed in the same order as the root's families.
     */
    static BasicMetaObject<PgRoot> META = new BasicMetaObject<>(
      ObjectKind.ROOT,
      PgRoot.class,
      LightRoot::new,
      LightRoot::importProperties,
      _PROPERTIES,
      _REFERENCES,
      LightDatabase.META,
      LightRole.META,
      LightTablespace.META
    );

    @Override
    public @NotNull BasicMetaObject<PgRoot> getMetaObject() {

      return META;
    }
  }

  /**
   * Modifiable root of the model. Its property values live in the light delegate, and it owns the
   * database, role and tablespace families.
   */
  static final class Root extends BaseModel.BaseRoot<PgRoot> implements PgRoot {

    private final BaseNamingIdentifyingFamily<Database> myDatabases = new BaseNamingIdentifyingFamily<>(
      this,
      ObjectKind.DATABASE,
      Database::new
    );
    private final BaseNamingIdentifyingFamily<Role> myRoles = new BaseNamingIdentifyingFamily<>(
      this,
      ObjectKind.ROLE,
      Role::new
    );
    private final BaseNamingIdentifyingFamily<Tablespace> myTablespaces = new BaseNamingIdentifyingFamily<>(
      this,
      ObjectKind.TABLESPACE,
      Tablespace::new
    );

    @Override
    public @NotNull ObjectKind getKind() {

      return ObjectKind.ROOT;
    }

    /**
     * Private, so roots are only created from inside this model class.
     */
    private Root(@NotNull PgImplModel model) {
      super(model);
    }

    @Override
    public @Nullable BasicElement getDasParent() {

      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgRoot) getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Goes through LightRoot.META, because getMetaObject() returns the light root's meta object.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {

      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {

      return JBIterable.from(getFamilies()).flatten(Functions.<List<? extends BasicModElement>>id());
    }

    /**
     * Must stay parallel to getFamilies(): the kind at each index names the family at the same
     * index.
     */
    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {

      return Arrays.asList(
        ObjectKind.DATABASE,
        ObjectKind.ROLE,
        ObjectKind.TABLESPACE
      );
    }

    /**
     * The order here is also the order in which getChildren() yields elements: databases, then
     * roles, then tablespaces.
     */
    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {

      return Arrays.asList(
        myDatabases,
        myRoles,
        myTablespaces
      );
    }

    public boolean hasChildren() {

      return !myDatabases.isEmpty() || !myRoles.isEmpty() || !myTablespaces.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {

      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {

      return PgGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The default identity includes surrogate elements.
     */
    @Override
    public @NotNull String identity() {

      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {

      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {

      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Elements that are not roots always sort as equal to this root.
      if (!(other instanceof PgRoot)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgRoot)other);
    }

    public @NotNull String identity(boolean includingSurrogate) {

      return PgGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {

      return PgGeneratedModelUtil.getDisplayName(this);
    }

    /**
     * Fixed at lower case; setDefaultCasing ignores its argument.
     */
    @Override
    public @NotNull Casing getDefaultCasing() {

      return BasicNamespace.PLAIN_LOWER_CASING;
    }

    @Override
    public void setDefaultCasing(@NotNull Casing defaultCasing) {
      // The casing of the root is fixed; nothing is stored.
    }

    @Override
    public boolean isAutoCreated() {

      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A root without a parent has no database.
     */
    @Override
    public @Nullable BasicDatabase getDatabase() {

      BasicElement parent = getParent(); return parent != null? parent.getDatabase(): null;
    }

    /**
     * The modifiable root shares its meta object with the light root.
     */
    @Override
    public @NotNull BasicMetaObject getMetaObject() {

      return LightRoot.META;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgDatabase> getDatabases() {

      return myDatabases;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgRole> getRoles() {

      return myRoles;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgTablespace> getTablespaces() {

      return myTablespaces;
    }

    /**
     * Covers the same three kinds as getFamilyKinds(); any other kind, including ROOT, has no
     * family and gives null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.DATABASE) return myDatabases;
      if (kind == ObjectKind.ROLE) return myRoles;
      if (kind == ObjectKind.TABLESPACE) return myTablespaces;

      return null;
    }

    @Override
    public boolean isOutdated() {

      return ((PgRoot) getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      // Every setter here follows the same order: return early when the value is unchanged, then
      // call modifying(true), then write to the delegate. Assigning the current value therefore
      // leaves the model unmodified.
      if (isOutdated() == outdated) return;

      modifying(true);

      ((PgRoot) getDelegate()).setOutdated(outdated);
    }

    @Override
    public @Nullable Version getServerVersion() {

      return ((PgRoot) getDelegate()).getServerVersion();
    }

    @Override
    public void setServerVersion(@Nullable Version serverVersion) {
      // eq is used instead of equals because either version may be null.
      if (eq(getServerVersion(), serverVersion)) return;

      modifying(true);

      ((PgRoot) getDelegate()).setServerVersion(serverVersion);
    }

    @Override
    public @NotNull Grants<PgObjectGrant> getGrants() {

      return ((PgRoot) getDelegate()).getGrants();
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      // getGrants() is declared non-null, so equals can be called on it directly.
      if (getGrants().equals(grants)) return;

      modifying(true);

      ((PgRoot) getDelegate()).setGrants(grants);
    }

    @Override
    public @Nullable PgDateInputStyle getDateStyle() {

      return ((PgRoot) getDelegate()).getDateStyle();
    }

    @Override
    public void setDateStyle(@Nullable PgDateInputStyle dateStyle) {
      if (eq(getDateStyle(), dateStyle)) return;

      modifying(true);

      ((PgRoot) getDelegate()).setDateStyle(dateStyle);
    }

    @Override
    public @NotNull Map<String, PgTimeZone> getTimeZones() {

      return ((PgRoot) getDelegate()).getTimeZones();
    }

    @Override
    public void setTimeZones(@Nullable Map<String, PgTimeZone> timeZones) {
      // Null and an empty map count as the same value and skip the write. A non-empty map is never
      // compared with the current one, so any non-empty assignment marks the root modified.
      if ((timeZones == null || timeZones.isEmpty()) && getTimeZones().isEmpty()) return;

      modifying(true);

      ((PgRoot) getDelegate()).setTimeZones(timeZones);
    }

    @Override
    public long getIntrospectionStateNumber() {

      return ((PgRoot) getDelegate()).getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (getIntrospectionStateNumber() == introspectionStateNumber) return;

      modifying(true);

      ((PgRoot) getDelegate()).setIntrospectionStateNumber(introspectionStateNumber);
    }

    /**
     * Read-only here: no setter for the startup time is exposed.
     */
    @Override
    public long getStartupTime() {

      return ((PgRoot) getDelegate()).getStartupTime();
    }

  }

}
