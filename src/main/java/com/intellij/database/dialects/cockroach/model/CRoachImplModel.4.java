package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRelation;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.util.Version;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {
    private int myHashCode;
    /**
     * Two packed fields share this byte. A boolean (default false) sits at shift 2 under mask 4,
     * and a nullable enum (default null) sits in the low two bits under mask 3. The masks share no
     * bit, so neither field can overwrite the other.
     */
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();
    /**
     * Zero is the default, the same value importProperties and _PROPERTIES use when the property
     * is absent.
     */
    private long myIntrospectionStateNumber = 0l;

    /**
     * Every property is set, even when its key is missing: an absent key resets the value to its
     * default rather than keeping the previous one. These defaults must stay equal to the ones in
     * _PROPERTIES, or a missing key and the meta default would disagree.
     */
    static void importProperties(@NotNull final CRoachRoot obj, @NotNull final Map<String, String> properties) {
      if (obj == null) {
        $$$reportNull$$$0(20);
      }

      if (properties == null) {
        $$$reportNull$$$0(21);
      }

      // Keys are matched by exact name; any other key in the map is ignored.
      final String outdated = properties.get("Outdated");
      final String serverVersion = properties.get("ServerVersion");
      final String grants = properties.get("Grants");
      final String dateStyle = properties.get("DateStyle");
      final String timeZones = properties.get("TimeZones");
      final String introspectionStateNumber = properties.get("IntrospectionStateNumber");
      final String startupTime = properties.get("StartupTime");
      final String dbms = properties.get("Dbms");

      obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      obj.setServerVersion(serverVersion != null ? PropertyConverter.importVersion(serverVersion) : null);
      // A missing grants key maps to the shared no-grants value, never null, since the grants are
      // not nullable.
      obj.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
      obj.setDateStyle(dateStyle != null ? PgBasePropertyConverter.importPgDateInputStyle(dateStyle) : null);
      obj.setTimeZones(timeZones != null ? PgBasePropertyConverter.importMapOfStringPgTimeZone(timeZones) : Collections.emptyMap());
      obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0l);
      obj.setStartupTime(startupTime != null ? PropertyConverter.importLong(startupTime) : 0l);
      // An absent Dbms falls back to COCKROACH, the same default as in _PROPERTIES.
      obj.setDbms(dbms != null ? PropertyConverter.importDbms(dbms) : Dbms.COCKROACH);
    }

    /**
     * Metadata for each root property: key, default, getter, setter and a flag. Entries are in
     * alphabetical key order. STARTUP_TIME is the only entry with the flag false.
     */
    static final BasicMetaProperty<CRoachRoot, ?>[] _PROPERTIES = {
      new BasicMetaProperty(LightRoot.DATE_STYLE, null, (root) -> ((PgBaseRoot) root).getDateStyle(), (root, value) -> ((PgBaseRoot) root).setDateStyle((PgDateInputStyle) value), true),
      new BasicMetaProperty(LightRoot.DBMS, Dbms.COCKROACH, (root) -> ((BasicRoot) root).getDbms(), (root, value) -> ((BasicModRoot) root).setDbms((Dbms) value), true),
      new BasicMetaProperty(LightRoot.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(), (root) -> ((PgBaseGrantsHolder) root).getGrants(), (root, value) -> ((PgBaseGrantsHolder) root).setGrants((Grants) value), true),
      new BasicMetaProperty(LightRoot.INTROSPECTION_STATE_NUMBER, 0l, (root) -> ((PgBaseRoot) root).getIntrospectionStateNumber(), (root, value) -> ((PgBaseRoot) root).setIntrospectionStateNumber((Long) value), true),
      new BasicMetaProperty(LightRoot.OUTDATED, false, (root) -> ((BasicElement) root).isOutdated(), (root, value) -> ((BasicModElement) root).setOutdated((Boolean) value), true),
      new BasicMetaProperty(LightRoot.SERVER_VERSION, null, (root) -> ((BasicRoot) root).getServerVersion(), (root, value) -> ((BasicModRoot) root).setServerVersion((Version) value), true),
      new BasicMetaProperty(LightRoot.STARTUP_TIME, 0l, (root) -> ((PgGPlumBaseRoot) root).getStartupTime(), (root, value) -> ((PgGPlumBaseRoot) root).setStartupTime((Long) value), false),
      new BasicMetaProperty(LightRoot.TIME_ZONES, Collections.emptyMap(), (root) -> ((PgBaseRoot) root).getTimeZones(), (root, value) -> ((PgBaseRoot) root).setTimeZones((Map) value), true),
    };

    /**
     * The root declares no references; this is null, not an empty array, so readers must check for
     * null.
     */
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    /**
     * A database element with no children: every child family is the shared NullFamily,
     * getFamilies is empty and hasChildren is false. getFamilyKinds still names SCHEMA.
     */
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;

      @Override
      public @NotNull ObjectKind getKind() {
        final ObjectKind kind = ObjectKind.DATABASE;
        // ObjectKind.DATABASE is a constant, so this branch never runs; the check only backs the
        // @NotNull return.
        if (kind == null) {
          $$$reportNull$$$0(0);
        }

        return kind;
      }

      @Override
      public @Nullable Root getParent() {
        // No parent link: this element has neither a parent nor a parent family.
        return null;
      }

      @Override
      public @Nullable ModNamingIdentifyingFamily<CRoachDatabase> getParentFamily() {
        return null;
      }

      @Override
      public BasicDatabase getDatabase() {
        // A database is its own database and belongs to no schema.
        return this;
      }

      @Override
      public BasicSchema getSchema() {
        return null;
      }

      @Override
      public @NotNull List<ObjectKind> getFamilyKinds() {
        // SCHEMA is listed as a child kind while getFamilies is empty and getSchemas is the
        // NullFamily. Lookups by kind and lookups by family therefore give different answers.
        final List<ObjectKind> list = Collections.singletonList(ObjectKind.SCHEMA);
        if (list == null) {
          $$$reportNull$$$0(1);
        }

        return list;
      }

      @Override
      public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        final List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
        if (list == null) {
          $$$reportNull$$$0(2);
        }

        return list;
      }

      /**
       * Holds a hash computed elsewhere. It is 0 until set, and none of the setters below update
       * it.
       */
      protected void setStoredHashCode(final int hashCode) {
        this.myHashCode = hashCode;
      }

      public int getStoredHashCode() {
        return myHashCode;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachSchema> getSchemas() {
        // One shared NullFamily instance serves every family getter below. The raw cast is what
        // lets it stand in for each element type.
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(3);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachAccessMethod> getAccessMethods() {
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(4);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachForeignDataWrapper> getForeignDataWrappers() {
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(5);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachExtension> getExtensions() {
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(6);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachLanguage> getLanguages() {
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(7);
        }

        return (ModNamingIdentifyingFamily) family;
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
        final String s = identity(true);
        if (s == null) {
          $$$reportNull$$$0(8);
        }

        return s;
      }

      @Override
      public @NotNull Iterable<? extends BasicElement> getPredecessors() {
        final JBIterable<? extends BasicElement> predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
        if (predecessors == null) {
          $$$reportNull$$$0(9);
        }

        return predecessors;
      }

      @Override
      public @NotNull boolean isElementSurrogate() {
        return CRoachGeneratedModelUtil.isElementSurrogate(this);
      }

      /**
       * Only another CRoachDatabase is ordered; any other element compares as 0, the same display
       * position.
       */
      public @NotNull int getDisplayOrder(@NotNull final BasicElement other) {
        if (other == null) {
          $$$reportNull$$$0(10);
        }

        if (!(other instanceof CRoachDatabase)) {
          return 0;
        }

        return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachDatabase) other);
      }

      @Override
      public @NotNull String identity(final boolean includingSurrogate) {
        final String s = CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
        if (s == null) {
          $$$reportNull$$$0(11);
        }

        return s;
      }

      @Override
      public @NotNull String getDisplayName() {
        final String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
        if (displayName == null) {
          $$$reportNull$$$0(12);
        }

        return displayName;
      }

      @Override
      public long getTablespaceId() {
        return CRoachGeneratedModelUtil.getTablespaceId(this);
      }

      @Override
      public void setTablespaceId(final long tablespaceId) {
        CRoachGeneratedModelUtil.setTablespaceId(this, tablespaceId);
      }

      @Override
      public boolean isAutoCreated() {
        return CRoachGeneratedModelUtil.getAutoCreated(this);
      }

      /**
       * Substitution is not tracked: the setter drops the value and isSubstituted always returns
       * false.
       */
      public void setSubstituted(final boolean substituted) {
      }

      public boolean isSubstituted() {
        return false;
      }

      // Packed flags, from bit 7 down: name surrogate, name scripted, name quoted, outdated,
      // faceless, current, template, allow connections.
      private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 1 << 7) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 1 << 6) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 1 << 5) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 1 << 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 1 << 3) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 1 << 1) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(true), 0, 1 << 0));
      /**
       * Long.MIN_VALUE marks an unset id, and exportProperties omits it. An id of 0 is therefore a
       * real value and is exported.
       */
      private long myObjectId = Long.MIN_VALUE;

      @Override
      public long getObjectId() {
        return myObjectId;
      }

      @Override
      public void setObjectId(final long objectId) {
        // Every setter calls checkFrozen before it writes, so the check runs before any field
        // changes.
        checkFrozen();
        myObjectId = objectId;
      }

      /**
       * Names are stored through deduplicate, so equal names can share one instance. NO_NAME is
       * the default and is not exported.
       */
      private @NotNull String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Override
      public @NotNull String getName() {
        final String myName = this.myName;
        if (myName == null) {
          $$$reportNull$$$0(13);
        }

        return myName;
      }

      @Override
      public void setName(@NotNull final String name) {
        if (name == null) {
          $$$reportNull$$$0(14);
        }

        checkFrozen();
        this.myName = CRoachImplModel.deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        // The name surrogate flag is bit 7, mask 128. The default byte has only bit 0 set (value
        // 1). Setting this flag gives 1 | 128 = 129, which reads back as -127 in a byte; the mask
        // still extracts the bit correctly.
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 1 << 7));
      }

      @Override
      public void setNameSurrogate(final boolean nameSurrogate) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 1 << 7);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
      }

      @Override
      public void setNameScripted(final boolean nameScripted) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 1 << 6);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
      }

      @Override
      public void setNameQuoted(final boolean nameQuoted) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 1 << 5);
      }

      private @Nullable String myComment = null;

      @Override
      public @Nullable String getComment() {
        return myComment;
      }

      @Override
      public void setComment(@Nullable final String comment) {
        checkFrozen();
        // The nullable variant is used because a comment may be null.
        this.myComment = CRoachImplModel.deduplicateNullable(comment);
      }

      @Override
      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
      }

      @Override
      public void setOutdated(final boolean outdated) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 1 << 4);
      }

      private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

      @Override
      public @NotNull Grants<PgObjectGrant> getGrants() {
        final Grants<PgObjectGrant> myGrants = this.myGrants;
        if (myGrants == null) {
          $$$reportNull$$$0(15);
        }

        return myGrants;
      }

      @Override
      public void setGrants(@NotNull final Grants<PgObjectGrant> grants) {
        if (grants == null) {
          $$$reportNull$$$0(16);
        }

        checkFrozen();
        // The grants object is kept as passed in. The shared no-grants value is the default and is
        // not exported.
        this.myGrants = grants;
      }

      private @Nullable String myOwner = null;

      @Override
      public @Nullable String getOwner() {
        return myOwner;
      }

      @Override
      public void setOwner(@Nullable final String owner) {
        checkFrozen();
        this.myOwner = CRoachImplModel.deduplicateNullable(owner);
      }

      @Override
      public boolean isFaceless() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
      }

      @Override
      public void setFaceless(final boolean faceless) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 3, 1 << 3);
      }

      private long myIntrospectionStateNumber = 0l;

      @Override
      public long getIntrospectionStateNumber() {
        return myIntrospectionStateNumber;
      }

      @Override
      public void setIntrospectionStateNumber(final long introspectionStateNumber) {
        checkFrozen();
        this.myIntrospectionStateNumber = introspectionStateNumber;
      }

      @Override
      public boolean isCurrent() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
      }

      @Override
      public void setCurrent(final boolean current) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(current), 2, 1 << 2);
      }

      /**
       * The setter accepts null and passes it through immutable, as this initializer does;
       * getRelations still promises a non-null set.
       */
      private @NotNull Set<PgRelation> myRelations = CRoachImplModel.immutable(Collections.emptySet());

      @Override
      public @NotNull Set<PgRelation> getRelations() {
        final Set<PgRelation> myRelations = this.myRelations;
        if (myRelations == null) {
          $$$reportNull$$$0(17);
        }

        return myRelations;
      }

      @Override
      public void setRelations(@Nullable final Set<PgRelation> relations) {
        checkFrozen();
        this.myRelations = CRoachImplModel.immutable(relations);
      }

      @Override
      public boolean isTemplate() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 1 << 1));
      }

      @Override
      public void setTemplate(final boolean template) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(template), 1, 1 << 1);
      }

      @Override
      public boolean isAllowConnections() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1 << 0));
      }

      @Override
      public void setAllowConnections(final boolean allowConnections) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(allowConnections), 0, 1 << 0);
      }

      /**
       * No tablespace object is resolved here, although the tablespace id is read and written
       * through CRoachGeneratedModelUtil.
       */
      @Override
      public @Nullable PgGPlumBaseTablespace getTablespace() {
        return null;
      }

      public boolean hasChildren() {
        return false;
      }

      /**
       * Only values that differ from their defaults are written, so a property left at its default
       * produces no key. The default each test compares against must match the field initializer
       * above.
       */
      @Override
      public void exportProperties(@NotNull final NameValueConsumer<String> consumer) {
        if (consumer == null) {
          $$$reportNull$$$0(18);
        }

        final long objectId = getObjectId();
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }

        final String name = getName();
        if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
          consumer.accept("Name", PropertyConverter.export(name));
        }

        final boolean nameSurrogate = isNameSurrogate();
        if (nameSurrogate) {
          consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
        }

        final boolean nameScripted = isNameScripted();
        if (nameScripted) {
          consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
        }

        final boolean nameQuoted = isNameQuoted();
        if (nameQuoted) {
          consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
        }

        final String comment = getComment();
        if (comment != null) {
          consumer.accept("Comment", PropertyConverter.export(comment));
        }

        final boolean outdated = isOutdated();
        if (outdated) {
          consumer.accept("Outdated", PropertyConverter.export(outdated));
        }

        final Grants<PgObjectGrant> grants = getGrants();
        if (grants != null && !CRoachImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
          consumer.accept("Grants", PropertyConverter.export(grants));
        }

        final String owner = getOwner();
        if (owner != null) {
          consumer.accept("Owner", PropertyConverter.export(owner));
        }

        final boolean faceless = isFaceless();
        if (faceless) {
          consumer.accept("Faceless", PropertyConverter.export(faceless));
        }

        final long introspectionStateNumber = getIntrospectionStateNumber();
        if (introspectionStateNumber != 0l) {
          consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
        }

        final boolean current = isCurrent();
        if (current) {
          consumer.accept("Current", PropertyConverter.export(current));
        }

        final Set<PgRelation> relations = getRelations();
        if (!relations.isEmpty()) {
          // Relations use their own set converter rather than PropertyConverter.export.
          consumer.accept("Relations", PgGPlumBasePropertyConverter.exportSetOfPgRelation(relations));
        }

        final boolean template = isTemplate();
        if (template) {
          consumer.accept("Template", PropertyConverter.export(template));
        }

        final boolean allowConnections = isAllowConnections();
        // AllowConnections defaults to true, so it is written only when false. This is the
        // opposite of every other flag here.
        if (!allowConnections) {
          consumer.accept("AllowConnections", PropertyConverter.export(allowConnections));
        }
      }

      @Override
      public void importProperties(@NotNull final Map<String, String> properties) {
        if (properties == null) {
          $$$reportNull$$$0(19);
        }

        importProperties(this, properties);
      }
    }
  }
}
