package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgres.model.properties.PgDataTypeSubCategory;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseDefType;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefType;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  static final class LightRoot extends LightBaseRoot implements PgRoot {
    /**
     * Two packed fields: a flag in bit 2 (mask 4) and a nullable enum in bits 0–1 (mask 3). The
     * enum field is only two bits wide.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private long myObjectId = Long.MIN_VALUE;
      @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
      @Nullable private String myComment = null;
      @Nullable private String myOwner = null;
      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private long myObjectId = Long.MIN_VALUE;
        @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
        @Nullable private String myComment = null;
        private long myStateNumber = 0L;
        @Nullable private String myOwner = null;
        static final class LightDefType extends LightBaseRegularElement implements PgDefType {
          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * This short packs ten properties. Bits 12 down to 7 are single flags (masks 4096, 2048,
           * 1024, 512, 256, 128) for NameSurrogate, NameScripted, NameQuoted, Outdated, Faceless
           * and NotNull. Mask 112 (0b1110000) gives SubKind bits 4–6, and mask 15 gives
           * SubCategory bits 0–3. Bits 13–15 are unused. The initial value encodes the same
           * defaults that importProperties falls back to, so a fresh element and one imported from
           * an empty map agree.
           */
          private short _compact0 = (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 12, 4096) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 11, 2048) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 1024) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgDataTypeSubKind.NONE), 4, 112) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgDataTypeSubCategory.NONE), 0, 15));
          /**
           * Long.MIN_VALUE means no id has been set. exportProperties omits it, and
           * importProperties restores it when the key is absent.
           */
          private long myObjectId = Long.MIN_VALUE;
          @Override
          public long getObjectId() {
            return myObjectId;
          }
          @Override
          public void setObjectId(long value) {
            // Every setter calls checkFrozen before it changes a field. For packed properties the
            // whole read-modify-write of _compact0 comes after that call.
            checkFrozen();
            myObjectId = value;
          }
          @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
          @Override
          @NotNull
          public String getName() {
            return myName;
          }
          @Override
          public void setName(@NotNull String aValue) {
            checkFrozen();
            // The name is stored only after deduplicate. The other string setters use
            // deduplicateNullable, which accepts null.
            myName = deduplicate(aValue);
          }
          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 12, 4096));
          }
          @Override
          public void setNameSurrogate(boolean aValue) {
            checkFrozen();
            // applyCompact rewrites only the bits under the mask. For example, setNotNull(true)
            // sets bit 7 (value 128) and leaves bits 0–6 and 8–12 unchanged. Any new packed
            // property needs a shift and mask that overlap no existing field.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(aValue), 12, 4096);
          }
          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 11, 2048));
          }
          @Override
          public void setNameScripted(boolean aValue) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(aValue), 11, 2048);
          }
          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 1024));
          }
          @Override
          public void setNameQuoted(boolean aValue) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(aValue), 10, 1024);
          }
          @Nullable private String myComment = null;
          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }
          @Override
          public void setComment(@Nullable String aValue) {
            checkFrozen();
            myComment = deduplicateNullable(aValue);
          }
          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
          }
          @Override
          public void setOutdated(boolean aValue) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(aValue), 9, 512);
          }
          @Nullable private String myOwner = null;
          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }
          @Override
          public void setOwner(@Nullable String aValue) {
            checkFrozen();
            myOwner = deduplicateNullable(aValue);
          }
          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
          }
          @Override
          public void setFaceless(boolean aValue) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(aValue), 8, 256);
          }
          /**
           * Zero is the default state number and is never exported.
           */
          private long myStateNumber = 0L;
          @Override
          public long getStateNumber() {
            return myStateNumber;
          }
          @Override
          public void setStateNumber(long value) {
            checkFrozen();
            myStateNumber = value;
          }
          @Override
          @NotNull
          public PgDataTypeSubKind getSubKind() {
            // SubKind is three bits wide (mask 112 at shift 4), so compactEnum must yield a code
            // from 0 to 7 for every PgDataTypeSubKind constant, or it would spill into the NotNull
            // bit.
            return (PgDataTypeSubKind)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 4, 112), PgDataTypeSubKind.class);
          }
          @Override
          public void setSubKind(@NotNull PgDataTypeSubKind aValue) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(aValue), 4, 112);
          }
          @Nullable private String myDefinition = null;
          @Override
          @Nullable
          public String getDefinition() {
            return myDefinition;
          }
          @Override
          public void setDefinition(@Nullable String aValue) {
            checkFrozen();
            myDefinition = deduplicateNullable(aValue);
          }
          /**
           * The field starts as an immutable empty list, so getLabels never returns null and
           * exportProperties can call isEmpty without a null check.
           */
          @NotNull private List<String> myLabels = immutable(Collections.emptyList());
          @Override
          @NotNull
          public List<String> getLabels() {
            return myLabels;
          }
          @Override
          public void setLabels(@Nullable List<String> aValue) {
            checkFrozen();
            myLabels = immutable(aValue);
          }
          /**
           * The varargs form wraps the array with Arrays.asList and then goes through the list
           * setter, so it gets the same immutable wrapping and frozen check.
           */
          @Override public void setLabels(String... aValues) {
            setLabels(Arrays.asList(aValues));
          }
          @Nullable private String myDefaultExpression = null;
          @Override
          @Nullable
          public String getDefaultExpression() {
            return myDefaultExpression;
          }
          @Override
          public void setDefaultExpression(@Nullable String aValue) {
            checkFrozen();
            myDefaultExpression = deduplicateNullable(aValue);
          }
          @Override
          public boolean isNotNull() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
          }
          @Override
          public void setNotNull(boolean aValue) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(aValue), 7, 128);
          }
          /**
           * Long.MIN_VALUE means no base type id. It is handled like ObjectId in export and
           * import.
           */
          private long myBaseTypeId = Long.MIN_VALUE;
          @Override
          public long getBaseTypeId() {
            return myBaseTypeId;
          }
          @Override
          public void setBaseTypeId(long value) {
            checkFrozen();
            myBaseTypeId = value;
          }
          @Override
          @NotNull
          public PgDataTypeSubCategory getSubCategory() {
            // SubCategory is four bits wide (mask 15 at shift 0), so every PgDataTypeSubCategory
            // code must lie in 0–15, or it would overwrite SubKind.
            return (PgDataTypeSubCategory)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 15), PgDataTypeSubCategory.class);
          }
          @Override
          public void setSubCategory(@NotNull PgDataTypeSubCategory aValue) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(aValue), 0, 15);
          }

          @Override
          @Nullable
          public PgDefType getBaseType() {
            return null;
          }
          /**
           * Elements of this type have no child elements.
           */
          public boolean hasChildren() {
            return false;
          }
          /**
           * Only values that differ from their defaults are written, so the output stays sparse.
           * The key strings must match those read in importProperties. The default tested here
           * must match the import fallback and the _PROPERTIES default, or a round trip changes
           * the value.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            long objectId = getObjectId();
            if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
            String name = getName();
            // NO_NAME marks an unset name. An element whose name equals NO_NAME exports no Name
            // key and imports back as NO_NAME, so the round trip still holds.
            if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            boolean nameScripted = isNameScripted();
            if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            String comment = getComment();
            if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
            boolean outdated = isOutdated();
            if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
            String owner = getOwner();
            if (owner != null) consumer.accept("Owner", PropertyConverter.export(owner));
            boolean faceless = isFaceless();
            if (faceless) consumer.accept("Faceless", PropertyConverter.export(faceless));
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            PgDataTypeSubKind subKind = getSubKind();
            if (subKind != null && !eq(subKind, PgDataTypeSubKind.NONE)) consumer.accept("SubKind", PropertyConverter.export(subKind));
            String definition = getDefinition();
            if (definition != null) consumer.accept("Definition", PropertyConverter.export(definition));
            List<String> labels = getLabels();
            // An empty list is skipped, so an absent key and an empty list both import as the
            // empty list.
            if (!labels.isEmpty()) consumer.accept("Labels", PropertyConverter.exportListOfString(labels));
            String defaultExpression = getDefaultExpression();
            if (defaultExpression != null) consumer.accept("DefaultExpression", PropertyConverter.export(defaultExpression));
            boolean notNull = isNotNull();
            if (notNull) consumer.accept("NotNull", PropertyConverter.export(notNull));
            long baseTypeId = getBaseTypeId();
            if (baseTypeId != Long.MIN_VALUE) consumer.accept("BaseTypeId", PropertyConverter.export(baseTypeId));
            PgDataTypeSubCategory subCategory = getSubCategory();
            if (subCategory != null && !eq(subCategory, PgDataTypeSubCategory.NONE)) consumer.accept("SubCategory", PropertyConverter.export(subCategory));
          }
          @Override
          public void importProperties(@NotNull Map<String, String> properties) {
            importProperties(this, properties);
          }
          /**
           * This is static so it can fill any PgDefType, not just this class. Every property is
           * set: a missing key resets it to its default, so this replaces the element's state
           * rather than merging into it. Each setter runs checkFrozen before writing.
           */
          static void importProperties(@NotNull PgDefType obj, @NotNull Map<String, String> properties) {
            String objectId = properties.get("ObjectId");
            String name = properties.get("Name");
            String nameSurrogate = properties.get("NameSurrogate");
            String nameScripted = properties.get("NameScripted");
            String nameQuoted = properties.get("NameQuoted");
            String comment = properties.get("Comment");
            String outdated = properties.get("Outdated");
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String stateNumber = properties.get("StateNumber");
            String subKind = properties.get("SubKind");
            String definition = properties.get("Definition");
            String labels = properties.get("Labels");
            String defaultExpression = properties.get("DefaultExpression");
            String notNull = properties.get("NotNull");
            String baseTypeId = properties.get("BaseTypeId");
            String subCategory = properties.get("SubCategory");
            // The fallbacks here (Long.MIN_VALUE, NO_NAME, false, null, 0L, NONE, empty list) must
            // stay identical to the field initialisers and to the defaults skipped in
            // exportProperties.
            obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            obj.setSubKind(subKind != null ? PgBasePropertyConverter.importPgDataTypeSubKind(subKind) : PgDataTypeSubKind.NONE);
            obj.setDefinition(definition != null ? PropertyConverter.importString(definition) : null);
            obj.setLabels(labels != null ? PropertyConverter.importListOfString(labels) : Collections.emptyList());
            obj.setDefaultExpression(defaultExpression != null ? PropertyConverter.importString(defaultExpression) : null);
            obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
            obj.setBaseTypeId(baseTypeId != null ? PropertyConverter.importLong(baseTypeId) : Long.MIN_VALUE);
            obj.setSubCategory(subCategory != null ? PgPropertyConverter.importPgDataTypeSubCategory(subCategory) : PgDataTypeSubCategory.NONE);
          }
          /**
           * Entries are in alphabetical order of the property constant. Each default here must
           * match the field initialiser and the import fallback. The getter and setter lambdas
           * cast the element to the type whose accessor they call, so any element given to this
           * table must implement all of those types, or the cast throws ClassCastException.
           */
          static final BasicMetaProperty<PgDefType, ?>[] _PROPERTIES =
          new BasicMetaProperty[]{
            new BasicMetaProperty(BASE_TYPE_ID, Long.MIN_VALUE, element -> ((PgGPlumBaseDefType)element).getBaseTypeId(), (element, value) -> ((PgGPlumBaseDefType)element).setBaseTypeId((Long)value), false),
            new BasicMetaProperty(COMMENT, null, element -> ((BasicNamedElement)element).getComment(), (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
            new BasicMetaProperty(DEFAULT_EXPRESSION, null, element -> ((PgBaseDefType)element).getDefaultExpression(), (element, value) -> ((PgBaseDefType)element).setDefaultExpression((String)value), false),
            new BasicMetaProperty(DEFINITION, null, element -> ((PgBaseDefType)element).getDefinition(), (element, value) -> ((PgBaseDefType)element).setDefinition((String)value), false),
            new BasicMetaProperty(FACELESS, false, element -> ((PgBaseObjectWithOwner)element).isFaceless(), (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
            new BasicMetaProperty(LABELS, Collections.emptyList(), element -> ((PgGPlumBaseDefType)element).getLabels(), (element, value) -> ((PgGPlumBaseDefType)element).setLabels((List)value), false),
            new BasicMetaProperty(NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(), (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
            new BasicMetaProperty(NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(), (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty(NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(), (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
            new BasicMetaProperty(NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(), (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty(NOT_NULL, false, element -> ((PgBaseDefType)element).isNotNull(), (element, value) -> ((PgBaseDefType)element).setNotNull((Boolean)value), false),
            new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(), (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
            new BasicMetaProperty(OUTDATED, false, element -> ((BasicElement)element).isOutdated(), (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
            new BasicMetaProperty(OWNER, null, element -> ((PgBaseObjectWithOwner)element).getOwner(), (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
            new BasicMetaProperty(STATE_NUMBER, 0L, element -> ((PgBaseCatalogObject)element).getStateNumber(), (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
            new BasicMetaProperty(SUB_CATEGORY, PgDataTypeSubCategory.NONE, element -> ((PgDefType)element).getSubCategory(), (element, value) -> ((PgDefType)element).setSubCategory((PgDataTypeSubCategory)value), false),
            new BasicMetaProperty(SUB_KIND, PgDataTypeSubKind.NONE, element -> ((PgBaseDefType)element).getSubKind(), (element, value) -> ((PgBaseDefType)element).setSubKind((PgDataTypeSubKind)value), false),
          };
        }
      }
    }
  }
}
