package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  /**
   * Pairs the Redshift dialect with the root meta object. The factory casts the storage it
   * receives to ModelTextStorage, so any other storage type fails with ClassCastException.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(
    Dbms.REDSHIFT, LightRoot.META, RsModel.class,
    textStorage -> new RsImplModel((ModelTextStorage)textStorage)
  );

  static final class LightRoot extends LightBaseRoot implements RsRoot {
    private int myHashCode;

    /**
     * The starting byte ORs together two packed defaults, a false boolean and a null enum. Each
     * prepareCompact call places its value at its own offset.
     */
    private byte _compact0 = (byte)(
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
      | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3)
    );

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;
      /**
       * The database declares no meta references.
       */
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {
        private int myHashCode;
        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightDefType extends LightBaseRegularElement implements RsDefType {
          static final class LightDefTypeAttribute extends LightBaseRegularElement implements RsDefTypeAttribute {

            @Override
            public void setOutdated(boolean outdated) {
              // Checked first so a frozen element rejects the change before the compact byte is
              // touched.
              checkFrozen();
              // the outdated flag is kept in bit 0 of the compact byte
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);
            }

            @Override @NotNull
            public DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              // The null check comes before checkFrozen, so a null argument is reported as
              // IllegalArgumentException even on a frozen element.
              if (dataType == null) {
                $$$reportNull$$$0(11);
              }
              checkFrozen();
              myDataType = dataType;
            }

            /**
             * A sentinel instead of null, so getDataType never returns null and export can skip
             * the default by comparing with NO_DATA_TYPE.
             */
            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written. importProperties restores
             * those same defaults for missing keys, so the pair round-trips. For example, position
             * 0 and a null comment produce no "Position" or "Comment" entries, and import sets
             * them back to 0 and null. Keys here must stay identical to the ones read in
             * importProperties.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              if (consumer == null) {
                $$$reportNull$$$0(12);
              }

              short _position = getPosition();
              if (_position != 0) {
                consumer.accept("Position", PropertyConverter.export(_position));
              }

              final String _name = getName();
              // An unnamed attribute carries the NO_NAME sentinel and is left out just like null.
              if (_name != null && !RsImplModel.eq(_name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(_name));
              }

              final boolean _nameSurrogate = isNameSurrogate();
              if (_nameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(_nameSurrogate));
              }

              final boolean _nameScripted = isNameScripted();
              if (_nameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(_nameScripted));
              }

              final boolean _nameQuoted = isNameQuoted();
              if (_nameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(_nameQuoted));
              }

              // Any non-null comment is written. Null is the default and is omitted.
              final String _comment = getComment();
              if (_comment != null) {
                consumer.accept("Comment", PropertyConverter.export(_comment));
              }

              final boolean _outdated = isOutdated();
              if (_outdated) {
                consumer.accept("Outdated", PropertyConverter.export(_outdated));
              }

              final DataType _dataType = getDataType();
              // The NO_DATA_TYPE default is omitted, matching the fallback in importProperties.
              if (_dataType != null && !RsImplModel.eq(_dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(_dataType));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              if (_properties == null) {
                $$$reportNull$$$0(13);
              }
              importProperties(this, _properties);
            }

            /**
             * Every property is assigned, and an absent key resets it to its default, so an import
             * replaces the object's state rather than merging into it. Because setters such as
             * setOutdated and setDataType call checkFrozen, importing into a frozen object fails
             * partway through.
             */
            static void importProperties(@NotNull RsDefTypeAttribute _obj, @NotNull Map<String, String> _properties) {
              if (_obj == null) {
                $$$reportNull$$$0(14);
              }
              if (_properties == null) {
                $$$reportNull$$$0(15);
              }
              final String _position = _properties.get("Position");
              final String _name = _properties.get("Name");
              final String _nameSurrogate = _properties.get("NameSurrogate");
              final String _nameScripted = _properties.get("NameScripted");
              final String _nameQuoted = _properties.get("NameQuoted");
              final String _comment = _properties.get("Comment");
              final String _outdated = _properties.get("Outdated");
              final String _dataType = _properties.get("DataType");

              _obj.setPosition(_position != null ? PropertyConverter.importShort(_position) : (short)0);
              _obj.setName(_name != null ? PropertyConverter.importString(_name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(_nameSurrogate != null ? PropertyConverter.importBoolean(_nameSurrogate) : false);
              _obj.setNameScripted(_nameScripted != null ? PropertyConverter.importBoolean(_nameScripted) : false);
              _obj.setNameQuoted(_nameQuoted != null ? PropertyConverter.importBoolean(_nameQuoted) : false);
              _obj.setComment(_comment != null ? PropertyConverter.importString(_comment) : null);
              _obj.setOutdated(_outdated != null ? PropertyConverter.importBoolean(_outdated) : false);
              _obj.setDataType(_dataType != null ? PropertyConverter.importDataType(_dataType) : ModelConsts.NO_DATA_TYPE);
            }

            /**
             * Entries are listed in alphabetical order of property name. Each pairs a default with
             * a getter and setter that cast to the basic element interfaces. The final flag is
             * true only for OUTDATED and POSITION.
             */
            static final BasicMetaProperty<RsDefTypeAttribute, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty<RsDefTypeAttribute, String>(COMMENT, null,
                x -> ((BasicNamedElement) x).getComment(),
                (x, v) -> ((BasicModNamedElement) x).setComment(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, DataType>(DATA_TYPE, ModelConsts.NO_DATA_TYPE,
                x -> ((BasicTypedElement) x).getDataType(),
                (x, v) -> ((BasicModTypedElement) x).setDataType(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, String>(NAME, ModelConsts.NO_NAME,
                x -> ((BasicNamedElement) x).getName(),
                (x, v) -> ((BasicModNamedElement) x).setName(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, Boolean>(NAME_QUOTED, false,
                x -> ((BasicNamedElement) x).isNameQuoted(),
                (x, v) -> ((BasicModNamedElement) x).setNameQuoted(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, Boolean>(NAME_SCRIPTED, false,
                x -> ((BasicNamedElement) x).isNameScripted(),
                (x, v) -> ((BasicModNamedElement) x).setNameScripted(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, Boolean>(NAME_SURROGATE, false,
                x -> ((BasicNamedElement) x).isNameSurrogate(),
                (x, v) -> ((BasicModNamedElement) x).setNameSurrogate(v),
                false),
              new BasicMetaProperty<RsDefTypeAttribute, Boolean>(OUTDATED, false,
                x -> ((BasicElement) x).isOutdated(),
                (x, v) -> ((BasicModElement) x).setOutdated(v),
                true),
              new BasicMetaProperty<RsDefTypeAttribute, Short>(POSITION, (short)0,
                x -> ((BasicArrangedElement) x).getPosition(),
                (x, v) -> ((BasicModArrangedElement) x).setPosition(v),
                true)
            };
            static final BasicMetaReference<RsDefTypeAttribute, ?>[] _REFERENCES = null;
            /**
             * Not final, so it can be reassigned; getMetaObject guards against it being null.
             * Attributes declare no child meta objects.
             */
            static BasicMetaObject<RsDefTypeAttribute> META = new BasicMetaObject<>(
              ObjectKind.OBJECT_ATTRIBUTE, RsDefTypeAttribute.class, LightDefTypeAttribute::new, LightDefTypeAttribute::importProperties,
              _PROPERTIES, _REFERENCES, null
            );

            @NotNull
            @Override
            public BasicMetaObject<RsDefTypeAttribute> getMetaObject() {
              // If META has been set to null, this throws IllegalStateException rather than
              // returning null.
              BasicMetaObject<RsDefTypeAttribute> data = META;
              if (data == null) {
                $$$reportNull$$$0(16);
              }
              return data;
            }

            private static void $$$reportNull$$$0(int i) {
              String s;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                  break;
                default:
                  s = "@NotNull method %s.%s must not return null";
                  break;
              }
              int i1;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  i1 = 3;
                  break;
                default:
                  i1 = 2;
                  break;
              }
              Object[] os = new Object[i1];
              switch (i) {
                case 5:
                  os[0] = "other";
                  break;
                case 9:
                  os[0] = "name";
                  break;
                case 11:
                  os[0] = "dataType";
                  break;
                case 12:
                  os[0] = "consumer";
                  break;
                case 13:
                case 15:
                  os[0] = "_properties";
                  break;
                case 14:
                  os[0] = "_obj";
                  break;
                default:
                  os[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightDefType$LightDefTypeAttribute";
                  break;
              }
              switch (i) {
                case 1:
                  os[1] = "getFamilyKinds";
                  break;
                case 2:
                  os[1] = "getFamilies";
                  break;
                case 3:
                case 6:
                  os[1] = "identity";
                  break;
                case 4:
                  os[1] = "getPredecessors";
                  break;
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  os[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightDefType$LightDefTypeAttribute";
                  break;
                case 7:
                  os[1] = "getDisplayName";
                  break;
                case 8:
                  os[1] = "getName";
                  break;
                case 10:
                  os[1] = "getDataType";
                  break;
                case 16:
                  os[1] = "getMetaObject";
                  break;
                default:
                  os[1] = "getKind";
                  break;
              }
              switch (i) {
                case 5:
                  os[2] = "getDisplayOrder";
                  break;
                case 9:
                  os[2] = "setName";
                  break;
                case 11:
                  os[2] = "setDataType";
                  break;
                case 12:
                  os[2] = "exportProperties";
                  break;
                case 13:
                case 14:
                case 15:
                  os[2] = "importProperties";
                  break;
                default:
                  break;
              }
              String s1 = String.format(s, os);
              RuntimeException e;
              switch (i) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  e = new IllegalArgumentException(s1);
                  break;
                default:
                  e = new IllegalStateException(s1);
                  break;
              }
              throw e;
            }
          }

          @Override
          @NotNull
          public BasicMetaObject<RsDefType> getMetaObject() {
            BasicMetaObject<RsDefType> data = META;
            if (data == null) {
              $$$reportNull$$$0(17);
            }
            return data;
          }

          static final BasicMetaReference<RsDefType, ?>[] _REFERENCES = null;
          /**
           * Reading LightDefTypeAttribute.META here initializes that nested class, so the child
           * array holds the attribute meta object. That object is the only child kind of a type.
           */
          static BasicMetaObject<RsDefType> META = new BasicMetaObject<>(
            ObjectKind.OBJECT_TYPE, RsDefType.class, LightDefType::new, LightDefType::importProperties,
            _PROPERTIES, _REFERENCES, new BasicMetaObject[]{
              LightDefTypeAttribute.META
            }
          );

          /**
           * Same message scheme as the attribute's, with this class's own numbering. Here 6, 10
           * and 12 to 16 are arguments and throw IllegalArgumentException. Everything else is a
           * return value and throws IllegalStateException.
           */
          private static void $$$reportNull$$$0(int i) {
            String s;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
                s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
              default:
                s = "@NotNull method %s.%s must not return null";
                break;
            }
            int i1;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
                i1 = 3;
                break;
              default:
                i1 = 2;
                break;
            }
            Object[] os = new Object[i1];
            switch (i) {
              case 6:
                os[0] = "other";
                break;
              case 10:
                os[0] = "name";
                break;
              case 12:
                os[0] = "subKind";
                break;
              case 13:
                os[0] = "consumer";
                break;
              case 14:
              case 16:
                os[0] = "_properties";
                break;
              case 15:
                os[0] = "_obj";
                break;
              default:
                os[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightDefType";
                break;
            }
            switch (i) {
              case 1:
                os[1] = "getFamilyKinds";
                break;
              case 2:
                os[1] = "getFamilies";
                break;
              case 3:
                os[1] = "getAttributes";
                break;
              case 4:
              case 7:
                os[1] = "identity";
                break;
              case 5:
                os[1] = "getPredecessors";
                break;
              case 6:
              case 10:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
                os[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$LightRoot$LightDatabase$LightSchema$LightDefType";
                break;
              case 8:
                os[1] = "getDisplayName";
                break;
              case 9:
                os[1] = "getName";
                break;
              case 11:
                os[1] = "getSubKind";
                break;
              case 17:
                os[1] = "getMetaObject";
                break;
              default:
                os[1] = "getKind";
                break;
            }
            switch (i) {
              case 6:
                os[2] = "getDisplayOrder";
                break;
              case 10:
                os[2] = "setName";
                break;
              case 12:
                os[2] = "setSubKind";
                break;
              case 13:
                os[2] = "exportProperties";
                break;
              case 14:
              case 15:
              case 16:
                os[2] = "importProperties";
                break;
              default:
                break;
            }
            String s1 = String.format(s, os);
            RuntimeException e;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
                e = new IllegalArgumentException(s1);
                break;
              default:
                e = new IllegalStateException(s1);
                break;
            }
            throw e;
          }
        }

        /**
         * This table has no parent, database or schema. Every child family is the single shared
         * NullFamily instance, so it lists column, key and foreign-key kinds while getFamilies
         * stays empty.
         */
        static final class LightTable extends LightBaseRegularElement implements RsTable {
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          /**
           * Returns 0 until setStoredHashCode has been called.
           */
          public int getStoredHashCode() {
            return myHashCode;
          }

          private int myHashCode;

          @NotNull
          @Override
          public ModFamily<BasicModIndex> getIndices() {
            // The raw shared instance is cast to whatever family type is requested. All of these
            // getters return the same object.
            ModFamily<BasicModIndex> nullFamily = (ModFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(3);
            }
            return nullFamily;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModCheck> getChecks() {
            ModNamingFamily<BasicModCheck> nullFamily = (ModNamingFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(4);
            }
            return nullFamily;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<RsTableColumn> getColumns() {
            ModPositioningNamingFamily<RsTableColumn> nullFamily = (ModPositioningNamingFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(5);
            }
            return nullFamily;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<RsKey> getKeys() {
            ModNamingIdentifyingFamily<RsKey> nullFamily = (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(6);
            }
            return nullFamily;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<RsForeignKey> getForeignKeys() {
            ModNamingIdentifyingFamily<RsForeignKey> nullFamily = (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
            if (nullFamily == null) {
              $$$reportNull$$$0(7);
            }
            return nullFamily;
          }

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

          @NotNull
          @Override
          public ObjectKind getKind() {
            ObjectKind id = ObjectKind.TABLE;
            if (id == null) {
              $$$reportNull$$$0(0);
            }
            return id;
          }

          /**
           * Always null, like getParentFamily, getDatabase and getSchema below.
           */
          @Nullable
          @Override
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<RsTable> getParentFamily() {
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
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // A new fixed-size list on each call; adding or removing throws
            // UnsupportedOperationException.
            List<ObjectKind> kinds = Arrays.asList(ObjectKind.COLUMN, ObjectKind.KEY, ObjectKind.FOREIGN_KEY);
            if (kinds == null) {
              $$$reportNull$$$0(1);
            }
            return kinds;
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            // An immutable empty list, even though getFamilyKinds names three kinds.
            List<ModFamily<? extends BasicModElement>> emptyList = Collections.emptyList();
            if (emptyList == null) {
              $$$reportNull$$$0(2);
            }
            return emptyList;
          }

          @NotNull
          @Override
          public String identity() {
            // Same as identity(true), so surrogate names are included.
            String s = identity(true);
            if (s == null) {
              $$$reportNull$$$0(8);
            }
            return s;
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable<? extends BasicElement> result = RsGeneratedModelUtil.getPredecessors((BasicElement) this);
            if (result == null) {
              $$$reportNull$$$0(9);
            }
            return result;
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Only other tables get a computed order; any other element gets 0. A null argument
           * throws IllegalArgumentException.
           */
          @NotNull
          public int getDisplayOrder(@NotNull BasicElement t) {
            if (t == null) {
              $$$reportNull$$$0(10);
            }
            return t instanceof RsTable ? RsGeneratedModelUtil.getDisplayOrder((BasicElement) this, t) : 0;
          }

          @NotNull
          @Override
          public String identity(boolean includingSurrogate) {
            String result = RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
            if (result == null) {
              $$$reportNull$$$0(11);
            }
            return result;
          }

          @NotNull
          @Override
          public String getDisplayName() {
            String result = RsGeneratedModelUtil.getDisplayName(this);
            if (result == null) {
              $$$reportNull$$$0(12);
            }
            return result;
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }
        }
      }
    }

    /**
     * The root declares no meta references.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;
  }
}
