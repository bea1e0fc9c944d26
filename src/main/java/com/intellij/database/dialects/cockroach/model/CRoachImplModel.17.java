package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRule;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * The factory casts its argument, so the text storage passed in must be a ModelTextStorage or a
   * ClassCastException follows.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<>(Dbms.COCKROACH, LightRoot.META, CRoachModel.class,
                                                                              textStorage -> new CRoachImplModel((ModelTextStorage)textStorage));

  static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {
    private int myHashCode;
    /**
     * Null here means this element kind declares no references to other elements.
     */
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;
      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements CRoachSchema {
        private int myHashCode;

        private long myStateNumber = 0L;
        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightView extends BaseModel.LightBaseRegularElement implements CRoachView {

          private long myStateNumber = 0L;
          static final BasicMetaReference<CRoachView, ?>[] _REFERENCES = null;

          static final class LightViewColumn extends BaseModel.LightBaseRegularElement implements CRoachViewColumn {
            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              // Checked before the write, so a frozen element keeps its old value when this
              // throws.
              checkFrozen();
              myStateNumber = stateNumber;
            }

            private long myStateNumber;

            /**
             * A view column is always a leaf.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Writes only properties that differ from their defaults, so a freshly created column
             * exports nothing. Each skipped value must be the same value importProperties falls
             * back to when the key is absent, and the same default listed in _PROPERTIES.
             * Otherwise an export-then-import round trip would change the element.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short position = getPosition();
              if (position != 0) consumer.accept("Position", PropertyConverter.export(position));

              String name = getName();
              // NO_NAME is left out as well as null, and import turns a missing "Name" back into
              // NO_NAME. A null name is therefore read back as NO_NAME, not as null.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));

              boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));

              boolean nameScripted = isNameScripted();
              if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));

              boolean nameQuoted = isNameQuoted();
              if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));

              String comment = getComment();
              // Only null is skipped here, so an empty comment is still written and comes back as
              // an empty string rather than null.
              if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));

              boolean outdated = isOutdated();
              if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));

              DataType dataType = getDataType();
              // As with the name, NO_DATA_TYPE counts as absent, and import restores it when
              // "DataType" is missing.
              if (dataType != null && !eq(dataType, ModelConsts.NO_DATA_TYPE)) consumer.accept("DataType", PropertyConverter.export(dataType));

              boolean notNull = isNotNull();
              if (notNull) consumer.accept("NotNull", PropertyConverter.export(notNull));

              long stateNumber = getStateNumber();
              // A zero state number is never written, and that matches the field's initial value
              // and the import fallback.
              if (stateNumber != 0) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));

            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Static and typed on the interface, so it can fill any CRoachViewColumn, not just
             * this class. It is registered as the import function in META below.
             */
            static void importProperties(@NotNull CRoachViewColumn _obj, @NotNull Map<String, String> _properties) {
              // Every key is read before any setter runs. Absent keys fall back to defaults, not
              // to the element's current values, so an import always replaces all ten properties.
              // It never merges with what the element already held.
              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String comment = _properties.get("Comment");
              String outdated = _properties.get("Outdated");
              String dataType = _properties.get("DataType");
              String notNull = _properties.get("NotNull");
              String stateNumber = _properties.get("StateNumber");

              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short) 0);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
              // The int literal 0 widens to long. setStateNumber calls checkFrozen, so importing
              // into a frozen element fails at this point, after the earlier setters have already
              // run.
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0);
            }

            /**
             * One entry per exported property, ordered by property constant name. The second
             * argument is the default value and has to match the fallbacks used in
             * exportProperties and importProperties.
             */
            static final BasicMetaProperty<CRoachViewColumn, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(COMMENT, null,
                                    e -> ((BasicNamedElement) e).getComment(),
                                    (e, v) -> ((BasicModNamedElement) e).setComment((String) v),
                                    false),
              new BasicMetaProperty(DATA_TYPE, ModelConsts.NO_DATA_TYPE,
                                    e -> ((BasicTypedElement) e).getDataType(),
                                    (e, v) -> ((BasicModTypedElement) e).setDataType((DataType) v),
                                    false),
              new BasicMetaProperty(NAME, ModelConsts.NO_NAME,
                                    e -> ((BasicNamedElement) e).getName(),
                                    (e, v) -> ((BasicModNamedElement) e).setName((String) v),
                                    false),
              new BasicMetaProperty(NAME_QUOTED, false,
                                    e -> ((BasicNamedElement) e).isNameQuoted(),
                                    (e, v) -> ((BasicModNamedElement) e).setNameQuoted((Boolean) v),
                                    false),
              new BasicMetaProperty(NAME_SCRIPTED, false,
                                    e -> ((BasicNamedElement) e).isNameScripted(),
                                    (e, v) -> ((BasicModNamedElement) e).setNameScripted((Boolean) v),
                                    false),
              new BasicMetaProperty(NAME_SURROGATE, false,
                                    e -> ((BasicNamedElement) e).isNameSurrogate(),
                                    (e, v) -> ((BasicModNamedElement) e).setNameSurrogate((Boolean) v),
                                    false),
              new BasicMetaProperty(NOT_NULL, false,
                                    e -> ((BasicTypedElement) e).isNotNull(),
                                    (e, v) -> ((BasicModTypedElement) e).setNotNull((Boolean) v),
                                    false),
              new BasicMetaProperty(OUTDATED, false,
                                    e -> ((BasicElement) e).isOutdated(),
                                    (e, v) -> ((BasicModElement) e).setOutdated((Boolean) v),
                                    true),
              new BasicMetaProperty(POSITION, (short) 0,
                                    e -> ((BasicArrangedElement) e).getPosition(),
                                    (e, v) -> ((BasicModArrangedElement) e).setPosition((Short) v),
                                    true),
              new BasicMetaProperty(STATE_NUMBER, 0L,
                                    e -> ((PgBaseLikeColumn) e).getStateNumber(),
                                    (e, v) -> ((PgBaseLikeColumn) e).setStateNumber((Long) v),
                                    true)
            };

            static final BasicMetaReference<CRoachViewColumn, ?>[] _REFERENCES = null;

            /**
             * The null child list matches hasChildren returning false: a view column holds no
             * nested elements.
             */
            static BasicMetaObject<CRoachViewColumn> META = new BasicMetaObject<>(ObjectKind.COLUMN, CRoachViewColumn.class,
                                                                                  LightViewColumn::new, LightViewColumn::importProperties,
                                                                                  _PROPERTIES, _REFERENCES, null);

            @Override
            @NotNull
            public BasicMetaObject<CRoachViewColumn> getMetaObject() {
              return META;
            }
          }

          /**
           * Views declare view columns as their only child kind.
           */
          static BasicMetaObject<CRoachView> META = new BasicMetaObject<>(ObjectKind.VIEW, CRoachView.class,
                                                                          LightView::new, LightView::importProperties,
                                                                          _PROPERTIES, _REFERENCES,
                                                                          new BasicMetaObject[]{
                                                                            LightViewColumn.META
                                                                          });

          @Override
          @NotNull
          public BasicMetaObject<CRoachView> getMetaObject() {
            return META;
          }
        }

        /**
         * Every family accessor returns the shared NullFamily instance, and getFamilies is empty,
         * so this element never holds children. Parent, database and schema all return null.
         */
        static final class LightMatView extends BaseModel.LightBaseRegularElement implements CRoachMatView {
          private int myHashCode;

          @NotNull
          @Override
          public ObjectKind getKind() {
            return ObjectKind.MAT_VIEW;
          }

          @Nullable
          @Override
          public Schema getParent() {
            return null;
          }

          @Nullable
          @Override
          public ModNamingIdentifyingFamily<CRoachMatView> getParentFamily() {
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

          @NotNull
          @Override
          public List<ObjectKind> getFamilyKinds() {
            // Lists the kinds COLUMN and INDEX even though getFamilies returns no family for them.
            // Callers should not assume the two lists match in length.
            return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX);
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Stores whatever value the caller supplies. Nothing in this class computes the hash
           * itself.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModKey> getKeys() {
            // Raw cast of the single shared NullFamily to the declared generic type. The same
            // instance is returned from all the family getters below, so it must not be given
            // per-element state.
            return (ModNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            return (ModNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModCheck> getChecks() {
            return (ModNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<PgGPlumBaseRule> getRules() {
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<PgGPlumBaseTrigger> getTriggers() {
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<CRoachMatViewColumn> getColumns() {
            return (ModPositioningNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachIndex> getIndices() {
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @Nullable
          @Override
          public String getRealName() {
            return CRoachGeneratedModelUtil.getRealName(this);
          }

          @Nullable
          @Override
          public String getNaturalName() {
            return CRoachGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public String identity() {
            // Same as identity(true).
            return identity(true);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            return CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
          }
        }
      }
    }
  }
}
