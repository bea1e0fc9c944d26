package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.dialects.postgresbase.model.properties.PgTimeZone;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicCheck;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicConstraint;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModConstraint;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModSingletonFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.util.Casing;
import com.intellij.database.util.Version;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  
  /**
   * Shared export, import and property table for the check element. Only values that differ from
   * their defaults are written out.
   */
  abstract static class LightCheckBase extends LightBaseRegularElement implements CRoachCheck {
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      // Long.MIN_VALUE means no object id. It is the value importProperties restores when the key
      // is absent, so skipping it here keeps the round trip exact.
      long objectId = getObjectId();
      if (objectId != Long.MIN_VALUE) {
        consumer.accept("ObjectId", PropertyConverter.export(objectId));
      }
      String name = getName();
      // NO_NAME is the default that import restores, so it is left out of the output.
      if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
        consumer.accept("Name", PropertyConverter.export(name));
      }
      boolean nameSurrogate = isNameSurrogate();
      if (nameSurrogate) {
        consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
      }
      boolean nameScripted = isNameScripted();
      if (nameScripted) {
        consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
      }
      boolean nameQuoted = isNameQuoted();
      if (nameQuoted) {
        consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
      }
      String comment = getComment();
      if (comment != null) {
        consumer.accept("Comment", PropertyConverter.export(comment));
      }
      boolean outdated = isOutdated();
      if (outdated) {
        consumer.accept("Outdated", PropertyConverter.export(outdated));
      }
      long stateNumber = getStateNumber();
      if (stateNumber != 0L) {
        consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
      }
      List<String> colNames = getColNames();
      if (!colNames.isEmpty()) {
        consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
      }
      boolean deferrable = isDeferrable();
      if (deferrable) {
        consumer.accept("Deferrable", PropertyConverter.export(deferrable));
      }
      boolean initiallyDeferred = isInitiallyDeferred();
      if (initiallyDeferred) {
        consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
      }
      String predicate = getPredicate();
      if (predicate != null) {
        consumer.accept("Predicate", PropertyConverter.export(predicate));
      }
    }
    
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }
    
    /**
     * Every key is optional, and a missing key resets the field to its default instead of keeping
     * the current value. For example, a map holding only "Name" leaves ObjectId at Long.MIN_VALUE,
     * every flag false and ColNames empty.
     */
    static void importProperties(@NotNull CRoachCheck _obj, @NotNull Map<String, String> _properties) {
      String objectId = _properties.get("ObjectId");
      String name = _properties.get("Name");
      String nameSurrogate = _properties.get("NameSurrogate");
      String nameScripted = _properties.get("NameScripted");
      String nameQuoted = _properties.get("NameQuoted");
      String comment = _properties.get("Comment");
      String outdated = _properties.get("Outdated");
      String stateNumber = _properties.get("StateNumber");
      String colNames = _properties.get("ColNames");
      String deferrable = _properties.get("Deferrable");
      String initiallyDeferred = _properties.get("InitiallyDeferred");
      String predicate = _properties.get("Predicate");
      
      // The fallbacks below mirror the values exportProperties omits. Change both places together.
      _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
      _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
      _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
      _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
      _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
      _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
      _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
      _obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
      _obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
      _obj.setPredicate(predicate != null ? PropertyConverter.importString(predicate) : null);
    }
    
    /**
     * Each default here must match the fallback used in importProperties and the value
     * exportProperties skips, or an exported check would not read back the same.
     */
    static final BasicMetaProperty<CRoachCheck, ?> _PROPERTIES[] = new BasicMetaProperty[] {
      new BasicMetaProperty<CRoachCheck, List<String>>(COL_NAMES, Collections.emptyList(), e -> ((BasicColumniation)e).getColNames(), (e, v) -> ((BasicModColumniation)e).setColNames(v), false),
      new BasicMetaProperty<CRoachCheck, String>(COMMENT, null, e -> ((BasicNamedElement)e).getComment(), (e, v) -> ((BasicModNamedElement)e).setComment(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(DEFERRABLE, false, e -> ((BasicConstraint)e).isDeferrable(), (e, v) -> ((BasicModConstraint)e).setDeferrable(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(INITIALLY_DEFERRED, false, e -> ((BasicConstraint)e).isInitiallyDeferred(), (e, v) -> ((BasicModConstraint)e).setInitiallyDeferred(v), false),
      new BasicMetaProperty<CRoachCheck, String>(NAME, ModelConsts.NO_NAME, e -> ((BasicNamedElement)e).getName(), (e, v) -> ((BasicModNamedElement)e).setName(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(NAME_QUOTED, false, e -> ((BasicNamedElement)e).isNameQuoted(), (e, v) -> ((BasicModNamedElement)e).setNameQuoted(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(NAME_SCRIPTED, false, e -> ((BasicNamedElement)e).isNameScripted(), (e, v) -> ((BasicModNamedElement)e).setNameScripted(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(NAME_SURROGATE, false, e -> ((BasicNamedElement)e).isNameSurrogate(), (e, v) -> ((BasicModNamedElement)e).setNameSurrogate(v), false),
      new BasicMetaProperty<CRoachCheck, Long>(OBJECT_ID, Long.MIN_VALUE, e -> ((BasicIdentifiedElement)e).getObjectId(), (e, v) -> ((BasicModIdentifiedElement)e).setObjectId(v), true),
      new BasicMetaProperty<CRoachCheck, Boolean>(OUTDATED, false, e -> ((BasicElement)e).isOutdated(), (e, v) -> ((BasicModElement)e).setOutdated(v), true),
      new BasicMetaProperty<CRoachCheck, String>(PREDICATE, null, e -> ((BasicCheck)e).getPredicate(), (e, v) -> ((BasicModCheck)e).setPredicate(v), false),
      new BasicMetaProperty<CRoachCheck, Long>(STATE_NUMBER, 0L, e -> ((PgBaseCatalogObject)e).getStateNumber(), (e, v) -> ((PgBaseCatalogObject)e).setStateNumber(v), true)
    };
  }
  
  /**
   * Root of the model. The database, role and tablespace accessors all return the shared
   * NullFamily instance, and hasChildren always returns false.
   */
  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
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
    public @Nullable ModSingletonFamily<CRoachRoot> getParentFamily() {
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
      return Arrays.asList(ObjectKind.DATABASE, ObjectKind.ROLE);
    }
    
    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }
    
    /**
     * The hash is only stored here and never computed. Whoever calls this decides what the value
     * means.
     */
    protected void setStoredHashCode(int hashCode) {
      myHashCode = hashCode;
    }
    
    public int getStoredHashCode() {
      return myHashCode;
    }
    
    @Override
    public @NotNull ModNamingIdentifyingFamily<CRoachDatabase> getDatabases() {
      // The raw cast lets one NullFamily instance serve every element type.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }
    
    @Override
    public @NotNull ModNamingIdentifyingFamily<CRoachRole> getRoles() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }
    
    @Override
    public @NotNull ModNamingIdentifyingFamily<CRoachTablespace> getTablespaces() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }
    
    @Override
    public @org.jetbrains.annotations.Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }
    
    @Override
    public @org.jetbrains.annotations.Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }
    
    @Override
    public @NotNull String identity() {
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
    
    /**
     * Roots are ordered only against other roots. Any other element compares as 0.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof CRoachRoot)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachRoot)other);
    }
    
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }
    
    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }
    
    /**
     * Always plain lower casing. setDefaultCasing ignores its argument, so this value cannot be
     * changed.
     */
    @Override
    public @NotNull Casing getDefaultCasing() {
      return BasicNamespace.PLAIN_LOWER_CASING;
    }
    
    @Override
    public void setDefaultCasing(@NotNull Casing defaultCasing) {
      // do nothing
    }
    
    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }
    
    // outdated flag and date style packed into one byte
    private byte _compact0 = (byte)(0
 |     PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
 |     PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3)
      );
    
    @Override
    public boolean isOutdated() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
    }
    
    @Override
    public void setOutdated(boolean outdated) {
      // checkFrozen runs before any field is touched. The same rule holds in every setter below.
      checkFrozen();
      // Writes only the outdated bits with the same position arguments that isOutdated reads.
      // Other positions would overwrite the date style bits.
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
    }
    
    private Version myServerVersion = null;
    
    @Override
    public @Nullable Version getServerVersion() {
      return myServerVersion;
    }
    
    @Override
    public void setServerVersion(@Nullable Version serverVersion) {
      checkFrozen();
      myServerVersion = serverVersion;
    }
    
    /**
     * Starts at the no-grants value that exportProperties compares against, so a new root exports
     * no Grants key.
     */
    private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();
    
    @Override
    public @NotNull Grants<PgObjectGrant> getGrants() {
      return myGrants;
    }
    
    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      checkFrozen();
      myGrants = grants;
    }
    
    @Override
    public @Nullable PgDateInputStyle getDateStyle() {
      return (PgDateInputStyle)PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgDateInputStyle.class);
    }
    
    @Override
    public void setDateStyle(@Nullable PgDateInputStyle dateStyle) {
      checkFrozen();
      // Uses the same position arguments as getDateStyle, so the outdated bits stay as they were.
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactNullableEnum(dateStyle), 0, 3);
    }
    
    private @NotNull Map<String, PgTimeZone> myTimeZones = CRoachImplModel.immutable(Collections.emptyMap());
    
    @Override
    public @NotNull Map<String, PgTimeZone> getTimeZones() {
      return myTimeZones;
    }
    
    @Override
    public void setTimeZones(@Nullable Map<String, PgTimeZone> timeZones) {
      checkFrozen();
      // Whatever map is passed in is stored through immutable, so getTimeZones returns the wrapped
      // value and not the caller's map.
      myTimeZones = CRoachImplModel.immutable(timeZones);
    }
    
    private long myIntrospectionStateNumber = 0L;
    
    @Override
    public long getIntrospectionStateNumber() {
      return myIntrospectionStateNumber;
    }
    
    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      checkFrozen();
      myIntrospectionStateNumber = introspectionStateNumber;
    }
    
    private long myStartupTime = 0L;
    
    @Override
    public long getStartupTime() {
      return myStartupTime;
    }
    
    @Override
    public void setStartupTime(long startupTime) {
      checkFrozen();
      myStartupTime = startupTime;
    }
    
    /**
     * COCKROACH is the default, and exportProperties omits Dbms when it equals this value.
     * Changing one without the other would break round trips.
     */
    private @NotNull Dbms myDbms = validateDbms(Dbms.COCKROACH);
    
    @Override
    public @NotNull Dbms getDbms() {
      return myDbms;
    }
    
    @Override
    public void setDbms(@NotNull Dbms dbms) {
      checkFrozen();
      myDbms = validateDbms(dbms);
    }
    
    public boolean hasChildren() {
      return false;
    }
    
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      boolean outdated = isOutdated();
      if (outdated) {
        consumer.accept("Outdated", PropertyConverter.export(outdated));
      }
      Version serverVersion = getServerVersion();
      if (serverVersion != null) {
        consumer.accept("ServerVersion", PropertyConverter.export(serverVersion));
      }
      Grants<PgObjectGrant> grants = getGrants();
      // Grants equal to the no-grants value are treated as the default and are not exported.
      if (grants != null && !CRoachImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
        consumer.accept("Grants", PropertyConverter.export(grants));
      }
      PgDateInputStyle dateStyle = getDateStyle();
      if (dateStyle != null) {
        consumer.accept("DateStyle", PropertyConverter.export(dateStyle));
      }
      Map<String, PgTimeZone> timeZones = getTimeZones();
      if (!timeZones.isEmpty()) {
        consumer.accept("TimeZones", PgBasePropertyConverter.exportMapOfStringPgTimeZone(timeZones));
      }
      long introspectionStateNumber = getIntrospectionStateNumber();
      if (introspectionStateNumber != 0L) {
        consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
      }
      long startupTime = getStartupTime();
      if (startupTime != 0L) {
        consumer.accept("StartupTime", PropertyConverter.export(startupTime));
      }
      Dbms dbms = getDbms();
      // Only a Dbms other than COCKROACH is written out, which matches the field's initial value.
      if (dbms != null && !CRoachImplModel.eq(dbms, Dbms.COCKROACH)) {
        consumer.accept("Dbms", PropertyConverter.export(dbms));
      }
    }
    
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }
  }
}
