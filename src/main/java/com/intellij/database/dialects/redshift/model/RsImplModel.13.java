package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.properties.SourceError;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {
    private int myHashCode;

    /**
     * Two values share one byte: a boolean at bit 2 (mask 4) that starts false, and a nullable
     * enum in bits 0 and 1 (mask 3) that starts null.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements RsDatabase {
      private int myHashCode;

      /**
       * Long.MIN_VALUE stands for an object id that has not been set.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

      @Nullable private String myComment = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements RsSchema {
        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

        @Nullable private String myComment = null;

        private long myStateNumber = 0;

        static final class LightView extends BaseModel.LightBaseRegularElement implements RsView {

        }

        static final class LightRoutine extends BaseModel.LightBaseRegularElement implements RsRoutine {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.ROUTINE;
          }

          /**
           * A light routine is not linked into a schema or database. Parent, parent family,
           * database and schema are all null.
           */
          @Override
          @Nullable
          public Schema getParent() {
            return (Schema)null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<RsRoutine> getParentFamily() {
            return (ModNamingIdentifyingFamily<RsRoutine>)null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return (BasicDatabase)null;
          }

          @Override
          public RsSchema getSchema() {
            return (RsSchema)null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            return Collections.singletonList(ObjectKind.ARGUMENT);

          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();

          }

          /**
           * This keeps a hash code computed elsewhere. Nothing in this class derives it from the
           * routine's own fields.
           */
          protected void setStoredHashCode(int hashCode) {
            this.myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }


          /**
           * Light routines carry no arguments. The shared NullFamily is returned for every
           * instance, getFamilies is empty and hasChildren is false, even though getFamilyKinds
           * names ARGUMENT.
           */
          @Override
          @NotNull
          public ModPositioningNamingFamily<RsRoutineArgument> getArguments() {
            return (ModPositioningNamingFamily)NullFamily.INSTANCE;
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

          /**
           * This is the same as identity(true), so the surrogate part is included by default.
           */
          @Override
          @NotNull
          public String identity() {
            return identity(true);
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Only another routine is ordered through the overload helper. Any other element
           * compares as 0, with no preference either way.
           */
          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            return other instanceof RsRoutine ? RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(RsRoutine)other) : 0;
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            return RsGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
          }

          @Override
          @NotNull
          public String getDisplayName() {
            return RsGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          @NotNull
          public DasRoutine.Kind getRoutineKind() {
            return RsGeneratedModelUtil.getRoutineKind(this);
          }

          @Override
          public void setRoutineKind(@NotNull DasRoutine.Kind value) {
            RsGeneratedModelUtil.setRoutineKind(this, value);
          }

          @Override
          public boolean isDeterministic() {
            return RsGeneratedModelUtil.isDeterministic(this);
          }

          @Override
          public void setDeterministic(boolean value) {
            RsGeneratedModelUtil.setDeterministic(this, value);
          }

          @Override
          public boolean isObfuscated() {
            return RsGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean value) {
            RsGeneratedModelUtil.setObfuscated(this, value);
          }

          @Override
          public boolean isWithDebugInfo() {
            return RsGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean value) {
            RsGeneratedModelUtil.setWithDebugInfo(this, value);
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }


          // Bit-packed storage for the boolean flags and the routine/volatility kinds
          private short _compact0 = (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactEnum((PgRoutineKind)PgRoutineKind.PG_FUNCTION), 2, 12) | PropertyConverter.prepareCompact(PropertyConverter.compactEnum((PgVolatilityKind)PgVolatilityKind.VOLATILE), 0, 3));


          /**
           * Long.MIN_VALUE marks an object id that was never set. exportProperties leaves ObjectId
           * out in that case, so a real id equal to Long.MIN_VALUE cannot be exported.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // checkFrozen runs before the assignment, so if it throws, the stored id keeps its old
            // value. Every setter in this class follows the same order.
            checkFrozen();
            this.myObjectId = objectId;
          }


          @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            this.myName = deduplicate(name);
          }

          /**
           * The six flags and both kinds share one short, _compact0, and each accessor passes a
           * shift and a mask. Here shift 9 with mask 512 is bit 9. The other flags use bits 8 down
           * to 4, with masks 256, 128, 64, 32 and 16.
           */
          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // Casting back to short loses nothing, because all masks used on _compact0 together
            // cover bits 0 to 9 (1023).
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 9, 512));
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 8, 256));
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 7, 128));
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
            // A comment may be null, so the nullable variant is used. Null means no comment, and
            // it is not exported.
            this.myComment = deduplicateNullable(comment);
          }


          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 6, 64));
          }


          private int mySourceTextLength = 0;

          @Override
          public int getSourceTextLength() {
            return mySourceTextLength;
          }

          @Override
          public void setSourceTextLength(int sourceTextLength) {
            checkFrozen();
            this.mySourceTextLength = sourceTextLength;
          }


          @NotNull private List<SourceError> myErrors = immutable(Collections.emptyList());

          @Override
          @NotNull
          public List<SourceError> getErrors() {
            return myErrors;
          }

          @Override
          public void setErrors(@Nullable List<SourceError> errors) {
            checkFrozen();
            this.myErrors = immutable(errors);
          }

          /**
           * Calling this overload with no arguments stores an empty list, and exportProperties
           * then omits Errors.
           */
          public void setErrors(SourceError... errors) {
            setErrors(Arrays.asList(errors));
          }


          @Override
          public boolean isInvalid() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setInvalid(boolean invalid) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 5, 32));
          }


          private long myStateNumber = 0;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            this.myStateNumber = stateNumber;
          }


          /**
           * The routine kind takes bits 2 and 3 (mask 12 = 4 + 8), so only four constants fit. It
           * starts as PG_FUNCTION.
           */
          @Override
          @NotNull
          public PgRoutineKind getPgRoutineKind() {
            return (PgRoutineKind)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 2, 12), PgRoutineKind.class);
          }

          @Override
          public void setPgRoutineKind(@NotNull PgRoutineKind pgRoutineKind) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(pgRoutineKind), 2, 12));
          }


          /**
           * The volatility kind takes bits 0 and 1 (mask 3), so only four constants fit. It starts
           * as VOLATILE.
           */
          @Override
          @NotNull
          public PgVolatilityKind getVolatilityKind() {
            return (PgVolatilityKind)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgVolatilityKind.class);
          }

          @Override
          public void setVolatilityKind(@NotNull PgVolatilityKind volatilityKind) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(volatilityKind), 0, 3));
          }


          @Nullable private String myArgumentsDefinition = null;

          @Override
          @Nullable
          public String getArgumentsDefinition() {
            return myArgumentsDefinition;
          }

          @Override
          public void setArgumentsDefinition(@Nullable String argumentsDefinition) {
            checkFrozen();
            this.myArgumentsDefinition = deduplicateNullable(argumentsDefinition);
          }


          @Nullable private String myResultsDefinition = null;

          @Override
          @Nullable
          public String getResultsDefinition() {
            return myResultsDefinition;
          }

          @Override
          public void setResultsDefinition(@Nullable String resultsDefinition) {
            checkFrozen();
            this.myResultsDefinition = deduplicateNullable(resultsDefinition);
          }


          @Override
          public boolean isReturnsSet() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setReturnsSet(boolean returnsSet) {
            checkFrozen();
            _compact0 = (short)(PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(returnsSet), 4, 16));
          }


          @Nullable private String myLanguageName = null;

          @Override
          @Nullable
          public String getLanguageName() {
            return myLanguageName;
          }

          @Override
          public void setLanguageName(@Nullable String languageName) {
            checkFrozen();
            this.myLanguageName = deduplicateNullable(languageName);
          }

          public boolean hasChildren() {
            return false;
          }

          /**
           * Only values that differ from their defaults are written: ObjectId unless
           * Long.MIN_VALUE, Name unless NO_NAME, flags only when true, SourceTextLength and
           * StateNumber unless 0, Errors unless empty, PgRoutineKind unless PG_FUNCTION,
           * VolatilityKind unless VOLATILE, and strings unless null. A missing property therefore
           * means its default, so if a field initializer changes, the matching skip condition here
           * has to change with it.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            long objectId = getObjectId();

            if (objectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }


            String name = getName();
            // The null test only guards, because getName is declared @NotNull and starts as
            // NO_NAME.
            if (name != null && !eq(name, ModelConsts.NO_NAME)) {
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
            // A length of 0 is the initial value and is left out of the export.
            if (sourceTextLength != 0) {
              _consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }


            List<SourceError> errors = getErrors();
            if (!errors.isEmpty()) {
              _consumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            }


            boolean invalid = isInvalid();
            if (invalid) {
              _consumer.accept("Invalid", PropertyConverter.export(invalid));
            }


            long stateNumber = getStateNumber();
            // A state number of 0 is the initial value and is left out of the export.
            if (stateNumber != 0) {
              _consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }


            PgRoutineKind pgRoutineKind = getPgRoutineKind();
            // getPgRoutineKind is @NotNull, so in practice only the comparison with PG_FUNCTION
            // decides whether the kind is written.
            if (pgRoutineKind != null && !eq(pgRoutineKind, PgRoutineKind.PG_FUNCTION)) {
              _consumer.accept("PgRoutineKind", PropertyConverter.export(pgRoutineKind));
            }


            PgVolatilityKind volatilityKind = getVolatilityKind();
            if (volatilityKind != null && !eq(volatilityKind, PgVolatilityKind.VOLATILE)) {
              _consumer.accept("VolatilityKind", PropertyConverter.export(volatilityKind));
            }


            String argumentsDefinition = getArgumentsDefinition();
            if (argumentsDefinition != null) {
              _consumer.accept("ArgumentsDefinition", PropertyConverter.export(argumentsDefinition));
            }


            String resultsDefinition = getResultsDefinition();
            if (resultsDefinition != null) {
              _consumer.accept("ResultsDefinition", PropertyConverter.export(resultsDefinition));
            }


            boolean returnsSet = isReturnsSet();
            if (returnsSet) {
              _consumer.accept("ReturnsSet", PropertyConverter.export(returnsSet));
            }


            String languageName = getLanguageName();
            if (languageName != null) {
              _consumer.accept("LanguageName", PropertyConverter.export(languageName));
            }

          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            // Import goes through the static importProperties of the enclosing model, with this
            // routine as the target. It is the counterpart of exportProperties, whose output omits
            // default values.
            RsImplModel.importProperties(this, _properties);
          }


        }

      }

    }

  }
}
