package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgres.model.properties.PgCheckOption;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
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
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"unchecked", "rawtypes", "NullableProblems", "ConstantConditions"})
final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends LightBaseRoot implements PgRoot {

    // bit 2: boolean flag, bits 0-1: nullable enum
    private byte _compact0 = (byte)(
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
            PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    final static class LightDatabase extends LightBaseRegularElement implements PgDatabase {

      /**
       * Long.MIN_VALUE marks an object id that has not been set, as it does for the schema and
       * view below.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;

      final static class LightSchema extends LightBaseRegularElement implements PgSchema {

        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        /**
         * Zero is the default state number, the same default the view uses when exporting and
         * importing.
         */
        private long myStateNumber = 0L;

        @Nullable
        private String myOwner = null;

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        final static class LightView extends LightBaseRegularElement implements PgView {

          final static class LightViewColumn extends LightBaseRegularElement implements PgViewColumn {

            /**
             * This hash code is never assigned here, so it keeps the Java default of 0.
             */
            private int myHashCode;

            @NotNull
            @Override
            public ObjectKind getKind() {
              // The kind is a constant, so the null report below can never fire.
              ObjectKind kind = ObjectKind.COLUMN;
              if (kind == null) $$$reportNull$$$0(0);
              return kind;
            }

            @Nullable
            @Override
            public View getParent() {
              return null;
            }

            @Nullable
            @Override
            public ModPositioningNamingFamily<PgViewColumn> getParentFamily() {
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

          }

          // bits 2-8: boolean flags, bits 0-1: check option
          private short _compact0 = (short)(
              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgCheckOption.NONE), 0, 3));

          /**
           * Long.MIN_VALUE means the id is unset. Export skips this value and import restores it
           * when the key is absent.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // Every setter checks the frozen state before it writes, so a frozen element is never
            // modified.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable predecessors = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
            if (predecessors == null) $$$reportNull$$$0(11);
            return predecessors;
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) $$$reportNull$$$0(12);
            // Elements that are not views get order 0, so they are not ranked against this one.
            if (!(other instanceof PgView)) {
              return 0;
            }
            return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgView)other);
          }

          @NotNull
          @Override
          public String identity(boolean includingSurrogate) {
            String s = PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            if (s == null) $$$reportNull$$$0(13);
            return s;
          }

          @NotNull
          @Override
          public String getDisplayName() {
            String displayName = PgGeneratedModelUtil.getDisplayName(this);
            if (displayName == null) $$$reportNull$$$0(14);
            return displayName;
          }

          @Override
          public boolean isObfuscated() {
            return PgGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean obfuscated) {
            PgGeneratedModelUtil.setObfuscated(this, obfuscated);
          }

          @Override
          public boolean isWithDebugInfo() {
            return PgGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean withDebugInfo) {
            PgGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
          }

          @Override
          public boolean isTemporary() {
            return PgGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean temporary) {
            PgGeneratedModelUtil.setTemporary(this, temporary);
          }

          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }

          @NotNull
          private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

          @NotNull
          @Override
          public String getName() {
            // The field is read into a local once, so the value checked for null is the one
            // returned.
            String myName = this.myName;
            if (myName == null) $$$reportNull$$$0(15);
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            // The null check comes before checkFrozen, so a null argument is reported even on a
            // frozen element.
            if (name == null) $$$reportNull$$$0(16);
            checkFrozen();
            // Names are deduplicated on every assignment, including imported ones.
            myName = PgImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // The cast back to short is safe because the highest bit used is bit 8.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 8, 256);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 7, 128);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 6, 64);
          }

          @Nullable
          private String myComment = null;

          @Nullable
          @Override
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Comment and owner go through the nullable variant of deduplicate, because null is
            // their default.
            myComment = PgImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 5, 32);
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
           * The error list starts empty, and the export skips it while it stays empty.
           */
          @NotNull
          private List<SourceError> myErrors = PgImplModel.immutable(Collections.emptyList());

          @NotNull
          @Override
          public List<SourceError> getErrors() {
            List myErrors = this.myErrors;
            if (myErrors == null) $$$reportNull$$$0(17);
            return myErrors;
          }

          @Override
          public void setErrors(@Nullable List<SourceError> errors) {
            checkFrozen();
            // The list passed in is run through immutable before it is stored.
            myErrors = PgImplModel.immutable(errors);
          }

          public void setErrors(SourceError... errors) {
            // The varargs form wraps the array with Arrays.asList and then goes through the same
            // immutable step as the list overload.
            setErrors(Arrays.asList(errors));
          }

          @Override
          public boolean isInvalid() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setInvalid(boolean invalid) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 4, 16);
          }

          @Nullable
          private String myOwner = null;

          @Nullable
          @Override
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = PgImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 3, 8);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 2, 4);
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

          @NotNull
          @Override
          public PgCheckOption getCheckOption() {
            // Only bits 0-1 hold the check option, so the enum's compact form has to fit in mask
            // 3. The initializer sets it to NONE, so a fresh view reports NONE.
            PgCheckOption checkOption = (PgCheckOption)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgCheckOption.class);
            if (checkOption == null) $$$reportNull$$$0(18);
            return checkOption;
          }

          @Override
          public void setCheckOption(@NotNull PgCheckOption checkOption) {
            if (checkOption == null) $$$reportNull$$$0(19);
            checkFrozen();
            // Setting the check option rewrites bits 0-1 only and leaves the boolean flags in bits
            // 2-8 unchanged.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(checkOption), 0, 3);
          }

          public boolean hasChildren() {
            return false;
          }

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            if (_consumer == null) $$$reportNull$$$0(20);
            long objectId = getObjectId();
            // This sentinel check must match the default in the field initializer and in
            // importProperties.
            if (objectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // The NO_NAME placeholder is never exported, so an unnamed view carries no Name key.
            if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export(name));
            }
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }
            boolean nameScripted = isNameScripted();
            if (nameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }
            String comment = getComment();
            if (comment != null) {
              _consumer.accept("Comment", PropertyConverter.export(comment));
            }
            boolean outdated = isOutdated();
            if (outdated) {
              _consumer.accept("Outdated", PropertyConverter.export(outdated));
            }
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) {
              _consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }
            List<SourceError> errors = getErrors();
            // An empty error list is omitted, which matches the emptyList default used on import.
            if (!errors.isEmpty()) {
              _consumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            }
            boolean invalid = isInvalid();
            if (invalid) {
              _consumer.accept("Invalid", PropertyConverter.export(invalid));
            }
            String owner = getOwner();
            if (owner != null) {
              _consumer.accept("Owner", PropertyConverter.export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless) {
              _consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            boolean system = isSystem();
            if (system) {
              _consumer.accept("System", PropertyConverter.export(system));
            }
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) {
              _consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
            PgCheckOption checkOption = getCheckOption();
            // NONE is the default and is not written out.
            if (checkOption != null && !PgImplModel.eq(checkOption, PgCheckOption.NONE)) {
              _consumer.accept("CheckOption", PropertyConverter.export(checkOption));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) $$$reportNull$$$0(21);
            importProperties(this, _properties);
          }

          /**
           * Import is a full overwrite, not a merge. Every setter runs, and a missing key resets
           * that property to its default. Importing the two-pair export above gives Name "v" and
           * System true, and every other property goes back to its initial value.
           */
          static void importProperties(@NotNull PgView _obj, @NotNull Map<String, String> _properties) {
            if (_obj == null) $$$reportNull$$$0(22);
            if (_properties == null) $$$reportNull$$$0(23);
            // All keys are read before any setter runs, so the map is only read and never changed
            // here.
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String sourceTextLength = _properties.get("SourceTextLength");
            String errors = _properties.get("Errors");
            String invalid = _properties.get("Invalid");
            String owner = _properties.get("Owner");
            String faceless = _properties.get("Faceless");
            String system = _properties.get("System");
            String stateNumber = _properties.get("StateNumber");
            String checkOption = _properties.get("CheckOption");

            // Each fallback here must equal the default that exportProperties skips, or an omitted
            // property would import as a different value.
            _obj.setObjectId((objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE));
            _obj.setName((name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME));
            _obj.setNameSurrogate((nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false));
            _obj.setNameScripted((nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false));
            _obj.setNameQuoted((nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false));
            _obj.setComment((comment != null ? PropertyConverter.importString(comment) : null));
            _obj.setOutdated((outdated != null ? PropertyConverter.importBoolean(outdated) : false));
            _obj.setSourceTextLength((sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0));
            _obj.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.emptyList());
            _obj.setInvalid((invalid != null ? PropertyConverter.importBoolean(invalid) : false));
            _obj.setOwner((owner != null ? PropertyConverter.importString(owner) : null));
            _obj.setFaceless((faceless != null ? PropertyConverter.importBoolean(faceless) : false));
            _obj.setSystem((system != null ? PropertyConverter.importBoolean(system) : false));
            _obj.setStateNumber((stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L));
            // Check options go through PgPropertyConverter, the Postgres-specific converter, while
            // the generic types use PropertyConverter.
            _obj.setCheckOption((checkOption != null ? PgPropertyConverter.importPgCheckOption(checkOption) : PgCheckOption.NONE));
          }

          /**
           * Meta descriptors list each view property in alphabetical order by name. Each entry
           * holds the default value, a getter and a setter, and those defaults must equal the ones
           * used by export and import. Each getter and setter casts the element to the interface
           * that declares the property.
           */
          static final BasicMetaProperty<PgView, ?>[] _PROPERTIES = {
              new BasicMetaProperty(LightView.CHECK_OPTION, PgCheckOption.NONE,
                  element -> ((PgView)element).getCheckOption(),
                  (element, value) -> ((PgView)element).setCheckOption((PgCheckOption)value), false),
              new BasicMetaProperty(LightView.COMMENT, null,
                  element -> ((BasicNamedElement)element).getComment(),
                  (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
              new BasicMetaProperty(LightView.ERRORS, Collections.emptyList(),
                  element -> ((BasicSourceAware)element).getErrors(),
                  (element, value) -> ((BasicModSourceAware)element).setErrors((List)value), true),
              new BasicMetaProperty(LightView.FACELESS, false,
                  element -> ((PgBaseObjectWithOwner)element).isFaceless(),
                  (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
              new BasicMetaProperty(LightView.INVALID, false,
                  element -> ((BasicSourceAware)element).isInvalid(),
                  (element, value) -> ((BasicModSourceAware)element).setInvalid((Boolean)value), true),
              new BasicMetaProperty(LightView.NAME, ModelConsts.NO_NAME,
                  element -> ((BasicNamedElement)element).getName(),
                  (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
              new BasicMetaProperty(LightView.NAME_QUOTED, false,
                  element -> ((BasicNamedElement)element).isNameQuoted(),
                  (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
              new BasicMetaProperty(LightView.NAME_SCRIPTED, false,
                  element -> ((BasicNamedElement)element).isNameScripted(),
                  (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
              new BasicMetaProperty(LightView.NAME_SURROGATE, false,
                  element -> ((BasicNamedElement)element).isNameSurrogate(),
                  (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
              new BasicMetaProperty(LightView.OBJECT_ID, Long.MIN_VALUE,
                  element -> ((BasicIdentifiedElement)element).getObjectId(),
                  (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
              new BasicMetaProperty(LightView.OUTDATED, false,
                  element -> ((BasicElement)element).isOutdated(),
                  (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
              new BasicMetaProperty(LightView.OWNER, null,
                  element -> ((PgBaseObjectWithOwner)element).getOwner(),
                  (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
              new BasicMetaProperty(LightView.SOURCE_TEXT_LENGTH, 0,
                  element -> ((BasicSourceAware)element).getSourceTextLength(),
                  (element, value) -> ((BasicModSourceAware)element).setSourceTextLength((Integer)value), true),
              new BasicMetaProperty(LightView.STATE_NUMBER, 0L,
                  element -> ((PgBaseCatalogObject)element).getStateNumber(),
                  (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
              new BasicMetaProperty(LightView.SYSTEM, false,
                  element -> ((BasicTableOrView)element).isSystem(),
                  (element, value) -> ((BasicModTableOrView)element).setSystem((Boolean)value), true)};

          /**
           * No reference descriptors are declared for views; the array is null rather than empty.
           */
          static final BasicMetaReference<PgView, ?>[] _REFERENCES = null;
        }
      }
    }
  }
}
