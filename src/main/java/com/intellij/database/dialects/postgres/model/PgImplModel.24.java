package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignTableColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTableColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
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
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Postgres model whose nested Light classes follow the object tree from root to database, schema,
 * and then foreign table or view. Each class carries static META tables that list its properties,
 * references and child kinds.
 */
final class PgImplModel extends BaseModel implements PgModel {
  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightForeignTable extends LightBaseRegularElement implements PgForeignTable {
          static final BasicMetaReference<PgForeignTable, ?>[] _REFERENCES = null;

          static final class LightForeignTableColumn extends LightBaseRegularElement implements PgForeignTableColumn {
            /**
             * Each setter casts the value back to the boxed type of its default, so defaults must
             * keep those exact types. POSITION needs a Short and STATE_NUMBER a Long; an Integer
             * in either would throw ClassCastException. The getters cast the element to
             * PgGPlumBaseTableColumn, PgGPlumBaseForeignTableColumn and PgBaseLikeColumn, so every
             * instance described here must implement all of them. Entries follow the alphabetical
             * order of their ids. TYPE_ID defaults to Long.MIN_VALUE rather than 0, so a check for
             * an unset id must compare against that value.
             */
            @SuppressWarnings("unchecked") static final BasicMetaProperty<PgForeignTableColumn, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(COMMENT, null, e -> ((BasicNamedElement)e).getComment(), (e, v) -> ((BasicModNamedElement)e).setComment((String)v), false),
              new BasicMetaProperty(DATA_TYPE, ModelConsts.NO_DATA_TYPE, e -> ((BasicTypedElement)e).getDataType(), (e, v) -> ((BasicModTypedElement)e).setDataType((DataType)v), false),
              new BasicMetaProperty(DEFAULT_EXPRESSION, null, e -> ((BasicTypedElement)e).getDefaultExpression(), (e, v) -> ((BasicModTypedElement)e).setDefaultExpression((String)v),
                                    false),
              new BasicMetaProperty(INHERITED, false, e -> ((PgGPlumBaseTableColumn)e).isInherited(), (e, v) -> ((PgGPlumBaseTableColumn)e).setInherited((Boolean)v), false),
              new BasicMetaProperty(NAME, ModelConsts.NO_NAME, e -> ((BasicNamedElement)e).getName(), (e, v) -> ((BasicModNamedElement)e).setName((String)v), false),
              new BasicMetaProperty(NAME_QUOTED, false, e -> ((BasicNamedElement)e).isNameQuoted(), (e, v) -> ((BasicModNamedElement)e).setNameQuoted((Boolean)v), false),
              new BasicMetaProperty(NAME_SCRIPTED, false, e -> ((BasicNamedElement)e).isNameScripted(), (e, v) -> ((BasicModNamedElement)e).setNameScripted((Boolean)v), false),
              new BasicMetaProperty(NAME_SURROGATE, false, e -> ((BasicNamedElement)e).isNameSurrogate(), (e, v) -> ((BasicModNamedElement)e).setNameSurrogate((Boolean)v), false),
              new BasicMetaProperty(NOT_NULL, false, e -> ((BasicTypedElement)e).isNotNull(), (e, v) -> ((BasicModTypedElement)e).setNotNull((Boolean)v), false),
              new BasicMetaProperty(OPTIONS, Collections.emptyList(), e -> ((PgGPlumBaseForeignTableColumn)e).getOptions(), (e, v) -> ((PgGPlumBaseForeignTableColumn)e).setOptions((List)v), false),
              new BasicMetaProperty(OUTDATED, false, e -> ((BasicElement)e).isOutdated(), (e, v) -> ((BasicModElement)e).setOutdated((Boolean)v), true),
              new BasicMetaProperty(POSITION, (short)0, e -> ((BasicArrangedElement)e).getPosition(), (e, v) -> ((BasicModArrangedElement)e).setPosition((Short)v), true),
              new BasicMetaProperty(STATE_NUMBER, 0L, e -> ((PgBaseLikeColumn)e).getStateNumber(), (e, v) -> ((PgBaseLikeColumn)e).setStateNumber((Long)v), true),
              new BasicMetaProperty(TYPE_ID, Long.MIN_VALUE, e -> ((PgGPlumBaseTableColumn)e).getTypeId(), (e, v) -> ((PgGPlumBaseTableColumn)e).setTypeId((Long)v), true)};
            /**
             * TYPE_REF lists TYPE_ID as its source property, so a column's type is reached through
             * that id. Renaming or dropping TYPE_ID in the property table breaks this entry.
             */
            @SuppressWarnings("unchecked") static final BasicMetaReference<PgForeignTableColumn, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(TYPE_REF, 1, e -> ((PgGPlumBaseTableColumn)e).getType(), ContainerUtil.ar(TYPE_ID))};

            /**
             * META is built from _PROPERTIES and _REFERENCES, and static fields initialize in
             * textual order, so it must stay below both. Moved above them, it would capture null
             * arrays.
             */
            static BasicMetaObject<PgForeignTableColumn> META = new BasicMetaObject<>(
              ObjectKind.COLUMN, PgForeignTableColumn.class, LightForeignTableColumn::new,
              LightForeignTableColumn::importProperties, _PROPERTIES, _REFERENCES, null);

            @NotNull
            @Override
            public BasicMetaObject<PgForeignTableColumn> getMetaObject() {
              return META;
            }
          }

          static final class LightCheck extends LightCheckBase implements PgCheck {
            static final BasicMetaReference<PgCheck, ?>[] _REFERENCES = null;
            /**
             * Checks declare no references, so the reference table is null. The property table and
             * importProperties come from the check base class.
             */
            static BasicMetaObject<PgCheck> META = new BasicMetaObject<>(ObjectKind.CHECK, PgCheck.class, LightCheck::new, LightCheckBase::importProperties,
                                                                         LightCheck._PROPERTIES, _REFERENCES, null);

            @NotNull
            @Override
            public BasicMetaObject<PgCheck> getMetaObject() {
              return META;
            }
          }

          static final class LightTrigger extends LightTriggerBase implements PgTrigger {
            /**
             * A trigger's called routine is resolved through its CALL_ROUTINE_ID property, so both
             * must stay declared together.
             */
            @SuppressWarnings("unchecked") static final BasicMetaReference<PgTrigger, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(CALL_ROUTINE_REF, 1, e -> ((PgGPlumBaseTrigger)e).getCallRoutine(), ContainerUtil.ar(CALL_ROUTINE_ID))};

            static BasicMetaObject<PgTrigger> META = new BasicMetaObject<>(ObjectKind.TRIGGER, PgTrigger.class, LightTrigger::new, LightTriggerBase::importProperties,
                                                                           LightTrigger._PROPERTIES, _REFERENCES, null);


            @NotNull
            @Override
            public BasicMetaObject<PgTrigger> getMetaObject() {
              return META;
            }
          }

          /**
           * A foreign table's children are rules, columns, checks and triggers, each described by
           * its own nested META. Its own properties and references come from the foreign table
           * class itself.
           */
          static BasicMetaObject<PgForeignTable> META = new BasicMetaObject<>(ObjectKind.FOREIGN_TABLE,
                                                                              PgForeignTable.class,
                                                                              LightForeignTable::new,
                                                                              LightForeignTable::importProperties,
                                                                              LightForeignTable._PROPERTIES,
                                                                              LightForeignTable._REFERENCES,
                                                                              new BasicMetaObject[]{LightRule.META, LightForeignTableColumn.META, LightCheck.META,
                                                                                LightTrigger.META});

          @NotNull
          @Override
          public BasicMetaObject<PgForeignTable> getMetaObject() {
            return META;
          }
        }

        static final class LightView extends LightBaseRegularElement implements PgView {
          private int myHashCode;

          @NotNull
          @Override
          public ObjectKind getKind() {
            return ObjectKind.VIEW;
          }

          /**
           * A view reports no parent, parent family, database or schema. Callers must handle null
           * from each of these.
           */
          @Nullable
          @Override
          public Schema getParent() {
            return null;
          }

          @Nullable
          @Override
          public ModNamingIdentifyingFamily<PgView> getParentFamily() {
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

          @NotNull
          @Override
          public List<ObjectKind> getFamilyKinds() {
            // Arrays.asList gives a fixed-size list, so callers cannot add or remove kinds from
            // the result.
            List<ObjectKind> list = Arrays.asList(ObjectKind.COLUMN, ObjectKind.RULE, ObjectKind.TRIGGER);
            return list;
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            // Collections.emptyList is immutable, so callers must not try to add families to it.
            List<ModFamily<BasicModElement>> list = Collections.emptyList();
            return list;
          }

          /**
           * The stored hash stays 0 until this is called.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @NotNull
          @Override
          public ModFamily<BasicModIndex> getIndices() {
            // Every family getter below returns the one shared NullFamily.INSTANCE through a raw
            // cast. The type argument is therefore unchecked, and no view keeps family state of
            // its own.
            ModFamily<BasicModIndex> family = (ModFamily)NullFamily.INSTANCE;
            return family;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModKey> getKeys() {
            ModNamingFamily<BasicModKey> family = (ModNamingFamily)NullFamily.INSTANCE;
            return family;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            ModNamingFamily<BasicModForeignKey> family = (ModNamingFamily)NullFamily.INSTANCE;
            return family;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModCheck> getChecks() {
            ModNamingFamily<BasicModCheck> family = (ModNamingFamily)NullFamily.INSTANCE;
            return family;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<PgViewColumn> getColumns() {
            ModPositioningNamingFamily<PgViewColumn> family = (ModPositioningNamingFamily)NullFamily.INSTANCE;
            return family;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<PgRule> getRules() {
            ModNamingIdentifyingFamily<PgRule> family = (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
            return family;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<PgTrigger> getTriggers() {
            ModNamingIdentifyingFamily<PgTrigger> family = (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
            return family;
          }

          @Override
          @Nullable
          public String getRealName() {
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Nullable
          @Override
          public String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public String identity() {
            String s = identity(true);
            return s;
          }
        }
      }
    }
  }

  /**
   * Ties Dbms.POSTGRES to the root meta object. The factory creates a new PgImplModel for each
   * storage it is given.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, PgImplModel.LightRoot.META, PgModel.class,
                                                                          storage -> new PgImplModel(storage));
}
