package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeMatTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.basic.BasicTableOrView;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.properties.SourceError;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {

    /**
     * Two values share this byte. The nullable enum uses offset 0 with mask 3, so it holds two
     * bits. The boolean uses offset 2 with mask 4, the next free bit. Changing either width means
     * moving the other one's offset.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {
      private long myObjectId = Long.MIN_VALUE;

      @NotNull private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable private String myComment = null;

      @Nullable private String myOwner = null;

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements CRoachSchema {
        private long myObjectId = Long.MIN_VALUE;

        @NotNull private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable private String myComment = null;

        private long myStateNumber = 0L;

        @Nullable private String myOwner = null;

        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightMatView extends BaseModel.LightBaseRegularElement implements CRoachMatView {
          /**
           * A materialized view reports no children here.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only the properties that differ from their defaults. The skipped defaults are
           * Long.MIN_VALUE, NO_NAME, false, 0, null and the empty list. They match the fallbacks
           * in importProperties and the defaults in _PROPERTIES, so a missing key reads back as
           * the same value. If any one of the three places changes a default, all three must
           * change with it.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) {
              $$$reportNull$$$0(19);
            }
            long objectId = getObjectId();
            // Long.MIN_VALUE marks an object id that was never set. That value is never exported,
            // and the importer restores it when the key is absent.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // NO_NAME is the initial name and the import fallback, so leaving it out keeps an
            // unnamed element unnamed after a round trip.
            if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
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
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) {
              consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }
            List<SourceError> errors = getErrors();
            if (!errors.isEmpty()) {
              consumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            }
            boolean invalid = isInvalid();
            if (invalid) {
              consumer.accept("Invalid", PropertyConverter.export(invalid));
            }
            List<String> options = getOptions();
            if (!options.isEmpty()) {
              consumer.accept("Options", PropertyConverter.exportListOfString(options));
            }
            String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", PropertyConverter.export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless) {
              consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            boolean system = isSystem();
            if (system) {
              consumer.accept("System", PropertyConverter.export(system));
            }
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> properties) {
            if (properties == null) {
              $$$reportNull$$$0(20);
            }
            importProperties(this, properties);
          }

          /**
           * Static, so it can fill any CRoachMatView, not only this class.
           */
          static void importProperties(@NotNull CRoachMatView element, @NotNull Map<String, String> properties) {
            if (element == null) {
              $$$reportNull$$$0(21);
            }
            if (properties == null) {
              $$$reportNull$$$0(22);
            }
            // All keys are read before any setter runs.
            String objectId = properties.get("ObjectId");
            String name = properties.get("Name");
            String nameSurrogate = properties.get("NameSurrogate");
            String nameScripted = properties.get("NameScripted");
            String nameQuoted = properties.get("NameQuoted");
            String comment = properties.get("Comment");
            String outdated = properties.get("Outdated");
            String sourceTextLength = properties.get("SourceTextLength");
            String errors = properties.get("Errors");
            String invalid = properties.get("Invalid");
            String options = properties.get("Options");
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String system = properties.get("System");
            String stateNumber = properties.get("StateNumber");
            // Every property is set, including those whose key is absent, and an absent key resets
            // the property to its default. Importing a partial map therefore clears earlier values
            // rather than merging with them.
            element.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            element.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            element.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            element.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            element.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            element.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            element.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            element.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            element.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.<SourceError>emptyList());
            element.setInvalid(invalid != null ? PropertyConverter.importBoolean(invalid) : false);
            element.setOptions(options != null ? PropertyConverter.importListOfString(options) : Collections.<String>emptyList());
            element.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            element.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            element.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            element.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          }

          /**
           * One entry per exported property, in alphabetical order of the constant names. Each
           * entry's default must equal the field initializer and the fallback used in
           * importProperties. The getter and setter references come from the interface that
           * declares each property, and that interface is not always the same one.
           */
          static final BasicMetaProperty<CRoachMatView, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<CRoachMatView, String>(
              LightMatView.COMMENT,
              null,
              BasicNamedElement::getComment,
              BasicModNamedElement::setComment,
              false
            ),
            new BasicMetaProperty<CRoachMatView, List<SourceError>>(
              LightMatView.ERRORS,
              Collections.<SourceError>emptyList(),
              BasicSourceAware::getErrors,
              BasicModSourceAware::setErrors,
              true
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.FACELESS,
              false,
              PgBaseObjectWithOwner::isFaceless,
              PgBaseObjectWithOwner::setFaceless,
              true
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.INVALID,
              false,
              BasicSourceAware::isInvalid,
              BasicModSourceAware::setInvalid,
              true
            ),
            new BasicMetaProperty<CRoachMatView, String>(
              LightMatView.NAME,
              ModelConsts.NO_NAME,
              BasicNamedElement::getName,
              BasicModNamedElement::setName,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.NAME_QUOTED,
              false,
              BasicNamedElement::isNameQuoted,
              BasicModNamedElement::setNameQuoted,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.NAME_SCRIPTED,
              false,
              BasicNamedElement::isNameScripted,
              BasicModNamedElement::setNameScripted,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.NAME_SURROGATE,
              false,
              BasicNamedElement::isNameSurrogate,
              BasicModNamedElement::setNameSurrogate,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Long>(
              LightMatView.OBJECT_ID,
              Long.MIN_VALUE,
              BasicIdentifiedElement::getObjectId,
              BasicModIdentifiedElement::setObjectId,
              true
            ),
            new BasicMetaProperty<CRoachMatView, List<String>>(
              LightMatView.OPTIONS,
              Collections.<String>emptyList(),
              PgGPlumBaseLikeMatTable::getOptions,
              PgGPlumBaseLikeMatTable::setOptions,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.OUTDATED,
              false,
              BasicElement::isOutdated,
              BasicModElement::setOutdated,
              true
            ),
            new BasicMetaProperty<CRoachMatView, String>(
              LightMatView.OWNER,
              null,
              PgBaseObjectWithOwner::getOwner,
              PgBaseObjectWithOwner::setOwner,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Integer>(
              LightMatView.SOURCE_TEXT_LENGTH,
              0,
              BasicSourceAware::getSourceTextLength,
              BasicModSourceAware::setSourceTextLength,
              true
            ),
            new BasicMetaProperty<CRoachMatView, Long>(
              LightMatView.STATE_NUMBER,
              0L,
              PgBaseCatalogObject::getStateNumber,
              PgBaseCatalogObject::setStateNumber,
              true
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.SYSTEM,
              false,
              BasicTableOrView::isSystem,
              BasicModTableOrView::setSystem,
              true
            )
          };

          public int getDisplayOrder(@NotNull BasicElement another) {
            if (another == null) {
              $$$reportNull$$$0(12);
            }
            // Any element that is not a CRoachMatView gets 0, so it is neither before nor after
            // this one. Only two materialized views go through the shared ordering helper.
            if (!(another instanceof CRoachMatView)) return 0;
            return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, another);
          }

          @NotNull
          @Override
          public String identity(boolean detailed) {
            // The helper's result is checked for null here, so a null from it is reported at this
            // call rather than later in the caller.
            String identity = CRoachGeneratedModelUtil.identity((BasicElement)this, detailed);
            if (identity == null) {
              $$$reportNull$$$0(13);
            }
            return identity;
          }

          @NotNull
          @Override
          public String getDisplayName() {
            String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
            if (displayName == null) {
              $$$reportNull$$$0(14);
            }
            return displayName;
          }

          @Override
          public boolean isObfuscated() {
            return CRoachGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean flag) {
            CRoachGeneratedModelUtil.setObfuscated(this, flag);
          }

          @Override
          public boolean isWithDebugInfo() {
            return CRoachGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean flag) {
            CRoachGeneratedModelUtil.setWithDebugInfo(this, flag);
          }

          @Override
          public long getTablespaceId() {
            return CRoachGeneratedModelUtil.getTablespaceId(this);
          }

          @Override
          public void setTablespaceId(long id) {
            CRoachGeneratedModelUtil.setTablespaceId(this, id);
          }

          @Override
          public boolean isTemporary() {
            return CRoachGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean flag) {
            CRoachGeneratedModelUtil.setTemporary(this, flag);
          }

          @Override
          public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * Seven boolean flags share this byte, one bit each, and each mask equals 1 shifted by
           * its offset: system is bit 0 (mask 1), faceless bit 1 (2), invalid bit 2 (4), outdated
           * bit 3 (8), nameQuoted bit 4 (16), nameScripted bit 5 (32) and nameSurrogate bit 6
           * (64). The highest mask is 64, so the sign bit stays unused and the cast to byte drops
           * no flag. A new flag here must take a free bit, and its getter and setter must use the
           * same offset and mask pair.
           */
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long oid) {
            // Every setter calls checkFrozen before it writes the field. A new setter should do
            // the same so that frozen elements stay under that check.
            checkFrozen();
            myObjectId = oid;
          }

          @NotNull private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            String name = myName;
            if (name == null) {
              $$$reportNull$$$0(15);
            }
            return name;
          }

          @Override
          public void setName(@NotNull String name) {
            if (name == null) {
              $$$reportNull$$$0(16);
            }
            checkFrozen();
            // Names pass through deduplicate, like the field initializer above. Comment and owner
            // use the nullable variant because they may be null.
            myName = CRoachImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact replaces only the bits under mask 64 and leaves the other six flags
            // unchanged.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Nullable private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            myComment = CRoachImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
          }

          private int mySourceTextLength = 0;

          @Override
          public int getSourceTextLength() {
            return mySourceTextLength;
          }

          @Override
          public void setSourceTextLength(int sourceTextLength) {
            checkFrozen();
            mySourceTextLength = sourceTextLength;
          }

          /**
           * The default is an empty list, not null. exportProperties calls isEmpty on it without a
           * null check, and an empty list is also the value it skips.
           */
          @NotNull private List<SourceError> myErrors = immutable(Collections.<SourceError>emptyList());

          @NotNull
          @Override
          public List<SourceError> getErrors() {
            List<SourceError> errors = myErrors;
            if (errors == null) {
              $$$reportNull$$$0(17);
            }
            return errors;
          }

          @Override
          public void setErrors(@Nullable List<SourceError> errors) {
            checkFrozen();
            myErrors = immutable(errors);
          }

          /**
           * The varargs form wraps the array and then goes through the list setter, so checkFrozen
           * and immutable apply to it too.
           */
          public void setErrors(SourceError... errors) {
            setErrors(Arrays.asList(errors));
          }

          @Override
          public boolean isInvalid() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setInvalid(boolean invalid) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 2, 4);
          }

          @NotNull private List<String> myOptions = immutable(Collections.<String>emptyList());

          @NotNull
          @Override
          public List<String> getOptions() {
            List<String> options = myOptions;
            if (options == null) {
              $$$reportNull$$$0(18);
            }
            return options;
          }

          @Override
          public void setOptions(@Nullable List<String> options) {
            checkFrozen();
            myOptions = immutable(options);
          }

          @Override
          public void setOptions(String... options) {
            setOptions(Arrays.asList(options));
          }

          @Nullable private String myOwner = null;

          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = CRoachImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 0, 1);
          }

          /**
           * Zero is the default state number, and exportProperties leaves it out.
           */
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

          @Override
          @Nullable
          public PgGPlumBaseTablespace getTablespace() {
            return null;
          }

          static final BasicMetaReference<CRoachMatView, ?>[] _REFERENCES = null;

          /**
           * Column element for a materialized view. Its kind is always COLUMN.
           */
          static final class LightMatViewColumn extends BaseModel.LightBaseRegularElement implements CRoachMatViewColumn {
            private int myHashCode;

            @NotNull
            @Override
            public ObjectKind getKind() {
              ObjectKind objectKind = ObjectKind.COLUMN;
              if (objectKind == null) {
                $$$reportNull$$$0(0);
              }
              return objectKind;
            }

            @Override
            @Nullable
            public MatView getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModPositioningNamingFamily<CRoachMatViewColumn> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public CRoachSchema getSchema() {
              return null;
            }

            /**
             * Returns no family kinds, so this element has no child families.
             */
            @NotNull
            @Override
            public List<ObjectKind> getFamilyKinds() {
              List<ObjectKind> objectKinds = Collections.emptyList();
              if (objectKinds == null) {
                $$$reportNull$$$0(1);
              }
              return objectKinds;
            }
          }
        }
      }
    }
  }
}
