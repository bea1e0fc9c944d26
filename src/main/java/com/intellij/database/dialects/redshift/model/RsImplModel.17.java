package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArgument;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArgument;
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
   * Metadata entry point for the Redshift model. The root meta object and RsImplModel::new are
   * registered as the model factory.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(Dbms.REDSHIFT,
                                                                         LightRoot.META,
                                                                         RsModel.class,
                                                                         RsImplModel::new);

  static final class LightRoot extends LightBaseRoot implements RsRoot {

    /**
     * Root layout: a boolean at shift 2 (mask 4) and a nullable enum in the low two bits (mask 3).
     * The nullable enum starts as null.
     */
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),2,4)|PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null),0,3));

    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {

      /**
       * A new database starts with the shared no-name placeholder, passed through deduplicate like
       * names set later.
       */
      @NotNull private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {

        @NotNull private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightAggregate extends LightBaseRegularElement implements RsAggregate {

          @NotNull private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          static final class LightAggregateArgument extends LightBaseRegularElement implements RsAggregateArgument {

            @Override
            public void setNotNull(boolean notNull) {
              RsGeneratedModelUtil.setNotNull(this, notNull);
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
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            @Override
            public short getPosition() {
              return myPosition;
            }

            /**
             * Each setter calls checkFrozen before it writes, so the check runs before any state
             * changes.
             */
            @Override
            public void setPosition(short position) {
              checkFrozen();
              myPosition = position;
            }

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            /**
             * The name is stored as returned by deduplicate rather than as passed in.
             */
            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              myName = RsImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6,64));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // Only the masked bits are replaced, so the other flags and the direction survive.
              // For example, setting NameQuoted and then Outdated adds 16 + 8 = 24 and leaves bits
              // 0–2 unchanged.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate),6,64);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5,32));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted),5,32);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4,16));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted),4,16);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3,8));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated),3,8);
            }

            @Override
            @NotNull
            public ArgumentDirection getArgumentDirection() {
              // The direction occupies bits 0–2 only, so an enum stored here can have at most
              // eight distinct compact codes.
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0,7), ArgumentDirection.class);
            }

            @Override
            public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(argumentDirection),0,7);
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
             * Arguments are leaves; the argument META below lists no child kinds.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written. importProperties restores
             * every missing key to that same default, so export followed by import reproduces the
             * object. Any change to a default must be made here, in importProperties, in
             * _PROPERTIES and in the field initializers together.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short position = getPosition();
              if (position != 0) {
                consumer.accept("Position", PropertyConverter.export(position));
              }
              String name = getName();
              if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
              boolean outdated = isOutdated();
              if (outdated) {
                consumer.accept("Outdated", PropertyConverter.export(outdated));
              }
              ArgumentDirection argumentDirection = getArgumentDirection();
              if (argumentDirection != null && !RsImplModel.eq(argumentDirection, ArgumentDirection.IN)) {
                consumer.accept("ArgumentDirection", PropertyConverter.export(argumentDirection));
              }
              DataType dataType = getDataType();
              if (dataType != null && !RsImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Every property is set, including those absent from the map, so importing into a
             * reused object still resets stale values to their defaults.
             */
            static void importProperties(@NotNull RsAggregateArgument _obj, @NotNull Map<String, String> _properties) {
              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String outdated = _properties.get("Outdated");
              String argumentDirection = _properties.get("ArgumentDirection");
              String dataType = _properties.get("DataType");

              // A missing Position becomes 0, which is also the value export leaves out.
              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : 0);

              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);

              _obj.setNameSurrogate(nameSurrogate != null? PropertyConverter.importBoolean(nameSurrogate): false);

              _obj.setNameScripted(nameScripted != null? PropertyConverter.importBoolean(nameScripted): false);

              _obj.setNameQuoted(nameQuoted != null? PropertyConverter.importBoolean(nameQuoted): false);

              _obj.setOutdated(outdated != null? PropertyConverter.importBoolean(outdated): false);

              // IN is the default direction, matching the initial compact byte and the
              // ArgumentDirection entry in _PROPERTIES.
              _obj.setArgumentDirection(argumentDirection != null ? PropertyConverter.importArgumentDirection(argumentDirection) : ArgumentDirection.IN);

              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
            }

            /**
             * Each entry pairs a property with the same default that export skips and import falls
             * back to. The getters and setters cast through the basic interfaces, so this table
             * only works for objects that implement them.
             */
            static final BasicMetaProperty<RsAggregateArgument, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty<>(ARGUMENT_DIRECTION,(ArgumentDirection)ArgumentDirection.IN,(o)->((BasicArgument)o).getArgumentDirection(),(e,v)->((BasicModArgument)e).setArgumentDirection((ArgumentDirection)v),false),
              new BasicMetaProperty<>(DATA_TYPE,(DataType)ModelConsts.NO_DATA_TYPE,(o)->((BasicTypedElement)o).getDataType(),(e,v)->((BasicModTypedElement)e).setDataType((DataType)v),false),
              new BasicMetaProperty<>(NAME,(String)ModelConsts.NO_NAME,(o)->((BasicNamedElement)o).getName(),(e,v)->((BasicModNamedElement)e).setName((String)v),false),
              new BasicMetaProperty<>(NAME_QUOTED,Boolean.FALSE,(o)->((BasicNamedElement)o).isNameQuoted(),(e,v)->((BasicModNamedElement)e).setNameQuoted((Boolean)v),false),
              new BasicMetaProperty<>(NAME_SCRIPTED,Boolean.FALSE,(o)->((BasicNamedElement)o).isNameScripted(),(e,v)->((BasicModNamedElement)e).setNameScripted((Boolean)v),false),
              new BasicMetaProperty<>(NAME_SURROGATE,Boolean.FALSE,(o)->((BasicNamedElement)o).isNameSurrogate(),(e,v)->((BasicModNamedElement)e).setNameSurrogate((Boolean)v),false),
              new BasicMetaProperty<>(OUTDATED,Boolean.FALSE,(o)->((BasicElement)o).isOutdated(),(e,v)->((BasicModElement)e).setOutdated((Boolean)v),true),
              new BasicMetaProperty<>(POSITION,Short.valueOf((short)0),(o)->((BasicArrangedElement)o).getPosition(),(e,v)->((BasicModArrangedElement)e).setPosition((Short)v),true),
            };

            /**
             * Bit layout of this byte: 64 = NameSurrogate, 32 = NameScripted, 16 = NameQuoted, 8 =
             * Outdated, and the low three bits (mask 7) hold ArgumentDirection. Each accessor must
             * use the same shift and mask pair, or flags will overwrite each other. The initial
             * value must match the defaults used by export and import.
             */
            private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),6,64)|PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),5,32)|PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),4,16)|PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),3,8)|PropertyConverter.prepareCompact(PropertyConverter.compactEnum(ArgumentDirection.IN),0,7));

            private short myPosition = 0;

            @NotNull private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

            @NotNull private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            static final BasicMetaReference<RsAggregateArgument, ?>[] _REFERENCES = null;

            /**
             * The factory and importer registered here are the constructor and the static
             * importProperties, so objects created from metadata start with the field defaults and
             * are then filled from the map.
             */
            static BasicMetaObject<RsAggregateArgument> META = new BasicMetaObject<>(
                ObjectKind.ARGUMENT, RsAggregateArgument.class, LightAggregateArgument::new, LightAggregateArgument::importProperties,  _PROPERTIES , _REFERENCES , null);

            @Override
            @NotNull
            public BasicMetaObject<RsAggregateArgument> getMetaObject() {
              return META;
            }
          }

          /**
           * An aggregate's only child kind is the aggregate argument.
           */
          static BasicMetaObject<RsAggregate> META = new BasicMetaObject<>(
              ObjectKind.AGGREGATE, RsAggregate.class, LightAggregate::new, LightAggregate::importProperties,  _PROPERTIES , _REFERENCES , new BasicMetaObject[] {LightAggregateArgument.META});

          @Override
          @NotNull
          public BasicMetaObject<RsAggregate> getMetaObject() {
            return META;
          }
        }

        static final class LightOperator extends LightBaseRegularElement implements RsOperator {
          private int myHashCode;
        }
      }
    }
  }
}
