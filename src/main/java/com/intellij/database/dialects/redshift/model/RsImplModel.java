package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgTimeZone;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModSingletonFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.util.Casing;
import com.intellij.database.util.Version;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * Factory for this meta model. It casts the incoming storage to ModelTextStorage, so a storage
   * of any other type fails with a ClassCastException.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel(Dbms.REDSHIFT, LightRoot.META, RsModel.class,
      storage -> new RsImplModel((ModelTextStorage) storage));

  protected RsImplModel(@NotNull ModelTextStorage textStorage) {
    super(textStorage);
  }

  @Override
  @NotNull
  public BasicMetaModel<RsModel> getMetaModel() {
    return META;
  }

  /**
   * Field initializers run after the super constructor returns, so myRoot is not yet set while
   * BaseModel's constructor is running.
   */
  private final Root myRoot = new Root(this);

  // Binds the aggregate and operator references to the kinds of objects they point to.
  static {
    // The index into _REFERENCES picks which reference is bound, so reordering a reference array
    // changes the target kinds. Aggregate references 0 and 1 and operator references 0, 2 and 4
    // resolve to routines. Operator references 1 and 3 resolve to operators. All of them are
    // looked up within a database.
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[0], LightRoot.LightDatabase.META,
        new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[1], LightRoot.LightDatabase.META,
        new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[0], LightRoot.LightDatabase.META,
        new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[1], LightRoot.LightDatabase.META,
        new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightOperator.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[2], LightRoot.LightDatabase.META,
        new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[3], LightRoot.LightDatabase.META,
        new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightOperator.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[4], LightRoot.LightDatabase.META,
        new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
  }

  @Override
  @NotNull
  public RsRoot getRoot() {
    return myRoot;
  }

  static final class LightRoot extends LightBaseRoot implements RsRoot {
    /**
     * The defaults here (null, REDSHIFT, 0L, false, null, empty map) must match the fallbacks in
     * importProperties and the skip tests in exportProperties. Otherwise a value equal to its
     * default would not survive an export followed by an import.
     */
    static final BasicMetaProperty<RsRoot, ?>[] _PROPERTIES = {
        new BasicMetaProperty(DATE_STYLE, null, elem -> ((PgBaseRoot) elem).getDateStyle(), (elem, value) -> ((PgBaseRoot) elem).setDateStyle((PgDateInputStyle) value), true),
        new BasicMetaProperty(DBMS, Dbms.REDSHIFT, elem -> ((BasicRoot) elem).getDbms(), (elem, value) -> ((BasicModRoot) elem).setDbms((Dbms) value), true),
        new BasicMetaProperty(INTROSPECTION_STATE_NUMBER, 0L, elem -> ((PgBaseRoot) elem).getIntrospectionStateNumber(), (elem, value) -> ((PgBaseRoot) elem).setIntrospectionStateNumber((Long) value), true),
        new BasicMetaProperty(OUTDATED, false, elem -> ((BasicElement) elem).isOutdated(), (elem, value) -> ((BasicModElement) elem).setOutdated((Boolean) value), true),
        new BasicMetaProperty(SERVER_VERSION, null, elem -> ((BasicRoot) elem).getServerVersion(), (elem, value) -> ((BasicModRoot) elem).setServerVersion((Version) value), true),
        new BasicMetaProperty(TIME_ZONES, Collections.emptyMap(), elem -> ((PgBaseRoot) elem).getTimeZones(), (elem, value) -> ((PgBaseRoot) elem).setTimeZones((Map) value), true)
    };

    /**
     * The root declares no references of its own.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    @Override
    @NotNull
    public ObjectKind getKind() {
      final ObjectKind result = ObjectKind.ROOT;
      return result;
    }


    @Override
    @Nullable
    public BasicModElement getParent() {
      return null;
    }


    @Override
    @Nullable
    public ModSingletonFamily<RsRoot> getParentFamily() {
      return null;
    }

    @Override
    @Nullable
    public BasicDatabase getDatabase() {
      return null;
    }

    @Override
    @Nullable
    public BasicSchema getSchema() {
      return null;
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // These kinds are listed even though getFamilies is empty and every family getter returns
      // NullFamily.INSTANCE.
      final List<ObjectKind> result = Arrays.asList(
          ObjectKind.DATABASE,
          ObjectKind.USER,
          ObjectKind.GROUP
      );
      return result;
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      final List<? extends ModFamily<? extends BasicModElement>> result = Collections.emptyList();
      return result;
    }

    protected void setStoredHashCode(int storedHashCode) {
      myHashCode = storedHashCode;
    }

    public int getStoredHashCode() {
      return myHashCode;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<RsDatabase> getDatabases() {
      // The unchecked cast lets one shared NullFamily instance serve every element type.
      final ModNamingIdentifyingFamily<RsDatabase> result = (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      return result;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<RsUser> getUsers() {
      final ModNamingIdentifyingFamily<RsUser> result = (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      return result;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<RsGroup> getGroups() {
      final ModNamingIdentifyingFamily<RsGroup> result = (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      return result;
    }

    @Override
    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // The no-argument identity always includes the surrogate part.
      final String result = identity(true);
      return result;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      final Iterable<? extends BasicElement> result = RsGeneratedModelUtil.getPredecessors(this);
      return result;
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement anotherElement) {
      // Any element that is not an RsRoot ranks equal to this one.
      if (!(anotherElement instanceof RsRoot)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder(this, (RsRoot) anotherElement);
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      final String result = RsGeneratedModelUtil.identity(this, includingSurrogate);
      return result;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      final String result = RsGeneratedModelUtil.getDisplayName(this);
      return result;
    }

    @Override
    @NotNull
    public Casing getDefaultCasing() {
      // Casing is fixed to lower case for this root.
      final Casing result = BasicNamespace.LOWER_CASING;
      return result;
    }

    /**
     * Intentionally a no-op: getDefaultCasing ignores any stored value, so nothing is kept.
     */
    @Override
    public void setDefaultCasing(@NotNull Casing defaultCasing) {
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    private int myHashCode;

    // Packs the outdated flag and the date style into one byte.
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
            | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3)
    );

    @Override
    public boolean isOutdated() {
      // This must use the same shift and mask (2, 4) as setOutdated and the initializer.
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
    }

    @Override
    public void setOutdated(boolean value) {
      checkFrozen();
      // applyCompact rewrites only the bits under mask 4, which leaves the date-style bits intact.
      _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 2, 4);
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      final boolean outdated = isOutdated();
      if (outdated) {
        consumer.accept("Outdated", PropertyConverter.export(outdated));
      }

      final Version serverVersion = getServerVersion();
      if (serverVersion != null) {
        consumer.accept("ServerVersion", PropertyConverter.export(serverVersion));
      }

      final PgDateInputStyle dateStyle = getDateStyle();
      if (dateStyle != null) {
        consumer.accept("DateStyle", PropertyConverter.export(dateStyle));
      }

      final Map<String, PgTimeZone> timeZones = getTimeZones();
      if (!timeZones.isEmpty()) {
        consumer.accept("TimeZones", PgBasePropertyConverter.exportMapOfStringPgTimeZone(timeZones));
      }

      final long introspectionStateNumber = getIntrospectionStateNumber();
      if (introspectionStateNumber != 0) {
        consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
      }

      final Dbms dbms = getDbms();
      // Dbms is written only when it is not REDSHIFT, because import falls back to REDSHIFT when
      // the key is absent.
      if (dbms != null && !RsImplModel.eq(dbms, Dbms.REDSHIFT)) {
        consumer.accept("Dbms", PropertyConverter.export(dbms));
      }
    }

    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }

    /**
     * A missing key resets the property to its default rather than leaving it unchanged, so
     * importing a partial map clears the earlier values. Each setter calls checkFrozen before it
     * writes.
     */
    static void importProperties(@NotNull RsRoot _obj, @NotNull Map<String, String> _properties) {
      final String outdated = _properties.get("Outdated");
      final String serverVersion = _properties.get("ServerVersion");
      final String dateStyle = _properties.get("DateStyle");
      final String timeZones = _properties.get("TimeZones");
      final String introspectionStateNumber = _properties.get("IntrospectionStateNumber");
      final String dbms = _properties.get("Dbms");

      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setServerVersion(serverVersion != null ? PropertyConverter.importVersion(serverVersion) : null);
      _obj.setDateStyle(dateStyle != null ? PgBasePropertyConverter.importPgDateInputStyle(dateStyle) : null);
      _obj.setTimeZones(timeZones != null ? PgBasePropertyConverter.importMapOfStringPgTimeZone(timeZones) : Collections.emptyMap());
      _obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
      _obj.setDbms(dbms != null ? PropertyConverter.importDbms(dbms) : Dbms.REDSHIFT);
    }

    @Nullable
    private Version myServerVersion = null;

    /**
     * This wraps the value the same way setTimeZones does, so the initial map and later maps pass
     * through RsImplModel.immutable alike.
     */
    @NotNull
    private Map<String, PgTimeZone> myTimeZones = RsImplModel.immutable(Collections.emptyMap());

    private long myIntrospectionStateNumber = 0;

    @NotNull
    private Dbms myDbms = validateDbms(Dbms.REDSHIFT);

    @Override
    @Nullable
    public Version getServerVersion() {
      return myServerVersion;
    }

    @Override
    public void setServerVersion(@Nullable Version serverVersion) {
      checkFrozen();
      myServerVersion = serverVersion;
    }

    @Override
    @Nullable
    public PgDateInputStyle getDateStyle() {
      // This must use the same shift and mask (0, 3) as setDateStyle and the initializer. Mask 3
      // leaves room for only two bits of encoded value.
      return PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgDateInputStyle.class);
    }

    @Override
    public void setDateStyle(@Nullable PgDateInputStyle dateStyle) {
      checkFrozen();
      // applyCompact rewrites only the bits under mask 3, which leaves the outdated bit intact.
      _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactNullableEnum(dateStyle), 0, 3);
    }

    @Override
    @NotNull
    public Map<String, PgTimeZone> getTimeZones() {
      final Map<String, PgTimeZone> result = myTimeZones;
      return result;
    }

    @Override
    public void setTimeZones(@Nullable Map<String, PgTimeZone> timeZones) {
      checkFrozen();
      // Any map passed in is wrapped, so getTimeZones returns the wrapped value rather than the
      // caller's map.
      myTimeZones = RsImplModel.immutable(timeZones);
    }

    @Override
    public long getIntrospectionStateNumber() {
      return myIntrospectionStateNumber;
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      checkFrozen();
      myIntrospectionStateNumber = introspectionStateNumber;
    }

    @Override
    @NotNull
    public Dbms getDbms() {
      final Dbms result = myDbms;
      return result;
    }

    @Override
    public void setDbms(@NotNull Dbms dbms) {
      checkFrozen();
      myDbms = validateDbms(dbms);
    }

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;

      @Override
      @NotNull
      public ObjectKind getKind() {
        final ObjectKind result = ObjectKind.DATABASE;
        return result;
      }


      @Override
      @Nullable
      public Root getParent() {
        // A database here reports no parent and no parent family, even though the root lists
        // DATABASE among its family kinds.
        return null;
      }


      @Override
      @Nullable
      public ModNamingIdentifyingFamily<RsDatabase> getParentFamily() {
        return null;
      }

      @Override
      public BasicDatabase getDatabase() {
        // A database acts as its own database, so lookups through getDatabase stop here.
        return this;
      }

      @Override
      @Nullable
      public BasicSchema getSchema() {
        return null;
      }

      @NotNull
      @Override
      public List<ObjectKind> getFamilyKinds() {
        final List<ObjectKind> result = Arrays.asList(
            ObjectKind.SCHEMA,
            ObjectKind.EXTERNAL_SCHEMA,
            ObjectKind.LANGUAGE
        );
        return result;
      }

      @NotNull
      @Override
      public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        final List<? extends ModFamily<? extends BasicModElement>> result = Collections.emptyList();
        return result;
      }

      protected void setStoredHashCode(int storedHashCode) {
        myHashCode = storedHashCode;
      }

      public int getStoredHashCode() {
        return myHashCode;
      }

      @NotNull
      @Override
      public ModNamingIdentifyingFamily<RsSchema> getSchemas() {
        final ModNamingIdentifyingFamily<RsSchema> result = (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
        return result;
      }

      @NotNull
      @Override
      public ModNamingIdentifyingFamily<RsExternalSchema> getExternalSchemas() {
        final ModNamingIdentifyingFamily<RsExternalSchema> result = (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
        return result;
      }

      @NotNull
      @Override
      public ModNamingIdentifyingFamily<RsLanguage> getLanguages() {
        final ModNamingIdentifyingFamily<RsLanguage> result = (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
        return result;
      }

      @Override
      @Nullable
      public String getRealName() {
        return RsGeneratedModelUtil.getRealName(this);
      }

      @Override
      @Nullable
      public String getNaturalName() {
        return RsGeneratedModelUtil.getNaturalName(this);
      }

      @Override
      @NotNull
      public String identity() {
        final String result = identity(true);
        return result;
      }

      @Override
      @NotNull
      public Iterable<? extends BasicElement> getPredecessors() {
        final Iterable<? extends BasicElement> result = RsGeneratedModelUtil.getPredecessors((BasicElement) this);
        return result;
      }

      @Override
      public boolean isElementSurrogate() {
        return RsGeneratedModelUtil.isElementSurrogate(this);
      }

      public int getDisplayOrder(@NotNull BasicElement anotherElement) {
        // A non-database element ranks equal to this one.
        if (!(anotherElement instanceof RsDatabase)) {
          return 0;
        }
        return RsGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) anotherElement);
      }

      @NotNull
      @Override
      public String identity(boolean includingSurrogate) {
        final String result = RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
        return result;
      }

      @NotNull
      @Override
      public String getDisplayName() {
        final String result = RsGeneratedModelUtil.getDisplayName(this);
        return result;
      }

      @Override
      public boolean isAutoCreated() {
        return RsGeneratedModelUtil.getAutoCreated(this);
      }

      /**
       * Intentionally a no-op, so isSubstituted always stays false.
       */
      public void setSubstituted(boolean substituted) {
      }

      public boolean isSubstituted() {
        return false;
      }

      // Six boolean flags packed into one byte, all false by default.
      private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1)
      );

      /**
       * The object id starts at Long.MIN_VALUE rather than 0.
       */
      private long myObjectId = Long.MIN_VALUE;

      @Override
      public long getObjectId() {
        return myObjectId;
      }

      @Override
      public void setObjectId(long objectId) {
        checkFrozen();
        myObjectId = objectId;
      }
    }
  }
}
