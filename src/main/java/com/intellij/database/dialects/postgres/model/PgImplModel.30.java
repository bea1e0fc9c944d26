package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;
import com.intellij.database.dialects.postgres.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.properties.SourceError;
import com.intellij.util.containers.ContainerUtil;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"unchecked", "unused", "RedundantTypeArguments", "RedundantSuppression"})
final class PgImplModel extends BaseModel implements PgModel {

  // Light element classes are nested to mirror the containment chain: root, database, schema,
  // routine, argument.
  static final class LightRoot extends LightBaseRoot implements PgRoot {

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    private int myHashCode;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {

      private int myHashCode;

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        private int myHashCode;

        static final class LightRoutine extends LightBaseRegularElement implements PgRoutine {

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            long _objectId = getObjectId();
            // Long.MIN_VALUE marks an unset id. Import restores it when the key is absent, so
            // skipping it loses nothing.
            if (_objectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(_objectId));
            }
            String _name = getName();
            // A null name and NO_NAME are both left out, and both come back as NO_NAME on import.
            if (_name != null && !PgImplModel.eq(_name, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export(_name));
            }
            boolean _nameSurrogate = isNameSurrogate();
            if (_nameSurrogate != false) {
              _consumer.accept("NameSurrogate", PropertyConverter.export(_nameSurrogate));
            }
            boolean _nameScripted = isNameScripted();
            if (_nameScripted != false) {
              _consumer.accept("NameScripted", PropertyConverter.export(_nameScripted));
            }
            boolean _nameQuoted = isNameQuoted();
            if (_nameQuoted != false) {
              _consumer.accept("NameQuoted", PropertyConverter.export(_nameQuoted));
            }
            String _comment = getComment();
            if (_comment != null) {
              _consumer.accept("Comment", PropertyConverter.export(_comment));
            }
            boolean _outdated = isOutdated();
            if (_outdated != false) {
              _consumer.accept("Outdated", PropertyConverter.export(_outdated));
            }
            String _owner = getOwner();
            if (_owner != null) {
              _consumer.accept("Owner", PropertyConverter.export(_owner));
            }
            boolean _faceless = isFaceless();
            if (_faceless != false) {
              _consumer.accept("Faceless", PropertyConverter.export(_faceless));
            }
            int _sourceTextLength = getSourceTextLength();
            if (_sourceTextLength != 0) {
              _consumer.accept("SourceTextLength", PropertyConverter.export(_sourceTextLength));
            }
            // getErrors must not return null here, since isEmpty is called without a check. An
            // empty list is skipped and re-imports as an empty list.
            List<SourceError> _errors = getErrors();
            if (!_errors.isEmpty()) {
              _consumer.accept("Errors", PropertyConverter.exportListOfSourceError(_errors));
            }
            boolean _invalid = isInvalid();
            if (_invalid != false) {
              _consumer.accept("Invalid", PropertyConverter.export(_invalid));
            }
            long _stateNumber = getStateNumber();
            if (_stateNumber != 0L) {
              _consumer.accept("StateNumber", PropertyConverter.export(_stateNumber));
            }
            // A null kind is not written and re-imports as PG_FUNCTION, so null does not survive a
            // round trip. The same holds for volatility (VOLATILE) and concurrency (UNSAFE) below.
            PgRoutineKind _pgRoutineKind = getPgRoutineKind();
            if (_pgRoutineKind != null && !PgImplModel.eq(_pgRoutineKind, PgRoutineKind.PG_FUNCTION)) {
              _consumer.accept("PgRoutineKind", PropertyConverter.export(_pgRoutineKind));
            }
            PgVolatilityKind _volatilityKind = getVolatilityKind();
            if (_volatilityKind != null && !PgImplModel.eq(_volatilityKind, PgVolatilityKind.VOLATILE)) {
              _consumer.accept("VolatilityKind", PropertyConverter.export(_volatilityKind));
            }
            String _argumentsDefinition = getArgumentsDefinition();
            if (_argumentsDefinition != null) {
              _consumer.accept("ArgumentsDefinition", PropertyConverter.export(_argumentsDefinition));
            }
            String _resultsDefinition = getResultsDefinition();
            if (_resultsDefinition != null) {
              _consumer.accept("ResultsDefinition", PropertyConverter.export(_resultsDefinition));
            }
            // As with errors, the list must be non-null, and an empty list is skipped.
            List<String> _configurationParameters = getConfigurationParameters();
            if (!_configurationParameters.isEmpty()) {
              _consumer.accept("ConfigurationParameters", PropertyConverter.exportListOfString(_configurationParameters));
            }
            boolean _returnsSet = isReturnsSet();
            if (_returnsSet != false) {
              _consumer.accept("ReturnsSet", PropertyConverter.export(_returnsSet));
            }
            boolean _strict = isStrict();
            if (_strict != false) {
              _consumer.accept("Strict", PropertyConverter.export(_strict));
            }
            boolean _securityDefiner = isSecurityDefiner();
            if (_securityDefiner != false) {
              _consumer.accept("SecurityDefiner", PropertyConverter.export(_securityDefiner));
            }
            boolean _leakproof = isLeakproof();
            if (_leakproof != false) {
              _consumer.accept("Leakproof", PropertyConverter.export(_leakproof));
            }
            // This is an exact float comparison: 100.0f is skipped, while 100.5f is written as
            // Cost. NaN never equals 100.0f, so a NaN cost is always written.
            float _cost = getCost();
            if (_cost != 100.0f) {
              _consumer.accept("Cost", PropertyConverter.export(_cost));
            }
            String _languageName = getLanguageName();
            if (_languageName != null) {
              _consumer.accept("LanguageName", PropertyConverter.export(_languageName));
            }
            // The same rule applies with 1000.0f as the default: 1000.0f is skipped, while 10.0f
            // is written as Rows.
            float _rows = getRows();
            if (_rows != 1000.0f) {
              _consumer.accept("Rows", PropertyConverter.export(_rows));
            }
            PgRoutineConcurrencyKind _concurrencyKind = getConcurrencyKind();
            if (_concurrencyKind != null && !PgImplModel.eq(_concurrencyKind, PgRoutineConcurrencyKind.UNSAFE)) {
              _consumer.accept("ConcurrencyKind", PropertyConverter.export(_concurrencyKind));
            }
            boolean _window = isWindow();
            if (_window != false) {
              _consumer.accept("Window", PropertyConverter.export(_window));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Every property is set, not only those present in the map. A missing key resets that
           * property to the same default that export skips, so the map replaces the routine's
           * state rather than merging into it. Keys not read here are ignored.
           */
          static void importProperties(@NotNull PgRoutine _obj, @NotNull Map<String, String> _properties) {
            String _objectId = _properties.get("ObjectId");
            String _name = _properties.get("Name");
            String _nameSurrogate = _properties.get("NameSurrogate");
            String _nameScripted = _properties.get("NameScripted");
            String _nameQuoted = _properties.get("NameQuoted");
            String _comment = _properties.get("Comment");
            String _outdated = _properties.get("Outdated");
            String _owner = _properties.get("Owner");
            String _faceless = _properties.get("Faceless");
            String _sourceTextLength = _properties.get("SourceTextLength");
            String _errors = _properties.get("Errors");
            String _invalid = _properties.get("Invalid");
            String _stateNumber = _properties.get("StateNumber");
            String _pgRoutineKind = _properties.get("PgRoutineKind");
            String _volatilityKind = _properties.get("VolatilityKind");
            String _argumentsDefinition = _properties.get("ArgumentsDefinition");
            String _resultsDefinition = _properties.get("ResultsDefinition");
            String _configurationParameters = _properties.get("ConfigurationParameters");
            String _returnsSet = _properties.get("ReturnsSet");
            String _strict = _properties.get("Strict");
            String _securityDefiner = _properties.get("SecurityDefiner");
            String _leakproof = _properties.get("Leakproof");
            String _cost = _properties.get("Cost");
            String _languageName = _properties.get("LanguageName");
            String _rows = _properties.get("Rows");
            String _concurrencyKind = _properties.get("ConcurrencyKind");
            String _window = _properties.get("Window");
            _obj.setObjectId(_objectId != null ? PropertyConverter.importLong(_objectId) : Long.MIN_VALUE);
            _obj.setName(_name != null ? PropertyConverter.importString(_name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(_nameSurrogate != null ? PropertyConverter.importBoolean(_nameSurrogate) : false);
            _obj.setNameScripted(_nameScripted != null ? PropertyConverter.importBoolean(_nameScripted) : false);
            _obj.setNameQuoted(_nameQuoted != null ? PropertyConverter.importBoolean(_nameQuoted) : false);
            _obj.setComment(_comment != null ? PropertyConverter.importString(_comment) : null);
            _obj.setOutdated(_outdated != null ? PropertyConverter.importBoolean(_outdated) : false);
            _obj.setOwner(_owner != null ? PropertyConverter.importString(_owner) : null);
            _obj.setFaceless(_faceless != null ? PropertyConverter.importBoolean(_faceless) : false);
            _obj.setSourceTextLength(_sourceTextLength != null ? PropertyConverter.importInt(_sourceTextLength) : 0);
            _obj.setErrors(_errors != null ? PropertyConverter.importListOfSourceError(_errors) : Collections.<SourceError>emptyList());
            _obj.setInvalid(_invalid != null ? PropertyConverter.importBoolean(_invalid) : false);
            _obj.setStateNumber(_stateNumber != null ? PropertyConverter.importLong(_stateNumber) : 0L);
            // Enum kinds are parsed by the Pg converters: PgBasePropertyConverter for routine and
            // volatility kinds, PgPropertyConverter for concurrency kind. Each must accept what
            // PropertyConverter.export wrote for that kind.
            _obj.setPgRoutineKind(_pgRoutineKind != null ? PgBasePropertyConverter.importPgRoutineKind(_pgRoutineKind) : PgRoutineKind.PG_FUNCTION);
            _obj.setVolatilityKind(_volatilityKind != null ? PgBasePropertyConverter.importPgVolatilityKind(_volatilityKind) : PgVolatilityKind.VOLATILE);
            _obj.setArgumentsDefinition(_argumentsDefinition != null ? PropertyConverter.importString(_argumentsDefinition) : null);
            _obj.setResultsDefinition(_resultsDefinition != null ? PropertyConverter.importString(_resultsDefinition) : null);
            _obj.setConfigurationParameters(_configurationParameters != null ? PropertyConverter.importListOfString(_configurationParameters) : Collections.<String>emptyList());
            _obj.setReturnsSet(_returnsSet != null ? PropertyConverter.importBoolean(_returnsSet) : false);
            _obj.setStrict(_strict != null ? PropertyConverter.importBoolean(_strict) : false);
            _obj.setSecurityDefiner(_securityDefiner != null ? PropertyConverter.importBoolean(_securityDefiner) : false);
            _obj.setLeakproof(_leakproof != null ? PropertyConverter.importBoolean(_leakproof) : false);
            _obj.setCost(_cost != null ? PropertyConverter.importFloat(_cost) : 100.0f);
            _obj.setLanguageName(_languageName != null ? PropertyConverter.importString(_languageName) : null);
            _obj.setRows(_rows != null ? PropertyConverter.importFloat(_rows) : 1000.0f);
            _obj.setConcurrencyKind(_concurrencyKind != null ? PgPropertyConverter.importPgRoutineConcurrencyKind(_concurrencyKind) : PgRoutineConcurrencyKind.UNSAFE);
            _obj.setWindow(_window != null ? PropertyConverter.importBoolean(_window) : false);
          }

          /**
           * In this model an argument has no parent, database, schema or families. Every lookup
           * below returns null or an empty list.
           */
          static final class LightRoutineArgument extends LightBaseRegularElement implements PgRoutineArgument {

            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.ARGUMENT;
            }

            @Override
            @Nullable
            public Routine getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModPositioningNamingFamily<PgRoutineArgument> getParentFamily() {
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
             * The hash code is stored, not computed. It stays zero until a caller sets it.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            /**
             * Both names come from PgGeneratedModelUtil rather than from fields of this class.
             */
            @Override
            @Nullable
            public String getRealName() {
              return PgGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return PgGeneratedModelUtil.getNaturalName(this);
            }

            private int myHashCode;
          }

          /**
           * There is one entry per property, sorted by constant name. Each default here must match
           * the value export skips and import falls back to, for example COST 100.0f, ROWS 1000.0f
           * and OBJECT_ID Long.MIN_VALUE.
           */
          static final BasicMetaProperty<PgRoutine, ?>[] _PROPERTIES = {new BasicMetaProperty<>(ARGUMENTS_DEFINITION, null, obj -> obj.getArgumentsDefinition(), (obj, value) -> obj.setArgumentsDefinition(value), true), new BasicMetaProperty<>(COMMENT, null, obj -> obj.getComment(), (obj, value) -> obj.setComment(value), false), new BasicMetaProperty<>(CONCURRENCY_KIND, PgRoutineConcurrencyKind.UNSAFE, obj -> obj.getConcurrencyKind(), (obj, value) -> obj.setConcurrencyKind(value), false), new BasicMetaProperty<>(CONFIGURATION_PARAMETERS, Collections.<String>emptyList(), obj -> obj.getConfigurationParameters(), (obj, value) -> obj.setConfigurationParameters(value), false), new BasicMetaProperty<>(COST, 100.0f, obj -> obj.getCost(), (obj, value) -> obj.setCost(value), false), new BasicMetaProperty<>(ERRORS, Collections.<SourceError>emptyList(), obj -> obj.getErrors(), (obj, value) -> obj.setErrors(value), true), new BasicMetaProperty<>(FACELESS, false, obj -> obj.isFaceless(), (obj, value) -> obj.setFaceless(value), true), new BasicMetaProperty<>(INVALID, false, obj -> obj.isInvalid(), (obj, value) -> obj.setInvalid(value), true), new BasicMetaProperty<>(LANGUAGE_NAME, null, obj -> obj.getLanguageName(), (obj, value) -> obj.setLanguageName(value), false), new BasicMetaProperty<>(LEAKPROOF, false, obj -> obj.isLeakproof(), (obj, value) -> obj.setLeakproof(value), false), new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, obj -> obj.getName(), (obj, value) -> obj.setName(value), false), new BasicMetaProperty<>(NAME_QUOTED, false, obj -> obj.isNameQuoted(), (obj, value) -> obj.setNameQuoted(value), false), new BasicMetaProperty<>(NAME_SCRIPTED, false, obj -> obj.isNameScripted(), (obj, value) -> obj.setNameScripted(value), false), new BasicMetaProperty<>(NAME_SURROGATE, false, obj -> obj.isNameSurrogate(), (obj, value) -> obj.setNameSurrogate(value), false), new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE, obj -> obj.getObjectId(), (obj, value) -> obj.setObjectId(value), true), new BasicMetaProperty<>(OUTDATED, false, obj -> obj.isOutdated(), (obj, value) -> obj.setOutdated(value), true), new BasicMetaProperty<>(OWNER, null, obj -> obj.getOwner(), (obj, value) -> obj.setOwner(value), false), new BasicMetaProperty<>(PG_ROUTINE_KIND, PgRoutineKind.PG_FUNCTION, obj -> obj.getPgRoutineKind(), (obj, value) -> obj.setPgRoutineKind(value), false), new BasicMetaProperty<>(RESULTS_DEFINITION, null, obj -> obj.getResultsDefinition(), (obj, value) -> obj.setResultsDefinition(value), true), new BasicMetaProperty<>(RETURNS_SET, false, obj -> obj.isReturnsSet(), (obj, value) -> obj.setReturnsSet(value), false), new BasicMetaProperty<>(ROWS, 1000.0f, obj -> obj.getRows(), (obj, value) -> obj.setRows(value), false), new BasicMetaProperty<>(SECURITY_DEFINER, false, obj -> obj.isSecurityDefiner(), (obj, value) -> obj.setSecurityDefiner(value), false), new BasicMetaProperty<>(SOURCE_TEXT_LENGTH, 0, obj -> obj.getSourceTextLength(), (obj, value) -> obj.setSourceTextLength(value), true), new BasicMetaProperty<>(STATE_NUMBER, 0L, obj -> obj.getStateNumber(), (obj, value) -> obj.setStateNumber(value), true), new BasicMetaProperty<>(STRICT, false, obj -> obj.isStrict(), (obj, value) -> obj.setStrict(value), false), new BasicMetaProperty<>(VOLATILITY_KIND, PgVolatilityKind.VOLATILE, obj -> obj.getVolatilityKind(), (obj, value) -> obj.setVolatilityKind(value), false), new BasicMetaProperty<>(WINDOW, false, obj -> obj.isWindow(), (obj, value) -> obj.setWindow(value), false)};

          /**
           * The language reference is declared together with LANGUAGE_NAME, the property that
           * exportProperties and importProperties carry for it.
           */
          static final BasicMetaReference<PgRoutine, ?>[] _REFERENCES = {new BasicMetaReference<>(LANGUAGE_REF, 1, obj -> obj.getLanguage(), ContainerUtil.ar(LANGUAGE_NAME))};

          private int myHashCode;
        }
      }
    }
  }
}
