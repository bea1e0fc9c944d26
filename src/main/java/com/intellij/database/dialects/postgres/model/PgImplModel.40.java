package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorAmHolder;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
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
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory casts the given storage to ModelTextStorage before building the model.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class,
    textStorage -> new PgImplModel((ModelTextStorage)textStorage));

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * Holds the root's compact flags, built at their initial values: a false boolean and a null
     * enum, each placed in its own bit range.
     */
    private byte _compact0 = (byte)(
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3)
    );

    /**
     * The root declares no references.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;


    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;


      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private int myHashCode;

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0L;

        @Nullable
        private String myOwner = null;

        /**
         * Schemas declare no references.
         */
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;


        static final class LightOperatorFamily extends LightBaseRegularElement implements PgOperatorFamily {

          @Nullable
          private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            // Every setter calls checkFrozen before it writes. This also applies to every
            // assignment importProperties makes.
            checkFrozen();
            this.myComment = deduplicateNullable(comment);
          }

          // Outdated and Faceless are packed as single bits into _compact0
          @Override
          public boolean isOutdated() {
            // Outdated reads range 1..2 and Faceless reads range 0..1. Each getter must use the
            // same range as its setter, and the two ranges must not overlap, or one flag would
            // overwrite the other.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 1, 2));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            // applyCompact rewrites only the given range and keeps the other bits of _compact0, so
            // the Faceless bit survives this update.
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 0, 1));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(faceless), 0, 1);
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
            this.myOwner = deduplicateNullable(owner);
          }

          /**
           * 0 means no state number. It is the value skipped on export and restored when the key
           * is absent on import.
           */
          private long myStateNumber = 0L;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long statenumber) {
            checkFrozen();
            this.myStateNumber = statenumber;
          }

          @NotNull
          private List<PgAmOp> myAmOps = immutable(Collections.<PgAmOp>emptyList());

          @Override
          @NotNull
          public List<PgAmOp> getAmOps() {
            List<PgAmOp> tmp = this.myAmOps;
            // The field starts as an immutable empty list, and the setter always stores the result
            // of immutable(...). This check therefore fires only if that result is null, and it
            // then throws IllegalStateException.
            if (tmp == null) {
              $$$reportNull$$$0(10);
            }

            return tmp;
          }

          @Override
          public void setAmOps(@Nullable List<PgAmOp> amops) {
            checkFrozen();
            // Accepts null. The stored value is whatever immutable returns for it, so callers
            // should read the list back through getAmOps, not keep the argument.
            this.myAmOps = immutable(amops);
          }

          @Override
          public void setAmOps(PgAmOp... amops) {
            // Arrays.asList wraps the varargs array. The list setter then runs immutable on it,
            // the same as any other input.
            setAmOps(Arrays.asList(amops));
          }

          @NotNull
          private List<PgAmProc> myAmProcs = immutable(Collections.<PgAmProc>emptyList());

          @Override
          @NotNull
          public List<PgAmProc> getAmProcs() {
            List<PgAmProc> tmp = this.myAmProcs;
            if (tmp == null) {
              $$$reportNull$$$0(11);
            }

            return tmp;
          }

          @Override
          public void setAmProcs(@Nullable List<PgAmProc> amprocs) {
            checkFrozen();
            this.myAmProcs = immutable(amprocs);
          }

          @Override
          public void setAmProcs(PgAmProc... amprocs) {
            setAmProcs(Arrays.asList(amprocs));
          }

          /**
           * Long.MIN_VALUE marks the access method id as unset. exportProperties skips it, and
           * importProperties restores it when the key is absent.
           */
          private long myAccessMethodId = Long.MIN_VALUE;

          @Override
          public long getAccessMethodId() {
            return myAccessMethodId;
          }

          @Override
          public void setAccessMethodId(long accessmethodid) {
            checkFrozen();
            this.myAccessMethodId = accessmethodid;
          }

          @Nullable
          private String myAccessMethodName = null;

          @Override
          @Nullable
          public String getAccessMethodName() {
            return myAccessMethodName;
          }

          @Override
          public void setAccessMethodName(@Nullable String accessmethodname) {
            checkFrozen();
            this.myAccessMethodName = deduplicateNullable(accessmethodname);
          }

          /**
           * Always returns null. The id and name fields above stay the only stored link to the
           * access method.
           */
          @Override
          @Nullable
          public PgAccessMethod getAccessMethod() {
            return null;
          }

          /**
           * An operator family never has child objects.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only values that differ from their defaults: Long.MIN_VALUE for the ids,
           * NO_NAME, null strings, false booleans, a StateNumber of 0 and empty lists. These skip
           * tests must stay in step with the fallbacks in importProperties and the defaults in
           * _PROPERTIES, or an export then import will not reproduce the object.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) {
              $$$reportNull$$$0(12);
            }

            long objectId = getObjectId();
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // A name equal to NO_NAME is treated as absent, and importProperties puts NO_NAME back
            // when the key is missing.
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
            String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", PropertyConverter.export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless) {
              consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            long statenumber = getStateNumber();
            if (statenumber != 0) {
              consumer.accept("StateNumber", PropertyConverter.export(statenumber));
            }
            List<PgAmOp> amops = getAmOps();
            if (!amops.isEmpty()) {
              consumer.accept("AmOps", PgGPlumBasePropertyConverter.exportListOfPgAmOp(amops));
            }
            List<PgAmProc> amprocs = getAmProcs();
            if (!amprocs.isEmpty()) {
              consumer.accept("AmProcs", PgGPlumBasePropertyConverter.exportListOfPgAmProc(amprocs));
            }
            long accessmethodid = getAccessMethodId();
            if (accessmethodid != Long.MIN_VALUE) {
              consumer.accept("AccessMethodId", PropertyConverter.export(accessmethodid));
            }
            String accessmethodname = getAccessMethodName();
            if (accessmethodname != null) {
              consumer.accept("AccessMethodName", PropertyConverter.export(accessmethodname));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) {
              $$$reportNull$$$0(13);
            }

            // Delegates to the static importer so this instance and META share one import path.
            importProperties((PgOperatorFamily)this, _properties);
          }

          /**
           * Assigns every property, not only the keys present. A missing key resets that property
           * to the same default that exportProperties omits, so importing replaces all state
           * rather than merging into it. For example, an empty map leaves ObjectId and
           * AccessMethodId at Long.MIN_VALUE, Name at NO_NAME and both lists empty.
           */
          static void importProperties(@NotNull PgOperatorFamily _obj, @NotNull Map<String, String> _properties) {
            if (_obj == null) {
              $$$reportNull$$$0(14);
            }

            if (_properties == null) {
              $$$reportNull$$$0(15);
            }

            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String owner = _properties.get("Owner");
            String faceless = _properties.get("Faceless");
            String statenumber = _properties.get("StateNumber");
            String amops = _properties.get("AmOps");
            String amprocs = _properties.get("AmProcs");
            String accessmethodid = _properties.get("AccessMethodId");
            String accessmethodname = _properties.get("AccessMethodName");
            // All keys are read before any setter runs. The setters then run in the same order as
            // the export keys.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            _obj.setStateNumber(statenumber != null ? PropertyConverter.importLong(statenumber) : 0);
            // A missing list key becomes an empty list, never null, which keeps getAmOps and
            // getAmProcs non-null after import.
            _obj.setAmOps(amops != null ? PgGPlumBasePropertyConverter.importListOfPgAmOp(amops) : Collections.<PgAmOp>emptyList());
            _obj.setAmProcs(amprocs != null ? PgGPlumBasePropertyConverter.importListOfPgAmProc(amprocs) : Collections.<PgAmProc>emptyList());
            _obj.setAccessMethodId(accessmethodid != null ? PropertyConverter.importLong(accessmethodid) : Long.MIN_VALUE);
            _obj.setAccessMethodName(accessmethodname != null ? PropertyConverter.importString(accessmethodname) : null);
          }

          /**
           * Each entry pairs a property id with its default and a getter and setter. Every default
           * here must equal the value that exportProperties skips and importProperties falls back
           * to. The entries are listed in alphabetical order of property id.
           */
          static final BasicMetaProperty<PgOperatorFamily, ?>[] _PROPERTIES = {
            new BasicMetaProperty<>(LightOperatorFamily.ACCESS_METHOD_ID, Long.MIN_VALUE, object -> ((PgGPlumBaseOperatorAmHolder)object).getAccessMethodId(), (object, value) -> ((PgGPlumBaseOperatorAmHolder)object).setAccessMethodId((Long)value), true),
            new BasicMetaProperty<>(LightOperatorFamily.ACCESS_METHOD_NAME, null, object -> ((PgGPlumBaseOperatorAmHolder)object).getAccessMethodName(), (object, value) -> ((PgGPlumBaseOperatorAmHolder)object).setAccessMethodName((String)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.AM_OPS, Collections.<PgAmOp>emptyList(), object -> ((PgGPlumBaseOperatorAmHolder)object).getAmOps(), (object, value) -> ((PgGPlumBaseOperatorAmHolder)object).setAmOps((List<PgAmOp>)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.AM_PROCS, Collections.<PgAmProc>emptyList(), object -> ((PgGPlumBaseOperatorAmHolder)object).getAmProcs(), (object, value) -> ((PgGPlumBaseOperatorAmHolder)object).setAmProcs((List<PgAmProc>)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.COMMENT, null, object -> ((BasicNamedElement)object).getComment(), (object, value) -> ((BasicModNamedElement)object).setComment((String)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.FACELESS, false, object -> ((PgBaseObjectWithOwner)object).isFaceless(), (object, value) -> ((PgBaseObjectWithOwner)object).setFaceless((Boolean)value), true),
            new BasicMetaProperty<>(LightOperatorFamily.NAME, ModelConsts.NO_NAME, object -> ((BasicNamedElement)object).getName(), (object, value) -> ((BasicModNamedElement)object).setName((String)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.NAME_QUOTED, false, object -> ((BasicNamedElement)object).isNameQuoted(), (object, value) -> ((BasicModNamedElement)object).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.NAME_SCRIPTED, false, object -> ((BasicNamedElement)object).isNameScripted(), (object, value) -> ((BasicModNamedElement)object).setNameScripted((Boolean)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.NAME_SURROGATE, false, object -> ((BasicNamedElement)object).isNameSurrogate(), (object, value) -> ((BasicModNamedElement)object).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.OBJECT_ID, Long.MIN_VALUE, object -> ((BasicIdentifiedElement)object).getObjectId(), (object, value) -> ((BasicModIdentifiedElement)object).setObjectId((Long)value), true),
            new BasicMetaProperty<>(LightOperatorFamily.OUTDATED, false, object -> ((BasicElement)object).isOutdated(), (object, value) -> ((BasicModElement)object).setOutdated((Boolean)value), true),
            new BasicMetaProperty<>(LightOperatorFamily.OWNER, null, object -> ((PgBaseObjectWithOwner)object).getOwner(), (object, value) -> ((PgBaseObjectWithOwner)object).setOwner((String)value), false),
            new BasicMetaProperty<>(LightOperatorFamily.STATE_NUMBER, 0L, object -> ((PgBaseCatalogObject)object).getStateNumber(), (object, value) -> ((PgBaseCatalogObject)object).setStateNumber((Long)value), true)
          };

          /**
           * The access method reference is keyed by both ACCESS_METHOD_ID and ACCESS_METHOD_NAME.
           * Renaming or removing either property id affects this reference as well as _PROPERTIES.
           */
          static final BasicMetaReference<PgOperatorFamily, ?>[] _REFERENCES = {
            new BasicMetaReference<>(LightOperatorFamily.ACCESS_METHOD_REF, 1, object -> ((PgGPlumBaseOperatorAmHolder)object).getAccessMethod(), ContainerUtil.ar((BasicMetaPropertyId)LightOperatorFamily.ACCESS_METHOD_ID, (BasicMetaPropertyId)LightOperatorFamily.ACCESS_METHOD_NAME))
          };

          /**
           * The importer is the static two-argument importProperties. No child meta objects are
           * passed, which matches hasChildren returning false.
           */
          static BasicMetaObject<PgOperatorFamily> META = new BasicMetaObject<>(ObjectKind.OPERATOR_FAMILY, PgOperatorFamily.class, LightOperatorFamily::new, LightOperatorFamily::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null);

          @Override
          @NotNull
          public BasicMetaObject<PgOperatorFamily> getMetaObject() {
            // META is a static field that is not final, so this check guards against it being
            // reset to null.
            BasicMetaObject<PgOperatorFamily> tmp = META;
            if (tmp == null) {
              $$$reportNull$$$0(16);
            }

            return tmp;
          }

          /**
           * Turns a failed not-null check into an exception. Indices 5, 9 and 12 to 15 are
           * parameter checks: they take three format arguments (parameter name, class, method) and
           * throw IllegalArgumentException. Every other index is a return-value check: it takes
           * two arguments (class, method) and throws IllegalStateException. A new index must be
           * added to every switch below, or its message is built with the wrong arguments.
           */
          private static void $$$reportNull$$$0(int index) {
            String format;
            switch (index) {
              case 5:
              case 9:
              case 12:
              case 13:
              case 14:
              case 15:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
              default:
                format = "@NotNull method %s.%s must not return null";
                break;
            }
            int argCount;
            switch (index) {
              case 5:
              case 9:
              case 12:
              case 13:
              case 14:
              case 15:
                argCount = 3;
                break;
              default:
                argCount = 2;
                break;
            }
            Object[] args = new Object[argCount];
            switch (index) {
              case 5:
                args[0] = "other";
                break;
              case 9:
                args[0] = "name";
                break;
              case 12:
                args[0] = "consumer";
                break;
              case 13:
              case 15:
                args[0] = "_properties";
                break;
              case 14:
                args[0] = "_obj";
                break;
              default:
                args[0] = "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase$LightSchema$LightOperatorFamily";
                break;
            }
            switch (index) {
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
              case 12:
              case 13:
              case 14:
              case 15:
                args[1] = "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase$LightSchema$LightOperatorFamily";
                break;
              case 7:
                args[1] = "getDisplayName";
                break;
              case 8:
                args[1] = "getName";
                break;
              case 10:
                args[1] = "getAmOps";
                break;
              case 11:
                args[1] = "getAmProcs";
                break;
              case 16:
                args[1] = "getMetaObject";
                break;
              default:
                args[1] = "getKind";
                break;
            }
            switch (index) {
              case 5:
                args[2] = "getDisplayOrder";
                break;
              case 9:
                args[2] = "setName";
                break;
              case 12:
                args[2] = "exportProperties";
                break;
              case 13:
              case 14:
              case 15:
                args[2] = "importProperties";
                break;
              default:
                break;
            }
            String message = String.format(format, args);
            RuntimeException exception;
            switch (index) {
              case 5:
              case 9:
              case 12:
              case 13:
              case 14:
              case 15:
                exception = new IllegalArgumentException(message);
                break;
              default:
                exception = new IllegalStateException(message);
                break;
            }
            throw exception;
          }
        }


        /**
         * Most lookups in this class are fixed: the kind is OPERATOR_CLASS, and parent, parent
         * family, database and schema are all null.
         */
        static final class LightOperatorClass extends LightBaseRegularElement implements PgOperatorClass {
          private int myHashCode;


          @Override
          @NotNull
          public ObjectKind getKind() {
            ObjectKind tmp = ObjectKind.OPERATOR_CLASS;
            if (tmp == null) {
              $$$reportNull$$$0(0);
            }

            return tmp;
          }

          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<PgOperatorClass> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public PgSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // An operator class has no child families, so both family lists are always empty.
            List<ObjectKind> tmp = Collections.emptyList();
            if (tmp == null) {
              $$$reportNull$$$0(1);
            }

            return tmp;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List<? extends ModFamily<? extends BasicModElement>> tmp = Collections.emptyList();
            if (tmp == null) {
              $$$reportNull$$$0(2);
            }

            return tmp;
          }

          /**
           * Only stores the value handed in. This class never computes the hash itself.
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
            // Name resolution is handed to PgGeneratedModelUtil.
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Nullable
          @Override
          public String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }
        }
      }

    }

  }
}
