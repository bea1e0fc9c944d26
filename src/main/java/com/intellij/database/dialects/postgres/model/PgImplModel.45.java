package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseUserMapping;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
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

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory casts the storage to ModelTextStorage, so any other storage type fails with a
   * ClassCastException.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class,
                                                                          storage -> new PgImplModel((ModelTextStorage)storage));

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      static final class LightForeignDataWrapper extends LightBaseRegularElement implements PgForeignDataWrapper {
        private @NotNull List<String> myOptions = PgImplModel.immutable(Collections.emptyList());

        static final class LightForeignServer extends LightBaseRegularElement implements PgForeignServer {
          private @NotNull List<String> myOptions = PgImplModel.immutable(Collections.emptyList());

          static final BasicMetaReference<PgForeignServer, ?>[] _REFERENCES = null;

          static final class LightUserMapping extends LightBaseRegularElement implements PgUserMapping {
            /**
             * Like the other setters here, this calls checkFrozen before writing. The flag goes
             * into _compact0 through applyCompact with the arguments 1 and 2, while outdated uses
             * 0 and 1. Keep these arguments from overlapping, or one flag will overwrite the
             * other.
             */
            @Override
            public void setNameQuoted(boolean nameQuoted) {checkFrozen(); _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 1, 2);}
            @Override
            public boolean isOutdated() {return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));}
            @Override
            public void setOutdated(boolean outdated) {checkFrozen(); _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);}

            private @Nullable String myUser = null;
            @Override
            public @Nullable String getUser() {return myUser;}
            @Override
            public void setUser(@Nullable String user) {
              checkFrozen();
              // The stored value is the result of deduplicateNullable, not the argument itself.
              // Null is accepted.
              myUser = PgImplModel.deduplicateNullable(user);
            }

            private @NotNull List<String> myOptions = PgImplModel.immutable(Collections.emptyList());
            @Override
            public @NotNull List<String> getOptions() {return myOptions;}
            @Override
            public void setOptions(@Nullable List<String> options) {
              checkFrozen();
              // A null list is accepted here, even though getOptions is declared @NotNull.
              myOptions = PgImplModel.immutable(options);
            }

            @Override
            public void setOptions(String ...options) {setOptions(Arrays.asList(options));}

            public boolean hasChildren() {return false;}

            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              long objectId = getObjectId();
              // Long.MIN_VALUE marks an element with no object id, so it is never exported. On
              // import, a missing ObjectId turns back into Long.MIN_VALUE.
              if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
              String name = getName();
              // The NO_NAME placeholder is skipped like a null name. On import, both come back as
              // NO_NAME, so a null name does not survive a round trip.
              if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
              boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              boolean nameScripted = isNameScripted();
              if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              boolean nameQuoted = isNameQuoted();
              if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              boolean outdated = isOutdated();
              if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
              String user = getUser();
              if (user != null) consumer.accept("User", PropertyConverter.export(user));
              List<String> options = getOptions();
              // This relies on getOptions never returning null, which its @NotNull contract
              // promises. An empty list is omitted and comes back on import as an empty list.
              if (!options.isEmpty()) consumer.accept("Options", PropertyConverter.exportListOfString(options));
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Every setter runs even when its key is missing, so an import fully resets the object
             * rather than merging: absent keys fall back to the same defaults that
             * exportProperties leaves out and that _PROPERTIES declares. For example, an empty map
             * gives ObjectId Long.MIN_VALUE, Name NO_NAME, all flags false, User null and Options
             * empty. Change a default in all three places together.
             */
            static void importProperties(@NotNull PgUserMapping _obj, @NotNull Map<String, String> _properties) {
              String objectId = _properties.get("ObjectId");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String outdated = _properties.get("Outdated");
              String user = _properties.get("User");
              String options = _properties.get("Options");
              _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setUser(user != null ? PropertyConverter.importString(user) : null);
              _obj.setOptions(options != null ? PropertyConverter.importListOfString(options) : Collections.emptyList());
            }

            /**
             * The entries follow the alphabetical order of the property constants. Each default
             * here must match the fallback used in importProperties.
             */
            static final BasicMetaProperty<PgUserMapping, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(),
                                      (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
              new BasicMetaProperty<>(NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(),
                                      (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
              new BasicMetaProperty<>(NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(),
                                      (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
              new BasicMetaProperty<>(NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(),
                                      (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
              new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(),
                                      (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
              new BasicMetaProperty<>(OPTIONS, Collections.emptyList(), element -> ((PgGPlumBaseUserMapping)element).getOptions(),
                                      (element, value) -> ((PgGPlumBaseUserMapping)element).setOptions((List<String>)value), false),
              new BasicMetaProperty<>(OUTDATED, false, element -> ((BasicElement)element).isOutdated(),
                                      (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
              new BasicMetaProperty<>(USER, null, element -> ((PgGPlumBaseUserMapping)element).getUser(),
                                      (element, value) -> ((PgGPlumBaseUserMapping)element).setUser((String)value), false),};

            static final BasicMetaReference<PgUserMapping, ?>[] _REFERENCES = null;

            /**
             * The child list is null because a user mapping has no child kinds, which agrees with
             * hasChildren returning false.
             */
            static BasicMetaObject<PgUserMapping> META = new BasicMetaObject<PgUserMapping>(ObjectKind.USER_MAPPING, PgUserMapping.class,
                                                            LightUserMapping::new, LightUserMapping::importProperties, _PROPERTIES,
                                                            _REFERENCES, (BasicMetaObject[])null);


            /**
             * Every instance returns the same shared static descriptor.
             */
            @Override
            public @NotNull BasicMetaObject<PgUserMapping> getMetaObject() {
              BasicMetaObject<PgUserMapping> object = LightUserMapping.META;
              return object;
            }
          }

          /**
           * User mappings are the only child kind listed under a foreign server.
           */
          static BasicMetaObject<PgForeignServer> META = new BasicMetaObject<PgForeignServer>(ObjectKind.SERVER, PgForeignServer.class,
                                                               LightForeignServer::new, LightForeignServer::importProperties, _PROPERTIES,
                                                               _REFERENCES, new BasicMetaObject[]{LightUserMapping.META});


          @Override
          public @NotNull BasicMetaObject<PgForeignServer> getMetaObject() {
            BasicMetaObject<PgForeignServer> object = LightForeignServer.META;
            return object;
          }
        }

        /**
         * Foreign servers are the only child kind listed under a foreign data wrapper.
         */
        static BasicMetaObject<PgForeignDataWrapper> META = new BasicMetaObject<PgForeignDataWrapper>(ObjectKind.FOREIGN_DATA_WRAPPER,
                                                                PgForeignDataWrapper.class,
                                                                LightForeignDataWrapper::new,
                                                                LightForeignDataWrapper::importProperties,
                                                                _PROPERTIES, _REFERENCES, new BasicMetaObject[]{LightForeignServer.META});


        @Override
        public @NotNull BasicMetaObject<PgForeignDataWrapper> getMetaObject() {
          BasicMetaObject<PgForeignDataWrapper> object = LightForeignDataWrapper.META;
          return object;
        }
      }

      static final class LightExtension extends LightBaseRegularElement implements PgExtension {
        private int myHashCode;

        /**
         * An extension is modelled with no parent, no parent family, no schema and no child
         * families. Code that walks up from it stops here.
         */
        @Override
        public @NotNull ObjectKind getKind() {
          ObjectKind kind = ObjectKind.EXTENSION;
          return kind;
        }

        @Override
        public @Nullable Database getParent() {
          return null;
        }

        @Override
        public @Nullable ModNamingIdentifyingFamily<PgExtension> getParentFamily() {
          return null;
        }

        @Override
        public BasicSchema getSchema() {
          return null;
        }

        @Override
        public @NotNull List<ObjectKind> getFamilyKinds() {
          List<ObjectKind> list = Collections.emptyList();
          return list;
        }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
          return list;
        }

        /**
         * The hash code field starts at 0 until something stores a value.
         */
        protected void setStoredHashCode(int hashCode) {this.myHashCode = hashCode;}

        public int getStoredHashCode() {return myHashCode;}

        @Override
        public @Nullable String getRealName() {return PgGeneratedModelUtil.getRealName(this);}

        @Override
        public @Nullable String getNaturalName() {return PgGeneratedModelUtil.getNaturalName(this);}

        /**
         * This is the same as calling identity(true).
         */
        @Override
        public @NotNull String identity() {
          String result = identity(true);
          return result;
        }

        @Override
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          JBIterable<? extends BasicElement> predecessors = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
          return predecessors;
        }
      }

    }

  }
}
