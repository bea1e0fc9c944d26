package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * Binds this model to Dbms.REDSHIFT, with LightRoot as the root object kind and RsImplModel::new
   * as the factory.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(
    Dbms.REDSHIFT,
    LightRoot.META,
    RsModel.class,
    RsImplModel::new);

  /**
   * Object kinds nest in the same order as the classes: root, database, schema, view, view column.
   */
  static final class LightRoot extends LightBaseRoot implements RsRoot {

    /**
     * Packs two root properties into one byte: a nullable enum in bits 0 and 1 (mask 3, so up to
     * four codes) and a boolean in bit 2 (mask 1 << 2). Both start at their defaults, false and
     * null.
     */
    private byte _compact0 = (byte) (
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) |
      PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * Null means a root has no meta references.
     */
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

        private long myStateNumber = 0;

        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;


        static final class LightView extends LightBaseRegularElement implements RsView {

          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          private long myStateNumber = 0;

          static final BasicMetaReference<RsView, ?>[] _REFERENCES = null;


          /**
           * Name, flags, data type, comment, position and state number are stored here. Real name,
           * display name, identity, default expression, computed and auto-created are delegated to
           * RsGeneratedModelUtil.
           */
          static final class LightViewColumn extends LightBaseRegularElement implements RsViewColumn {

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
            static final BasicMetaProperty<RsViewColumn, ?>[] _PROPERTIES = {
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
              (o,p) -> importProperties((RsViewColumn)o, p),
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
            (o,p) -> importProperties((RsView)o, p),
            _PROPERTIES,
            _REFERENCES,
            new BasicMetaObject[] {LightViewColumn.META});


          @Override
          @NotNull
          public BasicMetaObject<RsView> getMetaObject() {
            return META;
          }
        }
      }
    }
  }
}
