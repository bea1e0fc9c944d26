package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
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
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see RsModel
 */
@SuppressWarnings({"Convert2Lambda", "ClassInitializerMayBeStatic", "RedundantSuppression", "PointlessBooleanExpression", "NumericCastThatLosesPrecision"})
final class RsImplModel extends BaseModel implements RsModel {
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(
    Dbms.REDSHIFT,
    LightRoot.META,
    RsModel.class,
    (storage) -> new RsImplModel(storage)
  );

  static final class LightRoot extends LightBaseRoot implements RsRoot {
    private int myHashCode;
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightExternalSchema extends LightBaseRegularElement implements RsExternalSchema {
        static final BasicMetaReference<RsExternalSchema, ?>[] _REFERENCES = null;

        static final class LightExternalTable extends LightBaseRegularElement implements RsExternalTable {
          static final BasicMetaReference<RsExternalTable, ?>[] _REFERENCES = null;

          static final class LightExternalTableColumn extends LightBaseRegularElement implements RsExternalTableColumn {

            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written, and importProperties puts
             * the same defaults back for absent keys, so an export followed by an import gives
             * back the same column. For example, position 0 writes no "Position" entry and is read
             * back as (short)0.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short position = getPosition();
              if (position != ((short)(short)0)) {
                consumer.accept("Position", PropertyConverter.export(position));
              }
              String name = getName();
              // NO_NAME counts as "no name" and is left out, because import falls back to NO_NAME
              // when the key is absent.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) {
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
              DataType dataType = getDataType();
              // NO_DATA_TYPE is skipped for the same reason as NO_NAME: import restores it when
              // "DataType" is missing.
              if (dataType != null && !eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }
              int partitionKeyOrder = getPartitionKeyOrder();
              if (partitionKeyOrder != ((int)(int)0)) {
                consumer.accept("PartitionKeyOrder", PropertyConverter.export(partitionKeyOrder));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              // Delegates to the static form so that META can use one method reference for any
              // RsExternalTableColumn, not only this light implementation.
              LightExternalTableColumn.importProperties(this, _properties);
            }

            /**
             * All keys are read before any setter runs. Every property is then assigned, so a key
             * missing from the map resets that property to its default rather than keeping its
             * current value. The fallbacks here must match the defaults in _PROPERTIES and the
             * skip tests in exportProperties.
             */
            static void importProperties(@NotNull RsExternalTableColumn _obj, @NotNull Map<String, String> _properties) {
              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String outdated = _properties.get("Outdated");
              String dataType = _properties.get("DataType");
              String partitionKeyOrder = _properties.get("PartitionKeyOrder");
              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short)0);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
              _obj.setPartitionKeyOrder(partitionKeyOrder != null ? PropertyConverter.importInt(partitionKeyOrder) : (int)0);
            }

            /**
             * Entries are in alphabetical order of property name. Each default must equal the
             * value that exportProperties omits and importProperties falls back to; changing one
             * without the others breaks the round trip.
             */
            static final BasicMetaProperty<RsExternalTableColumn, ?>[] _PROPERTIES = {
              new BasicMetaProperty<>(
                DATA_TYPE,
                ModelConsts.NO_DATA_TYPE,
                (obj)-> ((BasicTypedElement)obj).getDataType(),
                (obj, value)-> ((BasicModTypedElement)obj).setDataType((DataType)value),
                false
              ),
              new BasicMetaProperty<>(
                NAME,
                ModelConsts.NO_NAME,
                (obj)-> ((BasicNamedElement)obj).getName(),
                (obj, value)-> ((BasicModNamedElement)obj).setName((String)value),
                false
              ),
              new BasicMetaProperty<>(
                NAME_QUOTED,
                false,
                (obj)-> ((BasicNamedElement)obj).isNameQuoted(),
                (obj, value)-> ((BasicModNamedElement)obj).setNameQuoted((Boolean)value),
                false
              ),
              new BasicMetaProperty<>(
                NAME_SCRIPTED,
                false,
                (obj)-> ((BasicNamedElement)obj).isNameScripted(),
                (obj, value)-> ((BasicModNamedElement)obj).setNameScripted((Boolean)value),
                false
              ),
              new BasicMetaProperty<>(
                NAME_SURROGATE,
                false,
                (obj)-> ((BasicNamedElement)obj).isNameSurrogate(),
                (obj, value)-> ((BasicModNamedElement)obj).setNameSurrogate((Boolean)value),
                false
              ),
              new BasicMetaProperty<>(
                OUTDATED,
                false,
                (obj)-> ((BasicElement)obj).isOutdated(),
                (obj, value)-> ((BasicModElement)obj).setOutdated((Boolean)value),
                true
              ),
              new BasicMetaProperty<>(
                PARTITION_KEY_ORDER,
                0,
                (obj)-> ((RsExternalTableColumn)obj).getPartitionKeyOrder(),
                (obj, value)-> ((RsExternalTableColumn)obj).setPartitionKeyOrder((Integer)value),
                false
              ),
              new BasicMetaProperty<>(
                POSITION,
                (short)0,
                (obj)-> ((BasicArrangedElement)obj).getPosition(),
                (obj, value)-> ((BasicModArrangedElement)obj).setPosition((Short)value),
                true
              )
            };

            static final BasicMetaReference<RsExternalTableColumn, ?>[] _REFERENCES = null;

            /**
             * The child-kind argument is null, which matches hasChildren returning false.
             */
            static BasicMetaObject<RsExternalTableColumn> META = new BasicMetaObject<>(
              ObjectKind.COLUMN,
              RsExternalTableColumn.class,
              LightExternalTableColumn::new,
              LightExternalTableColumn::importProperties,
              _PROPERTIES,
              _REFERENCES,
              // columns have no child kinds
              (BasicMetaObject[])null
            );
            /**
             * Every instance returns the one shared static META. The raw local lets it be returned
             * under the declared generic type.
             */
            @Override
            @NotNull
            public BasicMetaObject<RsExternalTableColumn> getMetaObject() {
              BasicMetaObject object = META;
              return object;
            }
          }

          /**
           * Lists the column meta as the only child kind, so columns sit directly under an
           * external table. Reading LightExternalTableColumn.META here initializes that nested
           * class first.
           */
          static BasicMetaObject<RsExternalTable> META = new BasicMetaObject<>(
            ObjectKind.FOREIGN_TABLE,
            RsExternalTable.class,
            LightExternalTable::new,
            LightExternalTable::importProperties,
            _PROPERTIES,
            _REFERENCES,
            LightExternalTableColumn.META
          );
          @Override
          @NotNull
          public BasicMetaObject<RsExternalTable> getMetaObject() {
            BasicMetaObject object = META;
            return object;
          }
        }

        /**
         * An external schema's only child kind is the external table.
         */
        static BasicMetaObject<RsExternalSchema> META = new BasicMetaObject<>(
          ObjectKind.EXTERNAL_SCHEMA,
          RsExternalSchema.class,
          LightExternalSchema::new,
          LightExternalSchema::importProperties,
          _PROPERTIES,
          _REFERENCES,
          LightExternalTable.META
        );
        @Override
        @NotNull
        public BasicMetaObject<RsExternalSchema> getMetaObject() {
          BasicMetaObject object = META;
          return object;
        }
      }

      /**
       * A language reports no parent, no parent family, no schema and no families, so it holds no
       * child elements.
       */
      static final class LightLanguage extends LightBaseRegularElement implements RsLanguage {
        @Override
        @NotNull
        public ObjectKind getKind() {
          ObjectKind kind = ObjectKind.LANGUAGE;
          return kind;
        }

        /**
         * Always null, so anything that walks up through getParent stops at a language.
         */
        @Override
        @Nullable
        public Database getParent() {
          return null;
        }

        @Override
        @Nullable
        public ModNamingIdentifyingFamily<RsLanguage> getParentFamily() {
          return null;
        }

        @Override
        public BasicSchema getSchema() {
          return null;
        }

        @Override
        @NotNull
        public List<ObjectKind> getFamilyKinds() {
          // Shared immutable empty lists are returned, so callers must not add to them.
          List list = Collections.emptyList();
          return list;
        }

        @Override
        @NotNull
        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          List list = Collections.emptyList();
          return list;
        }

        /**
         * Stores the value exactly as given. getStoredHashCode returns 0 until this has been
         * called.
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
          // Name lookups are handed to RsGeneratedModelUtil rather than read from fields here.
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
          // Same as identity(true).
          String s = identity(true);
          return s;
        }

        @Override
        @NotNull
        public Iterable<? extends BasicElement> getPredecessors() {
          JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          return predecessors;
        }

        @Override
        public boolean isElementSurrogate() {
          return RsGeneratedModelUtil.isElementSurrogate(this);
        }

        private int myHashCode;
      }
    }
  }
}
