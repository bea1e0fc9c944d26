package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSequence;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSequence;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * Meta model for the CockroachDB dialect. The factory casts its argument to ModelTextStorage, so
   * it must only be handed a ModelTextStorage; LightRoot.META is the meta object for the model
   * root.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<>(Dbms.COCKROACH, LightRoot.META, CRoachModel.class, o -> new CRoachImplModel((ModelTextStorage) o));

  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
    private int myHashCode;

    // Bit-packed storage for boolean and enum properties
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements CRoachSchema {
        private int myHashCode;

        private long myStateNumber = 0L;

        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightSequence extends LightBaseRegularElement implements CRoachSequence {

          public boolean hasChildren() {
            return false;
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            // Faceless uses bit range 2..4. isFaceless must read the same range, and no other
            // property's range may be changed to cover it.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 2, 4);
          }

          private long myStateNumber = 0L;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            // Every setter calls checkFrozen before writing, so the check runs before any field
            // changes.
            checkFrozen();
            myStateNumber = stateNumber;
          }

          @NotNull
          private SequenceIdentity mySequenceIdentity = SequenceIdentity.UNKNOWN;

          @NotNull
          @Override
          public SequenceIdentity getSequenceIdentity() {
            return mySequenceIdentity;
          }

          @Override
          public void setSequenceIdentity(@NotNull SequenceIdentity sequenceIdentity) {
            checkFrozen();
            mySequenceIdentity = sequenceIdentity;
          }

          @Override
          public boolean isCycled() {
            // Cycled uses bit range 1..2, the same range setCycled writes.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setCycled(boolean cycled) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(cycled), 1, 2);
          }

          /**
           * The default cache size is 1, not 0. The same default appears in exportProperties,
           * importProperties and _PROPERTIES, and all four must stay equal.
           */
          private long myCacheSize = 1L;

          @Override
          public long getCacheSize() {
            return myCacheSize;
          }

          @Override
          public void setCacheSize(long cacheSize) {
            checkFrozen();
            myCacheSize = cacheSize;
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
          public boolean isOwnedByColumn() {
            // OwnedByColumn uses bit range 0..1, the same range setOwnedByColumn writes.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setOwnedByColumn(boolean ownedByColumn) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(ownedByColumn), 0, 1);
          }

          /**
           * Writes only properties that differ from their defaults. importProperties fills every
           * missing key with that same default, so export followed by import restores the object.
           * For example, a cache size of 1 is not written, and a missing CacheSize key imports as
           * 1.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            long $objectId = this.getObjectId();
            // Long.MIN_VALUE marks "no object id", so it is never exported.
            if (($objectId != Long.MIN_VALUE)) {
              _consumer.accept("ObjectId", PropertyConverter.export($objectId));
            }
            String $name = this.getName();
            // A null name and ModelConsts.NO_NAME are both treated as absent.
            if ($name != null && !CRoachImplModel.eq($name, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export($name));
            }
            boolean $nameSurrogate = this.isNameSurrogate();
            if ($nameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export($nameSurrogate));
            }
            boolean $nameScripted = this.isNameScripted();
            if ($nameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export($nameScripted));
            }
            boolean $nameQuoted = this.isNameQuoted();
            if ($nameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export($nameQuoted));
            }
            String $comment = this.getComment();
            if (($comment != null)) {
              _consumer.accept("Comment", PropertyConverter.export($comment));
            }
            boolean $outdated = this.isOutdated();
            if ($outdated) {
              _consumer.accept("Outdated", PropertyConverter.export($outdated));
            }
            String $owner = this.getOwner();
            if (($owner != null)) {
              _consumer.accept("Owner", PropertyConverter.export($owner));
            }
            boolean $faceless = this.isFaceless();
            if ($faceless) {
              _consumer.accept("Faceless", PropertyConverter.export($faceless));
            }
            long $stateNumber = this.getStateNumber();
            // State number 0 is the default and is left out. Any other value, including a negative
            // one, is exported.
            if ($stateNumber != 0L) {
              _consumer.accept("StateNumber", PropertyConverter.export($stateNumber));
            }
            SequenceIdentity $sequenceIdentity = this.getSequenceIdentity();
            if ($sequenceIdentity != null && !CRoachImplModel.eq($sequenceIdentity, SequenceIdentity.UNKNOWN)) {
              _consumer.accept("SequenceIdentity", PropertyConverter.export($sequenceIdentity));
            }
            boolean $cycled = this.isCycled();
            if ($cycled) {
              _consumer.accept("Cycled", PropertyConverter.export($cycled));
            }
            long $cacheSize = this.getCacheSize();
            // Only a cache size other than 1 is exported. A cache size of 0 is therefore written.
            if ($cacheSize != 1L) {
              _consumer.accept("CacheSize", PropertyConverter.export($cacheSize));
            }
            DataType $dataType = this.getDataType();
            if ($dataType != null && !CRoachImplModel.eq($dataType, ModelConsts.NO_DATA_TYPE)) {
              _consumer.accept("DataType", PropertyConverter.export($dataType));
            }
            boolean $ownedByColumn = this.isOwnedByColumn();
            if ($ownedByColumn) {
              _consumer.accept("OwnedByColumn", PropertyConverter.export($ownedByColumn));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Static so that META can import into any CRoachSequence, not only a LightSequence.
           * Every property is set, even when its key is missing, so values left over from earlier
           * on _obj are overwritten with defaults.
           */
          static void importProperties(@NotNull CRoachSequence _obj, @NotNull Map<String, String> _properties) {
            final String $objectId = _properties.get("ObjectId");
            final String $name = _properties.get("Name");
            final String $nameSurrogate = _properties.get("NameSurrogate");
            final String $nameScripted = _properties.get("NameScripted");
            final String $nameQuoted = _properties.get("NameQuoted");
            final String $comment = _properties.get("Comment");
            final String $outdated = _properties.get("Outdated");
            final String $owner = _properties.get("Owner");
            final String $faceless = _properties.get("Faceless");
            final String $stateNumber = _properties.get("StateNumber");
            final String $sequenceIdentity = _properties.get("SequenceIdentity");
            final String $cycled = _properties.get("Cycled");
            final String $cacheSize = _properties.get("CacheSize");
            final String $dataType = _properties.get("DataType");
            final String $ownedByColumn = _properties.get("OwnedByColumn");
            // Each fallback here must match the skip test for the same property in
            // exportProperties. Otherwise a default value would not survive an export and
            // re-import.
            _obj.setObjectId($objectId != null ? PropertyConverter.importLong($objectId) : Long.MIN_VALUE);
            _obj.setName($name != null ? PropertyConverter.importString($name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate($nameSurrogate != null ? PropertyConverter.importBoolean($nameSurrogate) : false);
            _obj.setNameScripted($nameScripted != null ? PropertyConverter.importBoolean($nameScripted) : false);
            _obj.setNameQuoted($nameQuoted != null ? PropertyConverter.importBoolean($nameQuoted) : false);
            _obj.setComment($comment != null ? PropertyConverter.importString($comment) : null);
            _obj.setOutdated($outdated != null ? PropertyConverter.importBoolean($outdated) : false);
            _obj.setOwner($owner != null ? PropertyConverter.importString($owner) : null);
            _obj.setFaceless($faceless != null ? PropertyConverter.importBoolean($faceless) : false);
            _obj.setStateNumber($stateNumber != null ? PropertyConverter.importLong($stateNumber) : 0L);
            _obj.setSequenceIdentity($sequenceIdentity != null ? PropertyConverter.importSequenceIdentity($sequenceIdentity) : SequenceIdentity.UNKNOWN);
            _obj.setCycled($cycled != null ? PropertyConverter.importBoolean($cycled) : false);
            _obj.setCacheSize($cacheSize != null ? PropertyConverter.importLong($cacheSize) : 1L);
            _obj.setDataType($dataType != null ? PropertyConverter.importDataType($dataType) : ModelConsts.NO_DATA_TYPE);
            _obj.setOwnedByColumn($ownedByColumn != null ? PropertyConverter.importBoolean($ownedByColumn) : false);
          }

          @NotNull
          @Override
          public BasicMetaObject<CRoachSequence> getMetaObject() {
            return META;
          }

          /**
           * One entry per property, listed in alphabetical order of the property constant. Each
           * entry gives the constant, its default, a getter and a setter. The defaults must agree
           * with the field initializers and with the fallbacks in importProperties.
           */
          static final BasicMetaProperty<CRoachSequence, ?>[] _PROPERTIES = {new BasicMetaProperty<>(CACHE_SIZE, 1L, o -> ((BasicSequence) o).getCacheSize(), (o, v) -> ((BasicModSequence) o).setCacheSize((long) v), false), new BasicMetaProperty<>(COMMENT, null, o -> ((BasicNamedElement) o).getComment(), (o, v) -> ((BasicModNamedElement) o).setComment((String) v), false), new BasicMetaProperty<>(CYCLED, false, o -> ((BasicSequence) o).isCycled(), (o, v) -> ((BasicModSequence) o).setCycled((boolean) v), false), new BasicMetaProperty<>(DATA_TYPE, ModelConsts.NO_DATA_TYPE, o -> ((BasicTypedElement) o).getDataType(), (o, v) -> ((BasicModTypedElement) o).setDataType((DataType) v), false), new BasicMetaProperty<>(FACELESS, false, o -> ((PgBaseObjectWithOwner) o).isFaceless(), (o, v) -> ((PgBaseObjectWithOwner) o).setFaceless((boolean) v), true), new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement) o).getName(), (o, v) -> ((BasicModNamedElement) o).setName((String) v), false), new BasicMetaProperty<>(NAME_QUOTED, false, o -> ((BasicNamedElement) o).isNameQuoted(), (o, v) -> ((BasicModNamedElement) o).setNameQuoted((boolean) v), false), new BasicMetaProperty<>(NAME_SCRIPTED, false, o -> ((BasicNamedElement) o).isNameScripted(), (o, v) -> ((BasicModNamedElement) o).setNameScripted((boolean) v), false), new BasicMetaProperty<>(NAME_SURROGATE, false, o -> ((BasicNamedElement) o).isNameSurrogate(), (o, v) -> ((BasicModNamedElement) o).setNameSurrogate((boolean) v), false), new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE, o -> ((BasicIdentifiedElement) o).getObjectId(), (o, v) -> ((BasicModIdentifiedElement) o).setObjectId((long) v), true), new BasicMetaProperty<>(OUTDATED, false, o -> ((BasicElement) o).isOutdated(), (o, v) -> ((BasicModElement) o).setOutdated((boolean) v), true), new BasicMetaProperty<>(OWNED_BY_COLUMN, false, o -> ((PgGPlumBaseSequence) o).isOwnedByColumn(), (o, v) -> ((PgGPlumBaseSequence) o).setOwnedByColumn((boolean) v), true), new BasicMetaProperty<>(OWNER, null, o -> ((PgBaseObjectWithOwner) o).getOwner(), (o, v) -> ((PgBaseObjectWithOwner) o).setOwner((String) v), false), new BasicMetaProperty<>(SEQUENCE_IDENTITY, SequenceIdentity.UNKNOWN, o -> ((BasicSequence) o).getSequenceIdentity(), (o, v) -> ((BasicModSequence) o).setSequenceIdentity((SequenceIdentity) v), false), new BasicMetaProperty<>(STATE_NUMBER, 0L, o -> ((PgBaseCatalogObject) o).getStateNumber(), (o, v) -> ((PgBaseCatalogObject) o).setStateNumber((long) v), true)};

          static final BasicMetaReference<CRoachSequence, ?>[] _REFERENCES = null;

          /**
           * Builds sequences through LightSequence::new and imports through the static
           * importProperties. There are no references and no child meta objects.
           */
          static BasicMetaObject<CRoachSequence> META = new BasicMetaObject<>(ObjectKind.SEQUENCE, CRoachSequence.class, LightSequence::new, LightSequence::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[]) null);
        }

        /**
         * A type element with no parent, database, schema or child families. Every navigation
         * method returns null or an empty result.
         */
        static final class LightDefType extends LightBaseRegularElement implements CRoachDefType {
          private int myHashCode;

          @NotNull
          @Override
          public ObjectKind getKind() {
            return ObjectKind.OBJECT_TYPE;
          }

          /**
           * Always null, as are getParentFamily, getDatabase and getSchema. Callers must handle a
           * missing parent.
           */
          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<CRoachDefType> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public CRoachSchema getSchema() {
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
           * Returns the stored hash value as it is. It is not recomputed here.
           */
          public int getStoredHashCode() {
            return myHashCode;
          }

          protected void setStoredHashCode(int storedHashCode) {
            myHashCode = storedHashCode;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<CRoachDefTypeAttribute> getAttributes() {
            // Always the shared empty NullFamily, cast to the expected family type, so no
            // attributes can be added through this element. getChecks_2 does the same for checks.
            return (ModPositioningNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachDefTypeCheck> getChecks_2() {
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @Nullable
          @Override
          public String getRealName() {
            return CRoachGeneratedModelUtil.getRealName(this);
          }

          @Nullable
          @Override
          public String getNaturalName() {
            return CRoachGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public String identity() {
            // Same as identity(true).
            return identity(true);
          }
        }
      }
    }
  }
}
