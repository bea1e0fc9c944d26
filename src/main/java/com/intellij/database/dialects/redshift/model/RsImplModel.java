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
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModNamespace;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.properties.Grants;
import com.intellij.util.containers.JBIterable;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeSchema;
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import java.util.Date;
import com.intellij.database.dialects.postgresbase.model.PgBaseDefType;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.dialects.redshift.model.properties.RsPropertyConverter;
import com.intellij.database.dialects.redshift.model.properties.RsTableBackupMode;
import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicTableOrView;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicDistTableColumn;
import com.intellij.database.model.basic.BasicModDistTableColumn;
import com.intellij.database.model.basic.BasicModSortTableColumn;
import com.intellij.database.model.basic.BasicSortTableColumn;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.dialects.postgresbase.model.PgBaseForeignKey;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.properties.SourceError;
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.basic.BasicArgument;
import com.intellij.database.model.basic.BasicModArgument;
import com.intellij.database.dialects.postgresbase.model.PgBaseAggregate;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.dialects.postgresbase.model.PgBaseOperator;
import com.intellij.database.dialects.redshift.model.properties.RsExternalTableStorageType;
import com.intellij.database.dialects.postgresbase.model.PgBaseLanguage;
import com.intellij.database.dialects.postgresbase.model.PgBaseRole;
import com.intellij.util.Functions;
import com.intellij.database.model.ModelIdIndex;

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
    static final BasicMetaProperty<RsRoot, ?>[] _PROPERTIES = new BasicMetaProperty[] {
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
      return ObjectKind.ROOT;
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
      return Collections.emptyList();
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
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<RsGroup> getGroups() {
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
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
      return RsGeneratedModelUtil.getPredecessors(this);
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
      return RsGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    @NotNull
    public Casing getDefaultCasing() {
      // Casing is fixed to lower case for this root.
      final Casing result = BasicNamespace.PLAIN_LOWER_CASING;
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
      return myTimeZones;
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
      return myDbms;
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
        return ObjectKind.DATABASE;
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
        return Collections.emptyList();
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
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      }

      @NotNull
      @Override
      public ModNamingIdentifyingFamily<RsExternalSchema> getExternalSchemas() {
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      }

      @NotNull
      @Override
      public ModNamingIdentifyingFamily<RsLanguage> getLanguages() {
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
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
        return identity(true);
      }

      @Override
      @NotNull
      public Iterable<? extends BasicElement> getPredecessors() {
        return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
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
        return RsGeneratedModelUtil.getDisplayOrder((BasicElement) this, anotherElement);
      }

      @NotNull
      @Override
      public String identity(boolean includingSurrogate) {
        return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
      }

      @NotNull
      @Override
      public String getDisplayName() {
        return RsGeneratedModelUtil.getDisplayName(this);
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

      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      @Override
      @NotNull
      public String getName() {
        String myName = this.myName;
        if (myName == null) {
          $$$reportNull$$$0(11);
        }
        return myName;
      }

      @Override
      public void setName(@NotNull String name) {
        if (name == null) {
          $$$reportNull$$$0(12);
        }
        // checkFrozen runs before the field is written, so a failing check leaves the old name in
        // place.
        checkFrozen();
        myName = RsImplModel.deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        // Flag bits in _compact0: current is bit 0 (1), faceless bit 1 (2), outdated bit 2 (4),
        // nameQuoted bit 3 (8), nameScripted bit 4 (16) and nameSurrogate bit 5 (32). The mask
        // always equals 1 << shift. A getter and its setter must pass the same pair, and no two
        // flags may share a bit.
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        checkFrozen();
        // The (5, 32) pair must match isNameSurrogate. For example, a database with current,
        // outdated and nameQuoted set holds 1 + 4 + 8 = 13, and setting nameSurrogate too gives
        // 45.
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8);
      }

      @Nullable
      private String myComment = null;

      @Override
      @Nullable
      public String getComment() {
        return myComment;
      }

      @Override
      public void setComment(@Nullable String comment) {
        checkFrozen();
        // null is kept as null, and exportProperties then omits the comment.
        myComment = RsImplModel.deduplicateNullable(comment);
      }

      @Override
      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
      }

      @Override
      public void setOutdated(boolean outdated) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
      }

      @NotNull
      private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

      @Override
      @NotNull
      public Grants<PgObjectGrant> getGrants() {
        Grants<PgObjectGrant> myGrants = this.myGrants;
        if (myGrants == null) {
          $$$reportNull$$$0(13);
        }
        return myGrants;
      }

      @Override
      public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
        if (grants == null) {
          $$$reportNull$$$0(14);
        }
        checkFrozen();
        myGrants = grants;
      }

      @Nullable
      private String myOwner = null;

      @Override
      @Nullable
      public String getOwner() {
        return myOwner;
      }

      @Override
      public void setOwner(@Nullable String owner) {
        checkFrozen();
        // null means no owner, and the key is then left out on export.
        myOwner = RsImplModel.deduplicateNullable(owner);
      }

      @Override
      public boolean isFaceless() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
      }

      @Override
      public void setFaceless(boolean faceless) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
      }

      /**
       * 0 is the default and is never exported.
       */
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

      @Override
      public boolean isCurrent() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
      }

      @Override
      public void setCurrent(boolean current) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(current), 0, 1);
      }

      /**
       * A database element here never reports children.
       */
      public boolean hasChildren() {
        return false;
      }

      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
        if (consumer == null) {
          $$$reportNull$$$0(15);
        }
        long objectId = getObjectId();
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }
        String name = getName();
        if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
        Grants<PgObjectGrant> grants = getGrants();
        if (grants != null && !RsImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
          consumer.accept("Grants", PropertyConverter.export(grants));
        }
        String owner = getOwner();
        if (owner != null) {
          consumer.accept("Owner", PropertyConverter.export(owner));
        }
        boolean faceless = isFaceless();
        if (faceless) {
          consumer.accept("Faceless", PropertyConverter.export(faceless));
        }
        long introspectionStateNumber = getIntrospectionStateNumber();
        if (introspectionStateNumber != 0L) {
          consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
        }
        boolean current = isCurrent();
        if (current) {
          consumer.accept("Current", PropertyConverter.export(current));
        }
      }

      @Override
      public void importProperties(@NotNull Map<String, String> properties) {
        if (properties == null) {
          $$$reportNull$$$0(16);
        }
        // Delegates to the static form, so any RsDatabase can be filled the same way.
        RsImplModel.LightRoot.LightDatabase.importProperties(this, properties);
      }

      /**
       * Every setter is called. A key missing from the map resets that property to its default
       * instead of keeping the current value, so an import replaces the whole state rather than
       * merging into it. Each setter runs checkFrozen, so obj must still be modifiable.
       */
      static void importProperties(@NotNull RsDatabase obj, @NotNull Map<String, String> properties) {
        if (obj == null) {
          $$$reportNull$$$0(17);
        }
        if (properties == null) {
          $$$reportNull$$$0(18);
        }
        String objectId = properties.get("ObjectId");
        String name = properties.get("Name");
        String nameSurrogate = properties.get("NameSurrogate");
        String nameScripted = properties.get("NameScripted");
        String nameQuoted = properties.get("NameQuoted");
        String comment = properties.get("Comment");
        String outdated = properties.get("Outdated");
        String grants = properties.get("Grants");
        String owner = properties.get("Owner");
        String faceless = properties.get("Faceless");
        String introspectionStateNumber = properties.get("IntrospectionStateNumber");
        String current = properties.get("Current");
        // The fallback values here must equal the values exportProperties skips. Otherwise an
        // omitted property would load as something else.
        obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
        obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        obj.setGrants(
          grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
        obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
        obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
        obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
        obj.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
      }

      /**
       * One entry per database property, each with its default, getter and setter. Entries are in
       * alphabetical order of the property constant. The defaults must match those in
       * exportProperties and importProperties.
       */
      static final BasicMetaProperty<RsDatabase, ?>[] _PROPERTIES = new BasicMetaProperty[]{
        new BasicMetaProperty(LightDatabase.COMMENT, (String)null, (element) -> ((BasicNamedElement)element).getComment(),
                              (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
        new BasicMetaProperty(LightDatabase.CURRENT, false, (element) -> ((BasicNamespace)element).isCurrent(),
                              (element, value) -> ((BasicModNamespace)element).setCurrent((Boolean)value), true),
        new BasicMetaProperty(LightDatabase.FACELESS, false, (element) -> ((PgBaseObjectWithOwner)element).isFaceless(),
                              (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
        new BasicMetaProperty(LightDatabase.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(),
                              (element) -> ((PgBaseGrantsHolder)element).getGrants(),
                              (element, value) -> ((PgBaseGrantsHolder)element).setGrants((Grants<PgObjectGrant>)value), true),
        new BasicMetaProperty(LightDatabase.INTROSPECTION_STATE_NUMBER, 0L,
                              (element) -> ((PgBaseDatabase)element).getIntrospectionStateNumber(),
                              (element, value) -> ((PgBaseDatabase)element).setIntrospectionStateNumber((Long)value), true),
        new BasicMetaProperty(LightDatabase.NAME, ModelConsts.NO_NAME, (element) -> ((BasicNamedElement)element).getName(),
                              (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
        new BasicMetaProperty(LightDatabase.NAME_QUOTED, false, (element) -> ((BasicNamedElement)element).isNameQuoted(),
                              (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
        new BasicMetaProperty(LightDatabase.NAME_SCRIPTED, false, (element) -> ((BasicNamedElement)element).isNameScripted(),
                              (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
        new BasicMetaProperty(LightDatabase.NAME_SURROGATE, false, (element) -> ((BasicNamedElement)element).isNameSurrogate(),
                              (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
        new BasicMetaProperty(LightDatabase.OBJECT_ID, Long.MIN_VALUE, (element) -> ((BasicIdentifiedElement)element).getObjectId(),
                              (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
        new BasicMetaProperty(LightDatabase.OUTDATED, false, (element) -> ((BasicElement)element).isOutdated(),
                              (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
        new BasicMetaProperty(LightDatabase.OWNER, (String)null, (element) -> ((PgBaseObjectWithOwner)element).getOwner(),
                              (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
        new BasicMetaProperty(LightDatabase.SUBSTITUTED, false, (element) -> ((BasicNamespace)element).isSubstituted(),
                              (element, value) -> ((BasicModNamespace)element).setSubstituted((Boolean)value), true)};

      /**
       * A null array means a database declares no references.
       */
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      /**
       * Schema element. It has no parent or parent family and returns itself from getSchema. Every
       * family getter returns the shared NullFamily.INSTANCE.
       */
      static final class LightSchema extends BaseModel.LightBaseRegularElement implements RsSchema {

        @Override
        @NotNull
        public ObjectKind getKind() {
          ObjectKind kind = ObjectKind.SCHEMA;
          if (kind == null) {
            $$$reportNull$$$0(0);
          }
          return kind;
        }

        @Override
        @Nullable
        public Database getParent() {
          // A schema here is not attached to a database object.
          return null;
        }

        @Override
        @Nullable
        public ModNamingIdentifyingFamily<RsSchema> getParentFamily() {
          return null;
        }

        @Override
        public RsSchema getSchema() {
          return this;
        }

        @Override
        @NotNull
        public List<ObjectKind> getFamilyKinds() {
          // Arrays.asList builds a fixed-size list on each call, so callers cannot add or remove
          // kinds.
          List<ObjectKind> list = Arrays.asList(ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.ROUTINE,
                                                ObjectKind.AGGREGATE, ObjectKind.OPERATOR);
          if (list == null) {
            $$$reportNull$$$0(1);
          }
          return list;
        }

        @Override
        @NotNull
        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          // An empty list. The family getters below do not expose real families.
          List<ModFamily<BasicModElement>> list = Collections.emptyList();
          if (list == null) {
            $$$reportNull$$$0(2);
          }
          return list;
        }

        private int myHashCode;

        /**
         * Stores a hash value supplied from outside. Nothing in this class computes it, and it
         * stays 0 until set.
         */
        protected void setStoredHashCode(int hashCode) {
          myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsDefType> getDefTypes() {
          // One NullFamily instance serves every element type, so the raw cast is unchecked. The
          // getters for tables, views, routines, aggregates and operators below share it.
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(3);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsTable> getTables() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(4);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsView> getViews() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(5);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsRoutine> getRoutines() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(6);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsAggregate> getAggregates() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(7);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsOperator> getOperators() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(8);
          }
          return (ModNamingIdentifyingFamily)family;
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
          // The no-argument form always includes surrogate parts in the identity.
          String s = this.identity(true);
          if (s == null) {
            $$$reportNull$$$0(9);
          }
          return s;
        }

        @Override
        @NotNull
        public Iterable<? extends BasicElement> getPredecessors() {
          JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          if (predecessors == null) {
            $$$reportNull$$$0(10);
          }
          return predecessors;
        }

        @Override
        @NotNull
        public boolean isElementSurrogate() {
          return RsGeneratedModelUtil.isElementSurrogate(this);
        }

        @NotNull
        public int getDisplayOrder(@NotNull BasicElement other) {
          if (other == null) {
            $$$reportNull$$$0(11);
          }
          if (!(other instanceof RsSchema)) {
            return 0;
          }
          // Ordering between two schemas is left entirely to RsGeneratedModelUtil.
          return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsSchema)other);
        }

        @Override
        @NotNull
        public String identity(boolean includingSurrogate) {
          String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
          if (s == null) {
            $$$reportNull$$$0(12);
          }
          return s;
        }

        @Override
        @NotNull
        public String getDisplayName() {
          String displayName = RsGeneratedModelUtil.getDisplayName(this);
          if (displayName == null) {
            $$$reportNull$$$0(13);
          }
          return displayName;
        }

        @Override
        public boolean isAutoCreated() {
          return RsGeneratedModelUtil.getAutoCreated(this);
        }

        @Override
        public void setSubstituted(boolean substituted) {
        }

        public boolean isSubstituted() {
          return false;
        }

        // boolean properties packed as bits 0..5
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        /**
         * Long.MIN_VALUE means no object id yet, the same sentinel the database element uses.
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

        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        @NotNull
        public String getName() {
          String myName = this.myName;
          if (myName == null) {
            $$$reportNull$$$0(14);
          }
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          if (name == null) {
            $$$reportNull$$$0(15);
          }
          // Checked before the write, so a failing check leaves the current name unchanged.
          checkFrozen();
          myName = RsImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          // Uses the same bit positions as the database element: nameSurrogate is bit 5 (32) and
          // nameScripted is bit 4 (16).
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16);
        }

        @Override
        public boolean hasChildren() {
          return false;
        }

        /**
         * Writes only values that differ from their defaults. Each skip test here must match the
         * fallback that importProperties uses when the key is absent; otherwise a round trip would
         * change the value.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
          if (_consumer == null) $$$reportNull$$$0(18);
          {
            long objectId = getObjectId();
            // Long.MIN_VALUE is the unset sentinel, the same value importProperties restores when
            // "ObjectId" is missing.
            if (objectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
          }
          {
            String name = getName();
            // NO_NAME counts as the default and is omitted; importProperties puts it back when
            // "Name" is absent.
            if (name != null &&
                !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export(name));
            }
          }
          {
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }
          }
          {
            boolean nameScripted = isNameScripted();
            if (nameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }
          }
          {
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }
          }
          {
            String comment = getComment();
            if (comment != null) {
              _consumer.accept("Comment", PropertyConverter.export(comment));
            }
          }
          {
            boolean outdated = isOutdated();
            if (outdated) {
              _consumer.accept("Outdated", PropertyConverter.export(outdated));
            }
          }
          {
            Grants<PgObjectGrant> grants = getGrants();
            // Grants equal to the shared no-grants value are not written. The same value is the
            // field initializer and the import fallback.
            if (grants != null &&
                !RsImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
              _consumer.accept("Grants", PropertyConverter.export(grants));
            }
          }
          {
            // Zero is the default for the numeric properties below, so a zero value leaves no key.
            long stateNumber = getStateNumber();
            if (stateNumber != 0) {
              _consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
          }
          {
            String owner = getOwner();
            if (owner != null) {
              _consumer.accept("Owner", PropertyConverter.export(owner));
            }
          }
          {
            boolean faceless = isFaceless();
            if (faceless) {
              _consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
          }
          {
            int introspectionVersion = getIntrospectionVersion();
            if (introspectionVersion != 0) {
              _consumer.accept("IntrospectionVersion", PropertyConverter.export(introspectionVersion));
            }
          }
          {
            Date introspectionTimestamp = getIntrospectionTimestamp();
            if (introspectionTimestamp != null) {
              _consumer.accept("IntrospectionTimestamp", PropertyConverter.export(introspectionTimestamp));
            }
          }
          {
            long introspectionStateNumber = getIntrospectionStateNumber();
            if (introspectionStateNumber != 0) {
              _consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
            }
          }
          {
            boolean current = isCurrent();
            if (current) {
              _consumer.accept("Current", PropertyConverter.export(current));
            }
          }
        }

        @Override
        public void importProperties(@NotNull Map<String,String> _properties) {
          if (_properties == null) $$$reportNull$$$0(19);
          importProperties(this, _properties);
        }

        /**
         * Static so that any RsSchema can be filled, not only LightSchema. Every property is set:
         * a key missing from the map resets that property to its default instead of keeping the
         * target's current value.
         */
        static void importProperties(@NotNull RsSchema _target, @NotNull Map<String,String> _properties) {
          if (_target == null) $$$reportNull$$$0(20);
          if (_properties == null) $$$reportNull$$$0(21);
          String objectId = _properties.get("ObjectId");
          String name = _properties.get("Name");
          String nameSurrogate = _properties.get("NameSurrogate");
          String nameScripted = _properties.get("NameScripted");
          String nameQuoted = _properties.get("NameQuoted");
          String comment = _properties.get("Comment");
          String outdated = _properties.get("Outdated");
          String grants = _properties.get("Grants");
          String stateNumber = _properties.get("StateNumber");
          String owner = _properties.get("Owner");
          String faceless = _properties.get("Faceless");
          String introspectionVersion = _properties.get("IntrospectionVersion");
          String introspectionTimestamp = _properties.get("IntrospectionTimestamp");
          String introspectionStateNumber = _properties.get("IntrospectionStateNumber");
          String current = _properties.get("Current");
          // Fallbacks here match the field initializers and the _PROPERTIES defaults. For example,
          // an empty map yields object id Long.MIN_VALUE, name NO_NAME, all flags false, and both
          // numbers 0.
          _target.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          _target.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          _target.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          _target.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          _target.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          _target.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          _target.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          // Grants text is parsed by the Postgres-base converter, since schemas share the Postgres
          // grant type.
          _target.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
          _target.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          _target.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
          _target.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
          _target.setIntrospectionVersion(introspectionVersion != null ? PropertyConverter.importInt(introspectionVersion) : 0);
          _target.setIntrospectionTimestamp(introspectionTimestamp != null ? PropertyConverter.importDate(introspectionTimestamp) : null);
          _target.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
          _target.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
        }

        @Override
        public int getIntrospectionVersion() {
          return myIntrospectionVersion;
        }

        @Override
        public void setIntrospectionVersion(int introspectionVersion) {
          // checkFrozen runs before any field is written, in this setter and in every setter
          // below.
          checkFrozen();
          myIntrospectionVersion = introspectionVersion;
        }

        @Nullable
        private String myComment = null;

        @Override
        @Nullable
        public String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String comment) {
          checkFrozen();
          // Stored through deduplicateNullable rather than as given; null passes through as "no
          // comment".
          myComment = RsImplModel.deduplicateNullable(comment);
        }

        @NotNull
        private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

        @Override
        @NotNull
        public Grants<PgObjectGrant> getGrants() {
          // Never null in practice, because the initializer and setGrants both keep a non-null
          // value here.
          Grants<PgObjectGrant> classicGrants = myGrants;
          if (classicGrants == null) $$$reportNull$$$0(16);
          return classicGrants;
        }

        @Override
        public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
          if (grants == null) $$$reportNull$$$0(17);
          // The null check on the argument comes before checkFrozen, so both are checked before
          // myGrants is replaced.
          checkFrozen();
          myGrants = grants;
        }

        @Nullable
        private String myOwner = null;

        @Override
        @Nullable
        public String getOwner() {
          return myOwner;
        }

        @Override
        public void setOwner(@Nullable String owner) {
          checkFrozen();
          myOwner = RsImplModel.deduplicateNullable(owner);
        }

        private long myStateNumber = 0L;

        @Override
        public long getStateNumber() {
          return myStateNumber;
        }

        @Override
        public void setStateNumber(long stateNumber) {
          checkFrozen();
          myStateNumber = stateNumber;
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

        @Nullable
        private Date myIntrospectionTimestamp = null;

        @Override
        @Nullable
        public Date getIntrospectionTimestamp() {
          return myIntrospectionTimestamp;
        }

        @Override
        public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
          checkFrozen();
          myIntrospectionTimestamp = introspectionTimestamp;
        }

        private int myIntrospectionVersion = 0;

        /**
         * Schema flag bits in _compact0: bit 0 (mask 1) current, bit 1 (mask 2) faceless, bit 2
         * (mask 4) outdated, bit 3 (mask 8) nameQuoted. For example, the byte 9 (binary 1001)
         * reads as current and nameQuoted true, and faceless and outdated false.
         */
        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          // applyCompact changes only the bits under the given mask, so the other three flags keep
          // their values.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8);
        }

        @Override
        public boolean isCurrent() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
        }

        @Override
        public void setCurrent(boolean current) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(current), 0, 1);
        }

        @Override
        public boolean isFaceless() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setFaceless(boolean faceless) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
        }

        /**
         * One entry per property: meta key, default value, getter, setter and a flag. The defaults
         * must stay equal to the import fallbacks. Entries are in alphabetical order of key. The
         * getters and setters cast to the interface that declares each property, so they also work
         * on other implementations of those interfaces.
         */
        static final BasicMetaProperty<RsSchema, ?>[] _PROPERTIES = new BasicMetaProperty[] {
          new BasicMetaProperty(LightSchema.COMMENT, null, obj -> ((BasicNamedElement)obj).getComment(), (obj, value) -> ((BasicModNamedElement)obj).setComment((String)value), false)
          ,
          new BasicMetaProperty(LightSchema.CURRENT, false, obj -> ((BasicNamespace)obj).isCurrent(), (obj, value) -> ((BasicModNamespace)obj).setCurrent((Boolean)value), true)
          ,
          new BasicMetaProperty(LightSchema.FACELESS, false, obj -> ((PgBaseObjectWithOwner)obj).isFaceless(), (obj, value) -> ((PgBaseObjectWithOwner)obj).setFaceless((Boolean)value), true)
          ,
          new BasicMetaProperty(LightSchema.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(), obj -> ((PgBaseGrantsHolder)obj).getGrants(), (obj, value) -> ((PgBaseGrantsHolder)obj).setGrants((Grants)value), true)
          ,
          new BasicMetaProperty(LightSchema.INTROSPECTION_STATE_NUMBER, 0L, obj -> ((PgBaseLikeSchema)obj).getIntrospectionStateNumber(), (obj, value) -> ((PgBaseLikeSchema)obj).setIntrospectionStateNumber((Long)value), true)
          ,
          new BasicMetaProperty(LightSchema.INTROSPECTION_TIMESTAMP, null, obj -> ((BasicSchema)obj).getIntrospectionTimestamp(), (obj, value) -> ((BasicModSchema)obj).setIntrospectionTimestamp((Date)value), true)
          ,
          new BasicMetaProperty(LightSchema.INTROSPECTION_VERSION, 0, obj -> ((BasicSchema)obj).getIntrospectionVersion(), (obj, value) -> ((BasicModSchema)obj).setIntrospectionVersion((Integer)value), true)
          ,
          new BasicMetaProperty(LightSchema.NAME, ModelConsts.NO_NAME, obj -> ((BasicNamedElement)obj).getName(), (obj, value) -> ((BasicModNamedElement)obj).setName((String)value), false)
          ,
          new BasicMetaProperty(LightSchema.NAME_QUOTED, false, obj -> ((BasicNamedElement)obj).isNameQuoted(), (obj, value) -> ((BasicModNamedElement)obj).setNameQuoted((Boolean)value), false)
          ,
          new BasicMetaProperty(LightSchema.NAME_SCRIPTED, false, obj -> ((BasicNamedElement)obj).isNameScripted(), (obj, value) -> ((BasicModNamedElement)obj).setNameScripted((Boolean)value), false)
          ,
          new BasicMetaProperty(LightSchema.NAME_SURROGATE, false, obj -> ((BasicNamedElement)obj).isNameSurrogate(), (obj, value) -> ((BasicModNamedElement)obj).setNameSurrogate((Boolean)value), false)
          ,
          new BasicMetaProperty(LightSchema.OBJECT_ID, Long.MIN_VALUE, obj -> ((BasicIdentifiedElement)obj).getObjectId(), (obj, value) -> ((BasicModIdentifiedElement)obj).setObjectId((Long)value), true)
          ,
          new BasicMetaProperty(LightSchema.OUTDATED, false, obj -> ((BasicElement)obj).isOutdated(), (obj, value) -> ((BasicModElement)obj).setOutdated((Boolean)value), true)
          ,
          new BasicMetaProperty(LightSchema.OWNER, null, obj -> ((PgBaseObjectWithOwner)obj).getOwner(), (obj, value) -> ((PgBaseObjectWithOwner)obj).setOwner((String)value), false)
          ,
          new BasicMetaProperty(LightSchema.STATE_NUMBER, 0L, obj -> ((PgBaseCatalogObject)obj).getStateNumber(), (obj, value) -> ((PgBaseCatalogObject)obj).setStateNumber((Long)value), true)
          ,
          new BasicMetaProperty(LightSchema.SUBSTITUTED, false, obj -> ((BasicNamespace)obj).isSubstituted(), (obj, value) -> ((BasicModNamespace)obj).setSubstituted((Boolean)value), true)
        };

        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        /**
         * Light type definition. It has no parent, database or schema, and it holds no attribute
         * family.
         */
        static final class LightDefType extends BaseModel.LightBaseRegularElement implements RsDefType {

          @Override
          @NotNull
          public ObjectKind getKind() {
            // Always OBJECT_TYPE; the null check only guards the @NotNull contract.
            ObjectKind classicObjectKind = ObjectKind.OBJECT_TYPE;
            if (classicObjectKind == null) $$$reportNull$$$0(0);
            return classicObjectKind;
          }

          /**
           * Null parent, parent family, database and schema: this element is not attached to a
           * containment path here.
           */
          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<RsDefType> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // OBJECT_ATTRIBUTE is declared as the child kind, but getFamilies is empty and
            // getAttributes returns the shared null family, so no attributes are ever held.
            List<ObjectKind> classicList = Collections.singletonList(ObjectKind.OBJECT_ATTRIBUTE);
            if (classicList == null) $$$reportNull$$$0(1);
            return classicList;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List<ModFamily<? extends BasicModElement>> classicList = Collections.emptyList();
            if (classicList == null) $$$reportNull$$$0(2);
            return classicList;
          }

          protected void setStoredHashCode(int hash) {
            this.myHashCode = hash;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          @NotNull
          public ModPositioningNamingFamily<RsDefTypeAttribute> getAttributes() {
            // The shared NullFamily instance is cast to the attribute family type; it is the same
            // object for every LightDefType.
            ModPositioningNamingFamily<RsDefTypeAttribute> classicFamily = (ModPositioningNamingFamily)BaseModel.NullFamily.INSTANCE;
            if (classicFamily == null) $$$reportNull$$$0(3);
            return classicFamily;
          }

          @Nullable
          @Override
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
            // The one-argument form counts surrogate parts of the identity.
            String classicString = identity(true);

            if (classicString == null) $$$reportNull$$$0(4);
            return classicString;
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable classicIterable = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
            if (classicIterable == null) $$$reportNull$$$0(5);
            return classicIterable;
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement _other) {
            if (_other == null) $$$reportNull$$$0(6);
            // Elements of any other type rank as equal (0) and are never passed to the util
            // comparison.
            if (!(_other instanceof RsDefType)) return 0;
            return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)((RsDefType)_other));
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            String classicString = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            if (classicString == null) $$$reportNull$$$0(7);
            return classicString;
          }

          @Override
          @NotNull
          public String getDisplayName() {
            String classicString = RsGeneratedModelUtil.getDisplayName(this);
            if (classicString == null) $$$reportNull$$$0(8);
            return classicString;
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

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

          /**
           * Layout: five booleans in bits 7 down to 3 (masks 128, 64, 32, 16, 8) and a
           * PgDataTypeSubKind in bits 0-2 (mask 7, room for eight values). The cast to byte keeps
           * only the low eight bits. A set bit 7 makes the byte negative, but mask-based reads
           * still see the right bits. The enum is not nullable here, so its default is NONE, not
           * null.
           */
          private byte _compact0 = 
            (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgDataTypeSubKind.NONE), 0, 7));

          /**
           * Holds whatever setStoredHashCode was given; nothing in this class computes it.
           */
          private int myHashCode;

          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          private long myStateNumber = 0L;

          @Nullable
          private String myDefinition = null;

          @Nullable
          private String myDefaultExpression = null;

          static final BasicMetaReference<RsDefType, ?>[] _REFERENCES = null;

          /**
           * Metadata for each property: its name constant, its default, a getter and a setter.
           * Entries are kept in alphabetical order of the constant names. The defaults here must
           * match the fallbacks in importProperties and the skip conditions in exportProperties,
           * or a round trip will change values. The last flag is true only for OBJECT_ID, OUTDATED
           * and STATE_NUMBER.
           */
          static final BasicMetaProperty<RsDefType, ?>[] _PROPERTIES = new BasicMetaProperty[] {new BasicMetaProperty(COMMENT, null, (x) -> ((BasicNamedElement)x).getComment(), (x, y) -> ((BasicModNamedElement)x).setComment((String)y), false), new BasicMetaProperty(DEFAULT_EXPRESSION, null, (x) -> ((PgBaseDefType)x).getDefaultExpression(), (x, y) -> ((PgBaseDefType)x).setDefaultExpression((String)y), false), new BasicMetaProperty(DEFINITION, null, (x) -> ((PgBaseDefType)x).getDefinition(), (x, y) -> ((PgBaseDefType)x).setDefinition((String)y), false), new BasicMetaProperty(NAME, ModelConsts.NO_NAME, (x) -> ((BasicNamedElement)x).getName(), (x, y) -> ((BasicModNamedElement)x).setName((String)y), false), new BasicMetaProperty(NAME_QUOTED, false, (x) -> ((BasicNamedElement)x).isNameQuoted(), (x, y) -> ((BasicModNamedElement)x).setNameQuoted((Boolean)y), false), new BasicMetaProperty(NAME_SCRIPTED, false, (x) -> ((BasicNamedElement)x).isNameScripted(), (x, y) -> ((BasicModNamedElement)x).setNameScripted((Boolean)y), false), new BasicMetaProperty(NAME_SURROGATE, false, (x) -> ((BasicNamedElement)x).isNameSurrogate(), (x, y) -> ((BasicModNamedElement)x).setNameSurrogate((Boolean)y), false), new BasicMetaProperty(NOT_NULL, false, (x) -> ((PgBaseDefType)x).isNotNull(), (x, y) -> ((PgBaseDefType)x).setNotNull((Boolean)y), false), new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, (x) -> ((BasicIdentifiedElement)x).getObjectId(), (x, y) -> ((BasicModIdentifiedElement)x).setObjectId((Long)y), true), new BasicMetaProperty(OUTDATED, false, (x) -> ((BasicElement)x).isOutdated(), (x, y) -> ((BasicModElement)x).setOutdated((Boolean)y), true), new BasicMetaProperty(STATE_NUMBER, 0L, (x) -> ((PgBaseCatalogObject)x).getStateNumber(), (x, y) -> ((PgBaseCatalogObject)x).setStateNumber((Long)y), true), new BasicMetaProperty(SUB_KIND, PgDataTypeSubKind.NONE, (x) -> ((PgBaseDefType)x).getSubKind(), (x, y) -> ((PgBaseDefType)x).setSubKind((PgDataTypeSubKind)y), false)};

          @NotNull
          public String getName() {
            // myName starts as NO_NAME and setName rejects null, so the null report here should
            // not fire.
            String name = this.myName;
            if (name == null) {
              $$$reportNull$$$0(9);
            }

            return name;
          }

          public void setName(@NotNull String name) {
            if (name == null) {
              $$$reportNull$$$0(10);
            }

            // checkFrozen runs before the field is written, so a frozen element is left unchanged
            // when the check rejects the call.
            this.checkFrozen();
            // All stored strings, including the initial NO_NAME, go through deduplicate or
            // deduplicateNullable. New string setters should do the same.
            this.myName = RsImplModel.deduplicate(name);
          }

          public boolean isNameSurrogate() {
            // One byte holds all the flags and the sub-kind. Bit 7 (mask 128) is nameSurrogate,
            // bit 6 (64) nameScripted, bit 5 (32) nameQuoted, bit 4 (16) outdated, bit 3 (8)
            // notNull, and bits 0 to 2 (mask 7) the sub-kind. For example, notNull plus outdated
            // with all else clear gives 8 | 16 = 24. A new flag needs a free bit, and this byte
            // has none left.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 7, 128));
          }

          public void setNameSurrogate(boolean nameSurrogate) {
            this.checkFrozen();
            // Setting bit 7 makes the stored byte negative. The cast to byte keeps only the low 8
            // bits, so masks still extract correctly.
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 128);
          }

          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 6, 64));
          }

          public void setNameScripted(boolean nameScripted) {
            this.checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameScripted), 6, 64);
          }

          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 5, 32));
          }

          public void setNameQuoted(boolean nameQuoted) {
            this.checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 32);
          }

          @Nullable
          public String getComment() {
            return this.myComment;
          }

          public void setComment(@Nullable String comment) {
            this.checkFrozen();
            this.myComment = RsImplModel.deduplicateNullable(comment);
          }

          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 4, 16));
          }

          public void setOutdated(boolean outdated) {
            this.checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(outdated), 4, 16);
          }

          public long getStateNumber() {
            return this.myStateNumber;
          }

          public void setStateNumber(long stateNumber) {
            this.checkFrozen();
            this.myStateNumber = stateNumber;
          }

          @NotNull
          public PgDataTypeSubKind getSubKind() {
            // The sub-kind gets only three bits, so the enum encoding used here must fit in masks
            // 0..7. A code that maps to no constant yields null, which is reported because the
            // getter promises non-null.
            PgDataTypeSubKind kind = PropertyConverter.extractEnum(PropertyConverter.extractCompact(this._compact0, 0, 7), PgDataTypeSubKind.class);
            if (kind == null) {
              $$$reportNull$$$0(11);
            }

            return kind;
          }

          public void setSubKind(@NotNull PgDataTypeSubKind subKind) {
            if (subKind == null) {
              $$$reportNull$$$0(12);
            }

            this.checkFrozen();
            // The shift and mask must be the same pair getSubKind reads with. A mismatch would
            // spill the sub-kind into the notNull bit.
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactEnum(subKind), 0, 7);
          }

          @Nullable
          public String getDefinition() {
            return this.myDefinition;
          }

          public void setDefinition(@Nullable String definition) {
            this.checkFrozen();
            this.myDefinition = RsImplModel.deduplicateNullable(definition);
          }

          @Nullable
          public String getDefaultExpression() {
            return this.myDefaultExpression;
          }

          public void setDefaultExpression(@Nullable String defaultExpression) {
            this.checkFrozen();
            this.myDefaultExpression = RsImplModel.deduplicateNullable(defaultExpression);
          }

          public boolean isNotNull() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 3, 8));
          }

          public void setNotNull(boolean notNull) {
            this.checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(notNull), 3, 8);
          }

          public boolean hasChildren() {
            return false;
          }

          /**
           * Only non-default values are written. A property left out comes back as its default in
           * importProperties, so adding a property means updating both methods together.
           */
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) {
              $$$reportNull$$$0(13);
            }

            long objectId = this.getObjectId();
            // Long.MIN_VALUE means that no object id is set. It is the same sentinel that
            // importProperties falls back to.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }

            String name = this.getName();
            // NO_NAME is the default name and is never exported. This keeps unnamed elements from
            // writing a placeholder name.
            if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(name));
            }

            boolean nameSurrogate = this.isNameSurrogate();
            if (nameSurrogate) {
              consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }

            boolean nameScripted = this.isNameScripted();
            if (nameScripted) {
              consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }

            boolean nameQuoted = this.isNameQuoted();
            if (nameQuoted) {
              consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }

            String comment = this.getComment();
            if (comment != null) {
              consumer.accept("Comment", PropertyConverter.export(comment));
            }

            boolean outdated = this.isOutdated();
            if (outdated) {
              consumer.accept("Outdated", PropertyConverter.export(outdated));
            }

            long stateNumber = this.getStateNumber();
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }

            PgDataTypeSubKind subKind = this.getSubKind();
            // NONE is the default sub-kind, so it is omitted. The null test only matters if
            // getSubKind reported a missing value and still returned.
            if (subKind != null && !RsImplModel.eq(subKind, PgDataTypeSubKind.NONE)) {
              consumer.accept("SubKind", PropertyConverter.export(subKind));
            }

            String definition = this.getDefinition();
            if (definition != null) {
              consumer.accept("Definition", PropertyConverter.export(definition));
            }

            String defaultExpression = this.getDefaultExpression();
            if (defaultExpression != null) {
              consumer.accept("DefaultExpression", PropertyConverter.export(defaultExpression));
            }

            boolean notNull = this.isNotNull();
            if (notNull) {
              consumer.accept("NotNull", PropertyConverter.export(notNull));
            }

          }

          public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) {
              $$$reportNull$$$0(14);
            }

            importProperties(this, _properties);
          }

          /**
           * This sets every property, not just the keys present. An absent key resets that
           * property to its default, so an import replaces the element's state rather than merging
           * into it. The setters shown call checkFrozen first, so importing into a frozen element
           * fails at the first setter that checks.
           */
          static void importProperties(@NotNull RsDefType _obj, @NotNull Map<String, String> _properties) {
            if (_obj == null) {
              $$$reportNull$$$0(15);
            }

            if (_properties == null) {
              $$$reportNull$$$0(16);
            }

            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String stateNumber = _properties.get("StateNumber");
            String subKind = _properties.get("SubKind");
            String definition = _properties.get("Definition");
            String defaultExpression = _properties.get("DefaultExpression");
            String notNull = _properties.get("NotNull");
            // The fallbacks below mirror the defaults in _PROPERTIES and the skip conditions in
            // exportProperties.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            // The sub-kind is parsed by the Postgres-specific converter rather than
            // PropertyConverter, since it is a Postgres enum.
            _obj.setSubKind(subKind != null ? PgBasePropertyConverter.importPgDataTypeSubKind(subKind) : PgDataTypeSubKind.NONE);
            _obj.setDefinition(definition != null ? PropertyConverter.importString(definition) : null);
            _obj.setDefaultExpression(defaultExpression != null ? PropertyConverter.importString(defaultExpression) : null);
            _obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
          }

          static final class LightDefTypeAttribute extends LightBaseRegularElement implements RsDefTypeAttribute {
            private int myHashCode;
            /**
             * The attribute's compact byte has a different layout from the type's. Bit 3 (mask 8)
             * is nameSurrogate, bit 2 (4) nameScripted, bit 1 (2) nameQuoted and bit 0 (1)
             * outdated, and all start false.
             */
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
            /**
             * A short, so positions are limited to Short.MAX_VALUE (32767). The default is 0.
             */
            private short myPosition = 0;
            @NotNull
            private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);
            @Nullable
            private String myComment = null;

            @NotNull
            public ObjectKind getKind() {
              ObjectKind kind = ObjectKind.OBJECT_ATTRIBUTE;
              if (kind == null) {
                $$$reportNull$$$0(0);
              }

              return kind;
            }

            @Nullable
            public DefType getParent() {
              return null;
            }

            @Nullable
            public ModPositioningNamingFamily<RsDefTypeAttribute> getParentFamily() {
              return null;
            }

            public BasicDatabase getDatabase() {
              return null;
            }

            public RsSchema getSchema() {
              return null;
            }

            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              List<ObjectKind> list = Collections.emptyList();
              if (list == null) {
                $$$reportNull$$$0(1);
              }

              return list;
            }

            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
              if (list == null) {
                $$$reportNull$$$0(2);
              }

              return list;
            }

            protected void setStoredHashCode(int hashCode) {
              this.myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return this.myHashCode;
            }

            @Nullable
            public String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Nullable
            public String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @NotNull
            public String identity() {
              // The plain identity includes the surrogate part; use identity(false) to leave it
              // out.
              String s = this.identity(true);
              if (s == null) {
                $$$reportNull$$$0(3);
              }

              return s;
            }

            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
              if (predecessors == null) {
                $$$reportNull$$$0(4);
              }

              return predecessors;
            }

            @NotNull
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (other == null) {
                $$$reportNull$$$0(5);
              }

              // Elements that are not attributes get 0, which means no relative order, instead of
              // failing on the cast below.
              if (!(other instanceof RsDefTypeAttribute)) {
                return 0;
              }

              return RsGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(RsDefTypeAttribute)other);
            }

            @NotNull
            public String identity(boolean includingSurrogate) {
              String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
              if (s == null) {
                $$$reportNull$$$0(6);
              }

              return s;
            }

            @NotNull
            public String getDisplayName() {
              String displayName = RsGeneratedModelUtil.getDisplayName(this);
              if (displayName == null) {
                $$$reportNull$$$0(7);
              }

              return displayName;
            }

            /**
             * Unlike name and comment, notNull and the default expression are not held in fields
             * of this class. They are read and written through RsGeneratedModelUtil.
             */
            public boolean isNotNull() {
              return RsGeneratedModelUtil.isNotNull(this);
            }

            public void setNotNull(boolean notNull) {
              RsGeneratedModelUtil.setNotNull(this, notNull);
            }

            @Nullable
            public String getDefaultExpression() {
              return RsGeneratedModelUtil.getDefaultExpression(this);
            }

            public void setDefaultExpression(@Nullable String defaultExpression) {
              RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            /**
             * Auto-creation is read through RsGeneratedModelUtil and has no setter in this class.
             */
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            public short getPosition() {
              return this.myPosition;
            }

            public void setPosition(short position) {
              // Same frozen rule as the other setters: position can change only while the element
              // is not frozen.
              this.checkFrozen();
              this.myPosition = position;
            }

            @NotNull
            public String getName() {
              String name = this.myName;
              if (name == null) {
                $$$reportNull$$$0(8);
              }

              return name;
            }

            public void setName(@NotNull String name) {
              if (name == null) {
                $$$reportNull$$$0(9);
              }

              this.checkFrozen();
              this.myName = RsImplModel.deduplicate(name);
            }

            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 3, 8));
            }

            public void setNameSurrogate(boolean nameSurrogate) {
              this.checkFrozen();
              this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameSurrogate), 3, 8);
            }

            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 2, 4));
            }

            public void setNameScripted(boolean nameScripted) {
              this.checkFrozen();
              this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameScripted), 2, 4);
            }

            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 1, 2));
            }

            public void setNameQuoted(boolean nameQuoted) {
              this.checkFrozen();
              this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameQuoted), 1, 2);
            }

            @Nullable
            public String getComment() {
              return this.myComment;
            }

            public void setComment(@Nullable String comment) {
              this.checkFrozen();
              this.myComment = RsImplModel.deduplicateNullable(comment);
            }

            public boolean isOutdated() {
              // Bit 0 of the attribute's compact byte, which is a different bit from the type's
              // outdated flag (bit 4).
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 0, 1));
            }

            @Override
            public void setOutdated(boolean outdated) {
              // Checked first so a frozen element rejects the change before the compact byte is
              // touched.
              checkFrozen();
              // the outdated flag is kept in bit 0 of the compact byte
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);
            }

            @Override @NotNull
            public DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              // The null check comes before checkFrozen, so a null argument is reported as
              // IllegalArgumentException even on a frozen element.
              if (dataType == null) {
                $$$reportNull$$$0(11);
              }
              checkFrozen();
              myDataType = dataType;
            }

            /**
             * A sentinel instead of null, so getDataType never returns null and export can skip
             * the default by comparing with NO_DATA_TYPE.
             */
            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written. importProperties restores
             * those same defaults for missing keys, so the pair round-trips. For example, position
             * 0 and a null comment produce no "Position" or "Comment" entries, and import sets
             * them back to 0 and null. Keys here must stay identical to the ones read in
             * importProperties.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              if (consumer == null) {
                $$$reportNull$$$0(12);
              }

              short _position = getPosition();
              if (_position != 0) {
                consumer.accept("Position", PropertyConverter.export(_position));
              }

              final String _name = getName();
              // An unnamed attribute carries the NO_NAME sentinel and is left out just like null.
              if (_name != null && !RsImplModel.eq(_name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(_name));
              }

              final boolean _nameSurrogate = isNameSurrogate();
              if (_nameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(_nameSurrogate));
              }

              final boolean _nameScripted = isNameScripted();
              if (_nameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(_nameScripted));
              }

              final boolean _nameQuoted = isNameQuoted();
              if (_nameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(_nameQuoted));
              }

              // Any non-null comment is written. Null is the default and is omitted.
              final String _comment = getComment();
              if (_comment != null) {
                consumer.accept("Comment", PropertyConverter.export(_comment));
              }

              final boolean _outdated = isOutdated();
              if (_outdated) {
                consumer.accept("Outdated", PropertyConverter.export(_outdated));
              }

              final DataType _dataType = getDataType();
              // The NO_DATA_TYPE default is omitted, matching the fallback in importProperties.
              if (_dataType != null && !RsImplModel.eq(_dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(_dataType));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              if (_properties == null) {
                $$$reportNull$$$0(13);
              }
              importProperties(this, _properties);
            }

            /**
             * Every property is assigned, and an absent key resets it to its default, so an import
             * replaces the object's state rather than merging into it. Because setters such as
             * setOutdated and setDataType call checkFrozen, importing into a frozen object fails
             * partway through.
             */
            static void importProperties(@NotNull RsDefTypeAttribute _obj, @NotNull Map<String, String> _properties) {
              if (_obj == null) {
                $$$reportNull$$$0(14);
              }
              if (_properties == null) {
                $$$reportNull$$$0(15);
              }
              final String _position = _properties.get("Position");
              final String _name = _properties.get("Name");
              final String _nameSurrogate = _properties.get("NameSurrogate");
              final String _nameScripted = _properties.get("NameScripted");
              final String _nameQuoted = _properties.get("NameQuoted");
              final String _comment = _properties.get("Comment");
              final String _outdated = _properties.get("Outdated");
              final String _dataType = _properties.get("DataType");

              _obj.setPosition(_position != null ? PropertyConverter.importShort(_position) : (short)0);
              _obj.setName(_name != null ? PropertyConverter.importString(_name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(_nameSurrogate != null ? PropertyConverter.importBoolean(_nameSurrogate) : false);
              _obj.setNameScripted(_nameScripted != null ? PropertyConverter.importBoolean(_nameScripted) : false);
              _obj.setNameQuoted(_nameQuoted != null ? PropertyConverter.importBoolean(_nameQuoted) : false);
              _obj.setComment(_comment != null ? PropertyConverter.importString(_comment) : null);
              _obj.setOutdated(_outdated != null ? PropertyConverter.importBoolean(_outdated) : false);
              _obj.setDataType(_dataType != null ? PropertyConverter.importDataType(_dataType) : ModelConsts.NO_DATA_TYPE);
            }

            /**
             * Entries are listed in alphabetical order of property name. Each pairs a default with
             * a getter and setter that cast to the basic element interfaces. The final flag is
             * true only for OUTDATED and POSITION.
             */
            static final BasicMetaProperty<RsDefTypeAttribute, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty<RsDefTypeAttribute, String>(COMMENT, null,
                x -> ((BasicNamedElement) x).getComment(),
                (x, v) -> ((BasicModNamedElement) x).setComment(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, DataType>(DATA_TYPE, ModelConsts.NO_DATA_TYPE,
                x -> ((BasicTypedElement) x).getDataType(),
                (x, v) -> ((BasicModTypedElement) x).setDataType(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, String>(NAME, ModelConsts.NO_NAME,
                x -> ((BasicNamedElement) x).getName(),
                (x, v) -> ((BasicModNamedElement) x).setName(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, Boolean>(NAME_QUOTED, false,
                x -> ((BasicNamedElement) x).isNameQuoted(),
                (x, v) -> ((BasicModNamedElement) x).setNameQuoted(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, Boolean>(NAME_SCRIPTED, false,
                x -> ((BasicNamedElement) x).isNameScripted(),
                (x, v) -> ((BasicModNamedElement) x).setNameScripted(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, Boolean>(NAME_SURROGATE, false,
                x -> ((BasicNamedElement) x).isNameSurrogate(),
                (x, v) -> ((BasicModNamedElement) x).setNameSurrogate(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, Boolean>(OUTDATED, false,
                x -> ((BasicElement) x).isOutdated(),
                (x, v) -> ((BasicModElement) x).setOutdated(v),
                true),
              new BasicMetaProperty<RsDefTypeAttribute, Short>(POSITION, (short)0,
                x -> ((BasicArrangedElement) x).getPosition(),
                (x, v) -> ((BasicModArrangedElement) x).setPosition(v),
                true)
            };

            static final BasicMetaReference<RsDefTypeAttribute, ?>[] _REFERENCES = null;

            /**
             * Not final, so it can be reassigned; getMetaObject guards against it being null.
             * Attributes declare no child meta objects.
             */
            static BasicMetaObject<RsDefTypeAttribute> META = new BasicMetaObject<>(
              ObjectKind.OBJECT_ATTRIBUTE, RsDefTypeAttribute.class, LightDefTypeAttribute::new, LightDefTypeAttribute::importProperties,
              _PROPERTIES, _REFERENCES, null
            );

            @NotNull
            @Override
            public BasicMetaObject<RsDefTypeAttribute> getMetaObject() {
              // If META has been set to null, this throws IllegalStateException rather than
              // returning null.
              BasicMetaObject<RsDefTypeAttribute> data = META;
              if (data == null) {
                $$$reportNull$$$0(16);
              }
              return data;
            }

            private static void $$$reportNull$$$0(int i) {
              String s;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                  break;
                default:
                  s = "@NotNull method %s.%s must not return null";
                  break;
              }
              int i1;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  i1 = 3;
                  break;
                default:
                  i1 = 2;
                  break;
              }
              Object[] os = new Object[i1];
              switch (i) {
                case 5:
                  os[0] = "other";
                  break;
                case 9:
                  os[0] = "name";
                  break;
                case 11:
                  os[0] = "dataType";
                  break;
                case 12:
                  os[0] = "consumer";
                  break;
                case 13:
                case 15:
                  os[0] = "_properties";
                  break;
                case 14:
                  os[0] = "_obj";
                  break;
                default:
                  os[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightDefType$LightDefTypeAttribute";
                  break;
              }
              switch (i) {
                case 1:
                  os[1] = "getFamilyKinds";
                  break;
                case 2:
                  os[1] = "getFamilies";
                  break;
                case 3:
                case 6:
                  os[1] = "identity";
                  break;
                case 4:
                  os[1] = "getPredecessors";
                  break;
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  os[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightDefType$LightDefTypeAttribute";
                  break;
                case 7:
                  os[1] = "getDisplayName";
                  break;
                case 8:
                  os[1] = "getName";
                  break;
                case 10:
                  os[1] = "getDataType";
                  break;
                case 16:
                  os[1] = "getMetaObject";
                  break;
                default:
                  os[1] = "getKind";
                  break;
              }
              switch (i) {
                case 5:
                  os[2] = "getDisplayOrder";
                  break;
                case 9:
                  os[2] = "setName";
                  break;
                case 11:
                  os[2] = "setDataType";
                  break;
                case 12:
                  os[2] = "exportProperties";
                  break;
                case 13:
                case 14:
                case 15:
                  os[2] = "importProperties";
                  break;
                default:
                  break;
              }
              String s1 = String.format(s, os);
              RuntimeException e;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  e = new IllegalArgumentException(s1);
                  break;
                default:
                  e = new IllegalStateException(s1);
                  break;
              }
              throw e;
            }
          }

          @Override
          @NotNull
          public BasicMetaObject<RsDefType> getMetaObject() {
            BasicMetaObject<RsDefType> data = META;
            if (data == null) {
              $$$reportNull$$$0(17);
            }
            return data;
          }

          /**
           * Reading LightDefTypeAttribute.META here initializes that nested class, so the child
           * array holds the attribute meta object. That object is the only child kind of a type.
           */
          static BasicMetaObject<RsDefType> META = new BasicMetaObject<>(
            ObjectKind.OBJECT_TYPE, RsDefType.class, LightDefType::new, LightDefType::importProperties,
            _PROPERTIES, _REFERENCES, new BasicMetaObject[]{
              LightDefTypeAttribute.META
            }
          );

          /**
           * Same message scheme as the attribute's, with this class's own numbering. Here 6, 10
           * and 12 to 16 are arguments and throw IllegalArgumentException. Everything else is a
           * return value and throws IllegalStateException.
           */
          private static void $$$reportNull$$$0(int i) {
            String s;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
                s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
              default:
                s = "@NotNull method %s.%s must not return null";
                break;
            }
            int i1;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
                i1 = 3;
                break;
              default:
                i1 = 2;
                break;
            }
            Object[] os = new Object[i1];
            switch (i) {
              case 6:
                os[0] = "other";
                break;
              case 10:
                os[0] = "name";
                break;
              case 12:
                os[0] = "subKind";
                break;
              case 13:
                os[0] = "consumer";
                break;
              case 14:
              case 16:
                os[0] = "_properties";
                break;
              case 15:
                os[0] = "_obj";
                break;
              default:
                os[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightDefType";
                break;
            }
            switch (i) {
              case 1:
                os[1] = "getFamilyKinds";
                break;
              case 2:
                os[1] = "getFamilies";
                break;
              case 3:
                os[1] = "getAttributes";
                break;
              case 4:
              case 7:
                os[1] = "identity";
                break;
              case 5:
                os[1] = "getPredecessors";
                break;
              case 6:
              case 10:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
                os[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightDefType";
                break;
              case 8:
                os[1] = "getDisplayName";
                break;
              case 9:
                os[1] = "getName";
                break;
              case 11:
                os[1] = "getSubKind";
                break;
              case 17:
                os[1] = "getMetaObject";
                break;
              default:
                os[1] = "getKind";
                break;
            }
            switch (i) {
              case 6:
                os[2] = "getDisplayOrder";
                break;
              case 10:
                os[2] = "setName";
                break;
              case 12:
                os[2] = "setSubKind";
                break;
              case 13:
                os[2] = "exportProperties";
                break;
              case 14:
              case 15:
              case 16:
                os[2] = "importProperties";
                break;
              default:
                break;
            }
            String s1 = String.format(s, os);
            RuntimeException e;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
                e = new IllegalArgumentException(s1);
                break;
              default:
                e = new IllegalStateException(s1);
                break;
            }
            throw e;
          }
        }

        /**
         * This table has no parent, database or schema. Every child family is the single shared
         * NullFamily instance, so it lists column, key and foreign-key kinds while getFamilies
         * stays empty.
         */
        static final class LightTable extends LightBaseRegularElement implements RsTable {
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          /**
           * Returns 0 until setStoredHashCode has been called.
           */
          public int getStoredHashCode() {
            return myHashCode;
          }

          private int myHashCode;

          @NotNull
          @Override
          public ModFamily<BasicModIndex> getIndices() {
            // The raw shared instance is cast to whatever family type is requested. All of these
            // getters return the same object.
            ModFamily<BasicModIndex> nullFamily = (ModFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(3);
            }
            return nullFamily;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModCheck> getChecks() {
            ModNamingFamily<BasicModCheck> nullFamily = (ModNamingFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(4);
            }
            return nullFamily;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<RsTableColumn> getColumns() {
            ModPositioningNamingFamily<RsTableColumn> nullFamily = (ModPositioningNamingFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(5);
            }
            return nullFamily;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<RsKey> getKeys() {
            ModNamingIdentifyingFamily<RsKey> nullFamily = (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(6);
            }
            return nullFamily;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<RsForeignKey> getForeignKeys() {
            ModNamingIdentifyingFamily<RsForeignKey> nullFamily = (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(7);
            }
            return nullFamily;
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

          @NotNull
          @Override
          public ObjectKind getKind() {
            ObjectKind id = ObjectKind.TABLE;
            if (id == null) {
              $$$reportNull$$$0(0);
            }
            return id;
          }

          /**
           * Always null, like getParentFamily, getDatabase and getSchema below.
           */
          @Nullable
          @Override
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<RsTable> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // A new fixed-size list on each call; adding or removing throws
            // UnsupportedOperationException.
            List<ObjectKind> kinds = Arrays.asList(ObjectKind.COLUMN, ObjectKind.KEY, ObjectKind.FOREIGN_KEY);
            if (kinds == null) {
              $$$reportNull$$$0(1);
            }
            return kinds;
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            // An immutable empty list, even though getFamilyKinds names three kinds.
            List<ModFamily<? extends BasicModElement>> emptyList = Collections.emptyList();
            if (emptyList == null) {
              $$$reportNull$$$0(2);
            }
            return emptyList;
          }

          @NotNull
          @Override
          public String identity() {
            // Same as identity(true), so surrogate names are included.
            String s = identity(true);
            if (s == null) {
              $$$reportNull$$$0(8);
            }
            return s;
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable<? extends BasicElement> result = RsGeneratedModelUtil.getPredecessors((BasicElement) this);
            if (result == null) {
              $$$reportNull$$$0(9);
            }
            return result;
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Only other tables get a computed order; any other element gets 0. A null argument
           * throws IllegalArgumentException.
           */
          @NotNull
          public int getDisplayOrder(@NotNull BasicElement t) {
            if (t == null) {
              $$$reportNull$$$0(10);
            }
            return t instanceof RsTable ? RsGeneratedModelUtil.getDisplayOrder((BasicElement) this, t) : 0;
          }

          @NotNull
          @Override
          public String identity(boolean includingSurrogate) {
            String result = RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
            if (result == null) {
              $$$reportNull$$$0(11);
            }
            return result;
          }

          @NotNull
          @Override
          public String getDisplayName() {
            String result = RsGeneratedModelUtil.getDisplayName(this);
            if (result == null) {
              $$$reportNull$$$0(12);
            }
            return result;
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

          @Override
          public @NotNull RsTableDistStyle getDistStyle() {
            // The packed field starts at EVEN, so a new table reports EVEN before any setter call.
            return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3),
                                                                   RsTableDistStyle.class);
          }

          @Override
          public void setDistStyle(@NotNull RsTableDistStyle distStyle) {
            // Every setter calls checkFrozen before writing, so the frozen check comes before any
            // field changes.
            checkFrozen();
            // The encoded style has to fit in the two bits of mask 3, so at most four encodings
            // can be kept apart. The cast narrows the result back to the short field.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(distStyle), 0, 3);
          }

          @Override
          public @NotNull RsTableBackupMode getBackupMode() {
            // The packed field starts at ON, so a new table reports ON until set otherwise.
            return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 3, 8),
                                                                    RsTableBackupMode.class);
          }

          @Override
          public void setBackupMode(@NotNull RsTableBackupMode backupMode) {
            checkFrozen();
            // Mask 8 is a single bit, so only two backup-mode encodings, 0 and 1, can be stored
            // here.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(backupMode), 3, 8);
          }

          @Override
          public boolean isTemporary() {
            // Bit 2 starts as false, so tables are not temporary unless set.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setTemporary(boolean temporary) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(temporary), 2, 4);
          }

          // Packed flags and enums with their defaults, each stored as (shift, mask).
          private short _compact0 =
            (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactEnum(RsTableBackupMode.ON), 3, 8) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactEnum(RsTableDistStyle.EVEN), 0, 3));

          /**
           * Long.MIN_VALUE marks an object id that was never set.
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

          private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          public @NotNull String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            // Names are stored through deduplicate, as comment and owner are stored through
            // deduplicateNullable.
            myName = RsImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 9, 512);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 8, 256);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 7, 128);
          }

          private @Nullable String myComment = null;

          @Override
          public @Nullable String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            myComment = RsImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 6, 64);
          }

          private @Nullable String myOwner = null;

          @Override
          public @Nullable String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = RsImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 5, 32);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 4, 16);
          }

          /**
           * 0 means no state number; export and import both treat it as the default.
           */
          private long myStateNumber = 0L;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            myStateNumber = stateNumber;
          }

          /**
           * A table here always reports no children, whatever its state.
           */
          public boolean hasChildren() {
            return false;
          }

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            long objectId = this.getObjectId();
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String nameValue = this.getName();
            if (nameValue != null && !RsImplModel.eq(nameValue, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(nameValue));
            }
            boolean nameSurrogateValue = this.isNameSurrogate();
            if (nameSurrogateValue) {
              consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogateValue));
            }
            boolean nameScriptedValue = this.isNameScripted();
            if (nameScriptedValue) {
              consumer.accept("NameScripted", PropertyConverter.export(nameScriptedValue));
            }
            boolean nameQuotedValue = this.isNameQuoted();
            if (nameQuotedValue) {
              consumer.accept("NameQuoted", PropertyConverter.export(nameQuotedValue));
            }
            String commentValue = this.getComment();
            if (commentValue != null) {
              consumer.accept("Comment", PropertyConverter.export(commentValue));
            }
            boolean outdatedValue = this.isOutdated();
            if (outdatedValue) {
              consumer.accept("Outdated", PropertyConverter.export(outdatedValue));
            }
            String ownerValue = this.getOwner();
            if (ownerValue != null) {
              consumer.accept("Owner", PropertyConverter.export(ownerValue));
            }
            boolean facelessValue = this.isFaceless();
            if (facelessValue) {
              consumer.accept("Faceless", PropertyConverter.export(facelessValue));
            }
            boolean systemValue = this.isSystem();
            if (systemValue) {
              consumer.accept("System", PropertyConverter.export(systemValue));
            }
            long stateNumberValue = this.getStateNumber();
            if (stateNumberValue != 0) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumberValue));
            }
            @NotNull RsTableDistStyle distStyleValue = this.getDistStyle();
            if (distStyleValue != null && !RsImplModel.eq(distStyleValue, RsTableDistStyle.EVEN)) {
              consumer.accept("DistStyle", PropertyConverter.export(distStyleValue));
            }
            @NotNull RsTableBackupMode backupModeValue = this.getBackupMode();
            if (backupModeValue != null && !RsImplModel.eq(backupModeValue, RsTableBackupMode.ON)) {
              consumer.accept("BackupMode", PropertyConverter.export(backupModeValue));
            }
            boolean temporaryValue = this.isTemporary();
            if (temporaryValue) {
              consumer.accept("Temporary", PropertyConverter.export(temporaryValue));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            // Delegates to the static form, which takes any RsTable, so the same import rules
            // apply to other implementations.
            importProperties(this, _properties);
          }

          /**
           * Every property is set whether or not its key is present. A missing key resets the
           * property to its default rather than keeping the current value, so an empty map returns
           * the table to its initial state. All keys are read before the first setter runs.
           */
          static void importProperties(@NotNull RsTable _obj, @NotNull Map<String, String> _properties) {
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String owner = _properties.get("Owner");
            String faceless = _properties.get("Faceless");
            String system = _properties.get("System");
            String stateNumber = _properties.get("StateNumber");
            String distStyle = _properties.get("DistStyle");
            String backupMode = _properties.get("BackupMode");
            String temporary = _properties.get("Temporary");
            // Long.MIN_VALUE is the value for an unset object id here, in the field initializer,
            // in the export check and in _PROPERTIES.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            _obj.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            // 0 marks an unset state number, which export leaves out.
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            // EVEN is the fallback because the export omits EVEN, so an absent key means the
            // default.
            _obj.setDistStyle(distStyle != null ? RsPropertyConverter.importRsTableDistStyle(distStyle) : RsTableDistStyle.EVEN);
            // ON is the fallback for the same reason: export never writes ON.
            _obj.setBackupMode(backupMode != null ? RsPropertyConverter.importRsTableBackupMode(backupMode) : RsTableBackupMode.ON);
            _obj.setTemporary(temporary != null ? PropertyConverter.importBoolean(temporary) : false);
          }

          /**
           * Entries are in alphabetical order of property name. Each default must equal the
           * field's initial value and the fallback used in importProperties.
           */
          static final BasicMetaProperty<RsTable, ?>[] _PROPERTIES = new BasicMetaProperty[] {
            new BasicMetaProperty(LightTable.BACKUP_MODE, RsTableBackupMode.ON,
                                  element -> ((RsTable)element).getBackupMode(),
                                  (element, value) -> ((RsTable)element).setBackupMode((RsTableBackupMode)value), false),
            new BasicMetaProperty(LightTable.COMMENT, null,
                                  element -> ((BasicNamedElement)element).getComment(),
                                  (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
            new BasicMetaProperty(LightTable.DIST_STYLE, RsTableDistStyle.EVEN,
                                  element -> ((RsTable)element).getDistStyle(),
                                  (element, value) -> ((RsTable)element).setDistStyle((RsTableDistStyle)value), false),
            new BasicMetaProperty(LightTable.FACELESS, false,
                                  element -> ((PgBaseObjectWithOwner)element).isFaceless(),
                                  (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
            new BasicMetaProperty(LightTable.NAME, ModelConsts.NO_NAME,
                                  element -> ((BasicNamedElement)element).getName(),
                                  (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
            new BasicMetaProperty(LightTable.NAME_QUOTED, false,
                                  element -> ((BasicNamedElement)element).isNameQuoted(),
                                  (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty(LightTable.NAME_SCRIPTED, false,
                                  element -> ((BasicNamedElement)element).isNameScripted(),
                                  (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
            new BasicMetaProperty(LightTable.NAME_SURROGATE, false,
                                  element -> ((BasicNamedElement)element).isNameSurrogate(),
                                  (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty(LightTable.OBJECT_ID, Long.MIN_VALUE,
                                  element -> ((BasicIdentifiedElement)element).getObjectId(),
                                  (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
            new BasicMetaProperty(LightTable.OUTDATED, false,
                                  element -> ((BasicElement)element).isOutdated(),
                                  (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
            new BasicMetaProperty(LightTable.OWNER, null,
                                  element -> ((PgBaseObjectWithOwner)element).getOwner(),
                                  (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
            new BasicMetaProperty(LightTable.STATE_NUMBER, 0L,
                                  element -> ((PgBaseCatalogObject)element).getStateNumber(),
                                  (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
            new BasicMetaProperty(LightTable.SYSTEM, false,
                                  element -> ((BasicTableOrView)element).isSystem(),
                                  (element, value) -> ((BasicModTableOrView)element).setSystem((Boolean)value), true),
            new BasicMetaProperty(LightTable.TEMPORARY, false,
                                  element -> ((BasicTableOrView)element).isTemporary(),
                                  (element, value) -> ((BasicModTableOrView)element).setTemporary((Boolean)value), false)};

          static final BasicMetaReference<RsTable, ?>[] _REFERENCES = null;

          static final class LightTableColumn extends BaseModel.LightBaseRegularElement implements RsTableColumn {
            private int myHashCode;

            /**
             * The stored hash code is 0 until setStoredHashCode assigns one.
             */
            public int getStoredHashCode() {
              return myHashCode;
            }

            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            @Override
            public @NotNull ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            /**
             * The column has no parent here; callers must handle null.
             */
            @Override
            public @Nullable Table getParent() {
              return null;
            }

            /**
             * No parent family either, so positioning relative to siblings is not available
             * through it.
             */
            @Override
            public @Nullable ModPositioningNamingFamily<RsTableColumn> getParentFamily() {
              return null;
            }

            /**
             * No database is reachable from the column; callers must handle null.
             */
            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            /**
             * No schema is reachable from the column; callers must handle null.
             */
            @Override
            public RsSchema getSchema() {
              return null;
            }

            /**
             * The column owns no child families; the list is always empty.
             */
            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            @NotNull
            @Override
            public List<ObjectKind> getFamilyKinds() {
              // The column has no family kinds; the list is always empty.
              return Collections.emptyList();
            }

            @Override
            public @Nullable String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            public @NotNull String identity() {
              // Identity includes the surrogate part by default; call identity(false) to leave it
              // out.
              return identity(true);
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              // The helper's result is returned as an unparameterized JBIterable.
              JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
              return predecessors;
            }

            @NotNull
            @Override
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              // Only columns are ordered relative to each other.
              if (!(other instanceof RsTableColumn)) {
                // Any non-column element compares as 0, the same position as this column.
                return 0;
              }
              // Both sides are columns at this point, so the casts to BasicArrangedElement follow
              // from the check above.
              return RsGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)other);
            }

            @Override
            public @NotNull String identity(boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            /**
             * Display name, auto-increment, sequence identity, computed and auto-created state are
             * all delegated to RsGeneratedModelUtil. This class holds no field for any of them.
             */
            @Override
            @NotNull
            public String getDisplayName() {
              return RsGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public boolean isAutoInc() {
              return RsGeneratedModelUtil.isAutoInc(this);
            }

            @Override
            public void setAutoInc(boolean autoInc) {
              RsGeneratedModelUtil.setAutoInc(this, autoInc);
            }

            @Override
            @Nullable
            public SequenceIdentity getSequenceIdentity() {
              return RsGeneratedModelUtil.getSequenceIdentity(this);
            }

            @Override
            public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
              RsGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
            }

            @Override
            public boolean isComputed() {
              return RsGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(boolean computed) {
              RsGeneratedModelUtil.setComputed(this, computed);
            }

            /**
             * Only a getter is present here, so auto-created state cannot be set through this
             * element.
             */
            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            // bits 5..0: nameSurrogate, nameScripted, nameQuoted, outdated, notNull, distKey
            private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            private short myPosition = (short)0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              checkFrozen();
              myPosition = position;
            }

            @NotNull
            private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

            @NotNull
            @Override
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Equal names are stored through RsImplModel.deduplicate. A null name is not
              // accepted; the "no name" value is ModelConsts.NO_NAME.
              myName = RsImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // Bit 5 has mask 32. With every other flag false, a surrogate name leaves the byte
              // at 32. The shift and mask pair must match isNameSurrogate and the layout comment
              // on _compact0.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8);
            }

            @Nullable
            private String myComment = null;

            @Override
            @Nullable
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // A null comment is allowed and means no comment. It is neither exported nor
              // replaced on import.
              myComment = RsImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
            }

            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @NotNull
            @Override
            public DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              checkFrozen();
              myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setNotNull(boolean notNull) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 1, 2);
            }

            private long myStateNumber = 0L;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            @Nullable
            private String myDefaultExpression = null;

            @Override
            @Nullable
            public String getDefaultExpression() {
              return myDefaultExpression;
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              checkFrozen();
              myDefaultExpression = RsImplModel.deduplicateNullable(defaultExpression);
            }

            @Nullable
            private String myEncoding = null;

            @Override
            @Nullable
            public String getEncoding() {
              return myEncoding;
            }

            @Override
            public void setEncoding(@Nullable String encoding) {
              checkFrozen();
              myEncoding = RsImplModel.deduplicateNullable(encoding);
            }

            @Override
            public boolean isDistKey() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setDistKey(boolean distKey) {
              checkFrozen();
              // Bit 0 has mask 1, so a column that is only a dist key holds 1 in the byte. With
              // notNull also set it holds 3.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(distKey), 0, 1);
            }

            private int mySortKeyOrder = 0;

            @Override
            public int getSortKeyOrder() {
              return mySortKeyOrder;
            }

            @Override
            public void setSortKeyOrder(int sortKeyOrder) {
              checkFrozen();
              mySortKeyOrder = sortKeyOrder;
            }

            /**
             * Columns are leaves: META registers no child kinds (null), which is consistent with
             * this returning false.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Exports only values that differ from the defaults. The skip tests here must stay in
             * line with the fallbacks in importProperties and the defaults in _PROPERTIES, or a
             * round trip will lose or invent values.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short _position = getPosition();
              // Position 0 is the default and is left out. An import without Position sets it back
              // to 0. A position of 3 is written as the "Position" entry.
              if (_position != 0) consumer.accept("Position", PropertyConverter.export(_position));
              String _name = getName();
              // A name equal to ModelConsts.NO_NAME is not written, and an import with no Name
              // restores NO_NAME, so unnamed columns keep their state through a round trip.
              if (_name != null && !RsImplModel.eq(_name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(_name));
              boolean _nameSurrogate = isNameSurrogate();
              if (_nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(_nameSurrogate));
              boolean _nameScripted = isNameScripted();
              if (_nameScripted) consumer.accept("NameScripted", PropertyConverter.export(_nameScripted));
              boolean _nameQuoted = isNameQuoted();
              if (_nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(_nameQuoted));
              String _comment = getComment();
              if (_comment != null) consumer.accept("Comment", PropertyConverter.export(_comment));
              boolean _outdated = isOutdated();
              if (_outdated) consumer.accept("Outdated", PropertyConverter.export(_outdated));
              DataType _dataType = getDataType();
              // The placeholder type NO_DATA_TYPE is not exported. An import without DataType
              // falls back to it.
              if (_dataType != null && !RsImplModel.eq(_dataType, ModelConsts.NO_DATA_TYPE)) consumer.accept("DataType", PropertyConverter.export(_dataType));
              boolean _notNull = isNotNull();
              if (_notNull) consumer.accept("NotNull", PropertyConverter.export(_notNull));
              long _stateNumber = getStateNumber();
              if (_stateNumber != 0) consumer.accept("StateNumber", PropertyConverter.export(_stateNumber));
              String _defaultExpression = getDefaultExpression();
              if (_defaultExpression != null) consumer.accept("DefaultExpression", PropertyConverter.export(_defaultExpression));
              String _encoding = getEncoding();
              if (_encoding != null) consumer.accept("Encoding", PropertyConverter.export(_encoding));
              boolean _distKey = isDistKey();
              if (_distKey) consumer.accept("DistKey", PropertyConverter.export(_distKey));
              int _sortKeyOrder = getSortKeyOrder();
              // Only 0 is skipped, so negative sort key orders are still exported.
              if (_sortKeyOrder != 0) consumer.accept("SortKeyOrder", PropertyConverter.export(_sortKeyOrder));
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Imports the whole property set, not a merge. Any key missing from the map resets its
             * property to the same default the field starts with. Importing an empty map therefore
             * returns the column to its initial state, and it still runs checkFrozen on every
             * setter. All values are read before any setter runs.
             */
            static void importProperties(@NotNull RsTableColumn _obj, @NotNull Map<String, String> _properties) {
              String _position = _properties.get("Position");
              String _name = _properties.get("Name");
              String _nameSurrogate = _properties.get("NameSurrogate");
              String _nameScripted = _properties.get("NameScripted");
              String _nameQuoted = _properties.get("NameQuoted");
              String _comment = _properties.get("Comment");
              String _outdated = _properties.get("Outdated");
              String _dataType = _properties.get("DataType");
              String _notNull = _properties.get("NotNull");
              String _stateNumber = _properties.get("StateNumber");
              String _defaultExpression = _properties.get("DefaultExpression");
              String _encoding = _properties.get("Encoding");
              String _distKey = _properties.get("DistKey");
              String _sortKeyOrder = _properties.get("SortKeyOrder");
              // Position is a short, so only values from -32768 to 32767 can be held.
              _obj.setPosition(_position != null ? PropertyConverter.importShort(_position) : (short)0);
              _obj.setName(_name != null ? PropertyConverter.importString(_name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(_nameSurrogate != null ? PropertyConverter.importBoolean(_nameSurrogate) : false);
              _obj.setNameScripted(_nameScripted != null ? PropertyConverter.importBoolean(_nameScripted) : false);
              _obj.setNameQuoted(_nameQuoted != null ? PropertyConverter.importBoolean(_nameQuoted) : false);
              _obj.setComment(_comment != null ? PropertyConverter.importString(_comment) : null);
              _obj.setOutdated(_outdated != null ? PropertyConverter.importBoolean(_outdated) : false);
              _obj.setDataType(_dataType != null ? PropertyConverter.importDataType(_dataType) : ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(_notNull != null ? PropertyConverter.importBoolean(_notNull) : false);
              _obj.setStateNumber(_stateNumber != null ? PropertyConverter.importLong(_stateNumber) : 0L);
              _obj.setDefaultExpression(_defaultExpression != null ? PropertyConverter.importString(_defaultExpression) : null);
              _obj.setEncoding(_encoding != null ? PropertyConverter.importString(_encoding) : null);
              _obj.setDistKey(_distKey != null ? PropertyConverter.importBoolean(_distKey) : false);
              _obj.setSortKeyOrder(_sortKeyOrder != null ? PropertyConverter.importInt(_sortKeyOrder) : 0);
            }

            /**
             * Entries are in alphabetical order of the property constants. The second argument is
             * the default and must match the field initializer. The setters cast to boxed types,
             * so a value for POSITION must be a Short, SORT_KEY_ORDER an Integer and STATE_NUMBER
             * a Long. A value of another numeric box throws ClassCastException.
             */
            static final BasicMetaProperty<RsTableColumn, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty(COMMENT, null, o -> ((BasicNamedElement)o).getComment(), (o, value) -> ((BasicModNamedElement)o).setComment((String)value), false),
              new BasicMetaProperty(DATA_TYPE, ModelConsts.NO_DATA_TYPE, o -> ((BasicTypedElement)o).getDataType(), (o, value) -> ((BasicModTypedElement)o).setDataType((DataType)value), false),
              new BasicMetaProperty(DEFAULT_EXPRESSION, null, o -> ((BasicTypedElement)o).getDefaultExpression(), (o, value) -> ((BasicModTypedElement)o).setDefaultExpression((String)value), false),
              new BasicMetaProperty(DIST_KEY, false, o -> ((BasicDistTableColumn)o).isDistKey(), (o, value) -> ((BasicModDistTableColumn)o).setDistKey((Boolean)value), false),
              new BasicMetaProperty(ENCODING, null, o -> ((RsTableColumn)o).getEncoding(), (o, value) -> ((RsTableColumn)o).setEncoding((String)value), false),
              new BasicMetaProperty(NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement)o).getName(), (o, value) -> ((BasicModNamedElement)o).setName((String)value), false),
              new BasicMetaProperty(NAME_QUOTED, false, o -> ((BasicNamedElement)o).isNameQuoted(), (o, value) -> ((BasicModNamedElement)o).setNameQuoted((Boolean)value), false),
              new BasicMetaProperty(NAME_SCRIPTED, false, o -> ((BasicNamedElement)o).isNameScripted(), (o, value) -> ((BasicModNamedElement)o).setNameScripted((Boolean)value), false),
              new BasicMetaProperty(NAME_SURROGATE, false, o -> ((BasicNamedElement)o).isNameSurrogate(), (o, value) -> ((BasicModNamedElement)o).setNameSurrogate((Boolean)value), false),
              new BasicMetaProperty(NOT_NULL, false, o -> ((BasicTypedElement)o).isNotNull(), (o, value) -> ((BasicModTypedElement)o).setNotNull((Boolean)value), false),
              new BasicMetaProperty(OUTDATED, false, o -> ((BasicElement)o).isOutdated(), (o, value) -> ((BasicModElement)o).setOutdated((Boolean)value), true),
              new BasicMetaProperty(POSITION, (short)0, o -> ((BasicArrangedElement)o).getPosition(), (o, value) -> ((BasicModArrangedElement)o).setPosition((Short)value), true),
              new BasicMetaProperty(SORT_KEY_ORDER, 0, o -> ((BasicSortTableColumn)o).getSortKeyOrder(), (o, value) -> ((BasicModSortTableColumn)o).setSortKeyOrder((Integer)value), false),
              new BasicMetaProperty(STATE_NUMBER, 0L, o -> ((PgBaseLikeColumn)o).getStateNumber(), (o, value) -> ((PgBaseLikeColumn)o).setStateNumber((Long)value), true)
            };

            /**
             * Columns declare no references. The root, database, schema and table levels likewise
             * keep null reference tables.
             */
            static final BasicMetaReference<RsTableColumn, ?>[] _REFERENCES = null;

            /**
             * The metadata ties the COLUMN kind to the no-argument constructor and the static
             * importProperties. That importer is how stored properties are applied to a new
             * column.
             */
            static BasicMetaObject<RsTableColumn> META = new BasicMetaObject<>(ObjectKind.COLUMN, RsTableColumn.class,
              LightTableColumn::new, LightTableColumn::importProperties, (BasicMetaProperty[]) _PROPERTIES,
              (BasicMetaReference[]) _REFERENCES, (BasicMetaObject[]) null);

            @Override
            @NotNull
            public BasicMetaObject<RsTableColumn> getMetaObject() {
              return META;
            }
          }

          static final class LightKey extends LightBaseRegularElement implements RsKey {
            private int myHashCode;
            /**
             * Five boolean properties share this byte, one bit each. Each flag uses shift n with
             * mask 1 << n: nameSurrogate at shift 4 (mask 16), nameScripted at 3 (mask 8),
             * nameQuoted at 2 (mask 4), outdated at 1 (mask 2) and primary at 0 (mask 1). All
             * start false. The highest mask is 16, so every flag fits in a byte.
             */
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
            private long myObjectId = Long.MIN_VALUE;
            @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
            @Nullable private String myComment = null;
            private long myStateNumber = 0L;
            @NotNull private List<String> myColNames = immutable(Collections.emptyList());

            /**
             * This key reports no parent, parent family, database, schema or underlying index.
             * Callers get null or an empty list from these methods.
             */
            @Nullable
            public Table getParent() {
              return null;
            }

            @Nullable
            public ModNamingIdentifyingFamily<RsKey> getParentFamily() {
              return null;
            }

            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.KEY;
            }

            public BasicDatabase getDatabase() {
              return null;
            }

            public RsSchema getSchema() {
              return null;
            }

            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            @Nullable
            public String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Nullable
            public String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @NotNull
            public String identity() {
              // The no-argument form always includes the surrogate part of the identity.
              return identity(true);
            }

            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              // The cast picks the overload of getPredecessors that takes a BasicColumniation.
              return RsGeneratedModelUtil.getPredecessors((BasicColumniation)this);
            }

            @NotNull
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof RsKey)) {
                return 0;
              }
              return RsGeneratedModelUtil.getDisplayOrder((BasicKey)this, (BasicKey)other);
            }

            @NotNull
            public String identity(boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @NotNull
            public String getDisplayName() {
              return RsGeneratedModelUtil.getDisplayName(this);
            }

            @Nullable
            public String getUnderlyingIndexName() {
              return RsGeneratedModelUtil.getUnderlyingIndexName(this);
            }

            public void setUnderlyingIndexName(@Nullable String value) {
              RsGeneratedModelUtil.setUnderlyingIndexName(this, value);
            }

            public boolean isDisabled() {
              return RsGeneratedModelUtil.isDisabled(this);
            }

            public void setDisabled(boolean value) {
              RsGeneratedModelUtil.setDisabled(this, value);
            }

            public boolean isDeferrable() {
              return RsGeneratedModelUtil.isDeferrable(this);
            }

            public void setDeferrable(boolean value) {
              RsGeneratedModelUtil.setDeferrable(this, value);
            }

            public boolean isInitiallyDeferred() {
              return RsGeneratedModelUtil.isInitiallyDeferred(this);
            }

            public void setInitiallyDeferred(boolean value) {
              RsGeneratedModelUtil.setInitiallyDeferred(this, value);
            }

            /**
             * Auto-created has only a getter here. The value comes from RsGeneratedModelUtil, not
             * from a field of this class.
             */
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            public long getObjectId() {
              return myObjectId;
            }

            public void setObjectId(long id) {
              // Every setter calls checkFrozen before writing its field. Keep that order so the
              // check runs before any state changes.
              checkFrozen();
              myObjectId = id;
            }

            @NotNull
            public String getName() {
              return myName;
            }

            public void setName(@NotNull String name) {
              checkFrozen();
              // The name is stored in deduplicated form, so equal names can share one string
              // instance.
              myName = deduplicate(name);
            }

            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            public void setNameSurrogate(boolean surrogate) {
              checkFrozen();
              // applyCompact rewrites only the bit selected by shift 4 and mask 16, and the other
              // four flags in the byte are kept. The result is cast back to byte because all five
              // flags fit in the low five bits.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(surrogate), 4, 16);
            }

            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            public void setNameScripted(boolean scripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(scripted), 3, 8);
            }

            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            public void setNameQuoted(boolean quoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(quoted), 2, 4);
            }

            @Nullable
            public String getComment() {
              return myComment;
            }

            public void setComment(@Nullable String comment) {
              checkFrozen();
              // The nullable variant is used because a comment may be null, and null is its
              // default.
              myComment = deduplicateNullable(comment);
            }

            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
            }

            public long getStateNumber() {
              return myStateNumber;
            }

            public void setStateNumber(long number) {
              checkFrozen();
              myStateNumber = number;
            }

            @NotNull
            public List<String> getColNames() {
              return myColNames;
            }

            public void setColNames(@Nullable List<String> value) {
              checkFrozen();
              // A null value is accepted here, while getColNames is declared non-null. Both paths
              // go through immutable().
              myColNames = immutable(value);
            }

            public void setColNames(String... value) {
              // Arrays.asList wraps the varargs array, and the result then goes through the same
              // immutable() path as the list overload.
              setColNames(Arrays.asList(value));
            }

            public boolean isPrimary() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            public void setPrimary(boolean value) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 0, 1);
            }

            @Nullable
            public BasicModIndex getUnderlyingIndex() {
              return null;
            }

            /**
             * The key never reports children, which matches its empty family lists.
             */
            public boolean hasChildren() {
              return false;
            }

            protected void setStoredHashCode(int hash) {
              // The hash is only stored here, and getStoredHashCode returns it unchanged.
              myHashCode = hash;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            // only values that differ from the defaults are exported
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              long objectId = getObjectId();
              if (objectId != Long.MIN_VALUE) {
                consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }
              String name = getName();
              // The name is exported only when it differs from ModelConsts.NO_NAME, the same
              // default the field starts with.
              if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
              // An empty column list is the default, so only a non-empty list is written.
              if (!colNames.isEmpty()) {
                consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              }
              boolean primary = isPrimary();
              if (primary) {
                consumer.accept("Primary", PropertyConverter.export(primary));
              }
            }

            public void importProperties(@NotNull Map<String, String> properties) {
              importProperties(this, properties);
            }

            // missing properties are reset to their defaults
            static void importProperties(@NotNull RsKey element, @NotNull Map<String, String> properties) {
              String objectId = properties.get("ObjectId");
              String name = properties.get("Name");
              String nameSurrogate = properties.get("NameSurrogate");
              String nameScripted = properties.get("NameScripted");
              String nameQuoted = properties.get("NameQuoted");
              String comment = properties.get("Comment");
              String outdated = properties.get("Outdated");
              String stateNumber = properties.get("StateNumber");
              String colNames = properties.get("ColNames");
              String primary = properties.get("Primary");
              element.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              element.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              element.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              element.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              element.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              element.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              element.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              element.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              element.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
              element.setPrimary(primary != null ? PropertyConverter.importBoolean(primary) : false);
            }

            /**
             * Entries are ordered by property constant. Each default here must match the defaults
             * used in exportProperties and importProperties.
             */
            static final BasicMetaProperty<RsKey, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty(
                LightKey.COL_NAMES,
                Collections.emptyList(),
                element -> ((BasicColumniation)element).getColNames(),
                (element, value) -> ((BasicModColumniation)element).setColNames((List<String>)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.COMMENT,
                null,
                element -> ((BasicNamedElement)element).getComment(),
                (element, value) -> ((BasicModNamedElement)element).setComment((String)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.NAME,
                ModelConsts.NO_NAME,
                element -> ((BasicNamedElement)element).getName(),
                (element, value) -> ((BasicModNamedElement)element).setName((String)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.NAME_QUOTED,
                false,
                element -> ((BasicNamedElement)element).isNameQuoted(),
                (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.NAME_SCRIPTED,
                false,
                element -> ((BasicNamedElement)element).isNameScripted(),
                (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.NAME_SURROGATE,
                false,
                element -> ((BasicNamedElement)element).isNameSurrogate(),
                (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.OBJECT_ID,
                Long.MIN_VALUE,
                element -> ((BasicIdentifiedElement)element).getObjectId(),
                (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value),
                true
              ),
              new BasicMetaProperty(
                LightKey.OUTDATED,
                false,
                element -> ((BasicElement)element).isOutdated(),
                (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value),
                true
              ),
              new BasicMetaProperty(
                LightKey.PRIMARY,
                false,
                element -> ((BasicKey)element).isPrimary(),
                (element, value) -> ((BasicModKey)element).setPrimary((Boolean)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.STATE_NUMBER,
                0L,
                element -> ((PgBaseCatalogObject)element).getStateNumber(),
                (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value),
                true
              )
            };
            static final BasicMetaReference<RsKey, ?>[] _REFERENCES = null;

            /**
             * Casting null to the array type passes a null children array as the varargs argument
             * itself, rather than an array that holds one null element.
             */
            static BasicMetaObject<RsKey> META = new BasicMetaObject<>(
              ObjectKind.KEY, RsKey.class,
              LightKey::new, LightKey::importProperties,
              LightKey._PROPERTIES, LightKey._REFERENCES,
              (BasicMetaObject<?>[]) null
            );

            @Override
            @NotNull
            public BasicMetaObject<RsKey> getMetaObject() {
              return META;
            }
          }

          /* package-private */ static final class LightForeignKey extends LightBaseRegularElement implements RsForeignKey {
            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.FOREIGN_KEY;
            }

            @Override
            @Nullable
            public Table getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModNamingIdentifyingFamily<RsForeignKey> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public RsSchema getSchema() {
              return null;
            }

            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              // The raw cast is needed because an empty List cannot be typed as List<ObjectKind>
              // without it, and the suppression covers that cast.
              return (List)Collections.emptyList();
            }

            @Override
            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            private int myHashCode;

            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            @Override
            public @Nullable String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            public @NotNull String identity() {
              // The no-argument identity includes surrogate information; call identity(false) to
              // leave it out.
              return identity(true);
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              return RsGeneratedModelUtil.getPredecessors((BasicForeignKey)this);
            }

            @Override
            public @NotNull boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Only foreign keys are ordered against each other. Any other element compares as 0,
             * which means no order is imposed.
             */
            public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
              if (! (other instanceof RsForeignKey)) {
                return 0;
              }
              // Both sides are known to be foreign keys at this point, so the casts to
              // BasicColumniation cannot fail.
              return RsGeneratedModelUtil.getDisplayOrder((BasicColumniation)this, (BasicColumniation)(RsForeignKey)other);
            }

            @Override
            public @NotNull String identity(boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            public @NotNull String getDisplayName() {
              return RsGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public @NotNull CascadeRule getOnUpdate() {
              return RsGeneratedModelUtil.getOnUpdate(this);
            }

            @Override
            public void setOnUpdate(@NotNull CascadeRule onUpdate) {
              RsGeneratedModelUtil.setOnUpdate(this, onUpdate);
            }

            @Override
            public @NotNull CascadeRule getOnDelete() {
              return RsGeneratedModelUtil.getOnDelete(this);
            }

            @Override
            public void setOnDelete(@NotNull CascadeRule onDelete) {
              RsGeneratedModelUtil.setOnDelete(this, onDelete);
            }

            @Override
            public boolean isDisabled() {
              return RsGeneratedModelUtil.isDisabled(this);
            }

            @Override
            public void setDisabled(boolean disabled) {
              RsGeneratedModelUtil.setDisabled(this, disabled);
            }

            @Override
            public boolean isDeferrable() {
              return RsGeneratedModelUtil.isDeferrable(this);
            }

            @Override
            public void setDeferrable(boolean deferrable) {
              RsGeneratedModelUtil.setDeferrable(this, deferrable);
            }

            @Override
            public boolean isInitiallyDeferred() {
              return RsGeneratedModelUtil.isInitiallyDeferred(this);
            }

            @Override
            public void setInitiallyDeferred(boolean initiallyDeferred) {
              RsGeneratedModelUtil.setInitiallyDeferred(this, initiallyDeferred);
            }

            /**
             * This method reads through getAutoCreated, and this class has no matching setter.
             */
            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            /**
             * Four flags share this byte, one bit each: NameSurrogate at bit 3 (mask 8),
             * NameScripted at bit 2 (4), NameQuoted at bit 1 (2) and Outdated at bit 0 (1). Each
             * getter and setter below must use the same position and mask pair as this
             * initializer, and no two flags may share a pair.
             */
            private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              // Every setter calls checkFrozen before it assigns, so the check runs while the
              // field still holds its old value.
              checkFrozen();
              myObjectId = objectId;
            }

            private long myObjectId = Long.MIN_VALUE;

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Names pass through deduplicate so that equal strings can share one instance, and
              // the initializer below does the same.
              myName = deduplicate(name);
            }

            @NotNull
            private String myName = deduplicate(ModelConsts.NO_NAME);

            @Override
            public boolean isNameSurrogate() {
              // Reads bit 3 of the flag byte, the pair named in the _compact0 initializer.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // Rewrites only bit 3 and leaves the other three flags in the byte as they were.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 3, 8);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 2, 4);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 1, 2);
            }

            @Override
            @Nullable
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // The nullable variant is used because a null comment is a valid value and also the
              // exported default.
              myComment = deduplicateNullable(comment);
            }

            @Nullable
            private String myComment = null;

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);
            }

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            private long myStateNumber = 0L;

            @Override
            @NotNull
            public List<String> getColNames() {
              return myColNames;
            }

            @Override
            public void setColNames(@Nullable List<String> colNames) {
              checkFrozen();
              // Lists are stored through immutable, and callers read the stored list directly
              // through the getter.
              myColNames = immutable(colNames);
            }

            public void setColNames(String... colNames) {
              // The varargs form goes through the List setter, so it gets the same freeze check
              // and wrapping.
              setColNames(Arrays.asList(colNames));
            }

            @NotNull
            private List<String> myColNames = immutable(Collections.emptyList());

            @Override
            public long getRefTableId() {
              return myRefTableId;
            }

            @Override
            public void setRefTableId(long refTableId) {
              checkFrozen();
              myRefTableId = refTableId;
            }

            private long myRefTableId = 0L;

            @Override
            @NotNull
            public List<Short> getRefColPositions() {
              return myRefColPositions;
            }

            @Override
            public void setRefColPositions(@Nullable List<Short> refColPositions) {
              checkFrozen();
              myRefColPositions = immutable(refColPositions);
            }

            @Override
            public void setRefColPositions(Short... refColPositions) {
              // Wraps the varargs array and delegates, so the freeze check and immutable wrapping
              // are applied in one place.
              setRefColPositions(Arrays.asList(refColPositions));
            }

            @NotNull
            private List<Short> myRefColPositions = immutable(Collections.emptyList());

            @Override
            @Nullable
            public String getRefSchemaName() {
              return myRefSchemaName;
            }

            @Override
            public void setRefSchemaName(@Nullable String refSchemaName) {
              checkFrozen();
              myRefSchemaName = deduplicateNullable(refSchemaName);
            }

            @Nullable
            private String myRefSchemaName = null;

            @Override
            @Nullable
            public String getRefTableName() {
              return myRefTableName;
            }

            @Override
            public void setRefTableName(@Nullable String refTableName) {
              checkFrozen();
              myRefTableName = deduplicateNullable(refTableName);
            }

            @Nullable
            private String myRefTableName = null;

            @Override
            @Nullable
            public String getRefKeyName() {
              return myRefKeyName;
            }

            @Override
            public void setRefKeyName(@Nullable String refKeyName) {
              checkFrozen();
              myRefKeyName = deduplicateNullable(refKeyName);
            }

            @Nullable
            private String myRefKeyName = null;

            @Override
            @NotNull
            public List<String> getRefColNames() {
              return myRefColNames;
            }

            @Override
            public void setRefColNames(@Nullable List<String> refColNames) {
              checkFrozen();
              myRefColNames = immutable(refColNames);
            }

            public void setRefColNames(String... refColNames) {
              setRefColNames(Arrays.asList(refColNames));
            }

            @NotNull
            private List<String> myRefColNames = immutable(Collections.emptyList());

            /**
             * A foreign key has no child elements here, in line with the empty family lists above.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Writes only the properties that differ from their field defaults, so each test below
             * must match its field's initial value. If a default changes without its test, that
             * default gets written out, or the new value is silently dropped.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              long objectId = getObjectId();
              // Long.MIN_VALUE is the unset marker for the object id, so an id of 0 is still
              // exported. This differs from RefTableId, where 0 is the skipped default.
              if (objectId != Long.MIN_VALUE) {
                consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }
              String name = getName();
              // NO_NAME is the initial name, so an element that was never named exports no Name
              // entry.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) {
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
              long refTableId = getRefTableId();
              // RefTableId starts at 0, so 0 is treated as absent and is not exported.
              if (refTableId != 0L) {
                consumer.accept("RefTableId", PropertyConverter.export(refTableId));
              }
              List<Short> refColPositions = getRefColPositions();
              if (!refColPositions.isEmpty()) {
                consumer.accept("RefColPositions", PropertyConverter.exportListOfShort(refColPositions));
              }
              String refSchemaName = getRefSchemaName();
              if (refSchemaName != null) {
                consumer.accept("RefSchemaName", PropertyConverter.export(refSchemaName));
              }
              String refTableName = getRefTableName();
              if (refTableName != null) {
                consumer.accept("RefTableName", PropertyConverter.export(refTableName));
              }
              String refKeyName = getRefKeyName();
              if (refKeyName != null) {
                consumer.accept("RefKeyName", PropertyConverter.export(refKeyName));
              }
              List<String> refColNames = getRefColNames();
              if (!refColNames.isEmpty()) {
                consumer.accept("RefColNames", PropertyConverter.exportListOfString(refColNames));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              // Import is handled by the static importProperties below, so this class only implements
              // export.
              importProperties(this, _properties);
            }

            static BasicMetaObject<RsForeignKey> META;

            static final BasicMetaReference<RsForeignKey, ?>[] _REFERENCES = null;

            /**
             * One entry per foreign key property, in alphabetical order of name. Each entry holds
             * the name, the value used when none is set, a getter, a setter and a flag. The flag
             * is true only for OBJECT_ID, OUTDATED, REF_COL_POSITIONS, REF_TABLE_ID and
             * STATE_NUMBER. Each default must match the fallback for the same key in
             * importProperties.
             */
            static final BasicMetaProperty<RsForeignKey, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(COL_NAMES, Collections.emptyList(), it -> ((BasicColumniation)it).getColNames(), (it, v) -> ((BasicModColumniation)it).setColNames((List)v), false),
              new BasicMetaProperty(COMMENT, null, it -> ((BasicNamedElement)it).getComment(), (it, v) -> ((BasicModNamedElement)it).setComment((String)v), false),
              new BasicMetaProperty(NAME, ModelConsts.NO_NAME, it -> ((BasicNamedElement)it).getName(), (it, v) -> ((BasicModNamedElement)it).setName((String)v), false),
              new BasicMetaProperty(NAME_QUOTED, Boolean.FALSE, it -> ((BasicNamedElement)it).isNameQuoted(), (it, v) -> ((BasicModNamedElement)it).setNameQuoted((Boolean)v), false),
              new BasicMetaProperty(NAME_SCRIPTED, Boolean.FALSE, it -> ((BasicNamedElement)it).isNameScripted(), (it, v) -> ((BasicModNamedElement)it).setNameScripted((Boolean)v), false),
              new BasicMetaProperty(NAME_SURROGATE, Boolean.FALSE, it -> ((BasicNamedElement)it).isNameSurrogate(), (it, v) -> ((BasicModNamedElement)it).setNameSurrogate((Boolean)v), false),
              new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, it -> ((BasicIdentifiedElement)it).getObjectId(), (it, v) -> ((BasicModIdentifiedElement)it).setObjectId((Long)v), true),
              new BasicMetaProperty(OUTDATED, Boolean.FALSE, it -> ((BasicElement)it).isOutdated(), (it, v) -> ((BasicModElement)it).setOutdated((Boolean)v), true),
              new BasicMetaProperty(REF_COL_NAMES, Collections.emptyList(), it -> ((BasicForeignKey)it).getRefColNames(), (it, v) -> ((BasicModForeignKey)it).setRefColNames((List)v), false),
              new BasicMetaProperty(REF_COL_POSITIONS, Collections.emptyList(), it -> ((PgBaseForeignKey)it).getRefColPositions(), (it, v) -> ((PgBaseForeignKey)it).setRefColPositions((List)v), true),
              new BasicMetaProperty(REF_KEY_NAME, null, it -> ((BasicForeignKey)it).getRefKeyName(), (it, v) -> ((BasicModForeignKey)it).setRefKeyName((String)v), false),
              new BasicMetaProperty(REF_SCHEMA_NAME, null, it -> ((BasicForeignKey)it).getRefSchemaName(), (it, v) -> ((BasicModForeignKey)it).setRefSchemaName((String)v), false),
              new BasicMetaProperty(REF_TABLE_ID, 0L, it -> ((PgBaseForeignKey)it).getRefTableId(), (it, v) -> ((PgBaseForeignKey)it).setRefTableId((Long)v), true),
              new BasicMetaProperty(REF_TABLE_NAME, null, it -> ((BasicForeignKey)it).getRefTableName(), (it, v) -> ((BasicModForeignKey)it).setRefTableName((String)v), false),
              new BasicMetaProperty(STATE_NUMBER, 0L, it -> ((PgBaseCatalogObject)it).getStateNumber(), (it, v) -> ((PgBaseCatalogObject)it).setStateNumber((Long)v), true),
            };

            static {
              // This must stay below _PROPERTIES and _REFERENCES. Static initializers run in
              // textual order, so moving it above them would hand null arrays to the meta object.
              META = new BasicMetaObject<>(ObjectKind.FOREIGN_KEY, RsForeignKey.class, LightForeignKey::new, LightForeignKey::importProperties,
                                           _PROPERTIES, _REFERENCES, null);
            }

            /**
             * Reads each property from its string form, keyed by the capitalized property name
             * such as "ColNames". Every setter is always called. A missing key resets that
             * property to its default rather than keeping the old value. For example, an absent
             * "ObjectId" gives Long.MIN_VALUE, an absent "RefTableId" gives 0, and absent list
             * keys give empty lists. Keys that are not listed here are ignored.
             */
            static void importProperties(@NotNull RsForeignKey _obj, @NotNull Map<String, String> _properties) {
              String colNames = _properties.get("ColNames");
              String comment = _properties.get("Comment");
              String name = _properties.get("Name");
              String nameQuoted = _properties.get("NameQuoted");
              String nameScripted = _properties.get("NameScripted");
              String nameSurrogate = _properties.get("NameSurrogate");
              String objectId = _properties.get("ObjectId");
              String outdated = _properties.get("Outdated");
              String refColNames = _properties.get("RefColNames");
              String refColPositions = _properties.get("RefColPositions");
              String refKeyName = _properties.get("RefKeyName");
              String refSchemaName = _properties.get("RefSchemaName");
              String refTableId = _properties.get("RefTableId");
              String refTableName = _properties.get("RefTableName");
              String stateNumber = _properties.get("StateNumber");
              // Only reading the keys happens before this point, so all lookups finish before any
              // setter runs.
              _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : Boolean.FALSE);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : Boolean.FALSE);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : Boolean.FALSE);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : Boolean.FALSE);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
              _obj.setRefTableId(refTableId != null ? PropertyConverter.importLong(refTableId) : 0L);
              _obj.setRefColPositions(refColPositions != null ? PropertyConverter.importListOfShort(refColPositions) : Collections.emptyList());
              _obj.setRefSchemaName(refSchemaName != null ? PropertyConverter.importString(refSchemaName) : null);
              _obj.setRefTableName(refTableName != null ? PropertyConverter.importString(refTableName) : null);
              _obj.setRefKeyName(refKeyName != null ? PropertyConverter.importString(refKeyName) : null);
              _obj.setRefColNames(refColNames != null ? PropertyConverter.importListOfString(refColNames) : Collections.emptyList());
            }

            @NotNull
            @Override
            public BasicMetaObject<RsForeignKey> getMetaObject() {
              return META;
            }
          }

          static BasicMetaObject<RsTable> META;

          static {
            // Lists the child kinds a table holds: columns, keys and foreign keys. Reading
            // LightForeignKey.META here forces that class to initialize first, so the array never
            // receives null for it.
            META = new BasicMetaObject<>(
              ObjectKind.TABLE, RsTable.class, LightTable::new, LightTable::importProperties, _PROPERTIES, _REFERENCES, new BasicMetaObject[] {
                LightTableColumn.META, LightKey.META, LightForeignKey.META
            });
          }

          @Override
          @NotNull
          public BasicMetaObject<RsTable> getMetaObject() {
            return META;
          }
          private static void $$$reportNull$$$0(int i) {
            String[] methods = {"getKind", "getFamilyKinds", "getFamilies", "getIndices", "getChecks", "getColumns", "getKeys", "getForeignKeys", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName"};
            String[] params = {null, null, null, null, null, null, null, null, null, null, "t", null, null};
            String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightTable";
            if (params[i] != null) {
              throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
            }
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
          }
        }

        /**
         * A view that carries no structure. It has no parent, database or schema, and every child
         * family is the shared empty NullFamily.
         */
        static final class LightView extends LightBaseRegularElement implements RsView {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.VIEW;
          }

          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<RsView> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // Column is still reported as the family kind here, even though getFamilies returns an
            // empty list.
            return Collections.singletonList(ObjectKind.COLUMN);
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Keeps a hash code that is computed elsewhere. This class never derives it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @NotNull
          @Override
          public ModFamily<BasicModIndex> getIndices() {
            // The one NullFamily instance is cast through a raw type so it can stand in for each
            // family type. The same pattern is used by the getters below.
            return (ModFamily)NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModKey> getKeys() {
            return (ModNamingFamily)NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            return (ModNamingFamily)NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModCheck> getChecks() {
            return (ModNamingFamily)NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<RsViewColumn> getColumns() {
            return (ModPositioningNamingFamily)NullFamily.INSTANCE;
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
            // Same as identity(true).
            return identity(true);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Ordering is defined only between views. Any other peer kind compares as 0, meaning no
           * preference.
           */
          public int getDisplayOrder(@NotNull BasicElement peer) {
            if (!(peer instanceof RsView)) return 0;
            return RsGeneratedModelUtil.getDisplayOrder(this, (RsView)peer);
          }

          @NotNull
          @Override
          public String identity(boolean truncatable) {
            return RsGeneratedModelUtil.identity(this, truncatable);
          }

          @NotNull
          @Override public String getDisplayName() { return RsGeneratedModelUtil.getDisplayName(this); }

          @Override
          public boolean isObfuscated() {
            return RsGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean value) {
            RsGeneratedModelUtil.setObfuscated(this, value);
          }

          @Override
          public boolean isWithDebugInfo() {
            return RsGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean value) {
            RsGeneratedModelUtil.setWithDebugInfo(this, value);
          }

          @Override
          public boolean isTemporary() {
            return RsGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean value) {
            RsGeneratedModelUtil.setTemporary(this, value);
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

          // boolean flags, one bit each, packed into a single byte
          private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

          //  Generated properties -----------------
                    private long myObjectId = Long.MIN_VALUE;

          @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

          @Nullable private String myComment = null;

          private int mySourceTextLength = 0;

          /**
           * Starts as an immutable empty list rather than null. Export tests isEmpty and the
           * import fallback is also an empty list.
           */
          @NotNull private List<SourceError> myErrors = immutable(Collections.emptyList());

          @Nullable private String myOwner = null;

          private long myStateNumber = 0L;

          @Override public long getObjectId() { return myObjectId; }

          /**
           * Every setter calls checkFrozen before touching state. Keep that call first in any new
           * setter so a frozen element is never partly modified.
           */
          @Override public void setObjectId(long objectId) { checkFrozen(); this.myObjectId = objectId; }

          @Override @NotNull public String getName() { return myName; }

          /**
           * Names are deduplicated on the way in, so equal names can share one String instance.
           * Comment and owner use the nullable variant because null is their default.
           */
          @Override public void setName(@NotNull String name) { checkFrozen(); this.myName = deduplicate(name); }

          @Override public boolean isNameSurrogate() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128)); }

          /**
           * Each flag is stored at shift n with mask 1 << n: nameSurrogate 7/128, nameScripted
           * 6/64, nameQuoted 5/32, outdated 4/16, invalid 3/8, faceless 2/4, system 1/2, boundless
           * 0/1. Shift and mask must stay paired across getter, setter and the field initializer,
           * or flags will overwrite each other. The byte is signed, so bit 7 makes the stored
           * value negative. The (byte) cast keeps only the low eight bits, which holds all eight
           * masks.
           */
          @Override public void setNameSurrogate(boolean nameSurrogate) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 128); }

          @Override public boolean isNameScripted() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64)); }

          @Override public void setNameScripted(boolean nameScripted) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 64); }

          @Override public boolean isNameQuoted() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32)); }

          @Override public void setNameQuoted(boolean nameQuoted) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 32); }

          @Nullable @Override public String getComment() { return myComment; }

          @Override public void setComment(@Nullable String comment) { checkFrozen(); this.myComment = deduplicateNullable(comment); }

          @Override public boolean isOutdated() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16)); }

          @Override public void setOutdated(boolean outdated) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 16); }

          @Override public int getSourceTextLength() { return mySourceTextLength; }

          @Override public void setSourceTextLength(int sourceTextLength) { checkFrozen(); this.mySourceTextLength = sourceTextLength; }

          @NotNull @Override public List<SourceError> getErrors() { return myErrors; }

          /**
           * The list is wrapped by immutable, so getErrors never hands out a list that callers can
           * modify through this element.
           */
          @Override public void setErrors(@Nullable List<SourceError> errors) { checkFrozen(); this.myErrors = immutable(errors); }

          /**
           * A convenience overload for callers with individual errors; it routes through the List
           * setter, so the same freeze check and wrapping apply.
           */
          public void setErrors(SourceError... errors) { setErrors(Arrays.asList(errors)); }

          @Override public boolean isInvalid() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8)); }

          @Override public void setInvalid(boolean invalid) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 3, 8); }

          @Nullable @Override public String getOwner() { return myOwner; }

          @Override public void setOwner(@Nullable String owner) { checkFrozen(); this.myOwner = deduplicateNullable(owner); }

          @Override public boolean isFaceless() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4)); }

          @Override public void setFaceless(boolean faceless) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 2, 4); }

          @Override public boolean isSystem() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2)); }

          @Override public void setSystem(boolean system) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 1, 2); }

          @Override public long getStateNumber() { return myStateNumber; }

          @Override public void setStateNumber(long stateNumber) { checkFrozen(); this.myStateNumber = stateNumber; }

          @Override public boolean isBoundless() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1)); }

          @Override public void setBoundless(boolean boundless) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(boundless), 0, 1); }

          /**
           * Views in this model always report no children, even though LightViewColumn is nested
           * inside this class.
           */
          public boolean hasChildren() { return false; }

          /**
           * Emits a key only when the value differs from the default that importProperties uses
           * for a missing key. For example, objectId Long.MIN_VALUE, name NO_NAME, false flags, 0
           * counters, null strings and an empty error list are all omitted, and an import of the
           * output restores those same defaults.
           */
          @Override public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            long objectId = getObjectId();
            // Long.MIN_VALUE is the "no id" sentinel shared with the field initializer, the import
            // fallback and the meta property default. An id of 0 is a real value and is exported.
            if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
            String name = getName();
            // Compared against NO_NAME with eq rather than by reference, so a deduplicated or
            // imported copy of the placeholder is also skipped.
            if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            boolean nameScripted = isNameScripted();
            if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            String comment = getComment();
            if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
            boolean outdated = isOutdated();
            if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            List<SourceError> errors = getErrors();
            if (!errors.isEmpty()) consumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            boolean invalid = isInvalid();
            if (invalid) consumer.accept("Invalid", PropertyConverter.export(invalid));
            String owner = getOwner();
            if (owner != null) consumer.accept("Owner", PropertyConverter.export(owner));
            boolean faceless = isFaceless();
            if (faceless) consumer.accept("Faceless", PropertyConverter.export(faceless));
            boolean system = isSystem();
            if (system) consumer.accept("System", PropertyConverter.export(system));
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            boolean boundless = isBoundless();
            if (boundless) consumer.accept("Boundless", PropertyConverter.export(boundless));
          }

          @Override public void importProperties(@NotNull Map<String, String> properties) {
            importProperties(this, properties);
          }

          /**
           * Every property is assigned, so a key missing from the map resets that property to its
           * default rather than leaving the current value. Importing into an already populated
           * view therefore replaces its whole state. Being static and typed on RsView, this works
           * through the interface setters on any RsView implementation.
           */
          static void importProperties(@NotNull RsView obj, @NotNull Map<String, String> properties) {
            String objectId = properties.get("ObjectId");
            String name = properties.get("Name");
            String nameSurrogate = properties.get("NameSurrogate");
            String nameScripted = properties.get("NameScripted");
            String nameQuoted = properties.get("NameQuoted");
            String comment = properties.get("Comment");
            String outdated = properties.get("Outdated");
            String sourceTextLength = properties.get("SourceTextLength");
            String errors = properties.get("Errors");
            String invalid = properties.get("Invalid");
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String system = properties.get("System");
            String stateNumber = properties.get("StateNumber");
            String boundless = properties.get("Boundless");
            obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            obj.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            obj.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.emptyList());
            obj.setInvalid(invalid != null ? PropertyConverter.importBoolean(invalid) : false);
            obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            obj.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            obj.setBoundless(boundless != null ? PropertyConverter.importBoolean(boundless) : false);
          }

          //  Generated properties -----------------
                    static final BasicMetaProperty<RsView, ?>[] _PROPERTIES = new BasicMetaProperty[]{
                      new BasicMetaProperty<RsView, Boolean>(BOUNDLESS, false, e -> e.isBoundless(), (e,value) -> e.setBoundless(value), true),
                      new BasicMetaProperty<RsView, String>(COMMENT, null, e -> e.getComment(), (e,value) -> e.setComment(value), false),
                      new BasicMetaProperty<RsView, List<SourceError>>(ERRORS, Collections.emptyList(), e -> e.getErrors(), (e,value) -> e.setErrors(value), true),
                      new BasicMetaProperty<RsView, Boolean>(FACELESS, false, e -> e.isFaceless(), (e,value) -> e.setFaceless(value), true),
                      new BasicMetaProperty<RsView, Boolean>(INVALID, false, e -> e.isInvalid(), (e,value) -> e.setInvalid(value), true),
                      new BasicMetaProperty<RsView, String>(NAME, ModelConsts.NO_NAME, e -> e.getName(), (e,value) -> e.setName(value), false),
                      new BasicMetaProperty<RsView, Boolean>(NAME_QUOTED, false, e -> e.isNameQuoted(), (e,value) -> e.setNameQuoted(value), false),
                      new BasicMetaProperty<RsView, Boolean>(NAME_SCRIPTED, false, e -> e.isNameScripted(), (e,value) -> e.setNameScripted(value), false),
                      new BasicMetaProperty<RsView, Boolean>(NAME_SURROGATE, false, e -> e.isNameSurrogate(), (e,value) -> e.setNameSurrogate(value), false),
                      new BasicMetaProperty<RsView, Long>(OBJECT_ID, Long.MIN_VALUE, e -> e.getObjectId(), (e,value) -> e.setObjectId(value), true),
                      new BasicMetaProperty<RsView, Boolean>(OUTDATED, false, e -> e.isOutdated(), (e,value) -> e.setOutdated(value), true),
                      new BasicMetaProperty<RsView, String>(OWNER, null, e -> e.getOwner(), (e,value) -> e.setOwner(value), false),
                      new BasicMetaProperty<RsView, Integer>(SOURCE_TEXT_LENGTH, 0, e -> e.getSourceTextLength(), (e,value) -> e.setSourceTextLength(value), true),
                      new BasicMetaProperty<RsView, Long>(STATE_NUMBER, 0L, e -> e.getStateNumber(), (e,value) -> e.setStateNumber(value), true),
                      new BasicMetaProperty<RsView, Boolean>(SYSTEM, false, e -> e.isSystem(), (e,value) -> e.setSystem(value), true)};

          //  Generated references -----------------
                    static final BasicMetaReference<RsView, ?>[] _REFERENCES = null;

          /**
           * This column variant carries no structure of its own: kind is always COLUMN, parent,
           * parent family, database and schema are always null, and it has no families.
           */
          static final class LightViewColumn extends BaseModel.LightBaseRegularElement implements RsViewColumn {
            @NotNull
            @Override
            public ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            @Nullable
            @Override
            public View getParent() {
              return null;
            }

            @Nullable
            @Override
            public ModPositioningNamingFamily<RsViewColumn> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public RsSchema getSchema() {
              return null;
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

            private int myHashCode;

            /**
             * Holds a hash code supplied from outside; this class never computes one.
             * getStoredHashCode returns 0 until it is set.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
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
              // The no-argument identity always includes surrogate information. Use
              // identity(false) to leave it out.
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            public int getDisplayOrder(@NotNull BasicElement other) {
              // Elements of any other kind give 0. Only view columns are ordered against each
              // other, by their arranged position.
              if (!(other instanceof RsViewColumn)) return 0;
              return RsGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(RsViewColumn)other);
            }

            @Override
            @NotNull
            public String identity(boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return RsGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return RsGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isComputed() {
              return RsGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(boolean computed) {
              RsGeneratedModelUtil.setComputed(this, computed);
            }

            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            // boolean flags packed as (bit offset, mask) pairs
            private byte _compact0 = (byte) (
              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 1 << 4) |
              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 1 << 3) |
              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) |
              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 1 << 1) |
              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1 << 0));

            /**
             * Stored as a short, so positions range from -32768 to 32767. Import parses it with
             * importShort, and 0 is the default that export omits.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              // checkFrozen runs before the field is written, so a frozen element is never partly
              // modified. Every setter here follows this order.
              checkFrozen();
              myPosition = position;
            }

            @NotNull
            private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // The name is passed through deduplicate on every write, as the NO_NAME default is.
              // This keeps equal names sharing one instance across the model.
              myName = RsImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
                  // Offset and mask must match the ones used in the initializer and in
                  // setNameSurrogate (4, 1 << 4). Otherwise reads and writes hit different bits.
                  // The other flags use bit 3 (NameScripted), bit 2 (NameQuoted), bit 1 (Outdated)
                  // and bit 0 (NotNull). For example, with only NotNull and NameQuoted set, bits 0
                  // and 2 are on.
                  return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // Replaces only bit 4 and leaves the other four flags in _compact0 unchanged.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 4, 1 << 4);
            }

            @Override
            public boolean isNameScripted() {
                  return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 3, 1 << 3);
            }

            @Override
            public boolean isNameQuoted() {
                  return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 2, 1 << 2);
            }

            @Nullable
            private String myComment = null;

            @Override
            @Nullable
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // Null is passed through, so an absent comment stays null rather than becoming an
              // empty string.
              myComment = RsImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
                  return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 1 << 1));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 1 << 1);
            }

            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            @NotNull
            public DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              checkFrozen();
              myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
                  return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1 << 0));
            }

            @Override
            public void setNotNull(boolean notNull) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 0, 1 << 0);
            }

            /**
             * Defaults to 0. That value is never exported, and it is restored by import when the
             * key is absent.
             */
            private long myStateNumber = 0;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            /**
             * Always false: no child object kinds are registered for view columns in META.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are emitted. Import restores the same
             * defaults for missing keys, so an export followed by an import reproduces the
             * element. A default changed here must also change in importProperties and
             * _PROPERTIES, or the round trip alters the value.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              final short position = getPosition();
              if (position != 0) {
                consumer.accept("Position", PropertyConverter.export(position));
              }
              final String name = getName();
              // The NO_NAME default is not exported. An unnamed column therefore has no Name key,
              // and import gives it NO_NAME again.
              if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
              final DataType dataType = getDataType();
              // The NO_DATA_TYPE default is skipped just as NO_NAME is, and import restores it
              // when DataType is absent.
              if (dataType != null && !RsImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }
              final boolean notNull = isNotNull();
              if (notNull) {
                consumer.accept("NotNull", PropertyConverter.export(notNull));
              }
              final long stateNumber = getStateNumber();
              if (stateNumber != 0) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Static and typed on RsViewColumn so that META's importer lambda can call it on any
             * RsViewColumn, not only on this class.
             */
            static void importProperties(@NotNull RsViewColumn _obj, @NotNull Map<String, String> _properties) {
              final String position = _properties.get("Position");
              final String name = _properties.get("Name");
              final String nameSurrogate = _properties.get("NameSurrogate");
              final String nameScripted = _properties.get("NameScripted");
              final String nameQuoted = _properties.get("NameQuoted");
              final String comment = _properties.get("Comment");
              final String outdated = _properties.get("Outdated");
              final String dataType = _properties.get("DataType");
              final String notNull = _properties.get("NotNull");
              final String stateNumber = _properties.get("StateNumber");

              // Every property is written, not just the keys present. A missing key resets that
              // property to its default instead of keeping the current value, so importing an
              // empty map clears the element. Each setter calls checkFrozen, so import is subject
              // to the same frozen check as direct sets.
              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short) 0);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType): ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            }

            /**
             * The defaults given here (null, NO_DATA_TYPE, NO_NAME, false, (short) 0, 0L) must
             * equal the ones used by exportProperties and importProperties.
             */
            static final BasicMetaProperty<RsViewColumn, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty(LightViewColumn.COMMENT, null, (o)->((BasicNamedElement)o).getComment(), (o, t)->((BasicModNamedElement)o).setComment((String)t), false),
              new BasicMetaProperty(LightViewColumn.DATA_TYPE, ModelConsts.NO_DATA_TYPE, (o)-> ((BasicTypedElement)o).getDataType(), (o, t)-> ((BasicModTypedElement)o).setDataType((DataType)t), false),
              new BasicMetaProperty(LightViewColumn.NAME, ModelConsts.NO_NAME, (o)->((BasicNamedElement)o).getName(), (o, t)->((BasicModNamedElement)o).setName((String)t), false),
              new BasicMetaProperty(LightViewColumn.NAME_QUOTED, false, (o)-> ((BasicNamedElement)o).isNameQuoted(), (o, t)-> ((BasicModNamedElement)o).setNameQuoted((Boolean)t), false),
              new BasicMetaProperty(LightViewColumn.NAME_SCRIPTED, false, (o)-> ((BasicNamedElement)o).isNameScripted(), (o, t)-> ((BasicModNamedElement)o).setNameScripted((Boolean)t), false),
              new BasicMetaProperty(LightViewColumn.NAME_SURROGATE, false, (o)->((BasicNamedElement)o).isNameSurrogate(), (o, t)->((BasicModNamedElement)o).setNameSurrogate((Boolean)t), false),
              new BasicMetaProperty(LightViewColumn.NOT_NULL, false, (o)-> ((BasicTypedElement)o).isNotNull(), (o, t)-> ((BasicModTypedElement)o).setNotNull((Boolean)t), false),
              new BasicMetaProperty(LightViewColumn.OUTDATED, false, (o)-> ((BasicElement)o).isOutdated(), (o, t)-> ((BasicModElement)o).setOutdated((Boolean)t), true),
              new BasicMetaProperty(LightViewColumn.POSITION, (short) 0, (o)-> ((BasicArrangedElement)o).getPosition(), (o, t)-> ((BasicModArrangedElement)o).setPosition((Short)t), true),
              new BasicMetaProperty(LightViewColumn.STATE_NUMBER, 0L, (o)-> ((PgBaseLikeColumn)o).getStateNumber(), (o, t)-> ((PgBaseLikeColumn)o).setStateNumber((Long)t), true)
            };

            /**
             * Null means a view column refers to no other object through meta references.
             */
            static final BasicMetaReference<RsViewColumn, ?>[] _REFERENCES = null;

            /**
             * A view column is a leaf. The null child list matches hasChildren returning false.
             */
            static BasicMetaObject<RsViewColumn> META = new BasicMetaObject<>(
              ObjectKind.COLUMN,
              RsViewColumn.class,
              LightViewColumn::new,
              (o,p) -> importProperties(o, p),
              _PROPERTIES,
              _REFERENCES,
              (BasicMetaObject[]) null);

            @Override
            @NotNull
            public BasicMetaObject<RsViewColumn> getMetaObject() {
              return META;
            }
          }

          /**
           * Registers view columns as the only child kind of a view.
           */
          static BasicMetaObject<RsView> META = new BasicMetaObject<>(
            ObjectKind.VIEW,
            RsView.class,
            LightView::new,
            (o,p) -> importProperties(o, p),
            _PROPERTIES,
            _REFERENCES,
            new BasicMetaObject[] {LightViewColumn.META});

          @Override
          @NotNull
          public BasicMetaObject<RsView> getMetaObject() {
            return META;
          }
        }

        static final class LightRoutine extends BaseModel.LightBaseRegularElement implements RsRoutine {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.ROUTINE;
          }

          /**
           * A light routine is not linked into a schema or database. Parent, parent family,
           * database and schema are all null.
           */
          @Override
          @Nullable
          public Schema getParent() {
            return (Schema)null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<RsRoutine> getParentFamily() {
            return (ModNamingIdentifyingFamily<RsRoutine>)null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return (BasicDatabase)null;
          }

          @Override
          public RsSchema getSchema() {
            return (RsSchema)null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            return Collections.singletonList(ObjectKind.ARGUMENT);

          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();

          }

          /**
           * This keeps a hash code computed elsewhere. Nothing in this class derives it from the
           * routine's own fields.
           */
          protected void setStoredHashCode(int hashCode) {
            this.myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }


          /**
           * Light routines carry no arguments. The shared NullFamily is returned for every
           * instance, getFamilies is empty and hasChildren is false, even though getFamilyKinds
           * names ARGUMENT.
           */
          @Override
          @NotNull
          public ModPositioningNamingFamily<RsRoutineArgument> getArguments() {
            return (ModPositioningNamingFamily)NullFamily.INSTANCE;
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

          /**
           * This is the same as identity(true), so the surrogate part is included by default.
           */
          @Override
          @NotNull
          public String identity() {
            return identity(true);
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Only another routine is ordered through the overload helper. Any other element
           * compares as 0, with no preference either way.
           */
          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            return other instanceof RsRoutine ? RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(RsRoutine)other) : 0;
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            return RsGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
          }

          @Override
          @NotNull
          public String getDisplayName() {
            return RsGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          @NotNull
          public DasRoutine.Kind getRoutineKind() {
            return RsGeneratedModelUtil.getRoutineKind(this);
          }

          @Override
          public void setRoutineKind(@NotNull DasRoutine.Kind value) {
            RsGeneratedModelUtil.setRoutineKind(this, value);
          }

          @Override
          public boolean isDeterministic() {
            return RsGeneratedModelUtil.isDeterministic(this);
          }

          @Override
          public void setDeterministic(boolean value) {
            RsGeneratedModelUtil.setDeterministic(this, value);
          }

          @Override
          public boolean isObfuscated() {
            return RsGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean value) {
            RsGeneratedModelUtil.setObfuscated(this, value);
          }

          @Override
          public boolean isWithDebugInfo() {
            return RsGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean value) {
            RsGeneratedModelUtil.setWithDebugInfo(this, value);
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }


          // Bit-packed storage for the boolean flags and the routine/volatility kinds
          private short _compact0 = (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgRoutineKind.PG_FUNCTION), 2, 12) | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgVolatilityKind.VOLATILE), 0, 3));


          /**
           * Long.MIN_VALUE marks an object id that was never set. exportProperties leaves ObjectId
           * out in that case, so a real id equal to Long.MIN_VALUE cannot be exported.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // checkFrozen runs before the assignment, so if it throws, the stored id keeps its old
            // value. Every setter in this class follows the same order.
            checkFrozen();
            this.myObjectId = objectId;
          }


          @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            this.myName = deduplicate(name);
          }

          /**
           * The six flags and both kinds share one short, _compact0, and each accessor passes a
           * shift and a mask. Here shift 9 with mask 512 is bit 9. The other flags use bits 8 down
           * to 4, with masks 256, 128, 64, 32 and 16.
           */
          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // Casting back to short loses nothing, because all masks used on _compact0 together
            // cover bits 0 to 9 (1023).
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 9, 512));
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 8, 256));
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 7, 128));
          }


          @Nullable private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // A comment may be null, so the nullable variant is used. Null means no comment, and
            // it is not exported.
            this.myComment = deduplicateNullable(comment);
          }


          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 6, 64));
          }


          private int mySourceTextLength = 0;

          @Override
          public int getSourceTextLength() {
            return mySourceTextLength;
          }

          @Override
          public void setSourceTextLength(int sourceTextLength) {
            checkFrozen();
            this.mySourceTextLength = sourceTextLength;
          }


          @NotNull private List<SourceError> myErrors = immutable(Collections.emptyList());

          @Override
          @NotNull
          public List<SourceError> getErrors() {
            return myErrors;
          }

          @Override
          public void setErrors(@Nullable List<SourceError> errors) {
            checkFrozen();
            this.myErrors = immutable(errors);
          }

          /**
           * Calling this overload with no arguments stores an empty list, and exportProperties
           * then omits Errors.
           */
          public void setErrors(SourceError... errors) {
            setErrors(Arrays.asList(errors));
          }


          @Override
          public boolean isInvalid() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setInvalid(boolean invalid) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 5, 32));
          }


          private long myStateNumber = 0;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            this.myStateNumber = stateNumber;
          }


          /**
           * The routine kind takes bits 2 and 3 (mask 12 = 4 + 8), so only four constants fit. It
           * starts as PG_FUNCTION.
           */
          @Override
          @NotNull
          public PgRoutineKind getPgRoutineKind() {
            return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 2, 12), PgRoutineKind.class);
          }

          @Override
          public void setPgRoutineKind(@NotNull PgRoutineKind pgRoutineKind) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(pgRoutineKind), 2, 12));
          }


          /**
           * The volatility kind takes bits 0 and 1 (mask 3), so only four constants fit. It starts
           * as VOLATILE.
           */
          @Override
          @NotNull
          public PgVolatilityKind getVolatilityKind() {
            return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgVolatilityKind.class);
          }

          @Override
          public void setVolatilityKind(@NotNull PgVolatilityKind volatilityKind) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(volatilityKind), 0, 3));
          }


          @Nullable private String myArgumentsDefinition = null;

          @Override
          @Nullable
          public String getArgumentsDefinition() {
            return myArgumentsDefinition;
          }

          @Override
          public void setArgumentsDefinition(@Nullable String argumentsDefinition) {
            checkFrozen();
            this.myArgumentsDefinition = deduplicateNullable(argumentsDefinition);
          }


          @Nullable private String myResultsDefinition = null;

          @Override
          @Nullable
          public String getResultsDefinition() {
            return myResultsDefinition;
          }

          @Override
          public void setResultsDefinition(@Nullable String resultsDefinition) {
            checkFrozen();
            this.myResultsDefinition = deduplicateNullable(resultsDefinition);
          }


          @Override
          public boolean isReturnsSet() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setReturnsSet(boolean returnsSet) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(returnsSet), 4, 16));
          }


          @Nullable private String myLanguageName = null;

          @Override
          @Nullable
          public String getLanguageName() {
            return myLanguageName;
          }

          @Override
          public void setLanguageName(@Nullable String languageName) {
            checkFrozen();
            this.myLanguageName = deduplicateNullable(languageName);
          }

          public boolean hasChildren() {
            return false;
          }

          /**
           * Only values that differ from their defaults are written: ObjectId unless
           * Long.MIN_VALUE, Name unless NO_NAME, flags only when true, SourceTextLength and
           * StateNumber unless 0, Errors unless empty, PgRoutineKind unless PG_FUNCTION,
           * VolatilityKind unless VOLATILE, and strings unless null. A missing property therefore
           * means its default, so if a field initializer changes, the matching skip condition here
           * has to change with it.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            long objectId = getObjectId();

            if (objectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }


            String name = getName();
            // The null test only guards, because getName is declared @NotNull and starts as
            // NO_NAME.
            if (name != null && !eq(name, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export(name));
            }

            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }

            boolean nameScripted = isNameScripted();
            if (nameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }

            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }


            String comment = getComment();
            if (comment != null) {
              _consumer.accept("Comment", PropertyConverter.export(comment));
            }


            boolean outdated = isOutdated();
            if (outdated) {
              _consumer.accept("Outdated", PropertyConverter.export(outdated));
            }


            int sourceTextLength = getSourceTextLength();
            // A length of 0 is the initial value and is left out of the export.
            if (sourceTextLength != 0) {
              _consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }


            List<SourceError> errors = getErrors();
            if (!errors.isEmpty()) {
              _consumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            }


            boolean invalid = isInvalid();
            if (invalid) {
              _consumer.accept("Invalid", PropertyConverter.export(invalid));
            }


            long stateNumber = getStateNumber();
            // A state number of 0 is the initial value and is left out of the export.
            if (stateNumber != 0) {
              _consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }


            PgRoutineKind pgRoutineKind = getPgRoutineKind();
            // getPgRoutineKind is @NotNull, so in practice only the comparison with PG_FUNCTION
            // decides whether the kind is written.
            if (pgRoutineKind != null && !eq(pgRoutineKind, PgRoutineKind.PG_FUNCTION)) {
              _consumer.accept("PgRoutineKind", PropertyConverter.export(pgRoutineKind));
            }


            PgVolatilityKind volatilityKind = getVolatilityKind();
            if (volatilityKind != null && !eq(volatilityKind, PgVolatilityKind.VOLATILE)) {
              _consumer.accept("VolatilityKind", PropertyConverter.export(volatilityKind));
            }


            String argumentsDefinition = getArgumentsDefinition();
            if (argumentsDefinition != null) {
              _consumer.accept("ArgumentsDefinition", PropertyConverter.export(argumentsDefinition));
            }


            String resultsDefinition = getResultsDefinition();
            if (resultsDefinition != null) {
              _consumer.accept("ResultsDefinition", PropertyConverter.export(resultsDefinition));
            }


            boolean returnsSet = isReturnsSet();
            if (returnsSet) {
              _consumer.accept("ReturnsSet", PropertyConverter.export(returnsSet));
            }


            String languageName = getLanguageName();
            if (languageName != null) {
              _consumer.accept("LanguageName", PropertyConverter.export(languageName));
            }

          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            // Import goes through the static importProperties below, with this
            // routine as the target. It is the counterpart of exportProperties, whose output omits
            // default values.
            importProperties(this, _properties);
          }

          static final BasicMetaReference<RsRoutine, ?>[] _REFERENCES = null;

          /**
           * Each entry gives a property, its default, a getter and a setter. The defaults here
           * match the fallbacks used in importProperties (ObjectId Long.MIN_VALUE, StateNumber 0L,
           * PgRoutineKind PG_FUNCTION, VolatilityKind VOLATILE), so change both places together.
           * Entries are in alphabetical order of property name.
           */
          static final BasicMetaProperty<RsRoutine, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty(ARGUMENTS_DEFINITION, null, o -> ((PgBaseRoutine) o).getArgumentsDefinition(), (o, v) -> ((PgBaseRoutine) o).setArgumentsDefinition((String) v), true),
            new BasicMetaProperty(COMMENT, null, o -> ((BasicNamedElement) o).getComment(), (o, v) -> ((BasicModNamedElement) o).setComment((String) v), false),
            new BasicMetaProperty(ERRORS, Collections.emptyList(), o -> ((BasicSourceAware) o).getErrors(), (o, v) -> ((BasicModSourceAware) o).setErrors((List) v), true),
            new BasicMetaProperty(INVALID, false, o -> ((BasicSourceAware) o).isInvalid(), (o, v) -> ((BasicModSourceAware) o).setInvalid((Boolean) v), true),
            new BasicMetaProperty(LANGUAGE_NAME, null, o -> ((PgBaseRoutine) o).getLanguageName(), (o, v) -> ((PgBaseRoutine) o).setLanguageName((String) v), false),
            new BasicMetaProperty(NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement) o).getName(), (o, v) -> ((BasicModNamedElement) o).setName((String) v), false),
            new BasicMetaProperty(NAME_QUOTED, false, o -> ((BasicNamedElement) o).isNameQuoted(), (o, v) -> ((BasicModNamedElement) o).setNameQuoted((Boolean) v), false),
            new BasicMetaProperty(NAME_SCRIPTED, false, o -> ((BasicNamedElement) o).isNameScripted(), (o, v) -> ((BasicModNamedElement) o).setNameScripted((Boolean) v), false),
            new BasicMetaProperty(NAME_SURROGATE, false, o -> ((BasicNamedElement) o).isNameSurrogate(), (o, v) -> ((BasicModNamedElement) o).setNameSurrogate((Boolean) v), false),
            new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, o -> ((BasicIdentifiedElement) o).getObjectId(), (o, v) -> ((BasicModIdentifiedElement) o).setObjectId((Long) v), true),
            new BasicMetaProperty(OUTDATED, false, o -> ((BasicElement) o).isOutdated(), (o, v) -> ((BasicModElement) o).setOutdated((Boolean) v), true),
            new BasicMetaProperty(PG_ROUTINE_KIND, PgRoutineKind.PG_FUNCTION, o -> ((PgBaseRoutine) o).getPgRoutineKind(), (o, v) -> ((PgBaseRoutine) o).setPgRoutineKind((PgRoutineKind) v), false),
            new BasicMetaProperty(RESULTS_DEFINITION, null, o -> ((PgBaseRoutine) o).getResultsDefinition(), (o, v) -> ((PgBaseRoutine) o).setResultsDefinition((String) v), true),
            new BasicMetaProperty(RETURNS_SET, false, o -> ((PgBaseRoutine) o).isReturnsSet(), (o, v) -> ((PgBaseRoutine) o).setReturnsSet((Boolean) v), false),
            new BasicMetaProperty(SOURCE_TEXT_LENGTH, 0, o -> ((BasicSourceAware) o).getSourceTextLength(), (o, v) -> ((BasicModSourceAware) o).setSourceTextLength((Integer) v), true),
            new BasicMetaProperty(STATE_NUMBER, 0L, o -> ((PgBaseCatalogObject) o).getStateNumber(), (o, v) -> ((PgBaseCatalogObject) o).setStateNumber((Long) v), true),
            new BasicMetaProperty(VOLATILITY_KIND, PgVolatilityKind.VOLATILE, o -> ((PgBaseRoutine) o).getVolatilityKind(), (o, v) -> ((PgBaseRoutine) o).setVolatilityKind((PgVolatilityKind) v), false),
          };

          /**
           * Routine argument element. It holds a position, a name, a data type, four boolean flags
           * and a direction, and has no children or families.
           */
          static final class LightRoutineArgument extends LightBaseRegularElement implements RsRoutineArgument {
            private int myHashCode;

            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.ARGUMENT;
            }

            @Override
            @Nullable
            public Routine getParent() {
              return null;
            }

            @Override
            @Nullable
            public  ModPositioningNamingFamily<RsRoutineArgument> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public RsSchema getSchema() {
              return null;
            }

            /**
             * An argument has no child families, which matches hasChildren() returning false.
             */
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

            /**
             * These only store and return the cached value. Nothing in this class computes or
             * resets it.
             */
            protected void setStoredHashCode(final int hashCode) {  myHashCode = hashCode; }
            public int getStoredHashCode() { return  myHashCode; }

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

            /**
             * Same as identity(true): surrogate names are part of the identity.
             */
            @Override
            @NotNull
            public String identity() {
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * An element that is not a routine argument gets 0, so it has no order relative to
             * this argument. Arguments are compared through RsGeneratedModelUtil.
             */
            @NotNull
            public int getDisplayOrder(@NotNull final BasicElement other) {
              if (other == null) {
                $$$reportNull$$$0(5);
              }
              if (!(other instanceof RsRoutineArgument)) {
                return 0;
              }
              return RsGeneratedModelUtil.getDisplayOrder(this, (RsRoutineArgument) other);
            }

            @Override
            @NotNull
            public String identity(final boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return RsGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            @Nullable
            public String getComment() {
              return RsGeneratedModelUtil.getComment(this);
            }

            @Override
            public void setComment(@Nullable final String comment) {
              RsGeneratedModelUtil.setComment(this, comment);
            }

            @Override
            public boolean isNotNull() {
              return RsGeneratedModelUtil.isNotNull(this);
            }

            @Override
            public void setNotNull(final boolean notNull) {
              RsGeneratedModelUtil.setNotNull(this, notNull);
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return RsGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable final String defaultExpression) {
              RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            // bits 3..6 hold the boolean flags, bits 0..2 the argument direction
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 1 << 6) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),5, 1 << 5) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),4, 1 << 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),3, 1 << 3) | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(ArgumentDirection.IN), 0, (1 << 3) - 1));

            /**
             * A position of 0 is the default and is left out by exportProperties.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(final short position) {
              // Every setter calls checkFrozen before writing, so a frozen element is never partly
              // changed.
              checkFrozen();
              myPosition = position;
            }

            @NotNull
            private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull final String name) {
              if (name == null) {
                $$$reportNull$$$0(9);
              }
              checkFrozen();
              // Names are stored through deduplicate, so the field always holds the deduplicated
              // form and never the caller's string.
              myName = RsImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // Mask 1 << 6 = 64 selects bit 6 alone, the highest bit this byte uses.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
            }

            @Override
            public void setNameSurrogate(final boolean nameSurrogate) {
              checkFrozen();
              // applyCompact yields an int. The byte cast keeps the low 8 bits, and all fields
              // here live in bits 0..6, so no flag is lost.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate),  6, 1 << 6);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
            }

            @Override
            public void setNameScripted(final boolean nameScripted) {
              checkFrozen();
              // Mask 1 << 5 = 32 touches only bit 5. The other flags and the direction keep their
              // values.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted),  5, 1 << 5);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
            }

            @Override
            public void setNameQuoted(final boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted),  4, 1 << 4);
            }

            @Override
            public boolean isOutdated() {
              // Bit 3 is the lowest flag bit and lies just above the three direction bits.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
            }

            @Override
            public void setOutdated(final boolean outdated) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated),  3, 1 << 3);
            }

            @Override
            @NotNull
            public ArgumentDirection getArgumentDirection() {
              // Mask (1 << 3) - 1 = 7 gives the direction three bits, so its compact code must lie
              // in 0..7. An enum with more than eight constants would not fit without moving the
              // flag bits up.
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, (1 << 3) - 1), ArgumentDirection.class);
            }

            @Override
            public void setArgumentDirection(@NotNull final ArgumentDirection argumentDirection) {
              // A null direction is reported before checkFrozen and before the byte is written.
              if (argumentDirection == null) {
                $$$reportNull$$$0(11);
              }
              checkFrozen();
              // Only bits 0..2 change. Bits 3..6 keep their flags.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(argumentDirection),  0, (1 << 3) - 1);
            }

            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            @NotNull
            public DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull final DataType dataType) {
              if (dataType == null) {
                $$$reportNull$$$0(13);
              }
              checkFrozen();
              myDataType = dataType;
            }

            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written. Position 0, NO_NAME, false
             * flags, direction IN and NO_DATA_TYPE produce no key, so an untouched argument
             * exports nothing. Keys always come in this fixed order.
             */
            @Override
            public void exportProperties(@NotNull final NameValueConsumer<String> consumer) {
              if (consumer == null) {
                $$$reportNull$$$0(14);
              }
              short value_position = getPosition();
              if (value_position != (short) 0) {
                consumer.accept("Position", PropertyConverter.export(value_position));
              }
              String value_name = getName();
              // Names are compared with RsImplModel.eq rather than by reference.
              if (value_name != null && !RsImplModel.eq(value_name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(value_name));
              }
              final boolean value_nameSurrogate = isNameSurrogate();
              if (value_nameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(value_nameSurrogate));
              }
              final boolean value_nameScripted = isNameScripted();
              if (value_nameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(value_nameScripted));
              }
              final boolean value_nameQuoted = isNameQuoted();
              if (value_nameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(value_nameQuoted));
              }
              final boolean value_outdated = isOutdated();
              if (value_outdated) {
                consumer.accept("Outdated", PropertyConverter.export(value_outdated));
              }
              ArgumentDirection value_argumentDirection = getArgumentDirection();
              // IN is the default direction, so only OUT-style directions appear in the output.
              if (value_argumentDirection != null && !RsImplModel.eq(value_argumentDirection, ArgumentDirection.IN)) {
                consumer.accept("ArgumentDirection", PropertyConverter.export(value_argumentDirection));
              }
              DataType value_dataType = getDataType();
              if (value_dataType != null && !RsImplModel.eq(value_dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(value_dataType));
              }
            }

            @Override
            public void importProperties(@NotNull final Map<String, String> properties) {
              if (properties == null) {
                $$$reportNull$$$0(15);
              }
              importProperties(this, properties);
            }

            /**
             * Fills every argument property from a string map. A missing key falls back to the
             * same default its _PROPERTIES entry declares. For example, a map holding only "Name"
             * leaves position 0, direction IN, no data type and all four flags false.
             */
            static void importProperties(@NotNull RsRoutineArgument _obj, @NotNull Map<String, String> _properties) {
              // Each check throws, so a null map or object never reaches the get calls below.
              if (_obj == null) {
                $$$reportNull$$$0(16);
              }
              if (_properties == null) {
                $$$reportNull$$$0(17);
              }
              String tmpPosition = _properties.get("Position");
              String tmpName = _properties.get("Name");
              String tmpNameSurrogate = _properties.get("NameSurrogate");
              String tmpNameScripted = _properties.get("NameScripted");
              String tmpNameQuoted = _properties.get("NameQuoted");
              String tmpOutdated = _properties.get("Outdated");
              String tmpArgumentDirection = _properties.get("ArgumentDirection");
              String tmpDataType = _properties.get("DataType");
              // When changing a default here, change the matching _PROPERTIES default too.
              // Otherwise a freshly imported argument and a new one disagree about what counts as
              // unset.
              _obj.setPosition(tmpPosition != null ? PropertyConverter.importShort(tmpPosition) : (short)0);
              _obj.setName(tmpName != null ? PropertyConverter.importString(tmpName) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(tmpNameSurrogate != null ? PropertyConverter.importBoolean(tmpNameSurrogate) : false);
              _obj.setNameScripted(tmpNameScripted != null ? PropertyConverter.importBoolean(tmpNameScripted) : false);
              _obj.setNameQuoted(tmpNameQuoted != null ? PropertyConverter.importBoolean(tmpNameQuoted) : false);
              _obj.setOutdated(tmpOutdated != null ? PropertyConverter.importBoolean(tmpOutdated) : false);
              _obj.setArgumentDirection(tmpArgumentDirection != null ? PropertyConverter.importArgumentDirection(tmpArgumentDirection) : ArgumentDirection.IN);
              _obj.setDataType(tmpDataType != null ? PropertyConverter.importDataType(tmpDataType) : ModelConsts.NO_DATA_TYPE);
            }

            /**
             * One descriptor per property, in alphabetical order of the property constant. Each
             * one holds the default, a getter and a setter. Each getter and setter casts the
             * element to the interface that declares it, so RsRoutineArgument has to implement all
             * of them, or a ClassCastException follows.
             */
            static final BasicMetaProperty<RsRoutineArgument, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(
                ARGUMENT_DIRECTION,
                ArgumentDirection.IN,
                element -> ((BasicArgument)element).getArgumentDirection(),
                (element, newValue) -> ((BasicModArgument)element).setArgumentDirection((ArgumentDirection)newValue),
                false
              ),
              new BasicMetaProperty(
                DATA_TYPE,
                ModelConsts.NO_DATA_TYPE,
                element -> ((BasicTypedElement)element).getDataType(),
                (element, newValue) -> ((BasicModTypedElement)element).setDataType((DataType)newValue),
                false
              ),
              new BasicMetaProperty(
                NAME,
                ModelConsts.NO_NAME,
                element -> ((BasicNamedElement)element).getName(),
                (element, newValue) -> ((BasicModNamedElement)element).setName((String)newValue),
                false
              ),
              new BasicMetaProperty(
                NAME_QUOTED,
                false,
                element -> ((BasicNamedElement)element).isNameQuoted(),
                (element, newValue) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)newValue),
                false
              ),
              new BasicMetaProperty(
                NAME_SCRIPTED,
                false,
                element -> ((BasicNamedElement)element).isNameScripted(),
                (element, newValue) -> ((BasicModNamedElement)element).setNameScripted((Boolean)newValue),
                false
              ),
              new BasicMetaProperty(
                NAME_SURROGATE,
                false,
                element -> ((BasicNamedElement)element).isNameSurrogate(),
                (element, newValue) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)newValue),
                false
              ),
              new BasicMetaProperty(
                OUTDATED,
                false,
                element -> ((BasicElement)element).isOutdated(),
                (element, newValue) -> ((BasicModElement)element).setOutdated((Boolean)newValue),
                true
              ),
              new BasicMetaProperty(
                POSITION,
                (short)0,
                element -> ((BasicArrangedElement)element).getPosition(),
                (element, newValue) -> ((BasicModArrangedElement)element).setPosition((Short)newValue),
                true
              )
            };

            static final BasicMetaReference<RsRoutineArgument, ?>[] _REFERENCES = null;

            /**
             * Static fields run in source order, so _PROPERTIES and _REFERENCES must stay above
             * this line. If they moved below it, the meta object would capture null.
             */
            static BasicMetaObject<RsRoutineArgument> META = new BasicMetaObject<>(ObjectKind.ARGUMENT,
                                                                                   RsRoutineArgument.class,
                                                                                   LightRoutineArgument::new,
                                                                                   LightRoutineArgument::importProperties,
                                                                                   LightRoutineArgument._PROPERTIES,
                                                                                   LightRoutineArgument._REFERENCES,
                                                                                   (BasicMetaObject[])null
            );

            @Override
            public @NotNull BasicMetaObject<RsRoutineArgument> getMetaObject() {
              return META;
            }

            private static void $$$reportNull$$$0(int i) {
              String message;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                  message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                  break;
                default:
                  message = "@NotNull method %s.%s must not return null";
                  break;
              }
              int argCount;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                  argCount = 3;
                  break;
                default:
                  argCount = 2;
                  break;
              }
              Object[] args = new Object[argCount];
              switch (i) {
                case 5:
                  args[0] = "other";
                  break;
                case 9:
                  args[0] = "name";
                  break;
                case 11:
                  args[0] = "argumentDirection";
                  break;
                case 13:
                  args[0] = "dataType";
                  break;
                case 14:
                  args[0] = "consumer";
                  break;
                case 15:
                case 17:
                  args[0] = "_properties";
                  break;
                case 16:
                  args[0] = "_obj";
                  break;
                default:
                  args[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine$LightRoutineArgument";
                  break;
              }
              switch (i) {
                case 1:
                  args[1] = "getFamilyKinds";
                  break;
                case 2:
                  args[1] = "getFamilies";
                  break;
                case 3:
                case 6:
                  args[1] = "identity";
                  break;
                case 4:
                  args[1] = "getPredecessors";
                  break;
                case 5:
                case 9:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                  args[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine$LightRoutineArgument";
                  break;
                case 7:
                  args[1] = "getDisplayName";
                  break;
                case 8:
                  args[1] = "getName";
                  break;
                case 10:
                  args[1] = "getArgumentDirection";
                  break;
                case 12:
                  args[1] = "getDataType";
                  break;
                case 18:
                  args[1] = "getMetaObject";
                  break;
                default:
                  args[1] = "getKind";
                  break;
              }
              switch (i) {
                case 5:
                  args[2] = "getDisplayOrder";
                  break;
                case 9:
                  args[2] = "setName";
                  break;
                case 11:
                  args[2] = "setArgumentDirection";
                  break;
                case 13:
                  args[2] = "setDataType";
                  break;
                case 14:
                  args[2] = "exportProperties";
                  break;
                case 15:
                case 16:
                case 17:
                  args[2] = "importProperties";
                  break;
                default:
                  break;
              }
              String formatted = String.format(message, args);
              RuntimeException exception;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                  exception = new IllegalArgumentException(formatted);
                  break;
                default:
                  exception = new IllegalStateException(formatted);
                  break;
              }
              throw exception;
            }
          }

          /**
           * Fills every routine property from the map by its key. A missing key does not keep the
           * current value. It resets the property to its default, so an empty map resets the whole
           * routine. Keys not read here are ignored. Values are parsed with PropertyConverter or
           * PgBasePropertyConverter, and a value those converters cannot parse fails the import
           * partway through.
           */
          static void importProperties(@NotNull final RsRoutine obj, @NotNull final Map<String, String> properties) {
            if (obj == null) {
              $$$reportNull$$$0(20);
            }
            if (properties == null) {
              $$$reportNull$$$0(21);
            }
            // All values are read first and applied afterwards. The setters below run in a fixed
            // order, and each one goes through the element's own checks, including checkFrozen.
            String value_objectId = properties.get("ObjectId");
            String value_name = properties.get("Name");
            String value_nameSurrogate = properties.get("NameSurrogate");
            String value_nameScripted = properties.get("NameScripted");
            String value_nameQuoted = properties.get("NameQuoted");
            String value_comment = properties.get("Comment");
            String value_outdated = properties.get("Outdated");
            String value_sourceTextLength = properties.get("SourceTextLength");
            String value_errors = properties.get("Errors");
            String value_invalid = properties.get("Invalid");
            String value_stateNumber = properties.get("StateNumber");
            String value_pgRoutineKind = properties.get("PgRoutineKind");
            String value_volatilityKind = properties.get("VolatilityKind");
            String value_argumentsDefinition = properties.get("ArgumentsDefinition");
            String value_resultsDefinition = properties.get("ResultsDefinition");
            String value_returnsSet = properties.get("ReturnsSet");
            String value_languageName = properties.get("LanguageName");
            // Long.MIN_VALUE marks an unknown object id, matching the OBJECT_ID default in
            // _PROPERTIES.
            obj.setObjectId(value_objectId != null ? PropertyConverter.importLong(value_objectId) : Long.MIN_VALUE);
            // The name is set through setName, so it is deduplicated like any other name.
            obj.setName(value_name != null ? PropertyConverter.importString(value_name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(value_nameSurrogate != null ? PropertyConverter.importBoolean(value_nameSurrogate) : false);
            obj.setNameScripted(value_nameScripted != null ? PropertyConverter.importBoolean(value_nameScripted) : false);
            obj.setNameQuoted(value_nameQuoted != null ? PropertyConverter.importBoolean(value_nameQuoted) : false);
            // A missing comment clears any existing comment to null.
            obj.setComment(value_comment != null ? PropertyConverter.importString(value_comment) : null);
            obj.setOutdated(value_outdated != null ? PropertyConverter.importBoolean(value_outdated) : false);
            obj.setSourceTextLength(value_sourceTextLength != null ? PropertyConverter.importInt(value_sourceTextLength) : 0);
            // A missing Errors key leaves an empty list, never null.
            obj.setErrors(value_errors != null ? PropertyConverter.importListOfSourceError(value_errors) : Collections.emptyList());
            obj.setInvalid(value_invalid != null ? PropertyConverter.importBoolean(value_invalid) : false);
            obj.setStateNumber(value_stateNumber != null ? PropertyConverter.importLong(value_stateNumber) : 0L);
            // A missing kind falls back to PG_FUNCTION and a missing volatility (next line) to
            // VOLATILE. Both match _PROPERTIES.
            obj.setPgRoutineKind(value_pgRoutineKind != null ? PgBasePropertyConverter.importPgRoutineKind(value_pgRoutineKind) : PgRoutineKind.PG_FUNCTION);
            obj.setVolatilityKind(value_volatilityKind != null ? PgBasePropertyConverter.importPgVolatilityKind(value_volatilityKind) : PgVolatilityKind.VOLATILE);
            obj.setArgumentsDefinition(value_argumentsDefinition != null ? PropertyConverter.importString(value_argumentsDefinition) : null);
            obj.setResultsDefinition(value_resultsDefinition != null ? PropertyConverter.importString(value_resultsDefinition) : null);
            obj.setReturnsSet(value_returnsSet != null ? PropertyConverter.importBoolean(value_returnsSet) : false);
            obj.setLanguageName(value_languageName != null ? PropertyConverter.importString(value_languageName) : null);
          }

          /**
           * Reading LightRoutineArgument.META here starts that class's static setup first. The
           * routine's meta object therefore lists a fully built argument meta object as its only
           * child kind.
           */
          static @NotNull
          BasicMetaObject<RsRoutine> META = new BasicMetaObject<>(
            ObjectKind.ROUTINE,
            RsRoutine.class,
            LightRoutine::new,
            LightRoutine::importProperties,
            LightRoutine._PROPERTIES,
            LightRoutine._REFERENCES,
            new BasicMetaObject[]{LightRoutineArgument.META}
          );

          @Override
          public @NotNull BasicMetaObject<RsRoutine> getMetaObject() {
            return META;
          }

          /**
           * Works the same way as the argument version, with its own code table. Codes 6, 10, 12,
           * 15 and 17 to 21 are parameter checks and throw IllegalArgumentException; the rest are
           * return checks and throw IllegalStateException. Codes 19 and 21 both name '_properties'
           * of importProperties, so the message alone does not tell which check fired.
           */
          private static void $$$reportNull$$$0(int i) {
            String message;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
              default:
                message = "@NotNull method %s.%s must not return null";
                break;
            }
            int argCount;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
                argCount = 3;
                break;
              default:
                argCount = 2;
                break;
            }
            Object[] args = new Object[argCount];
            switch (i) {
              case 6:
                args[0] = "other";
                break;
              case 10:
                args[0] = "routineKind";
                break;
              case 12:
                args[0] = "name";
                break;
              case 15:
                args[0] = "pgRoutineKind";
                break;
              case 17:
                args[0] = "volatilityKind";
                break;
              case 18:
                args[0] = "consumer";
                break;
              case 19:
              case 21:
                args[0] = "_properties";
                break;
              case 20:
                args[0] = "_obj";
                break;
              default:
                args[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine";
                break;
            }
            switch (i) {
              case 1:
                args[1] = "getFamilyKinds";
                break;
              case 2:
                args[1] = "getFamilies";
                break;
              case 3:
                args[1] = "getArguments";
                break;
              case 4:
              case 7:
                args[1] = "identity";
                break;
              case 5:
                args[1] = "getPredecessors";
                break;
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
                args[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine";
                break;
              case 8:
                args[1] = "getDisplayName";
                break;
              case 9:
                args[1] = "getRoutineKind";
                break;
              case 11:
                args[1] = "getName";
                break;
              case 13:
                args[1] = "getErrors";
                break;
              case 14:
                args[1] = "getPgRoutineKind";
                break;
              case 16:
                args[1] = "getVolatilityKind";
                break;
              case 22:
                args[1] = "getMetaObject";
                break;
              default:
                args[1] = "getKind";
                break;
            }
            switch (i) {
              case 6:
                args[2] = "getDisplayOrder";
                break;
              case 10:
                args[2] = "setRoutineKind";
                break;
              case 12:
                args[2] = "setName";
                break;
              case 15:
                args[2] = "setPgRoutineKind";
                break;
              case 17:
                args[2] = "setVolatilityKind";
                break;
              case 18:
                args[2] = "exportProperties";
                break;
              case 19:
              case 20:
              case 21:
                args[2] = "importProperties";
                break;
              default:
                break;
            }
            String formatted = String.format(message, args);
            RuntimeException exception;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
                exception = new IllegalArgumentException(formatted);
                break;
              default:
                exception = new IllegalStateException(formatted);
                break;
            }
            throw exception;
          }


        }

        static final class LightAggregate extends LightBaseRegularElement implements RsAggregate {

          @Override
          public @NotNull ObjectKind getKind() {
            return ObjectKind.AGGREGATE;
          }

          @Override
          public @Nullable Schema getParent() {
            return null;
          }

          @Override
          public @Nullable ModNamingIdentifyingFamily<RsAggregate> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsSchema getSchema() {
            return null;
          }

          @Override
          public @NotNull List<ObjectKind> getFamilyKinds() {
            return Collections.singletonList(ObjectKind.ARGUMENT);
          }

          @Override
          public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          private int myHashCode;

          /**
           * Holds a hash computed elsewhere. This method only stores the value and
           * getStoredHashCode only returns it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          public @NotNull ModPositioningNamingFamily<RsAggregateArgument> getArguments() {
            //noinspection unchecked
            return (ModPositioningNamingFamily<RsAggregateArgument>)NullFamily.INSTANCE;
          }

          @Override
          public @Nullable String getRealName() {
            return RsGeneratedModelUtil.getRealName(this);
          }

          @Override
          public @Nullable String getNaturalName() {
            return RsGeneratedModelUtil.getNaturalName(this);
          }

          /**
           * Same as identity(true), so the surrogate part is included.
           */
          @Override
          public @NotNull String identity() {
            return identity(true);
          }

          @Override
          public @NotNull Iterable<? extends BasicElement> getPredecessors() {
            return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @Override
          public @NotNull boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Only another aggregate is ordered against this one; any other element compares as 0,
           * meaning no preference.
           */
          public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) {
              $$$reportNull$$$0(6);
            }
            return !(other instanceof RsAggregate) ? 0 : RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(RsAggregate)other);
          }

          @Override
          public @NotNull String identity(boolean includingSurrogate) {
            return RsGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
          }

          @Override
          public @NotNull String getDisplayName() {
            return RsGeneratedModelUtil.getDisplayName(this);
          }

          public boolean isInvalid() {
            return RsGeneratedModelUtil.isInvalid(this);
          }

          public void setInvalid(boolean value) {
            RsGeneratedModelUtil.setInvalid(this, value);
          }

          public boolean isObfuscated() {
            return RsGeneratedModelUtil.isObfuscated(this);
          }

          public void setObfuscated(boolean value) {
            RsGeneratedModelUtil.setObfuscated(this, value);
          }

          public boolean isWithDebugInfo() {
            return RsGeneratedModelUtil.isWithDebugInfo(this);
          }

          public void setWithDebugInfo(boolean value) {
            RsGeneratedModelUtil.setWithDebugInfo(this, value);
          }

          public @NotNull List<SourceError> getErrors() {
            return RsGeneratedModelUtil.getErrors(this);
          }

          public void setErrors(@NotNull List<SourceError> value) {
            if (value == null) {
              $$$reportNull$$$0(10);
            }
            RsGeneratedModelUtil.setErrors(this, value);
          }

          /**
           * With no arguments this stores an empty list. Passing a null array makes Arrays.asList
           * throw a NullPointerException before setErrors is reached.
           */
          public void setErrors(SourceError ...value) {
            setErrors(Arrays.asList(value));
          }

          public @NotNull DasRoutine.Kind getRoutineKind() {
            return RsGeneratedModelUtil.getRoutineKind(this);
          }

          public void setRoutineKind(@NotNull DasRoutine.Kind value) {
            if (value == null) {
              $$$reportNull$$$0(12);
            }
            RsGeneratedModelUtil.setRoutineKind(this, value);
          }

          public boolean isDeterministic() {
            return RsGeneratedModelUtil.isDeterministic(this);
          }

          public void setDeterministic(boolean value) {
            RsGeneratedModelUtil.setDeterministic(this, value);
          }

          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

          // four boolean flags packed into one byte, all initially false
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0b1000) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0b100) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0b10) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0b1));

          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          /**
           * The frozen check runs before the assignment, so if it throws, the stored id is left
           * unchanged.
           */
          @Override
          public void setObjectId(long value) {
            checkFrozen();
            myObjectId = value;
          }

          private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

          /**
           * One entry per stored property, listed in alphabetical order of the id. Each entry
           * gives the id, the default value, a getter and a setter, then a flag that is true only
           * for the numeric ids, OUTDATED, SOURCE_TEXT_LENGTH and STATE_NUMBER. The defaults must
           * match the field initialisers and the fallbacks in importProperties. The setters cast
           * and unbox, so a value of the wrong type throws ClassCastException, and a null passed
           * to a long, int or boolean property throws NullPointerException on unboxing.
           */
          @SuppressWarnings("unchecked")
          final static BasicMetaProperty<RsAggregate, ?>[] _PROPERTIES = new BasicMetaProperty[] {new BasicMetaProperty(COMMENT,
                                                                                                 null,
                                                                                                 element -> ((BasicNamedElement)element).getComment(),
                                                                                                 (element, value) -> ((BasicModNamedElement)element).setComment((String)value),
                                                                                                 false), new BasicMetaProperty(FINAL,
                                                                                                                               null,
                                                                                                                               element -> ((PgBaseAggregate)element).getFinal(),
                                                                                                                               (element, value) -> ((PgBaseAggregate)element).setFinal((String)value),
                                                                                                                               false), new BasicMetaProperty(FINAL_ID,
                                                                                                                                                             0L,
                                                                                                                                                             element -> ((PgBaseAggregate)element).getFinalId(),
                                                                                                                                                             (element, value) -> ((PgBaseAggregate)element).setFinalId((Long)value),
                                                                                                                                                             true), new BasicMetaProperty(INITIAL_VALUE,
                                                                                                                                                                                          null,
                                                                                                                                                                                          element -> ((PgBaseAggregate)element).getInitialValue(),
                                                                                                                                                                                          (element, value) -> ((PgBaseAggregate)element).setInitialValue((String)value),
                                                                                                                                                                                          false), new BasicMetaProperty(NAME,
                                                                                                                                                                                                                        ModelConsts.NO_NAME,
                                                                                                                                                                                                                        element -> ((BasicNamedElement)element).getName(),
                                                                                                                                                                                                                        (element, value) -> ((BasicModNamedElement)element).setName((String)value),
                                                                                                                                                                                                                        false), new BasicMetaProperty(NAME_QUOTED,
                                                                                                                                                                                                                                                      false,
                                                                                                                                                                                                                                                      element -> ((BasicNamedElement)element).isNameQuoted(),
                                                                                                                                                                                                                                                      (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value),
                                                                                                                                                                                                                                                      false), new BasicMetaProperty(NAME_SCRIPTED,
                                                                                                                                                                                                                                                                                    false,
                                                                                                                                                                                                                                                                                    element -> ((BasicNamedElement)element).isNameScripted(),
                                                                                                                                                                                                                                                                                    (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value),
                                                                                                                                                                                                                                                                                    false), new BasicMetaProperty(NAME_SURROGATE,
                                                                                                                                                                                                                                                                                                                  false,
                                                                                                                                                                                                                                                                                                                  element -> ((BasicNamedElement)element).isNameSurrogate(),
                                                                                                                                                                                                                                                                                                                  (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value),
                                                                                                                                                                                                                                                                                                                  false), new BasicMetaProperty(OBJECT_ID,
                                                                                                                                                                                                                                                                                                                                                Long.MIN_VALUE,
                                                                                                                                                                                                                                                                                                                                                element -> ((BasicIdentifiedElement)element).getObjectId(),
                                                                                                                                                                                                                                                                                                                                                (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value),
                                                                                                                                                                                                                                                                                                                                                true), new BasicMetaProperty(OUTDATED,
                                                                                                                                                                                                                                                                                                                                                                             false,
                                                                                                                                                                                                                                                                                                                                                                             element -> ((BasicElement)element).isOutdated(),
                                                                                                                                                                                                                                                                                                                                                                             (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value),
                                                                                                                                                                                                                                                                                                                                                                             true), new BasicMetaProperty(SOURCE_TEXT_LENGTH,
                                                                                                                                                                                                                                                                                                                                                                                                          0,
                                                                                                                                                                                                                                                                                                                                                                                                          element -> ((BasicSourceAware)element).getSourceTextLength(),
                                                                                                                                                                                                                                                                                                                                                                                                          (element, value) -> ((BasicModSourceAware)element).setSourceTextLength((Integer)value),
                                                                                                                                                                                                                                                                                                                                                                                                          true), new BasicMetaProperty(STATE_NUMBER,
                                                                                                                                                                                                                                                                                                                                                                                                                                       0L,
                                                                                                                                                                                                                                                                                                                                                                                                                                       element -> ((PgBaseCatalogObject)element).getStateNumber(),
                                                                                                                                                                                                                                                                                                                                                                                                                                       (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value),
                                                                                                                                                                                                                                                                                                                                                                                                                                       true), new BasicMetaProperty(TRANSITION,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                    null,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                    element -> ((PgBaseAggregate)element).getTransition(),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                    (element, value) -> ((PgBaseAggregate)element).setTransition((String)value),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                    false), new BasicMetaProperty(TRANSITION_DATA_TYPE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  ModelConsts.NO_DATA_TYPE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  element -> ((PgBaseAggregate)element).getTransitionDataType(),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  (element, value) -> ((PgBaseAggregate)element).setTransitionDataType((DataType)value),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  false), new BasicMetaProperty(TRANSITION_ID,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                0L,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                element -> ((PgBaseAggregate)element).getTransitionId(),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (element, value) -> ((PgBaseAggregate)element).setTransitionId((Long)value),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                true)};

          /**
           * Each reference names the stored properties it is built from, in order. FINAL_REF_REF
           * uses FINAL_ID then FINAL, and TRANSITION_REF_REF uses TRANSITION_ID then TRANSITION.
           * Renaming or dropping one of those properties has to be mirrored in this array.
           */
          @SuppressWarnings("unchecked")
          final static BasicMetaReference<RsAggregate, ?>[] _REFERENCES = new BasicMetaReference[] {new BasicMetaReference(FINAL_REF_REF,
                                                                                                 1,
                                                                                                 element -> ((PgBaseAggregate)element).getFinalRef(),
                                                                                                 (BasicMetaPropertyId[])ContainerUtil.ar(new BasicMetaPropertyId[]{FINAL_ID, FINAL})), new BasicMetaReference(TRANSITION_REF_REF,
                                                                                                                                                                                   1,
                                                                                                                                                                                   element -> ((PgBaseAggregate)element).getTransitionRef(),
                                                                                                                                                                                   (BasicMetaPropertyId[])ContainerUtil.ar(new BasicMetaPropertyId[]{TRANSITION_ID, TRANSITION}))};

          @NotNull
          @Override
          public String getName() {
            // The field is read once into a local variable so that the null check and the return
            // see the same value.
            String myName = this.myName;
            // The field is declared @NotNull and starts as NO_NAME, so this report only fires if a
            // null gets in some other way.
            if (myName == null) $$$reportNull$$$0(13);
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            if (name == null) $$$reportNull$$$0(14);
            // checkFrozen() runs before the field is written, so a call it rejects leaves the old
            // name in place. Every setter in this class follows the same order.
            checkFrozen();
            // The name is stored through deduplicate, so the @NotNull contract is checked on the
            // argument first.
            myName = RsImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            // Each boolean flag owns one bit of _compact0, and the last two arguments pair a bit
            // position with its mask (mask = 1 << position). Here it is bit 3, mask 8. The others
            // are outdated at (0, 1), quoted at (1, 2) and scripted at (2, 4). A new flag must
            // take a free bit, and the mask can be at most 128 because the value is cast back to a
            // byte.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact rewrites only the bit under mask 8, so the other three flags in the
            // byte survive this write. Sharing a mask with another flag would make the two flags
            // overwrite each other.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 3, 8);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 2, 4);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 1, 2);
          }

          @Nullable
          private String myComment = null;

          @Nullable
          @Override
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Nullable texts go through deduplicateNullable, because null is a legal value for the
            // comment, initial value, transition and final.
            myComment = RsImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);
          }

          /**
           * Zero is the default length. It is exported only when non-zero.
           */
          private int mySourceTextLength = 0;

          @Override
          public int getSourceTextLength() {
            return mySourceTextLength;
          }

          @Override
          public void setSourceTextLength(int sourceTextLength) {
            checkFrozen();
            mySourceTextLength = sourceTextLength;
          }

          private long myStateNumber = 0L;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            myStateNumber = stateNumber;
          }

          /**
           * Starts at NO_DATA_TYPE rather than null, because the getter and setter both require a
           * non-null type.
           */
          @NotNull
          private DataType myTransitionDataType = ModelConsts.NO_DATA_TYPE;

          @NotNull
          @Override
          public DataType getTransitionDataType() {
            DataType myTransitionDataType = this.myTransitionDataType;
            if (myTransitionDataType == null) $$$reportNull$$$0(15);
            return myTransitionDataType;
          }

          @Override
          public void setTransitionDataType(@NotNull DataType transitionDataType) {
            // A null type is reported before checkFrozen() runs and before the field is written.
            if (transitionDataType == null) $$$reportNull$$$0(16);
            checkFrozen();
            myTransitionDataType = transitionDataType;
          }

          @Nullable
          private String myInitialValue = null;

          @Nullable
          @Override
          public String getInitialValue() {
            return myInitialValue;
          }

          @Override
          public void setInitialValue(@Nullable String initialValue) {
            checkFrozen();
            myInitialValue = RsImplModel.deduplicateNullable(initialValue);
          }

          @Nullable
          private String myTransition = null;

          @Nullable
          @Override
          public String getTransition() {
            return myTransition;
          }

          @Override
          public void setTransition(@Nullable String transition) {
            checkFrozen();
            myTransition = RsImplModel.deduplicateNullable(transition);
          }

          /**
           * Zero is the default for both link ids, and it is the value that export skips and
           * import falls back to.
           */
          private long myTransitionId = 0L;

          @Override
          public long getTransitionId() {
            return myTransitionId;
          }

          @Override
          public void setTransitionId(long transitionId) {
            checkFrozen();
            myTransitionId = transitionId;
          }

          @Nullable
          private String myFinal = null;

          @Nullable
          @Override
          public String getFinal() {
            return myFinal;
          }

          @Override
          public void setFinal(@Nullable String finnal) {
            checkFrozen();
            myFinal = RsImplModel.deduplicateNullable(finnal);
          }

          private long myFinalId = 0L;

          @Override
          public long getFinalId() {
            return myFinalId;
          }

          @Override
          public void setFinalId(long finalId) {
            checkFrozen();
            myFinalId = finalId;
          }

          @Nullable
          @Override
          public RsRoutine getTransitionRef() {
            return null;
          }

          @Nullable
          @Override
          public RsRoutine getFinalRef() {
            return null;
          }

          /**
           * An aggregate reports no children of its own.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only the values that differ from their defaults, so an element left at its
           * defaults exports nothing. The skipped defaults are the ones importProperties falls
           * back to, so a round trip still gives the same element. Keys must be spelled exactly as
           * importProperties reads them.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            // A null consumer is reported before any value is read.
            if (consumer == null) $$$reportNull$$$0(17);
            long objectId = getObjectId();
            // Long.MIN_VALUE is the "no object id" default rather than 0, so an id of 0 is still
            // exported.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // The name is omitted when it equals ModelConsts.NO_NAME, the same placeholder that
            // importProperties restores when "Name" is absent.
            if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) {
              consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
            DataType transitionDataType = getTransitionDataType();
            // NO_DATA_TYPE plays the same placeholder role for the transition type as NO_NAME does
            // for the name, and is never exported.
            if (transitionDataType != null && !RsImplModel.eq(transitionDataType, ModelConsts.NO_DATA_TYPE)) {
              consumer.accept("TransitionDataType", PropertyConverter.export(transitionDataType));
            }
            String initialValue = getInitialValue();
            if (initialValue != null) {
              consumer.accept("InitialValue", PropertyConverter.export(initialValue));
            }
            String transition = getTransition();
            if (transition != null) {
              consumer.accept("Transition", PropertyConverter.export(transition));
            }
            long transitionId = getTransitionId();
            if (transitionId != 0L) {
              consumer.accept("TransitionId", PropertyConverter.export(transitionId));
            }
            // The local variable holds the value exported under the key "Final".
            String finnal = getFinal();
            if (finnal != null) {
              consumer.accept("Final", PropertyConverter.export(finnal));
            }
            long finalId = getFinalId();
            if (finalId != 0L) {
              consumer.accept("FinalId", PropertyConverter.export(finalId));
            }
          }

          /**
           * The map's keys are the exported names such as "Name" and "Final", not the property
           * ids.
           */
          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) $$$reportNull$$$0(18);
            // Delegates to the static overload so the same import rules can be applied to any
            // RsAggregate, not only to this class.
            importProperties(this, _properties);
          }

          /**
           * Every setter is called whether or not its key is present, and a missing key resets
           * that property to its default. Importing a map that holds only "Name" therefore clears
           * the comment, the ids and all flags on an element that already had them. Because the
           * setters are used, each one checks whether the element is frozen and deduplicates
           * strings just as a direct call would.
           */
          static void importProperties(@NotNull RsAggregate _obj, @NotNull Map<String, String> _properties) {
            if (_obj == null) $$$reportNull$$$0(19);
            if (_properties == null) $$$reportNull$$$0(20);
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String sourceTextLength = _properties.get("SourceTextLength");
            String stateNumber = _properties.get("StateNumber");
            String transitionDataType = _properties.get("TransitionDataType");
            String initialValue = _properties.get("InitialValue");
            String transition = _properties.get("Transition");
            String transitionId = _properties.get("TransitionId");
            String finnal = _properties.get("Final");
            String finalId = _properties.get("FinalId");

            // Defaults here must stay equal to those in _PROPERTIES and in the field initialisers.
            // A mismatch would make an exported-then-imported element differ from the original.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            _obj.setTransitionDataType(transitionDataType != null ? PropertyConverter.importDataType(transitionDataType) : ModelConsts.NO_DATA_TYPE);
            _obj.setInitialValue(initialValue != null ? PropertyConverter.importString(initialValue) : null);
            _obj.setTransition(transition != null ? PropertyConverter.importString(transition) : null);
            _obj.setTransitionId(transitionId != null ? PropertyConverter.importLong(transitionId) : 0L);
            _obj.setFinal(finnal != null ? PropertyConverter.importString(finnal) : null);
            _obj.setFinalId(finalId != null ? PropertyConverter.importLong(finalId) : 0L);
          }

          static final class LightAggregateArgument extends BaseModel.LightBaseRegularElement implements RsAggregateArgument {

            @NotNull
            @Override
            public ObjectKind getKind() {
              // The kind is the fixed ObjectKind.ARGUMENT constant, whatever the element's state.
              ObjectKind kind = ObjectKind.ARGUMENT;
              if (kind == null) $$$reportNull$$$0(0);
              return kind;
            }

            @Nullable
            @Override
            public Aggregate getParent() {
              return null;
            }

            @Nullable
            @Override
            public ModPositioningNamingFamily<RsAggregateArgument> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public RsSchema getSchema() {
              return null;
            }

            @NotNull
            @Override
            public List<ObjectKind> getFamilyKinds() {
              // An argument has no child families, so this is always the shared immutable empty
              // list. Callers cannot add to it.
              List list = Collections.emptyList();
              if (list == null) $$$reportNull$$$0(1);
              return list;
            }

            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              // The same immutable empty list is returned for the families themselves.
              List list = Collections.emptyList();
              if (list == null) $$$reportNull$$$0(2);
              return list;
            }

            private int myHashCode;

            /**
             * The hash is held in a field and set from outside through this method. It is not
             * recomputed from the element's properties.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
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
              // The no-argument form always includes the surrogate part of the identity.
              String s = identity(true);
              if (s == null) $$$reportNull$$$0(3);
              return s;
            }

            @NotNull
            @Override
            public Iterable<? extends BasicElement> getPredecessors() {
              JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
              if (predecessors == null) $$$reportNull$$$0(4);
              return predecessors;
            }

            @Override
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (other == null) {
                $$$reportNull$$$0(5);
              }
              // Any element that is not an aggregate argument compares as 0, meaning it has no
              // defined order relative to this one.
              if (!(other instanceof RsAggregateArgument)) return 0;
              else
                return RsGeneratedModelUtil.getDisplayOrder(this, (RsAggregateArgument)other);
            }

            @NotNull
            @Override
            public String identity(boolean includingSurrogate) {
              String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
              if (s == null) $$$reportNull$$$0(6);
              return s;
            }

            @NotNull
            @Override
            public String getDisplayName() {
              String displayName = RsGeneratedModelUtil.getDisplayName(this);
              if (displayName == null) $$$reportNull$$$0(7);
              return displayName;
            }

            @Nullable
            @Override
            public String getComment() {
              // The comment is not stored in a field here. Reads and writes both go through
              // RsGeneratedModelUtil.
              return RsGeneratedModelUtil.getComment(this);
            }

            @Override
            public void setComment(@Nullable String comment) {
              RsGeneratedModelUtil.setComment(this, comment);
            }

            @Override
            public boolean isNotNull() {
              return RsGeneratedModelUtil.isNotNull(this);
            }

            @Override
            public void setNotNull(boolean notNull) {
              RsGeneratedModelUtil.setNotNull(this, notNull);
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return RsGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            @Override
            public short getPosition() {
              return myPosition;
            }

            /**
             * Each setter calls checkFrozen before it writes, so the check runs before any state
             * changes.
             */
            @Override
            public void setPosition(short position) {
              checkFrozen();
              myPosition = position;
            }

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            /**
             * The name is stored as returned by deduplicate rather than as passed in.
             */
            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              myName = RsImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6,64));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // Only the masked bits are replaced, so the other flags and the direction survive.
              // For example, setting NameQuoted and then Outdated adds 16 + 8 = 24 and leaves bits
              // 0–2 unchanged.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate),6,64);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5,32));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted),5,32);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4,16));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted),4,16);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3,8));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated),3,8);
            }

            @Override
            @NotNull
            public ArgumentDirection getArgumentDirection() {
              // The direction occupies bits 0–2 only, so an enum stored here can have at most
              // eight distinct compact codes.
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0,7), ArgumentDirection.class);
            }

            @Override
            public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(argumentDirection),0,7);
            }

            @Override
            @NotNull
            public DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              checkFrozen();
              myDataType = dataType;
            }

            /**
             * Arguments are leaves; the argument META below lists no child kinds.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written. importProperties restores
             * every missing key to that same default, so export followed by import reproduces the
             * object. Any change to a default must be made here, in importProperties, in
             * _PROPERTIES and in the field initializers together.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short position = getPosition();
              if (position != 0) {
                consumer.accept("Position", PropertyConverter.export(position));
              }
              String name = getName();
              if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
              boolean outdated = isOutdated();
              if (outdated) {
                consumer.accept("Outdated", PropertyConverter.export(outdated));
              }
              ArgumentDirection argumentDirection = getArgumentDirection();
              if (argumentDirection != null && !RsImplModel.eq(argumentDirection, ArgumentDirection.IN)) {
                consumer.accept("ArgumentDirection", PropertyConverter.export(argumentDirection));
              }
              DataType dataType = getDataType();
              if (dataType != null && !RsImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Every property is set, including those absent from the map, so importing into a
             * reused object still resets stale values to their defaults.
             */
            static void importProperties(@NotNull RsAggregateArgument _obj, @NotNull Map<String, String> _properties) {
              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String outdated = _properties.get("Outdated");
              String argumentDirection = _properties.get("ArgumentDirection");
              String dataType = _properties.get("DataType");

              // A missing Position becomes 0, which is also the value export leaves out.
              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : 0);

              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);

              _obj.setNameSurrogate(nameSurrogate != null? PropertyConverter.importBoolean(nameSurrogate): false);

              _obj.setNameScripted(nameScripted != null? PropertyConverter.importBoolean(nameScripted): false);

              _obj.setNameQuoted(nameQuoted != null? PropertyConverter.importBoolean(nameQuoted): false);

              _obj.setOutdated(outdated != null? PropertyConverter.importBoolean(outdated): false);

              // IN is the default direction, matching the initial compact byte and the
              // ArgumentDirection entry in _PROPERTIES.
              _obj.setArgumentDirection(argumentDirection != null ? PropertyConverter.importArgumentDirection(argumentDirection) : ArgumentDirection.IN);

              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
            }

            /**
             * Each entry pairs a property with the same default that export skips and import falls
             * back to. The getters and setters cast through the basic interfaces, so this table
             * only works for objects that implement them.
             */
            static final BasicMetaProperty<RsAggregateArgument, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty<>(ARGUMENT_DIRECTION,ArgumentDirection.IN,(o)->((BasicArgument)o).getArgumentDirection(),(e,v)->((BasicModArgument)e).setArgumentDirection(v),false),
              new BasicMetaProperty<>(DATA_TYPE,ModelConsts.NO_DATA_TYPE,(o)->((BasicTypedElement)o).getDataType(),(e,v)->((BasicModTypedElement)e).setDataType(v),false),
              new BasicMetaProperty<>(NAME,ModelConsts.NO_NAME,(o)->((BasicNamedElement)o).getName(),(e,v)->((BasicModNamedElement)e).setName(v),false),
              new BasicMetaProperty<>(NAME_QUOTED,Boolean.FALSE,(o)->((BasicNamedElement)o).isNameQuoted(),(e,v)->((BasicModNamedElement)e).setNameQuoted(v),false),
              new BasicMetaProperty<>(NAME_SCRIPTED,Boolean.FALSE,(o)->((BasicNamedElement)o).isNameScripted(),(e,v)->((BasicModNamedElement)e).setNameScripted(v),false),
              new BasicMetaProperty<>(NAME_SURROGATE,Boolean.FALSE,(o)->((BasicNamedElement)o).isNameSurrogate(),(e,v)->((BasicModNamedElement)e).setNameSurrogate(v),false),
              new BasicMetaProperty<>(OUTDATED,Boolean.FALSE,(o)->o.isOutdated(),(e,v)->((BasicModElement)e).setOutdated(v),true),
              new BasicMetaProperty<>(POSITION,Short.valueOf((short)0),(o)->((BasicArrangedElement)o).getPosition(),(e,v)->((BasicModArrangedElement)e).setPosition(v),true),
            };

            /**
             * Bit layout of this byte: 64 = NameSurrogate, 32 = NameScripted, 16 = NameQuoted, 8 =
             * Outdated, and the low three bits (mask 7) hold ArgumentDirection. Each accessor must
             * use the same shift and mask pair, or flags will overwrite each other. The initial
             * value must match the defaults used by export and import.
             */
            private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),6,64)|PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),5,32)|PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),4,16)|PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),3,8)|PropertyConverter.prepareCompact(PropertyConverter.compactEnum(ArgumentDirection.IN),0,7));

            private short myPosition = 0;

            @NotNull private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

            @NotNull private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            static final BasicMetaReference<RsAggregateArgument, ?>[] _REFERENCES = null;

            /**
             * The factory and importer registered here are the constructor and the static
             * importProperties, so objects created from metadata start with the field defaults and
             * are then filled from the map.
             */
            static BasicMetaObject<RsAggregateArgument> META = new BasicMetaObject<>(
                ObjectKind.ARGUMENT, RsAggregateArgument.class, LightAggregateArgument::new, LightAggregateArgument::importProperties,  _PROPERTIES , _REFERENCES , null);

            @Override
            @NotNull
            public BasicMetaObject<RsAggregateArgument> getMetaObject() {
              return META;
            }
            private static void $$$reportNull$$$0(int i) {
              String[] methods = {"getKind", "getFamilyKinds", "getFamilies", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName"};
              String[] params = {null, null, null, null, null, "other", null, null};
              String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightAggregate$LightAggregateArgument";
              if (params[i] != null) {
                throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
              }
              throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
            }
          }

          /**
           * An aggregate's only child kind is the aggregate argument.
           */
          static BasicMetaObject<RsAggregate> META = new BasicMetaObject<>(
              ObjectKind.AGGREGATE, RsAggregate.class, LightAggregate::new, LightAggregate::importProperties,  _PROPERTIES , _REFERENCES , new BasicMetaObject[] {LightAggregateArgument.META});

          @Override
          @NotNull
          public BasicMetaObject<RsAggregate> getMetaObject() {
            return META;
          }
          private static void $$$reportNull$$$0(int i) {
            String[] methods = {null, null, null, null, null, null, "getDisplayOrder", null, null, null, "setErrors", null, "setRoutineKind", "getName", "setName", "getTransitionDataType", "setTransitionDataType", "exportProperties", "importProperties", "importProperties", "importProperties"};
            String[] params = {null, null, null, null, null, null, "other", null, null, null, "value", null, "value", null, "name", null, "transitionDataType", "consumer", "_properties", "_obj", "_properties"};
            String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightAggregate";
            if (params[i] != null) {
              throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
            }
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
          }
        }

        static final class LightOperator extends LightBaseRegularElement implements RsOperator {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            ObjectKind kind = ObjectKind.OPERATOR;
            if (kind == null) $$$reportNull$$$0(0);
            return kind;
          }

          @Override
          public @Nullable Schema getParent() {
            return null;
          }

          @Override
          public @Nullable ModNamingIdentifyingFamily<RsOperator> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // An operator has no child families, which agrees with hasChildren returning false.
            List kinds = Collections.emptyList();
            if (kinds == null) $$$reportNull$$$0(1);
            return kinds;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List families = Collections.emptyList();
            if (families == null) $$$reportNull$$$0(2);
            return families;
          }

          /**
           * The hash code is stored here, not computed. Until this is called, getStoredHashCode
           * returns 0.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          public @Nullable String getRealName() {
            return RsGeneratedModelUtil.getRealName(this);
          }

          @Override
          public @Nullable String getNaturalName() {
            return RsGeneratedModelUtil.getNaturalName(this);
          }

          @Override
          @NotNull
          public String identity() {
            // The no-argument form passes true, so the identity includes the surrogate part.
            String result = identity(true);
            if (result == null) $$$reportNull$$$0(3);
            return result;
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
            if (predecessors == null) $$$reportNull$$$0(4);
            return predecessors;
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            // This asks the shared util, and is the value that identity(true) takes into account.
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) $$$reportNull$$$0(5);
            // An element of any other type gets order 0, so only two operators are ever ordered
            // against each other.
            if (!(other instanceof RsOperator)) return 0;
            return RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(RsOperator)other);
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            String result = RsGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
            if (result == null) $$$reportNull$$$0(6);
            return result;
          }

          @Override
          @NotNull
          public String getDisplayName() {
            String result = RsGeneratedModelUtil.getDisplayName(this);
            if (result == null) $$$reportNull$$$0(7);
            return result;
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * Five flags and the operator kind share this one byte. Each flag owns a single bit
           * whose mask is 1 shifted left by its offset (offset 6 gives 64, offset 2 gives 4). The
           * kind owns the two low bits under mask 3. A new field needs a free offset and a
           * matching mask, or its writes would land on a neighbour's bits.
           */
          private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgOperatorKind.UNKNOWN), 0, 3));

          /**
           * Long.MIN_VALUE stands for "no id". Every id field in this class starts at it, and
           * export tests against it.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // checkFrozen runs before the assignment, so a write it rejects leaves the old value
            // in place. Every setter in this class keeps that order.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            // The field is read once into a local, so the null check and the return see the same
            // value.
            String myName = this.myName;
            if (myName == null) $$$reportNull$$$0(8);
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            // The null check comes before checkFrozen, so a null name is reported even on a frozen
            // element.
            if (name == null) $$$reportNull$$$0(9);
            checkFrozen();
            // Every stored name, including the NO_NAME default, goes through deduplicate. The
            // field therefore only ever holds a value returned by it.
            myName = RsImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            // The name-surrogate flag is bit 6 of the packed byte (mask 64). The scripted, quoted,
            // outdated and hashes flags follow at bits 5, 4, 3 and 2.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Nullable
          private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Comments and the routine and operator names go through deduplicateNullable, so null
            // stays allowed here and is simply not exported.
            myComment = RsImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
          }

          private long myStateNumber = 0;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            myStateNumber = stateNumber;
          }

          @Override
          @NotNull
          public PgOperatorKind getOperatorKind() {
            // The two low bits decode to the operator kind. A fresh element reads UNKNOWN, which
            // export leaves out.
            PgOperatorKind kind = PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgOperatorKind.class);
            if (kind == null) $$$reportNull$$$0(10);
            return kind;
          }

          @Override
          public void setOperatorKind(@NotNull PgOperatorKind operatorKind) {
            if (operatorKind == null) $$$reportNull$$$0(11);
            checkFrozen();
            // Only offset 0 with mask 3 is addressed, which is the kind's slot and none of the
            // flag bits.
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(operatorKind), 0, 3);
          }

          @NotNull
          private DataType myLeftType = ModelConsts.NO_DATA_TYPE;

          @Override
          @NotNull
          public DataType getLeftType() {
            DataType myLeftType = this.myLeftType;
            if (myLeftType == null) $$$reportNull$$$0(12);
            return myLeftType;
          }

          @Override
          public void setLeftType(@NotNull DataType leftType) {
            if (leftType == null) $$$reportNull$$$0(13);
            checkFrozen();
            myLeftType = leftType;
          }

          @NotNull
          private DataType myRightType = ModelConsts.NO_DATA_TYPE;

          @Override
          @NotNull
          public DataType getRightType() {
            DataType myRightType = this.myRightType;
            if (myRightType == null) $$$reportNull$$$0(14);
            return myRightType;
          }

          @Override
          public void setRightType(@NotNull DataType rightType) {
            if (rightType == null) $$$reportNull$$$0(15);
            checkFrozen();
            myRightType = rightType;
          }

          @NotNull
          private DataType myResultType = ModelConsts.NO_DATA_TYPE;

          @Override
          @NotNull
          public DataType getResultType() {
            DataType myResultType = this.myResultType;
            if (myResultType == null) $$$reportNull$$$0(16);
            return myResultType;
          }

          @Override
          public void setResultType(@NotNull DataType resultType) {
            if (resultType == null) $$$reportNull$$$0(17);
            checkFrozen();
            myResultType = resultType;
          }

          @Override
          public boolean isHashes() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setHashes(boolean hashes) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(hashes), 2, 4);
          }

          @Nullable
          private String myCallRoutineName = null;

          @Override
          @Nullable
          public String getCallRoutineName() {
            return myCallRoutineName;
          }

          @Override
          public void setCallRoutineName(@Nullable String callRoutineName) {
            checkFrozen();
            myCallRoutineName = RsImplModel.deduplicateNullable(callRoutineName);
          }

          private long myCallRoutineId = Long.MIN_VALUE;

          @Override
          public long getCallRoutineId() {
            return myCallRoutineId;
          }

          @Override
          public void setCallRoutineId(long callRoutineId) {
            checkFrozen();
            myCallRoutineId = callRoutineId;
          }

          @Nullable
          private String myRestrictRoutineName = null;

          @Override
          @Nullable
          public String getRestrictRoutineName() {
            return myRestrictRoutineName;
          }

          @Override
          public void setRestrictRoutineName(@Nullable String restrictRoutineName) {
            checkFrozen();
            myRestrictRoutineName = RsImplModel.deduplicateNullable(restrictRoutineName);
          }

          private long myRestrictRoutineId = Long.MIN_VALUE;

          @Override
          public long getRestrictRoutineId() {
            return myRestrictRoutineId;
          }

          @Override
          public void setRestrictRoutineId(long restrictRoutineId) {
            checkFrozen();
            myRestrictRoutineId = restrictRoutineId;
          }

          @Nullable
          private String myJoinRoutineName = null;

          @Override
          @Nullable
          public String getJoinRoutineName() {
            return myJoinRoutineName;
          }

          @Override
          public void setJoinRoutineName(@Nullable String joinRoutineName) {
            checkFrozen();
            myJoinRoutineName = RsImplModel.deduplicateNullable(joinRoutineName);
          }

          private long myJoinRoutineId = Long.MIN_VALUE;

          @Override
          public long getJoinRoutineId() {
            return myJoinRoutineId;
          }

          @Override
          public void setJoinRoutineId(long joinRoutineId) {
            checkFrozen();
            myJoinRoutineId = joinRoutineId;
          }

          @Nullable
          private String myCommuteOperatorName = null;

          @Override
          @Nullable
          public String getCommuteOperatorName() {
            return myCommuteOperatorName;
          }

          @Override
          public void setCommuteOperatorName(@Nullable String commuteOperatorName) {
            checkFrozen();
            myCommuteOperatorName = RsImplModel.deduplicateNullable(commuteOperatorName);
          }

          private long myCommuteOperatorId = Long.MIN_VALUE;

          @Override
          public long getCommuteOperatorId() {
            return myCommuteOperatorId;
          }

          @Override
          public void setCommuteOperatorId(long commuteOperatorId) {
            checkFrozen();
            myCommuteOperatorId = commuteOperatorId;
          }

          @Nullable
          private String myNegateOperatorName = null;

          @Override
          @Nullable
          public String getNegateOperatorName() {
            return myNegateOperatorName;
          }

          @Override
          public void setNegateOperatorName(@Nullable String negateOperatorName) {
            checkFrozen();
            myNegateOperatorName = RsImplModel.deduplicateNullable(negateOperatorName);
          }

          private long myNegateOperatorId = Long.MIN_VALUE;

          @Override
          public long getNegateOperatorId() {
            return myNegateOperatorId;
          }

          @Override
          public void setNegateOperatorId(long negateOperatorId) {
            checkFrozen();
            myNegateOperatorId = negateOperatorId;
          }

          /**
           * These accessors never resolve the stored names or ids. They always return null, even
           * after the matching name or id has been set.
           */
          @Override
          public @Nullable RsRoutine getCallRoutine() {
            return null;
          }

          @Override
          public @Nullable RsRoutine getRestrictRoutine() {
            return null;
          }

          @Override
          public @Nullable RsRoutine getJoinRoutine() {
            return null;
          }

          @Override
          public @Nullable RsOperator getCommuteOperator() {
            return null;
          }

          @Override
          public @Nullable RsOperator getNegateOperator() {
            return null;
          }

          public boolean hasChildren() {
            return false;
          }

          /**
           * A property is written only when it differs from its field initializer. Long.MIN_VALUE
           * ids, a zero state number, false flags, null strings, NO_NAME, NO_DATA_TYPE and UNKNOWN
           * are all skipped. If a default changes, the matching check below must change with it.
           * Otherwise defaults get emitted, or real values that equal the old default get dropped.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> propertyConsumer) {
            if (propertyConsumer == null) $$$reportNull$$$0(18);
            {
              // Long.MIN_VALUE marks an id that was never set, so 0 and negative ids are still
              // exported.
              long value = getObjectId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("ObjectId", PropertyConverter.export(value));
              }
            }
            {
              String value = getName();
              // A name still equal to NO_NAME counts as unset and is not exported.
              if (value != null && !RsImplModel.eq(value, ModelConsts.NO_NAME)) {
                propertyConsumer.accept("Name", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isNameSurrogate();
              if (value) {
                propertyConsumer.accept("NameSurrogate", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isNameScripted();
              if (value) {
                propertyConsumer.accept("NameScripted", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isNameQuoted();
              if (value) {
                propertyConsumer.accept("NameQuoted", PropertyConverter.export(value));
              }
            }
            {
              String value = getComment();
              if (value != null) {
                propertyConsumer.accept("Comment", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isOutdated();
              if (value) {
                propertyConsumer.accept("Outdated", PropertyConverter.export(value));
              }
            }
            {
              long value = getStateNumber();
              // The state number starts at 0, so 0 is the value that is not exported.
              if (value != 0) {
                propertyConsumer.accept("StateNumber", PropertyConverter.export(value));
              }
            }
            {
              PgOperatorKind value = getOperatorKind();
              // UNKNOWN is the initial kind, so it is treated as unset.
              if (value != null && !RsImplModel.eq(value, PgOperatorKind.UNKNOWN)) {
                propertyConsumer.accept("OperatorKind", PropertyConverter.export(value));
              }
            }
            {
              DataType value = getLeftType();
              // NO_DATA_TYPE is the initial value of all three type fields and marks a type that
              // was never given.
              if (value != null && !RsImplModel.eq(value, ModelConsts.NO_DATA_TYPE)) {
                propertyConsumer.accept("LeftType", PropertyConverter.export(value));
              }
            }
            {
              DataType value = getRightType();
              if (value != null && !RsImplModel.eq(value, ModelConsts.NO_DATA_TYPE)) {
                propertyConsumer.accept("RightType", PropertyConverter.export(value));
              }
            }
            {
              DataType value = getResultType();
              if (value != null && !RsImplModel.eq(value, ModelConsts.NO_DATA_TYPE)) {
                propertyConsumer.accept("ResultType", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isHashes();
              if (value) {
                propertyConsumer.accept("Hashes", PropertyConverter.export(value));
              }
            }
            {
              String value = getCallRoutineName();
              if (value != null) {
                propertyConsumer.accept("CallRoutineName", PropertyConverter.export(value));
              }
            }
            {
              long value = getCallRoutineId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("CallRoutineId", PropertyConverter.export(value));
              }
            }
            {
              String value = getRestrictRoutineName();
              if (value != null) {
                propertyConsumer.accept("RestrictRoutineName", PropertyConverter.export(value));
              }
            }
            {
              long value = getRestrictRoutineId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("RestrictRoutineId", PropertyConverter.export(value));
              }
            }
            {
              String value = getJoinRoutineName();
              if (value != null) {
                propertyConsumer.accept("JoinRoutineName", PropertyConverter.export(value));
              }
            }
            {
              long value = getJoinRoutineId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("JoinRoutineId", PropertyConverter.export(value));
              }
            }
            {
              String value = getCommuteOperatorName();
              if (value != null) {
                propertyConsumer.accept("CommuteOperatorName", PropertyConverter.export(value));
              }
            }
            {
              long value = getCommuteOperatorId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("CommuteOperatorId", PropertyConverter.export(value));
              }
            }
            {
              String value = getNegateOperatorName();
              if (value != null) {
                propertyConsumer.accept("NegateOperatorName", PropertyConverter.export(value));
              }
            }
            {
              long value = getNegateOperatorId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("NegateOperatorId", PropertyConverter.export(value));
              }
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> properties) {
            if (properties == null) $$$reportNull$$$0(19);
            // Parsing is handed to the static importProperties, with this element passed as the
            // target.
            importProperties(this, properties);
          }

          @Override
          @NotNull
          public BasicMetaObject<RsOperator> getMetaObject() {
            return META;
          }

          /**
           * Copies an operator's properties from a string map whose keys are the exact,
           * case-sensitive property names below. Each value present goes through the matching
           * PropertyConverter or PgBasePropertyConverter import.
           */
          static void importProperties(@NotNull RsOperator _obj, @NotNull Map<String, String> _properties) {
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String stateNumber = _properties.get("StateNumber");
            String operatorKind = _properties.get("OperatorKind");
            String leftType = _properties.get("LeftType");
            String rightType = _properties.get("RightType");
            String resultType = _properties.get("ResultType");
            String hashes = _properties.get("Hashes");
            String callRoutineName = _properties.get("CallRoutineName");
            String callRoutineId = _properties.get("CallRoutineId");
            String restrictRoutineName = _properties.get("RestrictRoutineName");
            String restrictRoutineId = _properties.get("RestrictRoutineId");
            String joinRoutineName = _properties.get("JoinRoutineName");
            String joinRoutineId = _properties.get("JoinRoutineId");
            String commuteOperatorName = _properties.get("CommuteOperatorName");
            String commuteOperatorId = _properties.get("CommuteOperatorId");
            String negateOperatorName = _properties.get("NegateOperatorName");
            String negateOperatorId = _properties.get("NegateOperatorId");
            // A missing key never throws: each property falls back to the default its _PROPERTIES
            // entry declares, so the two lists must change together. Ids use Long.MIN_VALUE, while
            // StateNumber below uses 0.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            // An absent name becomes ModelConsts.NO_NAME rather than null, while absent comment
            // and routine or operator names stay null.
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            // The int literal 0 widens to the long that setStateNumber takes.
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0);
            // The operator kind is read with the Postgres-base converter, and an absent value
            // becomes PgOperatorKind.UNKNOWN.
            _obj.setOperatorKind(operatorKind != null ? PgBasePropertyConverter.importPgOperatorKind(operatorKind) : PgOperatorKind.UNKNOWN);
            _obj.setLeftType(leftType != null ? PropertyConverter.importDataType(leftType) : ModelConsts.NO_DATA_TYPE);
            _obj.setRightType(rightType != null ? PropertyConverter.importDataType(rightType) : ModelConsts.NO_DATA_TYPE);
            _obj.setResultType(resultType != null ? PropertyConverter.importDataType(resultType) : ModelConsts.NO_DATA_TYPE);
            // An absent Hashes flag reads as false, the same as the other boolean properties.
            _obj.setHashes(hashes != null ? PropertyConverter.importBoolean(hashes) : false);
            _obj.setCallRoutineName(callRoutineName != null ? PropertyConverter.importString(callRoutineName) : null);
            _obj.setCallRoutineId(callRoutineId != null ? PropertyConverter.importLong(callRoutineId) : Long.MIN_VALUE);
            _obj.setRestrictRoutineName(restrictRoutineName != null ? PropertyConverter.importString(restrictRoutineName) : null);
            _obj.setRestrictRoutineId(restrictRoutineId != null ? PropertyConverter.importLong(restrictRoutineId) : Long.MIN_VALUE);
            _obj.setJoinRoutineName(joinRoutineName != null ? PropertyConverter.importString(joinRoutineName) : null);
            _obj.setJoinRoutineId(joinRoutineId != null ? PropertyConverter.importLong(joinRoutineId) : Long.MIN_VALUE);
            _obj.setCommuteOperatorName(commuteOperatorName != null ? PropertyConverter.importString(commuteOperatorName) : null);
            _obj.setCommuteOperatorId(commuteOperatorId != null ? PropertyConverter.importLong(commuteOperatorId) : Long.MIN_VALUE);
            _obj.setNegateOperatorName(negateOperatorName != null ? PropertyConverter.importString(negateOperatorName) : null);
            _obj.setNegateOperatorId(negateOperatorId != null ? PropertyConverter.importLong(negateOperatorId) : Long.MIN_VALUE);
          }

          /**
           * One accessor pair per operator property, listed in alphabetical order of property
           * name. Each getter and setter casts the element to PgBaseOperator, PgBaseCatalogObject
           * or a Basic element interface, so any RsOperator implementation must also be all of
           * those types or these lambdas throw ClassCastException. Reads cast to the Basic*Element
           * type and writes to the BasicMod*Element type.
           */
          static final BasicMetaProperty<RsOperator, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<RsOperator, Long>(CALL_ROUTINE_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getCallRoutineId();}, (obj, value) -> {((PgBaseOperator)obj).setCallRoutineId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(CALL_ROUTINE_NAME, null, obj -> {return ((PgBaseOperator)obj).getCallRoutineName();}, (obj, value) -> {((PgBaseOperator)obj).setCallRoutineName(value);}, false),
            new BasicMetaProperty<RsOperator, String>(COMMENT, null, obj -> {return ((BasicNamedElement)obj).getComment();}, (obj, value) -> {((BasicModNamedElement)obj).setComment(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(COMMUTE_OPERATOR_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getCommuteOperatorId();}, (obj, value) -> {((PgBaseOperator)obj).setCommuteOperatorId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(COMMUTE_OPERATOR_NAME, null, obj -> {return ((PgBaseOperator)obj).getCommuteOperatorName();}, (obj, value) -> {((PgBaseOperator)obj).setCommuteOperatorName(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(HASHES, false, obj -> {return ((PgBaseOperator)obj).isHashes();}, (obj, value) -> {((PgBaseOperator)obj).setHashes(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(JOIN_ROUTINE_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getJoinRoutineId();}, (obj, value) -> {((PgBaseOperator)obj).setJoinRoutineId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(JOIN_ROUTINE_NAME, null, obj -> {return ((PgBaseOperator)obj).getJoinRoutineName();}, (obj, value) -> {((PgBaseOperator)obj).setJoinRoutineName(value);}, false),
            new BasicMetaProperty<RsOperator, DataType>(LEFT_TYPE, ModelConsts.NO_DATA_TYPE, obj -> {return ((PgBaseOperator)obj).getLeftType();}, (obj, value) -> {((PgBaseOperator)obj).setLeftType(value);}, false),
            new BasicMetaProperty<RsOperator, String>(NAME, ModelConsts.NO_NAME, obj -> {return ((BasicNamedElement)obj).getName();}, (obj, value) -> {((BasicModNamedElement)obj).setName(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(NAME_QUOTED, false, obj -> {return ((BasicNamedElement)obj).isNameQuoted();}, (obj, value) -> {((BasicModNamedElement)obj).setNameQuoted(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(NAME_SCRIPTED, false, obj -> {return ((BasicNamedElement)obj).isNameScripted();}, (obj, value) -> {((BasicModNamedElement)obj).setNameScripted(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(NAME_SURROGATE, false, obj -> {return ((BasicNamedElement)obj).isNameSurrogate();}, (obj, value) -> {((BasicModNamedElement)obj).setNameSurrogate(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(NEGATE_OPERATOR_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getNegateOperatorId();}, (obj, value) -> {((PgBaseOperator)obj).setNegateOperatorId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(NEGATE_OPERATOR_NAME, null, obj -> {return ((PgBaseOperator)obj).getNegateOperatorName();}, (obj, value) -> {((PgBaseOperator)obj).setNegateOperatorName(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(OBJECT_ID, Long.MIN_VALUE, obj -> {return ((BasicIdentifiedElement)obj).getObjectId();}, (obj, value) -> {((BasicModIdentifiedElement)obj).setObjectId(value);}, true),
            new BasicMetaProperty<RsOperator, PgOperatorKind>(OPERATOR_KIND, PgOperatorKind.UNKNOWN, obj -> {return ((PgBaseOperator)obj).getOperatorKind();}, (obj, value) -> {((PgBaseOperator)obj).setOperatorKind(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(OUTDATED, false, obj -> {return ((BasicElement)obj).isOutdated();}, (obj, value) -> {((BasicModElement)obj).setOutdated(value);}, true),
            new BasicMetaProperty<RsOperator, Long>(RESTRICT_ROUTINE_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getRestrictRoutineId();}, (obj, value) -> {((PgBaseOperator)obj).setRestrictRoutineId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(RESTRICT_ROUTINE_NAME, null, obj -> {return ((PgBaseOperator)obj).getRestrictRoutineName();}, (obj, value) -> {((PgBaseOperator)obj).setRestrictRoutineName(value);}, false),
            new BasicMetaProperty<RsOperator, DataType>(RESULT_TYPE, ModelConsts.NO_DATA_TYPE, obj -> {return ((PgBaseOperator)obj).getResultType();}, (obj, value) -> {((PgBaseOperator)obj).setResultType(value);}, true),
            new BasicMetaProperty<RsOperator, DataType>(RIGHT_TYPE, ModelConsts.NO_DATA_TYPE, obj -> {return ((PgBaseOperator)obj).getRightType();}, (obj, value) -> {((PgBaseOperator)obj).setRightType(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(STATE_NUMBER, 0L, obj -> {return ((PgBaseCatalogObject)obj).getStateNumber();}, (obj, value) -> {((PgBaseCatalogObject)obj).setStateNumber(value);}, true)
          };

          /**
           * Each reference is backed by an id and name pair from _PROPERTIES above. Renaming
           * either property means updating its pair here as well.
           */
          static final BasicMetaReference<RsOperator, ?>[] _REFERENCES = new BasicMetaReference[]{
            new BasicMetaReference<>(CALL_ROUTINE_REF, 1, obj -> {return ((PgBaseOperator)obj).getCallRoutine();}, ContainerUtil.ar(CALL_ROUTINE_ID, CALL_ROUTINE_NAME)),
            new BasicMetaReference<>(COMMUTE_OPERATOR_REF, 1, obj -> {return ((PgBaseOperator)obj).getCommuteOperator();}, ContainerUtil.ar(COMMUTE_OPERATOR_ID, COMMUTE_OPERATOR_NAME)),
            new BasicMetaReference<>(JOIN_ROUTINE_REF, 1, obj -> {return ((PgBaseOperator)obj).getJoinRoutine();}, ContainerUtil.ar(JOIN_ROUTINE_ID, JOIN_ROUTINE_NAME)),
            new BasicMetaReference<>(NEGATE_OPERATOR_REF, 1, obj -> {return ((PgBaseOperator)obj).getNegateOperator();}, ContainerUtil.ar(NEGATE_OPERATOR_ID, NEGATE_OPERATOR_NAME)),
            new BasicMetaReference<>(RESTRICT_ROUTINE_REF, 1, obj -> {return ((PgBaseOperator)obj).getRestrictRoutine();}, ContainerUtil.ar(RESTRICT_ROUTINE_ID, RESTRICT_ROUTINE_NAME))
          };

          /**
           * Operators list no child meta objects. The cast passes a null array rather than an
           * array that holds a single null.
           */
          static BasicMetaObject<RsOperator> META = new BasicMetaObject<>(ObjectKind.OPERATOR, RsOperator.class, LightOperator::new, LightOperator::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject<?>[])null);
          private static void $$$reportNull$$$0(int i) {
            String[] methods = {"getKind", "getFamilyKinds", "getFamilies", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getName", "setName", "getOperatorKind", "setOperatorKind", "getLeftType", "setLeftType", "getRightType", "setRightType", "getResultType", "setResultType", "exportProperties", "importProperties"};
            String[] params = {null, null, null, null, null, "other", null, null, null, "name", null, "operatorKind", null, "leftType", null, "rightType", null, "resultType", "propertyConsumer", "properties"};
            String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightOperator";
            if (params[i] != null) {
              throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
            }
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
          }
        }

        /**
         * Child kinds a schema can hold, operators among them. A kind left out of this array is
         * not reached from a schema through this meta object.
         */
        static BasicMetaObject<RsSchema> META = new BasicMetaObject<>(ObjectKind.SCHEMA, RsSchema.class, LightSchema::new, LightSchema::importProperties, _PROPERTIES, _REFERENCES, new BasicMetaObject[]{LightDefType.META, LightTable.META, LightView.META, LightRoutine.META, LightAggregate.META, LightOperator.META});

        @Override
        @NotNull
        public BasicMetaObject<RsSchema> getMetaObject() {
          return META;
        }
        private static void $$$reportNull$$$0(int i) {
          String[] methods = {"getKind", "getFamilyKinds", "getFamilies", "getDefTypes", "getTables", "getViews", "getRoutines", "getAggregates", "getOperators", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getName", "setName", "getGrants", "setGrants", "exportProperties", "importProperties", "importProperties", "importProperties"};
          String[] params = {null, null, null, null, null, null, null, null, null, null, null, "other", null, null, null, "name", null, "grants", "_consumer", "_properties", "_target", "_properties"};
          String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema";
          if (params[i] != null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
          }
          throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
        }
      }

      static final class LightExternalSchema extends BaseModel.LightBaseRegularElement implements RsExternalSchema {
        private int myHashCode;

        @Override
        public @NotNull ObjectKind getKind() {
          return ObjectKind.EXTERNAL_SCHEMA;
        }

        @Override
        public @Nullable Database getParent() {
          // An external schema has no database parent in this light model, and getSchema returns
          // the element itself.
          return null;
        }

        @Override
        public @Nullable ModNamingIdentifyingFamily<RsExternalSchema> getParentFamily() {
          return null;
        }

        @Override
        public RsExternalSchema getSchema() {
          // The element acts as its own schema, so schema lookups from it end here.
          return this;
        }

        @Override
        public @NotNull List<ObjectKind> getFamilyKinds() {
          return Collections.singletonList(ObjectKind.FOREIGN_TABLE);
        }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          // No child families exist, in line with hasChildren returning false.
          return Collections.emptyList();
        }

        /**
         * This only caches a value computed elsewhere. Nothing in this class derives it from the
         * fields.
         */
        protected void setStoredHashCode(int hashCode) {
          this.myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<RsExternalTable> getExternalTables() {
          // The raw cast is needed because the shared NullFamily instance is not typed for
          // RsExternalTable. No external tables are ever held here.
          return (ModNamingIdentifyingFamily)BaseModel.NullFamily.INSTANCE;
        }

        @Override
        public @Nullable String getRealName() {
          return RsGeneratedModelUtil.getRealName(this);
        }

        @Override
        public @Nullable String getNaturalName() {
          return RsGeneratedModelUtil.getNaturalName(this);
        }

        @Override
        public @NotNull String identity() {
          // Same as identity(true): surrogate names are part of the identity by default.
          return identity(true);
        }

        @Override
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          // The raw JBIterable from the helper is returned without copying.
          JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          return predecessors;
        }

        @Override
        public @NotNull boolean isElementSurrogate() {
          return RsGeneratedModelUtil.isElementSurrogate(this);
        }

        public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
          // Elements of other types all compare as equal (0) to this one, so only external schemas
          // get a real relative order.
          if (!(other instanceof RsExternalSchema)) {
            return 0;
          }
          return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
        }

        @Override
        public @NotNull String identity(boolean includingSurrogate) {
          return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
        }

        @Override
        public @NotNull String getDisplayName() {
          return RsGeneratedModelUtil.getDisplayName(this);
        }

        @Override
        public boolean isAutoCreated() {
          return RsGeneratedModelUtil.getAutoCreated(this);
        }

        @Override
        public void setSubstituted(boolean substituted) {}

        public boolean isSubstituted() {
          return false;
        }

        /**
         * Six boolean flags share this one byte, each on its own bit, so the mask is always 1
         * shifted by the position: 5/32 NameSurrogate, 4/16 NameScripted, 3/8 NameQuoted, 2/4
         * Outdated, 1/2 Faceless, 0/1 Current. Every getter, setter and this initializer must use
         * the same pair for a flag, or flags will overwrite each other.
         */
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                       PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
        /**
         * Long.MIN_VALUE marks an id that was never assigned, and exportProperties skips it. Zero
         * and negative ids are still exported.
         */
        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long objectId) {
          // Every setter checks the frozen state before writing, so a frozen element throws before
          // any field changes.
          checkFrozen();
          this.myObjectId = objectId;
        }

        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        public @NotNull String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          // Names go through deduplicate so that equal strings can share one instance across many
          // model elements.
          this.myName = RsImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 5, 32));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          // applyCompact rewrites only the bit under mask 32 and keeps the other five flags.
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32));
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 4, 16));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16));
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 3, 8));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8));
        }

        @Nullable
        private String myComment = null;

        @Override
        public @Nullable String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String comment) {
          checkFrozen();
          // Nullable strings use deduplicateNullable so that null stays allowed and is stored as
          // is.
          this.myComment = RsImplModel.deduplicateNullable(comment);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 2, 4));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(outdated), 2, 4));
        }

        /**
         * A state number of 0 counts as unset and is not exported.
         */
        private long myStateNumber = 0L;

        @Override
        public long getStateNumber() {
          return myStateNumber;
        }

        @Override
        public void setStateNumber(long stateNumber) {
          checkFrozen();
          this.myStateNumber = stateNumber;
        }

        @Nullable
        private String myOwner = null;

        @Override
        public @Nullable String getOwner() {
          return myOwner;
        }

        @Override
        public void setOwner(@Nullable String owner) {
          checkFrozen();
          this.myOwner = RsImplModel.deduplicateNullable(owner);
        }

        @Override
        public boolean isFaceless() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 1, 2));
        }

        @Override
        public void setFaceless(boolean faceless) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(faceless), 1, 2));
        }

        /**
         * A version of 0 is the default and is left out of exports.
         */
        private int myIntrospectionVersion = 0;

        @Override
        public int getIntrospectionVersion() {
          return myIntrospectionVersion;
        }

        @Override
        public void setIntrospectionVersion(int introspectionVersion) {
          checkFrozen();
          this.myIntrospectionVersion = introspectionVersion;
        }

        @Nullable
        private Date myIntrospectionTimestamp = null;

        @Override
        public @Nullable Date getIntrospectionTimestamp() {
          return myIntrospectionTimestamp;
        }

        @Override
        public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
          checkFrozen();
          this.myIntrospectionTimestamp = introspectionTimestamp;
        }

        private long myIntrospectionStateNumber = 0L;

        @Override
        public long getIntrospectionStateNumber() {
          return myIntrospectionStateNumber;
        }

        @Override
        public void setIntrospectionStateNumber(long introspectionStateNumber) {
          checkFrozen();
          this.myIntrospectionStateNumber = introspectionStateNumber;
        }

        @Override
        public boolean isCurrent() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 0, 1));
        }

        @Override
        public void setCurrent(boolean current) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(current), 0, 1));
        }

        @Nullable
        private String myDatabaseName = null;

        @Override
        public @Nullable String getDatabaseName() {
          return myDatabaseName;
        }

        @Override
        public void setDatabaseName(@Nullable String databaseName) {
          checkFrozen();
          this.myDatabaseName = RsImplModel.deduplicateNullable(databaseName);
        }

        @Nullable
        private String myIamRole = null;

        @Override
        public @Nullable String getIamRole() {
          return myIamRole;
        }

        @Override
        public void setIamRole(@Nullable String iamRole) {
          checkFrozen();
          this.myIamRole = RsImplModel.deduplicateNullable(iamRole);
        }

        @Nullable
        private String myUri = null;

        @Override
        public @Nullable String getUri() {
          return myUri;
        }

        @Override
        public void setUri(@Nullable String uri) {
          checkFrozen();
          this.myUri = RsImplModel.deduplicateNullable(uri);
        }

        @Nullable
        private String myPort = null;

        @Override
        public @Nullable String getPort() {
          return myPort;
        }

        @Override
        public void setPort(@Nullable String port) {
          checkFrozen();
          this.myPort = RsImplModel.deduplicateNullable(port);
        }

        @Nullable
        private String myRegion = null;

        @Override
        public @Nullable String getRegion() {
          return myRegion;
        }

        @Override
        public void setRegion(@Nullable String region) {
          checkFrozen();
          this.myRegion = RsImplModel.deduplicateNullable(region);
        }

        /**
         * A schema kind of 0 is the default and is not exported. Any nonzero value is written as
         * is.
         */
        private int mySchemaKind = 0;

        @Override
        public int getSchemaKind() {
          return mySchemaKind;
        }

        @Override
        public void setSchemaKind(int schemaKind) {
          checkFrozen();
          this.mySchemaKind = schemaKind;
        }

        @Override
        public boolean hasChildren() {
          return false;
        }

        // Only values that differ from the defaults are exported
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          long objectId = getObjectId();
          if (objectId != Long.MIN_VALUE) {
            consumer.accept("ObjectId", PropertyConverter.export(objectId));
          }
          String name = getName();
          // The name is compared with NO_NAME because that is what the field starts with, so a
          // never-named schema exports no Name.
          if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
          String owner = getOwner();
          if (owner != null) {
            consumer.accept("Owner", PropertyConverter.export(owner));
          }
          boolean faceless = isFaceless();
          if (faceless) {
            consumer.accept("Faceless", PropertyConverter.export(faceless));
          }
          int introspectionVersion = getIntrospectionVersion();
          if (introspectionVersion != 0) {
            consumer.accept("IntrospectionVersion", PropertyConverter.export(introspectionVersion));
          }
          Date introspectionTimestamp = getIntrospectionTimestamp();
          if (introspectionTimestamp != null) {
            consumer.accept("IntrospectionTimestamp", PropertyConverter.export(introspectionTimestamp));
          }
          long introspectionStateNumber = getIntrospectionStateNumber();
          if (introspectionStateNumber != 0L) {
            consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
          }
          boolean current = isCurrent();
          if (current) {
            consumer.accept("Current", PropertyConverter.export(current));
          }
          String databaseName = getDatabaseName();
          if (databaseName != null) {
            consumer.accept("DatabaseName", PropertyConverter.export(databaseName));
          }
          String iamRole = getIamRole();
          if (iamRole != null) {
            consumer.accept("IamRole", PropertyConverter.export(iamRole));
          }
          String uri = getUri();
          if (uri != null) {
            consumer.accept("Uri", PropertyConverter.export(uri));
          }
          String port = getPort();
          if (port != null) {
            consumer.accept("Port", PropertyConverter.export(port));
          }
          String region = getRegion();
          if (region != null) {
            consumer.accept("Region", PropertyConverter.export(region));
          }
          int schemaKind = getSchemaKind();
          if (schemaKind != 0) {
            consumer.accept("SchemaKind", PropertyConverter.export(schemaKind));
          }
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
          // The property keys read on import must match the names written by exportProperties,
          // such as "ObjectId", "IamRole" and "SchemaKind".
          importProperties(LightExternalSchema.this, _properties);
        }

        // Properties missing from the map get their default values.
        static void importProperties(@NotNull RsExternalSchema element, @NotNull Map<String, String> map) {
          if (element == null) {
            $$$reportNull$$$0(13);
          }
          if (map == null) {
            $$$reportNull$$$0(14);
          }
          String objectId = map.get("ObjectId");
          String name = map.get("Name");
          String nameSurrogate = map.get("NameSurrogate");
          String nameScripted = map.get("NameScripted");
          String nameQuoted = map.get("NameQuoted");
          String comment = map.get("Comment");
          String outdated = map.get("Outdated");
          String stateNumber = map.get("StateNumber");
          String owner = map.get("Owner");
          String faceless = map.get("Faceless");
          String introspectionVersion = map.get("IntrospectionVersion");
          String introspectionTimestamp = map.get("IntrospectionTimestamp");
          String introspectionStateNumber = map.get("IntrospectionStateNumber");
          String current = map.get("Current");
          String databaseName = map.get("DatabaseName");
          String iamRole = map.get("IamRole");
          String uri = map.get("Uri");
          String port = map.get("Port");
          String region = map.get("Region");
          String schemaKind = map.get("SchemaKind");
          // Every setter is called even for absent keys, so importing overwrites all of these
          // properties rather than merging into existing values.
          element.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          element.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          element.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          element.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          element.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          element.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          element.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          element.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          element.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
          element.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
          element.setIntrospectionVersion(introspectionVersion != null
                                          ? PropertyConverter.importInt(introspectionVersion) : 0);
          element.setIntrospectionTimestamp(introspectionTimestamp != null
                                            ? PropertyConverter.importDate(introspectionTimestamp) : null);
          element.setIntrospectionStateNumber(introspectionStateNumber != null
                                              ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
          element.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
          element.setDatabaseName(databaseName != null ? PropertyConverter.importString(databaseName) : null);
          element.setIamRole(iamRole != null ? PropertyConverter.importString(iamRole) : null);
          element.setUri(uri != null ? PropertyConverter.importString(uri) : null);
          element.setPort(port != null ? PropertyConverter.importString(port) : null);
          element.setRegion(region != null ? PropertyConverter.importString(region) : null);
          element.setSchemaKind(schemaKind != null ? PropertyConverter.importInt(schemaKind) : 0);
        }

        /**
         * Entries are in alphabetical order of the property constant, from COMMENT to URI; new
         * entries should keep that order. Each entry gives the name, the default, a getter and a
         * setter. The lambdas cast to the supertype that declares the accessor, so
         * RsExternalSchema must keep extending each of those types or the cast fails at run time.
         */
        static final BasicMetaProperty<RsExternalSchema, ?>[] _PROPERTIES = new BasicMetaProperty[]{
          new BasicMetaProperty<RsExternalSchema, String>(COMMENT,
                                                          null,
                                                          original -> ((BasicNamedElement)original).getComment(),
                                                          (copy, newValue) -> ((BasicModNamedElement)copy).setComment(newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(CURRENT,
                                                           false,
                                                           original -> ((BasicNamespace)original).isCurrent(),
                                                           (copy, newValue) -> ((BasicModNamespace)copy).setCurrent(newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(DATABASE_NAME,
                                                          null,
                                                          original -> original.getDatabaseName(),
                                                          (copy, newValue) -> copy.setDatabaseName(newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(FACELESS,
                                                           false,
                                                           original -> ((PgBaseObjectWithOwner)original).isFaceless(),
                                                           (copy, newValue) -> ((PgBaseObjectWithOwner)copy).setFaceless(newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(IAM_ROLE,
                                                          null,
                                                          original -> original.getIamRole(),
                                                          (copy, newValue) -> copy.setIamRole(newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Long>(INTROSPECTION_STATE_NUMBER,
                                                        0L,
                                                        original -> ((PgBaseLikeSchema)original).getIntrospectionStateNumber(),
                                                        (copy, newValue) -> ((PgBaseLikeSchema)copy)
                                                          .setIntrospectionStateNumber(newValue),
                                                        true),
          new BasicMetaProperty<RsExternalSchema, Date>(INTROSPECTION_TIMESTAMP,
                                                        null,
                                                        original -> ((BasicSchema)original).getIntrospectionTimestamp(),
                                                        (copy, newValue) -> ((BasicModSchema)copy)
                                                          .setIntrospectionTimestamp(newValue),
                                                        true),
          new BasicMetaProperty<RsExternalSchema, Integer>(INTROSPECTION_VERSION,
                                                           0,
                                                           original -> ((BasicSchema)original).getIntrospectionVersion(),
                                                           (copy, newValue) -> ((BasicModSchema)copy)
                                                             .setIntrospectionVersion(newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(NAME,
                                                          ModelConsts.NO_NAME,
                                                          original -> ((BasicNamedElement)original).getName(),
                                                          (copy, newValue) -> ((BasicModNamedElement)copy).setName(newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(NAME_QUOTED,
                                                           false,
                                                           original -> ((BasicNamedElement)original).isNameQuoted(),
                                                           (copy, newValue) -> ((BasicModNamedElement)copy).setNameQuoted(newValue),
                                                           false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(NAME_SCRIPTED,
                                                           false,
                                                           original -> ((BasicNamedElement)original).isNameScripted(),
                                                           (copy, newValue) -> ((BasicModNamedElement)copy).setNameScripted(newValue),
                                                           false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(NAME_SURROGATE,
                                                           false,
                                                           original -> ((BasicNamedElement)original).isNameSurrogate(),
                                                           (copy, newValue) -> ((BasicModNamedElement)copy).setNameSurrogate(newValue),
                                                           false),
          new BasicMetaProperty<RsExternalSchema, Long>(OBJECT_ID,
                                                        Long.MIN_VALUE,
                                                        original -> ((BasicIdentifiedElement)original).getObjectId(),
                                                        (copy, newValue) -> ((BasicModIdentifiedElement)copy).setObjectId(newValue),
                                                        true),
          new BasicMetaProperty<RsExternalSchema, Boolean>(OUTDATED,
                                                           false,
                                                           original -> ((BasicElement)original).isOutdated(),
                                                           (copy, newValue) -> ((BasicModElement)copy).setOutdated(newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(OWNER,
                                                          null,
                                                          original -> ((PgBaseObjectWithOwner)original).getOwner(),
                                                          (copy, newValue) -> ((PgBaseObjectWithOwner)copy).setOwner(newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, String>(PORT,
                                                          null,
                                                          original -> original.getPort(),
                                                          (copy, newValue) -> copy.setPort(newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, String>(REGION,
                                                          null,
                                                          original -> original.getRegion(),
                                                          (copy, newValue) -> copy.setRegion(newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Integer>(SCHEMA_KIND,
                                                           0,
                                                           original -> original.getSchemaKind(),
                                                           (copy, newValue) -> copy
                                                             .setSchemaKind(newValue),
                                                           false),
          new BasicMetaProperty<RsExternalSchema, Long>(STATE_NUMBER,
                                                        0L,
                                                        original -> ((PgBaseCatalogObject)original).getStateNumber(),
                                                        (copy, newValue) -> ((PgBaseCatalogObject)copy)
                                                          .setStateNumber(newValue),
                                                        true),
          new BasicMetaProperty<RsExternalSchema, Boolean>(SUBSTITUTED,
                                                           false,
                                                           original -> ((BasicNamespace)original).isSubstituted(),
                                                           (copy, newValue) -> ((BasicModNamespace)copy)
                                                             .setSubstituted(newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(URI,
                                                          null,
                                                          original -> original.getUri(),
                                                          (copy, newValue) -> copy.setUri(newValue),
                                                          false)
        };

        /**
         * No references are declared for an external schema.
         */
        static final BasicMetaReference<RsExternalSchema, ?>[] _REFERENCES = null;

        static final class LightExternalTable extends LightBaseRegularElement implements RsExternalTable {
          @Override
          @NotNull
          public ObjectKind getKind() {
            // An external table always reports FOREIGN_TABLE as its kind.
            ObjectKind kind = ObjectKind.FOREIGN_TABLE;
            if (kind == null) {
              $$$reportNull$$$0(0);
            }
            return kind;
          }

          @Override
          @Nullable
          public ExternalSchema getParent() {
            return null;
          }

          @Nullable
          @Override
          public ModNamingIdentifyingFamily<RsExternalTable> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsExternalSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            List list = Collections.singletonList(ObjectKind.COLUMN);
            if (list == null) {
              $$$reportNull$$$0(1);
            }
            return list;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List list = Collections.emptyList();
            if (list == null) {
              $$$reportNull$$$0(2);
            }
            return list;
          }

          /**
           * The hash code is not computed here; whoever owns the element stores it through this
           * setter and reads it back through getStoredHashCode.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          // name flags and the outdated flag in bits 3-6, the storage type in bits 0-2
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactEnum(RsExternalTableStorageType.UNKNOWN), 0, 7)
          );
          /**
           * Long.MIN_VALUE is the default id, matching the default used when the schema import
           * finds no "ObjectId" key.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // checkFrozen comes before the assignment so a frozen element is refused before any
            // field changes; every setter in this class keeps that order.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            String ref = myName;
            if (ref == null) {
              $$$reportNull$$$0(13);
            }
            return ref;
          }

          @Override
          public void setName(@NotNull String name) {
            if (name == null) {
              $$$reportNull$$$0(14);
            }
            checkFrozen();
            // The name is stored as the deduplicated string, in line with the NO_NAME default
            // above, so getName returns a non-null value from construction on.
            myName = RsImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // Only the bits under mask 64 are meant to change here; if the shift or mask drifts
            // from the one in the getter, this setter would write into a neighbouring flag or into
            // the storage type.
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
          }

          @Nullable
          private String mySerializationLib = null;

          @Override
          @Nullable
          public String getSerializationLib() {
            return mySerializationLib;
          }

          @Override
          public void setSerializationLib(@Nullable String serializationLib) {
            checkFrozen();
            // The nullable form is used because null is a valid value here; the four format and
            // location fields all go through it the same way.
            mySerializationLib = RsImplModel.deduplicateNullable(serializationLib);
          }

          @Nullable
          private String myInputFormat = null;

          @Override
          @Nullable
          public String getInputFormat() {
            return myInputFormat;
          }

          @Override
          public void setInputFormat(@Nullable String inputFormat) {
            checkFrozen();
            myInputFormat = RsImplModel.deduplicateNullable(inputFormat);
          }

          @Nullable
          private String myOutputFormat = null;

          @Override
          @Nullable
          public String getOutputFormat() {
            return myOutputFormat;
          }

          @Override
          public void setOutputFormat(@Nullable String outputFormat) {
            checkFrozen();
            myOutputFormat = RsImplModel.deduplicateNullable(outputFormat);
          }

          @Nullable
          private String myLocation = null;

          @Override
          @Nullable
          public String getLocation() {
            return myLocation;
          }

          @Override
          public void setLocation(@Nullable String location) {
            checkFrozen();
            myLocation = RsImplModel.deduplicateNullable(location);
          }

          private int myHashCode;

          @Override
          @NotNull
          public ModPositioningNamingFamily<RsExternalTableColumn> getColumns() {
            // Every child family of this table is the one shared NullFamily instance, cast to the
            // family type each accessor promises. Callers get an empty family of the right type
            // rather than null.
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(3);
            }
            return (ModPositioningNamingFamily<RsExternalTableColumn>)family;
          }

          @Override
          @NotNull
          public ModFamily<BasicModIndex> getIndices() {
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(4);
            }
            return (ModFamily<BasicModIndex>)family;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModKey> getKeys() {
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(5);
            }
            return (ModNamingFamily<BasicModKey>)family;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(6);
            }
            return (ModNamingFamily<BasicModForeignKey>)family;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModCheck> getChecks() {
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(7);
            }
            return (ModNamingFamily<BasicModCheck>)family;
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

          /**
           * Same as identity(true), so the surrogate parts are part of the result.
           */
          @Override
          @NotNull
          public String identity() {
            String ref = identity(true);
            if (ref == null) {
              $$$reportNull$$$0(8);
            }
            return ref;
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable predecessorsIterable = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
            if (predecessorsIterable == null) {
              $$$reportNull$$$0(9);
            }
            return predecessorsIterable;
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) {
              $$$reportNull$$$0(10);
            }
            // Any element that is not an RsExternalTable compares as 0, equal in order, so
            // ordering is only decided among external tables.
            if (!(other instanceof RsExternalTable)) {
              return 0;
            }
            return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            String ref = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            if (ref == null) {
              $$$reportNull$$$0(11);
            }
            return ref;
          }

          @Override
          @NotNull
          public String getDisplayName() {
            String ref = RsGeneratedModelUtil.getDisplayName(this);
            if (ref == null) {
              $$$reportNull$$$0(12);
            }
            return ref;
          }

          @Override
          @Nullable
          public String getComment() {
            return RsGeneratedModelUtil.getComment(this);
          }

          @Override
          public void setComment(@Nullable String value) {
            RsGeneratedModelUtil.setComment(this, value);
          }

          @Override
          public boolean isSystem() {
            return RsGeneratedModelUtil.isSystem(this);
          }

          @Override
          public void setSystem(boolean value) {
            RsGeneratedModelUtil.setSystem(this, value);
          }

          @Override
          public boolean isTemporary() {
            return RsGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean value) {
            RsGeneratedModelUtil.setTemporary(this, value);
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

          @Override
          public @NotNull RsExternalTableStorageType getStorageType() {
            // The storage type takes the bits under mask 7 at position 0, three bits in all. Its
            // encoded value must therefore fit in 0..7.
            RsExternalTableStorageType type = PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 7), RsExternalTableStorageType.class);
            if (type == null) {
              $$$reportNull$$$0(15);
            }
            return type;
          }

          /**
           * The null argument is checked before checkFrozen, so a null value is reported even on a
           * frozen element.
           */
          public void setStorageType(@NotNull final RsExternalTableStorageType _val) {
            if (_val == null) {
              $$$reportNull$$$0(16);
            }
            // checkFrozen runs before the write, so the field is left untouched if that call
            // throws.
            checkFrozen();
            // Only the bits under mask 7 are replaced, so any other values packed into the same
            // byte are kept.
            _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(_val), 0, 7));
          }

          /**
           * Starts as an immutable empty list, so the getter has a non-null value before any
           * setter runs.
           */
          private List<String> mySerdeProperties = RsImplModel.immutable(Collections.emptyList());

          @Override
          public @NotNull List<String> getSerdeProperties() {
            List<String> mySerdeProperties = this.mySerdeProperties;
            if (mySerdeProperties == null) {
              $$$reportNull$$$0(17);
            }
            return mySerdeProperties;
          }

          @Override
          public void setSerdeProperties(@Nullable("empty list") final List<String> _val) {
            checkFrozen();
            mySerdeProperties = RsImplModel.immutable(_val);
          }

          @Override
          public void setSerdeProperties(final String... _val) {
            // Arrays.asList gives a list view of the caller's array, which then takes the same
            // path as the List overload.
            setSerdeProperties(Arrays.asList(_val));
          }

          private List<String> myProps = RsImplModel.immutable(Collections.emptyList());

          @Override
          public @NotNull List<String> getProps() {
            List<String> myProps = this.myProps;
            if (myProps == null) {
              $$$reportNull$$$0(18);
            }
            return myProps;
          }

          @Override
          public void setProps(@Nullable("empty list") final List<String> _val) {
            checkFrozen();
            myProps = RsImplModel.immutable(_val);
          }

          @Override
          public void setProps(final String... _val) {
            setProps(Arrays.asList(_val));
          }

          /**
           * An external table reports no children through this method.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Emits only values that differ from their defaults: ObjectId other than Long.MIN_VALUE,
           * Name other than NO_NAME, booleans that are true, non-null strings, StorageType other
           * than UNKNOWN, and non-empty lists. Keys are emitted in the order written here. An
           * element with all defaults produces no entries at all.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            if (_consumer == null) {
              $$$reportNull$$$0(19);
            }
            long objectId = getObjectId();
            // Long.MIN_VALUE means no id was assigned, so the key is left out.
            if (objectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String commonName = getName();
            // NO_NAME is the default name and is not exported; importProperties restores it when
            // the key is absent.
            if (commonName != null && !RsImplModel.eq(commonName, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export(commonName));
            }
            boolean isCommonNameSurrogate = isNameSurrogate();
            if (isCommonNameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export(isCommonNameSurrogate));
            }
            boolean isCommonNameScripted = isNameScripted();
            if (isCommonNameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export(isCommonNameScripted));
            }
            boolean isCommonNameQuoted = isNameQuoted();
            if (isCommonNameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export(isCommonNameQuoted));
            }
            boolean isCommonOutdated = isOutdated();
            if (isCommonOutdated) {
              _consumer.accept("Outdated", PropertyConverter.export(isCommonOutdated));
            }
            String serializationLib = getSerializationLib();
            if (serializationLib != null) {
              _consumer.accept("SerializationLib", PropertyConverter.export(serializationLib));
            }
            String inputFormat = getInputFormat();
            if (inputFormat != null) {
              _consumer.accept("InputFormat", PropertyConverter.export(inputFormat));
            }
            String outputFormat = getOutputFormat();
            if (outputFormat != null) {
              _consumer.accept("OutputFormat", PropertyConverter.export(outputFormat));
            }
            String location = getLocation();
            if (location != null) {
              _consumer.accept("Location", PropertyConverter.export(location));
            }
            RsExternalTableStorageType storageType = getStorageType();
            // UNKNOWN is the default and is skipped; importProperties falls back to UNKNOWN when
            // the key is absent.
            if (storageType != null && !RsImplModel.eq(storageType, RsExternalTableStorageType.UNKNOWN)) {
              _consumer.accept("StorageType", PropertyConverter.export(storageType));
            }

            List<String> serdeProperties = getSerdeProperties();
            // Empty lists are not written; importProperties turns an absent key back into an empty
            // list.
            if (!serdeProperties.isEmpty()) {
              _consumer.accept("SerdeProperties", PropertyConverter.exportListOfString(serdeProperties));
            }

            // Same rule as serde properties: the key is written only when the list is non-empty.
            List<String> props = getProps();
            if (!props.isEmpty()) {
              _consumer.accept("Props", PropertyConverter.exportListOfString(props));
            }

          }

          @Override
          public void importProperties(@NotNull final Map<String, String> _properties) {
            if (_properties == null) {
              $$$reportNull$$$0(20);
            }
            // Delegates to the static form, which can apply the same map to any RsExternalTable,
            // not only this light class.
            importProperties(this, _properties);
          }

          /**
           * Assigns every property, so a key missing from the map resets that field to its default
           * rather than keeping its current value. Keys other than the thirteen read here are
           * ignored. The fallbacks must stay equal to the defaults that exportProperties skips and
           * that _PROPERTIES declares, or an export followed by an import will not reproduce the
           * element.
           */
          static void importProperties(@NotNull final RsExternalTable _obj, @NotNull final Map<String, String> _properties) {
            if (_obj == null) {
              $$$reportNull$$$0(21);
            }
            if (_properties == null) {
              $$$reportNull$$$0(22);
            }
            String objectId = _properties.get("ObjectId");
            String commonName = _properties.get("Name");
            String isCommonNameSurrogate = _properties.get("NameSurrogate");
            String isCommonNameScripted = _properties.get("NameScripted");
            String isCommonNameQuoted = _properties.get("NameQuoted");
            String isCommonOutdated = _properties.get("Outdated");
            String serializationLib = _properties.get("SerializationLib");
            String inputFormat = _properties.get("InputFormat");
            String outputFormat = _properties.get("OutputFormat");
            String location = _properties.get("Location");
            String storageType = _properties.get("StorageType");
            String serdeProperties = _properties.get("SerdeProperties");
            String props = _properties.get("Props");
            // Long.MIN_VALUE is the "no object id" value; exportProperties skips the same value.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            // An absent name falls back to NO_NAME, the same value the field starts with.
            _obj.setName(commonName != null ? PropertyConverter.importString(commonName) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(isCommonNameSurrogate != null ? PropertyConverter.importBoolean(isCommonNameSurrogate) : false);
            _obj.setNameScripted(isCommonNameScripted != null ? PropertyConverter.importBoolean(isCommonNameScripted) : false);
            _obj.setNameQuoted(isCommonNameQuoted != null ? PropertyConverter.importBoolean(isCommonNameQuoted) : false);
            _obj.setOutdated(isCommonOutdated != null ? PropertyConverter.importBoolean(isCommonOutdated) : false);
            _obj.setSerializationLib(serializationLib != null ? PropertyConverter.importString(serializationLib) : null);
            _obj.setInputFormat(inputFormat != null ? PropertyConverter.importString(inputFormat) : null);
            _obj.setOutputFormat(outputFormat != null ? PropertyConverter.importString(outputFormat) : null);
            _obj.setLocation(location != null ? PropertyConverter.importString(location) : null);
            // An absent key yields UNKNOWN, never null, which keeps the @NotNull contract of
            // setStorageType.
            _obj.setStorageType(storageType != null ? RsPropertyConverter
                    .importRsExternalTableStorageType(storageType)
                    : RsExternalTableStorageType.UNKNOWN);
            // An absent key yields an empty list, never null, matching the field's initial value.
            _obj.setSerdeProperties(
                    serdeProperties != null ? PropertyConverter.importListOfString(serdeProperties) : Collections.emptyList());
            _obj.setProps(props != null ? PropertyConverter.importListOfString(props) : Collections.emptyList());
          }

          /**
           * Entries are listed alphabetically by property constant. The second argument is the
           * default value; it must agree with the fallbacks in importProperties and the skips in
           * exportProperties. Only OBJECT_ID and OUTDATED pass true as the last argument.
           */
          static final BasicMetaProperty<RsExternalTable, ?>[] _PROPERTIES = new BasicMetaProperty[]{
                  new BasicMetaProperty(INPUT_FORMAT, null, element -> ((RsExternalTable)element).getInputFormat(), (element, value) -> ((RsExternalTable)element).setInputFormat((String)value), false),
                  new BasicMetaProperty(LOCATION, null, element -> ((RsExternalTable)element).getLocation(), (element, value) -> ((RsExternalTable)element).setLocation((String)value), false),
                  new BasicMetaProperty(NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(), (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
                  new BasicMetaProperty(NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(), (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
                  new BasicMetaProperty(NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(), (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
                  new BasicMetaProperty(NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(), (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
                  new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(), (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
                  new BasicMetaProperty(OUTDATED, false, element -> ((BasicElement)element).isOutdated(), (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
                  new BasicMetaProperty(OUTPUT_FORMAT, null, element -> ((RsExternalTable)element).getOutputFormat(), (element, value) -> ((RsExternalTable)element).setOutputFormat((String)value), false),
                  new BasicMetaProperty(PROPS, Collections.emptyList(), element -> ((RsExternalTable)element).getProps(), (element, value) -> ((RsExternalTable)element).setProps((List<String>)value), false),
                  new BasicMetaProperty(SERDE_PROPERTIES, Collections.emptyList(), element -> ((RsExternalTable)element).getSerdeProperties(), (element, value) -> ((RsExternalTable)element).setSerdeProperties((List<String>)value), false),
                  new BasicMetaProperty(SERIALIZATION_LIB, null, element -> ((RsExternalTable)element).getSerializationLib(), (element, value) -> ((RsExternalTable)element).setSerializationLib((String)value), false),
                  new BasicMetaProperty(STORAGE_TYPE, RsExternalTableStorageType.UNKNOWN, element -> ((RsExternalTable)element).getStorageType(), (element, value) -> ((RsExternalTable)element).setStorageType((RsExternalTableStorageType)value), false),
          };

          static final BasicMetaReference<RsExternalTable, ?>[] _REFERENCES = null;

          /**
           * Column of an external table. Most column attributes are delegated to
           * RsGeneratedModelUtil; position, name, flags, data type and partition key order are
           * stored here.
           */
          static final class LightExternalTableColumn extends BaseModel.LightBaseRegularElement implements RsExternalTableColumn {

            /**
             * The kind is fixed: every instance of this class reports COLUMN.
             */
            public @NotNull ObjectKind getKind() {
              ObjectKind kind = ObjectKind.COLUMN;
              if (kind == null) {
                $$$reportNull$$$0(0);
              }
              return kind;
            }

            public @Nullable ExternalTable getParent() {
              return null;
            }

            @Override
            public @Nullable ModPositioningNamingFamily<RsExternalTableColumn> getParentFamily() {
              return null;
            }

            public BasicDatabase getDatabase() {
              return null;
            }

            public RsExternalSchema getSchema() {
              return null;
            }

            public @NotNull List<ObjectKind> getFamilyKinds() {
              List<ObjectKind> list = Collections.emptyList();
              if (list == null) {
                $$$reportNull$$$0(1);
              }
              return list;
            }

            public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
              if (list == null) {
                $$$reportNull$$$0(2);
              }
              return list;
            }

            protected void setStoredHashCode(int hashCode) {
              this.myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return this.myHashCode;
            }

            private int myHashCode;

            @Override
            public @Nullable String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            public @NotNull String identity() {
              // Equivalent to identity(true), so surrogate information is included by default.
              String s = identity(true);
              if (s == null) {
                $$$reportNull$$$0(3);
              }
              return s;
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
              if (predecessors == null) {
                $$$reportNull$$$0(4);
              }
              return predecessors;
            }

            @Override
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Any element that is not an external table column gets order 0. Only column-to-column
             * comparisons are delegated.
             */
            public @NotNull int getDisplayOrder(@NotNull BasicElement elem) {
              if (elem == null) {
                $$$reportNull$$$0(5);
              }
              if (!(elem instanceof RsExternalTableColumn)) {
                return 0;
              }
              return RsGeneratedModelUtil.getDisplayOrder(this, (RsExternalTableColumn)elem);
            }

            @Override
            public @NotNull String identity(boolean includeSurrogate) {
              String s = RsGeneratedModelUtil.identity((BasicElement)this, includeSurrogate);
              if (s == null) {
                $$$reportNull$$$0(6);
              }
              return s;
            }

            @Override
            public @NotNull String getDisplayName() {
              String displayName = RsGeneratedModelUtil.getDisplayName(this);
              if (displayName == null) {
                $$$reportNull$$$0(7);
              }
              return displayName;
            }

            @Override
            public @Nullable String getComment() {
              return RsGeneratedModelUtil.getComment(this);
            }

            @Override
            public void setComment(@Nullable String comment) {
              RsGeneratedModelUtil.setComment(this, comment);
            }

            @Override
            public boolean isNotNull() {
              return RsGeneratedModelUtil.isNotNull(this);
            }

            @Override
            public void setNotNull(boolean notNull) {
              RsGeneratedModelUtil.setNotNull(this, notNull);
            }

            @Override
            public @Nullable String getDefaultExpression() {
              return RsGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isComputed() {
              return RsGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(boolean computed) {
              RsGeneratedModelUtil.setComputed(this, computed);
            }

            @Override
            public boolean isAutoInc() {
              return RsGeneratedModelUtil.isAutoInc(this);
            }

            @Override
            public void setAutoInc(boolean autoInc) {
              RsGeneratedModelUtil.setAutoInc(this, autoInc);
            }

            @Override
            public @Nullable SequenceIdentity getSequenceIdentity() {
              return RsGeneratedModelUtil.getSequenceIdentity(this);
            }

            @Override
            public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
              RsGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
            }

            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            /**
             * A short holds -32768..32767, so positions beyond 32767 cannot be stored.
             */
            private short myPosition;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short _val) {
              // Every setter calls checkFrozen before assigning, so a throw from it leaves the old
              // value in place.
              checkFrozen();
              myPosition = _val;
            }

            /**
             * Starts as NO_NAME rather than null, so getName has a value before setName is called.
             */
            private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            public @NotNull String getName() {
              String myName = this.myName;
              if (myName == null) {
                $$$reportNull$$$0(8);
              }
              return myName;
            }

            @Override
            public void setName(@NotNull final String _val) {
              if (_val == null) {
                $$$reportNull$$$0(9);
              }
              checkFrozen();
              // A new name goes through the same deduplicate helper as the initial NO_NAME value.
              myName = RsImplModel.deduplicate(_val);
            }

            /**
             * Four booleans, one bit each: surrogate at position 3 (mask 8), scripted at 2 (mask
             * 4), quoted at 1 (mask 2) and outdated at 0 (mask 1). The masks add up to 8+4+2+1 =
             * 15, so the flags use only the low four bits. A new flag needs the next free
             * position, 4 with mask 16.
             */
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameSurrogate(final boolean _val) {
              checkFrozen();
              // Rewrites only bit 3, so the other three flags keep their values.
              _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(_val), 3, 8));
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameScripted(final boolean _val) {
              checkFrozen();
              _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(_val), 2, 4));
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setNameQuoted(final boolean _val) {
              checkFrozen();
              _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(_val), 1, 2));
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setOutdated(final boolean _val) {
              checkFrozen();
              _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(_val), 0, 1));
            }

            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            public @NotNull DataType getDataType() {
              DataType myDataType = this.myDataType;
              if (myDataType == null) {
                $$$reportNull$$$0(10);
              }
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull final DataType _val) {
              if (_val == null) {
                $$$reportNull$$$0(11);
              }
              checkFrozen();
              myDataType = _val;
            }

            /**
             * Defaults to 0 until setPartitionKeyOrder is called.
             */
            private int myPartitionKeyOrder;

            @Override
            public int getPartitionKeyOrder() {
              return myPartitionKeyOrder;
            }

            @Override
            public void setPartitionKeyOrder(int _val) {
              checkFrozen();
              myPartitionKeyOrder = _val;
            }

            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written, and importProperties puts
             * the same defaults back for absent keys, so an export followed by an import gives
             * back the same column. For example, position 0 writes no "Position" entry and is read
             * back as (short)0.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short position = getPosition();
              if (position != ((short)0)) {
                consumer.accept("Position", PropertyConverter.export(position));
              }
              String name = getName();
              // NO_NAME counts as "no name" and is left out, because import falls back to NO_NAME
              // when the key is absent.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) {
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
              boolean outdated = isOutdated();
              if (outdated) {
                consumer.accept("Outdated", PropertyConverter.export(outdated));
              }
              DataType dataType = getDataType();
              // NO_DATA_TYPE is skipped for the same reason as NO_NAME: import restores it when
              // "DataType" is missing.
              if (dataType != null && !eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }
              int partitionKeyOrder = getPartitionKeyOrder();
              if (partitionKeyOrder != 0) {
                consumer.accept("PartitionKeyOrder", PropertyConverter.export(partitionKeyOrder));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              // Delegates to the static form so that META can use one method reference for any
              // RsExternalTableColumn, not only this light implementation.
              LightExternalTableColumn.importProperties(this, _properties);
            }

            /**
             * All keys are read before any setter runs. Every property is then assigned, so a key
             * missing from the map resets that property to its default rather than keeping its
             * current value. The fallbacks here must match the defaults in _PROPERTIES and the
             * skip tests in exportProperties.
             */
            static void importProperties(@NotNull RsExternalTableColumn _obj, @NotNull Map<String, String> _properties) {
              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String outdated = _properties.get("Outdated");
              String dataType = _properties.get("DataType");
              String partitionKeyOrder = _properties.get("PartitionKeyOrder");
              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short)0);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
              _obj.setPartitionKeyOrder(partitionKeyOrder != null ? PropertyConverter.importInt(partitionKeyOrder) : 0);
            }

            /**
             * Entries are in alphabetical order of property name. Each default must equal the
             * value that exportProperties omits and importProperties falls back to; changing one
             * without the others breaks the round trip.
             */
            static final BasicMetaProperty<RsExternalTableColumn, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty<>(
                DATA_TYPE,
                ModelConsts.NO_DATA_TYPE,
                (obj)-> ((BasicTypedElement)obj).getDataType(),
                (obj, value)-> ((BasicModTypedElement)obj).setDataType(value),
                false
              ),
              new BasicMetaProperty<>(
                NAME,
                ModelConsts.NO_NAME,
                (obj)-> ((BasicNamedElement)obj).getName(),
                (obj, value)-> ((BasicModNamedElement)obj).setName(value),
                false
              ),
              new BasicMetaProperty<>(
                NAME_QUOTED,
                false,
                (obj)-> ((BasicNamedElement)obj).isNameQuoted(),
                (obj, value)-> ((BasicModNamedElement)obj).setNameQuoted(value),
                false
              ),
              new BasicMetaProperty<>(
                NAME_SCRIPTED,
                false,
                (obj)-> ((BasicNamedElement)obj).isNameScripted(),
                (obj, value)-> ((BasicModNamedElement)obj).setNameScripted(value),
                false
              ),
              new BasicMetaProperty<>(
                NAME_SURROGATE,
                false,
                (obj)-> ((BasicNamedElement)obj).isNameSurrogate(),
                (obj, value)-> ((BasicModNamedElement)obj).setNameSurrogate(value),
                false
              ),
              new BasicMetaProperty<>(
                OUTDATED,
                false,
                (obj)-> obj.isOutdated(),
                (obj, value)-> ((BasicModElement)obj).setOutdated(value),
                true
              ),
              new BasicMetaProperty<>(
                PARTITION_KEY_ORDER,
                0,
                (obj)-> ((RsExternalTableColumn)obj).getPartitionKeyOrder(),
                (obj, value)-> ((RsExternalTableColumn)obj).setPartitionKeyOrder(value),
                false
              ),
              new BasicMetaProperty<>(
                POSITION,
                (short)0,
                (obj)-> ((BasicArrangedElement)obj).getPosition(),
                (obj, value)-> ((BasicModArrangedElement)obj).setPosition(value),
                true
              )
            };

            static final BasicMetaReference<RsExternalTableColumn, ?>[] _REFERENCES = null;

            /**
             * The child-kind argument is null, which matches hasChildren returning false.
             */
            static BasicMetaObject<RsExternalTableColumn> META = new BasicMetaObject<>(
              ObjectKind.COLUMN,
              RsExternalTableColumn.class,
              LightExternalTableColumn::new,
              LightExternalTableColumn::importProperties,
              _PROPERTIES,
              _REFERENCES,
              // columns have no child kinds
              (BasicMetaObject[])null
            );

            /**
             * Every instance returns the one shared static META. The raw local lets it be returned
             * under the declared generic type.
             */
            @Override
            @NotNull
            public BasicMetaObject<RsExternalTableColumn> getMetaObject() {
              return META;
            }

            private static void $$$reportNull$$$0(int i) {
              String[] methods = {"getKind", "getFamilyKinds", "getFamilies", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getName", "setName", "getDataType", "setDataType"};
              String[] params = {null, null, null, null, null, "elem", null, null, null, "_val", null, "_val"};
              String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightExternalSchema$LightExternalTable$LightExternalTableColumn";
              if (params[i] != null) {
                throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
              }
              throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
            }
          }

          /**
           * Lists the column meta as the only child kind, so columns sit directly under an
           * external table. Reading LightExternalTableColumn.META here initializes that nested
           * class first.
           */
          static BasicMetaObject<RsExternalTable> META = new BasicMetaObject<>(
            ObjectKind.FOREIGN_TABLE,
            RsExternalTable.class,
            LightExternalTable::new,
            LightExternalTable::importProperties,
            _PROPERTIES,
            _REFERENCES,
            LightExternalTableColumn.META
          );

          @Override
          @NotNull
          public BasicMetaObject<RsExternalTable> getMetaObject() {
            return META;
          }
          private static void $$$reportNull$$$0(int i) {
            String[] methods = {"getKind", "getFamilyKinds", "getFamilies", "getColumns", "getIndices", "getKeys", "getForeignKeys", "getChecks", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getName", "setName", "getStorageType", "setStorageType", "getSerdeProperties", "getProps", "exportProperties", "importProperties", "importProperties", "importProperties"};
            String[] params = {null, null, null, null, null, null, null, null, null, null, "other", null, null, null, "name", null, "_val", null, null, "_consumer", "_properties", "_obj", "_properties"};
            String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightExternalSchema$LightExternalTable";
            if (params[i] != null) {
              throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
            }
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
          }
        }

        /**
         * An external schema's only child kind is the external table.
         */
        static BasicMetaObject<RsExternalSchema> META = new BasicMetaObject<>(
          ObjectKind.EXTERNAL_SCHEMA,
          RsExternalSchema.class,
          LightExternalSchema::new,
          LightExternalSchema::importProperties,
          _PROPERTIES,
          _REFERENCES,
          LightExternalTable.META
        );

        @Override
        @NotNull
        public BasicMetaObject<RsExternalSchema> getMetaObject() {
          return META;
        }
        private static void $$$reportNull$$$0(int i) {
          String[] methods = {null, null, null, null, null, null, null, null, null, null, null, null, null, "importProperties", "importProperties"};
          String[] params = {null, null, null, null, null, null, null, null, null, null, null, null, null, "element", "map"};
          String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightExternalSchema";
          if (params[i] != null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
          }
          throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
        }
      }

      /**
       * A language reports no parent, no parent family, no schema and no families, so it holds no
       * child elements.
       */
      static final class LightLanguage extends LightBaseRegularElement implements RsLanguage {
        @Override
        @NotNull
        public ObjectKind getKind() {
          return ObjectKind.LANGUAGE;
        }

        /**
         * Always null, so anything that walks up through getParent stops at a language.
         */
        @Override
        @Nullable
        public Database getParent() {
          return null;
        }

        @Override
        @Nullable
        public ModNamingIdentifyingFamily<RsLanguage> getParentFamily() {
          return null;
        }

        @Override
        public BasicSchema getSchema() {
          return null;
        }

        @Override
        @NotNull
        public List<ObjectKind> getFamilyKinds() {
          // Shared immutable empty lists are returned, so callers must not add to them.
          List list = Collections.emptyList();
          return list;
        }

        @Override
        @NotNull
        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          List list = Collections.emptyList();
          return list;
        }

        /**
         * Stores the value exactly as given. getStoredHashCode returns 0 until this has been
         * called.
         */
        protected void setStoredHashCode(int hashCode) {
          myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        @Override
        @Nullable
        public String getRealName() {
          // Name lookups are handed to RsGeneratedModelUtil rather than read from fields here.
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
          // Same as identity(true).
          String s = identity(true);
          return s;
        }

        @Override
        @NotNull
        public Iterable<? extends BasicElement> getPredecessors() {
          return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
        }

        @Override
        public boolean isElementSurrogate() {
          return RsGeneratedModelUtil.isElementSurrogate(this);
        }

        private int myHashCode;

        /**
         * Five boolean flags share this byte, each with its own position and mask: NameSurrogate
         * 4/16, NameScripted 3/8, NameQuoted 2/4, Outdated 1/2, Trusted 0/1. All start false, so
         * the byte starts at 0. Setting only NameSurrogate and Trusted gives 16 + 1 = 17.
         */
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long x) {
          // Every setter checks the frozen state before it writes anything.
          checkFrozen();
          myObjectId = x;
        }

        private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        public @NotNull String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          // Every stored string passes through deduplicate, so fields always hold the value that
          // call returns, never the raw argument.
          myName = RsImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
        }

        @Override
        public void setNameSurrogate(boolean x) {
          checkFrozen();
          // Only the bits under mask 16 are replaced; the other four flags keep their values. The
          // position and mask here must match the getter and the field initializer, or reads see
          // another flag.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 4, 16);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameScripted(boolean x) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 3, 8);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setNameQuoted(boolean x) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 2, 4);
        }

        private @Nullable String myComment = null;

        @Override
        public @Nullable String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String x) {
          checkFrozen();
          myComment = RsImplModel.deduplicateNullable(x);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setOutdated(boolean x) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 1, 2);
        }

        /**
         * Zero is the default and is not exported.
         */
        private long myStateNumber = 0L;

        @Override
        public long getStateNumber() {
          return myStateNumber;
        }

        @Override
        public void setStateNumber(long x) {
          checkFrozen();
          myStateNumber = x;
        }

        @Override
        public boolean isTrusted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
        }

        @Override
        public void setTrusted(boolean x) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 0, 1);
        }

        private @Nullable String myHandlerName = null;

        @Override
        public @Nullable String getHandlerName() {
          return myHandlerName;
        }

        @Override
        public void setHandlerName(@Nullable String x) {
          checkFrozen();
          myHandlerName = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myHandlerSchema = null;

        @Override
        public @Nullable String getHandlerSchema() {
          return myHandlerSchema;
        }

        @Override
        public void setHandlerSchema(@Nullable String x) {
          checkFrozen();
          myHandlerSchema = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myInlineHandlerName = null;

        @Override
        public @Nullable String getInlineHandlerName() {
          return myInlineHandlerName;
        }

        @Override
        public void setInlineHandlerName(@Nullable String x) {
          checkFrozen();
          myInlineHandlerName = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myInlineHandlerSchema = null;

        @Override
        public @Nullable String getInlineHandlerSchema() {
          return myInlineHandlerSchema;
        }

        @Override
        public void setInlineHandlerSchema(@Nullable String x) {
          checkFrozen();
          myInlineHandlerSchema = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myValidatorName = null;

        @Override
        public @Nullable String getValidatorName() {
          return myValidatorName;
        }

        @Override
        public void setValidatorName(@Nullable String x) {
          checkFrozen();
          myValidatorName = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myValidatorSchema = null;

        @Override
        public @Nullable String getValidatorSchema() {
          return myValidatorSchema;
        }

        @Override
        public void setValidatorSchema(@Nullable String x) {
          checkFrozen();
          myValidatorSchema = RsImplModel.deduplicateNullable(x);
        }

        /**
         * A language is always a leaf with no child elements.
         */
        public boolean hasChildren() {
          return false;
        }

        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          {
            long x = getObjectId();
            // Export writes only values that differ from their defaults. Import must therefore map
            // each missing key back to exactly the same default, or a round trip changes the
            // object.
            if (x != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(x));
          }

          {
            String x = getName();
            // The placeholder NO_NAME is not exported. An import with no Name key restores it.
            if (x != null && !RsImplModel.eq(x, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(x));
          }

          {
            boolean x = isNameSurrogate();
            if (x) consumer.accept("NameSurrogate", PropertyConverter.export(x));
          }

          {
            boolean x = isNameScripted();
            if (x) consumer.accept("NameScripted", PropertyConverter.export(x));
          }

          {
            boolean x = isNameQuoted();
            if (x) consumer.accept("NameQuoted", PropertyConverter.export(x));
          }

          {
            String x = getComment();
            if (x != null) consumer.accept("Comment", PropertyConverter.export(x));
          }

          {
            boolean x = isOutdated();
            if (x) consumer.accept("Outdated", PropertyConverter.export(x));
          }

          {
            long x = getStateNumber();
            // A state number of 0 is treated as unset and is never written.
            if (x != 0L) consumer.accept("StateNumber", PropertyConverter.export(x));
          }

          {
            boolean x = isTrusted();
            if (x) consumer.accept("Trusted", PropertyConverter.export(x));
          }

          {
            String x = getHandlerName();
            if (x != null) consumer.accept("HandlerName", PropertyConverter.export(x));
          }

          {
            String x = getHandlerSchema();
            if (x != null) consumer.accept("HandlerSchema", PropertyConverter.export(x));
          }

          {
            String x = getInlineHandlerName();
            if (x != null) consumer.accept("InlineHandlerName", PropertyConverter.export(x));
          }

          {
            String x = getInlineHandlerSchema();
            if (x != null) consumer.accept("InlineHandlerSchema", PropertyConverter.export(x));
          }

          {
            String x = getValidatorName();
            if (x != null) consumer.accept("ValidatorName", PropertyConverter.export(x));
          }

          {
            String x = getValidatorSchema();
            if (x != null) consumer.accept("ValidatorSchema", PropertyConverter.export(x));
          }

        }

        /**
         * Delegates to the static form so both entry points apply the same defaults.
         */
        @Override
        public void importProperties(@NotNull Map<String,String> _properties) {
          importProperties(this, _properties);
        }

        /**
         * Static so the meta object can import into any RsLanguage, not only this class. Every
         * property is assigned, so a key missing from the map resets that property to its default
         * instead of keeping the old value. Each value goes through its setter, so the frozen
         * check applies to imports too.
         */
        static void importProperties(@NotNull RsLanguage _obj, @NotNull Map<String,String> _properties) {
          // All keys are read before any setter runs. Key spellings must match those written by
          // exportProperties, or the value is silently lost and the default applied.
          String _objectId = _properties.get("ObjectId");

          String _name = _properties.get("Name");

          String _nameSurrogate = _properties.get("NameSurrogate");

          String _nameScripted = _properties.get("NameScripted");

          String _nameQuoted = _properties.get("NameQuoted");

          String _comment = _properties.get("Comment");

          String _outdated = _properties.get("Outdated");

          String _stateNumber = _properties.get("StateNumber");

          String _trusted = _properties.get("Trusted");

          String _handlerName = _properties.get("HandlerName");

          String _handlerSchema = _properties.get("HandlerSchema");

          String _inlineHandlerName = _properties.get("InlineHandlerName");

          String _inlineHandlerSchema = _properties.get("InlineHandlerSchema");

          String _validatorName = _properties.get("ValidatorName");

          String _validatorSchema = _properties.get("ValidatorSchema");

          // The defaults here (Long.MIN_VALUE, NO_NAME, false, null, 0L) must stay equal to the
          // field initializers, the skip conditions in exportProperties and the defaults in
          // _PROPERTIES.
          _obj.setObjectId(_objectId != null ? PropertyConverter.importLong(_objectId) : Long.MIN_VALUE);
          _obj.setName(_name != null ? PropertyConverter.importString(_name) : ModelConsts.NO_NAME);
          _obj.setNameSurrogate(_nameSurrogate != null ? PropertyConverter.importBoolean(_nameSurrogate) : false);
          _obj.setNameScripted(_nameScripted != null ? PropertyConverter.importBoolean(_nameScripted) : false);
          _obj.setNameQuoted(_nameQuoted != null ? PropertyConverter.importBoolean(_nameQuoted) : false);
          _obj.setComment(_comment != null ? PropertyConverter.importString(_comment) : null);
          _obj.setOutdated(_outdated != null ? PropertyConverter.importBoolean(_outdated) : false);
          _obj.setStateNumber(_stateNumber != null ? PropertyConverter.importLong(_stateNumber) : 0L);
          _obj.setTrusted(_trusted != null ? PropertyConverter.importBoolean(_trusted) : false);
          _obj.setHandlerName(_handlerName != null ? PropertyConverter.importString(_handlerName) : null);
          _obj.setHandlerSchema(_handlerSchema != null ? PropertyConverter.importString(_handlerSchema) : null);
          _obj.setInlineHandlerName(_inlineHandlerName != null ? PropertyConverter.importString(_inlineHandlerName) : null);
          _obj.setInlineHandlerSchema(_inlineHandlerSchema != null ? PropertyConverter.importString(_inlineHandlerSchema) : null);
          _obj.setValidatorName(_validatorName != null ? PropertyConverter.importString(_validatorName) : null);
          _obj.setValidatorSchema(_validatorSchema != null ? PropertyConverter.importString(_validatorSchema) : null);
        }

        /**
         * Entries are sorted by property name. The second argument is the default value and must
         * agree with the field initializer and the import default. The trailing flag is true only
         * for OBJECT_ID, OUTDATED and STATE_NUMBER.
         */
        static final BasicMetaProperty<RsLanguage,?>[] _PROPERTIES = new BasicMetaProperty[] {
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.COMMENT, null, x -> ((BasicNamedElement)x).getComment(), (x,y) -> ((BasicModNamedElement)x).setComment((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.HANDLER_NAME, null, x -> ((PgBaseLanguage)x).getHandlerName(), (x,y) -> ((PgBaseLanguage)x).setHandlerName((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.HANDLER_SCHEMA, null, x -> ((PgBaseLanguage)x).getHandlerSchema(), (x,y) -> ((PgBaseLanguage)x).setHandlerSchema((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.INLINE_HANDLER_NAME, null, x -> ((PgBaseLanguage)x).getInlineHandlerName(), (x,y) -> ((PgBaseLanguage)x).setInlineHandlerName((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.INLINE_HANDLER_SCHEMA, null, x -> ((PgBaseLanguage)x).getInlineHandlerSchema(), (x,y) -> ((PgBaseLanguage)x).setInlineHandlerSchema((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.NAME, ModelConsts.NO_NAME, x -> ((BasicNamedElement)x).getName(), (x,y) -> ((BasicModNamedElement)x).setName((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.NAME_QUOTED, false, x -> ((BasicNamedElement)x).isNameQuoted(), (x,y) -> ((BasicModNamedElement)x).setNameQuoted((Boolean)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.NAME_SCRIPTED, false, x -> ((BasicNamedElement)x).isNameScripted(), (x,y) -> ((BasicModNamedElement)x).setNameScripted((Boolean)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.NAME_SURROGATE, false, x -> ((BasicNamedElement)x).isNameSurrogate(), (x,y) -> ((BasicModNamedElement)x).setNameSurrogate((Boolean)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.OBJECT_ID, Long.MIN_VALUE, x -> ((BasicIdentifiedElement)x).getObjectId(), (x,y) -> ((BasicModIdentifiedElement)x).setObjectId((Long)y), true),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.OUTDATED, false, x -> ((BasicElement)x).isOutdated(), (x,y) -> ((BasicModElement)x).setOutdated((Boolean)y), true),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.STATE_NUMBER, 0L, x -> ((PgBaseCatalogObject)x).getStateNumber(), (x,y) -> ((PgBaseCatalogObject)x).setStateNumber((Long)y), true),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.TRUSTED, false, x -> ((PgBaseLanguage)x).isTrusted(), (x,y) -> ((PgBaseLanguage)x).setTrusted((Boolean)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.VALIDATOR_NAME, null, x -> ((PgBaseLanguage)x).getValidatorName(), (x,y) -> ((PgBaseLanguage)x).setValidatorName((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.VALIDATOR_SCHEMA, null, x -> ((PgBaseLanguage)x).getValidatorSchema(), (x,y) -> ((PgBaseLanguage)x).setValidatorSchema((String)y), false),
        };

        /**
         * Languages declare no references to other model objects.
         */
        static final BasicMetaReference<RsLanguage,?>[] _REFERENCES = null;

        /**
         * Creation uses the no-argument constructor, and import goes through the static
         * importProperties with the same property table used for generic access.
         */
        static BasicMetaObject<RsLanguage> META = new BasicMetaObject<>(ObjectKind.LANGUAGE, RsLanguage.class, LightLanguage::new, LightLanguage::importProperties, _PROPERTIES, _REFERENCES, null);

        @Override
        public @NotNull BasicMetaObject<RsLanguage> getMetaObject() {
          return META;
        }

        /**
         * Elements of other kinds compare as 0, so only languages are ordered against each other
         * here.
         */
        public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
          if (!(other instanceof RsLanguage)) return 0;
          return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsLanguage)other);
        }

        @Override
        public @NotNull String identity(boolean includingSurrogate) {
          return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
        }

        @Override
        public @NotNull String getDisplayName() {
          return RsGeneratedModelUtil.getDisplayName(this);
        }

        @Override
        public boolean isAutoCreated() {
          return RsGeneratedModelUtil.getAutoCreated(this);
        }
      }

      /**
       * The array lists the object kinds a database can contain directly: schemas, external
       * schemas and languages.
       */
      static BasicMetaObject<RsDatabase> META = new BasicMetaObject<>(ObjectKind.DATABASE,
                                                                     RsDatabase.class,
                                                                     LightDatabase::new,
                                                                     LightDatabase::importProperties, LightDatabase._PROPERTIES,
                                                                     LightDatabase._REFERENCES,
                                                                     new BasicMetaObject[]{
                                                                       LightSchema.META,
                                                                       LightExternalSchema.META,
                                                                       LightLanguage.META
                                                                     }
      );

      @Override
      public @NotNull BasicMetaObject<RsDatabase> getMetaObject() {
        return META;
      }
      private static void $$$reportNull$$$0(int i) {
        String[] methods = {null, null, null, null, null, null, null, null, null, null, null, "getName", "setName", "getGrants", "setGrants", "exportProperties", "importProperties", "importProperties", "importProperties"};
        String[] params = {null, null, null, null, null, null, null, null, null, null, null, null, "name", null, "grants", "consumer", "properties", "obj", "properties"};
        String at = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase";
        if (params[i] != null) {
          throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
        }
        throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
      }
    }

    final static class LightUser extends LightBaseRegularElement implements RsUser {
      private int myHashCode;

      @Override
      public @NotNull ObjectKind getKind() {
        return ObjectKind.USER;
      }

      @Override
      public @Nullable Root getParent() {
        // Users hang directly off the root. They have no parent element, no database or schema,
        // and no child families, so these all return null or empty.
        return null;
      }

      @Override
      public @Nullable ModNamingIdentifyingFamily<RsUser> getParentFamily() {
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
        return Collections.emptyList();
      }

      @Override
      public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        return Collections.emptyList();
      }

      /**
       * Holds a hash code computed elsewhere. This class only stores and returns it.
       */
      protected void setStoredHashCode(int hashCode) {
        myHashCode = hashCode;
      }

      public int getStoredHashCode() {
        return myHashCode;
      }

      @Override
      public @Nullable String getRealName() {
        return RsGeneratedModelUtil.getRealName(this);
      }

      @Override
      public @Nullable String getNaturalName() {
        return RsGeneratedModelUtil.getNaturalName(this);
      }

      /**
       * Equivalent to identity(true), which includes the surrogate state.
       */
      @Override
      public @NotNull String identity() {
        return identity(true);
      }

      @Override
      public @NotNull Iterable<? extends BasicElement> getPredecessors() {
        return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      }

      @Override
      public @NotNull boolean isElementSurrogate() {
        return RsGeneratedModelUtil.isElementSurrogate(this);
      }

      public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
        // Elements that are not users get order 0, meaning no preference relative to this user.
        if (!(other instanceof RsUser)) return 0;
        return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
      }

      @Override
      public @NotNull String identity(boolean includingSurrogate) {
        return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      }

      @Override
      public @NotNull String getDisplayName() {
        return RsGeneratedModelUtil.getDisplayName(this);
      }

      @Override
      public @Nullable String getComment() {
        return RsGeneratedModelUtil.getComment(this);
      }

      @Override
      public void setComment(@Nullable String comment) {
        RsGeneratedModelUtil.setComment(this, comment);
      }

      @Override
      public boolean isAutoCreated() {
        return RsGeneratedModelUtil.getAutoCreated(this);
      }

      // bit flags: NameSurrogate, NameScripted, NameQuoted, Outdated, CreateDb, SuperRole
      private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0x20)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0x10)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0x8)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0x2)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0x1));

      /**
       * Long.MIN_VALUE marks an unset object id. exportProperties omits it and importProperties
       * restores it when the "ObjectId" key is absent, so both must use this same sentinel.
       */
      private long myObjectId = Long.MIN_VALUE;

      @Override
      public long getObjectId() {
        return myObjectId;
      }

      @Override
      public void setObjectId(long objectId) {
        // The frozen check comes before the assignment, so the field stays unchanged if the check
        // throws. Every setter below follows this order.
        checkFrozen();
        myObjectId = objectId;
      }

      /**
       * Starts as NO_NAME, which exportProperties treats as "no name" and does not write.
       */
      private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      @Override
      public @NotNull String getName() {
        return myName;
      }

      @Override
      public void setName(@NotNull String name) {
        checkFrozen();
        myName = RsImplModel.deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        // Each flag reads its own shift and mask from _compact0, and the setter must use the same
        // pair. Reusing another flag's mask would overwrite it. For example, with all other flags
        // false, setCreateDb(true) leaves _compact0 at 0x02.
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0x20));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 0x20);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0x10));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 0x10);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0x8));
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 0x8);
      }

      @Override
      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 0x4));
      }

      @Override
      public void setOutdated(boolean outdated) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 0x4);
      }

      @Override
      public boolean isCreateDb() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 0x2));
      }

      @Override
      public void setCreateDb(boolean createDb) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createDb), 1, 0x2);
      }

      /**
       * null means no expiry value. It is not exported, and a missing "ValidUntil" key restores
       * null.
       */
      private @Nullable String myValidUntil = null;

      @Override
      public @Nullable String getValidUntil() {
        return myValidUntil;
      }

      @Override
      public void setValidUntil(@Nullable String validUntil) {
        checkFrozen();
        myValidUntil = RsImplModel.deduplicateNullable(validUntil);
      }

      @Override
      public boolean isSuperRole() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 0x1));
      }

      @Override
      public void setSuperRole(boolean superRole) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(superRole), 0, 0x1);
      }

      /**
       * -1 means no connection limit was recorded. Export skips -1 and import falls back to -1, so
       * a real value of -1 cannot be told apart from unset.
       */
      private long myConnectionLimit = -1;

      @Override
      public long getConnectionLimit() {
        return myConnectionLimit;
      }

      @Override
      public void setConnectionLimit(long connectionLimit) {
        checkFrozen();
        myConnectionLimit = connectionLimit;
      }

      /**
       * Starts as an empty list that goes through the same immutable wrapper as assigned values.
       * An empty list is not exported.
       */
      private @NotNull List<String> myConfig = RsImplModel.immutable(Collections.<String>emptyList());

      @Override
      public @NotNull List<String> getConfig() {
        return myConfig;
      }

      @Override
      public void setConfig(@Nullable List<String> config) {
        checkFrozen();
        myConfig = RsImplModel.immutable(config);
      }

      /**
       * Varargs form; it delegates to the list setter, so the frozen check and wrapping happen
       * there.
       */
      @Override
      public void setConfig(String... config) {
        setConfig(Arrays.asList(config));
      }

      /**
       * Always false, matching the null child array in META.
       */
      public boolean hasChildren() {
        return false;
      }

      /**
       * Only values that differ from their defaults are written. For example, a user with just
       * CreateDb set and a connection limit of 10 produces only "CreateDb" and "ConnectionLimit"
       * (plus "Name" once named). Each skip test must match the default used in importProperties
       * and in _PROPERTIES, or a round trip would change the element.
       */
      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
        long objectId = getObjectId();
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }
        String name = getName();
        if (name != null &&
            !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
        boolean outdated = isOutdated();
        if (outdated) {
          consumer.accept("Outdated", PropertyConverter.export(outdated));
        }

        boolean createDb = isCreateDb();
        if (createDb) {
          consumer.accept("CreateDb", PropertyConverter.export(createDb));
        }
        String validUntil = getValidUntil();
        if (validUntil != null) {
          consumer.accept("ValidUntil", PropertyConverter.export(validUntil));
        }
        boolean superRole = isSuperRole();
        if (superRole) {
          consumer.accept("SuperRole", PropertyConverter.export(superRole));
        }
        long connectionLimit = getConnectionLimit();
        if (connectionLimit != -1L) {
          consumer.accept("ConnectionLimit", PropertyConverter.export(connectionLimit));
        }
        List<String> config = getConfig();
        if (!config.isEmpty()) {
          consumer.accept("Config", PropertyConverter.exportListOfString(config));
        }
      }

      @Override
      public void importProperties(@NotNull Map<String, String> _properties) {
        importProperties(this, _properties);
      }

      /**
       * Every property is set, including those missing from the map. An absent key resets the
       * property to its default rather than keeping the current value, so a partial map clears
       * everything it does not mention. This is static so META can apply it to any RsUser.
       */
      static void importProperties(@NotNull RsUser _obj, @NotNull Map<String, String> _properties) {
        String objectId = _properties.get("ObjectId");
        String name = _properties.get("Name");
        String nameSurrogate = _properties.get("NameSurrogate");
        String nameScripted = _properties.get("NameScripted");
        String nameQuoted = _properties.get("NameQuoted");
        String outdated = _properties.get("Outdated");
        String createDb = _properties.get("CreateDb");
        String validUntil = _properties.get("ValidUntil");
        String superRole = _properties.get("SuperRole");
        String connectionLimit = _properties.get("ConnectionLimit");
        String config = _properties.get("Config");
        // Each setter calls checkFrozen, so importing into a frozen element goes through the same
        // check as a direct write.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setCreateDb(createDb != null ? PropertyConverter.importBoolean(createDb) : false);
        _obj.setValidUntil(validUntil != null ? PropertyConverter.importString(validUntil) : null);
        _obj.setSuperRole(superRole != null ? PropertyConverter.importBoolean(superRole) : false);
        _obj.setConnectionLimit(connectionLimit != null ? PropertyConverter.importLong(connectionLimit) : -1);
        _obj.setConfig(config != null ? PropertyConverter.importListOfString(config) : Collections.<String>emptyList());
      }

      /**
       * Each entry's default must equal the sentinel used by exportProperties and importProperties
       * (MIN_VALUE, -1, NO_NAME, false, null, empty list). Entries are kept in alphabetical order
       * of the property constant.
       */
      final static BasicMetaProperty<RsUser, ?>[] _PROPERTIES = new BasicMetaProperty[] {
        new BasicMetaProperty<>(LightUser.CONFIG,
                                Collections.<String>emptyList(),
                                entity -> ((PgBaseRole)entity).getConfig(),
                                (entity, value) -> ((PgBaseRole)entity).setConfig(value), false),
        new BasicMetaProperty<>(LightUser.CONNECTION_LIMIT,
                                -1L,
                                entity -> ((PgBaseRole)entity).getConnectionLimit(),
                                (entity, value) -> ((PgBaseRole)entity).setConnectionLimit(value), false),
        new BasicMetaProperty<>(LightUser.CREATE_DB,
                                false,
                                entity -> ((PgBaseRole)entity).isCreateDb(),
                                (entity, value) -> ((PgBaseRole)entity).setCreateDb(value), false),
        new BasicMetaProperty<>(LightUser.NAME,
                                ModelConsts.NO_NAME,
                                entity -> ((BasicNamedElement)entity).getName(),
                                (entity, value) -> ((BasicModNamedElement)entity).setName(value), false),
        new BasicMetaProperty<>(LightUser.NAME_QUOTED,
                                false,
                                entity -> ((BasicNamedElement)entity).isNameQuoted(),
                                (entity, value) -> ((BasicModNamedElement)entity).setNameQuoted(value), false),
        new BasicMetaProperty<>(LightUser.NAME_SCRIPTED,
                                false,
                                entity -> ((BasicNamedElement)entity).isNameScripted(),
                                (entity, value) -> ((BasicModNamedElement)entity).setNameScripted(value), false),
        new BasicMetaProperty<>(LightUser.NAME_SURROGATE,
                                false,
                                entity -> ((BasicNamedElement)entity).isNameSurrogate(),
                                (entity, value) -> ((BasicModNamedElement)entity).setNameSurrogate(value), false),
        new BasicMetaProperty<>(LightUser.OBJECT_ID,
                                Long.MIN_VALUE,
                                entity -> ((BasicIdentifiedElement)entity).getObjectId(),
                                (entity, value) -> ((BasicModIdentifiedElement)entity).setObjectId(value), true),
        new BasicMetaProperty<>(LightUser.OUTDATED,
                                false,
                                entity -> entity.isOutdated(),
                                (entity, value) -> ((BasicModElement)entity).setOutdated(value), true),
        new BasicMetaProperty<>(LightUser.SUPER_ROLE,
                                false,
                                entity -> ((PgBaseRole)entity).isSuperRole(),
                                (entity, value) -> ((PgBaseRole)entity).setSuperRole(value), false),
        new BasicMetaProperty<>(LightUser.VALID_UNTIL,
                                null,
                                entity -> ((PgBaseRole)entity).getValidUntil(),
                                (entity, value) -> ((PgBaseRole)entity).setValidUntil(value), false)
      };
      final static BasicMetaReference<RsUser, ?>[] _REFERENCES = null;

      /**
       * The child meta array is null because a user owns no nested object kinds.
       */
      static BasicMetaObject<RsUser> META = new BasicMetaObject<>(ObjectKind.USER,
                                                                  RsUser.class,
                                                                  LightUser::new,
                                                                  LightUser::importProperties, LightUser._PROPERTIES, LightUser._REFERENCES,
                                                                  (BasicMetaObject[])null
      );

      @Override
      public @NotNull BasicMetaObject<RsUser> getMetaObject() {
        return META;
      }
    }

    	/**
    	 * A group reports no parent, database, schema or child families, and hasChildren is always
    	 * false.
    	 */
    	static final class LightGroup extends BaseModel.LightBaseRegularElement implements RsGroup {
    	  private int myHashCode;

    	  @NotNull
    	  @Override
    	  public ObjectKind getKind() {
    		return ObjectKind.GROUP;
    	  }

    	  @Nullable
    	  @Override
    	  public Root getParent() {
    		return null;
    	  }

    	  @Nullable
    	  @Override
    	  public ModNamingIdentifyingFamily<RsGroup> getParentFamily() {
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

    	  /**
    	   * The stored hash stays 0 until a value is set here.
    	   */
    	  protected void setStoredHashCode(int hashCode) {
    		myHashCode = hashCode;
    	  }

    	  public int getStoredHashCode() {
    		return myHashCode;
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

    	  /**
    	   * Same as identity(true), so the surrogate is part of the result.
    	   */
    	  @NotNull
    	  @Override
    	  public String identity() {
    		return identity(true);
    	  }

    	  @NotNull
    	  @Override
    	  public Iterable<? extends BasicElement> getPredecessors() {
    		return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
    	  }

    	  @Override
    	  @NotNull
    	  public boolean isElementSurrogate() {
    		return RsGeneratedModelUtil.isElementSurrogate(this);
    	  }

    	  /**
    	   * Elements that are not groups compare as equal (0); only group-to-group ordering is
    	   * delegated.
    	   */
    	  @NotNull
    	  public int getDisplayOrder(@NotNull BasicElement other) {
    		if (!(other instanceof RsGroup)) return 0;
    		return RsGeneratedModelUtil.getDisplayOrder((BasicElement) this, other);
    	  }

    	  @NotNull
    	  @Override
    	  public String identity(boolean includingSurrogate) {
    		return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    	  }

    	  @NotNull
    	  @Override
    	  public String getDisplayName() {
    		return RsGeneratedModelUtil.getDisplayName(this);
    	  }

    	  @Nullable
    	  @Override
    	  public String getComment() {
    		return RsGeneratedModelUtil.getComment(this);
    	  }

    	  @Override
    	  public void setComment(@Nullable String comment) {
    		RsGeneratedModelUtil.setComment(this, comment);
    	  }

    	  @Override
    	  public boolean isAutoCreated() {
    		return RsGeneratedModelUtil.getAutoCreated(this);
    	  }

    	  // packed flags: NameSurrogate (8), NameScripted (4), NameQuoted (2), Outdated (1)
    	  private byte _compact0 = (byte)(
    		PropertyConverter.prepareCompact(PropertyConverter.compactBoolean((false)), 3, 8) |
    		PropertyConverter.prepareCompact(PropertyConverter.compactBoolean((false)), 2, 4) |
    		PropertyConverter.prepareCompact(PropertyConverter.compactBoolean((false)), 1, 2) |
    		PropertyConverter.prepareCompact(PropertyConverter.compactBoolean((false)), 0, 1));

    	  /**
    	   * Long.MIN_VALUE marks an object id that was never set. Export skips it, and import puts it
    	   * back when the key is absent.
    	   */
    	  private long myObjectId = Long.MIN_VALUE;

    	  @Override
    	  public long getObjectId() {
    		return myObjectId;
    	  }

    	  @Override
    	  public void setObjectId(long objectId) {
    		// Every setter calls checkFrozen before the field changes, so whatever it checks sees the
    		// old value still in place.
    		checkFrozen();
    		myObjectId = objectId;
    	  }

    	  @NotNull
    	  private String myName = deduplicate(ModelConsts.NO_NAME);

    	  @NotNull
    	  @Override
    	  public String getName() {
    		return myName;
    	  }

    	  @Override
    	  public void setName(@NotNull String name) {
    		checkFrozen();
    		myName = deduplicate(name);
    	  }

    	  /**
    	   * Flag bits in _compact0 are surrogate at bit 3 (mask 8), scripted at 2 (mask 4), quoted at
    	   * 1 (mask 2) and outdated at 0 (mask 1). The shift and mask must match in the initializer,
    	   * the getter and the setter, or flags overwrite each other.
    	   */
    	  @Override
    	  public boolean isNameSurrogate() {
    		return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
    	  }

    	  @Override
    	  public void setNameSurrogate(boolean nameSurrogate) {
    		checkFrozen();
    		_compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean((nameSurrogate)), 3, 8);
    	  }

    	  @Override
    	  public boolean isNameScripted() {
    		return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
    	  }

    	  @Override
    	  public void setNameScripted(boolean nameScripted) {
    		checkFrozen();
    		_compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean((nameScripted)), 2, 4);
    	  }

    	  @Override
    	  public boolean isNameQuoted() {
    		return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
    	  }

    	  @Override
    	  public void setNameQuoted(boolean nameQuoted) {
    		checkFrozen();
    		_compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean((nameQuoted)), 1, 2);
    	  }

    	  @Override
    	  public boolean isOutdated() {
    		return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
    	  }

    	  @Override
    	  public void setOutdated(boolean outdated) {
    		checkFrozen();
    		_compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean((outdated)), 0, 1);
    	  }

    	  @NotNull
    	  private List<Long> myMemberIds = immutable(Collections.emptyList());

    	  @NotNull
    	  @Override
    	  public List<Long> getMemberIds() {
    		return myMemberIds;
    	  }

    	  @Override
    	  public void setMemberIds(@Nullable List<Long> memberIds) {
    		checkFrozen();
    		myMemberIds = immutable(memberIds);
    	  }

    	  /**
    	   * The varargs form wraps the array as a list and goes through the list setter, so the frozen
    	   * check applies here too.
    	   */
    	  @Override
    	  public void setMemberIds(Long... memberIds) {
    		setMemberIds(Arrays.asList(memberIds));
    	  }

    	  public boolean hasChildren() {
    		return false;
    	  }

    	  /**
    	   * Only values that differ from their defaults are written, so an unset id, the NO_NAME
    	   * placeholder, false flags and an empty member list are left out. importProperties fills
    	   * each missing key with that same default, so exporting and then importing gives back equal
    	   * values.
    	   */
    	  @Override
    	  public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    		long objectId = getObjectId();
    		if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
    		String name = getName();
    		if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
    		boolean nameSurrogate = isNameSurrogate();
    		if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    		boolean nameScripted = isNameScripted();
    		if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    		boolean nameQuoted = isNameQuoted();
    		if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
    		boolean outdated = isOutdated();
    		if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
    		if (!getMemberIds().isEmpty()) consumer.accept("MemberIds", PropertyConverter.exportListOfLong(getMemberIds()));
    	  }

    	  @Override
    	  public void importProperties(@NotNull Map<String, String> _properties) {
    		importProperties(this, _properties);
    	  }

    	  /**
    	   * This is static so META can use it as the import function for any RsGroup. Every property
    	   * is set even when its key is missing, so a partial map resets the other properties to
    	   * defaults instead of keeping their current values.
    	   */
    	  static void importProperties(@NotNull RsGroup _obj, @NotNull Map<String, String> _properties) {
    		String objectId = _properties.get("ObjectId");
    		String name = _properties.get("Name");
    		String nameSurrogate = _properties.get("NameSurrogate");
    		String nameScripted = _properties.get("NameScripted");
    		String nameQuoted = _properties.get("NameQuoted");
    		String outdated = _properties.get("Outdated");
    		String memberIds = _properties.get("MemberIds");
    		_obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
    		_obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
    		_obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
    		_obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
    		_obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
    		_obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
    		_obj.setMemberIds(memberIds != null ? PropertyConverter.importListOfLong(memberIds) : Collections.emptyList());
    	  }

    	  /**
    	   * Entries run in alphabetical order of property name. Each default here must match the one
    	   * used by exportProperties and importProperties.
    	   */
    	  static final BasicMetaProperty<RsGroup, ?>[] _PROPERTIES = new BasicMetaProperty[]{
    		new BasicMetaProperty<RsGroup, List<Long>>(MEMBER_IDS, Collections.emptyList(), e -> e.getMemberIds(), (e, v) -> e.setMemberIds(v), false),
    		new BasicMetaProperty<RsGroup, String>(NAME, ModelConsts.NO_NAME, e -> e.getName(), (e, v) -> e.setName(v), false),
    		new BasicMetaProperty<RsGroup, Boolean>(NAME_QUOTED, false, e -> e.isNameQuoted(), (e, v) -> e.setNameQuoted(v), false),
    		new BasicMetaProperty<RsGroup, Boolean>(NAME_SCRIPTED, false, e -> e.isNameScripted(), (e, v) -> e.setNameScripted(v), false),
    		new BasicMetaProperty<RsGroup, Boolean>(NAME_SURROGATE, false, e -> e.isNameSurrogate(), (e, v) -> e.setNameSurrogate(v), false),
    		new BasicMetaProperty<RsGroup, Long>(OBJECT_ID, Long.MIN_VALUE, e -> e.getObjectId(), (e, v) -> e.setObjectId(v), true),
    		new BasicMetaProperty<RsGroup, Boolean>(OUTDATED, false, e -> e.isOutdated(), (e, v) -> e.setOutdated(v), true),
    	  };

    	  static final BasicMetaReference<RsGroup, ?>[] _REFERENCES = null;

    	  static BasicMetaObject<RsGroup> META = new BasicMetaObject<>(ObjectKind.GROUP, RsGroup.class, LightGroup::new, LightGroup::importProperties, _PROPERTIES, _REFERENCES, null);

    	  @NotNull
    	  @Override
    	  public BasicMetaObject<RsGroup> getMetaObject() {
    		return META;
    	  }
    	}

    	/**
    	 * The root can hold databases, users and groups as child kinds.
    	 */
    	static BasicMetaObject<RsRoot> META = new BasicMetaObject<>(ObjectKind.ROOT, RsRoot.class, LightRoot::new, LightRoot::importProperties, _PROPERTIES, _REFERENCES,
    	  new BasicMetaObject[]{LightDatabase.META, LightUser.META, LightGroup.META});

    	@NotNull
    	@Override
    	public BasicMetaObject<RsRoot> getMetaObject() {
    	  return META;
    	}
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
      return BasicNamespace.PLAIN_LOWER_CASING;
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

  /**
   * A leaf model element owned by Root. It has no child families, and its stored properties are
   * read and written through the delegate cast to RsUser.
   */
  static final class User extends BaseRegularElement<RsUser> implements RsUser {
    @NotNull
    public ObjectKind getKind() {
      // Each @NotNull result is checked before it is returned. A null result throws
      // IllegalStateException through $$$reportNull$$$0.
      ObjectKind _result_ = ObjectKind.USER;
      if (_result_ == null) {
        $$$reportNull$$$0(0);
      }
      return _result_;
    }
    
    private User(@NotNull
    BaseFamily<User> parentFamily, int uniqueId) {
      super(parentFamily, uniqueId);
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }
    }
    
    @NotNull
    public Root getParent() {
      // The parent is the owner of the parent family, cast to Root. A family owned by anything
      // else would fail here with ClassCastException.
      Root _result_ = (Root)getParentFamily().owner;
      if (_result_ == null) {
        $$$reportNull$$$0(2);
      }
      return _result_;
    }
    
    @NotNull
    public BaseNamingIdentifyingFamily<User> getParentFamily() {
      BaseNamingIdentifyingFamily<User> _result_ = (BaseNamingIdentifyingFamily<User>)super.getParentFamily();
      if (_result_ == null) {
        $$$reportNull$$$0(3);
      }
      return _result_;
    }
    
    @NotNull
    public BasicElement getDasParent() {
      BasicElement _result_ = getParent();
      if (_result_ == null) {
        $$$reportNull$$$0(4);
      }
      return _result_;
    }
    
    /**
     * Property export is handled entirely by the delegate.
     */
    public void exportProperties(@NotNull
    NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      getDelegate().exportProperties(consumer);
    }
    
    public void importProperties(@NotNull
    Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      // The meta object's deserializer fills this element's fields from the name/value map.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }
    
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable
    ObjectKind kind) {
      JBIterable<? extends BasicModElement> _result_ = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (_result_ == null) {
        $$$reportNull$$$0(7);
      }
      return _result_;
    }
    
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // A user never has children. This, the empty family lists, hasChildren() and familyOf() all
      // agree on that.
      JBIterable<? extends BasicModElement> _result_ = JBIterable.empty();
      if (_result_ == null) {
        $$$reportNull$$$0(8);
      }
      return _result_;
    }
    
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> _result_ = Collections.emptyList();
      if (_result_ == null) {
        $$$reportNull$$$0(9);
      }
      return _result_;
    }
    
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> _result_ = Collections.emptyList();
      if (_result_ == null) {
        $$$reportNull$$$0(10);
      }
      return _result_;
    }
    
    public boolean hasChildren() {
      return false;
    }
    
    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }
    
    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }
    
    @NotNull
    public String identity() {
      // The one-argument form is called with includeAll set to true.
      String _result_ = identity(true);
      if (_result_ == null) {
        $$$reportNull$$$0(11);
      }
      return _result_;
    }
    
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      Iterable<? extends BasicElement> _result_ = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (_result_ == null) {
        $$$reportNull$$$0(12);
      }
      return _result_;
    }
    
    @NotNull
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }
    
    @NotNull
    public int getDisplayOrder(@NotNull
    BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // Only another RsUser gets a real ordering. Any other element kind compares as 0 (no
      // preference).
      if (other instanceof RsUser == false) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsUser)other);
    }
    
    @NotNull
    public String identity(boolean includeAll) {
      String _result_ = RsGeneratedModelUtil.identity((BasicElement)this, includeAll);
      if (_result_ == null) {
        $$$reportNull$$$0(14);
      }
      return _result_;
    }
    
    @NotNull
    public String getDisplayName() {
      String _result_ = RsGeneratedModelUtil.getDisplayName(this);
      if (_result_ == null) {
        $$$reportNull$$$0(15);
      }
      return _result_;
    }
    
    @Nullable
    public String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }
    
    public void setComment(@Nullable
    String comment) {
      RsGeneratedModelUtil.setComment(this, comment);
    }
    
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }
    
    @Nullable
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // The database is taken from the parent element.
      return parent != null ? parent.getDatabase() : null;
    }
    
    @Nullable
    public BasicSchema getSchema() {
      // The schema comes from the root, and it is null when there is no root.
      RsRoot root = (RsRoot)getRoot();
      return root != null ? root.getSchema() : null;
    }
    
    @Nullable
    public BaseFamily<?> familyOf(@NotNull
    ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      // After the null check, every kind maps to no family, because User owns none.
      return null;
    }
    
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
    
    public void setObjectId(long objectId) {
      // Each setter returns early when the value is unchanged, so a no-op write never calls
      // modifying(true). modifying(true) always runs before the delegate is written.
      if (getObjectId() == objectId) return;
      modifying(true);
      getDelegate().setObjectId(objectId);
    }
    
    @NotNull
    public String getName() {
      String _result_ = getNameImpl();
      if (_result_ == null) {
        $$$reportNull$$$0(17);
      }
      return _result_;
    }
    
    public void setName(@NotNull
    String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }
      // Equal names return early, so no rename is reported. The old name is read after
      // modifying(true) and before the delegate write, because getName() returns the new name once
      // the delegate is updated. handleRename needs the name as it was.
      if (eq(getName(), name)) return;
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }
    
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
    
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }
    
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
    
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }
    
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
    
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }
    
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }
    
    public void setOutdated(boolean isOutdated) {
      if (isOutdated() == isOutdated) return;
      modifying(true);
      getDelegate().setOutdated(isOutdated);
    }
    
    public boolean isCreateDb() {
      return getDelegate().isCreateDb();
    }
    
    public void setCreateDb(boolean canCreateDb) {
      if (isCreateDb() == canCreateDb) return;
      modifying(true);
      getDelegate().setCreateDb(canCreateDb);
    }
    
    @Nullable
    public String getValidUntil() {
      return getDelegate().getValidUntil();
    }
    
    public void setValidUntil(@Nullable
    String validUntil) {
      if (eq(getValidUntil(), validUntil)) return;
      modifying(true);
      getDelegate().setValidUntil(validUntil);
    }
    
    public boolean isSuperRole() {
      return getDelegate().isSuperRole();
    }
    
    public void setSuperRole(boolean superRole) {
      if (isSuperRole() == superRole) return;
      modifying(true);
      getDelegate().setSuperRole(superRole);
    }
    
    public long getConnectionLimit() {
      return getDelegate().getConnectionLimit();
    }
    
    public void setConnectionLimit(long connectionLimit) {
      if (getConnectionLimit() == connectionLimit) return;
      modifying(true);
      getDelegate().setConnectionLimit(connectionLimit);
    }
    
    @NotNull
    public List<String> getConfig() {
      List<String> _result_ = getDelegate().getConfig();
      if (_result_ == null) {
        $$$reportNull$$$0(19);
      }
      return _result_;
    }
    
    public void setConfig(@Nullable
    List<String> config) {
      // Returns early only when both the new list and the current list are empty. Two equal
      // non-empty lists still go through modifying(true) and are written.
      if (config.isEmpty() && getConfig().isEmpty()) return;
      modifying(true);
      getDelegate().setConfig(config);
    }
    
    public void setConfig(String... config) {
      // Arrays.asList gives a fixed-size list backed by the caller's array, so later changes to
      // that array show through the stored config.
      setConfig(Arrays.asList(config));
    }
    
    // Builds and throws the exception for a violated @NotNull contract of this class.
    private static void $$$reportNull$$$0(int i) {
      String format;
      // Codes 1, 5, 6, 13, 16 and 18 are null parameters and give an IllegalArgumentException with
      // three format arguments. All other codes are null results and give an IllegalStateException
      // with two. For example, code 18 reads "Argument for @NotNull parameter 'name' of
      // com/intellij/database/dialects/redshift/model/RsImplModel$User.setName must not be null".
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
      }
      int argCount;
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          argCount = 3;
          break;
        default:
          argCount = 2;
          break;
      }
      Object[] args = new Object[argCount];
      switch (i) {
        case 1:
          args[0] = "parentFamily";
          break;
        case 5:
          args[0] = "consumer";
          break;
        case 6:
          args[0] = "_properties";
          break;
        case 13:
          args[0] = "other";
          break;
        case 16:
          args[0] = "kind";
          break;
        case 18:
          args[0] = "name";
          break;
        default:
          args[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$User";
          break;
      }
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          args[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$User";
          break;
        case 2:
          args[1] = "getParent";
          break;
        case 3:
          args[1] = "getParentFamily";
          break;
        case 4:
          args[1] = "getDasParent";
          break;
        case 7:
          args[1] = "getDasChildren";
          break;
        case 8:
          args[1] = "getChildren";
          break;
        case 9:
          args[1] = "getFamilyKinds";
          break;
        case 10:
          args[1] = "getFamilies";
          break;
        case 11:
        case 14:
          args[1] = "identity";
          break;
        case 12:
          args[1] = "getPredecessors";
          break;
        case 15:
          args[1] = "getDisplayName";
          break;
        case 17:
          args[1] = "getName";
          break;
        case 19:
          args[1] = "getConfig";
          break;
        default:
          args[1] = "getKind";
          break;
      }
      switch (i) {
        case 1:
          args[2] = "<init>";
          break;
        case 5:
          args[2] = "exportProperties";
          break;
        case 6:
          args[2] = "importProperties";
          break;
        case 13:
          args[2] = "getDisplayOrder";
          break;
        case 16:
          args[2] = "familyOf";
          break;
        case 18:
          args[2] = "setName";
          break;
        default:
          break;
      }
      String message = String.format(format, args);
      RuntimeException exception;
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          exception = new IllegalArgumentException(message);
          break;
        default:
          exception = new IllegalStateException(message);
          break;
      }
      throw exception;
    }
  }

  static final class Group extends BaseRegularElement<RsGroup> implements RsGroup {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.GROUP;
    }

    private Group(@NotNull BaseFamily<Group> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    @NotNull
    public Root getParent() {
      // Group families are owned by the root, so the owner is cast to Root.
      Root owner = (Root)getParentFamily().owner;
      return owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<Group> getParentFamily() {
      // The raw cast narrows the family type that the base class returns to the naming and
      // identifying family that groups live in.
      BaseNamingIdentifyingFamily<Group> parentFamily = (BaseNamingIdentifyingFamily)super.getParentFamily();
      return parentFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read back through the meta object's deserializer, while export goes to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // A group has no child families, so children, family kinds and familyOf are all empty or
      // null, and hasChildren is false.
      JBIterable<? extends BasicModElement> children = JBIterable.empty();
      return children;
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
      // The plain identity always includes the surrogate part.
      String identity = identity(true);
      return identity;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Groups are ordered only among groups; any other kind compares as equal and keeps its
      // position.
      if (!(other instanceof RsGroup)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsGroup)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    @Nullable
    public String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String value) {
      RsGeneratedModelUtil.setComment(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public BasicSchema getSchema() {
      // The schema comes from the root, not from the parent chain.
      RsRoot root = (RsRoot)getRoot();
      return root != null ? root.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind childKind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long value) {
      if (this.getObjectId() == value) return;
      // Every setter returns early when the value is unchanged, so modifying(true) runs only for a
      // real change, and always before the delegate is written.
      modifying(true);
      getDelegate().setObjectId(value);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String value) {
      if (this.getName().equals(value)) return;
      modifying(true);
      String oldValue = this.getName();
      getDelegate().setName(value);
      // The old name is read before the delegate changes, so handleRename receives the previous
      // name rather than the new one.
      RsGeneratedModelUtil.handleRename(this, oldValue);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      if (this.isNameSurrogate() == value) return;
      modifying(true);
      getDelegate().setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (this.isNameScripted() == value) return;
      modifying(true);
      getDelegate().setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (this.isNameQuoted() == value) return;
      modifying(true);
      getDelegate().setNameQuoted(value);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (this.isOutdated() == value) return;
      modifying(true);
      getDelegate().setOutdated(value);
    }

    @Override
    @NotNull
    public List<Long> getMemberIds() {
      return getDelegate().getMemberIds();
    }

    @Override
    public void setMemberIds(@Nullable List<Long> ids) {
      // Only an empty list matched against an empty current list counts as unchanged; any
      // non-empty list marks the element modified, even if it holds the same ids.
      if (ids.isEmpty()) {
        if (getMemberIds().isEmpty()) return;
      }
      modifying(true);
      getDelegate().setMemberIds(ids);
    }

    @Override
    public void setMemberIds(Long... ids) {
      // Arrays.asList gives a fixed-size list backed by the given array, so the delegate receives
      // that view rather than a copy.
      this.setMemberIds(Arrays.asList(ids));
    }
  }

  static final class Database extends BaseRegularElement<RsDatabase> implements RsDatabase, ModelIdIndex.Provider {
    private final BaseNamingIdentifyingFamily<Schema> mySchemas;
    private final BaseNamingIdentifyingFamily<ExternalSchema> myExternalSchemas;
    private final BaseNamingIdentifyingFamily<Language> myLanguages;
    private boolean mySubstituted = false;

    private Database(@NotNull BaseFamily<Database> parent, int id) {
      super(parent, id);
      // Each family is owned by this database and builds its elements with the given constructor
      // reference.
      mySchemas = new BaseNamingIdentifyingFamily<>(this, ObjectKind.SCHEMA, Schema::new);
      myExternalSchemas = new BaseNamingIdentifyingFamily<>(this, ObjectKind.EXTERNAL_SCHEMA, ExternalSchema::new);
      myLanguages = new BaseNamingIdentifyingFamily<>(this, ObjectKind.LANGUAGE, Language::new);
    }

    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.DATABASE;
    }

    @Override
    @NotNull
    public Root getParent() {
      // This assumes the owning family belongs to a Root. If it does not, the cast throws
      // ClassCastException.
      return (Root)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<Database> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Database>)super.getParentFamily();
    }

    @NotNull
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
      return RsGeneratedModelUtil.getDasChildren(this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children come out family by family, in getFamilies order.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // The order must match getFamilies: schemas, external schemas, languages.
      return Arrays.asList(ObjectKind.SCHEMA, ObjectKind.EXTERNAL_SCHEMA, ObjectKind.LANGUAGE);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(mySchemas, myExternalSchemas, myLanguages);
    }

    public boolean hasChildren() {
      // This is true if any one of the three families is non-empty.
      return !mySchemas.isEmpty() || !myExternalSchemas.isEmpty() || !myLanguages.isEmpty();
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
      // The default identity includes surrogate parts.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement element) {
      // Any element that is not an RsDatabase gets order 0 without consulting the util.
      return !(element instanceof RsDatabase) ? 0 : RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, element);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    @Override
    public BasicSchema getSchema() {
      // A database sits above schemas, so it has no schema of its own.
      return null;
    }

    @NotNull
    @Override
    public Database getDatabase() {
      return this;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsSchema> getSchemas() {
      return mySchemas;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsExternalSchema> getExternalSchemas() {
      return myExternalSchemas;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsLanguage> getLanguages() {
      return myLanguages;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Kinds other than these three have no family here, so the result is null.
      return kind == ObjectKind.SCHEMA ? mySchemas : kind == ObjectKind.EXTERNAL_SCHEMA ? myExternalSchemas : kind == ObjectKind.LANGUAGE ? myLanguages : null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long id) {
      // The old id must be unregistered before the delegate changes, and the new one registered
      // after. Reversing either step leaves the index keyed by the wrong id. getDatabase() returns
      // this, so the index is this element's own myIdIndex.
      if (getObjectId() != id) {
        modifying(true);
        // keep the id index in sync with the new id
        getDatabase().getIndex().unregisterIdentifiedElement(getObjectId(), this);
        getDelegate().setObjectId(id);
        getDatabase().getIndex().registerIdentifiedElement(getObjectId(), this);
      }
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (!getName().equals(name)) {
        modifying(true);
        // Capture the name before the delegate changes so handleRename receives the previous
        // value.
        String oldName = getName();
        getDelegate().setName(name);
        RsGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      // Like every setter here, this returns early when the value is unchanged, so modifying is
      // only called on a real change.
      if (isNameSurrogate() != value) {
        modifying(true);
        getDelegate().setNameSurrogate(value);
      }
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() != value) {
        modifying(true);
        getDelegate().setNameScripted(value);
      }
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (isNameQuoted() != value) {
        modifying(true);
        getDelegate().setNameQuoted(value);
      }
    }

    @Nullable
    @Override
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String value) {
      // eq is used because both the current comment and the new one may be null. Grants are
      // compared with equals because getGrants is never null.
      if (!RsImplModel.eq(getComment(), value)) {
        modifying(true);
        getDelegate().setComment(value);
      }
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated() != value) {
        modifying(true);
        getDelegate().setOutdated(value);
      }
    }

    public boolean isSubstituted() {
      return mySubstituted;
    }

    @Override
    public void setSubstituted(boolean value) {
      if (isSubstituted() != value) {
        // substitution is kept on this element, not in the delegate
        modifying(false);
        mySubstituted = value;
        RsGeneratedModelUtil.setSubstituted(this);
      }
    }

    @NotNull
    @Override
    public Grants<PgObjectGrant> getGrants() {
      return getDelegate().getGrants();
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> value) {
      if (!getGrants().equals(value)) {
        modifying(true);
        getDelegate().setGrants(value);
      }
    }

    @Nullable
    @Override
    public String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String value) {
      if (!RsImplModel.eq(getOwner(), value)) {
        modifying(true);
        getDelegate().setOwner(value);
      }
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean value) {
      if (isFaceless() != value) {
        modifying(true);
        getDelegate().setFaceless(value);
      }
    }

    @Override
    public long getIntrospectionStateNumber() {
      return getDelegate().getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long value) {
      if (getIntrospectionStateNumber() != value) {
        modifying(true);
        getDelegate().setIntrospectionStateNumber(value);
      }
    }

    @Override
    public boolean isCurrent() {
      return getDelegate().isCurrent();
    }

    @Override
    public void setCurrent(boolean value) {
      if (isCurrent() != value) {
        modifying(true);
        getDelegate().setCurrent(value);
      }
    }

    /**
     * Field initializers run after super(parent, id) returns, so this index is still null while
     * the superclass constructor runs.
     */
    private final ModelIdIndex myIdIndex = new ModelIdIndex();

    public ModelIdIndex getIndex() {
      return myIdIndex;
    }
  }

  /**
   * A language is a leaf under a database. It has no families or children, and every property
   * setter skips the modification when the value is unchanged.
   */
  static final class Language extends BaseRegularElement<RsLanguage> implements RsLanguage {
    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.LANGUAGE;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }
      return kind;
    }

    private Language(@NotNull BaseFamily<Language> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public Database getParent() {
      Database owner = (Database)getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Language> getParentFamily() {
      BaseNamingIdentifyingFamily parentFamily = (BaseNamingIdentifyingFamily<Language>)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      Database parent = getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      // Import goes through the meta object's deserializer, while export goes straight to the
      // delegate, so the two paths are not symmetric.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }
      return dasChildren;
    }

    /**
     * A language never has child elements, which is consistent with hasChildren() returning false
     * and getFamilies() being empty.
     */
    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() {
      JBIterable<? extends BasicModElement> iterable = JBIterable.empty();
      if (iterable == null) {
        $$$reportNull$$$0(8);
      }
      return iterable;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<ModFamily<? extends BasicModElement>> list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    @Override
    public boolean hasChildren() {
      return false;
    }

    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The no-argument identity includes the surrogate part, so it matches identity(true).
     */
    @NotNull
    public String identity() {
      String s = identity(true);
      if (s == null) {
        $$$reportNull$$$0(11);
      }
      return s;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }
      return predecessors;
    }

    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // Elements that are not languages always compare as 0, so ordering only separates a language
      // from another language.
      if (!(other instanceof RsLanguage)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsLanguage)other);
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (s == null) {
        $$$reportNull$$$0(14);
      }
      return s;
    }

    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A language has no schema of its own, so the schema is taken from the enclosing database and
     * is null when there is none.
     */
    @Override
    public @Nullable BasicSchema getSchema() {
      RsDatabase database = (RsDatabase)getDatabase();
      return database != null ? database.getSchema() : null;
    }

    /**
     * No object kind has a family under a language, so this returns null for every kind.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      return null;
    }

    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * The element index is keyed by object id, so the entry under the old id is removed before the
     * delegate changes and a new entry is added under the new id after it. Reordering these steps
     * would leave the index pointing at a stale id. An equal id returns early, so the element is
     * not marked modified.
     */
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    public String getName() {
      String nameImpl = getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(17);
      }
      return nameImpl;
    }

    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }
      // Renaming to the current name is a no-op, so modifying(true) and the rename handling never
      // run for an unchanged name.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is updated, because handleRename receives it
      // after the new name is already in place.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    public void setComment(@Nullable String comment) {
      // eq compares nullable values, so setting null over null is also a no-op. The other nullable
      // string setters rely on the same rule.
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    public void setOutdated(boolean outdated) {
      // Each boolean and numeric setter returns early on an equal value, so modifying(true) only
      // runs when the stored value actually changes.
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    public boolean isTrusted() {
      return getDelegate().isTrusted();
    }

    public void setTrusted(boolean trusted) {
      if (isTrusted() == trusted) return;
      modifying(true);
      getDelegate().setTrusted(trusted);
    }

    @Nullable
    public String getHandlerName() {
      return getDelegate().getHandlerName();
    }

    public void setHandlerName(@Nullable String handlerName) {
      if (eq(getHandlerName(), handlerName)) return;
      modifying(true);
      getDelegate().setHandlerName(handlerName);
    }

    @Nullable
    public String getHandlerSchema() {
      return getDelegate().getHandlerSchema();
    }

    public void setHandlerSchema(@Nullable String handlerSchema) {
      if (eq(getHandlerSchema(), handlerSchema)) return;
      modifying(true);
      getDelegate().setHandlerSchema(handlerSchema);
    }

    @Nullable
    public String getInlineHandlerName() {
      return getDelegate().getInlineHandlerName();
    }

    public void setInlineHandlerName(@Nullable String inlineHandlerName) {
      if (eq(getInlineHandlerName(), inlineHandlerName)) return;
      modifying(true);
      getDelegate().setInlineHandlerName(inlineHandlerName);
    }

    @Nullable
    public String getInlineHandlerSchema() {
      return getDelegate().getInlineHandlerSchema();
    }

    public void setInlineHandlerSchema(@Nullable String inlineHandlerSchema) {
      if (eq(getInlineHandlerSchema(), inlineHandlerSchema)) return;
      modifying(true);
      getDelegate().setInlineHandlerSchema(inlineHandlerSchema);
    }

    @Nullable
    public String getValidatorName() {
      return getDelegate().getValidatorName();
    }

    public void setValidatorName(@Nullable String validatorName) {
      if (eq(getValidatorName(), validatorName)) return;
      modifying(true);
      getDelegate().setValidatorName(validatorName);
    }

    @Nullable
    public String getValidatorSchema() {
      return getDelegate().getValidatorSchema();
    }

    public void setValidatorSchema(@Nullable String validatorSchema) {
      if (eq(getValidatorSchema(), validatorSchema)) return;
      modifying(true);
      getDelegate().setValidatorSchema(validatorSchema);
    }
    private static void $$$reportNull$$$0(int i) {
      String[] methods = {"getKind", null, "getParent", "getParentFamily", "getDasParent", "exportProperties", "importProperties", "importProperties", "getChildren", "getFamilyKinds", "getFamilies", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "familyOf", "getName", "setName"};
      String[] params = {null, null, null, null, null, "consumer", "_properties", null, null, null, null, null, null, "other", null, null, "kind", null, "name"};
      String at = "com/intellij/database/dialects/redshift/model/RsImplModel$Language";
      if (params[i] != null) {
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
      }
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
    }
  }

  /**
   * A schema owns six named families of child objects and acts as its own schema.
   */
  static final class Schema extends BaseRegularElement<RsSchema> implements RsSchema {
    private boolean mySubstituted = false;
    /**
     * The family fields are declared in the same order as getFamilyKinds() and getFamilies(). Keep
     * all three in step when a family is added or removed.
     */
    private final BaseNamingIdentifyingFamily<DefType> myDefTypes = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OBJECT_TYPE, DefType::new);
    private final BaseNamingIdentifyingFamily<Table> myTables = new BaseNamingIdentifyingFamily<>(this, ObjectKind.TABLE, Table::new);
    private final BaseNamingIdentifyingFamily<View> myViews = new BaseNamingIdentifyingFamily<>(this, ObjectKind.VIEW, View::new);
    private final BaseNamingIdentifyingFamily<Routine> myRoutines = new BaseNamingIdentifyingFamily<>(this, ObjectKind.ROUTINE, Routine::new);
    private final BaseNamingIdentifyingFamily<Aggregate> myAggregates = new BaseNamingIdentifyingFamily<>(this, ObjectKind.AGGREGATE, Aggregate::new);
    private final BaseNamingIdentifyingFamily<Operator> myOperators = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OPERATOR, Operator::new);

    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.SCHEMA;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }
      return kind;
    }

    private Schema(@NotNull BaseFamily<Schema> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public Database getParent() {
      Database owner = (Database)getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Schema> getParentFamily() {
      BaseNamingIdentifyingFamily parentFamily = (BaseNamingIdentifyingFamily<Schema>)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      Database parent = getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      // Properties are deserialized through the meta object rather than the delegate, matching the
      // language's import path.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> dasChildren = RsGeneratedModelUtil.getDasChildren(this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }
      return dasChildren;
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() {
      // Children are listed family by family in getFamilies() order: def types, then tables,
      // views, routines, aggregates and operators.
      JBIterable<? extends BasicModElement> iterable = JBIterable.from(getFamilies()).flatten(Functions.id());
      if (iterable == null) {
        $$$reportNull$$$0(8);
      }
      return iterable;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // This list must match getFamilies() position by position. Index 0 is OBJECT_TYPE for
      // myDefTypes, and index 5 is OPERATOR for myOperators.
      List<ObjectKind> list = Arrays.asList(ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.ROUTINE, ObjectKind.AGGREGATE, ObjectKind.OPERATOR);
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<ModFamily<? extends BasicModElement>> list = Arrays.asList(myDefTypes, myTables, myViews, myRoutines, myAggregates, myOperators);
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    @Override
    public boolean hasChildren() {
      // A schema has children when any one of the six families is non-empty, so a new family must
      // also be added to this check.
      return !myDefTypes.isEmpty() || !myTables.isEmpty() || !myViews.isEmpty() || !myRoutines.isEmpty() || !myAggregates.isEmpty() || !myOperators.isEmpty();
    }

    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    public String identity() {
      String s = identity(true);
      if (s == null) {
        $$$reportNull$$$0(11);
      }
      return s;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }
      return predecessors;
    }

    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Comparisons against anything other than a schema always return 0.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      if (!(other instanceof RsSchema)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsSchema)other);
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (s == null) {
        $$$reportNull$$$0(14);
      }
      return s;
    }

    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A schema is its own schema, unlike a language, which looks its schema up through the
     * database.
     */
    @Override
    public @Nullable RsSchema getSchema() {
      return this;
    }

    /**
     * This returns the live family field itself, so changes made through it show up in this
     * schema's children.
     */
    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsDefType> getDefTypes() {
      BaseNamingIdentifyingFamily myDefTypes = this.myDefTypes;
      if (myDefTypes == null) {
        $$$reportNull$$$0(16);
      }
      return myDefTypes;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsTable> getTables() {
      BaseNamingIdentifyingFamily myTables = this.myTables;
      if (myTables == null) {
        $$$reportNull$$$0(17);
      }
      return myTables;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsView> getViews() {
      BaseNamingIdentifyingFamily myViews = this.myViews;
      if (myViews == null) {
        $$$reportNull$$$0(18);
      }
      return myViews;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsRoutine> getRoutines() {
      BaseNamingIdentifyingFamily myRoutines = this.myRoutines;
      if (myRoutines == null) {
        $$$reportNull$$$0(19);
      }
      return myRoutines;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends RsAggregate> getAggregates() {
      return this.myAggregates;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends RsOperator> getOperators() {
      return this.myOperators;
    }

    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // This must stay in step with the family fields above; a kind added there without a branch
      // here will not be found through familyOf.
      if (kind == ObjectKind.OBJECT_TYPE) {
        return this.myDefTypes;
      } else if (kind == ObjectKind.TABLE) {
        return this.myTables;
      } else if (kind == ObjectKind.VIEW) {
        return this.myViews;
      } else if (kind == ObjectKind.ROUTINE) {
        return this.myRoutines;
      } else if (kind == ObjectKind.AGGREGATE) {
        return this.myAggregates;
      } else {
        // Any kind this schema holds no family for yields null, so callers must handle a missing
        // family.
        return kind == ObjectKind.OPERATOR ? this.myOperators : null;
      }
    }

    @Override
    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Each setter compares first and calls modifying only when the value really differs.
      // Assigning the current value therefore records no change and, here, leaves the index
      // untouched.
      if (this.getObjectId() != objectId) {
        this.modifying(true);
        // The cast assumes this schema's database is this model's Database implementation.
        RsImplModel.Database database = (RsImplModel.Database)((RsSchema)this).getDatabase();
        // The index is keyed by object id, so the element is unregistered under its old id before
        // the delegate changes and registered again under the new id afterwards. Swapping these
        // steps would leave a stale entry under the old id or none under the new one.
        database.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
        this.getDelegate().setObjectId(objectId);
        database.getIndex().registerIdentifiedElement(this.getObjectId(), this);
      }
    }

    @Override
    @NotNull
    public String getName() {
      return this.getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Name comparison is exact and case-sensitive, so a change in letter case alone still counts
      // as a rename.
      if (!this.getName().equals(name)) {
        this.modifying(true);
        // The old name is captured before the delegate is updated, so handleRename receives the
        // previous name and not the new one.
        String oldName = this.getName();
        this.getDelegate().setName(name);
        RsGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() != nameSurrogate) {
        this.modifying(true);
        this.getDelegate().setNameSurrogate(nameSurrogate);
      }
    }

    @Override
    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() != nameScripted) {
        this.modifying(true);
        this.getDelegate().setNameScripted(nameScripted);
      }
    }

    @Override
    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() != nameQuoted) {
        this.modifying(true);
        this.getDelegate().setNameQuoted(nameQuoted);
      }
    }

    @Override
    @Nullable
    public String getComment() {
      return this.getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (!eq(this.getComment(), comment)) {
        this.modifying(true);
        this.getDelegate().setComment(comment);
      }
    }

    @Override
    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (this.isOutdated() != outdated) {
        this.modifying(true);
        this.getDelegate().setOutdated(outdated);
      }
    }

    @Override
    @NotNull
    public Grants<PgObjectGrant> getGrants() {
      return this.getDelegate().getGrants();
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      // getGrants is declared non-null, so equals is called on it directly; unequal Grants
      // instances replace the delegate's value.
      if (!this.getGrants().equals(grants)) {
        this.modifying(true);
        this.getDelegate().setGrants(grants);
      }
    }

    public boolean isSubstituted() {
      return this.mySubstituted;
    }

    @Override
    public void setSubstituted(boolean substituted) {
      if (this.isSubstituted() != substituted) {
        // Unlike every other setter here, this passes false to modifying. The flag is kept in this
        // element rather than in the delegate, and RsGeneratedModelUtil is told only after the
        // field has changed.
        this.modifying(false);
        this.mySubstituted = substituted;
        RsGeneratedModelUtil.setSubstituted(this);
      }
    }

    @Override
    public long getStateNumber() {
      return this.getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() != stateNumber) {
        this.modifying(true);
        this.getDelegate().setStateNumber(stateNumber);
      }
    }

    @Override
    @Nullable
    public String getOwner() {
      return this.getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (!eq(this.getOwner(), owner)) {
        this.modifying(true);
        this.getDelegate().setOwner(owner);
      }
    }

    @Override
    public boolean isFaceless() {
      return this.getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (this.isFaceless() != faceless) {
        this.modifying(true);
        this.getDelegate().setFaceless(faceless);
      }
    }

    @Override
    public int getIntrospectionVersion() {
      return this.getDelegate().getIntrospectionVersion();
    }

    @Override
    public void setIntrospectionVersion(int introspectionVersion) {
      if (this.getIntrospectionVersion() != introspectionVersion) {
        this.modifying(true);
        this.getDelegate().setIntrospectionVersion(introspectionVersion);
      }
    }

    @Override
    @Nullable
    public Date getIntrospectionTimestamp() {
      return this.getDelegate().getIntrospectionTimestamp();
    }

    @Override
    public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
      if (!eq(this.getIntrospectionTimestamp(), introspectionTimestamp)) {
        this.modifying(true);
        this.getDelegate().setIntrospectionTimestamp(introspectionTimestamp);
      }
    }

    @Override
    public long getIntrospectionStateNumber() {
      return this.getDelegate().getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (this.getIntrospectionStateNumber() != introspectionStateNumber) {
        this.modifying(true);
        this.getDelegate().setIntrospectionStateNumber(introspectionStateNumber);
      }
    }

    @Override
    public boolean isCurrent() {
      return this.getDelegate().isCurrent();
    }

    @Override
    public void setCurrent(boolean current) {
      if (this.isCurrent() != current) {
        this.modifying(true);
        this.getDelegate().setCurrent(current);
      }
    }

    private static void $$$reportNull$$$0(int i) {
      String[] methods = {"getKind", null, "getParent", "getParentFamily", "getDasParent", "exportProperties", "importProperties", "importProperties", "getChildren", "getFamilyKinds", "getFamilies", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getDefTypes", "getTables", "getViews", "getRoutines"};
      String[] params = {null, null, null, null, null, "consumer", "_properties", null, null, null, null, null, null, "other", null, null, null, null, null, null};
      String at = "com/intellij/database/dialects/redshift/model/RsImplModel$Schema";
      if (params[i] != null) {
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
      }
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
    }
  }

  /**
   * External schema element. Most properties live on the delegate; each setter returns early on an
   * unchanged value and otherwise calls modifying before it writes through.
   */
  static final class ExternalSchema extends BaseRegularElement<RsExternalSchema> implements RsExternalSchema {
    /**
     * Holds the schema's only child family: FOREIGN_TABLE elements created by ExternalTable::new
     * and keyed by name and identity.
     */
    private final BaseNamingIdentifyingFamily<ExternalTable> myExternalTables = new BaseNamingIdentifyingFamily<>(this, ObjectKind.FOREIGN_TABLE, ExternalTable::new);
    private boolean mySubstituted = false;

    private ExternalSchema(@NotNull BaseFamily<ExternalSchema> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Database getParent() {
      // The owner of the parent family must be a Database, or this cast throws ClassCastException.
      Database owner = (Database)getParentFamily().owner;
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ExternalSchema> getParentFamily() {
      // Narrowing cast: the family passed to the constructor must be a
      // BaseNamingIdentifyingFamily.
      return (BaseNamingIdentifyingFamily<ExternalSchema>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes to the delegate, so
      // the two paths are kept apart.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // All elements of every family, flattened in family order; with one family, these are just
      // the external tables.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.FOREIGN_TABLE);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myExternalTables);
    }

    @Override
    public boolean hasChildren() {
      // Checks only the external-table family, since it is the only one this schema has.
      return !myExternalTables.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The plain identity includes the surrogate part.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Only other external schemas are ordered against this one; any other element compares as 0.
      if (!(other instanceof RsExternalSchema)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsExternalSchema)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.EXTERNAL_SCHEMA;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsExternalTable> getExternalTables() {
      return myExternalTables;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Foreign tables are the only child kind; any other kind yields null.
      if (kind == ObjectKind.FOREIGN_TABLE) {
        return myExternalTables;
      }
      return null;
    }

    @Override
    public @Nullable RsExternalSchema getSchema() {
      // An external schema is its own schema.
      return this;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns before modifying is called, so the index is left alone.
      if (getObjectId() == (objectId)) return;
      modifying(true);
      // The database is looked up once, before the id changes, so both index calls use the same
      // index.
      Database db = (Database)((RsExternalSchema)this).getDatabase();
      // Unregister under the old id while the delegate still returns it; after the delegate is
      // updated, the old key can no longer be read back.
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      // Re-register under the new id, which getObjectId now returns from the delegate.
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Setting the same name is a no-op and skips rename handling.
      if (getName().equals(name)) return;
      modifying(true);
      // Read before the delegate is updated so that handleRename receives the previous name.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // A null over a null, or an equal comment, returns before modifying is called.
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

    /**
     * Kept on this element rather than on the delegate, unlike the other flags.
     */
    public boolean isSubstituted() {
      return mySubstituted;
    }

    @Override
    public void setSubstituted(boolean substituted) {
      if (isSubstituted() == substituted) return;
      // Unlike every other setter here, this one passes false to modifying.
      modifying(false);
      mySubstituted = substituted;
      // Runs only after the field is set, so the helper sees the new value.
      RsGeneratedModelUtil.setSubstituted(this);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      // Same-value guard. The state number is written only when it differs, and only after
      // modifying has been called.
      if (getStateNumber() == (stateNumber)) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @Nullable String getOwner() {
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
    public int getIntrospectionVersion() {
      return getDelegate().getIntrospectionVersion();
    }

    @Override
    public void setIntrospectionVersion(int introspectionVersion) {
      if (getIntrospectionVersion() == (introspectionVersion)) return;
      modifying(true);
      getDelegate().setIntrospectionVersion(introspectionVersion);
    }

    @Override
    public @Nullable Date getIntrospectionTimestamp() {
      return getDelegate().getIntrospectionTimestamp();
    }

    @Override
    public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
      if (eq(getIntrospectionTimestamp(), introspectionTimestamp)) return;
      modifying(true);
      getDelegate().setIntrospectionTimestamp(introspectionTimestamp);
    }

    @Override
    public long getIntrospectionStateNumber() {
      return getDelegate().getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (getIntrospectionStateNumber() == (introspectionStateNumber)) return;
      modifying(true);
      getDelegate().setIntrospectionStateNumber(introspectionStateNumber);
    }

    @Override
    public boolean isCurrent() {
      return getDelegate().isCurrent();
    }

    @Override
    public void setCurrent(boolean current) {
      if (isCurrent() == current) return;
      modifying(true);
      getDelegate().setCurrent(current);
    }

    @Override
    public @Nullable String getDatabaseName() {
      return getDelegate().getDatabaseName();
    }

    @Override
    public void setDatabaseName(@Nullable String databaseName) {
      if (eq(getDatabaseName(), databaseName)) return;
      modifying(true);
      getDelegate().setDatabaseName(databaseName);
    }

    @Override
    public @Nullable String getIamRole() {
      return getDelegate().getIamRole();
    }

    @Override
    public void setIamRole(@Nullable String iamRole) {
      if (eq(getIamRole(), iamRole)) return;
      modifying(true);
      getDelegate().setIamRole(iamRole);
    }

    @Override
    public @Nullable String getUri() {
      return getDelegate().getUri();
    }

    @Override
    public void setUri(@Nullable String uri) {
      if (eq(getUri(), uri)) return;
      modifying(true);
      getDelegate().setUri(uri);
    }

    @Override
    public @Nullable String getPort() {
      return getDelegate().getPort();
    }

    @Override
    public void setPort(@Nullable String port) {
      if (eq(getPort(), port)) return;
      modifying(true);
      getDelegate().setPort(port);
    }

    @Override
    public @Nullable String getRegion() {
      return getDelegate().getRegion();
    }

    @Override
    public void setRegion(@Nullable String region) {
      if (eq(getRegion(), region)) return;
      modifying(true);
      getDelegate().setRegion(region);
    }

    @Override
    public int getSchemaKind() {
      return getDelegate().getSchemaKind();
    }

    @Override
    public void setSchemaKind(int schemaKind) {
      if (getSchemaKind() == (schemaKind)) return;
      modifying(true);
      getDelegate().setSchemaKind(schemaKind);
    }
  }

  /**
   * Object type inside a schema. Its scalar properties live in the delegate, and its only child
   * family holds its attributes.
   */
  static final class DefType extends BaseRegularElement<RsDefType> implements RsDefType {
    /**
     * The attribute family is both positioned and named, so attributes keep an order as well as a
     * name; DefTypeAttribute::new creates each new member.
     */
    private final BasePositioningNamingFamily<DefTypeAttribute> myAttributes = new BasePositioningNamingFamily<>(this, ObjectKind.OBJECT_ATTRIBUTE, DefTypeAttribute::new);

    private DefType(@NotNull BaseFamily<DefType> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OBJECT_TYPE;
    }

    @Override
    public @NotNull Schema getParent() {
      // The parent family's owner is always the schema that holds this type, so the cast is
      // expected to hold.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<DefType> getParentFamily() {
      return (BaseNamingIdentifyingFamily)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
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

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(final @Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Flattens every family from getFamilies(), which here means only the attributes.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // Must stay in step with getFamilies() and familyOf(), which list the same single family.
      return Collections.singletonList(ObjectKind.OBJECT_ATTRIBUTE);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myAttributes);
    }

    public boolean hasChildren() {
      return !myAttributes.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The one-argument identity() counts surrogate parts; call identity(false) to leave them
      // out.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not an RsDefType gets order 0, the same as an equal position, so only
      // types are compared with each other.
      if (!(other instanceof RsDefType)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsDefType)other);
    }

    @Override
    public @NotNull String identity(final boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends RsDefTypeAttribute> getAttributes() {
      return myAttributes;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Attributes are the only child kind; every other kind gives null rather than an empty
      // family.
      return kind == ObjectKind.OBJECT_ATTRIBUTE ? myAttributes : null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Every setter returns early when the value is unchanged, so modifying(true) runs only for a
      // real change; modifying(true) always comes before the delegate is written.
      if (getObjectId() == objectId) return;
      modifying(true);
      // the database index is keyed by object id, so re-register under the new id
      Database database = (Database)getDatabase();
      // Unregister before the delegate changes: getObjectId() reads the delegate, so after line
      // 156 it would return the new id and the old index entry would stay behind.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      // Reads the id back from the delegate, so the element is registered under the value just
      // stored.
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
      // Captured after the equality check but before the delegate write, because getName() reads
      // the delegate and handleRename needs the previous name.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq is used here because both the stored and the new comment may be null.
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
    public @NotNull PgDataTypeSubKind getSubKind() {
      return getDelegate().getSubKind();
    }

    @Override
    public void setSubKind(@NotNull PgDataTypeSubKind subKind) {
      // subKind is never null, so a plain equals call is enough.
      if (getSubKind().equals(subKind)) return;
      modifying(true);
      getDelegate().setSubKind(subKind);
    }

    @Override
    public @Nullable String getDefinition() {
      return getDelegate().getDefinition();
    }

    @Override
    public void setDefinition(@Nullable String definition) {
      if (eq(getDefinition(), definition)) return;
      modifying(true);
      getDelegate().setDefinition(definition);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      getDelegate().setDefaultExpression(defaultExpression);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      getDelegate().setNotNull(notNull);
    }
  }

  /**
   * An attribute of a DefType, kept in a positioning naming family. It is a leaf: it owns no
   * families and has no children.
   */
  final static class DefTypeAttribute extends BaseRegularElement<RsDefTypeAttribute> implements RsDefTypeAttribute {
    private DefTypeAttribute(@NotNull BaseFamily<DefTypeAttribute> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    public @NotNull ObjectKind getKind() {
      ObjectKind objectAttribute = ObjectKind.OBJECT_ATTRIBUTE;
      if (objectAttribute == null) {
        $$$reportNull$$$0(0);
      }
      return objectAttribute;
    }

    /**
     * The parent family's owner is always cast to DefType, so this element must only be created
     * inside a DefType's attribute family.
     */
    public @NotNull DefType getParent() {
      DefType owner = (DefType)getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }
      return owner;
    }

    public @NotNull BasePositioningNamingFamily<DefTypeAttribute> getParentFamily() {
      BasePositioningNamingFamily parentFamily = (BasePositioningNamingFamily)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    public @NotNull BasicElement getDasParent() {
      DefType parent = getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    /**
     * Null when there is no def type; otherwise the schema comes from it.
     */
    public @Nullable RsSchema getSchema() {
      RsDefType defType = getParent();
      return defType != null ? (RsSchema)defType.getSchema() : null;
    }

    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      getDelegate().exportProperties(consumer);
    }

    /**
     * Import goes through the meta object's deserializer, while export goes through the delegate.
     */
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }
      return dasChildren;
    }

    /**
     * Leaf element, so always empty; hasChildren, getFamilies and familyOf agree with this.
     */
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      JBIterable children = JBIterable.empty();
      if (children == null) {
        $$$reportNull$$$0(8);
      }
      return children;
    }

    public boolean hasChildren() {
      return false;
    }

    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * Identity includes the surrogate part.
     */
    public @NotNull String identity() {
      String identity = identity(true);
      if (identity == null) {
        $$$reportNull$$$0(11);
      }
      return identity;
    }

    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }
      return predecessors;
    }

    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull List<ObjectKind> getFamilyKinds() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    /**
     * Only other def type attributes are ordered against this one; any other element gives 0.
     */
    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      if (!(other instanceof RsDefTypeAttribute)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(RsDefTypeAttribute)other);
    }

    public @NotNull String identity(boolean includingSurrogate) {
      String identity = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (identity == null) {
        $$$reportNull$$$0(14);
      }
      return identity;
    }

    public @NotNull String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    public boolean isNotNull() {
      return RsGeneratedModelUtil.isNotNull(this);
    }

    public void setNotNull(boolean _val) {
      RsGeneratedModelUtil.setNotNull(this, _val);
    }

    public @Nullable String getDefaultExpression() {
      return RsGeneratedModelUtil.getDefaultExpression(this);
    }

    public void setDefaultExpression(@Nullable String _val) {
      RsGeneratedModelUtil.setDefaultExpression(this, _val);
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * No kind has a family here, but a null kind is still rejected.
     */
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      return null;
    }

    public short getPosition() {
      return getDelegate().getPosition();
    }

    /**
     * Like the other setters here, an unchanged value returns early so modifying(true) only runs
     * on a real change, and always before the delegate write.
     */
    public void setPosition(short position) {
      if (getPosition() == position) {
        return;
      }
      modifying(true);
      getDelegate().setPosition(position);
    }

    public @NotNull String getName() {
      String nameImpl = getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(17);
      }
      return nameImpl;
    }

    /**
     * A no-op rename returns early; otherwise the element is marked modified, the old name is
     * kept, and handleRename is told about it after the delegate changes.
     */
    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // Must be read before the delegate write, which replaces the name.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    public void setComment(@Nullable String comment) {
      if (RsImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(comment);
    }

    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }
    public @NotNull DataType getDataType() {
      DataType dataType = getDelegate().getDataType();
      if (dataType == null) {
        $$$reportNull$$$0(19);
      }
      return dataType;
    }

    /**
     * A null type is rejected before the equality check, and an equal type causes no change.
     */
    public void setDataType(@NotNull DataType dataType) {
      if (dataType == null) {
        $$$reportNull$$$0(20);
      }
      if (getDataType().equals(dataType)) {
        return;
      }
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    private static void $$$reportNull$$$0(int i) {
      String s;
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          s = "@NotNull method %s.%s must not return null";
          break;
      }
      int i1;
      // Argument messages have three placeholders (parameter, class, method), so they need three
      // slots; return messages have two (class, method).
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          i1 = 3;
          break;
        default:
          i1 = 2;
          break;
      }
      Object[] os = new Object[i1];
      switch (i) {
        case 1:
          os[0] = "parentFamily";
          break;
        case 5:
          os[0] = "consumer";
          break;
        case 6:
          os[0] = "_properties";
          break;
        case 13:
          os[0] = "other";
          break;
        case 16:
          os[0] = "kind";
          break;
        case 18:
          os[0] = "name";
          break;
        case 20:
          os[0] = "dataType";
          break;
        default:
          os[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$DefTypeAttribute";
          break;
      }
      // For argument codes the class goes in slot 1 because slot 0 holds the parameter name; for
      // return codes slot 1 holds the method name.
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          os[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$DefTypeAttribute";
          break;
        case 2:
          os[1] = "getParent";
          break;
        case 3:
          os[1] = "getParentFamily";
          break;
        case 4:
          os[1] = "getDasParent";
          break;
        case 7:
          os[1] = "getDasChildren";
          break;
        case 8:
          os[1] = "getChildren";
          break;
        case 9:
          os[1] = "getFamilyKinds";
          break;
        case 10:
          os[1] = "getFamilies";
          break;
        case 11:
        case 14:
          os[1] = "identity";
          break;
        case 12:
          os[1] = "getPredecessors";
          break;
        case 15:
          os[1] = "getDisplayName";
          break;
        case 17:
          os[1] = "getName";
          break;
        case 19:
          os[1] = "getDataType";
          break;
        default:
          os[1] = "getKind";
          break;
      }
      // Only argument codes fill slot 2 with the method name; return codes stop at two slots, so
      // the default here writes nothing.
      switch (i) {
        case 1:
          os[2] = "<init>";
          break;
        case 5:
          os[2] = "exportProperties";
          break;
        case 6:
          os[2] = "importProperties";
          break;
        case 13:
          os[2] = "getDisplayOrder";
          break;
        case 16:
          os[2] = "familyOf";
          break;
        case 18:
          os[2] = "setName";
          break;
        case 20:
          os[2] = "setDataType";
          break;
        default:
          break;
      }
      // For example, code 18 gives "Argument for @NotNull parameter 'name' of
      // …$DefTypeAttribute.setName must not be null".
      String s1 = String.format(s, os);
      RuntimeException e;
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          e = new IllegalArgumentException(s1);
          break;
        default:
          e = new IllegalStateException(s1);
          break;
      }
      throw e;
    }
  }

  /**
   * External table in an ExternalSchema. Columns are its only child family; indices, keys, foreign
   * keys and checks always return NullFamily.INSTANCE.
   */
  final static class ExternalTable extends BaseRegularElement<RsExternalTable> implements RsExternalTable {
    /**
     * Columns keep their position and name; each new column is created through the
     * ExternalTableColumn constructor with this table as owner.
     */
    private final BasePositioningNamingFamily<ExternalTableColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ExternalTableColumn::new);

    private ExternalTable(@NotNull BaseFamily<ExternalTable> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    public @NotNull ObjectKind getKind() {
      ObjectKind foreignTable = ObjectKind.FOREIGN_TABLE;
      if (foreignTable == null) {
        $$$reportNull$$$0(0);
      }
      return foreignTable;
    }

    /**
     * The parent family's owner is cast to ExternalSchema, so tables must be created only in an
     * external schema's family.
     */
    public @NotNull ExternalSchema getParent() {
      ExternalSchema owner = (ExternalSchema)getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }
      return owner;
    }

    public @NotNull BaseNamingIdentifyingFamily<ExternalTable> getParentFamily() {
      BaseNamingIdentifyingFamily parentFamily = (BaseNamingIdentifyingFamily)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    public @NotNull BasicElement getDasParent() {
      ExternalSchema parent = getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      getDelegate().exportProperties(consumer);
    }

    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }
      return dasChildren;
    }

    /**
     * Flattens every family from getFamilies, so currently only the columns.
     */
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      JBIterable children = JBIterable.from(getFamilies()).flatten(Functions.id());
      if (children == null) {
        $$$reportNull$$$0(8);
      }
      return children;
    }

    /**
     * Looks at the columns directly; this matches getChildren only while columns are the only
     * family.
     */
    public boolean hasChildren() {
      return !myColumns.isEmpty();
    }

    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    public @NotNull String identity() {
      String identity = identity(true);
      if (identity == null) {
        $$$reportNull$$$0(11);
      }
      return identity;
    }

    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }
      return predecessors;
    }

    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull List<ObjectKind> getFamilyKinds() {
      List list = Collections.singletonList(ObjectKind.COLUMN);
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    /**
     * getFamilyKinds, getFamilies and familyOf must list the same kinds in the same order.
     */
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List list = Collections.singletonList(myColumns);
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // Elements that are not external tables give 0 rather than a position.
      if (!(other instanceof RsExternalTable)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsExternalTable)other);
    }

    public @NotNull String identity(boolean includingSurrogate) {
      String identity = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (identity == null) {
        $$$reportNull$$$0(14);
      }
      return identity;
    }

    public @NotNull String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    public @Nullable String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }

    public void setComment(@Nullable String _val) {
      RsGeneratedModelUtil.setComment(this, _val);
    }

    public boolean isSystem() {
      return RsGeneratedModelUtil.isSystem(this);
    }

    public void setSystem(boolean _val) {
      RsGeneratedModelUtil.setSystem(this, _val);
    }

    public boolean isTemporary() {
      return RsGeneratedModelUtil.isTemporary(this);
    }

    public void setTemporary(boolean _val) {
      RsGeneratedModelUtil.setTemporary(this, _val);
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    public @NotNull ModPositioningNamingFamily<? extends RsExternalTableColumn> getColumns() {
      BasePositioningNamingFamily columns = myColumns;
      if (columns == null) {
        $$$reportNull$$$0(16);
      }
      return columns;
    }

    /**
     * The shared NullFamily placeholder stands for "no such children" and is returned instead of
     * null.
     */
    public @NotNull ModFamily<? extends BasicModIndex> getIndices() {
      ModFamily indices = (ModFamily)NullFamily.INSTANCE;
      if (indices == null) {
        $$$reportNull$$$0(17);
      }
      return indices;
    }

    public @NotNull ModNamingFamily<? extends BasicModKey> getKeys() {
      ModNamingFamily keys = (ModNamingFamily)NullFamily.INSTANCE;
      if (keys == null) {
        $$$reportNull$$$0(18);
      }
      return keys;
    }

    public @NotNull ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      ModNamingFamily foreignKeys = (ModNamingFamily)NullFamily.INSTANCE;
      if (foreignKeys == null) {
        $$$reportNull$$$0(19);
      }
      return foreignKeys;
    }

    public @NotNull ModNamingFamily<? extends BasicModCheck> getChecks() {
      ModNamingFamily checks = (ModNamingFamily)NullFamily.INSTANCE;
      if (checks == null) {
        $$$reportNull$$$0(20);
      }
      return checks;
    }

    /**
     * Only COLUMN maps to a family; every other kind gives null.
     */
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(21);
      }
      return kind == ObjectKind.COLUMN ? myColumns : null;
    }

    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * Changing the id moves this table in the database index: it is removed under the old id
     * before the delegate changes and added under the new id afterwards, so the index never keeps
     * a stale key.
     */
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      modifying(true);
      // Requires the table to be attached to a database; getDatabase returns null when there is no
      // parent.
      Database database = (Database)getDatabase();
      // Must run before the delegate update, while getObjectId still returns the old value.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      // Reads the id back from the delegate, so this registers under the value just set.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    public @NotNull String getName() {
      String nameImpl = getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(22);
      }
      return nameImpl;
    }

    /**
     * Renames are skipped when the name is unchanged, so no modification is recorded for a no-op.
     */
    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(23);
      }
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // Captured before the delegate is updated so handleRename receives the previous name.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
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
      // Reached only when the value differs, so assigning the current value leaves the model
      // unmodified; the model is marked before the delegate changes.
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
    public @Nullable String getSerializationLib() {
      return getDelegate().getSerializationLib();
    }

    @Override
    public void setSerializationLib(@Nullable String serializationLib) {
      if (eq(getSerializationLib(), serializationLib)) return;
      modifying(true);
      getDelegate().setSerializationLib(serializationLib);
    }

    @Override
    public @Nullable String getInputFormat() {
      return getDelegate().getInputFormat();
    }

    @Override
    public void setInputFormat(@Nullable String inputFormat) {
      if (eq(getInputFormat(), inputFormat)) return;
      modifying(true);
      getDelegate().setInputFormat(inputFormat);
    }

    @Override
    public @Nullable String getOutputFormat() {
      return getDelegate().getOutputFormat();
    }

    @Override
    public void setOutputFormat(@Nullable String outputFormat) {
      if (eq(getOutputFormat(), outputFormat)) return;
      modifying(true);
      getDelegate().setOutputFormat(outputFormat);
    }

    @Override
    public @Nullable String getLocation() {
      return getDelegate().getLocation();
    }

    @Override
    public void setLocation(@Nullable String location) {
      if (eq(getLocation(), location)) return;
      modifying(true);
      getDelegate().setLocation(location);
    }

    @Override
    public @NotNull RsExternalTableStorageType getStorageType() {
      return getDelegate().getStorageType();
    }

    @Override
    public void setStorageType(@NotNull RsExternalTableStorageType storageType) {
      // The current storage type is non-null, so equals is called on it.
      if (getStorageType().equals(storageType)) return;
      modifying(true);
      getDelegate().setStorageType(storageType);
    }

    @Override
    public @NotNull List<String> getSerdeProperties() {
      return getDelegate().getSerdeProperties();
    }

    @Override
    public void setSerdeProperties(@Nullable List<String> serdeProperties) {
      // The update is skipped only when both lists are empty; a non-empty list marks the model
      // modified even if it matches the current one.
      if (serdeProperties.isEmpty() && getSerdeProperties().isEmpty()) return;
      modifying(true);
      getDelegate().setSerdeProperties(serdeProperties);
    }

    @Override
    public void setSerdeProperties(String... serdeProperties) {
      // Arrays.asList wraps the array in a fixed-size list; calling with no arguments gives an
      // empty list, which changes nothing while the current list is empty.
      setSerdeProperties(Arrays.asList(serdeProperties));
    }

    @Override
    public @NotNull List<String> getProps() {
      return getDelegate().getProps();
    }

    @Override
    public void setProps(@Nullable List<String> props) {
      // Same rule as the serde properties: only two empty lists count as unchanged.
      if (props.isEmpty() && getProps().isEmpty()) return;
      modifying(true);
      getDelegate().setProps(props);
    }

    @Override
    public void setProps(String... props) {
      // With no arguments this passes an empty list, so it is a no-op while the current props are
      // empty.
      setProps(Arrays.asList(props));
    }

    private static void $$$reportNull$$$0(int i) {
      String[] methods = {"getKind", null, "getParent", "getParentFamily", "getDasParent", "exportProperties", "importProperties", "getDasChildren", "getChildren", "getFamilyKinds", "getFamilies", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getColumns", "getIndices", "getKeys", "getForeignKeys", "getChecks", "familyOf", "getName", "setName"};
      String[] params = {null, null, null, null, null, "consumer", "_properties", null, null, null, null, null, null, "other", null, null, null, null, null, null, null, "kind", null, "name"};
      String at = "com/intellij/database/dialects/redshift/model/RsImplModel$ExternalTable";
      if (params[i] != null) {
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
      }
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
    }
  }

  /**
   * A Redshift table element. It owns three child families (columns, keys and foreign keys) and
   * keeps its scalar properties in the delegate. Each setter skips equal values so that
   * modifying(true) runs only on a real change.
   */
  static final class Table extends BaseModel.BaseRegularElement<RsTable> implements RsTable {

    private final BaseModel.BasePositioningNamingFamily<TableColumn> myColumns;

    private final BaseModel.BaseNamingIdentifyingFamily<Key> myKeys;

    private final BaseModel.BaseNamingIdentifyingFamily<ForeignKey> myForeignKeys;

    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    /**
     * Every family is created with this table as its owner. Columns use a positioning family, so
     * their order is kept, while keys and foreign keys are looked up by name and identity.
     */
    private Table(@NotNull BaseModel.BaseFamily<Table> parentFamily, int entityId) {
      super(parentFamily, entityId);
      myColumns = new BaseModel.BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, TableColumn::new);
      myKeys = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.KEY, Key::new);
      myForeignKeys = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.FOREIGN_KEY, ForeignKey::new);
    }

    @NotNull
    @Override
    public Schema getParent() {
      // The parent family's owner is always a Schema for tables, so the cast relies on tables
      // being created only inside a schema's family.
      Schema parent = (Schema)getParentFamily().owner;
      return parent;
    }

    @NotNull
    @Override
    public BaseModel.BaseNamingIdentifyingFamily<Table> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    /**
     * Properties are read through the meta object's deserializer, while exportProperties writes
     * them through the delegate.
     */
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      return dasChildren;
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are yielded family by family: all columns, then keys, then foreign keys.
      JBIterable children = JBIterable.from(getFamilies()).flatten(Functions.id());
      return children;
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // This order must match getFamilies, which lists the same three families in the same order.
      List kinds = Arrays.asList(new ObjectKind[] {ObjectKind.COLUMN, ObjectKind.KEY, ObjectKind.FOREIGN_KEY});
      return kinds;
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List families = Arrays.asList(new BaseModel.BaseNamingFamily[] {myColumns, myKeys, myForeignKeys});
      return families;
    }

    public boolean hasChildren() {
      return !myColumns.isEmpty() || !myKeys.isEmpty() || !myForeignKeys.isEmpty();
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

    /**
     * The default identity includes surrogate parts and is equivalent to identity(true).
     */
    @NotNull
    @Override
    public String identity() {
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Elements that are not tables are not ranked against this one and get 0.
     */
    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof RsTable)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsTable)other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A missing parent gives a null database rather than an exception.
     */
    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    /**
     * This table kind has no index family. The shared empty NullFamily is returned instead of
     * null, so callers can iterate it without a null check.
     */
    @NotNull
    @Override
    public ModFamily<? extends BasicModIndex> getIndices() {
      BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
      return (ModFamily)family;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModCheck> getChecks() {
      BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
      return (ModNamingFamily)family;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends RsTableColumn> getColumns() {
      return this.myColumns;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsKey> getKeys() {
      return this.myKeys;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsForeignKey> getForeignKeys() {
      return this.myForeignKeys;
    }

    /**
     * Returns null for any kind other than the three families this table owns, including indices
     * and checks.
     */
    @Nullable
    @Override
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.COLUMN) {
        return myColumns;
      }
      if (kind == ObjectKind.KEY) {
        return myKeys;
      }
      if (kind == ObjectKind.FOREIGN_KEY) {
        return myForeignKeys;
      }
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * Unchanged ids return before modifying(true), so setting the same value never marks the model
     * as modified. The database index is keyed by object id, so the order matters: unregister
     * under the old id while the delegate still holds it, then store the new id, then register
     * under it. If the delegate were updated first, unregistering would look up the new id and
     * leave a stale entry under the old one.
     */
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      modifying(true);
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    /**
     * The old name is read before the delegate changes so that handleRename receives both the
     * previous and the current name. An equal name returns early, without marking the model
     * modified or triggering rename handling.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Nullable
    @Override
    public String getComment() {
      return getDelegate().getComment();
    }

    /**
     * Comment and owner are nullable, so they are compared with eq rather than equals, which would
     * fail on a null current value.
     */
    @Override
    public void setComment(@Nullable String comment) {
      if (RsImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Nullable
    @Override
    public String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (RsImplModel.eq(getOwner(), owner)) {
        return;
      }
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) {
        return;
      }
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean system) {
      if (isSystem() == system) {
        return;
      }
      modifying(true);
      getDelegate().setSystem(system);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @NotNull
    @Override
    public RsTableDistStyle getDistStyle() {
      return getDelegate().getDistStyle();
    }

    /**
     * Dist style and backup mode are non-null enums, so equals on the current value is enough to
     * detect an unchanged setting.
     */
    @Override
    public void setDistStyle(@NotNull RsTableDistStyle distStyle) {
      if (getDistStyle().equals(distStyle)) {
        return;
      }
      modifying(true);
      getDelegate().setDistStyle(distStyle);
    }

    @NotNull
    @Override
    public RsTableBackupMode getBackupMode() {
      return getDelegate().getBackupMode();
    }

    @Override
    public void setBackupMode(@NotNull RsTableBackupMode backupMode) {
      if (getBackupMode().equals(backupMode)) {
        return;
      }
      modifying(true);
      getDelegate().setBackupMode(backupMode);
    }

    @Override
    public boolean isTemporary() {
      return getDelegate().isTemporary();
    }

    @Override
    public void setTemporary(boolean temporary) {
      if (isTemporary() == temporary) {
        return;
      }
      modifying(true);
      getDelegate().setTemporary(temporary);
    }
  }

  static final class TableColumn extends BaseModel.BaseRegularElement<RsTableColumn> implements RsTableColumn {
    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.COLUMN;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }

      return kind;
    }

    /**
     * A null family is reported as IllegalArgumentException once the base constructor has run.
     */
    private TableColumn(@NotNull BaseModel.BaseFamily<TableColumn> parentFamily, int id) {
      super(parentFamily, id);
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }
    }

    @NotNull
    public Table getParent() {
      // The owner of the parent family is cast to Table, so a column whose family belongs to
      // anything else fails here with ClassCastException.
      Table owner = (Table)this.getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }

      return owner;
    }

    @NotNull
    public BaseModel.BasePositioningNamingFamily<TableColumn> getParentFamily() {
      // Columns live in a positioning naming family, which is why the base family is narrowed to
      // that type.
      BaseModel.BasePositioningNamingFamily parentFamily = (BaseModel.BasePositioningNamingFamily)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }

      return parentFamily;
    }

    @NotNull
    public BasicElement getDasParent() {
      Table parent = this.getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }

      return parent;
    }

    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }

      this.getDelegate().exportProperties(consumer);
    }

    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }

      // Properties are read through the meta object's deserializer, not through the individual
      // setters.
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }

      return dasChildren;
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // A column has no children: this stays empty, as do the family kinds and families below, and
      // hasChildren is false.
      JBIterable<BasicModElement> iterable = JBIterable.empty();
      if (iterable == null) {
        $$$reportNull$$$0(8);
      }

      return iterable;
    }

    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(9);
      }

      return list;
    }

    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(10);
      }

      return list;
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    public String identity() {
      // The no-argument identity always includes the surrogate part.
      String s = this.identity(true);
      if (s == null) {
        $$$reportNull$$$0(11);
      }

      return s;
    }

    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }

      return predecessors;
    }

    @NotNull
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }

      // A non-column has no relative order to a column, so 0 is returned and no comparison is
      // made.
      if (!(other instanceof RsTableColumn)) {
        return 0;
      } else {
        return RsGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(RsTableColumn)other);
      }
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (s == null) {
        $$$reportNull$$$0(14);
      }

      return s;
    }

    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }

      return displayName;
    }

    public boolean isAutoInc() {
      return RsGeneratedModelUtil.isAutoInc(this);
    }

    public void setAutoInc(boolean autoInc) {
      RsGeneratedModelUtil.setAutoInc(this, autoInc);
    }

    @Nullable
    public SequenceIdentity getSequenceIdentity() {
      return RsGeneratedModelUtil.getSequenceIdentity(this);
    }

    public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
      RsGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
    }

    public boolean isComputed() {
      return RsGeneratedModelUtil.isComputed(this);
    }

    public void setComputed(boolean computed) {
      RsGeneratedModelUtil.setComputed(this, computed);
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A null parent gives a null database rather than an exception.
     */
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    public RsSchema getSchema() {
      // The schema comes through the owning table, and no table means no schema.
      RsTable table = getParent();
      return table != null ? (RsSchema)table.getSchema() : null;
    }

    /**
     * A column is a leaf, so no kind maps to a child family and the result is always null.
     */
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }

      return null;
    }

    public short getPosition() {
      return this.getDelegate().getPosition();
    }

    public void setPosition(short position) {
      // Every setter below follows one rule: an equal value returns without effect, and only a
      // real change calls modifying(true) before writing to the delegate.
      if (this.getPosition() == position) {
      } else {
        this.modifying(true);
        this.getDelegate().setPosition(position);
      }
    }

    @NotNull
    public String getName() {
      String nameImpl = this.getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(17);
      }

      return nameImpl;
    }

    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }

      // An unchanged name returns here without calling modifying(true), so re-setting the same
      // name leaves the element unmodified and skips the rename handling.
      if (this.getName().equals(name)) {
      } else {
        this.modifying(true);
        // The old name must be read before the delegate is updated, because handleRename receives
        // it after the new name is already in place.
        String oldName = this.getName();
        this.getDelegate().setName(name);
        // Rename handling runs last, once the delegate already holds the new name.
        RsGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() == nameSurrogate) {
      } else {
        this.modifying(true);
        this.getDelegate().setNameSurrogate(nameSurrogate);
      }
    }

    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() == nameScripted) {
      } else {
        this.modifying(true);
        this.getDelegate().setNameScripted(nameScripted);
      }
    }

    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() == nameQuoted) {
      } else {
        this.modifying(true);
        this.getDelegate().setNameQuoted(nameQuoted);
      }
    }

    @Nullable
    public String getComment() {
      return this.getDelegate().getComment();
    }

    public void setComment(@Nullable String comment) {
      // The comment may be null on either side, so eq is used here instead of equals.
      if (RsImplModel.eq(this.getComment(), comment)) {
      } else {
        this.modifying(true);
        this.getDelegate().setComment(comment);
      }
    }

    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    public void setOutdated(boolean outdated) {
      if (this.isOutdated() == outdated) {
      } else {
        this.modifying(true);
        this.getDelegate().setOutdated(outdated);
      }
    }

    @NotNull
    public DataType getDataType() {
      DataType dataType = this.getDelegate().getDataType();
      if (dataType == null) {
        $$$reportNull$$$0(19);
      }

      return dataType;
    }

    public void setDataType(@NotNull DataType dataType) {
      if (dataType == null) {
        $$$reportNull$$$0(20);
      }

      // Both data types are @NotNull, so plain equals is enough here, unlike the nullable string
      // setters.
      if (this.getDataType().equals(dataType)) {
      } else {
        this.modifying(true);
        this.getDelegate().setDataType(dataType);
      }
    }

    public boolean isNotNull() {
      return this.getDelegate().isNotNull();
    }

    public void setNotNull(boolean notNull) {
      if (this.isNotNull() == notNull) {
      } else {
        this.modifying(true);
        this.getDelegate().setNotNull(notNull);
      }
    }

    public long getStateNumber() {
      return this.getDelegate().getStateNumber();
    }

    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() == stateNumber) {
      } else {
        this.modifying(true);
        this.getDelegate().setStateNumber(stateNumber);
      }
    }

    @Nullable
    public String getDefaultExpression() {
      return this.getDelegate().getDefaultExpression();
    }

    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (RsImplModel.eq(this.getDefaultExpression(), defaultExpression)) {
      } else {
        this.modifying(true);
        this.getDelegate().setDefaultExpression(defaultExpression);
      }
    }

    @Nullable
    public String getEncoding() {
      return this.getDelegate().getEncoding();
    }

    public void setEncoding(@Nullable String encoding) {
      if (RsImplModel.eq(this.getEncoding(), encoding)) {
      } else {
        this.modifying(true);
        this.getDelegate().setEncoding(encoding);
      }
    }

    public boolean isDistKey() {
      return this.getDelegate().isDistKey();
    }

    public void setDistKey(boolean distKey) {
      if (this.isDistKey() == distKey) {
      } else {
        this.modifying(true);
        this.getDelegate().setDistKey(distKey);
      }
    }

    public int getSortKeyOrder() {
      return this.getDelegate().getSortKeyOrder();
    }

    public void setSortKeyOrder(int sortKeyOrder) {
      if (this.getSortKeyOrder() == sortKeyOrder) {
      } else {
        this.modifying(true);
        this.getDelegate().setSortKeyOrder(sortKeyOrder);
      }
    }

    /**
     * Builds and throws the null-check error for the given index, where args holds the parameter
     * name, class and method, or class and method for a return value.
     */
    private static void $$$reportNull$$$0(int index) {
      Object[] args = new Object[3];
      // Only argument indices get a parameter name here; index 0, and any index not listed, falls
      // to the class name.
      switch (index) {
        case 0:
        default:
          args[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$TableColumn";
          break;
        case 1:
          args[0] = "parentFamily";
          break;
        case 5:
          args[0] = "consumer";
          break;
        case 6:
          args[0] = "_properties";
          break;
        case 13:
          args[0] = "other";
          break;
        case 16:
          args[0] = "kind";
          break;
        case 18:
          args[0] = "name";
          break;
        case 20:
          args[0] = "dataType";
      }

      // For argument indices the class goes second, and for return indices the method name does.
      switch (index) {
        case 0:
        default:
          args[1] = "getKind";
          break;
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          args[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$TableColumn";
          break;
        case 2:
          args[1] = "getParent";
          break;
        case 3:
          args[1] = "getParentFamily";
          break;
        case 4:
          args[1] = "getDasParent";
          break;
        case 7:
          args[1] = "getDasChildren";
          break;
        case 8:
          args[1] = "getChildren";
          break;
        case 9:
          args[1] = "getFamilyKinds";
          break;
        case 10:
          args[1] = "getFamilies";
          break;
        case 11:
        case 14:
          args[1] = "identity";
          break;
        case 12:
          args[1] = "getPredecessors";
          break;
        case 15:
          args[1] = "getDisplayName";
          break;
        case 17:
          args[1] = "getName";
          break;
        case 19:
          args[1] = "getDataType";
      }

      // Only argument indices set a third slot, holding the method that received the null.
      switch (index) {
        case 1:
          args[2] = "<init>";
          break;
        case 5:
          args[2] = "exportProperties";
          break;
        case 6:
          args[2] = "importProperties";
          break;
        case 13:
          args[2] = "getDisplayOrder";
          break;
        case 16:
          args[2] = "familyOf";
          break;
        case 18:
          args[2] = "setName";
          break;
        case 20:
          args[2] = "setDataType";
      }

      // The listed indices are null return values and use the two-slot message. For example, 17
      // gives "@NotNull method
      // com/intellij/database/dialects/redshift/model/RsImplModel$TableColumn.getName must not
      // return null". Any other index gives the three-slot form, so 18 gives "Argument for
      // @NotNull parameter 'name' of
      // com/intellij/database/dialects/redshift/model/RsImplModel$TableColumn.setName must not be
      // null".
      String message = String.format(index != 0 && index != 2 && index != 3 && index != 4 && index != 7 && index != 8 && index != 9 && index != 10 && index != 12 && index != 17 && index != 19 && index != 11 && index != 14 && index != 15 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", args);
      // null arguments are reported as IllegalArgumentException, null results as IllegalStateException
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          throw new IllegalArgumentException(message);
        default:
          throw new IllegalStateException(message);
      }
    }
  }

  /**
   * A column of an external table is a leaf element: it has no child families, so all child and
   * family queries return empty results.
   */
  static final class ExternalTableColumn extends BaseRegularElement<RsExternalTableColumn> implements RsExternalTableColumn {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    private ExternalTableColumn(@NotNull BaseFamily<ExternalTableColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ExternalTable getParent() {
      // The parent is whatever owns the positioning family this column lives in. That owner is
      // expected to be an ExternalTable, and the cast fails otherwise.
      return (ExternalTable) getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ExternalTableColumn> getParentFamily() {
      // The narrowing cast relies on columns always being created inside a positioning, naming
      // family.
      return (BasePositioningNamingFamily<ExternalTableColumn>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Incoming properties are applied through the meta object's deserializer rather than field
      // by field.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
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

    /**
     * This is consistent with getChildren and getFamilies, which are always empty.
     */
    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Columns only order against other external table columns. Any other element kind compares
      // as equal, which is 0.
      if (!(other instanceof RsExternalTableColumn)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder(this, (RsExternalTableColumn)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      RsGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isNotNull() {
      return RsGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      RsGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return RsGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public boolean isComputed() {
      return RsGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      RsGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoInc() {
      return RsGeneratedModelUtil.isAutoInc(this);
    }

    @Override
    public void setAutoInc(boolean autoInc) {
      RsGeneratedModelUtil.setAutoInc(this, autoInc);
    }

    @Override
    public @Nullable SequenceIdentity getSequenceIdentity() {
      return RsGeneratedModelUtil.getSequenceIdentity(this);
    }

    @Override
    public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
      RsGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ?parent.getDatabase() : null;
    }

    @Override
    public @Nullable RsExternalSchema getSchema() {
      // The schema comes from the external table, so a column without one has no schema.
      RsExternalTable externalTable = getParent();
      return externalTable != null ? (RsExternalSchema)externalTable.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // There are no child families, so every kind maps to null.
      return null;
    }

    @Override
    public short getPosition() {
      // Position is a short held by the delegate, which is the single storage for the column's
      // state.
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Returning early when the value is unchanged keeps modifying(true) from marking the element
      // as modified for a no-op write. Every setter below follows this order: compare, then mark,
      // then write to the delegate.
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is read before the delegate is updated, because handleRename needs the
      // previous name once the new one is in place.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // The comparison uses equals, so an equal but distinct DataType instance counts as no change
      // and is not written.
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public int getPartitionKeyOrder() {
      return getDelegate().getPartitionKeyOrder();
    }

    @Override
    public void setPartitionKeyOrder(int partitionKeyOrder) {
      // The partition key order is an int and is stored as given. No range check is made here.
      if (getPartitionKeyOrder() == partitionKeyOrder) return;
      modifying(true);
      getDelegate().setPartitionKeyOrder(partitionKeyOrder);
    }
  }

  /**
   * A view element owned by a schema, whose only child family is its columns. Each setter returns
   * early when the value is unchanged. Otherwise it calls modifying(true) before writing to the
   * delegate.
   */
  static final class View extends BaseRegularElement<RsView> implements RsView {

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.VIEW;
    }

    @NotNull
    @Override
    public Schema getParent() {
      // The owner of the parent family is always cast to Schema, so a view may only be placed in a
      // schema's family.
      return (Schema)getParentFamily().owner;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<View> getParentFamily() {
      return (BaseNamingIdentifyingFamily<View>)super.getParentFamily();
    }

    @NotNull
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
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren(this, kind);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() {
      // Children are the flattened members of getFamilies(), which for a view means only its
      // columns.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.COLUMN);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myColumns);
    }

    /**
     * Columns keep their position as well as their name. New entries are built by the ViewColumn
     * constructor.
     */
    @NotNull
    private final BasePositioningNamingFamily<ViewColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ViewColumn::new);


    private View(@NotNull BaseFamily<View> parentFamily, int _id) {
      super(parentFamily, _id);
    }


    public boolean hasChildren() {
      // Only columns count as children.
      return !myColumns.isEmpty();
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
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors(this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Returns 0 for any element that is not an RsView, so it is never ordered against other
      // kinds.
      if (!(other instanceof RsView)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder(this, (RsView)other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return RsGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      RsGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return RsGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      RsGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isTemporary() {
      return RsGeneratedModelUtil.isTemporary(this);
    }

    @Override
    public void setTemporary(boolean temporary) {
      RsGeneratedModelUtil.setTemporary(this, temporary);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Guards against a missing parent by returning null instead of asking it for the database.
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public ModFamily<? extends BasicModIndex> getIndices() {
      // Views have no indices. The shared NullFamily instance is cast to each required family
      // type, which is why the unchecked warning is suppressed.
      return (ModFamily<? extends BasicModIndex>)NullFamily.INSTANCE;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public ModNamingFamily<? extends BasicModKey> getKeys() {
      // Views have no keys.
      return (ModNamingFamily<? extends BasicModKey>)NullFamily.INSTANCE;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      // Views have no foreign keys.
      return (ModNamingFamily<? extends BasicModForeignKey>)NullFamily.INSTANCE;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public ModNamingFamily<? extends BasicModCheck> getChecks() {
      // Views have no checks.
      return (ModNamingFamily<? extends BasicModCheck>)NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends RsViewColumn> getColumns() {
      return myColumns;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // COLUMN is the only kind with a family here. Every other kind gives null.
      if (kind == ObjectKind.COLUMN) {
        return myColumns;
      }
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long _objectId) {
      // Equal ids return early, so modifying(true) and the index update run only on a real change.
      if (getObjectId() == _objectId) {
        return;
      }
      modifying(true);
      final Database database = (Database)this.getDatabase();
      // The old id is read before the delegate changes and is used to unregister. Setting the id
      // first would unregister under the new id and leave the element listed under the old one.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(_objectId);
      // Registering again under the new id keeps the database index able to find this view by
      // object id.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String _name) {
      if (getName().equals(_name)) {
        return;
      }
      modifying(true);
      // The old name has to be captured before the delegate is updated, because handleRename needs
      // the previous name and getName() returns the new one afterwards.
      final String oldName = getName();
      getDelegate().setName(_name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean _nameSurrogate) {
      if (isNameSurrogate() == _nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(_nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean _nameScripted) {
      if (isNameScripted() == _nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(_nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean _nameQuoted) {
      if (isNameQuoted() == _nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(_nameQuoted);
    }
    @Nullable
    @Override
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String _comment) {
      if (eq(getComment(), _comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(_comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean _outdated) {
      if (isOutdated() == _outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(_outdated);
    }

    @Override
    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int _sourceTextLength) {
      if (getSourceTextLength() == _sourceTextLength) {
        return;
      }
      modifying(true);
      getDelegate().setSourceTextLength(_sourceTextLength);
    }

    @NotNull
    @Override
    public List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> _errors) {
      // Null and empty lists count as the same "no errors" state. The call is skipped only when
      // both the incoming and current lists are empty. Any non-empty list is always passed on and
      // marks the view as modifying, even if it equals the current one.
      if ((_errors == null || _errors.isEmpty()) && 
      getErrors().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setErrors(_errors);
    }
    /**
     * This varargs form goes through the list setter. Calling it with no arguments passes an empty
     * list, which does nothing when the view already has no errors.
     */
    public void setErrors(SourceError... _errors) {
      setErrors(Arrays.asList(_errors));
    }

    @Override
    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    @Override
    public void setInvalid(boolean _invalid) {
      if (isInvalid() == _invalid) {
        return;
      }
      modifying(true);
      getDelegate().setInvalid(_invalid);
    }

    @Nullable
    @Override
    public String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String _owner) {
      if (eq(getOwner(), _owner)) {
        return;
      }
      modifying(true);
      getDelegate().setOwner(_owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean _faceless) {
      if (isFaceless() == _faceless) {
        return;
      }
      modifying(true);
      getDelegate().setFaceless(_faceless);
    }

    @Override
    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean _system) {
      if (isSystem() == _system) {
        return;
      }
      modifying(true);
      getDelegate().setSystem(_system);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long _stateNumber) {
      if (getStateNumber() == _stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(_stateNumber);
    }

    @Override
    public boolean isBoundless() {
      return getDelegate().isBoundless();
    }

    @Override
    public void setBoundless(boolean _boundless) {
      if (isBoundless() == _boundless) {
        return;
      }
      modifying(true);
      getDelegate().setBoundless(_boundless);
    }
  }

  /**
   * View column element: stored values live in the delegate, and this wrapper adds change
   * notification and the parent and family links.
   */
  static final class ViewColumn extends BaseRegularElement<RsViewColumn> implements RsViewColumn {

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    private ViewColumn(@NotNull BaseFamily<ViewColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull View getParent() {
      // The owning family's owner is assumed to be a View, and the cast fails if a column is
      // placed under any other owner.
      return (View) getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ViewColumn> getParentFamily() {
      // View columns are kept in a positioning, naming family, which orders them by position and
      // name.
      return (BasePositioningNamingFamily<ViewColumn>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Property import goes through the meta object's deserializer instead of calling the setters
      // one by one.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren(this, kind);
    }

    /**
     * A view column is a leaf: it has no children and no families, and familyOf gives null for
     * every kind.
     */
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
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Each setter returns early when the value is unchanged, so modifying(true) runs only on a
      // real change, and always before the delegate is written.
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Capture the old name before the delegate is updated, because handleRename needs the
      // previous value and getName() returns the new one after the write.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Comments may be null on either side, so equality goes through eq rather than equals.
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
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      getDelegate().setNotNull(notNull);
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
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable RsSchema getSchema() {
      RsView view = getParent();
      return view != null ? (RsSchema)view.getSchema() : null;
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public boolean isComputed() {
      return RsGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      // No equality guard or modifying(true) call here, since the change is handled entirely by
      // the utility.
      RsGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return RsGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      // Same as setComputed: the utility decides how a changed default expression is stored.
      RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Ordering against anything that is not a view column is treated as a tie.
      if (!(other instanceof RsViewColumn)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder(this, (RsViewColumn)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument form always includes the surrogate part of the identity.
      return identity(true);
    }
  }

  /**
   * A key of a Redshift table. Stored attributes live in the RsKey delegate, and each setter
   * returns early on an unchanged value and calls modifying(true) before writing. Derived
   * attributes are delegated to RsGeneratedModelUtil. A key is a leaf with no child families.
   */
  static final class Key extends BaseModel.BaseRegularElement<RsKey> implements RsKey {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.KEY;
    }

    private Key(@NotNull BaseModel.BaseFamily<Key> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Table getParent() {
      // The parent is the owner of the family that holds this key; it is cast to Table, so keys
      // are only placed in table-owned families.
      Table table = (Table) getParentFamily().owner;
      return table;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Key> getParentFamily() {
      // The cast narrows the family to the naming-identifying kind this element is always created
      // in.
      BaseModel.BaseNamingIdentifyingFamily<Key> baseNamingIdentifyingFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
      return baseNamingIdentifyingFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> nameValueConsumer) {
      getDelegate().exportProperties(nameValueConsumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> map) {
      // Import goes through the meta object's deserializer, while export is written by the
      // delegate itself.
      getMetaObject().dataDeserializer.accept(this, map);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind objectKind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, objectKind);
    }

    /**
     * Keys have no children: the lists and iterables here are always empty and hasChildren is
     * always false.
     */
    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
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
      // The no-argument identity includes the surrogate part.
      String identity = identity(true);
      return identity;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicColumniation) this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement basicElement) {
      // Any element that is not a key gets order 0. Only key-to-key pairs are ranked by
      // RsGeneratedModelUtil.
      RsKey rsKey = basicElement instanceof RsKey ? (RsKey) basicElement : null;
      if (rsKey == null) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicKey) this, (BasicKey) rsKey);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    @Nullable
    public String getUnderlyingIndexName() {
      return RsGeneratedModelUtil.getUnderlyingIndexName(this);
    }

    @Override
    public void setUnderlyingIndexName(@Nullable String underlyingIndexName) {
      RsGeneratedModelUtil.setUnderlyingIndexName(this, underlyingIndexName);
    }

    @Override
    public boolean isDisabled() {
      return RsGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      RsGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public boolean isDeferrable() {
      return RsGeneratedModelUtil.isDeferrable(this);
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      RsGeneratedModelUtil.setDeferrable(this, deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return RsGeneratedModelUtil.isInitiallyDeferred(this);
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      RsGeneratedModelUtil.setInitiallyDeferred(this, initiallyDeferred);
    }

    @Override
    public boolean isAutoCreated() {
      // isAutoCreated reads its value from getAutoCreated.
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // The database is reached through the owning table.
      BasicElement parent = getParent();
      if (parent != null) {
        return parent.getDatabase();
      }
      return null;
    }

    @Override
    @Nullable
    public RsSchema getSchema() {
      // The schema is the table's schema, or null when getTable returns null.
      RsTable table = getParent();
      return table != null ? (RsSchema)table.getSchema() : null;
    }

    /**
     * With no families, every object kind maps to null.
     */
    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind objectKind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      // The early return keeps an unchanged id from marking the element modified or touching the
      // index. The index entry is removed under getObjectId() before the delegate changes, because
      // once the delegate holds the new id the old one can no longer be read. Swapping these steps
      // would leave the element registered under its old id.
      modifying(true);
      // re-register the element in the database index under its new id
      BasicDatabase database = getDatabase();
      ((Database) database).getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      ((Database) database).getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // A name equal to the current one returns before modifying(true), so a same-name call
      // neither marks the element modified nor runs handleRename.
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // The old name must be read before the delegate is renamed, so that handleRename receives
      // the previous name rather than the new one.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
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
      // Comments are compared with eq rather than equals, so the no-op check handles a null
      // current comment.
      if (RsImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      return getDelegate().getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> list) {
      // Only the case where both lists are empty is skipped. Any non-empty list marks the element
      // modified, even one equal to the current column names.
      if (list.isEmpty() && getColNames().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setColNames(list);
    }

    @Override
    public void setColNames(String... colNames) {
      // Arrays.asList wraps the caller's varargs array as a fixed-size list; it does not copy it.
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public boolean isPrimary() {
      return getDelegate().isPrimary();
    }

    @Override
    public void setPrimary(boolean primary) {
      if (isPrimary() == primary) {
        return;
      }
      modifying(true);
      getDelegate().setPrimary(primary);
    }

    @Override
    @Nullable
    public BasicModIndex getUnderlyingIndex() {
      return (BasicModIndex) RsGeneratedModelUtil.getUnderlyingIndex(this);
    }
  }

  /**
   * A foreign key of a Redshift table, built like Key: stored attributes live in the delegate,
   * while derived ones and cascade rules go through RsGeneratedModelUtil. It is a leaf with no
   * child families.
   */
  static final class ForeignKey extends BaseModel.BaseRegularElement<RsForeignKey> implements RsForeignKey {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.FOREIGN_KEY;
    }

    private ForeignKey(@NotNull BaseModel.BaseFamily<ForeignKey> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Table getParent() {
      return (Table) getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<ForeignKey> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> nameValueConsumer) {
      getDelegate().exportProperties(nameValueConsumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> map) {
      getMetaObject().dataDeserializer.accept(this, map);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind objectKind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, objectKind);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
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
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicForeignKey) this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement basicElement) {
      RsForeignKey rsForeignKey = basicElement instanceof RsForeignKey ? (RsForeignKey) basicElement : null;
      if (rsForeignKey == null) {
        return 0;
      }
      // Foreign keys are ranked as BasicColumniation, while Key ranks as BasicKey. A
      // non-foreign-key argument yields 0.
      return RsGeneratedModelUtil.getDisplayOrder((BasicColumniation) this, (BasicColumniation) rsForeignKey);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    @NotNull
    public CascadeRule getOnUpdate() {
      return RsGeneratedModelUtil.getOnUpdate(this);
    }

    @Override
    public void setOnUpdate(@NotNull CascadeRule cascadeRule) {
      RsGeneratedModelUtil.setOnUpdate(this, cascadeRule);
    }

    @Override
    @NotNull
    public CascadeRule getOnDelete() {
      return RsGeneratedModelUtil.getOnDelete(this);
    }

    @Override
    public void setOnDelete(@NotNull CascadeRule cascadeRule) {
      RsGeneratedModelUtil.setOnDelete(this, cascadeRule);
    }

    @Override
    public boolean isDisabled() {
      return RsGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      RsGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public boolean isDeferrable() {
      return RsGeneratedModelUtil.isDeferrable(this);
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      RsGeneratedModelUtil.setDeferrable(this, deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return RsGeneratedModelUtil.isInitiallyDeferred(this);
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      RsGeneratedModelUtil.setInitiallyDeferred(this, initiallyDeferred);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      if (parent != null) {
        return parent.getDatabase();
      }
      return null;
    }

    @Override
    @Nullable
    public RsSchema getSchema() {
      // The schema comes from the owning table in the same way as for Key.
      RsTable table = getParent();
      return table != null ? (RsSchema)table.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind objectKind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      // The index is updated in the same order as for keys: unregister under the old id, write the
      // delegate, then register under the new id. Moving the delegate write first would leave the
      // old entry in place.
      modifying(true);
      // re-register the element in the database index under its new id
      BasicDatabase database = getDatabase();
      ((Database) database).getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      ((Database) database).getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // The old name is captured before the delegate write for the same reason as in Key.setName.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // Every setter here follows one pattern: return when the value is unchanged, otherwise call
      // modifying(true) before the delegate is written. This keeps unchanged assignments from
      // being recorded as edits.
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

    /**
     * comment text
     */
    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    /**
     * comment text
     */
    @Override
    public void setComment(@Nullable String comment) {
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
    public @NotNull List<String> getColNames() {
      return getDelegate().getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      // Lists are compared only for emptiness. The call is skipped only when both the new and the
      // current list are empty, and any non-empty list is written and marks a modification even if
      // its contents match.
      if (colNames.isEmpty() && getColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setColNames(colNames);
    }

    /**
     * The varargs form wraps the array with Arrays.asList, so calling it with no arguments passes
     * an empty list. That is a no-op when no column names are set yet.
     */
    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    /**
     * referenced table identifier
     */
    @Override
    public long getRefTableId() {
      return getDelegate().getRefTableId();
    }

    /**
     * referenced table identifier
     */
    @Override
    public void setRefTableId(long refTableId) {
      if (getRefTableId() == refTableId) return;
      modifying(true);
      getDelegate().setRefTableId(refTableId);
    }

    @Override
    public @NotNull List<Short> getRefColPositions() {
      return getDelegate().getRefColPositions();
    }

    @Override
    public void setRefColPositions(@Nullable List<Short> refColPositions) {
      // Same emptiness rule as the column names: only empty-to-empty is skipped, and any non-empty
      // list always counts as a change.
      if (refColPositions.isEmpty() && getRefColPositions().isEmpty()) return;
      modifying(true);
      getDelegate().setRefColPositions(refColPositions);
    }

    @Override
    public void setRefColPositions(Short... refColPositions) {
      setRefColPositions(Arrays.asList(refColPositions));
    }

    /**
     * referenced schema name
     */
    @Override
    public @Nullable String getRefSchemaName() {
      return getDelegate().getRefSchemaName();
    }

    /**
     * referenced schema name
     */
    @Override
    public void setRefSchemaName(@Nullable String refSchemaName) {
      if (eq(getRefSchemaName(), refSchemaName)) return;
      modifying(true);
      getDelegate().setRefSchemaName(refSchemaName);
    }

    @Override
    public @Nullable String getRefTableName() {
      return getDelegate().getRefTableName();
    }

    @Override
    public void setRefTableName(@Nullable String refTableName) {
      if (eq(getRefTableName(), refTableName)) return;
      modifying(true);
      getDelegate().setRefTableName(refTableName);
    }

    /**
     * referenced key name
     */
    @Override
    public @Nullable String getRefKeyName() {
      return getDelegate().getRefKeyName();
    }

    /**
     * referenced key name
     */
    @Override
    public void setRefKeyName(@Nullable String refKeyName) {
      if (eq(getRefKeyName(), refKeyName)) return;
      modifying(true);
      getDelegate().setRefKeyName(refKeyName);
    }

    @Override
    public @NotNull List<String> getRefColNames() {
      return getDelegate().getRefColNames();
    }

    @Override
    public void setRefColNames(@Nullable List<String> refColNames) {
      if (refColNames.isEmpty() && getRefColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setRefColNames(refColNames);
    }

    public void setRefColNames(String... refColNames) {
      setRefColNames(Arrays.asList(refColNames));
    }
  }

  /**
   * A routine element in a schema. Its name and object id are tied to rename handling and to the
   * database index, so those two setters do more than write the delegate.
   */
  static final class Routine extends BaseRegularElement<RsRoutine> implements RsRoutine {

    /**
     * Arguments are the only child family of a routine. getFamilyKinds, getFamilies, familyOf and
     * hasChildren all assume this single ARGUMENT family and must change together if another
     * family is added.
     */
    private final BasePositioningNamingFamily<RoutineArgument> myArguments = new BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, RoutineArgument::new);

    private Routine(@NotNull BaseFamily<Routine> parentFamily, int id) {
      super(parentFamily, id);
    }

    @NotNull
    @Override
    public final Schema getParent() {
      // The owner of the parent family is cast to Schema, so a routine can only live in a family
      // owned by a schema; any other owner fails with a ClassCastException here.
      return ((Schema) getParentFamily().owner);
    }

    @NotNull
    @Override
    public final BaseNamingIdentifyingFamily<Routine> getParentFamily() {
      return ((BaseNamingIdentifyingFamily<Routine>) super.getParentFamily());
    }

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.ROUTINE;
    }

    @NotNull
    @Override
    public final BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is handed straight to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind _kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, _kind);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() {
      // Children are the elements of every family flattened into one sequence, which for a routine
      // means just its arguments.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.ARGUMENT);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }

    public boolean hasChildren() {
      return !myArguments.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The no-argument form includes the surrogate part of the identity.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not a routine gets order 0, meaning no preference relative to this
      // routine.
      if (!(other instanceof RsRoutine)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable) this, (BasicOverloadable) (RsRoutine) other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicOverloadable) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @NotNull
    @Override
    public DasRoutine.Kind getRoutineKind() {
      return RsGeneratedModelUtil.getRoutineKind(this);
    }

    @Override
    public void setRoutineKind(@NotNull DasRoutine.Kind routineKind) {
      RsGeneratedModelUtil.setRoutineKind(this, routineKind);
    }

    @Override
    public boolean isDeterministic() {
      return RsGeneratedModelUtil.isDeterministic(this);
    }

    @Override
    public void setDeterministic(boolean deterministic) {
      RsGeneratedModelUtil.setDeterministic(this, deterministic);
    }

    @Override
    public boolean isObfuscated() {
      return RsGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      RsGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return RsGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      RsGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // The parent is checked for null before asking it for the database, so this can return null.
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends RsRoutineArgument> getArguments() {
      return myArguments;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Any kind other than ARGUMENT has no family on a routine and yields null.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      return null;
    }

    /**
     * unique identifier of the object within the database
     */
    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * unique identifier of the object within the database
     */
    @Override
    public void setObjectId(long objectId) {
      // The index entry is keyed by the id, so the element is unregistered under its old id before
      // the delegate changes and registered again under the new one afterwards. Reversing the
      // order would leave a stale entry under the old id and none under the new one.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database _database = ((Database) getDatabase());
      _database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      _database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Equal names return early, so a no-op rename neither records a modification nor triggers
      // rename handling.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be read before the delegate is renamed, because handleRename needs the
      // previous name to update whatever was recorded under it.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    /**
     * comment text
     */
    @Override
    public void setComment(@Nullable String comment) {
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
    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (getSourceTextLength() == sourceTextLength) return;
      modifying(true);
      getDelegate().setSourceTextLength(sourceTextLength);
    }

    @Override
    public @NotNull List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      // Same emptiness rule: setting an empty error list on a routine that has no errors records
      // nothing, while any non-empty list always counts as a change.
      if (errors.isEmpty() && getErrors().isEmpty()) return;
      modifying(true);
      getDelegate().setErrors(errors);
    }

    public void setErrors(SourceError... errors) {
      setErrors(Arrays.asList(errors));
    }

    @Override
    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    @Override
    public void setInvalid(boolean invalid) {
      if (isInvalid() == invalid) return;
      modifying(true);
      getDelegate().setInvalid(invalid);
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
    public @NotNull PgRoutineKind getPgRoutineKind() {
      return getDelegate().getPgRoutineKind();
    }

    @Override
    public void setPgRoutineKind(@NotNull PgRoutineKind pgRoutineKind) {
      // The kind is non-null, so equals is called on the current value directly, and an equal kind
      // records no modification.
      if (getPgRoutineKind().equals(pgRoutineKind)) return;
      modifying(true);
      getDelegate().setPgRoutineKind(pgRoutineKind);
    }

    @Override
    public @NotNull PgVolatilityKind getVolatilityKind() {
      return getDelegate().getVolatilityKind();
    }

    @Override
    public void setVolatilityKind(@NotNull PgVolatilityKind volatilityKind) {
      // Uses equals because the volatility kind is declared non-null. The nullable string setters
      // compare with eq instead.
      if (getVolatilityKind().equals(volatilityKind)) return;
      modifying(true);
      getDelegate().setVolatilityKind(volatilityKind);
    }

    @Override
    public @Nullable String getArgumentsDefinition() {
      return getDelegate().getArgumentsDefinition();
    }

    @Override
    public void setArgumentsDefinition(@Nullable String argumentsDefinition) {
      if (eq(getArgumentsDefinition(), argumentsDefinition)) return;
      modifying(true);
      getDelegate().setArgumentsDefinition(argumentsDefinition);
    }

    @Override
    public @Nullable String getResultsDefinition() {
      return getDelegate().getResultsDefinition();
    }

    @Override
    public void setResultsDefinition(@Nullable String resultsDefinition) {
      if (eq(getResultsDefinition(), resultsDefinition)) return;
      modifying(true);
      getDelegate().setResultsDefinition(resultsDefinition);
    }

    @Override
    public boolean isReturnsSet() {
      return getDelegate().isReturnsSet();
    }

    @Override
    public void setReturnsSet(boolean returnsSet) {
      if (isReturnsSet() == returnsSet) return;
      modifying(true);
      getDelegate().setReturnsSet(returnsSet);
    }

    @Override
    public @Nullable String getLanguageName() {
      return getDelegate().getLanguageName();
    }

    @Override
    public void setLanguageName(@Nullable String languageName) {
      if (eq(getLanguageName(), languageName)) return;
      modifying(true);
      getDelegate().setLanguageName(languageName);
    }
  }

  /**
   * An aggregate owned by a schema, with a single child family of positioned, named arguments.
   */
  static final class Aggregate extends BaseRegularElement<RsAggregate> implements RsAggregate {

    private final BasePositioningNamingFamily<AggregateArgument> myArguments =
      new BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, AggregateArgument::new);

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.AGGREGATE;
    }

    private Aggregate(@NotNull BaseFamily<Aggregate> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // The cast holds only while aggregates are created in a family whose owner is a Schema.
      return (Schema) getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Aggregate> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Aggregate>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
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

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // Flattens every family into one sequence. Since getFamilies holds only the argument family,
      // the children are exactly the arguments.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.ARGUMENT);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }

    public boolean hasChildren() {
      return !myArguments.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument form always includes the surrogate part of the identity.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not an aggregate gets 0, so no ordering is imposed against other
      // kinds.
      if(!(other instanceof RsAggregate)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable) this, (BasicOverloadable) (RsAggregate) other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicOverloadable) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isInvalid() {
      return RsGeneratedModelUtil.isInvalid(this);
    }

    @Override
    public void setInvalid(boolean invalid) {
      RsGeneratedModelUtil.setInvalid(this, invalid);
    }

    @Override
    public boolean isObfuscated() {
      return RsGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      RsGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return RsGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      RsGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public @NotNull List<SourceError> getErrors() {
      return RsGeneratedModelUtil.getErrors(this);
    }

    @Override
    public void setErrors(@NotNull List<SourceError> errors) {
      RsGeneratedModelUtil.setErrors(this, errors);
    }

    public void setErrors(SourceError... errors) {
      // Arrays.asList wraps the varargs array in a fixed-size list view and does not copy it.
      setErrors(Arrays.asList(errors));
    }

    @Override
    public @NotNull DasRoutine.Kind getRoutineKind() {
      return RsGeneratedModelUtil.getRoutineKind(this);
    }

    @Override
    public void setRoutineKind(@NotNull DasRoutine.Kind routineKind) {
      RsGeneratedModelUtil.setRoutineKind(this, routineKind);
    }

    @Override
    public boolean isDeterministic() {
      return RsGeneratedModelUtil.isDeterministic(this);
    }

    @Override
    public void setDeterministic(boolean deterministic) {
      RsGeneratedModelUtil.setDeterministic(this, deterministic);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends RsAggregateArgument> getArguments() {
      return myArguments;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Arguments are the only child kind. Every other kind yields null rather than an empty
      // family.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns before modifying(true) and before any index update.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database) getDatabase();
      // The index is keyed by object id. The entry must be removed under the old id before the
      // delegate changes it, or a stale registration would remain under that id.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      // Re-registers under the new id, read back from the delegate after the change.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Renaming to the same name is a no-op and does not mark the element as modified.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be captured before the delegate is updated, because handleRename needs
      // the previous value after the change.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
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
    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (getSourceTextLength() == sourceTextLength) return;
      modifying(true);
      getDelegate().setSourceTextLength(sourceTextLength);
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
    public @NotNull DataType getTransitionDataType() {
      return getDelegate().getTransitionDataType();
    }

    @Override
    public void setTransitionDataType(@NotNull DataType transitionDataType) {
      if (getTransitionDataType().equals(transitionDataType)) return;
      modifying(true);
      getDelegate().setTransitionDataType(transitionDataType);
    }

    @Override
    public @Nullable String getInitialValue() {
      return getDelegate().getInitialValue();
    }

    @Override
    public void setInitialValue(@Nullable String initialValue) {
      if (eq(getInitialValue(), initialValue)) return;
      modifying(true);
      getDelegate().setInitialValue(initialValue);
    }

    @Override
    public @Nullable String getTransition() {
      return getDelegate().getTransition();
    }

    @Override
    public void setTransition(@Nullable String transition) {
      if (eq(getTransition(), transition)) return;
      modifying(true);
      getDelegate().setTransition(transition);
    }

    @Override
    public long getTransitionId() {
      return getDelegate().getTransitionId();
    }

    @Override
    public void setTransitionId(long transitionId) {
      if (getTransitionId() == transitionId) return;
      modifying(true);
      getDelegate().setTransitionId(transitionId);
    }

    @Override
    public @Nullable String getFinal() {
      return getDelegate().getFinal();
    }

    /**
     * The nullable final-function name is compared with eq, so setting null over null is a no-op.
     */
    @Override
    public void setFinal(@Nullable String finnal) {
      if (eq(getFinal(), finnal)) return;
      modifying(true);
      getDelegate().setFinal(finnal);
    }

    @Override
    public long getFinalId() {
      return getDelegate().getFinalId();
    }

    @Override
    public void setFinalId(long finalId) {
      if (getFinalId() == finalId) return;
      modifying(true);
      getDelegate().setFinalId(finalId);
    }

    @Override
    public @Nullable RsRoutine getTransitionRef() {
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getTransitionId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getTransition(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable RsRoutine getFinalRef() {
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getFinalId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getFinal(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }

    /**
     * Turns a check index into an exception. Argument indices (1, 5, 6, 13, 17, 19, 21, 23,
     * 25) throw IllegalArgumentException naming the parameter, class and method. Every other
     * index is a return-value check and throws IllegalStateException naming the class and
     * method. The indices must match the numbers passed at the call sites, or the message
     * names the wrong member.
     */
    private static void $$$reportNull$$$0(int i) {
        String format;
        int i2;
        switch (i) {
            case 1:
            case 5:
            case 6:
            case 13:
            case 17:
            case 19:
            case 21:
            case 23:
            case 25:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            default:
                format = "@NotNull method %s.%s must not return null";
                break;
        }
        // The array size must equal the placeholder count: 3 for the argument message, 2 for
        // the return message. With too few entries String.format throws
        // MissingFormatArgumentException instead of the intended exception.
        switch (i) {
            case 1:
            case 5:
            case 6:
            case 13:
            case 17:
            case 19:
            case 21:
            case 23:
            case 25:
                i2 = 3;
                break;
            default:
                i2 = 2;
                break;
        }
        Object[] objArr = new Object[i2];
        switch (i) {
            case 1:
                objArr[0] = "parentFamily";
                break;
            case 5:
                objArr[0] = "consumer";
                break;
            case 6:
                objArr[0] = "_properties";
                break;
            case 13:
                objArr[0] = "other";
                break;
            case 17:
                objArr[0] = "errors";
                break;
            case 19:
                objArr[0] = "routineKind";
                break;
            case 21:
                objArr[0] = "kind";
                break;
            case 23:
                objArr[0] = "name";
                break;
            case 25:
                objArr[0] = "transitionDataType";
                break;
            default:
                objArr[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$Aggregate";
                break;
        }
        // For argument checks slot 1 holds the class and slot 2 the method. For return checks
        // slot 0 holds the class and slot 1 the method. The default here is index 0, getKind.
        switch (i) {
            case 1:
            case 5:
            case 6:
            case 13:
            case 17:
            case 19:
            case 21:
            case 23:
            case 25:
                objArr[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$Aggregate";
                break;
            case 2:
                objArr[1] = "getParent";
                break;
            case 3:
                objArr[1] = "getParentFamily";
                break;
            case 4:
                objArr[1] = "getDasParent";
                break;
            case 7:
                objArr[1] = "getDasChildren";
                break;
            case 8:
                objArr[1] = "getChildren";
                break;
            case 9:
                objArr[1] = "getFamilyKinds";
                break;
            case 10:
                objArr[1] = "getFamilies";
                break;
            case 11:
            case 14:
                objArr[1] = "identity";
                break;
            case 12:
                objArr[1] = "getPredecessors";
                break;
            case 15:
                objArr[1] = "getDisplayName";
                break;
            case 16:
                objArr[1] = "getErrors";
                break;
            case 18:
                objArr[1] = "getRoutineKind";
                break;
            case 20:
                objArr[1] = "getArguments";
                break;
            case 22:
                objArr[1] = "getName";
                break;
            case 24:
                objArr[1] = "getTransitionDataType";
                break;
            default:
                objArr[1] = "getKind";
                break;
        }
        // There is no default branch on purpose. Return checks have only two slots, so writing
        // objArr[2] for them would throw ArrayIndexOutOfBoundsException.
        switch (i) {
            case 1:
                objArr[2] = "<init>";
                break;
            case 5:
                objArr[2] = "exportProperties";
                break;
            case 6:
                objArr[2] = "importProperties";
                break;
            case 13:
                objArr[2] = "getDisplayOrder";
                break;
            case 17:
                objArr[2] = "setErrors";
                break;
            case 19:
                objArr[2] = "setRoutineKind";
                break;
            case 21:
                objArr[2] = "familyOf";
                break;
            case 23:
                objArr[2] = "setName";
                break;
            case 25:
                objArr[2] = "setTransitionDataType";
                break;
        }
        String format2 = String.format(format, objArr);
        // Both branches throw, so this helper never returns normally and callers never go on
        // with a null.
        switch (i) {
            case 1:
            case 5:
            case 6:
            case 13:
            case 17:
            case 19:
            case 21:
            case 23:
            case 25:
                throw new IllegalArgumentException(format2);
            default:
                throw new IllegalStateException(format2);
        }
    }
  }

  /**
   * A routine argument is a leaf element: it has no children and no child families. Its name,
   * position, flags, direction and data type live in the delegate.
   */
  static final class RoutineArgument extends BaseModel.BaseRegularElement<RsRoutineArgument> implements RsRoutineArgument {
      @Override
      @NotNull
      public ObjectKind getKind() {
          ObjectKind objectKind = ObjectKind.ARGUMENT;
          if (objectKind == null) {
              $$$reportNull$$$0(0);
          }
          return objectKind;
      }

      /**
       * Java requires super(...) to come first, so a null parentFamily reaches the superclass
       * constructor before this check reports it.
       */
      private RoutineArgument(@NotNull BaseModel.BaseFamily<RoutineArgument> parentFamily, int ordinal) {
          super(parentFamily, ordinal);
          if (parentFamily == null) {
              $$$reportNull$$$0(1);
          }
      }

      @Override
      @NotNull
      public Routine getParent() {
          // The parent is the owner of the family holding this argument. The cast assumes that
          // owner is always a Routine.
          Routine routine = (Routine) getParentFamily().owner;
          if (routine == null) {
              $$$reportNull$$$0(2);
          }
          return routine;
      }

      @Override
      @NotNull
      public BaseModel.BasePositioningNamingFamily<RoutineArgument> getParentFamily() {
          // Arguments are kept in a positioning, naming family, so the narrowed cast holds for
          // every family this element is created in.
          BaseModel.BasePositioningNamingFamily<RoutineArgument> basePositioningNamingFamily = (BaseModel.BasePositioningNamingFamily) super.getParentFamily();
          if (basePositioningNamingFamily == null) {
              $$$reportNull$$$0(3);
          }
          return basePositioningNamingFamily;
      }

      @Override
      @NotNull
      public BasicElement getDasParent() {
          Routine parent = getParent();
          if (parent == null) {
              $$$reportNull$$$0(4);
          }
          return parent;
      }

      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          if (consumer == null) {
              $$$reportNull$$$0(5);
          }
          getDelegate().exportProperties(consumer);
      }

      @Override
      public void importProperties(@NotNull Map<String, String> _properties) {
          if (_properties == null) {
              $$$reportNull$$$0(6);
          }
          // Import goes through the meta object's deserializer, while export is handed to the
          // delegate. A new property has to be supported on both paths.
          getMetaObject().dataDeserializer.accept(this, _properties);
      }

      @Override
      @NotNull
      public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
          // The DAS children come from the shared utility, even though getChildren() below is
          // always empty.
          JBIterable<@NotNull ? extends BasicModElement> dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
          if (dasChildren == null) {
              $$$reportNull$$$0(7);
          }
          return dasChildren;
      }

      @Override
      @NotNull
      public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
          // Leaf element: the empty child list, empty family lists and hasChildren() == false
          // must stay consistent with each other.
          JBIterable<@NotNull ? extends BasicModElement> empty = JBIterable.empty();
          if (empty == null) {
              $$$reportNull$$$0(8);
          }
          return empty;
      }

      @Override
      @NotNull
      public List<ObjectKind> getFamilyKinds() {
          List<ObjectKind> emptyList = Collections.emptyList();
          if (emptyList == null) {
              $$$reportNull$$$0(9);
          }
          return emptyList;
      }

      @Override
      @NotNull
      public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          List<? extends ModFamily<? extends BasicModElement>> emptyList = Collections.emptyList();
          if (emptyList == null) {
              $$$reportNull$$$0(10);
          }
          return emptyList;
      }

      public boolean hasChildren() {
          return false;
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
          // The no-argument identity always includes the surrogate part. It is the same as
          // identity(true).
          String identity = identity(true);
          if (identity == null) {
              $$$reportNull$$$0(11);
          }
          return identity;
      }

      @Override
      @NotNull
      public Iterable<? extends BasicElement> getPredecessors() {
          JBIterable<? extends BasicElement> predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement) this);
          if (predecessors == null) {
              $$$reportNull$$$0(12);
          }
          return predecessors;
      }

      @Override
      @NotNull
      public boolean isElementSurrogate() {
          return RsGeneratedModelUtil.isElementSurrogate(this);
      }

      @NotNull
      public int getDisplayOrder(@NotNull BasicElement other) {
          if (other == null) {
              $$$reportNull$$$0(13);
          }
          // Order is only defined between arguments. Any other element kind compares as equal
          // (0).
          if (!(other instanceof RsRoutineArgument)) {
              return 0;
          }
          return RsGeneratedModelUtil.getDisplayOrder(this, (RsRoutineArgument) other);
      }

      @Override
      @NotNull
      public String identity(boolean includingSurrogate) {
          String identity = RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
          if (identity == null) {
              $$$reportNull$$$0(14);
          }
          return identity;
      }

      @Override
      @NotNull
      public String getDisplayName() {
          String displayName = RsGeneratedModelUtil.getDisplayName(this);
          if (displayName == null) {
              $$$reportNull$$$0(15);
          }
          return displayName;
      }

      @Override
      @Nullable
      public String getComment() {
          return RsGeneratedModelUtil.getComment(this);
      }

      @Override
      public void setComment(@Nullable String comment) {
          RsGeneratedModelUtil.setComment(this, comment);
      }

      @Override
      public boolean isNotNull() {
          return RsGeneratedModelUtil.isNotNull(this);
      }

      @Override
      public void setNotNull(boolean notNull) {
          RsGeneratedModelUtil.setNotNull(this, notNull);
      }

      @Override
      @Nullable
      public String getDefaultExpression() {
          return RsGeneratedModelUtil.getDefaultExpression(this);
      }

      @Override
      public void setDefaultExpression(@Nullable String defaultExpression) {
          RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
      }

      @Override
      public boolean isAutoCreated() {
          return RsGeneratedModelUtil.getAutoCreated(this);
      }

      @Override
      public BasicDatabase getDatabase() {
          BasicElement parent = getParent();
          return parent != null ? parent.getDatabase() : null;
      }

      @Override
      @Nullable
      public RsSchema getSchema() {
          // The schema is taken from the owning routine. The result is null when getRoutine()
          // returns null.
          RsRoutine routine = getParent();
          if (routine != null) {
              return (RsSchema)routine.getSchema();
          }
          return null;
      }

      @Override
      @Nullable
      public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
          // A null kind is reported even though every kind, valid or not, yields null because an
          // argument owns no families.
          if (kind == null) {
              $$$reportNull$$$0(16);
          }
          return null;
      }

      @Override
      public short getPosition() {
          // The position is a short, so it is limited to 32767 at most.
          return getDelegate().getPosition();
      }

      @Override
      public void setPosition(short position) {
          // Setting an unchanged value is a no-op. modifying(true) is therefore only signalled
          // for real changes, and it always runs before the delegate is written.
          if (getPosition() == position) {
              return;
          }
          modifying(true);
          getDelegate().setPosition(position);
      }

      @Override
      @NotNull
      public String getName() {
          String nameImpl = getNameImpl();
          if (nameImpl == null) {
              $$$reportNull$$$0(17);
          }
          return nameImpl;
      }

      @Override
      public void setName(@NotNull String name) {
          if (name == null) {
              $$$reportNull$$$0(18);
          }
          // A null name has already thrown at the check above, so equals never receives null.
          if (getName().equals(name)) {
              return;
          }
          modifying(true);
          // The old name must be read before the delegate is updated. handleRename needs the
          // previous key, and reading it afterwards would pass the new name.
          String key = getName();
          getDelegate().setName(name);
          RsGeneratedModelUtil.handleRename(this, key);
      }

      @Override
      public boolean isNameSurrogate() {
          return getDelegate().isNameSurrogate();
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
          // The same guard pattern applies to every flag setter below: compare with the current
          // value, return if equal, otherwise signal modifying(true) and then write to the
          // delegate.
          if (isNameSurrogate() == nameSurrogate) {
              return;
          }
          modifying(true);
          getDelegate().setNameSurrogate(nameSurrogate);
      }

      @Override
      public boolean isNameScripted() {
          return getDelegate().isNameScripted();
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
          if (isNameScripted() == nameScripted) {
              return;
          }
          modifying(true);
          getDelegate().setNameScripted(nameScripted);
      }

      @Override
      public boolean isNameQuoted() {
          return getDelegate().isNameQuoted();
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
          if (isNameQuoted() == nameQuoted) {
              return;
          }
          modifying(true);
          getDelegate().setNameQuoted(nameQuoted);
      }

      @Override
      public boolean isOutdated() {
          return getDelegate().isOutdated();
      }

      @Override
      public void setOutdated(boolean outdated) {
          if (isOutdated() == outdated) {
              return;
          }
          modifying(true);
          getDelegate().setOutdated(outdated);
      }

      @Override
      @NotNull
      public ArgumentDirection getArgumentDirection() {
          ArgumentDirection argumentDirection = getDelegate().getArgumentDirection();
          if (argumentDirection == null) {
              $$$reportNull$$$0(19);
          }
          return argumentDirection;
      }

      @Override
      public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
          if (argumentDirection == null) {
              $$$reportNull$$$0(20);
          }
          // The direction is compared with equals, so passing an equal value leaves the model
          // untouched.
          if (getArgumentDirection().equals(argumentDirection)) {
              return;
          }
          modifying(true);
          getDelegate().setArgumentDirection(argumentDirection);
      }

      @Override
      @NotNull
      public DataType getDataType() {
          DataType dataType = getDelegate().getDataType();
          if (dataType == null) {
              $$$reportNull$$$0(21);
          }
          return dataType;
      }

      @Override
      public void setDataType(@NotNull DataType dataType) {
          if (dataType == null) {
              $$$reportNull$$$0(22);
          }
          // DataType values are compared with equals. Assigning an equal but distinct instance
          // does not mark the element modified and does not replace the stored instance.
          if (getDataType().equals(dataType)) {
              return;
          }
          modifying(true);
          getDelegate().setDataType(dataType);
      }

      private static void $$$reportNull$$$0(int i) {
          String format;
          int i2;
          switch (i) {
              case 1:
              case 5:
              case 6:
              case 13:
              case 16:
              case 18:
              case 20:
              case 22:
                  format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                  break;
              default:
                  format = "@NotNull method %s.%s must not return null";
                  break;
          }
          switch (i) {
              case 1:
              case 5:
              case 6:
              case 13:
              case 16:
              case 18:
              case 20:
              case 22:
                  i2 = 3;
                  break;
              default:
                  i2 = 2;
                  break;
          }
          Object[] objArr = new Object[i2];
          switch (i) {
              case 1:
                  objArr[0] = "parentFamily";
                  break;
              case 5:
                  objArr[0] = "consumer";
                  break;
              case 6:
                  objArr[0] = "_properties";
                  break;
              case 13:
                  objArr[0] = "other";
                  break;
              case 16:
                  objArr[0] = "kind";
                  break;
              case 18:
                  objArr[0] = "name";
                  break;
              case 20:
                  objArr[0] = "argumentDirection";
                  break;
              case 22:
                  objArr[0] = "dataType";
                  break;
              default:
                  objArr[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$RoutineArgument";
                  break;
          }
          switch (i) {
              case 1:
              case 5:
              case 6:
              case 13:
              case 16:
              case 18:
              case 20:
              case 22:
                  objArr[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$RoutineArgument";
                  break;
              case 2:
                  objArr[1] = "getParent";
                  break;
              case 3:
                  objArr[1] = "getParentFamily";
                  break;
              case 4:
                  objArr[1] = "getDasParent";
                  break;
              case 7:
                  objArr[1] = "getDasChildren";
                  break;
              case 8:
                  objArr[1] = "getChildren";
                  break;
              case 9:
                  objArr[1] = "getFamilyKinds";
                  break;
              case 10:
                  objArr[1] = "getFamilies";
                  break;
              case 11:
              case 14:
                  objArr[1] = "identity";
                  break;
              case 12:
                  objArr[1] = "getPredecessors";
                  break;
              case 15:
                  objArr[1] = "getDisplayName";
                  break;
              case 17:
                  objArr[1] = "getName";
                  break;
              case 19:
                  objArr[1] = "getArgumentDirection";
                  break;
              case 21:
                  objArr[1] = "getDataType";
                  break;
              default:
                  objArr[1] = "getKind";
                  break;
          }
          switch (i) {
              case 1:
                  objArr[2] = "<init>";
                  break;
              case 5:
                  objArr[2] = "exportProperties";
                  break;
              case 6:
                  objArr[2] = "importProperties";
                  break;
              case 13:
                  objArr[2] = "getDisplayOrder";
                  break;
              case 16:
                  objArr[2] = "familyOf";
                  break;
              case 18:
                  objArr[2] = "setName";
                  break;
              case 20:
                  objArr[2] = "setArgumentDirection";
                  break;
              case 22:
                  objArr[2] = "setDataType";
                  break;
          }
          String format2 = String.format(format, objArr);
          switch (i) {
              case 1:
              case 5:
              case 6:
              case 13:
              case 16:
              case 18:
              case 20:
              case 22:
                  throw new IllegalArgumentException(format2);
              default:
                  throw new IllegalStateException(format2);
          }
      }
  }

  /**
   * An argument of an Aggregate: a leaf element with no child families, kept in a positioning and
   * naming family under its owner.
   */
  static final class AggregateArgument extends BaseRegularElement<RsAggregateArgument> implements RsAggregateArgument {
    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Every setter compares with the current value first, so a repeated set never calls
      // modifying(true). When the value differs, modifying(true) always runs before the delegate
      // is written.
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.ARGUMENT;
    }

    private AggregateArgument(@NotNull BaseFamily<@NotNull AggregateArgument> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull Aggregate getParent() {
      return (Aggregate)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseModel.BasePositioningNamingFamily<AggregateArgument> getParentFamily() {
      // Arguments are always created in a BasePositioningNamingFamily, so this cast holds for
      // every instance made through the private constructor.
      return (BasePositioningNamingFamily<AggregateArgument>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be captured before the delegate write; after it, getName already returns
      // the new name.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
    public void exportProperties(@NotNull NameValueConsumer<String> destination) {
      getDelegate().exportProperties(destination);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> properties) {
      // Import goes through the meta object's deserializer, while export reads straight from the
      // delegate. The two paths are not symmetric.
      getMetaObject().dataDeserializer.accept(this, properties);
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
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind expectedFamily) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement)this, expectedFamily);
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
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement element) {
      // Elements of any other type get 0 rather than a comparison result.
      return !(element instanceof RsAggregateArgument) ? 0 : RsGeneratedModelUtil.getDisplayOrder(this, (RsAggregateArgument) element);
    }

    @Override
    public @NotNull String identity(boolean includeSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includeSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Comment, not-null and default expression are not stored on the argument's delegate. They
      // are read and written through RsGeneratedModelUtil, so they have no equality check and no
      // modifying(true) here.
      RsGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable RsSchema getSchema() {
      // The schema comes from the owning aggregate, so it is null whenever getAggregate returns
      // null.
      RsAggregate aggregate = getParent();
      return aggregate != null ? (RsSchema)aggregate.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Leaf element with no families, so every kind yields null.
      return null;
    }

    @Override
    public boolean isNotNull() {
      return RsGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      RsGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return RsGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public @NotNull ArgumentDirection getArgumentDirection() {
      return getDelegate().getArgumentDirection();
    }

    @Override
    public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
      if (getArgumentDirection().equals(argumentDirection)) return;
      modifying(true);
      getDelegate().setArgumentDirection(argumentDirection);
    }

    @Override
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }
  }

  /**
   * A schema-level operator. It is identified by an object id that stays registered in the
   * database index while the element exists.
   */
  static final class Operator extends BaseRegularElement<RsOperator> implements RsOperator {
    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Returning early on an equal id keeps the index untouched and does not mark the model as
      // modified.
      if (getObjectId() == objectId) return;
      modifying(true);
      // The database index is keyed by object id, so the element is removed under the old id
      // before the delegate changes and added back under the new id afterwards. Reversing these
      // steps would leave a stale entry under the old id, or fail to find this element when
      // removing it.
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OPERATOR;
    }

    private Operator(@NotNull BaseFamily<@NotNull Operator> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull Schema getParent() {
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<Operator> getParentFamily() {
      // Operators live in a BaseNamingIdentifyingFamily, which is what ties them to an object id
      // as well as a name.
      return (BaseNamingIdentifyingFamily<Operator>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is read before the delegate is updated because handleRename needs the
      // previous name alongside the new one.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
    public void exportProperties(@NotNull NameValueConsumer<String> destination) {
      getDelegate().exportProperties(destination);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> properties) {
      getMetaObject().dataDeserializer.accept(this, properties);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // RsImplModel.eq is used because both the current and the new comment may be null.
      if (RsImplModel.eq(getComment(), comment)) return;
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
      // The state number is stored as given; only an unchanged value skips modifying(true).
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind expectedFamily) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement)this, expectedFamily);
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
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement element) {
      // Both sides are compared as overloadables, so operators that share a name are ordered by
      // the overload rules rather than by name alone.
      return !(element instanceof RsOperator) ? 0 : RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(RsOperator) element);
    }

    @Override
    public @NotNull String identity(boolean includeSurrogate) {
      // The BasicOverloadable overload is chosen so the identity can tell operators with the same
      // name apart. Arguments use the plain BasicElement form instead.
      return RsGeneratedModelUtil.identity((BasicOverloadable)this, includeSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // The database is reached through the parent schema. setObjectId relies on this being a
      // Database instance.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public @NotNull PgOperatorKind getOperatorKind() {
      return getDelegate().getOperatorKind();
    }

    @Override
    public void setOperatorKind(@NotNull PgOperatorKind operatorKind) {
      // The operator kind is compared with equals, so setting the same PgOperatorKind is a no-op.
      if (getOperatorKind().equals(operatorKind)) return;
      modifying(true);
      getDelegate().setOperatorKind(operatorKind);
    }

    @Override
    public @NotNull DataType getLeftType() { 
      return getDelegate().getLeftType(); 
    }

    @Override
    public void setLeftType(@NotNull DataType leftType) { 
      // Setting a value equal to the current one returns early. That way modifying(true) is never
      // called for a no-op write. The same guard sits in front of every setter here.
      if (getLeftType().equals(leftType)) return;
      // The modification is announced while the delegate still holds the old value, and the write
      // follows only after that.
      modifying(true);
      getDelegate().setLeftType(leftType);
    }

 
    @Override
    public @NotNull DataType getRightType() { 
      return getDelegate().getRightType(); 
    }

    @Override
    public void setRightType(@NotNull DataType rightType) { 
      if (getRightType().equals(rightType)) return;
      modifying(true);
      getDelegate().setRightType(rightType);
    }

 
    @Override
    public @NotNull DataType getResultType() { 
      return getDelegate().getResultType(); 
    }

    @Override
    public void setResultType(@NotNull DataType resultType) { 
      if (getResultType().equals(resultType)) return;
      modifying(true);
      getDelegate().setResultType(resultType);
    }

 
    @Override
    public boolean isHashes() { 
      return getDelegate().isHashes(); 
    }

    @Override
    public void setHashes(boolean hashes) { 
      // For the boolean flag, only a real flip reaches modifying(true).
      if (isHashes() == hashes) return;
      modifying(true);
      getDelegate().setHashes(hashes);
    }

 
      
    @Override
    public @Nullable String getCallRoutineName() { 
      return getDelegate().getCallRoutineName(); 
    }

    @Override
    public void setCallRoutineName(@Nullable String callRoutineName) { 
      // Routine and operator names are nullable, so they are compared with eq rather than by
      // calling equals on the current value.
      if (eq(getCallRoutineName(), callRoutineName)) return;
      modifying(true);
      getDelegate().setCallRoutineName(callRoutineName);
    }

 
    @Override
    public long getCallRoutineId() { 
      return getDelegate().getCallRoutineId(); 
    }

    @Override
    public void setCallRoutineId(long callRoutineId) { 
      // IDs are primitive longs and compared with ==. Setting the same ID again is a no-op, like
      // the other setters.
      if (getCallRoutineId() == callRoutineId) return;
      modifying(true);
      getDelegate().setCallRoutineId(callRoutineId);
    }

 
    @Override
    public @Nullable String getRestrictRoutineName() { 
      return getDelegate().getRestrictRoutineName(); 
    }

    @Override
    public void setRestrictRoutineName(@Nullable String restrictRoutineName) { 
      if (eq(getRestrictRoutineName(), restrictRoutineName)) return;
      modifying(true);
      getDelegate().setRestrictRoutineName(restrictRoutineName);
    }

 
    @Override
    public long getRestrictRoutineId() { 
      return getDelegate().getRestrictRoutineId(); 
    }

    @Override
    public void setRestrictRoutineId(long restrictRoutineId) { 
      if (getRestrictRoutineId() == restrictRoutineId) return;
      modifying(true);
      getDelegate().setRestrictRoutineId(restrictRoutineId);
    }

 
    @Override
    public @Nullable String getJoinRoutineName() { 
      return getDelegate().getJoinRoutineName(); 
    }

    @Override
    public void setJoinRoutineName(@Nullable String joinRoutineName) { 
      if (eq(getJoinRoutineName(), joinRoutineName)) return;
      modifying(true);
      getDelegate().setJoinRoutineName(joinRoutineName);
    }

 
    @Override
    public long getJoinRoutineId() { 
      return getDelegate().getJoinRoutineId(); 
    }

    @Override
    public void setJoinRoutineId(long joinRoutineId) { 
      if (getJoinRoutineId() == joinRoutineId) return;
      modifying(true);
      getDelegate().setJoinRoutineId(joinRoutineId);
    }

 
    @Override
    public @Nullable String getCommuteOperatorName() { 
      return getDelegate().getCommuteOperatorName(); 
    }

    @Override
    public void setCommuteOperatorName(@Nullable String commuteOperatorName) { 
      if (eq(getCommuteOperatorName(), commuteOperatorName)) return;
      modifying(true);
      getDelegate().setCommuteOperatorName(commuteOperatorName);
    }

 
    @Override
    public long getCommuteOperatorId() { 
      return getDelegate().getCommuteOperatorId(); 
    }

    @Override
    public void setCommuteOperatorId(long commuteOperatorId) { 
      if (getCommuteOperatorId() == commuteOperatorId) return;
      modifying(true);
      getDelegate().setCommuteOperatorId(commuteOperatorId);
    }

 
    @Override
    public @Nullable String getNegateOperatorName() { 
      return getDelegate().getNegateOperatorName(); 
    }

    @Override
    public void setNegateOperatorName(@Nullable String negateOperatorName) { 
      if (eq(getNegateOperatorName(), negateOperatorName)) return;
      modifying(true);
      getDelegate().setNegateOperatorName(negateOperatorName);
    }

 
    @Override
    public long getNegateOperatorId() { 
      return getDelegate().getNegateOperatorId(); 
    }

    @Override
    public void setNegateOperatorId(long negateOperatorId) { 
      if (getNegateOperatorId() == negateOperatorId) return;
      modifying(true);
      getDelegate().setNegateOperatorId(negateOperatorId);
    }

 
    /**
     * This is resolved on each call from the stored ID and name, not cached.
     */
    @Override
    public @Nullable RsRoutine getCallRoutine() {
      // The ID lookup is tried first, across the whole database. The name is used only when the ID
      // finds nothing, and then only within the schema. If both miss, the result is null.
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getCallRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getCallRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable RsRoutine getRestrictRoutine() {
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getRestrictRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getRestrictRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable RsRoutine getJoinRoutine() {
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getJoinRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getJoinRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable RsOperator getCommuteOperator() {
      // Linked operators resolve like routines: first by ID across the database, then by name
      // within the schema, otherwise null.
      RsOperator res = RsGeneratedModelUtil.findInDatabase(this, getCommuteOperatorId(), LightRoot.LightDatabase.LightSchema.LightOperator.META, RsOperator.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getCommuteOperatorName(), LightRoot.LightDatabase.LightSchema.LightOperator.META, RsOperator.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable RsOperator getNegateOperator() {
      RsOperator res = RsGeneratedModelUtil.findInDatabase(this, getNegateOperatorId(), LightRoot.LightDatabase.LightSchema.LightOperator.META, RsOperator.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getNegateOperatorName(), LightRoot.LightDatabase.LightSchema.LightOperator.META, RsOperator.class);
      if (res != null) return res;
      return null;
    }
  }
}
