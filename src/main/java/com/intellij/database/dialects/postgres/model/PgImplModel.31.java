package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseArgument;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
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

final class PgImplModel extends BaseModel implements PgModel {

  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(
    Dbms.POSTGRES,
    LightRoot.META,
    PgModel.class,
    PgImplModel::new);

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    /**
     * Root flags packed into one byte, starting as a false boolean at bit 2 and a null enum in the
     * low bits.
     */
    private byte _compact0 = (byte)(
      PropertyConverter.prepareCompact(
        PropertyConverter.compactBoolean(false),
        2,
        1 << 2) |
      PropertyConverter.prepareCompact(
        PropertyConverter.compactNullableEnum(null),
        0,
        (1 << 0) + (1 << 1) + (1 << 2))
    );

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement  implements PgDatabase {
      private @NotNull
      String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      static final class LightSchema extends BaseModel.LightBaseRegularElement  implements PgSchema {
        private @NotNull
        String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightRoutine extends BaseModel.LightBaseRegularElement  implements PgRoutine {
          private @NotNull
          String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

          static final class LightRoutineArgument extends BaseModel.LightBaseRegularElement  implements PgRoutineArgument {
            /**
             * The plain identity includes surrogate names; use identity(false) to leave them out.
             */
            @Override
            public @NotNull String identity() {
              return identity(true);
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
            }

            @Override
            public @NotNull boolean isElementSurrogate() {
              return PgGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Arguments are ordered only against other routine arguments. Any other element
             * compares as 0, which gives no preference.
             */
            public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof PgRoutineArgument)) {
                return 0;
              }
              return PgGeneratedModelUtil.getDisplayOrder(this, (PgRoutineArgument)other);
            }

            @Override
            public @NotNull String identity(boolean includingSurrogate) {
              return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            public @NotNull String getDisplayName() {
              return PgGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public @Nullable String getComment() {
              return PgGeneratedModelUtil.getComment(this);
            }

            @Override
            public void setComment(@Nullable String comment) {
              PgGeneratedModelUtil.setComment(this, comment);
            }

            @Override
            public boolean isNotNull() {
              return PgGeneratedModelUtil.isNotNull(this);
            }

            @Override
            public void setNotNull(boolean notNull) {
              PgGeneratedModelUtil.setNotNull(this, notNull);
            }

            @Override
            public boolean isAutoCreated() {
              return PgGeneratedModelUtil.getAutoCreated(this);
            }

            /**
             * Five flags and the argument direction share this one byte. Bits 7 down to 3 hold
             * nameSurrogate, nameScripted, nameQuoted, outdated and variadic. Bits 0 to 2 hold the
             * direction under mask 7, so its encoded value must fit in 0..7. The starting value is
             * all flags false and direction IN, the same defaults that _PROPERTIES lists and that
             * export skips.
             */
            private byte _compact0 = (byte)(
              PropertyConverter.prepareCompact(
                PropertyConverter.compactBoolean(false),
                7,
                1 << 7) | // nameSurrogate
              PropertyConverter.prepareCompact(
                PropertyConverter.compactBoolean(false),
                6,
                1 << 6) | // nameScripted
              PropertyConverter.prepareCompact(
                PropertyConverter.compactBoolean(false),
                5,
                1 << 5) | // nameQuoted
              PropertyConverter.prepareCompact(
                PropertyConverter.compactBoolean(false),
                4,
                1 << 4) | // outdated
              PropertyConverter.prepareCompact(
                PropertyConverter.compactBoolean(false),
                3,
                1 << 3) | // variadic
              PropertyConverter.prepareCompact(
                PropertyConverter.compactEnum(ArgumentDirection.IN),
                0,
                (1 << 0) + (1 << 1) + (1 << 2))
            );

            /**
             * Zero is the default position; exportProperties omits it and importProperties
             * restores it when the key is absent.
             */
            private short myPosition = 0;
            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              // Every setter calls checkFrozen before it assigns, so the check always comes ahead
              // of the change.
              checkFrozen();
              myPosition = position;
            }

            /**
             * The initial name goes through deduplicate, as values passed to setName do.
             */
            private @NotNull
            String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            public @NotNull String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              myName = PgImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 1 << 7));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // The result is cast back to byte because other flags live in the same field; each
              // setter works only with its own shift and mask.
              _compact0 = (byte)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 1 << 7));
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 1 << 6));
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 1 << 5));
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 1 << 4));
            }

            @Override
            public @NotNull ArgumentDirection getArgumentDirection() {
              // The direction is read back from the low three bits, the same shift and mask that
              // setArgumentDirection writes.
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, (1 << 0) + (1 << 1) + (1 << 2)), ArgumentDirection.class);
            }

            @Override
            public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
              checkFrozen();
              _compact0 = (byte)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(argumentDirection), 0, (1 << 0) + (1 << 1) + (1 << 2)));
            }

            private @NotNull
            DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            public @NotNull DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              checkFrozen();
              myDataType = dataType;
            }

            @Override
            public boolean isVariadic() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
            }

            @Override
            public void setVariadic(boolean variadic) {
              checkFrozen();
              _compact0 = (byte)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(variadic), 3, 1 << 3));
            }

            private @Nullable
            String myDefaultExpression = null;

            @Override
            public @Nullable String getDefaultExpression() {
              return myDefaultExpression;
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              checkFrozen();
              // The nullable variant is used because null is a legal value here, meaning no
              // default expression.
              myDefaultExpression = PgImplModel.deduplicateNullable(defaultExpression);
            }

            /**
             * Arguments are leaves in the model tree.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Property metadata, kept in alphabetical order of property name. Each default here
             * must equal the field's initial value, the value exportProperties skips and the value
             * importProperties falls back to. If one of them changes alone, a round trip through
             * export and import alters the argument.
             */
            static final BasicMetaProperty<PgRoutineArgument, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty<>(
                ARGUMENT_DIRECTION,
                ArgumentDirection.IN,
                (el) -> el.getArgumentDirection(),
                (el, value) -> el.setArgumentDirection(value),
                false),
              new BasicMetaProperty<>(
                DATA_TYPE,
                ModelConsts.NO_DATA_TYPE,
                (el) -> el.getDataType(),
                (el, value) -> el.setDataType(value),
                false),
              new BasicMetaProperty<>(
                DEFAULT_EXPRESSION,
                null,
                (el) -> el.getDefaultExpression(),
                (el, value) -> el.setDefaultExpression(value),
                false),
              new BasicMetaProperty<>(
                NAME,
                ModelConsts.NO_NAME,
                (el) -> el.getName(),
                (el, value) -> el.setName(value),
                false),
              new BasicMetaProperty<>(
                NAME_QUOTED,
                false,
                (el) -> el.isNameQuoted(),
                (el, value) -> el.setNameQuoted(value),
                false),
              new BasicMetaProperty<>(
                NAME_SCRIPTED,
                false,
                (el) -> el.isNameScripted(),
                (el, value) -> el.setNameScripted(value),
                false),
              new BasicMetaProperty<>(
                NAME_SURROGATE,
                false,
                (el) -> el.isNameSurrogate(),
                (el, value) -> el.setNameSurrogate(value),
                false),
              new BasicMetaProperty<>(
                OUTDATED,
                false,
                (el) -> el.isOutdated(),
                (el, value) -> el.setOutdated(value),
                true),
              new BasicMetaProperty<>(
                POSITION,
                (short)0,
                (el) -> el.getPosition(),
                (el, value) -> el.setPosition(value),
                true),
              new BasicMetaProperty<>(
                VARIADIC,
                false,
                (el) -> el.isVariadic(),
                (el, value) -> el.setVariadic(value),
                false)
            };
            static final BasicMetaReference<PgRoutineArgument, ?>[] _REFERENCES = null;
            /**
             * Only non-default values are written, so an argument that still has every default
             * exports nothing.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              // A position of zero is the default and is not written.
              short position = getPosition();
              if (position != 0) {
                consumer.accept("Position", PropertyConverter.export(position));
              }

              String name = getName();
              // The name is written only when it differs from NO_NAME, the value import uses for a
              // missing key.
              if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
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
              // IN is the default direction, so only other directions are written.
              if (argumentDirection != null && !PgImplModel.eq(argumentDirection, ArgumentDirection.IN)) {
                consumer.accept("ArgumentDirection", PropertyConverter.export(argumentDirection));
              }

              DataType dataType = getDataType();
              // NO_DATA_TYPE is the default and is not written.
              if (dataType != null && !PgImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }

              boolean variadic = isVariadic();
              if (variadic) {
                consumer.accept("Variadic", PropertyConverter.export(variadic));
              }

              String defaultExpression = getDefaultExpression();
              // A null default expression is simply left out; any non-null string, even an empty
              // one, is written.
              if (defaultExpression != null) {
                consumer.accept("DefaultExpression", PropertyConverter.export(defaultExpression));
              }
            }

            /**
             * Delegates to the static form, which META also uses as its import function.
             */
            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Every property is assigned, not only those whose key is present. A missing key
             * resets that property to its default instead of keeping the current value, so
             * applying a map replaces the whole state.
             */
            static void importProperties(@NotNull PgRoutineArgument _obj, @NotNull Map<String, String> _properties) {
              // All keys are read first and the setters run afterwards, in the same order that
              // exportProperties writes them.
              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String outdated = _properties.get("Outdated");
              String argumentDirection = _properties.get("ArgumentDirection");
              String dataType = _properties.get("DataType");
              String variadic = _properties.get("Variadic");
              String defaultExpression = _properties.get("DefaultExpression");

              _obj.setPosition(position == null ? 0 : PropertyConverter.importShort(position));
              // An imported name goes through setName and so through deduplicate, like any other
              // name.
              _obj.setName(name == null ? ModelConsts.NO_NAME : PropertyConverter.importString(name));
              _obj.setNameSurrogate(nameSurrogate == null ? false : PropertyConverter.importBoolean(nameSurrogate));
              _obj.setNameScripted(nameScripted == null ? false : PropertyConverter.importBoolean(nameScripted));
              _obj.setNameQuoted(nameQuoted == null ? false : PropertyConverter.importBoolean(nameQuoted));
              _obj.setOutdated(outdated == null ? false : PropertyConverter.importBoolean(outdated));
              // An absent direction becomes IN, matching the bits set in the initial _compact0.
              _obj.setArgumentDirection(argumentDirection == null ? ArgumentDirection.IN : PropertyConverter.importArgumentDirection(argumentDirection));
              _obj.setDataType(dataType == null ? ModelConsts.NO_DATA_TYPE : PropertyConverter.importDataType(dataType));
              _obj.setVariadic(variadic == null ? false : PropertyConverter.importBoolean(variadic));
              _obj.setDefaultExpression(defaultExpression == null ? null : PropertyConverter.importString(defaultExpression));
            }
            
            /**
             * Metadata for routine arguments. The child array is null because arguments have no
             * children, which matches hasChildren returning false.
             */
            static BasicMetaObject<PgRoutineArgument> META = new BasicMetaObject<>(
              ObjectKind.ARGUMENT,
              PgRoutineArgument.class,
              LightRoutineArgument::new,
              LightRoutineArgument::importProperties,
              _PROPERTIES,
              _REFERENCES,
              null);
            @Override
            public @NotNull BasicMetaObject<PgRoutineArgument> getMetaObject() {
              return META;
            }
          }

          /**
           * A routine's only child kind is the routine argument.
           */
          static BasicMetaObject<PgRoutine> META = new BasicMetaObject<>(
            ObjectKind.ROUTINE,
            PgRoutine.class,
            LightRoutine::new,
            LightRoutine::importProperties,
            LightRoutine._PROPERTIES,
            LightRoutine._REFERENCES,
            new BasicMetaObject[] {
              LightRoutineArgument.META
            });
          @Override
          public @NotNull BasicMetaObject<PgRoutine> getMetaObject() {
            return META;
          }
        }
      }
    }
  }
}
