package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDistTableColumn;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModDistTableColumn;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSortTableColumn;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSortTableColumn;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Redshift model. The nested Light classes follow the containment chain root, database, schema,
 * table, column; each level keeps its own name, comment and reference table.
 */
final class RsImplModel extends BaseModel implements RsModel {
  /**
   * The storage factory casts to ModelTextStorage, so any other storage type fails with
   * ClassCastException when the model is built.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel(Dbms.REDSHIFT, LightRoot.META, RsModel.class,
    storage -> new RsImplModel((ModelTextStorage) storage));

  /**
   * The template flag and server version share one byte: the flag sits at bit 2 with mask 4, the
   * version at bits 0-1 with mask 3. The version field can therefore hold at most four compacted
   * codes, and that includes the code for a null version.
   */
  static final class LightRoot extends LightBaseRoot implements RsRoot {

    // bit 2: template flag, bits 0-1: server version
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
      | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {

      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {

        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0L;

        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightTable extends LightBaseRegularElement implements RsTable {

          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          private long myStateNumber = 0L;

          static final BasicMetaReference<RsTable, ?>[] _REFERENCES = null;

          /**
           * Leaf column element. All six flags share one byte, while the other properties have
           * their own fields. Every setter calls checkFrozen before it writes, so a frozen column
           * is never changed even in part.
           */
          static final class LightTableColumn extends LightBaseRegularElement implements RsTableColumn {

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
            static BasicMetaObject<RsTableColumn> META = new BasicMetaObject(ObjectKind.COLUMN, RsTableColumn.class,
              LightTableColumn::new, LightTableColumn::importProperties, (BasicMetaProperty[]) _PROPERTIES,
              (BasicMetaReference[]) _REFERENCES, (BasicMetaObject[]) null);

            @Override
            @NotNull
            public BasicMetaObject<RsTableColumn> getMetaObject() {
              return META;
            }
          }
        }
      }
    }
  }
}
