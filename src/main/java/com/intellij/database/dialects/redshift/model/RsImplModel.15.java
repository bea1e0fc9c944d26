package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArgument;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArgument;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.properties.SourceError;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  /**
   * The factory casts its argument, so storage that is not a ModelTextStorage fails with a
   * ClassCastException at model creation.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(Dbms.REDSHIFT, LightRoot.META,
                                                                          RsModel.class,
                                                                          textStorage -> new RsImplModel((ModelTextStorage)textStorage));

  static final class LightRoot extends LightBaseRoot implements RsRoot {

    private int myHashCode;

    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {

      private int myHashCode;
      /**
       * Long.MIN_VALUE marks an object id that has not been assigned yet.
       */
      private long myObjectId = Long.MIN_VALUE;

      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {

        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;

        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightRoutine extends LightBaseRegularElement implements RsRoutine {

          static final BasicMetaReference<RsRoutine, ?>[] _REFERENCES = null;

          /**
           * Reading LightRoutineArgument.META here starts that class's static setup first. The
           * routine's meta object therefore lists a fully built argument meta object as its only
           * child kind.
           */
          static @NotNull
          BasicMetaObject<RsRoutine> META = new BasicMetaObject<>(
            ObjectKind.ROUTINE,
            RsRoutine.class,
            LightRoutine::new,
            LightRoutine::importProperties,
            LightRoutine._PROPERTIES,
            LightRoutine._REFERENCES,
            new BasicMetaObject[]{LightRoutineArgument.META}
          );

          @Override
          public @NotNull BasicMetaObject<RsRoutine> getMetaObject() {
            return META;
          }

          static final class LightRoutineArgument extends LightBaseRegularElement implements RsRoutineArgument {

            /**
             * Fills every argument property from a string map. A missing key falls back to the
             * same default its _PROPERTIES entry declares. For example, a map holding only "Name"
             * leaves position 0, direction IN, no data type and all four flags false.
             */
            static void importProperties(@NotNull RsRoutineArgument _obj, @NotNull Map<String, String> _properties) {
              // Each check throws, so a null map or object never reaches the get calls below.
              if (_obj == null) {
                $$$reportNull$$$0(16);
              }
              if (_properties == null) {
                $$$reportNull$$$0(17);
              }
              String tmpPosition = _properties.get("Position");
              String tmpName = _properties.get("Name");
              String tmpNameSurrogate = _properties.get("NameSurrogate");
              String tmpNameScripted = _properties.get("NameScripted");
              String tmpNameQuoted = _properties.get("NameQuoted");
              String tmpOutdated = _properties.get("Outdated");
              String tmpArgumentDirection = _properties.get("ArgumentDirection");
              String tmpDataType = _properties.get("DataType");
              // When changing a default here, change the matching _PROPERTIES default too.
              // Otherwise a freshly imported argument and a new one disagree about what counts as
              // unset.
              _obj.setPosition(tmpPosition != null ? PropertyConverter.importShort(tmpPosition) : (short)0);
              _obj.setName(tmpName != null ? PropertyConverter.importString(tmpName) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(tmpNameSurrogate != null ? PropertyConverter.importBoolean(tmpNameSurrogate) : false);
              _obj.setNameScripted(tmpNameScripted != null ? PropertyConverter.importBoolean(tmpNameScripted) : false);
              _obj.setNameQuoted(tmpNameQuoted != null ? PropertyConverter.importBoolean(tmpNameQuoted) : false);
              _obj.setOutdated(tmpOutdated != null ? PropertyConverter.importBoolean(tmpOutdated) : false);
              _obj.setArgumentDirection(tmpArgumentDirection != null ? PropertyConverter.importArgumentDirection(tmpArgumentDirection) : ArgumentDirection.IN);
              _obj.setDataType(tmpDataType != null ? PropertyConverter.importDataType(tmpDataType) : ModelConsts.NO_DATA_TYPE);
            }

            /**
             * One descriptor per property, in alphabetical order of the property constant. Each
             * one holds the default, a getter and a setter. Each getter and setter casts the
             * element to the interface that declares it, so RsRoutineArgument has to implement all
             * of them, or a ClassCastException follows.
             */
            static final BasicMetaProperty<RsRoutineArgument, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(
                ARGUMENT_DIRECTION,
                ArgumentDirection.IN,
                element -> ((BasicArgument)element).getArgumentDirection(),
                (element, newValue) -> ((BasicModArgument)element).setArgumentDirection((ArgumentDirection)newValue),
                false
              ),
              new BasicMetaProperty(
                DATA_TYPE,
                ModelConsts.NO_DATA_TYPE,
                element -> ((BasicTypedElement)element).getDataType(),
                (element, newValue) -> ((BasicModTypedElement)element).setDataType((DataType)newValue),
                false
              ),
              new BasicMetaProperty(
                NAME,
                ModelConsts.NO_NAME,
                element -> ((BasicNamedElement)element).getName(),
                (element, newValue) -> ((BasicModNamedElement)element).setName((String)newValue),
                false
              ),
              new BasicMetaProperty(
                NAME_QUOTED,
                false,
                element -> ((BasicNamedElement)element).isNameQuoted(),
                (element, newValue) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)newValue),
                false
              ),
              new BasicMetaProperty(
                NAME_SCRIPTED,
                false,
                element -> ((BasicNamedElement)element).isNameScripted(),
                (element, newValue) -> ((BasicModNamedElement)element).setNameScripted((Boolean)newValue),
                false
              ),
              new BasicMetaProperty(
                NAME_SURROGATE,
                false,
                element -> ((BasicNamedElement)element).isNameSurrogate(),
                (element, newValue) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)newValue),
                false
              ),
              new BasicMetaProperty(
                OUTDATED,
                false,
                element -> ((BasicElement)element).isOutdated(),
                (element, newValue) -> ((BasicModElement)element).setOutdated((Boolean)newValue),
                true
              ),
              new BasicMetaProperty(
                POSITION,
                (short)0,
                element -> ((BasicArrangedElement)element).getPosition(),
                (element, newValue) -> ((BasicModArrangedElement)element).setPosition((Short)newValue),
                true
              )
            };

            static final BasicMetaReference<RsRoutineArgument, ?>[] _REFERENCES = null;

            /**
             * Static fields run in source order, so _PROPERTIES and _REFERENCES must stay above
             * this line. If they moved below it, the meta object would capture null.
             */
            static BasicMetaObject<RsRoutineArgument> META = new BasicMetaObject<>(ObjectKind.ARGUMENT,
                                                                                   RsRoutineArgument.class,
                                                                                   LightRoutineArgument::new,
                                                                                   LightRoutineArgument::importProperties,
                                                                                   LightRoutineArgument._PROPERTIES,
                                                                                   LightRoutineArgument._REFERENCES,
                                                                                   (BasicMetaObject[])null
            );

            @Override
            public @NotNull BasicMetaObject<RsRoutineArgument> getMetaObject() {
              return META;
            }

            private static void $$$reportNull$$$0(int i) {
              String message;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                  message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                  break;
                default:
                  message = "@NotNull method %s.%s must not return null";
                  break;
              }
              int argCount;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                  argCount = 3;
                  break;
                default:
                  argCount = 2;
                  break;
              }
              Object[] args = new Object[argCount];
              switch (i) {
                case 5:
                  args[0] = "other";
                  break;
                case 9:
                  args[0] = "name";
                  break;
                case 11:
                  args[0] = "argumentDirection";
                  break;
                case 13:
                  args[0] = "dataType";
                  break;
                case 14:
                  args[0] = "consumer";
                  break;
                case 15:
                case 17:
                  args[0] = "_properties";
                  break;
                case 16:
                  args[0] = "_obj";
                  break;
                default:
                  args[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine$LightRoutineArgument";
                  break;
              }
              switch (i) {
                case 1:
                  args[1] = "getFamilyKinds";
                  break;
                case 2:
                  args[1] = "getFamilies";
                  break;
                case 3:
                case 6:
                  args[1] = "identity";
                  break;
                case 4:
                  args[1] = "getPredecessors";
                  break;
                case 5:
                case 9:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                  args[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine$LightRoutineArgument";
                  break;
                case 7:
                  args[1] = "getDisplayName";
                  break;
                case 8:
                  args[1] = "getName";
                  break;
                case 10:
                  args[1] = "getArgumentDirection";
                  break;
                case 12:
                  args[1] = "getDataType";
                  break;
                case 18:
                  args[1] = "getMetaObject";
                  break;
                default:
                  args[1] = "getKind";
                  break;
              }
              switch (i) {
                case 5:
                  args[2] = "getDisplayOrder";
                  break;
                case 9:
                  args[2] = "setName";
                  break;
                case 11:
                  args[2] = "setArgumentDirection";
                  break;
                case 13:
                  args[2] = "setDataType";
                  break;
                case 14:
                  args[2] = "exportProperties";
                  break;
                case 15:
                case 16:
                case 17:
                  args[2] = "importProperties";
                  break;
                default:
                  break;
              }
              String formatted = String.format(message, args);
              RuntimeException exception;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                  exception = new IllegalArgumentException(formatted);
                  break;
                default:
                  exception = new IllegalStateException(formatted);
                  break;
              }
              throw exception;
            }
          }

          /**
           * Works the same way as the argument version, with its own code table. Codes 6, 10, 12,
           * 15 and 17 to 21 are parameter checks and throw IllegalArgumentException; the rest are
           * return checks and throw IllegalStateException. Codes 19 and 21 both name '_properties'
           * of importProperties, so the message alone does not tell which check fired.
           */
          private static void $$$reportNull$$$0(int i) {
            String message;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
              default:
                message = "@NotNull method %s.%s must not return null";
                break;
            }
            int argCount;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
                argCount = 3;
                break;
              default:
                argCount = 2;
                break;
            }
            Object[] args = new Object[argCount];
            switch (i) {
              case 6:
                args[0] = "other";
                break;
              case 10:
                args[0] = "routineKind";
                break;
              case 12:
                args[0] = "name";
                break;
              case 15:
                args[0] = "pgRoutineKind";
                break;
              case 17:
                args[0] = "volatilityKind";
                break;
              case 18:
                args[0] = "consumer";
                break;
              case 19:
              case 21:
                args[0] = "_properties";
                break;
              case 20:
                args[0] = "_obj";
                break;
              default:
                args[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine";
                break;
            }
            switch (i) {
              case 1:
                args[1] = "getFamilyKinds";
                break;
              case 2:
                args[1] = "getFamilies";
                break;
              case 3:
                args[1] = "getArguments";
                break;
              case 4:
              case 7:
                args[1] = "identity";
                break;
              case 5:
                args[1] = "getPredecessors";
                break;
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
                args[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine";
                break;
              case 8:
                args[1] = "getDisplayName";
                break;
              case 9:
                args[1] = "getRoutineKind";
                break;
              case 11:
                args[1] = "getName";
                break;
              case 13:
                args[1] = "getErrors";
                break;
              case 14:
                args[1] = "getPgRoutineKind";
                break;
              case 16:
                args[1] = "getVolatilityKind";
                break;
              case 22:
                args[1] = "getMetaObject";
                break;
              default:
                args[1] = "getKind";
                break;
            }
            switch (i) {
              case 6:
                args[2] = "getDisplayOrder";
                break;
              case 10:
                args[2] = "setRoutineKind";
                break;
              case 12:
                args[2] = "setName";
                break;
              case 15:
                args[2] = "setPgRoutineKind";
                break;
              case 17:
                args[2] = "setVolatilityKind";
                break;
              case 18:
                args[2] = "exportProperties";
                break;
              case 19:
              case 20:
              case 21:
                args[2] = "importProperties";
                break;
              default:
                break;
            }
            String formatted = String.format(message, args);
            RuntimeException exception;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
                exception = new IllegalArgumentException(formatted);
                break;
              default:
                exception = new IllegalStateException(formatted);
                break;
            }
            throw exception;
          }
        }

        static final class LightAggregate extends LightBaseRegularElement implements RsAggregate {

          @Override
          public @NotNull ObjectKind getKind() {
            return ObjectKind.AGGREGATE;
          }

          @Override
          public @Nullable Schema getParent() {
            return null;
          }

          @Override
          public @Nullable ModNamingIdentifyingFamily<RsAggregate> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsSchema getSchema() {
            return null;
          }

          @Override
          public @NotNull List<ObjectKind> getFamilyKinds() {
            return Collections.singletonList(ObjectKind.ARGUMENT);
          }

          @Override
          public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          private int myHashCode;

          /**
           * Holds a hash computed elsewhere. This method only stores the value and
           * getStoredHashCode only returns it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          public @NotNull ModPositioningNamingFamily<RsAggregateArgument> getArguments() {
            //noinspection unchecked
            return (ModPositioningNamingFamily<RsAggregateArgument>)NullFamily.INSTANCE;
          }

          @Override
          public @Nullable String getRealName() {
            return RsGeneratedModelUtil.getRealName(this);
          }

          @Override
          public @Nullable String getNaturalName() {
            return RsGeneratedModelUtil.getNaturalName(this);
          }

          /**
           * Same as identity(true), so the surrogate part is included.
           */
          @Override
          public @NotNull String identity() {
            return identity(true);
          }

          @Override
          public @NotNull Iterable<? extends BasicElement> getPredecessors() {
            return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @Override
          public @NotNull boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Only another aggregate is ordered against this one; any other element compares as 0,
           * meaning no preference.
           */
          public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) {
              $$$reportNull$$$0(6);
            }
            return !(other instanceof RsAggregate) ? 0 : RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(RsAggregate)other);
          }

          @Override
          public @NotNull String identity(boolean includingSurrogate) {
            return RsGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
          }

          @Override
          public @NotNull String getDisplayName() {
            return RsGeneratedModelUtil.getDisplayName(this);
          }

          public boolean isInvalid() {
            return RsGeneratedModelUtil.isInvalid(this);
          }

          public void setInvalid(boolean value) {
            RsGeneratedModelUtil.setInvalid(this, value);
          }

          public boolean isObfuscated() {
            return RsGeneratedModelUtil.isObfuscated(this);
          }

          public void setObfuscated(boolean value) {
            RsGeneratedModelUtil.setObfuscated(this, value);
          }

          public boolean isWithDebugInfo() {
            return RsGeneratedModelUtil.isWithDebugInfo(this);
          }

          public void setWithDebugInfo(boolean value) {
            RsGeneratedModelUtil.setWithDebugInfo(this, value);
          }

          public @NotNull List<SourceError> getErrors() {
            return RsGeneratedModelUtil.getErrors(this);
          }

          public void setErrors(@NotNull List<SourceError> value) {
            if (value == null) {
              $$$reportNull$$$0(10);
            }
            RsGeneratedModelUtil.setErrors(this, value);
          }

          /**
           * With no arguments this stores an empty list. Passing a null array makes Arrays.asList
           * throw a NullPointerException before setErrors is reached.
           */
          public void setErrors(SourceError ...value) {
            setErrors(Arrays.asList(value));
          }

          public @NotNull DasRoutine.Kind getRoutineKind() {
            return RsGeneratedModelUtil.getRoutineKind(this);
          }

          public void setRoutineKind(@NotNull DasRoutine.Kind value) {
            if (value == null) {
              $$$reportNull$$$0(12);
            }
            RsGeneratedModelUtil.setRoutineKind(this, value);
          }

          public boolean isDeterministic() {
            return RsGeneratedModelUtil.isDeterministic(this);
          }

          public void setDeterministic(boolean value) {
            RsGeneratedModelUtil.setDeterministic(this, value);
          }

          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

          // four boolean flags packed into one byte, all initially false
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0b1000) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0b100) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0b10) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0b1));

          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          /**
           * The frozen check runs before the assignment, so if it throws, the stored id is left
           * unchanged.
           */
          @Override
          public void setObjectId(long value) {
            checkFrozen();
            myObjectId = value;
          }

          private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
        }
      }
    }
  }
}
