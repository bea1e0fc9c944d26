package com.intellij.database.dialects.cockroach.model;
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
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {

  @SuppressWarnings("unchecked") static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {
    /**
     * Packs one boolean at bit 2 (mask 0x04) and a nullable enum in bits 0-1 (mask 0x03) into one
     * byte. They start as false and null.
     */
    private byte _compact0 = (byte)(
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x04) |
      PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 0x03)
    );

    /**
     * No references are declared at the root. Of the types here, only LightDefType supplies a
     * reference table.
     */
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {
      /**
       * Long.MIN_VALUE marks an id that was never set.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements CRoachSchema {
        /**
         * Long.MIN_VALUE marks an id that was never set.
         */
        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0L;

        @Nullable
        private String myOwner = null;

        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightDefType extends BaseModel.LightBaseRegularElement implements CRoachDefType {
          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable<? extends BasicElement> predecessors = CRoachGeneratedModelUtil.getPredecessors(this);
            if (predecessors == null) $$$reportNull$$$0(6);
            return predecessors;
          }

          @Override
          public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Any element that is not a CRoachDefType compares as 0, so this only orders def types
           * among themselves.
           */
          public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) $$$reportNull$$$0(7);
            if (!(other instanceof CRoachDefType)) {
              return 0;
            }
            return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachDefType)other);
          }

          @Override
          public @NotNull String identity(boolean includingSurrogate) {
            String identity = CRoachGeneratedModelUtil.identity(this, includingSurrogate);
            if (identity == null) $$$reportNull$$$0(8);
            return identity;
          }

          @Override
          public @NotNull String getDisplayName() {
            String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
            if (displayName == null) $$$reportNull$$$0(9);
            return displayName;
          }

          @Override
          public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * Packs six boolean flags and the sub-kind into one short. NameSurrogate sits at bit 8
           * (0x100), NameScripted at 7, NameQuoted at 6, Outdated at 5, Faceless at 4, NotNull at
           * 3, and SubKind in bits 0-2. Bit 8 does not fit in a byte, so the field is a short. The
           * masks must stay disjoint, and every accessor must use the same shift and mask as this
           * initializer. For example, NameSurrogate and NotNull both set give 0x100 | 0x08 = 0x108
           * above the sub-kind bits.
           */
          private short _compact0 = (short)(
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 0x100) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 0x80) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 0x40) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0x20) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0x10) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0x08) |
            PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgDataTypeSubKind.NONE), 0, 0x07)
          );

          /**
           * Long.MIN_VALUE marks an id that was never set. Export skips it, and import restores it
           * when the key is absent.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // Every setter calls checkFrozen before assigning, so if the check throws, the field
            // keeps its old value.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            String name = myName;
            if (name == null) $$$reportNull$$$0(10);
            return name;
          }

          @Override
          public void setName(@NotNull String name) {
            if (name == null) $$$reportNull$$$0(11);
            checkFrozen();
            myName = deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 0x100));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 8, 0x100);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 0x80));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 7, 0x80);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 0x40));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 6, 0x40);
          }

          @Nullable
          private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            myComment = deduplicateNullable(comment);
          }

          /**
           * A def type is a leaf and never reports children.
           */
          public boolean hasChildren() {
            return false;
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0x20));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 5, 0x20);
          }

          @Nullable
          private String myOwner = null;

          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0x10));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 4, 0x10);
          }

          /**
           * Unlike the ids, the unset state number is 0, and that is the value export skips.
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
          @NotNull
          public PgDataTypeSubKind getSubKind() {
            // Decodes bits 0-2 back into a PgDataTypeSubKind. NONE is the starting value, so a
            // fresh element reports NONE rather than null.
            PgDataTypeSubKind kind = (PgDataTypeSubKind)PropertyConverter.extractEnum(
              PropertyConverter.extractCompact(_compact0, 0, 0x07),
              PgDataTypeSubKind.class
            );
            if (kind == null) $$$reportNull$$$0(12);
            return kind;
          }

          @Override
          public void setSubKind(@NotNull PgDataTypeSubKind subKind) {
            if (subKind == null) $$$reportNull$$$0(13);
            checkFrozen();
            // SubKind only has the three bits under mask 0x07, so its encoded value must fit in
            // 0..7. It cannot spill into the NotNull flag at bit 3.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(subKind), 0, 0x07);
          }

          @Nullable
          private String myDefinition = null;

          @Override
          @Nullable
          public String getDefinition() {
            return myDefinition;
          }

          @Override
          public void setDefinition(@Nullable String definition) {
            checkFrozen();
            myDefinition = deduplicateNullable(definition);
          }

          /**
           * Starts as an immutable empty list, the same value import uses when Labels is absent.
           */
          @NotNull
          private List<String> myLabels = immutable(Collections.<String>emptyList());

          @Override
          @NotNull
          public List<String> getLabels() {
            List<String> labels = myLabels;
            if (labels == null) $$$reportNull$$$0(14);
            return labels;
          }

          @Override
          public void setLabels(@Nullable List<String> labels) {
            checkFrozen();
            myLabels = immutable(labels);
          }

          @Override
          public void setLabels(String... labels) {
            // Arrays.asList gives a fixed-size view backed by the array. A null array makes it
            // throw NullPointerException before the frozen check runs.
            setLabels(Arrays.asList(labels));
          }

          @Nullable
          private String myDefaultExpression = null;

          @Override
          @Nullable
          public String getDefaultExpression() {
            return myDefaultExpression;
          }

          @Override
          public void setDefaultExpression(@Nullable String defaultExpression) {
            checkFrozen();
            myDefaultExpression = deduplicateNullable(defaultExpression);
          }

          @Override
          public boolean isNotNull() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0x08));
          }

          @Override
          public void setNotNull(boolean notNull) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 3, 0x08);
          }

          /**
           * Long.MIN_VALUE means no base type id is set, matching the ObjectId convention.
           */
          private long myBaseTypeId = Long.MIN_VALUE;

          @Override
          public long getBaseTypeId() {
            return myBaseTypeId;
          }

          @Override
          public void setBaseTypeId(long baseTypeId) {
            checkFrozen();
            myBaseTypeId = baseTypeId;
          }

          @Override
          @Nullable
          public CRoachDefType getBaseType() {
            return null;
          }

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) $$$reportNull$$$0(15);
            long objectId = getObjectId();
            // Only non-default values are written. Long.MIN_VALUE ids, a zero state number, false
            // flags, null strings, NO_NAME, SubKind NONE and empty labels are left out, and
            // importProperties restores them from the missing keys.
            if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
            String name = getName();
            // Keeps the NO_NAME placeholder out of the output, so an unnamed type round-trips as
            // unnamed.
            if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate != false) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            boolean nameScripted = isNameScripted();
            if (nameScripted != false) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted != false) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            String comment = getComment();
            if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
            boolean outdated = isOutdated();
            if (outdated != false) consumer.accept("Outdated", PropertyConverter.export(outdated));
            String owner = getOwner();
            if (owner != null) consumer.accept("Owner", PropertyConverter.export(owner));
            boolean faceless = isFaceless();
            if (faceless != false) consumer.accept("Faceless", PropertyConverter.export(faceless));
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            PgDataTypeSubKind subKind = getSubKind();
            if (subKind != null && !eq(subKind, PgDataTypeSubKind.NONE)) consumer.accept("SubKind", PropertyConverter.export(subKind));
            String definition = getDefinition();
            if (definition != null) consumer.accept("Definition", PropertyConverter.export(definition));
            List<String> labels = getLabels();
            // Labels has no null state, so emptiness is the default test.
            if (!labels.isEmpty()) consumer.accept("Labels", PropertyConverter.exportListOfString(labels));
            String defaultExpression = getDefaultExpression();
            if (defaultExpression != null) consumer.accept("DefaultExpression", PropertyConverter.export(defaultExpression));
            boolean notNull = isNotNull();
            if (notNull != false) consumer.accept("NotNull", PropertyConverter.export(notNull));
            long baseTypeId = getBaseTypeId();
            if (baseTypeId != Long.MIN_VALUE) consumer.accept("BaseTypeId", PropertyConverter.export(baseTypeId));
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) $$$reportNull$$$0(16);
            importProperties(this, _properties);
          }

          /**
           * Static so it can fill any CRoachDefType, not only a LightDefType. Every change goes
           * through the interface setters, so each one runs its own frozen check.
           */
          static void importProperties(@NotNull CRoachDefType _obj, @NotNull Map<String, String> _properties) {
            if (_obj == null) $$$reportNull$$$0(17);
            if (_properties == null) $$$reportNull$$$0(18);
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String owner = _properties.get("Owner");
            String faceless = _properties.get("Faceless");
            String stateNumber = _properties.get("StateNumber");
            String subKind = _properties.get("SubKind");
            String definition = _properties.get("Definition");
            String labels = _properties.get("Labels");
            String defaultExpression = _properties.get("DefaultExpression");
            String notNull = _properties.get("NotNull");
            String baseTypeId = _properties.get("BaseTypeId");
            // Every setter runs even when its key is absent, falling back to the value the field
            // starts with. Import therefore replaces the whole state rather than merging into it.
            // Each fallback must match the value exportProperties skips, or an export followed by
            // an import would change the element.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            // A missing Name falls back to NO_NAME, and setName stores it through deduplicate just
            // like the field initializer.
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            _obj.setSubKind(subKind != null ? PgBasePropertyConverter.importPgDataTypeSubKind(subKind) : PgDataTypeSubKind.NONE);
            _obj.setDefinition(definition != null ? PropertyConverter.importString(definition) : null);
            _obj.setLabels(labels != null ? PropertyConverter.importListOfString(labels) : Collections.<String>emptyList());
            _obj.setDefaultExpression(defaultExpression != null ? PropertyConverter.importString(defaultExpression) : null);
            _obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
            _obj.setBaseTypeId(baseTypeId != null ? PropertyConverter.importLong(baseTypeId) : Long.MIN_VALUE);
          }

          /**
           * Property metadata: id, default, getter and setter. Entries are in alphabetical order
           * of property id. Each default here has to agree with the field initializer, the skip
           * test in exportProperties and the fallback in importProperties.
           */
          static final BasicMetaProperty<CRoachDefType, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<CRoachDefType, Long>(BASE_TYPE_ID, Long.MIN_VALUE, _e -> ((PgGPlumBaseDefType)_e).getBaseTypeId(), (_e, _v) -> ((PgGPlumBaseDefType)_e).setBaseTypeId(_v), false),
            new BasicMetaProperty<CRoachDefType, String>(COMMENT, null, _e -> ((BasicNamedElement)_e).getComment(), (_e, _v) -> ((BasicModNamedElement)_e).setComment(_v), false),
            new BasicMetaProperty<CRoachDefType, String>(DEFAULT_EXPRESSION, null, _e -> ((PgBaseDefType)_e).getDefaultExpression(), (_e, _v) -> ((PgBaseDefType)_e).setDefaultExpression(_v), false),
            new BasicMetaProperty<CRoachDefType, String>(DEFINITION, null, _e -> ((PgBaseDefType)_e).getDefinition(), (_e, _v) -> ((PgBaseDefType)_e).setDefinition(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(FACELESS, false, _e -> ((PgBaseObjectWithOwner)_e).isFaceless(), (_e, _v) -> ((PgBaseObjectWithOwner)_e).setFaceless(_v), true),
            new BasicMetaProperty<CRoachDefType, List<String>>(LABELS, Collections.<String>emptyList(), _e -> ((PgGPlumBaseDefType)_e).getLabels(), (_e, _v) -> ((PgGPlumBaseDefType)_e).setLabels(_v), false),
            new BasicMetaProperty<CRoachDefType, String>(NAME, ModelConsts.NO_NAME, _e -> ((BasicNamedElement)_e).getName(), (_e, _v) -> ((BasicModNamedElement)_e).setName(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(NAME_QUOTED, false, _e -> ((BasicNamedElement)_e).isNameQuoted(), (_e, _v) -> ((BasicModNamedElement)_e).setNameQuoted(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(NAME_SCRIPTED, false, _e -> ((BasicNamedElement)_e).isNameScripted(), (_e, _v) -> ((BasicModNamedElement)_e).setNameScripted(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(NAME_SURROGATE, false, _e -> ((BasicNamedElement)_e).isNameSurrogate(), (_e, _v) -> ((BasicModNamedElement)_e).setNameSurrogate(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(NOT_NULL, false, _e -> ((PgBaseDefType)_e).isNotNull(), (_e, _v) -> ((PgBaseDefType)_e).setNotNull(_v), false),
            new BasicMetaProperty<CRoachDefType, Long>(OBJECT_ID, Long.MIN_VALUE, _e -> ((BasicIdentifiedElement)_e).getObjectId(), (_e, _v) -> ((BasicModIdentifiedElement)_e).setObjectId(_v), true),
            new BasicMetaProperty<CRoachDefType, Boolean>(OUTDATED, false, _e -> ((BasicElement)_e).isOutdated(), (_e, _v) -> ((BasicModElement)_e).setOutdated(_v), true),
            new BasicMetaProperty<CRoachDefType, String>(OWNER, null, _e -> ((PgBaseObjectWithOwner)_e).getOwner(), (_e, _v) -> ((PgBaseObjectWithOwner)_e).setOwner(_v), false),
            new BasicMetaProperty<CRoachDefType, Long>(STATE_NUMBER, 0L, _e -> ((PgBaseCatalogObject)_e).getStateNumber(), (_e, _v) -> ((PgBaseCatalogObject)_e).setStateNumber(_v), true),
            new BasicMetaProperty<CRoachDefType, PgDataTypeSubKind>(SUB_KIND, PgDataTypeSubKind.NONE, _e -> ((PgBaseDefType)_e).getSubKind(), (_e, _v) -> ((PgBaseDefType)_e).setSubKind(_v), false)
          };

          /**
           * BASE_TYPE_REF is tied to the BASE_TYPE_ID property, so it is driven by myBaseTypeId.
           */
          static final BasicMetaReference<CRoachDefType, ?>[] _REFERENCES = new BasicMetaReference[]{
            new BasicMetaReference<CRoachDefType, CRoachDefType>(BASE_TYPE_REF, 1, _e -> ((PgGPlumBaseDefType)_e).getBaseType(), ContainerUtil.ar(new BasicMetaPropertyId[]{BASE_TYPE_ID}))
          };

        }

      }

    }

  }

}
