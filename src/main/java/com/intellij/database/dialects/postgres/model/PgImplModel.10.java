package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory casts its argument to ModelTextStorage, so it only accepts that storage type.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<PgModel>(Dbms.POSTGRES, LightRoot.META, PgModel.class,
    it -> new PgImplModel((ModelTextStorage)it));

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
      | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightSequence extends LightBaseRegularElement implements PgSequence {
          // _compact0 packs the flags: bit 0 is ownedByColumn, bit 1 is cycled
          @Override
          public boolean isOwnedByColumn() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setOwnedByColumn(boolean ownedByColumn) {
            // Setters run checkFrozen before writing, so importProperties passes through the same
            // guard.
            checkFrozen();
            // Only the ownedByColumn bit is rewritten, and the cycled bit in the same byte is
            // kept.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(ownedByColumn), 0, 1);
          }

          @Override
          public boolean isCycled() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setCycled(boolean cycled) {
            checkFrozen();
            // Only the cycled bit is rewritten, and the ownedByColumn bit is kept.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(cycled), 1, 2);
          }

          @Override
          public long getCacheSize() {
            return myCacheSize;
          }

          @Override
          public void setCacheSize(long cacheSize) {
            checkFrozen();
            myCacheSize = cacheSize;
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
           * A sequence is a leaf in the model tree.
           */
          public boolean hasChildren() {
            return false;
          }

          @Override
          @NotNull
          public BasicMetaObject<PgSequence> getMetaObject() {
            return META;
          }

          /**
           * Each property is emitted only when it differs from its default. Every skip condition
           * here must match the fallback in importProperties and the default in _PROPERTIES, or an
           * omitted key would read back as a different value.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            long objectId;
            // Long.MIN_VALUE is the "no object id" marker, and import restores it when the key is
            // absent.
            if ((objectId = getObjectId()) != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
            String name;
            // A name equal to ModelConsts.NO_NAME is left out, since import fills NO_NAME in for a
            // missing Name.
            if ((name = getName()) != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
            boolean nameSurrogate;
            if ((nameSurrogate = isNameSurrogate()) != false) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            boolean nameScripted;
            if ((nameScripted = isNameScripted()) != false) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            boolean nameQuoted;
            if ((nameQuoted = isNameQuoted()) != false) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            String comment;
            if ((comment = getComment()) != null) consumer.accept("Comment", PropertyConverter.export(comment));
            boolean outdated;
            if ((outdated = isOutdated()) != false) consumer.accept("Outdated", PropertyConverter.export(outdated));
            String owner;
            if ((owner = getOwner()) != null) consumer.accept("Owner", PropertyConverter.export(owner));
            boolean faceless;
            if ((faceless = isFaceless()) != false) consumer.accept("Faceless", PropertyConverter.export(faceless));
            long stateNumber;
            if ((stateNumber = getStateNumber()) != 0L) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            SequenceIdentity sequenceIdentity;
            if ((sequenceIdentity = getSequenceIdentity()) != null && !PgImplModel.eq(sequenceIdentity, SequenceIdentity.UNKNOWN)) consumer.accept("SequenceIdentity", PropertyConverter.export(sequenceIdentity));
            boolean cycled;
            if ((cycled = isCycled()) != false) consumer.accept("Cycled", PropertyConverter.export(cycled));
            long cacheSize;
            // CacheSize is written only when it differs from 1, the value import falls back to and
            // the field starts at. A cache size of 20 is exported, while 1 is left out and comes
            // back as 1 on import. Changing this default here, in importProperties, in _PROPERTIES
            // or in myCacheSize without the others would change values on a round trip.
            if ((cacheSize = getCacheSize()) != 1L) consumer.accept("CacheSize", PropertyConverter.export(cacheSize));
            DataType dataType;
            if ((dataType = getDataType()) != null && !PgImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) consumer.accept("DataType", PropertyConverter.export(dataType));
            boolean ownedByColumn;
            if ((ownedByColumn = isOwnedByColumn()) != false) consumer.accept("OwnedByColumn", PropertyConverter.export(ownedByColumn));
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Every setter is called, including for absent keys, so import replaces the whole state
           * rather than merging. A map without "Cycled" clears a previously set cycled flag. An
           * empty map resets the sequence to all defaults.
           */
          static void importProperties(@SuppressWarnings("NullableProblems") @NotNull PgSequence _obj, @NotNull Map<String, String> _properties) {
            String _objectId;
            String _name;
            String _nameSurrogate;
            String _nameScripted;
            String _nameQuoted;
            String _comment;
            String _outdated;
            String _owner;
            String _faceless;
            String _stateNumber;
            String _sequenceIdentity;
            String _cycled;
            String _cacheSize;
            String _dataType;
            String _ownedByColumn;
            _objectId = _properties.get("ObjectId");
            _name = _properties.get("Name");
            _nameSurrogate = _properties.get("NameSurrogate");
            _nameScripted = _properties.get("NameScripted");
            _nameQuoted = _properties.get("NameQuoted");
            _comment = _properties.get("Comment");
            _outdated = _properties.get("Outdated");
            _owner = _properties.get("Owner");
            _faceless = _properties.get("Faceless");
            _stateNumber = _properties.get("StateNumber");
            _sequenceIdentity = _properties.get("SequenceIdentity");
            _cycled = _properties.get("Cycled");
            _cacheSize = _properties.get("CacheSize");
            _dataType = _properties.get("DataType");
            _ownedByColumn = _properties.get("OwnedByColumn");
            // Each fallback below must equal the skip condition in exportProperties for the same
            // key.
            _obj.setObjectId(_objectId != null? PropertyConverter.importLong(_objectId): Long.MIN_VALUE);
            _obj.setName(_name != null? PropertyConverter.importString(_name): ModelConsts.NO_NAME);
            _obj.setNameSurrogate(_nameSurrogate != null? PropertyConverter.importBoolean(_nameSurrogate): false);
            _obj.setNameScripted(_nameScripted != null? PropertyConverter.importBoolean(_nameScripted): false);
            _obj.setNameQuoted(_nameQuoted != null? PropertyConverter.importBoolean(_nameQuoted): false);
            _obj.setComment(_comment != null? PropertyConverter.importString(_comment): null);
            _obj.setOutdated(_outdated != null? PropertyConverter.importBoolean(_outdated): false);
            _obj.setOwner(_owner != null? PropertyConverter.importString(_owner): null);
            _obj.setFaceless(_faceless != null? PropertyConverter.importBoolean(_faceless): false);
            _obj.setStateNumber(_stateNumber != null? PropertyConverter.importLong(_stateNumber): 0L);
            _obj.setSequenceIdentity(_sequenceIdentity != null? PropertyConverter.importSequenceIdentity(_sequenceIdentity): SequenceIdentity.UNKNOWN);
            _obj.setCycled(_cycled != null? PropertyConverter.importBoolean(_cycled): false);
            _obj.setCacheSize(_cacheSize != null? PropertyConverter.importLong(_cacheSize): 1L);
            _obj.setDataType(_dataType != null? PropertyConverter.importDataType(_dataType): ModelConsts.NO_DATA_TYPE);
            _obj.setOwnedByColumn(_ownedByColumn != null? PropertyConverter.importBoolean(_ownedByColumn): false);
          }

          /**
           * Entries are ordered by property constant name. The second argument is the default, and
           * it must match the export skip value and import fallback for that property.
           */
          static final BasicMetaProperty<PgSequence, ?>[] _PROPERTIES = new BasicMetaProperty[] {
            new BasicMetaProperty<PgSequence, Long>(CACHE_SIZE, 1L, it -> it.getCacheSize(),
              (it, value) -> it.setCacheSize(value), false),
            new BasicMetaProperty<PgSequence, String>(COMMENT, null, BasicNamedElement::getComment,
              (it, value) -> it.setComment(value), false),
            new BasicMetaProperty<PgSequence, Boolean>(CYCLED, false, it -> it.isCycled(),
              (it, value) -> it.setCycled(value), false),
            new BasicMetaProperty<PgSequence, DataType>(DATA_TYPE, ModelConsts.NO_DATA_TYPE, BasicTypedElement::getDataType,
              (it, value) -> it.setDataType(value), false),
            new BasicMetaProperty<PgSequence, Boolean>(FACELESS, false, it -> it.isFaceless(),
              (it, value) -> it.setFaceless(value), true),
            new BasicMetaProperty<PgSequence, String>(NAME, ModelConsts.NO_NAME, BasicNamedElement::getName,
              (it, value) -> it.setName(value), false),
            new BasicMetaProperty<PgSequence, Boolean>(NAME_QUOTED, false, BasicNamedElement::isNameQuoted,
              (it, value) -> it.setNameQuoted(value), false),
            new BasicMetaProperty<PgSequence, Boolean>(NAME_SCRIPTED, false, BasicNamedElement::isNameScripted,
              (it, value) -> it.setNameScripted(value), false),
            new BasicMetaProperty<PgSequence, Boolean>(NAME_SURROGATE, false, BasicNamedElement::isNameSurrogate,
              (it, value) -> it.setNameSurrogate(value), false),
            new BasicMetaProperty<PgSequence, Long>(OBJECT_ID, Long.MIN_VALUE, BasicIdentifiedElement::getObjectId,
              (it, value) -> it.setObjectId(value), true),
            new BasicMetaProperty<PgSequence, Boolean>(OUTDATED, false, BasicElement::isOutdated,
              (it, value) -> it.setOutdated(value), true),
            new BasicMetaProperty<PgSequence, Boolean>(OWNED_BY_COLUMN, false, it -> it.isOwnedByColumn(),
              (it, value) -> it.setOwnedByColumn(value), true),
            new BasicMetaProperty<PgSequence, String>(OWNER, null, it -> it.getOwner(),
              (it, value) -> it.setOwner(value), false),
            new BasicMetaProperty<PgSequence, SequenceIdentity>(SEQUENCE_IDENTITY, SequenceIdentity.UNKNOWN, BasicSequence::getSequenceIdentity,
              (it, value) -> it.setSequenceIdentity(value), false),
            new BasicMetaProperty<PgSequence, Long>(STATE_NUMBER, 0L, it -> it.getStateNumber(),
              (it, value) -> it.setStateNumber(value), true)
          };


          static final BasicMetaReference<PgSequence, ?>[] _REFERENCES = null;

          /**
           * META is initialised after _PROPERTIES and _REFERENCES because static fields initialise
           * in textual order. Declared above them, it would capture null arrays.
           */
          static BasicMetaObject<PgSequence> META = new BasicMetaObject<PgSequence>(
            ObjectKind.SEQUENCE, PgSequence.class, LightSequence::new, LightSequence::importProperties, _PROPERTIES, _REFERENCES, null);

          /**
           * Starts at the export default, so a fresh sequence exports no CacheSize.
           */
          private long myCacheSize = 1L;
          /**
           * Starts at NO_DATA_TYPE, which exportProperties omits and importProperties restores.
           */
          @NotNull private DataType myDataType = ModelConsts.NO_DATA_TYPE;
        }

        static final class LightDefType extends LightBaseRegularElement implements PgDefType {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.OBJECT_TYPE;
          }

          @Override
          @Nullable
          public Schema getParent() {
            // This type reports no parent, database or schema, so callers walking upward from it
            // get null.
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<PgDefType> getParentFamily() {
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
            // The kinds listed here are attributes and checks, while getFamilies returns an empty
            // list and both family accessors return NullFamily.
            return Arrays.asList(
              ObjectKind.OBJECT_ATTRIBUTE,
              ObjectKind.CHECK);
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * myHashCode is only stored and returned here and is 0 until set.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          @NotNull
          public ModPositioningNamingFamily<PgDefTypeAttribute> getAttributes() {
            // NullFamily.INSTANCE is cast raw to fit the typed return. The same shared instance is
            // returned on every call.
            return (ModPositioningNamingFamily)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<PgDefTypeCheck> getChecks_2() {
            return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
          }

          @Override
          @Nullable
          public String getRealName() {
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Override
          @Nullable
          public String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }

          @Override
          @NotNull
          public String identity() {
            // The no-argument form always includes surrogate parts in the identity.
            return identity(true);
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            // Against anything that is not a PgDefType the order is 0, so such pairs compare as
            // equal in display order.
            if (!(other instanceof PgDefType)) return 0;
            return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgDefType)other);
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
          }

          @Override
          @NotNull
          public String getDisplayName() {
            return PgGeneratedModelUtil.getDisplayName(this);
          }
        }
      }
    }
  }
}
