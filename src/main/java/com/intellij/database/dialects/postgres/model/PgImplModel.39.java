package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCollation;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.model.ModelConsts.NO_NAME;
import static com.intellij.database.model.properties.PropertyConverter.*;

final class PgImplModel extends BaseModel implements PgModel {
  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;

    // flags and small enums packed into one byte
    private byte _compact0 = (byte)(prepareCompact(compactBoolean(false), 2, 4) | prepareCompact(compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE marks an object id that has not been set.
       */
      private long myObjectId = Long.MIN_VALUE;
      private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
      private @Nullable String myComment = null;
      private @Nullable String myOwner = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;
        private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
        private @Nullable String myComment = null;
        private long myStateNumber = 0L;
        private @Nullable String myOwner = null;
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightCollation extends BaseModel.LightBaseRegularElement implements PgCollation {

          @Override
          public @NotNull BasicMetaObject<PgCollation> getMetaObject() {
            return META;
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            // The frozen check comes before the write, so a rejected call leaves the object
            // unchanged. The same order holds in every setter below.
            checkFrozen();
            // Bit 2 (mask 4) of _compact0. It must not share a bit with outdated (bit 1) or
            // faceless (bit 0), or one setter would overwrite another flag.
            _compact0 = (byte)applyCompact(_compact0, compactBoolean(nameQuoted), 2, 4);
          }

          private @Nullable String myComment = null;
          @Override
          public @Nullable String getComment() {
            return myComment;
          }
          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Equal strings are deduplicated to shared instances to cut memory across large
            // models. The nullable variant lets null through as "no comment".
            myComment = deduplicateNullable(comment);
          }
          @Override
          public boolean isOutdated() {
            return extractBoolean(extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)applyCompact(_compact0, compactBoolean(outdated), 1, 2);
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

          private @Nullable String myOwner = null;
          @Override
          public @Nullable String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return extractBoolean(extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (byte)applyCompact(_compact0, compactBoolean(faceless), 0, 1);
          }

          private @Nullable String myCollate = null;
          @Override
          public @Nullable String getCollate() {
            return myCollate;
          }

          @Override
          public void setCollate(@Nullable String collate) {
            checkFrozen();
            myCollate = deduplicateNullable(collate);
          }

          private @Nullable String myCType = null;
          @Override
          public @Nullable String getCType() {
            return myCType;
          }

          @Override
          public void setCType(@Nullable String cType) {
            checkFrozen();
            myCType = deduplicateNullable(cType);
          }

          /**
           * A collation has no child elements.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only values that differ from their defaults, so an absent key means "default".
           * The defaults here (Long.MIN_VALUE, NO_NAME, false, 0L, null) must stay identical to
           * those in importProperties and in the _PROPERTIES default column. Otherwise a round
           * trip would silently change a value.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            long objectId = getObjectId();
            // ObjectId is skipped only for the Long.MIN_VALUE marker. Zero and negative ids other
            // than that are still exported.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", export(objectId));
            }
            String name = getName();
            // An element still carrying NO_NAME is treated as unnamed and gets no Name key. Import
            // then restores NO_NAME from the missing key.
            if (name != null && !eq(name, NO_NAME)) {
              consumer.accept("Name", export(name));
            }
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              consumer.accept("NameSurrogate", export(nameSurrogate));
            }
            boolean nameScripted = isNameScripted();
            if (nameScripted) {
              consumer.accept("NameScripted", export(nameScripted));
            }
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              consumer.accept("NameQuoted", export(nameQuoted));
            }
            String comment = getComment();
            if (comment != null) {
              consumer.accept("Comment", export(comment));
            }
            boolean outdated = isOutdated();
            if (outdated) {
              consumer.accept("Outdated", export(outdated));
            }
            long stateNumber = getStateNumber();
            // Zero is the default state number and is omitted. Import maps a missing key back to
            // 0L.
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", export(stateNumber));
            }
            String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless) {
              consumer.accept("Faceless", export(faceless));
            }
            String collate = getCollate();
            if (collate != null) {
              consumer.accept("Collate", export(collate));
            }
            String cType = getCType();
            if (cType != null) {
              consumer.accept("CType", export(cType));
            }
          }

          @Override
          public void importProperties(final @NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Every property is assigned, present or not. A missing key resets the field to the same
           * default that exportProperties omits, so importing into a reused object leaves no stale
           * values behind.
           */
          static void importProperties(final @NotNull PgCollation _obj, final @NotNull Map<String, String> _properties) {
            final String objectId = _properties.get("ObjectId");
            final String name = _properties.get("Name");
            final String nameSurrogate = _properties.get("NameSurrogate");
            final String nameScripted = _properties.get("NameScripted");
            final String nameQuoted = _properties.get("NameQuoted");
            final String comment = _properties.get("Comment");
            final String outdated = _properties.get("Outdated");
            final String stateNumber = _properties.get("StateNumber");
            final String owner = _properties.get("Owner");
            final String faceless = _properties.get("Faceless");
            final String collate = _properties.get("Collate");
            final String cType = _properties.get("CType");
            // Long.MIN_VALUE is the "no object id" marker. It matches the field initializer and
            // the export check, so an unset id is never written out.
            _obj.setObjectId(objectId != null ? importLong(objectId) : Long.MIN_VALUE);
            _obj.setName(name != null ? importString(name) : NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? importString(comment) : null);
            _obj.setOutdated(outdated != null ? importBoolean(outdated) : false);
            _obj.setStateNumber(stateNumber != null ? importLong(stateNumber) : 0L);
            _obj.setOwner(owner != null ? importString(owner) : null);
            _obj.setFaceless(faceless != null ? importBoolean(faceless) : false);
            _obj.setCollate(collate != null ? importString(collate) : null);
            _obj.setCType(cType != null ? importString(cType) : null);
          }

          /**
           * The second argument of each entry is the property default and must agree with the
           * export and import defaults above. Accessors cast to the declaring interface rather
           * than to LightCollation, so they work on any bean that implements that interface.
           * Entries are kept in ascending order of property name.
           */
          static final BasicMetaProperty<PgCollation, ?>[] _PROPERTIES = {
            new BasicMetaProperty(LightCollation.C_TYPE, null,
                                  bean -> ((PgGPlumBaseCollation)bean).getCType(),
                                  (bean, value) -> ((PgGPlumBaseCollation)bean).setCType((String)value), false),
            new BasicMetaProperty(LightCollation.COLLATE, null,
                                  bean -> ((PgGPlumBaseCollation)bean).getCollate(),
                                  (bean, value) -> ((PgGPlumBaseCollation)bean).setCollate((String)value), false),
            new BasicMetaProperty(LightCollation.COMMENT, null,
                                  bean -> ((BasicNamedElement)bean).getComment(),
                                  (bean, value) -> ((BasicModNamedElement)bean).setComment((String)value), false),
            new BasicMetaProperty(LightCollation.FACELESS, false,
                                  bean -> ((PgBaseObjectWithOwner)bean).isFaceless(),
                                  (bean, value) -> ((PgBaseObjectWithOwner)bean).setFaceless((Boolean)value), true),
            new BasicMetaProperty(LightCollation.NAME, ModelConsts.NO_NAME,
                                  bean -> ((BasicNamedElement)bean).getName(),
                                  (bean, value) -> ((BasicModNamedElement)bean).setName((String)value), false),
            new BasicMetaProperty(LightCollation.NAME_QUOTED, false,
                                  bean -> ((BasicNamedElement)bean).isNameQuoted(),
                                  (bean, value) -> ((BasicModNamedElement)bean).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty(LightCollation.NAME_SCRIPTED, false,
                                  bean -> ((BasicNamedElement)bean).isNameScripted(),
                                  (bean, value) -> ((BasicModNamedElement)bean).setNameScripted((Boolean)value), false),
            new BasicMetaProperty(LightCollation.NAME_SURROGATE, false,
                                  bean -> ((BasicNamedElement)bean).isNameSurrogate(),
                                  (bean, value) -> ((BasicModNamedElement)bean).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty(LightCollation.OBJECT_ID, Long.MIN_VALUE,
                                  bean -> ((BasicIdentifiedElement)bean).getObjectId(),
                                  (bean, value) -> ((BasicModIdentifiedElement)bean).setObjectId((Long)value), true),
            new BasicMetaProperty(LightCollation.OUTDATED, false,
                                  bean -> ((BasicElement)bean).isOutdated(),
                                  (bean, value) -> ((BasicModElement)bean).setOutdated((Boolean)value), true),
            new BasicMetaProperty(LightCollation.OWNER, null,
                                  bean -> ((PgBaseObjectWithOwner)bean).getOwner(),
                                  (bean, value) -> ((PgBaseObjectWithOwner)bean).setOwner((String)value), false),
            new BasicMetaProperty(LightCollation.STATE_NUMBER, 0L,
                                  bean -> ((PgBaseCatalogObject)bean).getStateNumber(),
                                  (bean, value) -> ((PgBaseCatalogObject)bean).setStateNumber((Long)value), true)
          };

          static final BasicMetaReference<PgCollation, ?>[] _REFERENCES = null;

          /**
           * Registers the collation kind. The constructor reference creates instances, the static
           * importProperties fills them from a property map, and null children means no child
           * kinds are declared.
           */
          static BasicMetaObject<PgCollation> META = new BasicMetaObject(ObjectKind.COLLATION, PgCollation.class,
                                                                         LightCollation::new,
                                                                         LightCollation::importProperties,
                                                                         (BasicMetaProperty[])_PROPERTIES,
                                                                         (BasicMetaReference[])_REFERENCES,
                                                                         (BasicMetaObject[])null);

        }

        static final class LightOperatorFamily extends BaseModel.LightBaseRegularElement implements PgOperatorFamily {
          private int myHashCode;

          @Override
          public @NotNull ObjectKind getKind() {
            return ObjectKind.OPERATOR_FAMILY;
          }

          /**
           * This element reports no parent, database, schema or families. Callers must handle
           * these null and empty results.
           */
          @Override
          public @Nullable Schema getParent() {
            return null;
          }

          @Override
          public @Nullable ModNamingIdentifyingFamily<PgOperatorFamily> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public PgSchema getSchema() {
            return null;
          }

          @Override
          public @NotNull List<ObjectKind> getFamilyKinds() {
            return Collections.emptyList();
          }

          @Override
          public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          protected void setStoredHashCode(final int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          public @Nullable String getRealName() {
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Override
          public @Nullable String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }

          @Override
          public @NotNull String identity() {
            // The short form includes surrogate names in the identity.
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

          public @NotNull int getDisplayOrder(final @NotNull BasicElement other) {
            // Elements of another kind are ranked equal (0) instead of being compared through the
            // shared utility.
            if (!(other instanceof PgOperatorFamily)) return 0;
            return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
          }

          @Override
          public @NotNull String identity(final boolean includingSurrogate) {
            return PgGeneratedModelUtil.identity(this, includingSurrogate);
          }

          @Override
          public @NotNull String getDisplayName() {
            return PgGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }

          // boolean name flags packed into one byte
          private byte _compact0 = (byte)(prepareCompact(compactBoolean(false), 4, 16) | prepareCompact(compactBoolean(false), 3, 8) |
                                          prepareCompact(compactBoolean(false), 2, 4) | prepareCompact(compactBoolean(false), 1, 2) |
                                          prepareCompact(compactBoolean(false), 0, 1));

          private long myObjectId = Long.MIN_VALUE;
          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            checkFrozen();
            myObjectId = objectId;
          }

          private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
          @Override
          public @NotNull String getName() {
            return myName;
          }

          @Override
          public void setName(final @NotNull String name) {
            checkFrozen();
            myName = deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return extractBoolean(extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            _compact0 = (byte)applyCompact(_compact0, compactBoolean(nameSurrogate), 4, 16);
          }

          @Override
          public boolean isNameScripted() {
            return extractBoolean(extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)applyCompact(_compact0, compactBoolean(nameScripted), 3, 8);
          }

          @Override
          public boolean isNameQuoted() {
            return extractBoolean(extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)applyCompact(_compact0, compactBoolean(nameQuoted), 2, 4);
          }

          private @Nullable String myComment = null;

        }
      }
    }
  }

  /**
   * Binds the POSTGRES dialect to the root meta object and to the factory that builds a model over
   * the given text storage.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, (ModelTextStorage storage) -> new PgImplModel(storage));
}
