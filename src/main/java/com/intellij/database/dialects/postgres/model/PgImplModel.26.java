package com.intellij.database.dialects.postgres.model;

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
import com.intellij.database.model.families.ModFamily;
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

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The model's root meta is built from LightRoot.META, and new models are created through the
   * PgImplModel constructor.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * The two low bits (shift 0, mask 3) hold a nullable enum and bit 2 (shift 2, mask 4) holds a
     * boolean. Masks are already shifted, so a new field packed into this byte must use bits 3 and
     * up.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      /**
       * The NO_NAME default also goes through deduplicate, so unnamed elements can share one
       * string instance.
       */
      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private int myHashCode;

        @NotNull
        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        /**
         * Zero means no state number has been set.
         */
        private long myStateNumber = 0L;

        static final class LightView extends LightBaseRegularElement implements PgView {
          private int myHashCode;

          @NotNull
          private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          private long myStateNumber = 0L;

          static final class LightViewColumn extends LightBaseRegularElement implements PgViewColumn {
            private int myHashCode;

            /**
             * View columns belong to no family, so both family lists are always empty.
             */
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
             * Holds a hash code computed elsewhere. The class only stores and returns it.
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
              return PgGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return PgGeneratedModelUtil.getNaturalName(this);
            }

            @NotNull
            @Override
            public String identity() {
              // The no-argument form always includes surrogate names in the identity.
              return identity(true);
            }

            @NotNull
            @Override
            public Iterable<? extends BasicElement> getPredecessors() {
              return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
            }

            @NotNull
            @Override
            public boolean isElementSurrogate() {
              return PgGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              // Only another view column has a defined order relative to this one. Any other
              // element compares as equal (0).
              if (!(other instanceof PgViewColumn)) return 0;
              return PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (PgViewColumn)other);
            }

            @NotNull
            @Override
            public String identity(boolean includingSurrogate) {
              return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @NotNull
            @Override
            public String getDisplayName() {
              return PgGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return PgGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              PgGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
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
            public boolean isAutoCreated() {
              return PgGeneratedModelUtil.getAutoCreated(this);
            }

            // Bit flags: NameSurrogate, NameScripted, NameQuoted, Outdated, NotNull (from high to low bit)
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            /**
             * Stored as a short, so positions are limited to -32768..32767. Zero is the default,
             * and export skips it.
             */
            private short myPosition = 0;

            @NotNull
            private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

            @Nullable
            private String myComment = null;

            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            private long myStateNumber = 0L;

            /**
             * A view column is a leaf and never reports children.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Writes only properties that differ from their defaults, so a fresh column exports
             * nothing. Every key written here must also be read back in importProperties.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              {
                short position = getPosition();
                if (position != 0) {
                  consumer.accept("Position", PropertyConverter.export(position));
                }
              }
              {
                String name = getName();
                // NO_NAME is the default name, so a column that still has it exports no Name
                // entry.
                if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
                  consumer.accept("Name", PropertyConverter.export(name));
                }
              }
              {
                boolean nameSurrogate = isNameSurrogate();
                if (nameSurrogate) {
                  consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
                }
              }
              {
                boolean nameScripted = isNameScripted();
                if (nameScripted) {
                  consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
                }
              }
              {
                boolean nameQuoted = isNameQuoted();
                if (nameQuoted) {
                  consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
                }
              }
              {
                String comment = getComment();
                if (comment != null) {
                  consumer.accept("Comment", PropertyConverter.export(comment));
                }
              }
              {
                boolean outdated = isOutdated();
                if (outdated) {
                  consumer.accept("Outdated", PropertyConverter.export(outdated));
                }
              }
              {
                DataType dataType = getDataType();
                // NO_DATA_TYPE is the default, and import restores it when DataType is absent.
                if (dataType != null && !PgImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                  consumer.accept("DataType", PropertyConverter.export(dataType));
                }
              }
              {
                boolean notNull = isNotNull();
                if (notNull) {
                  consumer.accept("NotNull", PropertyConverter.export(notNull));
                }
              }
              {
                long stateNumber = getStateNumber();
                // Zero is both the field's initial value and the import default, so it is not
                // exported.
                if (stateNumber != 0) {
                  consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
                }
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Static so that META can use it as the import function without an instance. Every
             * property is assigned, so a key missing from the map resets that property to its
             * default instead of keeping the previous value.
             */
            static void importProperties(@NotNull PgViewColumn _obj, @NotNull Map<String, String> _properties) {
              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String comment = _properties.get("Comment");
              String outdated = _properties.get("Outdated");
              String dataType = _properties.get("DataType");
              String notNull = _properties.get("NotNull");
              String stateNumber = _properties.get("StateNumber");
              // Each missing key falls back to the same default that exportProperties skips.
              // Export and import defaults must stay equal, or a default-valued property read back
              // from an export will change.
              short _position_converted = position != null ? PropertyConverter.importShort(position) : 0;
              _obj.setPosition(_position_converted);
              String _name_converted = name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME;
              _obj.setName(_name_converted);
              boolean _nameSurrogate_converted = nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false;
              _obj.setNameSurrogate(_nameSurrogate_converted);
              boolean _nameScripted_converted = nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false;
              _obj.setNameScripted(_nameScripted_converted);
              boolean _nameQuoted_converted = nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false;
              _obj.setNameQuoted(_nameQuoted_converted);
              String _comment_converted = comment != null ? PropertyConverter.importString(comment) : null;
              _obj.setComment(_comment_converted);
              boolean _outdated_converted = outdated != null ? PropertyConverter.importBoolean(outdated) : false;
              _obj.setOutdated(_outdated_converted);
              DataType _dataType_converted = dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE;
              _obj.setDataType(_dataType_converted);
              boolean _notNull_converted = notNull != null ? PropertyConverter.importBoolean(notNull) : false;
              _obj.setNotNull(_notNull_converted);
              long _stateNumber_converted = stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L;
              _obj.setStateNumber(_stateNumber_converted);
            }

            /**
             * Each default here must match the default skipped in exportProperties and filled in
             * by importProperties. Entries are kept in alphabetical order of the property
             * constant.
             */
            static final BasicMetaProperty<PgViewColumn, ?>[] _PROPERTIES = {
              new BasicMetaProperty<>(COMMENT,
                                      null,
                                      subject -> ((BasicNamedElement)subject).getComment(),
                                      (subject, value) -> ((BasicModNamedElement)subject).setComment((String)value), false),
              new BasicMetaProperty<>(DATA_TYPE,
                                      ModelConsts.NO_DATA_TYPE,
                                      subject -> ((BasicTypedElement)subject).getDataType(),
                                      (subject, value) -> ((BasicModTypedElement)subject).setDataType((DataType)value), false),
              new BasicMetaProperty<>(NAME,
                                      ModelConsts.NO_NAME,
                                      subject -> ((BasicNamedElement)subject).getName(),
                                      (subject, value) -> ((BasicModNamedElement)subject).setName((String)value), false),
              new BasicMetaProperty<>(NAME_QUOTED,
                                      false,
                                      subject -> ((BasicNamedElement)subject).isNameQuoted(),
                                      (subject, value) -> ((BasicModNamedElement)subject).setNameQuoted((Boolean)value), false),
              new BasicMetaProperty<>(NAME_SCRIPTED,
                                      false,
                                      subject -> ((BasicNamedElement)subject).isNameScripted(),
                                      (subject, value) -> ((BasicModNamedElement)subject).setNameScripted((Boolean)value), false),
              new BasicMetaProperty<>(NAME_SURROGATE,
                                      false,
                                      subject -> ((BasicNamedElement)subject).isNameSurrogate(),
                                      (subject, value) -> ((BasicModNamedElement)subject).setNameSurrogate((Boolean)value), false),
              new BasicMetaProperty<>(NOT_NULL,
                                      false,
                                      subject -> ((BasicTypedElement)subject).isNotNull(),
                                      (subject, value) -> ((BasicModTypedElement)subject).setNotNull((Boolean)value), false),
              new BasicMetaProperty<>(OUTDATED,
                                      false,
                                      subject -> ((BasicElement)subject).isOutdated(),
                                      (subject, value) -> ((BasicModElement)subject).setOutdated((Boolean)value), true),
              new BasicMetaProperty<>(POSITION,
                                      (short)0,
                                      subject -> ((BasicArrangedElement)subject).getPosition(),
                                      (subject, value) -> ((BasicModArrangedElement)subject).setPosition((Short)value), true),
              new BasicMetaProperty<>(STATE_NUMBER,
                                      0L,
                                      subject -> ((PgBaseLikeColumn)subject).getStateNumber(),
                                      (subject, value) -> ((PgBaseLikeColumn)subject).setStateNumber((Long)value), true)
            };

            /**
             * View columns have no reference properties. This null is passed straight into META.
             */
            static final BasicMetaReference<PgViewColumn, ?>[] _REFERENCES = null;

            /**
             * Ties the COLUMN kind to this class, its constructor, the static importer and the
             * property table above.
             */
            static BasicMetaObject<PgViewColumn> META =
              new BasicMetaObject<>(ObjectKind.COLUMN, PgViewColumn.class,
                                    LightViewColumn::new,
                                    LightViewColumn::importProperties, _PROPERTIES, _REFERENCES, null);

            @NotNull
            @Override
            public BasicMetaObject<PgViewColumn> getMetaObject() {
              return META;
            }

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              // The frozen check runs before the write, so the field is only assigned after the
              // check has passed.
              checkFrozen();
              myPosition = position;
            }

            @NotNull
            @Override
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Names are passed through deduplicate, so equal name strings can share one
              // instance. The data type in setDataType is stored as given.
              myName = PgImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // Bit 4 (mask 16) of _compact0. Each flag getter and setter must use the same shift
              // and mask as the field initializer and the layout comment above it.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // Clears and rewrites only bit 4, so the other four flags packed in the byte keep
              // their values.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 3, 8);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 2, 4);
            }

            @Override
            @Nullable
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // Uses the nullable variant because a comment may be null. Null means no comment and
              // is never exported.
              myComment = PgImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
            }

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
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setNotNull(boolean notNull) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 0, 1);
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

          }

          /**
           * Takes its property table and import logic from LightRuleBase and only supplies its own
           * META.
           */
          static final class LightRule extends LightRuleBase implements PgRule {

            static final BasicMetaReference<PgRule, ?>[] _REFERENCES = null;

            /**
             * Uses LightRuleBase's importProperties and _PROPERTIES, so changes there also affect
             * rules under views.
             */
            static BasicMetaObject<PgRule> META =
              new BasicMetaObject<>(ObjectKind.RULE, PgRule.class,
                                    LightRule::new,
                                    LightRuleBase::importProperties, _PROPERTIES, _REFERENCES, null);

            @NotNull
            @Override
            public BasicMetaObject<PgRule> getMetaObject() {
              return META;
            }

          }

          /**
           * Views, schemas and the root declare no reference properties at these levels either.
           */
          static final BasicMetaReference<PgView, ?>[] _REFERENCES = null;

        }

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

      }

    }

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

  }
}
