package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

/**
 * The model factory casts the storage it receives to ModelTextStorage, so any storage passed
 * through META must be of that type.
 */
public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(
  Dbms.POSTGRES, LightRoot.META, PgModel.class, textStorage -> new PgImplModel((ModelTextStorage)textStorage)
);

static final class LightRoot extends LightBaseRoot implements PgRoot {

private int myHashCode;

// packed flags: each property is stored at a bit offset under a mask
private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0b100)
                                | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 0b11));

static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {

  private int myHashCode;

  private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

  private @Nullable String myComment = null;

  static final class LightSchema extends LightBaseRegularElement implements PgSchema {

    private int myHashCode;

    private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

    private @Nullable String myComment = null;

    private long myStateNumber = 0L;

    static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

    static final class LightForeignTable extends LightBaseRegularElement implements PgForeignTable {

      private int myHashCode;

      private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      private long myStateNumber = 0L;

      private @NotNull List<String> myOptions = immutable(Collections.emptyList());

      static final BasicMetaReference<PgForeignTable, ?>[] _REFERENCES = null;

      static final class LightRule extends LightRuleBase implements PgRule {

        static final BasicMetaReference<PgRule, ?>[] _REFERENCES = null;

        /**
         * Property import for rules is bound to LightRuleBase::importProperties, so rule
         * properties are read by the base class rather than by LightRule.
         */
        static BasicMetaObject<PgRule> META = new BasicMetaObject<>(
          ObjectKind.RULE, PgRule.class, LightRule::new, LightRuleBase::importProperties, LightRule._PROPERTIES, LightRule._REFERENCES, null
        );

        @Override
        public @NotNull BasicMetaObject<PgRule> getMetaObject() {
          BasicMetaObject object = META;
          return object;
        }
      }

      static final class LightForeignTableColumn extends LightBaseRegularElement implements PgForeignTableColumn {

        private int myHashCode;

        /**
         * The hash code is stored here and handed back by getStoredHashCode; this class does not
         * derive it from its properties.
         */
        protected void setStoredHashCode(int hashCode) {
          myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        // packed boolean flags: each property is stored at a bit offset under a mask
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0b10_0000)
                                 | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0b1_0000)
                                 | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0b1000)
                                 | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0b100)
                                 | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0b10)
                                 | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0b1));

        private short myPosition = 0;

        private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

        private @Nullable String myComment = null;

        private @NotNull DataType myDataType = ModelConsts.NO_DATA_TYPE;

        private long myStateNumber = 0L;

        private @Nullable String myDefaultExpression = null;

        /**
         * Long.MIN_VALUE marks an unset type id rather than 0, so 0 stays a real value that is
         * exported and imported like any other.
         */
        private long myTypeId = Long.MIN_VALUE;

        private @NotNull List<String> myOptions = immutable(Collections.emptyList());

        @Override
        public @NotNull ObjectKind getKind() {
          ObjectKind kind = ObjectKind.COLUMN;
          return kind;
        }

        @Override
        public short getPosition() {
          return myPosition;
        }

        @Override
        public void setPosition(short position) {
          // Each setter checks the frozen state before assigning, so a rejected change leaves the
          // field untouched.
          checkFrozen();
          myPosition = position;
        }

        @Override
        public @NotNull String getName() {
          String myName = this.myName;
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          // Names go through deduplicate so equal strings across many model elements can share one
          // instance; setComment and setDefaultExpression use the nullable variant because null is
          // a legal value for them.
          myName = deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0b10_0000));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          // The flags share one byte at fixed offsets: Inherited at bit 0 (0b1), NotNull at bit 1
          // (0b10), Outdated at bit 2 (0b100), NameQuoted at bit 3 (0b1000), NameScripted at bit 4
          // (0b1_0000) and NameSurrogate at bit 5 (0b10_0000). Bits 6 and 7 (0b1100_0000) are
          // free, so a new flag must take one of those. Each offset and mask must match between
          // getter, setter and initializer, or flags overwrite each other.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 0b10_0000);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0b1_0000));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 0b1_0000);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0b1000));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 0b1000);
        }

        @Override
        public @Nullable String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String comment) {
          checkFrozen();
          myComment = deduplicateNullable(comment);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 0b100));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 0b100);
        }

        @Override
        public @NotNull DataType getDataType() {
          DataType myDataType = this.myDataType;
          return myDataType;
        }

        @Override
        public void setDataType(@NotNull DataType dataType) {
          checkFrozen();
          myDataType = dataType;
        }

        @Override
        public boolean isNotNull() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 0b10));
        }

        @Override
        public void setNotNull(boolean notNull) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 1, 0b10);
        }

        @Override
        public boolean isAutoCreated() {
          // Auto-created, computed, auto-increment and sequence identity are answered through
          // PgGeneratedModelUtil instead of fields of this class, so exportProperties and
          // importProperties never carry them.
          return PgGeneratedModelUtil.getAutoCreated(this);
        }

        @Override
        public boolean isInherited() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 0b1));
        }

        @Override
        public void setInherited(boolean inherited) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(inherited), 0, 0b1);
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

        @Override
        public boolean isComputed() {
          return PgGeneratedModelUtil.isComputed(this);
        }

        @Override
        public void setComputed(boolean computed) {
          PgGeneratedModelUtil.setComputed(this, computed);
        }

        @Override
        public boolean isAutoInc() {
          return PgGeneratedModelUtil.isAutoInc(this);
        }

        @Override
        public void setAutoInc(boolean autoInc) {
          PgGeneratedModelUtil.setAutoInc(this, autoInc);
        }

        @Override
        public @Nullable SequenceIdentity getSequenceIdentity() {
          return PgGeneratedModelUtil.getSequenceIdentity(this);
        }

        @Override
        public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
          PgGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
        }

        @Override
        public boolean isElementSurrogate() {
          return PgGeneratedModelUtil.isElementSurrogate(this);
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
        public @Nullable String getDefaultExpression() {
          return myDefaultExpression;
        }

        @Override
        public void setDefaultExpression(@Nullable String defaultExpression) {
          checkFrozen();
          myDefaultExpression = deduplicateNullable(defaultExpression);
        }

        @Override
        public @Nullable ForeignTable getParent() {
          return null;
        }

        @Override
        public @Nullable ModPositioningNamingFamily<PgForeignTableColumn> getParentFamily() {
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
        public @NotNull List<ObjectKind> getFamilyKinds() {
          List list = Collections.emptyList();
          return list;
        }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          List list = Collections.emptyList();
          return list;
        }

        @Override
        public long getTypeId() {
          return myTypeId;
        }

        @Override
        public void setTypeId(long typeId) {
          checkFrozen();
          myTypeId = typeId;
        }

        @Override
        public @NotNull List<String> getOptions() {
          List myOptions = this.myOptions;
          return myOptions;
        }

        @Override
        public void setOptions(@Nullable List<String> options) {
          checkFrozen();
          myOptions = immutable(options);
        }

        @Override
        public void setOptions(String... options) {
          // The varargs form funnels into the list setter, so the frozen check and the immutable
          // wrapping happen in one place.
          setOptions(Arrays.asList(options));
        }

        @Override
        public @Nullable PgDefType getType() {
          return null;
        }

        @Override
        public @NotNull String identity() {
          // The no-argument form always includes surrogate parts in the identity.
          String s = identity(true);
          return s;
        }

        @Override
        public @NotNull String identity(boolean includingSurrogate) {
          String s = PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
          return s;
        }

        @Override
        public @NotNull String getDisplayName() {
          String displayName = PgGeneratedModelUtil.getDisplayName(this);
          return displayName;
        }

        @Override
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          JBIterable predecessors = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
          return predecessors;
        }

        public boolean hasChildren() {
          return false;
        }

        public int getDisplayOrder(@NotNull BasicElement other) {
          // Any element that is not a foreign table column compares as equal, so ordering only
          // applies among columns of this kind.
          if (!(other instanceof PgForeignTableColumn)) return 0;
          PgForeignTableColumn typedOther = (PgForeignTableColumn)other;
          int displayOrder = PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)typedOther);
          return displayOrder;
        }

        /**
         * Only values that differ from the field initializers are emitted, and import restores
         * exactly those initializers for absent keys, so a round trip reproduces the column.
         * Changing a default here means changing the initializer, the skip test and the import
         * fallback together. For example, a column at position 3 with a name other than NO_NAME
         * and nothing else set exports just Position and Name.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          {
            short _value = getPosition();
            // Position 0 is the default and is not written; import maps a missing Position back to
            // 0.
            if (_value != 0) consumer.accept("Position", PropertyConverter.export(_value));
          }
          {
            String _value = getName();
            // NO_NAME is the initializer, so an unnamed column exports no Name key and imports
            // back as NO_NAME.
            if (_value != null && !eq(_value, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(_value));
          }
          {
            boolean _value = isNameSurrogate();
            if (_value) consumer.accept("NameSurrogate", PropertyConverter.export(_value));
          }
          {
            boolean _value = isNameScripted();
            if (_value) consumer.accept("NameScripted", PropertyConverter.export(_value));
          }
          {
            boolean _value = isNameQuoted();
            if (_value) consumer.accept("NameQuoted", PropertyConverter.export(_value));
          }
          {
            String _value = getComment();
            if (_value != null) consumer.accept("Comment", PropertyConverter.export(_value));
          }
          {
            boolean _value = isOutdated();
            if (_value) consumer.accept("Outdated", PropertyConverter.export(_value));
          }
          {
            DataType _value = getDataType();
            if (_value != null && !eq(_value, ModelConsts.NO_DATA_TYPE)) consumer.accept("DataType", PropertyConverter.export(_value));
          }
          {
            boolean _value = isNotNull();
            if (_value) consumer.accept("NotNull", PropertyConverter.export(_value));
          }
          {
            long _value = getStateNumber();
            // A state number of 0 counts as unset and is omitted; import restores 0 when the key
            // is missing.
            if (_value != 0L) consumer.accept("StateNumber", PropertyConverter.export(_value));
          }
          {
            boolean _value = isInherited();
            if (_value) consumer.accept("Inherited", PropertyConverter.export(_value));
          }
          {
            String _value = getDefaultExpression();
            if (_value != null) consumer.accept("DefaultExpression", PropertyConverter.export(_value));
          }
          {
            long _value = getTypeId();
            // The skip test must use the same sentinel as the field initializer and the import
            // fallback, or an unset id would be written out as a number.
            if (_value != Long.MIN_VALUE) consumer.accept("TypeId", PropertyConverter.export(_value));
          }
          {
            List<String> _value = getOptions();
            // An empty options list is the default and is not exported; import supplies an empty
            // list for a missing key.
            if (!_value.isEmpty()) consumer.accept("Options", PropertyConverter.exportListOfString(_value));
          }
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
          importProperties(this, _properties);
        }

        /**
         * Every property is written on each call, and a missing key resets that property to the
         * same default its field starts with. Importing a map therefore replaces the column's
         * whole stored state rather than merging into it; a map holding only Name also clears
         * Comment, NotNull, Options and the rest.
         */
        static void importProperties(@NotNull PgForeignTableColumn _obj, @NotNull Map<String, String> _properties) {
          // The key strings must match those written in exportProperties exactly, since a mismatch
          // silently drops the value and resets it to its default on import.
          String _value_Position = _properties.get("Position");
          String _value_Name = _properties.get("Name");
          String _value_NameSurrogate = _properties.get("NameSurrogate");
          String _value_NameScripted = _properties.get("NameScripted");
          String _value_NameQuoted = _properties.get("NameQuoted");
          String _value_Comment = _properties.get("Comment");
          String _value_Outdated = _properties.get("Outdated");
          String _value_DataType = _properties.get("DataType");
          String _value_NotNull = _properties.get("NotNull");
          String _value_StateNumber = _properties.get("StateNumber");
          String _value_Inherited = _properties.get("Inherited");
          String _value_DefaultExpression = _properties.get("DefaultExpression");
          String _value_TypeId = _properties.get("TypeId");
          String _value_Options = _properties.get("Options");
          _obj.setPosition(_value_Position == null ? (short)0 : PropertyConverter.importShort(_value_Position));
          _obj.setName(_value_Name == null ? ModelConsts.NO_NAME : PropertyConverter.importString(_value_Name));
          _obj.setNameSurrogate(_value_NameSurrogate == null ? false : PropertyConverter.importBoolean(_value_NameSurrogate));
          _obj.setNameScripted(_value_NameScripted == null ? false : PropertyConverter.importBoolean(_value_NameScripted));
          _obj.setNameQuoted(_value_NameQuoted == null ? false : PropertyConverter.importBoolean(_value_NameQuoted));
          _obj.setComment(_value_Comment == null ? null : PropertyConverter.importString(_value_Comment));
          _obj.setOutdated(_value_Outdated == null ? false : PropertyConverter.importBoolean(_value_Outdated));
          _obj.setDataType(_value_DataType == null ? ModelConsts.NO_DATA_TYPE : PropertyConverter.importDataType(_value_DataType));
          _obj.setNotNull(_value_NotNull == null ? false : PropertyConverter.importBoolean(_value_NotNull));
          _obj.setStateNumber(_value_StateNumber == null ? 0L : PropertyConverter.importLong(_value_StateNumber));
          _obj.setInherited(_value_Inherited == null ? false : PropertyConverter.importBoolean(_value_Inherited));
          _obj.setDefaultExpression(_value_DefaultExpression == null ? null : PropertyConverter.importString(_value_DefaultExpression));
          // An absent key restores the sentinel, matching the initializer, so an unset id
          // round-trips as unset.
          _obj.setTypeId(_value_TypeId == null ? Long.MIN_VALUE : PropertyConverter.importLong(_value_TypeId));
          _obj.setOptions(_value_Options == null ? Collections.emptyList() : PropertyConverter.importListOfString(_value_Options));
        }
      }
    }
  }
}
}
}
