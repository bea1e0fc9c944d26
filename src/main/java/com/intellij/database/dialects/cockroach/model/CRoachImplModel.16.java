package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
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
import com.intellij.database.model.families.ModFamily;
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

/**
 * Model whose element types nest as root, database, schema, view and view column. Every setter
 * calls checkFrozen before it changes state.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Root element whose flags live in the single byte _compact0.
   */
  static final class LightRoot extends LightBaseRoot implements CRoachRoot {

    private int myHashCode;

    /**
     * One boolean at offset 2 (mask 4) and a nullable enum in the two low bits (mask 3) start as
     * false and null. They are OR-ed into a single byte, so their masks must stay disjoint: 4 & 3
     * is 0.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * No meta references are declared. The array is null, not empty, so readers must check for
     * null.
     */
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    final static class LightDatabase extends LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;

      @NotNull
      private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      final static class LightSchema extends LightBaseRegularElement implements CRoachSchema {
        private int myHashCode;

        @NotNull
        private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0;

        @Nullable
        private String myOwner = null;

        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        final static class LightView extends LightBaseRegularElement implements CRoachView {
          private int myHashCode;

          @NotNull
          private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          @NotNull
          private List<SourceError> myErrors = CRoachImplModel.immutable(Collections.<SourceError>emptyList());

          @Override
          @NotNull
          public List<SourceError> getErrors() {

            return myErrors;
          }

          @Override
          public void setErrors(@Nullable final List<SourceError> errors) {
            // checkFrozen runs before the assignment so a frozen view is never changed; every
            // setter in these classes keeps that order.
            checkFrozen();

            myErrors = CRoachImplModel.immutable(errors);
          }

          /**
           * With no arguments this stores an empty list. A null array makes Arrays.asList throw
           * NullPointerException.
           */
          public void setErrors(final SourceError... errors) {
            setErrors(Arrays.asList(errors));
          }

          /**
           * Invalid, faceless and system share the byte _compact0 at offsets 2, 1 and 0 with masks
           * 4, 2 and 1. A getter and its setter must use the same offset and mask, or one flag
           * reads or overwrites another flag's bit.
           */
          @Override
          public boolean isInvalid() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setInvalid(final boolean invalid) {
            checkFrozen();

            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 2, 4);
          }

          @Nullable
          private String myOwner = null;

          @Override
          @Nullable
          public String getOwner() {

            return myOwner;
          }

          @Override
          public void setOwner(@Nullable final String owner) {
            checkFrozen();

            // Goes through deduplicateNullable, like the comment. Null is accepted and is the
            // default, so exportProperties omits it.
            myOwner = CRoachImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setFaceless(final boolean faceless) {
            checkFrozen();

            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setSystem(final boolean system) {
            checkFrozen();

            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 0, 1);
          }

          /**
           * Default 0, which exportProperties treats as unset and skips.
           */
          private long myStateNumber = 0;

          @Override
          public long getStateNumber() {

            return myStateNumber;
          }

          @Override
          public void setStateNumber(final long stateNumber) {
            checkFrozen();

            myStateNumber = stateNumber;
          }

          /**
           * A view has no children in this model.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only values that differ from their defaults, so a fresh view exports nothing.
           * The defaults skipped here must match the ones importProperties falls back to, or an
           * export followed by an import would change the view.
           */
          @Override
          public void exportProperties(@NotNull final NameValueConsumer<String> consumer) {
            long objectId = getObjectId();
            // Long.MIN_VALUE marks "no object id", so an id equal to it is never written and reads
            // back as unset.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // NO_NAME is the default and is not exported; it is compared with eq, so a name equal
            // to NO_NAME is dropped on export and comes back as the default.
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
            if (stateNumber != 0) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
          }

          @Override
          public void importProperties(@NotNull final Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Every key is applied whether present or not. A missing key resets that property to its
           * default (Long.MIN_VALUE id, NO_NAME, false, null, 0 or an empty list) instead of
           * keeping the old value. Takes CRoachView rather than LightView so any view can be
           * filled, and every value goes through a setter and so through checkFrozen.
           */
          static void importProperties(@NotNull final CRoachView obj, @NotNull final Map<String, String> properties) {
            // All keys are read before any setter runs; the key strings must match those written
            // by exportProperties exactly.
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
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String system = properties.get("System");
            String stateNumber = properties.get("StateNumber");
            obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            obj.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            // An absent Errors key clears the list to empty rather than to null.
            obj.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.<SourceError>emptyList());
            obj.setInvalid(invalid != null ? PropertyConverter.importBoolean(invalid) : false);
            obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            obj.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          }

          /**
           * Property table for this view. Each entry holds the property, its default, a getter and
           * a setter. The defaults repeat the ones used by exportProperties and importProperties
           * and must change with them. Entries are listed alphabetically by property. Each lambda
           * casts the element to the interface that declares the accessor, so an element lacking
           * that interface fails with ClassCastException.
           */
          static final BasicMetaProperty<CRoachView, ?>[] _PROPERTIES = {new BasicMetaProperty(
            LightView.COMMENT, null, element -> ((BasicNamedElement)element).getComment(), (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
                                                                new BasicMetaProperty(LightView.ERRORS, Collections.emptyList(), element -> ((BasicSourceAware)element).getErrors(), (element, value) -> ((BasicModSourceAware)element).setErrors((List)value), true),
                                                                new BasicMetaProperty(LightView.FACELESS, false, element -> ((PgBaseObjectWithOwner)element).isFaceless(), (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
                                                                new BasicMetaProperty(LightView.INVALID, false, element -> ((BasicSourceAware)element).isInvalid(), (element, value) -> ((BasicModSourceAware)element).setInvalid((Boolean)value), true),
                                                                new BasicMetaProperty(LightView.NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(), (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
                                                                new BasicMetaProperty(LightView.NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(), (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
                                                                new BasicMetaProperty(LightView.NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(), (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
                                                                new BasicMetaProperty(LightView.NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(), (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
                                                                new BasicMetaProperty(LightView.OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(), (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
                                                                new BasicMetaProperty(LightView.OUTDATED, false, element -> ((BasicElement)element).isOutdated(), (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
                                                                new BasicMetaProperty(LightView.OWNER, null, element -> ((PgBaseObjectWithOwner)element).getOwner(), (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
                                                                new BasicMetaProperty(
                                                                  LightView.SOURCE_TEXT_LENGTH, 0, element -> ((BasicSourceAware)element).getSourceTextLength(), (element, value) -> ((BasicModSourceAware)element).setSourceTextLength((Integer)value), true),
                                                                new BasicMetaProperty(LightView.STATE_NUMBER, 0L, element -> ((PgBaseCatalogObject)element).getStateNumber(), (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
                                                                new BasicMetaProperty(LightView.SYSTEM, false, element -> ((BasicTableOrView)element).isSystem(), (element, value) -> ((BasicModTableOrView)element).setSystem((Boolean)value), true)};
          static final BasicMetaReference<CRoachView, ?>[] _REFERENCES = null;

          static final class LightViewColumn extends LightBaseRegularElement implements CRoachViewColumn {
            private int myHashCode;

            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            /**
             * The column is detached. Parent, parent family, database and schema are all null and
             * it has no families, so code walking up or down from it gets nothing back.
             */
            @Override
            @Nullable
            public View getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModPositioningNamingFamily<CRoachViewColumn> getParentFamily() {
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

            @Override
            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @Override
            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            /**
             * Nothing here computes the hash; these two methods only store and return it.
             */
            protected void setStoredHashCode(final int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            @Override
            @Nullable
            public String getRealName() {
              return CRoachGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return CRoachGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            @NotNull
            public String identity() {
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * A non-column argument compares as 0, the same as equal order. Only two view columns
             * are ordered by the shared utility.
             */
            @NotNull
            public int getDisplayOrder(@NotNull final BasicElement other) {
              if (!(other instanceof CRoachViewColumn)) {
                return 0;
              }
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachViewColumn)other);
            }

            @Override
            @NotNull
            public String identity(final boolean includingSurrogate) {
              return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return CRoachGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return CRoachGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable final String defaultExpression) {
              CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isComputed() {
              return CRoachGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(final boolean computed) {
              CRoachGeneratedModelUtil.setComputed(this, computed);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            // bit flags: name surrogate, name scripted, name quoted, outdated, not null
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            /**
             * A short with default 0, so a position must fit in -32768..32767.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {

              return myPosition;
            }

            @Override
            public void setPosition(final short position) {
              checkFrozen();

              myPosition = position;
            }

            @NotNull
            private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            @NotNull
            public String getName() {

              return myName;
            }

            @Override
            public void setName(@NotNull final String name) {
              checkFrozen();

              // Names pass through deduplicate and are never null, matching the @NotNull contract.
              myName = CRoachImplModel.deduplicate(name);
            }

            /**
             * Column flags sit at offsets 4, 3, 2, 1 and 0 with masks 16, 8, 4, 2 and 1. Each mask
             * is 1 shifted left by its offset, so the five flags never overlap within the byte.
             */
            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setNameSurrogate(final boolean nameSurrogate) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameScripted(final boolean nameScripted) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 3, 8);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameQuoted(final boolean nameQuoted) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 2, 4);
            }

            @Nullable
            private String myComment = null;

            @Override
            @Nullable
            public String getComment() {

              return myComment;
            }

            @Override
            public void setComment(@Nullable final String comment) {
              checkFrozen();

              myComment = CRoachImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setOutdated(final boolean outdated) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
            }

            /**
             * Starts as NO_DATA_TYPE rather than null, so getDataType never returns null.
             */
            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            @NotNull
            public DataType getDataType() {

              return myDataType;
            }

            @Override
            public void setDataType(@NotNull final DataType dataType) {
              checkFrozen();

              myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setNotNull(final boolean notNull) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 0, 1);
            }

            private long myStateNumber = 0;
          }
        }
      }
    }
  }
}
