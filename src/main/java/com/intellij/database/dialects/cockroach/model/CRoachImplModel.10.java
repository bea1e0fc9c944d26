package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeMatTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTable;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTableOrView;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generated model for CockroachDB objects. Each nested Light class is a standalone element that
 * keeps its properties in fields and bit-packed flags.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * Model root. Its single boolean sits at bit 2 (mask 4) of _compact0, above the two enum bits,
   * so setting it adds 4 to the byte.
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {
    private int myHashCode;

    // packed flags: a boolean at bit 2 and a nullable enum in bits 0-1
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * Null rather than an empty array: this kind declares no meta references.
     */
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;

      /**
       * The initial name goes through deduplicate just as setName does, so default and assigned
       * names are stored the same way.
       */
      private @NotNull String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements CRoachSchema {
        private int myHashCode;

        private @NotNull String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        private @Nullable String myComment = null;

        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        /**
         * Table element. Its property set is described three times, in exportProperties,
         * importProperties and _PROPERTIES, and the defaults must agree in all three.
         */
        static final class LightLocalTable extends BaseModel.LightBaseRegularElement implements CRoachLocalTable {
          private int myHashCode;

          private @NotNull String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

          private @Nullable String myComment = null;

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _world) {
            long _objectId = this.getObjectId();
            // Long.MIN_VALUE marks an unset object id, so it is never written, while 0 is exported
            // like any other id.
            if (_objectId != Long.MIN_VALUE) _world.accept("ObjectId", PropertyConverter.export(_objectId));
            String _name = this.getName();
            // NO_NAME is the "unnamed" default, so it is left out like a null name.
            if (_name != null && !CRoachImplModel.eq(_name, ModelConsts.NO_NAME)) _world.accept("Name", PropertyConverter.export(_name));
            boolean _nameSurrogate = this.isNameSurrogate();
            // Booleans are written only when true, because false is the default on import.
            if (_nameSurrogate) _world.accept("NameSurrogate", PropertyConverter.export(_nameSurrogate));
            boolean _nameScripted = this.isNameScripted();
            if (_nameScripted) _world.accept("NameScripted", PropertyConverter.export(_nameScripted));
            boolean _nameQuoted = this.isNameQuoted();
            if (_nameQuoted) _world.accept("NameQuoted", PropertyConverter.export(_nameQuoted));
            String _comment = this.getComment();
            if (_comment != null) _world.accept("Comment", PropertyConverter.export(_comment));
            boolean _outdated = this.isOutdated();
            if (_outdated) _world.accept("Outdated", PropertyConverter.export(_outdated));
            boolean _withOids = this.isWithOids();
            if (_withOids) _world.accept("WithOids", PropertyConverter.export(_withOids));
            java.util.List<String> _options = this.getOptions();
            // Empty collections are skipped, and on import a missing key becomes an empty list or
            // set, not null.
            if (!_options.isEmpty()) _world.accept("Options", PropertyConverter.exportListOfString(_options));
            java.util.List<Long> _ancestorIds = this.getAncestorIds();
            if (!_ancestorIds.isEmpty()) _world.accept("AncestorIds", PropertyConverter.exportListOfLong(_ancestorIds));
            java.util.Set<Long> _successorIds = this.getSuccessorIds();
            if (!_successorIds.isEmpty()) _world.accept("SuccessorIds", PropertyConverter.exportSetOfLong(_successorIds));
            boolean _temporary = this.isTemporary();
            if (_temporary) _world.accept("Temporary", PropertyConverter.export(_temporary));
            String _owner = this.getOwner();
            if (_owner != null) _world.accept("Owner", PropertyConverter.export(_owner));
            boolean _faceless = this.isFaceless();
            if (_faceless) _world.accept("Faceless", PropertyConverter.export(_faceless));
            boolean _system = this.isSystem();
            if (_system) _world.accept("System", PropertyConverter.export(_system));
            long _stateNumber = this.getStateNumber();
            // Zero is the default state number and is not written.
            if (_stateNumber != 0L) _world.accept("StateNumber", PropertyConverter.export(_stateNumber));
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Every property is assigned, including ones absent from the map. Absent keys reset the
           * object to its defaults rather than keeping its current values, so a partial map clears
           * everything it does not name.
           */
          static void importProperties(@NotNull CRoachLocalTable _obj, @NotNull Map<String, String> _properties) {
            final String pObjectId = _properties.get("ObjectId");
            final String pName = _properties.get("Name");
            final String pNameSurrogate = _properties.get("NameSurrogate");
            final String pNameScripted = _properties.get("NameScripted");
            final String pNameQuoted = _properties.get("NameQuoted");
            final String pComment = _properties.get("Comment");
            final String pOutdated = _properties.get("Outdated");
            final String pWithOids = _properties.get("WithOids");
            final String pOptions = _properties.get("Options");
            final String pAncestorIds = _properties.get("AncestorIds");
            final String pSuccessorIds = _properties.get("SuccessorIds");
            final String pTemporary = _properties.get("Temporary");
            final String pOwner = _properties.get("Owner");
            final String pFaceless = _properties.get("Faceless");
            final String pSystem = _properties.get("System");
            final String pStateNumber = _properties.get("StateNumber");
            // The fallbacks here must equal the values skipped in exportProperties, such as
            // Long.MIN_VALUE, NO_NAME, false, empty and 0L. Otherwise a round trip would change
            // the object.
            _obj.setObjectId(pObjectId != null ? PropertyConverter.importLong(pObjectId) : Long.MIN_VALUE);
            _obj.setName(pName != null ? PropertyConverter.importString(pName) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(pNameSurrogate != null ? PropertyConverter.importBoolean(pNameSurrogate) : false);
            _obj.setNameScripted(pNameScripted != null ? PropertyConverter.importBoolean(pNameScripted) : false);
            _obj.setNameQuoted(pNameQuoted != null ? PropertyConverter.importBoolean(pNameQuoted) : false);
            _obj.setComment(pComment != null ? PropertyConverter.importString(pComment) : null);
            _obj.setOutdated(pOutdated != null ? PropertyConverter.importBoolean(pOutdated) : false);
            _obj.setWithOids(pWithOids != null ? PropertyConverter.importBoolean(pWithOids) : false);
            // Collections.emptyList() is shared and immutable, so a caller that gets these options
            // back cannot add to them in place.
            _obj.setOptions(pOptions != null ? PropertyConverter.importListOfString(pOptions) : Collections.<String>emptyList());
            _obj.setAncestorIds(pAncestorIds != null ? PropertyConverter.importListOfLong(pAncestorIds) : Collections.<Long>emptyList());
            _obj.setSuccessorIds(pSuccessorIds != null ? PropertyConverter.importSetOfLong(pSuccessorIds) : Collections.<Long>emptySet());
            _obj.setTemporary(pTemporary != null ? PropertyConverter.importBoolean(pTemporary) : false);
            _obj.setOwner(pOwner != null ? PropertyConverter.importString(pOwner) : null);
            _obj.setFaceless(pFaceless != null ? PropertyConverter.importBoolean(pFaceless) : false);
            _obj.setSystem(pSystem != null ? PropertyConverter.importBoolean(pSystem) : false);
            _obj.setStateNumber(pStateNumber != null ? PropertyConverter.importLong(pStateNumber) : 0L);
          }

          /**
           * The entries are sorted by property constant name. Each default matches the import
           * fallback, and each getter casts to the read interface while each setter casts to the
           * Mod interface that declares it.
           */
          static final BasicMetaProperty<CRoachLocalTable, ?>[] _PROPERTIES = new BasicMetaProperty[] {
            new BasicMetaProperty(LightLocalTable.ANCESTOR_IDS, Collections.emptyList(),
              element -> ((PgGPlumBaseTable)element).getAncestorIds(),
              (element, v) -> ((PgGPlumBaseTable)element).setAncestorIds((List)v),
              false),
            new BasicMetaProperty(LightLocalTable.COMMENT, null,
              element -> ((BasicNamedElement)element).getComment(),
              (element, v) -> ((BasicModNamedElement)element).setComment((String)v),
              false),
            new BasicMetaProperty(LightLocalTable.FACELESS, false,
              element -> ((PgBaseObjectWithOwner)element).isFaceless(),
              (element, v) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)v),
              true),
            new BasicMetaProperty(LightLocalTable.NAME, ModelConsts.NO_NAME,
              element -> ((BasicNamedElement)element).getName(),
              (element, v) -> ((BasicModNamedElement)element).setName((String)v),
              false),
            new BasicMetaProperty(LightLocalTable.NAME_QUOTED, false,
              element -> ((BasicNamedElement)element).isNameQuoted(),
              (element, v) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)v),
              false),
            new BasicMetaProperty(LightLocalTable.NAME_SCRIPTED, false,
              element -> ((BasicNamedElement)element).isNameScripted(),
              (element, v) -> ((BasicModNamedElement)element).setNameScripted((Boolean)v),
              false),
            new BasicMetaProperty(LightLocalTable.NAME_SURROGATE, false,
              element -> ((BasicNamedElement)element).isNameSurrogate(),
              (element, v) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)v),
              false),
            new BasicMetaProperty(LightLocalTable.OBJECT_ID, Long.MIN_VALUE,
              element -> ((BasicIdentifiedElement)element).getObjectId(),
              (element, v) -> ((BasicModIdentifiedElement)element).setObjectId((Long)v),
              true),
            new BasicMetaProperty(LightLocalTable.OPTIONS, Collections.emptyList(),
              element -> ((PgGPlumBaseLikeMatTable)element).getOptions(),
              (element, v) -> ((PgGPlumBaseLikeMatTable)element).setOptions((List)v),
              false),
            new BasicMetaProperty(LightLocalTable.OUTDATED, false,
              element -> ((BasicElement)element).isOutdated(),
              (element, v) -> ((BasicModElement)element).setOutdated((Boolean)v),
              true),
            new BasicMetaProperty(LightLocalTable.OWNER, null,
              element -> ((PgBaseObjectWithOwner)element).getOwner(),
              (element, v) -> ((PgBaseObjectWithOwner)element).setOwner((String)v),
              false),
            new BasicMetaProperty(LightLocalTable.STATE_NUMBER, 0L,
              element -> ((PgBaseCatalogObject)element).getStateNumber(),
              (element, v) -> ((PgBaseCatalogObject)element).setStateNumber((Long)v),
              true),
            new BasicMetaProperty(LightLocalTable.SUCCESSOR_IDS, Collections.emptySet(),
              element -> ((PgGPlumBaseTable)element).getSuccessorIds(),
              (element, v) -> ((PgGPlumBaseTable)element).setSuccessorIds((Set)v),
              false),
            new BasicMetaProperty(LightLocalTable.SYSTEM, false,
              element -> ((BasicTableOrView)element).isSystem(),
              (element, v) -> ((BasicModTableOrView)element).setSystem((Boolean)v),
              true),
            new BasicMetaProperty(LightLocalTable.TEMPORARY, false,
              element -> ((BasicTableOrView)element).isTemporary(),
              (element, v) -> ((BasicModTableOrView)element).setTemporary((Boolean)v),
              false),
            new BasicMetaProperty(LightLocalTable.WITH_OIDS, false,
              element -> ((PgGPlumBaseLocalTable)element).isWithOids(),
              (element, v) -> ((PgGPlumBaseLocalTable)element).setWithOids((Boolean)v),
              false)
          };

          static final BasicMetaReference<CRoachLocalTable, ?>[] _REFERENCES = null;

          /**
           * Column element. Its parent, database and schema accessors always return null, and it
           * has no child families.
           */
          static final class LightLocalTableColumn extends BaseModel.LightBaseRegularElement implements CRoachLocalTableColumn {
            private int myHashCode;

            @Override
            public @NotNull ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            @Override
            public @Nullable LocalTable getParent() {
              // Always null: this column keeps no link to its table, so code walking upward has to
              // handle null.
              return null;
            }

            @Override
            public @Nullable ModPositioningNamingFamily<CRoachLocalTableColumn> getParentFamily() {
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

            @Override
            public @NotNull List<ObjectKind> getFamilyKinds() {
              // Columns have no child kinds, so both family lists are empty and never null.
              return Collections.<ObjectKind>emptyList();
            }

            @Override
            public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.<ModFamily<? extends BasicModElement>>emptyList();
            }

            /**
             * This only stores the hash code and computes nothing. Whoever sets it is responsible
             * for keeping it consistent.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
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
              String ret;
              ret = this.identity(true);
              return ret;
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              JBIterable<? extends BasicElement> ret;
              ret = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
              return ret;
            }

            @Override
            public @NotNull boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            public @NotNull int getDisplayOrder(final @NotNull BasicElement that) {
              // Any other kind, including null, ranks as equal (0). Only column-to-column
              // comparisons are delegated.
              if (!(that instanceof CRoachLocalTableColumn)) return 0;
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachLocalTableColumn)that);
            }

            @Override
            public @NotNull String identity(final boolean includingSurrogate) {
              String ret;
              ret = CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
              return ret;
            }

            @Override
            public @NotNull String getDisplayName() {
              String ret;
              ret = CRoachGeneratedModelUtil.getDisplayName(this);
              return ret;
            }

            @Override
            public boolean isAutoInc() {
              return CRoachGeneratedModelUtil.isAutoInc(this);
            }

            @Override
            public void setAutoInc(boolean isAutoInc) {
              CRoachGeneratedModelUtil.setAutoInc(this, isAutoInc);
            }

            @Override
            public @Nullable SequenceIdentity getSequenceIdentity() {
              return CRoachGeneratedModelUtil.getSequenceIdentity(this);
            }

            @Override
            public void setSequenceIdentity(final @Nullable SequenceIdentity sequenceIdentity) {
              CRoachGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
            }

            @Override
            public boolean isComputed() {
              return CRoachGeneratedModelUtil.isComputed((CRoachLocalTableColumn)this);
            }

            @Override
            public void setComputed(final boolean computed) {
              CRoachGeneratedModelUtil.setComputed(this, computed);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            // packed flags: booleans at bits 2..8 and a nullable enum in bits 0-1
            private short _compact0 = (short) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

            /**
             * The position is a short and starts at 0. setPosition does no range check, so any
             * short value is accepted.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              // checkFrozen runs before the write, so a frozen element is rejected before any
              // field changes.
              this.checkFrozen();
              myPosition = position;
            }

            /**
             * The flags above need bits 0..8, which is nine bits, so _compact0 is a short. A byte
             * would lose bit 8 (mask 256).
             */
            private @NotNull String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            public @NotNull String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              this.checkFrozen();
              myName = CRoachImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // NameSurrogate is bit 8 (mask 256). With NameSurrogate and NameQuoted (mask 64)
              // both set, the flag bits add up to 320, and bits 0-1 still hold the enum.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              this.checkFrozen();
              // applyCompact replaces only the masked bit, so the other flags and the enum bits
              // stay the same. The cast back to short is safe because every mask fits in nine
              // bits.
              _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 8, 256);
            }

            @Override
            public boolean isNameScripted() {
              // NameScripted is bit 7 (mask 128).
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              this.checkFrozen();
              _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 7, 128);
            }

            @Override
            public boolean isNameQuoted() {
              // NameQuoted is bit 6 (mask 64).
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              this.checkFrozen();
              _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 6, 64);
            }

            private @Nullable String myComment = null;

            @Override
            public @Nullable String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              this.checkFrozen();
              // Null stays null here, while a non-null comment is stored through
              // deduplicateNullable.
              myComment = CRoachImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              // Outdated is bit 5 (mask 32).
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
            }

            @Override
            public void setOutdated(boolean outdated) {
              this.checkFrozen();
              _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 5, 32);
            }

            private @Nullable String myBelongingSequenceName = null;

            @Override
            public @Nullable String getBelongingSequenceName() {
              return myBelongingSequenceName;
            }

            @Override
            public void setBelongingSequenceName(@Nullable String belongingSequenceName) {
              this.checkFrozen();
              // As with the comment, a null sequence name is allowed and is the default.
              myBelongingSequenceName = CRoachImplModel.deduplicateNullable(belongingSequenceName);
            }

            /**
             * NO_DATA_TYPE stands for "no type", so this field is never null.
             */
            private @NotNull DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            public @NotNull DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              this.checkFrozen();
              // The data type is stored as given, with no deduplicate step unlike the string
              // fields.
              myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
              // NotNull is bit 4 (mask 16). Bits 3 and 2 also belong to booleans, so a new flag
              // must not reuse masks 8 or 4.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }
          }
        }
      }
    }
  }
}
