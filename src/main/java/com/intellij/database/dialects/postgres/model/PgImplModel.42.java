package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorAmHolder;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorClass;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * The factory casts the generic storage to ModelTextStorage, so this meta model only accepts
   * storage of that type.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class,
                                                                          storage -> new PgImplModel((ModelTextStorage)storage));

  static final class LightRoot extends LightBaseRoot implements PgRoot {

    private int myHashCode;

    /**
     * Null rather than an empty array: the root declares no references of its own.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {

      private int myHashCode;

      /**
       * Long.MIN_VALUE matches the OBJECT_ID property default, so a database that was never
       * assigned an id reads back as the default.
       */
      private long myObjectId = Long.MIN_VALUE;

      /**
       * Starts as the deduplicated NO_NAME, which matches the NAME property default, so every
       * unnamed element shares one string instance.
       */
      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightOperatorClass extends LightBaseRegularElement implements PgOperatorClass {

          /**
           * Entries are in alphabetical order of their property constants; keep that order when
           * adding one. Each default must match what the field holds before any set, e.g.
           * Long.MIN_VALUE for ids, DataType.UNKNOWN for types and 0L for STATE_NUMBER. The raw
           * BasicMetaProperty hands the accessors an untyped element, so each lambda casts to the
           * interface that declares the getter or setter.
           */
          static final BasicMetaProperty<PgOperatorClass, ?>[] _PROPERTIES = {
            new BasicMetaProperty(ACCESS_METHOD_ID, Long.MIN_VALUE,
                  element -> ((PgGPlumBaseOperatorAmHolder)element).getAccessMethodId(),
                  (element, value) -> ((PgGPlumBaseOperatorAmHolder)element).setAccessMethodId((Long)value), true),
            new BasicMetaProperty(ACCESS_METHOD_NAME, null,
                  element -> ((PgGPlumBaseOperatorAmHolder)element).getAccessMethodName(),
                  (element, value) -> ((PgGPlumBaseOperatorAmHolder)element).setAccessMethodName((String)value), false),
            new BasicMetaProperty(AM_OPS, Collections.emptyList(),
                  element -> ((PgGPlumBaseOperatorAmHolder)element).getAmOps(),
                  (element, value) -> ((PgGPlumBaseOperatorAmHolder)element).setAmOps((List)value), false),
            new BasicMetaProperty(AM_PROCS, Collections.emptyList(),
                  element -> ((PgGPlumBaseOperatorAmHolder)element).getAmProcs(),
                  (element, value) -> ((PgGPlumBaseOperatorAmHolder)element).setAmProcs((List)value), false),
            new BasicMetaProperty(COMMENT, null, element -> ((BasicNamedElement)element).getComment(),
                  (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
            new BasicMetaProperty(DEFAULT_CLASS, false,
                  element -> ((PgGPlumBaseOperatorClass)element).isDefaultClass(),
                  (element, value) -> ((PgGPlumBaseOperatorClass)element).setDefaultClass((Boolean)value), false),
            new BasicMetaProperty(FACELESS, false,
                  element -> ((PgBaseObjectWithOwner)element).isFaceless(),
                  (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
            new BasicMetaProperty(IN_TYPE, DataType.UNKNOWN,
                  element -> ((PgGPlumBaseOperatorClass)element).getInType(),
                  (element, value) -> ((PgGPlumBaseOperatorClass)element).setInType((DataType)value), false),
            new BasicMetaProperty(KEY_TYPE, DataType.UNKNOWN,
                  element -> ((PgGPlumBaseOperatorClass)element).getKeyType(),
                  (element, value) -> ((PgGPlumBaseOperatorClass)element).setKeyType((DataType)value), false),
            new BasicMetaProperty(NAME, ModelConsts.NO_NAME,
                  element -> ((BasicNamedElement)element).getName(),
                  (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
            new BasicMetaProperty(NAME_QUOTED, false,
                  element -> ((BasicNamedElement)element).isNameQuoted(),
                  (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty(NAME_SCRIPTED, false,
                  element -> ((BasicNamedElement)element).isNameScripted(),
                  (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
            new BasicMetaProperty(NAME_SURROGATE, false,
                  element -> ((BasicNamedElement)element).isNameSurrogate(),
                  (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE,
                  element -> ((BasicIdentifiedElement)element).getObjectId(),
                  (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
            new BasicMetaProperty(OPERATOR_FAMILY_ID, Long.MIN_VALUE,
                  element -> ((PgGPlumBaseOperatorClass)element).getOperatorFamilyId(),
                  (element, value) -> ((PgGPlumBaseOperatorClass)element).setOperatorFamilyId((Long)value), true),
            new BasicMetaProperty(OPERATOR_FAMILY_NAME, null,
                  element -> ((PgGPlumBaseOperatorClass)element).getOperatorFamilyName(),
                  (element, value) -> ((PgGPlumBaseOperatorClass)element).setOperatorFamilyName((String)value), false),
            new BasicMetaProperty(OUTDATED, false,
                  element -> ((BasicElement)element).isOutdated(),
                  (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
            new BasicMetaProperty(OWNER, null,
                  element -> ((PgBaseObjectWithOwner)element).getOwner(),
                  (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
            new BasicMetaProperty(STATE_NUMBER, 0L,
                  element -> ((PgBaseCatalogObject)element).getStateNumber(),
                  (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true)
          };

          /**
           * Each reference is paired with the id and name properties it resolves from.
           * ACCESS_METHOD_REF reads ACCESS_METHOD_ID and ACCESS_METHOD_NAME, and
           * OPERATOR_FAMILY_REF reads the operator family pair. A new property that feeds a
           * reference must be listed here as well.
           */
          static final BasicMetaReference<PgOperatorClass, ?>[] _REFERENCES = {
            new BasicMetaReference<>(ACCESS_METHOD_REF, 1,
                                     element -> ((PgGPlumBaseOperatorAmHolder)element).getAccessMethod(),
                                     ContainerUtil.ar(ACCESS_METHOD_ID, ACCESS_METHOD_NAME)),
            new BasicMetaReference<>(OPERATOR_FAMILY_REF, 1,
                                     element -> ((PgGPlumBaseOperatorClass)element).getOperatorFamily(),
                                     ContainerUtil.ar(OPERATOR_FAMILY_ID, OPERATOR_FAMILY_NAME))
          };

          /**
           * The cast makes Java pass a null array instead of an array holding one null element. An
           * operator class declares no child kinds.
           */
          static BasicMetaObject<PgOperatorClass> META =
            new BasicMetaObject<>(ObjectKind.OPERATOR_CLASS,
                                  PgOperatorClass.class,
                                  LightOperatorClass::new,
                                  LightOperatorClass::importProperties,
                                  _PROPERTIES, _REFERENCES, (BasicMetaObject[])null);

          @Override
          public @NotNull BasicMetaObject<PgOperatorClass> getMetaObject() {
            return META;
          }

        }

        /**
         * The child kinds a schema holds. Each entry is the META of a nested class, and that class
         * is initialized on first access, so its field is set before this array is built.
         */
        static BasicMetaObject<PgSchema> META =
          new BasicMetaObject<>(ObjectKind.SCHEMA,
                                PgSchema.class,
                                LightSchema::new,
                                LightSchema::importProperties,
                                _PROPERTIES, _REFERENCES,
                                new BasicMetaObject[]{
                                  LightSequence.META, LightDefType.META, LightLocalTable.META,
                                  LightForeignTable.META, LightView.META, LightMatView.META, LightRoutine.META,
                                  LightAggregate.META, LightOperator.META, LightCollation.META, LightOperatorFamily.META,
                                  LightOperatorClass.META});

        @Override
        public @NotNull BasicMetaObject<PgSchema> getMetaObject() {
          return META;
        }
      }


      /**
       * A foreign data wrapper has no parent, parent family or schema; all three getters return
       * null.
       */
      static final class LightForeignDataWrapper extends LightBaseRegularElement implements PgForeignDataWrapper {

        private int myHashCode;

        @Override
        public @NotNull ObjectKind getKind() {
          return ObjectKind.FOREIGN_DATA_WRAPPER;
        }

        @Override
        public @Nullable Database getParent() {
          return null;
        }

        /**
         * Null, consistent with getParent returning null.
         */
        @Override
        public @Nullable ModNamingIdentifyingFamily<PgForeignDataWrapper> getParentFamily() {
          return null;
        }

        @Override
        public BasicSchema getSchema() {
          return null;
        }

        /**
         * Reports SERVER as the wrapper's only child kind.
         */
        @Override
        public @NotNull List<ObjectKind> getFamilyKinds() {
          return Collections.singletonList(ObjectKind.SERVER);
        }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          return Collections.emptyList();
        }

        /**
         * Only stores the value it is given; the hash is never computed here.
         */
        protected void setStoredHashCode(int hashCode) {
          myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        /**
         * The raw cast lets the single shared NullFamily.INSTANCE stand in as a family of any
         * element type, which generic erasure permits.
         */
        @Override
        public @NotNull ModNamingIdentifyingFamily<PgForeignServer> getForeignServers() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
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
          // The no-argument form always includes surrogate information.
          return identity(true);
        }

        @Override
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
        }

        @Override
        public boolean isElementSurrogate() {
          return PgGeneratedModelUtil.isElementSurrogate(this);
        }

        /**
         * Elements of other kinds return 0, so ordering is decided only between two foreign data
         * wrappers.
         */
        public int getDisplayOrder(@NotNull BasicElement other) {
          if (!(other instanceof PgForeignDataWrapper)) {
            return 0;
          }
          return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
        }

        @Override
        public @NotNull String identity(boolean includingSurrogate) {
          return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
        }

        @Override
        public @NotNull String getDisplayName() {
          return PgGeneratedModelUtil.getDisplayName(this);
        }

        @Override
        public boolean isAutoCreated() {
          return PgGeneratedModelUtil.getAutoCreated(this);
        }

        // five boolean flags packed into one byte, all initially false
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        /**
         * Long.MIN_VALUE is the same default the model uses for OBJECT_ID, so an unassigned id
         * reads as the property default.
         */
        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long objectId) {
          // The frozen check runs before the field is written. A frozen element therefore rejects
          // the change and keeps its old id.
          checkFrozen();
          myObjectId = objectId;
        }

        @NotNull
        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        public @NotNull String getName() {
          return myName;
        }

      }

    }

  }

}
