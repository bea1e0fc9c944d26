package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseDefType;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  static final class LightRoot extends LightBaseRoot implements RsRoot {
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;
    private int myHashCode;
    /**
     * Initial compact byte: bit 2 (mask 4) holds a boolean starting false, and bits 0 and 1 (mask
     * 3) hold a nullable enum starting as null.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;
      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);
      @Nullable
      private String myComment = null;
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {
        private int myHashCode;
        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);
        @Nullable
        private String myComment = null;
        private long myStateNumber = 0L;
        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightDefType extends LightBaseRegularElement implements RsDefType {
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
          static final BasicMetaProperty<RsDefType, ?>[] _PROPERTIES = {new BasicMetaProperty(COMMENT, null, (x) -> ((BasicNamedElement)x).getComment(), (x, y) -> ((BasicModNamedElement)x).setComment((String)y), false), new BasicMetaProperty(DEFAULT_EXPRESSION, null, (x) -> ((PgBaseDefType)x).getDefaultExpression(), (x, y) -> ((PgBaseDefType)x).setDefaultExpression((String)y), false), new BasicMetaProperty(DEFINITION, null, (x) -> ((PgBaseDefType)x).getDefinition(), (x, y) -> ((PgBaseDefType)x).setDefinition((String)y), false), new BasicMetaProperty(NAME, ModelConsts.NO_NAME, (x) -> ((BasicNamedElement)x).getName(), (x, y) -> ((BasicModNamedElement)x).setName((String)y), false), new BasicMetaProperty(NAME_QUOTED, false, (x) -> ((BasicNamedElement)x).isNameQuoted(), (x, y) -> ((BasicModNamedElement)x).setNameQuoted((Boolean)y), false), new BasicMetaProperty(NAME_SCRIPTED, false, (x) -> ((BasicNamedElement)x).isNameScripted(), (x, y) -> ((BasicModNamedElement)x).setNameScripted((Boolean)y), false), new BasicMetaProperty(NAME_SURROGATE, false, (x) -> ((BasicNamedElement)x).isNameSurrogate(), (x, y) -> ((BasicModNamedElement)x).setNameSurrogate((Boolean)y), false), new BasicMetaProperty(NOT_NULL, false, (x) -> ((PgBaseDefType)x).isNotNull(), (x, y) -> ((PgBaseDefType)x).setNotNull((Boolean)y), false), new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, (x) -> ((BasicIdentifiedElement)x).getObjectId(), (x, y) -> ((BasicModIdentifiedElement)x).setObjectId((Long)y), true), new BasicMetaProperty(OUTDATED, false, (x) -> ((BasicElement)x).isOutdated(), (x, y) -> ((BasicModElement)x).setOutdated((Boolean)y), true), new BasicMetaProperty(STATE_NUMBER, 0L, (x) -> ((PgBaseCatalogObject)x).getStateNumber(), (x, y) -> ((PgBaseCatalogObject)x).setStateNumber((Long)y), true), new BasicMetaProperty(SUB_KIND, PgDataTypeSubKind.NONE, (x) -> ((PgBaseDefType)x).getSubKind(), (x, y) -> ((PgBaseDefType)x).setSubKind((PgDataTypeSubKind)y), false)};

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
            PgDataTypeSubKind kind = (PgDataTypeSubKind)PropertyConverter.extractEnum(PropertyConverter.extractCompact(this._compact0, 0, 7), PgDataTypeSubKind.class);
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
          }
        }
      }
    }
  }
}
