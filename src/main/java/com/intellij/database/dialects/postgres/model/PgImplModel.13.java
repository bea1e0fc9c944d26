package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefTypeCheck;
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
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The raw BasicMetaModel, BasicMetaObject and BasicMetaProperty constructions below are unchecked,
 * so the warning is suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
final class PgImplModel extends BaseModel implements PgModel {

  public static final BasicMetaModel<PgModel> META;

  static {
    // The factory casts whatever storage it gets to ModelTextStorage, so the meta model must only
    // be handed that storage type.
    META = new BasicMetaModel(Dbms.POSTGRES, LightRoot.META, PgModel.class, storage -> new PgImplModel((ModelTextStorage)storage));
  }

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {

    /**
     * Two properties share one byte. The boolean sits at bit 2 (mask 4) and the nullable enum
     * takes bits 0–1 (mask 3). Both start from their empty values, false and null.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
              PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * A null array here means the root declares no references.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;
  
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {

      /**
       * Long.MIN_VALUE marks an object id that is not set. The export and import code of each
       * element treat that value as absent.
       */
      private long myObjectId = Long.MIN_VALUE;
      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
      @Nullable
      private String myComment = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {

        private long myObjectId = Long.MIN_VALUE;
        @NotNull
        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
        @Nullable
        private String myComment = null;
        private long myStateNumber = 0;

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;
      
        static final class LightDefType extends BaseModel.LightBaseRegularElement implements PgDefType {

          private long myObjectId = Long.MIN_VALUE;
          @NotNull
          private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
          @Nullable
          private String myComment = null;
          private long myStateNumber = 0;

          static final class LightDefTypeCheck extends BaseModel.LightBaseRegularElement implements PgDefTypeCheck {

            private long myObjectId = Long.MIN_VALUE;
            @NotNull
            private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
            @Nullable
            private String myComment = null;
            private long myStateNumber = 0;
            @Nullable
            private String myPredicate = null;

          
            /**
             * Four booleans packed as (bit, mask): NameSurrogate (3, 8), NameScripted (2, 4),
             * NameQuoted (1, 2), Outdated (0, 1). Each getter and setter below must use the same
             * pair as this initializer. If they differ, a flag reads another flag's bit.
             */
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            @Nullable
            @Override
            public String getNaturalName() {
              return PgGeneratedModelUtil.getNaturalName(this);
            }

            @NotNull
            @Override
            public String identity() {
              return identity(true);
            }

            @NotNull
            @Override
            public Iterable<? extends BasicElement> getPredecessors() {
              return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
            }
          
            @Override
            public boolean isElementSurrogate() {
              return PgGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Order is only defined among checks. Any other element compares as 0, that is, equal.
             */
            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof PgDefTypeCheck)) {
                return 0;
              }

              return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgDefTypeCheck)other);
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
            public boolean isAutoCreated() {
              return PgGeneratedModelUtil.getAutoCreated(this);
            }

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              // Every setter calls checkFrozen before assigning, so the check runs while the field
              // still holds its old value.
              checkFrozen();
              myObjectId = objectId;
            }

            @NotNull
            @Override
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Names go through deduplicate just as the initial NO_NAME value does, so every
              // stored name takes the same path.
              myName = PgImplModel.deduplicate(name);
            }

            @Nullable
            @Override
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              myComment = PgImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isNameSurrogate() {
              // Reads bit 3 only. A setter that used a different mask would leave this getter
              // reading a stale bit.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // applyCompact rewrites only the NameSurrogate bit. The other three flags in the
              // byte keep their values.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 3, 8);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 2, 4);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 1, 2);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);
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

            @Nullable
            @Override
            public String getPredicate() {
              return myPredicate;
            }

            @Override
            public void setPredicate(@Nullable String predicate) {
              checkFrozen();
              myPredicate = PgImplModel.deduplicateNullable(predicate);
            }

            public boolean hasChildren() {
              return false;
            }

            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              // Only values that differ from the field defaults are exported: object id not
              // Long.MIN_VALUE, name not NO_NAME, flags true, state number not 0, strings not
              // null. An element left at its defaults exports nothing.
              long objectId = getObjectId();
              if (objectId != Long.MIN_VALUE) {
                consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }
              String name = getName();
              // A name equal to NO_NAME is left out. Import puts NO_NAME back when the key is
              // missing.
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
              String comment = getComment();
              if (comment != null) {
                consumer.accept("Comment", PropertyConverter.export(comment));
              }
              boolean outdated = isOutdated();
              if (outdated) {
                consumer.accept("Outdated", PropertyConverter.export(outdated));
              }
              long stateNumber = getStateNumber();
              if (stateNumber != 0) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
              String predicate = getPredicate();
              if (predicate != null) {
                consumer.accept("Predicate", PropertyConverter.export(predicate));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * This method is static and typed to the interface so META can use it as the importer
             * for any PgDefTypeCheck, not just this class.
             */
            static void importProperties(@NotNull PgDefTypeCheck _obj, @NotNull Map<String, String> _properties) {
              final String objectId = _properties.get("ObjectId");
              final String name = _properties.get("Name");
              final String nameSurrogate = _properties.get("NameSurrogate");
              final String nameScripted = _properties.get("NameScripted");
              final String nameQuoted = _properties.get("NameQuoted");
              final String comment = _properties.get("Comment");
              final String outdated = _properties.get("Outdated");
              final String stateNumber = _properties.get("StateNumber");
              final String predicate = _properties.get("Predicate");
              // Every property is set, and a missing key falls back to the same default that
              // export leaves out. Import therefore replaces all earlier values rather than
              // merging into them. For example, a map holding only "Name" resets Outdated to false
              // and ObjectId to Long.MIN_VALUE.
              _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              _obj.setPredicate(predicate != null ? PropertyConverter.importString(predicate) : null);
            }

            /**
             * Each entry's default value (null, NO_NAME, false, Long.MIN_VALUE, 0L) must match the
             * field initializer and the export and import fallbacks. Entries are listed in
             * alphabetical order of their property constant.
             */
            static final BasicMetaProperty<PgDefTypeCheck, ?>[] _PROPERTIES = {
              new BasicMetaProperty(PgDefTypeCheck.COMMENT, null,
                element -> (((BasicNamedElement)element).getComment()),
                (element, value) -> ((BasicModNamedElement)element).setComment((String)value),
                false),
              new BasicMetaProperty(PgDefTypeCheck.NAME, ModelConsts.NO_NAME,
                element -> (((BasicNamedElement)element).getName()),
                (element, value) -> ((BasicModNamedElement)element).setName((String)value),
                false),
              new BasicMetaProperty(PgDefTypeCheck.NAME_QUOTED, false,
                element -> (((BasicNamedElement)element).isNameQuoted()),
                (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value),
                false),
              new BasicMetaProperty(PgDefTypeCheck.NAME_SCRIPTED, false,
                element -> (((BasicNamedElement)element).isNameScripted()),
                (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value),
                false),
              new BasicMetaProperty(PgDefTypeCheck.NAME_SURROGATE, false,
                element -> (((BasicNamedElement)element).isNameSurrogate()),
                (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value),
                false),
              new BasicMetaProperty(PgDefTypeCheck.OBJECT_ID, Long.MIN_VALUE,
                element -> (((BasicIdentifiedElement)element).getObjectId()),
                (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value),
                true),
              new BasicMetaProperty(PgDefTypeCheck.OUTDATED, false,
                element -> (((BasicElement)element).isOutdated()),
                (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value),
                true),
              new BasicMetaProperty(PgDefTypeCheck.PREDICATE, null,
                element -> (((PgGPlumBaseDefTypeCheck)element).getPredicate()),
                (element, value) -> ((PgGPlumBaseDefTypeCheck)element).setPredicate((String)value),
                false),
              new BasicMetaProperty(PgDefTypeCheck.STATE_NUMBER, 0L,
                element -> (((PgBaseCatalogObject)element).getStateNumber()),
                (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value),
                true)
            };
          
            static final BasicMetaReference<PgDefTypeCheck, ?>[] _REFERENCES = null;
            /**
             * The child array is null, which matches hasChildren returning false: a check has no
             * nested kinds.
             */
            static BasicMetaObject<PgDefTypeCheck> META = new BasicMetaObject<>(ObjectKind.CHECK, PgDefTypeCheck.class, LightDefTypeCheck::new, LightDefTypeCheck::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null);
          
            @NotNull
            @Override
            public BasicMetaObject<PgDefTypeCheck> getMetaObject() {
              return META;
            }
          }

          /**
           * The child metas are read here, so each nested class is initialized before this array
           * is built. A check is registered as a child kind of the type, next to its attributes.
           */
          static BasicMetaObject<PgDefType> META = new BasicMetaObject<>(ObjectKind.OBJECT_TYPE, PgDefType.class, LightDefType::new, LightDefType::importProperties, _PROPERTIES, _REFERENCES, new BasicMetaObject[]{LightDefTypeAttribute.META, LightDefTypeCheck.META});
        
          @NotNull
          @Override
          public BasicMetaObject<PgDefType> getMetaObject() {
            return META;
          }
        }
      }
    }
  }
}
