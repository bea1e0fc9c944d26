package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeMatTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseMatView;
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
import com.intellij.util.containers.ContainerUtil;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;
    // a boolean flag in bit 2 and a nullable enum in bits 0-1
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * The root declares no meta references.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      @NotNull
      private String myName = deduplicate(ModelConsts.NO_NAME);
      @Nullable
      private String myComment = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        @NotNull
        private String myName = deduplicate(ModelConsts.NO_NAME);
        @Nullable
        private String myComment = null;
        private long myStateNumber = 0L;
        /**
         * A schema declares no meta references.
         */
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        /**
         * Light mat view. exportProperties, importProperties and _PROPERTIES each cover the same
         * sixteen properties with the same defaults.
         */
        static final class LightMatView extends BaseModel.LightBaseRegularElement implements PgMatView {
          private int myHashCode;
          @NotNull
          private String myName = deduplicate(ModelConsts.NO_NAME);
          @Nullable
          private String myComment = null;
          private long myStateNumber = 0L;

          /**
           * Writes only properties that differ from their defaults, so an element with nothing set
           * yields no pairs at all. Each default tested here is the value importProperties falls
           * back to when the key is missing. A new property needs the same default in all three
           * places.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> nameValueConsumer) {
            long objectId = getObjectId();
            if (objectId != Long.MIN_VALUE) {
              nameValueConsumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // Name is left out when it equals ModelConsts.NO_NAME, because importing without a
            // Name key sets NO_NAME again.
            if (name != null && !eq(name, ModelConsts.NO_NAME)) {
              nameValueConsumer.accept("Name", PropertyConverter.export(name));
            }
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate != false) {
              nameValueConsumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }
            boolean nameScripted = isNameScripted();
            if (nameScripted != false) {
              nameValueConsumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted != false) {
              nameValueConsumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }
            String comment = getComment();
            if (comment != null) {
              nameValueConsumer.accept("Comment", PropertyConverter.export(comment));
            }
            boolean outdated = isOutdated();
            if (outdated != false) {
              nameValueConsumer.accept("Outdated", PropertyConverter.export(outdated));
            }
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) {
              nameValueConsumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }
            // Empty lists are not written; import turns a missing key back into an empty list.
            List<SourceError> errors = getErrors();
            if (!errors.isEmpty()) {
              nameValueConsumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            }
            boolean invalid = isInvalid();
            if (invalid != false) {
              nameValueConsumer.accept("Invalid", PropertyConverter.export(invalid));
            }
            List<String> options = getOptions();
            if (!options.isEmpty()) {
              nameValueConsumer.accept("Options", PropertyConverter.exportListOfString(options));
            }
            String owner = getOwner();
            if (owner != null) {
              nameValueConsumer.accept("Owner", PropertyConverter.export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless != false) {
              nameValueConsumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            boolean system = isSystem();
            if (system != false) {
              nameValueConsumer.accept("System", PropertyConverter.export(system));
            }
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) {
              nameValueConsumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
            // Long.MIN_VALUE means no tablespace id and is not written, matching the import
            // fallback and the _PROPERTIES default.
            long tablespaceId = getTablespaceId();
            if (tablespaceId != Long.MIN_VALUE) {
              nameValueConsumer.accept("TablespaceId", PropertyConverter.export(tablespaceId));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> properties) {
            importProperties(this, properties);
          }

          /**
           * Every absent key resets its property to the default instead of keeping the current
           * value, so a partial map clears whatever it leaves out. Each fallback here must equal
           * the skip condition in exportProperties and the default in _PROPERTIES. Otherwise an
           * export followed by an import would not give back the same element.
           */
          static void importProperties(@NotNull PgMatView o, @NotNull Map<String, String> properties) {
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
            String tablespaceId = properties.get("TablespaceId");
            // All keys are read before the first setter runs. Long.MIN_VALUE stands for "no id":
            // exportProperties never writes it, and a missing ObjectId comes back as
            // Long.MIN_VALUE.
            o.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            o.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            o.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            o.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            o.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            o.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            o.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            o.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            o.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.emptyList());
            o.setInvalid(invalid != null ? PropertyConverter.importBoolean(invalid) : false);
            o.setOptions(options != null ? PropertyConverter.importListOfString(options) : Collections.emptyList());
            o.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            o.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            o.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            o.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            o.setTablespaceId(tablespaceId != null ? PropertyConverter.importLong(tablespaceId) : Long.MIN_VALUE);
          }

          /**
           * One entry per exported property: key, default, getter and setter. The defaults must
           * match the skip tests in exportProperties and the fallbacks in importProperties. The
           * entries are kept in alphabetical order of their keys.
           */
          static final BasicMetaProperty<PgMatView, ?>[] _PROPERTIES = {
            new BasicMetaProperty(COMMENT, null, o -> ((BasicNamedElement) o).getComment(), (o, v) -> ((BasicModNamedElement) o).setComment((String) v), false),
            new BasicMetaProperty(ERRORS, Collections.emptyList(), o -> ((BasicSourceAware) o).getErrors(), (o, v) -> ((BasicModSourceAware) o).setErrors((List) v), true),
            new BasicMetaProperty(FACELESS, false, o -> ((PgBaseObjectWithOwner) o).isFaceless(), (o, v) -> ((PgBaseObjectWithOwner) o).setFaceless((Boolean) v), true),
            new BasicMetaProperty(INVALID, false, o -> ((BasicSourceAware) o).isInvalid(), (o, v) -> ((BasicModSourceAware) o).setInvalid((Boolean) v), true),
            new BasicMetaProperty(NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement) o).getName(), (o, v) -> ((BasicModNamedElement) o).setName((String) v), false),
            new BasicMetaProperty(NAME_QUOTED, false, o -> ((BasicNamedElement) o).isNameQuoted(), (o, v) -> ((BasicModNamedElement) o).setNameQuoted((Boolean) v), false),
            new BasicMetaProperty(NAME_SCRIPTED, false, o -> ((BasicNamedElement) o).isNameScripted(), (o, v) -> ((BasicModNamedElement) o).setNameScripted((Boolean) v), false),
            new BasicMetaProperty(NAME_SURROGATE, false, o -> ((BasicNamedElement) o).isNameSurrogate(), (o, v) -> ((BasicModNamedElement) o).setNameSurrogate((Boolean) v), false),
            new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, o -> ((BasicIdentifiedElement) o).getObjectId(), (o, v) -> ((BasicModIdentifiedElement) o).setObjectId((Long) v), true),
            new BasicMetaProperty(OPTIONS, Collections.emptyList(), o -> ((PgGPlumBaseLikeMatTable) o).getOptions(), (o, v) -> ((PgGPlumBaseLikeMatTable) o).setOptions((List) v), false),
            new BasicMetaProperty(OUTDATED, false, o -> ((BasicElement) o).isOutdated(), (o, v) -> ((BasicModElement) o).setOutdated((Boolean) v), true),
            new BasicMetaProperty(OWNER, null, o -> ((PgBaseObjectWithOwner) o).getOwner(), (o, v) -> ((PgBaseObjectWithOwner) o).setOwner((String) v), false),
            new BasicMetaProperty(SOURCE_TEXT_LENGTH, 0, o -> ((BasicSourceAware) o).getSourceTextLength(), (o, v) -> ((BasicModSourceAware) o).setSourceTextLength((Integer) v), true),
            new BasicMetaProperty(STATE_NUMBER, 0L, o -> ((PgBaseCatalogObject) o).getStateNumber(), (o, v) -> ((PgBaseCatalogObject) o).setStateNumber((Long) v), true),
            new BasicMetaProperty(SYSTEM, false, o -> ((BasicTableOrView) o).isSystem(), (o, v) -> ((BasicModTableOrView) o).setSystem((Boolean) v), true),
            new BasicMetaProperty(TABLESPACE_ID, Long.MIN_VALUE, o -> ((PgGPlumBaseMatView) o).getTablespaceId(), (o, v) -> ((PgGPlumBaseMatView) o).setTablespaceId((Long) v), false)
          };
          /**
           * The tablespace reference is derived from TABLESPACE_ID. A change to how that id is
           * stored also affects the reference.
           */
          static final BasicMetaReference<PgMatView, ?>[] _REFERENCES = {
            new BasicMetaReference(TABLESPACE_REF, 1, o -> ((PgGPlumBaseMatView) o).getTablespace(), ContainerUtil.ar(TABLESPACE_ID))
          };

          /**
           * Light column that is not attached to anything: parent, database and schema are null,
           * and family lists are empty. hasChildren is always false, so callers must expect null
           * and empty results from navigation.
           */
          static final class LightMatViewColumn extends BaseModel.LightBaseRegularElement implements PgMatViewColumn {
            private int myHashCode;
            // name surrogate/scripted/quoted, outdated and not-null flags, one bit each (bits 4..0)
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
            /**
             * Stored as a short, so a position above Short.MAX_VALUE (32767) cannot be held.
             */
            private short myPosition = 0;
            @NotNull
            private String myName = deduplicate(ModelConsts.NO_NAME);
            @Nullable
            private String myComment = null;
            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;
            private long myStateNumber = 0L;

            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            @Override
            @Nullable
            public MatView getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModPositioningNamingFamily<PgMatViewColumn> getParentFamily() {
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
             * Holds a hash code set from outside. Nothing in this class computes it; the value is
             * only stored and returned.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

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

            @Override
            @NotNull
            public String identity() {
              // Same as identity(true): the surrogate part is included.
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return PgGeneratedModelUtil.getPredecessors((BasicElement) this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return PgGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Only other mat view columns are ordered against this one. Any other element gives 0,
             * meaning no preferred order.
             */
            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof PgMatViewColumn)) {
                return 0;
              }
              return PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement) this, (BasicArrangedElement) (PgMatViewColumn) other);
            }

            @Override
            @NotNull
            public String identity(boolean includingSurrogate) {
              return PgGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return PgGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return PgGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              PgGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isComputed() {
              return PgGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(boolean computed) {
              PgGeneratedModelUtil.setComputed(this, computed);
            }

            @Override
            public boolean isAutoCreated() {
              return PgGeneratedModelUtil.getAutoCreated(this);
            }

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              // In this class checkFrozen runs before every field write. A write that fails the
              // check therefore never reaches the field.
              checkFrozen();
              myPosition = position;
            }

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Names go through deduplicate both here and in the initializer, so every stored
              // name is handled the same way. Comments use deduplicateNullable because they may be
              // null.
              myName = deduplicate(name);
            }

            /**
             * Each flag's getter, setter and initializer must use the same shift and mask, here 4
             * and 16 for bit 4. With only nameQuoted and notNull set, the byte holds bits 2 and 0,
             * that is 0b00101 = 5.
             */
            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // applyCompact rewrites only this flag's bit and leaves the other four as they were.
              // The cast to byte loses nothing, because the highest bit in use is bit 4.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 3, 8);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 2, 4);
            }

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

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              // The outdated flag shares _compact0 with the name flags and not-null, so its shift
              // and mask must stay distinct from theirs.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
            }

            @Override
            @NotNull
            public DataType getDataType() {
              return myDataType;
            }

            /**
             * Not nullable. The starting value is ModelConsts.NO_DATA_TYPE, not null.
             */
            @Override
            public void setDataType(@NotNull DataType dataType) {
              checkFrozen();
              myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setNotNull(boolean notNull) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 0, 1);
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

            public boolean hasChildren() {
              return false;
            }
          }
        }
      }
    }
  }
}
