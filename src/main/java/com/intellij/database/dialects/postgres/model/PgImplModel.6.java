package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.dialects.postgresbase.model.properties.PgTimeZone;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeTrigger;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicTrigger;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModSingletonFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.util.Casing;
import com.intellij.database.util.Version;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {


  abstract static class LightTriggerBase extends LightBaseRegularElement implements PgTrigger {
    /**
     * Each getter and setter casts the element to the interface that declares that property. A
     * trigger must therefore implement all of these interfaces, or reading or writing the property
     * fails with a ClassCastException. The second argument of each entry is the value that
     * property holds when it is not set.
     */
    static final BasicMetaProperty<PgTrigger, ?>[] _PROPERTIES = new BasicMetaProperty[]{
      // @formatter:off
      new BasicMetaProperty<>(CALL_ARGS, Collections.emptyList(),
        element -> ((PgGPlumBaseTrigger) element).getCallArgs(), (element, value) -> ((PgGPlumBaseTrigger) element).setCallArgs((List<String>) value), false),
      new BasicMetaProperty<>(CALL_ROUTINE_ID, Long.MIN_VALUE,
        element -> ((PgGPlumBaseTrigger) element).getCallRoutineId(), (element, value) -> ((PgGPlumBaseTrigger) element).setCallRoutineId((long) value), false),
      new BasicMetaProperty<>(COLUMN_INDICES, Collections.emptyList(),
        element -> ((PgTrigger) element).getColumnIndices(), (element, value) -> ((PgTrigger) element).setColumnIndices((List<Long>) value), false),
      new BasicMetaProperty<>(COMMENT, null,
        element -> ((BasicNamedElement) element).getComment(), (element, value) -> ((BasicModNamedElement) element).setComment((String) value), false),
      new BasicMetaProperty<>(CONDITION, null,
        element -> ((BasicTrigger) element).getCondition(), (element, value) -> ((BasicModTrigger) element).setCondition((String) value), false),
      new BasicMetaProperty<>(CONSTRAINT, false,
        element -> ((PgTrigger) element).isConstraint(), (element, value) -> ((PgTrigger) element).setConstraint((boolean) value), false),
      new BasicMetaProperty<>(DEFERRABLE, false,
        element -> ((PgTrigger) element).isDeferrable(), (element, value) -> ((PgTrigger) element).setDeferrable((boolean) value), false),
      new BasicMetaProperty<>(EVENTS, Collections.emptySet(),
        element -> ((BasicTrigger) element).getEvents(), (element, value) -> ((BasicModTrigger) element).setEvents((Set) value), false),
      new BasicMetaProperty<>(FIRE_MODE, PgFireMode.ORIGIN,
        element -> ((PgGPlumBaseLikeTrigger) element).getFireMode(), (element, value) -> ((PgGPlumBaseLikeTrigger) element).setFireMode((PgFireMode) value), false),
      new BasicMetaProperty<>(INITIALLY_DEFERRED, false,
        element -> ((PgTrigger) element).isInitiallyDeferred(), (element, value) -> ((PgTrigger) element).setInitiallyDeferred((boolean) value), false),
      new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME,
        element -> ((BasicNamedElement) element).getName(), (element, value) -> ((BasicModNamedElement) element).setName((String) value), false),
      new BasicMetaProperty<>(NAME_QUOTED, false,
        element -> ((BasicNamedElement) element).isNameQuoted(), (element, value) -> ((BasicModNamedElement) element).setNameQuoted((boolean) value), false),
      new BasicMetaProperty<>(NAME_SCRIPTED, false,
        element -> ((BasicNamedElement) element).isNameScripted(), (element, value) -> ((BasicModNamedElement) element).setNameScripted((boolean) value), false),
      new BasicMetaProperty<>(NAME_SURROGATE, false,
        element -> ((BasicNamedElement) element).isNameSurrogate(), (element, value) -> ((BasicModNamedElement) element).setNameSurrogate((boolean) value), false),
      new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE,
        element -> ((BasicIdentifiedElement) element).getObjectId(), (element, value) -> ((BasicModIdentifiedElement) element).setObjectId((long) value), true),
      new BasicMetaProperty<>(OUTDATED, false,
        element -> ((BasicElement) element).isOutdated(), (element, value) -> ((BasicModElement) element).setOutdated((boolean) value), true),
      new BasicMetaProperty<>(STATE_NUMBER, 0L,
        element -> ((PgBaseCatalogObject) element).getStateNumber(), (element, value) -> ((PgBaseCatalogObject) element).setStateNumber((long) value), true),
      new BasicMetaProperty<>(TURN, null,
        element -> ((BasicTrigger) element).getTurn(), (element, value) -> ((BasicModTrigger) element).setTurn((TrigTurn) value), false),
      new BasicMetaProperty<>(WHEN_CONDITION, null,
        element -> ((PgTrigger) element).getWhenCondition(), (element, value) -> ((PgTrigger) element).setWhenCondition((String) value), false)
      // @formatter:on
    };

  }


  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.ROOT;
    }

    @Override
    public @Nullable BasicModElement getParent() {
      return null;
    }

    @Override
    public @Nullable ModSingletonFamily<PgRoot> getParentFamily() {
      return null;
    }

    @Override
    public BasicDatabase getDatabase() {
      return null;
    }

    @Override
    public BasicSchema getSchema() {
      return null;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // Lists the three kinds a Postgres root can own. This light root holds none of them, though:
      // `getFamilies` is empty, every family getter returns `NullFamily`, and `hasChildren` is
      // false.
      return Arrays.asList(new ObjectKind[]{ObjectKind.DATABASE, ObjectKind.ROLE, ObjectKind.TABLESPACE});
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    /**
     * The stored hash is set from outside and returned unchanged; nothing in this class computes
     * it. It is 0 until set.
     */
    protected void setStoredHashCode(int hashCode) {
      this.myHashCode = hashCode;
    }

    public int getStoredHashCode() {
      return this.myHashCode;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<PgDatabase> getDatabases() {
      // The raw cast lets the single shared `NullFamily` instance stand in for a family of any
      // element type.
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<PgRole> getRoles() {
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<PgTablespace> getTablespaces() {
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @Nullable String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // Plain identity always checks for surrogates; call `identity(false)` to skip that check.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement element) {
      // Elements that are not `PgRoot` always get order 0; only roots are passed on to the shared
      // ordering.
      return !(element instanceof PgRoot) ? 0 : PgGeneratedModelUtil.getDisplayOrder((BasicElement) this, element);
    }

    public @NotNull String identity(boolean checkSurrogate) {
      return PgGeneratedModelUtil.identity(this, checkSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @NotNull Casing getDefaultCasing() {
      // The casing is fixed. `setDefaultCasing` ignores its argument, so this value never changes.
      return BasicNamespace.PLAIN_LOWER_CASING;
    }

    @Override
    public void setDefaultCasing(@NotNull Casing defaultCasing) {
      // the root always uses plain lower casing
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    // outdated flag and date style packed into one byte
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    @Override
    public boolean isOutdated() {
      // Reads only the (2, 4) slot of `_compact0`, so the date style bits in the same byte do not
      // affect the result.
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 2, 4));
    }

    @Override
    public void setOutdated(boolean outdated) {
      // Every setter in this class calls `checkFrozen` before changing any state.
      checkFrozen();
      // applyCompact rewrites only the (2, 4) slot and keeps the date style bits as they are.
      this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
    }

    @Nullable
    private Version myServerVersion = null;

    @Override
    public @Nullable Version getServerVersion() {
      return this.myServerVersion;
    }

    @Override
    public void setServerVersion(@Nullable Version serverVersion) {
      checkFrozen();
      this.myServerVersion = serverVersion;
    }

    @NotNull
    private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

    @Override
    public @NotNull Grants<PgObjectGrant> getGrants() {
      return this.myGrants;
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      checkFrozen();
      this.myGrants = grants;
    }

    @Override
    public @Nullable PgDateInputStyle getDateStyle() {
      // A null date style is stored in the (0, 3) slot as the compacted null enum, so getting
      // after setting null returns null.
      return (PgDateInputStyle)PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(this._compact0, 0, 3), PgDateInputStyle.class);
    }

    @Override
    public void setDateStyle(@Nullable PgDateInputStyle dateStyle) {
      checkFrozen();
      // Rewrites only the (0, 3) slot and keeps the outdated bits.
      this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactNullableEnum(dateStyle), 0, 3);
    }

    @NotNull
    private Map<String, PgTimeZone> myTimeZones = immutable(Collections.emptyMap());

    @Override
    public @NotNull Map<String, PgTimeZone> getTimeZones() {
      return this.myTimeZones;
    }

    @Override
    public void setTimeZones(@Nullable Map<String, PgTimeZone> timeZones) {
      checkFrozen();
      // The map is wrapped with `immutable()` before it is stored, the same way the initial empty
      // map is.
      this.myTimeZones = immutable(timeZones);
    }

    private long myIntrospectionStateNumber = 0L;

    @Override
    public long getIntrospectionStateNumber() {
      return this.myIntrospectionStateNumber;
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      checkFrozen();
      this.myIntrospectionStateNumber = introspectionStateNumber;
    }

    private long myStartupTime = 0L;

    @Override
    public long getStartupTime() {
      return this.myStartupTime;
    }

    @Override
    public void setStartupTime(long startupTime) {
      checkFrozen();
      this.myStartupTime = startupTime;
    }

    @NotNull
    private Dbms myDbms = validateDbms(Dbms.POSTGRES);

    @Override
    public @NotNull Dbms getDbms() {
      return this.myDbms;
    }

    @Override
    public void setDbms(@NotNull Dbms dbms) {
      checkFrozen();
      // Passed through `validateDbms`, as the initializer is, so every stored dbms has gone
      // through the same check.
      this.myDbms = validateDbms(dbms);
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> nameValueConsumer) {
      // Each property is emitted only when it differs from its default: false, null, no grants, an
      // empty map, 0, or POSTGRES. `importProperties` fills in those same defaults for absent
      // keys, so a round trip restores the object. If a default changes here, it must also change
      // in import, in `_PROPERTIES` and in the field initializer.
      boolean outdated = this.isOutdated();
      if (outdated) {
        nameValueConsumer.accept("Outdated", PropertyConverter.export(outdated));
      }

      Version serverVersion = this.getServerVersion();
      if (serverVersion != null) {
        nameValueConsumer.accept("ServerVersion", PropertyConverter.export(serverVersion));
      }

      Grants<PgObjectGrant> grants = this.getGrants();
      // Grants equal to the controller's no-grants value are treated as the default and left out.
      if (grants != null && !PgImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
        nameValueConsumer.accept("Grants", PropertyConverter.export(grants));
      }

      PgDateInputStyle dateStyle = this.getDateStyle();
      if (dateStyle != null) {
        nameValueConsumer.accept("DateStyle", PropertyConverter.export(dateStyle));
      }

      Map<String, PgTimeZone> timeZones = this.getTimeZones();
      if (!timeZones.isEmpty()) {
        nameValueConsumer.accept("TimeZones", PgBasePropertyConverter.exportMapOfStringPgTimeZone(timeZones));
      }

      long introspectionStateNumber = this.getIntrospectionStateNumber();
      if (introspectionStateNumber != 0L) {
        nameValueConsumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
      }

      long startupTime = this.getStartupTime();
      if (startupTime != 0L) {
        nameValueConsumer.accept("StartupTime", PropertyConverter.export(startupTime));
      }

      Dbms dbms = this.getDbms();
      // POSTGRES is the default dbms, so only other values are written.
      if (dbms != null && !PgImplModel.eq(dbms, Dbms.POSTGRES)) {
        nameValueConsumer.accept("Dbms", PropertyConverter.export(dbms));
      }

    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }

    /**
     * Every setter is called, even for keys that are absent. A missing key therefore resets that
     * property to its default rather than keeping the earlier value. The key strings must match
     * the ones in `exportProperties` exactly, or the value is silently dropped and the default is
     * used. Each setter goes through `checkFrozen`, like any other mutation.
     */
    static void importProperties(@NotNull PgRoot _obj, @NotNull Map<String, String> _properties) {
      String outdated = _properties.get("Outdated");
      String serverVersion = _properties.get("ServerVersion");
      String grants = _properties.get("Grants");
      String dateStyle = _properties.get("DateStyle");
      String timeZones = _properties.get("TimeZones");
      String introspectionStateNumber = _properties.get("IntrospectionStateNumber");
      String startupTime = _properties.get("StartupTime");
      String dbms = _properties.get("Dbms");
      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setServerVersion(serverVersion != null ? PropertyConverter.importVersion(serverVersion) : null);
      _obj.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
      _obj.setDateStyle(dateStyle != null ? PgBasePropertyConverter.importPgDateInputStyle(dateStyle) : null);
      _obj.setTimeZones(timeZones != null ? PgBasePropertyConverter.importMapOfStringPgTimeZone(timeZones) : Collections.emptyMap());
      _obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
      _obj.setStartupTime(startupTime != null ? PropertyConverter.importLong(startupTime) : 0L);
      _obj.setDbms(dbms != null ? PropertyConverter.importDbms(dbms) : Dbms.POSTGRES);
    }

    /**
     * The default in each entry must match the field initializer and the fallback in
     * `importProperties`. Otherwise, a value judged "default" in one place would be exported or
     * compared differently in another. The entries are listed in alphabetical order of property
     * name.
     */
    static final BasicMetaProperty<PgRoot, ?>[] _PROPERTIES = new BasicMetaProperty[]{
      // @formatter:off
      new BasicMetaProperty<>(DATE_STYLE, null,
        element -> ((PgBaseRoot) element).getDateStyle(), (element, value) -> ((PgBaseRoot) element).setDateStyle((PgDateInputStyle) value), true),
      new BasicMetaProperty<>(DBMS, Dbms.POSTGRES,
        element -> ((BasicRoot) element).getDbms(), (element, value) -> ((BasicModRoot) element).setDbms((Dbms) value), true),
      new BasicMetaProperty<>(GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(),
        element -> ((PgBaseGrantsHolder) element).getGrants(), (element, value) -> ((PgBaseGrantsHolder) element).setGrants((Grants<PgObjectGrant>) value), true),
      new BasicMetaProperty<>(INTROSPECTION_STATE_NUMBER, 0L,
        element -> ((PgBaseRoot) element).getIntrospectionStateNumber(), (element, value) -> ((PgBaseRoot) element).setIntrospectionStateNumber((long) value), true),
      new BasicMetaProperty<>(OUTDATED, false,
        element -> ((BasicElement) element).isOutdated(), (element, value) -> ((BasicModElement) element).setOutdated((boolean) value), true),
      new BasicMetaProperty<>(SERVER_VERSION, null,
        element -> ((BasicRoot) element).getServerVersion(), (element, value) -> ((BasicModRoot) element).setServerVersion((Version) value), true),
      new BasicMetaProperty<>(STARTUP_TIME, 0L,
        element -> ((PgGPlumBaseRoot) element).getStartupTime(), (element, value) -> ((PgGPlumBaseRoot) element).setStartupTime((long) value), false),
      new BasicMetaProperty<>(TIME_ZONES, Collections.emptyMap(),
        element -> ((PgBaseRoot) element).getTimeZones(), (element, value) -> ((PgBaseRoot) element).setTimeZones((Map<String, PgTimeZone>) value), true)
      // @formatter:on
    };
    /**
     * The root declares no references. The field is null rather than an empty array.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    /**
     * A light database counts as its own database. It reports no parent or parent family, so any
     * walk upward from it stops here.
     */
    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      @Override
      public @NotNull ObjectKind getKind() {
        return ObjectKind.DATABASE;
      }

      @Override
      public @Nullable Root getParent() {
        return null;
      }

      @Override
      public @Nullable ModNamingIdentifyingFamily<PgDatabase> getParentFamily() {
        return null;
      }

      @Override
      public BasicDatabase getDatabase() {
        return this;
      }

      @Override
      public BasicSchema getSchema() {
        return null;
      }
    }
  }
}
