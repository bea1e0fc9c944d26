package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.redshift.model.properties.RsPropertyConverter;
import com.intellij.database.dialects.redshift.model.properties.RsTableBackupMode;
import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle;
import com.intellij.database.model.BaseModel;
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
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTableOrView;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * Root element; its own packed byte keeps a boolean at bit 2 (mask 4) and a nullable enum at
   * bits 0-1 (mask 3), starting as false and null.
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {
    // Packed property bits, each stored as (shift, mask).
    private byte _compact0 =
      (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
             PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * The root carries no reference metadata; the database, schema and table classes declare
     * theirs as null too.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    /**
     * Database element with an object id, name, comment and owner; the object id starts at
     * Long.MIN_VALUE and the name at NO_NAME.
     */
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements RsDatabase {
      /**
       * Holds a stored hash code, 0 until one is assigned.
       */
      private int myHashCode;
      /**
       * Long.MIN_VALUE marks an unset object id, as it does for tables.
       */
      private long myObjectId = Long.MIN_VALUE;

      /**
       * Starts as the deduplicated NO_NAME placeholder until a real name is set.
       */
      private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      private @Nullable String myOwner = null;
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      /**
       * Schema element; adds a state number, which starts at 0, alongside the object id, name,
       * comment and owner.
       */
      static final class LightSchema extends BaseModel.LightBaseRegularElement implements RsSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;

        private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        private @Nullable String myComment = null;

        /**
         * 0 marks an unset state number, as it does for tables.
         */
        private long myStateNumber = 0L;

        private @Nullable String myOwner = null;
        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        /**
         * Table element whose boolean flags and two enums share one 16-bit field, _compact0, in
         * bits 0 to 9. DistStyle uses bits 0-1 (mask 3), Temporary bit 2 (mask 4) and BackupMode
         * bit 3 (mask 8). System, Faceless, Outdated, NameQuoted, NameScripted and NameSurrogate
         * take bits 4 to 9. A new packed property needs a free bit, such as shift 10 with mask
         * 1024. Overlapping masks would let one setter overwrite another property's bits.
         */
        static final class LightTable extends BaseModel.LightBaseRegularElement implements RsTable {
          private int myHashCode;

          @Override
          public @NotNull RsTableDistStyle getDistStyle() {
            // The packed field starts at EVEN, so a new table reports EVEN before any setter call.
            return (RsTableDistStyle)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3),
                                                                   RsTableDistStyle.class);
          }

          @Override
          public void setDistStyle(@NotNull RsTableDistStyle distStyle) {
            // Every setter calls checkFrozen before writing, so the frozen check comes before any
            // field changes.
            checkFrozen();
            // The encoded style has to fit in the two bits of mask 3, so at most four encodings
            // can be kept apart. The cast narrows the result back to the short field.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(distStyle), 0, 3);
          }

          @Override
          public @NotNull RsTableBackupMode getBackupMode() {
            // The packed field starts at ON, so a new table reports ON until set otherwise.
            return (RsTableBackupMode)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 3, 8),
                                                                    RsTableBackupMode.class);
          }

          @Override
          public void setBackupMode(@NotNull RsTableBackupMode backupMode) {
            checkFrozen();
            // Mask 8 is a single bit, so only two backup-mode encodings, 0 and 1, can be stored
            // here.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(backupMode), 3, 8);
          }

          @Override
          public boolean isTemporary() {
            // Bit 2 starts as false, so tables are not temporary unless set.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setTemporary(boolean temporary) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(temporary), 2, 4);
          }

          // Packed flags and enums with their defaults, each stored as (shift, mask).
          private short _compact0 =
            (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactEnum(RsTableBackupMode.ON), 3, 8) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactEnum(RsTableDistStyle.EVEN), 0, 3));

          /**
           * Long.MIN_VALUE marks an object id that was never set.
           */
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

          private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          public @NotNull String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            // Names are stored through deduplicate, as comment and owner are stored through
            // deduplicateNullable.
            myName = RsImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 9, 512);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 8, 256);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 7, 128);
          }

          private @Nullable String myComment = null;

          @Override
          public @Nullable String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            myComment = RsImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 6, 64);
          }

          private @Nullable String myOwner = null;

          @Override
          public @Nullable String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = RsImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 5, 32);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 4, 16);
          }

          /**
           * 0 means no state number; export and import both treat it as the default.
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

          /**
           * A table here always reports no children, whatever its state.
           */
          public boolean hasChildren() {
            return false;
          }

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            long objectId = this.getObjectId();
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String nameValue = this.getName();
            if (nameValue != null && !RsImplModel.eq(nameValue, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(nameValue));
            }
            boolean nameSurrogateValue = this.isNameSurrogate();
            if (nameSurrogateValue) {
              consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogateValue));
            }
            boolean nameScriptedValue = this.isNameScripted();
            if (nameScriptedValue) {
              consumer.accept("NameScripted", PropertyConverter.export(nameScriptedValue));
            }
            boolean nameQuotedValue = this.isNameQuoted();
            if (nameQuotedValue) {
              consumer.accept("NameQuoted", PropertyConverter.export(nameQuotedValue));
            }
            String commentValue = this.getComment();
            if (commentValue != null) {
              consumer.accept("Comment", PropertyConverter.export(commentValue));
            }
            boolean outdatedValue = this.isOutdated();
            if (outdatedValue) {
              consumer.accept("Outdated", PropertyConverter.export(outdatedValue));
            }
            String ownerValue = this.getOwner();
            if (ownerValue != null) {
              consumer.accept("Owner", PropertyConverter.export(ownerValue));
            }
            boolean facelessValue = this.isFaceless();
            if (facelessValue) {
              consumer.accept("Faceless", PropertyConverter.export(facelessValue));
            }
            boolean systemValue = this.isSystem();
            if (systemValue) {
              consumer.accept("System", PropertyConverter.export(systemValue));
            }
            long stateNumberValue = this.getStateNumber();
            if (stateNumberValue != 0) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumberValue));
            }
            @NotNull RsTableDistStyle distStyleValue = this.getDistStyle();
            if (distStyleValue != null && !RsImplModel.eq(distStyleValue, RsTableDistStyle.EVEN)) {
              consumer.accept("DistStyle", PropertyConverter.export(distStyleValue));
            }
            @NotNull RsTableBackupMode backupModeValue = this.getBackupMode();
            if (backupModeValue != null && !RsImplModel.eq(backupModeValue, RsTableBackupMode.ON)) {
              consumer.accept("BackupMode", PropertyConverter.export(backupModeValue));
            }
            boolean temporaryValue = this.isTemporary();
            if (temporaryValue) {
              consumer.accept("Temporary", PropertyConverter.export(temporaryValue));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            // Delegates to the static form, which takes any RsTable, so the same import rules
            // apply to other implementations.
            importProperties(this, _properties);
          }

          /**
           * Every property is set whether or not its key is present. A missing key resets the
           * property to its default rather than keeping the current value, so an empty map returns
           * the table to its initial state. All keys are read before the first setter runs.
           */
          static void importProperties(@NotNull RsTable _obj, @NotNull Map<String, String> _properties) {
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String owner = _properties.get("Owner");
            String faceless = _properties.get("Faceless");
            String system = _properties.get("System");
            String stateNumber = _properties.get("StateNumber");
            String distStyle = _properties.get("DistStyle");
            String backupMode = _properties.get("BackupMode");
            String temporary = _properties.get("Temporary");
            // Long.MIN_VALUE is the value for an unset object id here, in the field initializer,
            // in the export check and in _PROPERTIES.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            _obj.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            // 0 marks an unset state number, which export leaves out.
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            // EVEN is the fallback because the export omits EVEN, so an absent key means the
            // default.
            _obj.setDistStyle(distStyle != null ? RsPropertyConverter.importRsTableDistStyle(distStyle) : RsTableDistStyle.EVEN);
            // ON is the fallback for the same reason: export never writes ON.
            _obj.setBackupMode(backupMode != null ? RsPropertyConverter.importRsTableBackupMode(backupMode) : RsTableBackupMode.ON);
            _obj.setTemporary(temporary != null ? PropertyConverter.importBoolean(temporary) : false);
          }

          /**
           * Entries are in alphabetical order of property name. Each default must equal the
           * field's initial value and the fallback used in importProperties.
           */
          static final BasicMetaProperty<RsTable, ?>[] _PROPERTIES = {
            new BasicMetaProperty(LightTable.BACKUP_MODE, RsTableBackupMode.ON,
                                  element -> ((RsTable)element).getBackupMode(),
                                  (element, value) -> ((RsTable)element).setBackupMode((RsTableBackupMode)value), false),
            new BasicMetaProperty(LightTable.COMMENT, null,
                                  element -> ((BasicNamedElement)element).getComment(),
                                  (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
            new BasicMetaProperty(LightTable.DIST_STYLE, RsTableDistStyle.EVEN,
                                  element -> ((RsTable)element).getDistStyle(),
                                  (element, value) -> ((RsTable)element).setDistStyle((RsTableDistStyle)value), false),
            new BasicMetaProperty(LightTable.FACELESS, false,
                                  element -> ((PgBaseObjectWithOwner)element).isFaceless(),
                                  (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
            new BasicMetaProperty(LightTable.NAME, ModelConsts.NO_NAME,
                                  element -> ((BasicNamedElement)element).getName(),
                                  (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
            new BasicMetaProperty(LightTable.NAME_QUOTED, false,
                                  element -> ((BasicNamedElement)element).isNameQuoted(),
                                  (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty(LightTable.NAME_SCRIPTED, false,
                                  element -> ((BasicNamedElement)element).isNameScripted(),
                                  (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
            new BasicMetaProperty(LightTable.NAME_SURROGATE, false,
                                  element -> ((BasicNamedElement)element).isNameSurrogate(),
                                  (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty(LightTable.OBJECT_ID, Long.MIN_VALUE,
                                  element -> ((BasicIdentifiedElement)element).getObjectId(),
                                  (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
            new BasicMetaProperty(LightTable.OUTDATED, false,
                                  element -> ((BasicElement)element).isOutdated(),
                                  (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
            new BasicMetaProperty(LightTable.OWNER, null,
                                  element -> ((PgBaseObjectWithOwner)element).getOwner(),
                                  (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
            new BasicMetaProperty(LightTable.STATE_NUMBER, 0L,
                                  element -> ((PgBaseCatalogObject)element).getStateNumber(),
                                  (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
            new BasicMetaProperty(LightTable.SYSTEM, false,
                                  element -> ((BasicTableOrView)element).isSystem(),
                                  (element, value) -> ((BasicModTableOrView)element).setSystem((Boolean)value), true),
            new BasicMetaProperty(LightTable.TEMPORARY, false,
                                  element -> ((BasicTableOrView)element).isTemporary(),
                                  (element, value) -> ((BasicModTableOrView)element).setTemporary((Boolean)value), false)};
          static final BasicMetaReference<RsTable, ?>[] _REFERENCES = null;

          static final class LightTableColumn extends BaseModel.LightBaseRegularElement implements RsTableColumn {
            private int myHashCode;

            /**
             * The stored hash code is 0 until setStoredHashCode assigns one.
             */
            public int getStoredHashCode() {
              return myHashCode;
            }

            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            @Override
            public @NotNull ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            /**
             * The column has no parent here; callers must handle null.
             */
            @Override
            public @Nullable Table getParent() {
              return null;
            }

            /**
             * No parent family either, so positioning relative to siblings is not available
             * through it.
             */
            @Override
            public @Nullable ModPositioningNamingFamily<RsTableColumn> getParentFamily() {
              return null;
            }

            /**
             * No database is reachable from the column; callers must handle null.
             */
            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            /**
             * No schema is reachable from the column; callers must handle null.
             */
            @Override
            public RsSchema getSchema() {
              return null;
            }

            /**
             * The column owns no child families; the list is always empty.
             */
            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            @NotNull
            @Override
            public List<ObjectKind> getFamilyKinds() {
              // The column has no family kinds; the list is always empty.
              return Collections.emptyList();
            }

            @Override
            public @Nullable String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            public @NotNull String identity() {
              // Identity includes the surrogate part by default; call identity(false) to leave it
              // out.
              return identity(true);
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              // The helper's result is returned as an unparameterized JBIterable.
              JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
              return predecessors;
            }

            @NotNull
            @Override
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              // Only columns are ordered relative to each other.
              if (!(other instanceof RsTableColumn)) {
                // Any non-column element compares as 0, the same position as this column.
                return 0;
              }
              // Both sides are columns at this point, so the casts to BasicArrangedElement follow
              // from the check above.
              return RsGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)other);
            }

            @Override
            public @NotNull String identity(boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }
          }
        }
      }
    }

    /**
     * Stored hash code of the root, 0 until assigned.
     */
    private int myHashCode;
  }
}
