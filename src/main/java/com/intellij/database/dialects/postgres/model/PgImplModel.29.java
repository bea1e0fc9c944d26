package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIndex;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * This is the model's entry descriptor. LightRoot.META describes the root element, and
   * PgImplModel::new creates model instances for Dbms.POSTGRES.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<PgModel>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {

        /**
         * A null array means schemas declare no references of their own.
         */
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightMatView extends BaseModel.LightBaseRegularElement implements PgMatView {

          static final class LightMatViewColumn extends BaseModel.LightBaseRegularElement implements PgMatViewColumn {

            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short position_prop = getPosition();
              if (position_prop != 0) {
                consumer.accept("Position", PropertyConverter.export(position_prop));
              }
              String name_prop = getName();
              // ModelConsts.NO_NAME is treated like null, so an unnamed column exports no Name key
              // and imports back as NO_NAME.
              if (name_prop != null && !eq(name_prop, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(name_prop));
              }
              boolean nameSurrogate_prop = isNameSurrogate();
              if (nameSurrogate_prop) {
                consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate_prop));
              }
              boolean nameScripted_prop = isNameScripted();
              if (nameScripted_prop) {
                consumer.accept("NameScripted", PropertyConverter.export(nameScripted_prop));
              }
              boolean nameQuoted_prop = isNameQuoted();
              if (nameQuoted_prop) {
                consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted_prop));
              }
              String comment_prop = getComment();
              if (comment_prop != null) {
                consumer.accept("Comment", PropertyConverter.export(comment_prop));
              }
              boolean outdated_prop = isOutdated();
              if (outdated_prop) {
                consumer.accept("Outdated", PropertyConverter.export(outdated_prop));
              }
              DataType dataType_prop = getDataType();
              if (dataType_prop != null && !eq(dataType_prop, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType_prop));
              }
              boolean notNull_prop = isNotNull();
              if (notNull_prop) {
                consumer.accept("NotNull", PropertyConverter.export(notNull_prop));
              }
              long stateNumber_prop = getStateNumber();
              if (stateNumber_prop != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber_prop));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * This is static so META can pass it as the import function and fill any
             * PgMatViewColumn, not only this class.
             */
            static void importProperties(@NotNull PgMatViewColumn this_, @NotNull Map<String, String> _properties) {
              // All keys are read first and converted only in the setter phase below. If a value
              // fails to convert partway, the properties set before it keep their new values.
              String key;
              key = "Position";
              String position_prop = _properties.get(key);
              key = "Name";
              String name_prop = _properties.get(key);
              key = "NameSurrogate";
              String nameSurrogate_prop = _properties.get(key);
              key = "NameScripted";
              String nameScripted_prop = _properties.get(key);
              key = "NameQuoted";
              String nameQuoted_prop = _properties.get(key);
              key = "Comment";
              String comment_prop = _properties.get(key);
              key = "Outdated";
              String outdated_prop = _properties.get(key);
              key = "DataType";
              String dataType_prop = _properties.get(key);
              key = "NotNull";
              String notNull_prop = _properties.get(key);
              key = "StateNumber";
              String stateNumber_prop = _properties.get(key);
              // Every missing key falls back to the same default that exportProperties skips, so
              // exporting and then importing restores the column. Keep these defaults, the skips
              // in exportProperties and the _PROPERTIES defaults in step.
              this_.setPosition((position_prop != null) ? PropertyConverter.importShort(position_prop) : 0);
              this_.setName((name_prop != null) ? PropertyConverter.importString(name_prop) : ModelConsts.NO_NAME);
              this_.setNameSurrogate((nameSurrogate_prop != null) ? PropertyConverter.importBoolean(nameSurrogate_prop) : false);
              this_.setNameScripted((nameScripted_prop != null) ? PropertyConverter.importBoolean(nameScripted_prop) : false);
              this_.setNameQuoted((nameQuoted_prop != null) ? PropertyConverter.importBoolean(nameQuoted_prop) : false);
              this_.setComment((comment_prop != null) ? PropertyConverter.importString(comment_prop) : null);
              this_.setOutdated((outdated_prop != null) ? PropertyConverter.importBoolean(outdated_prop) : false);
              this_.setDataType((dataType_prop != null) ? PropertyConverter.importDataType(dataType_prop) : ModelConsts.NO_DATA_TYPE);
              this_.setNotNull((notNull_prop != null) ? PropertyConverter.importBoolean(notNull_prop) : false);
              this_.setStateNumber((stateNumber_prop != null) ? PropertyConverter.importLong(stateNumber_prop) : 0L);
            }

            /**
             * META is static, so every column instance reports the same descriptor.
             */
            @NotNull @Override
            public BasicMetaObject<PgMatViewColumn> getMetaObject() {
              BasicMetaObject result = META;
              return result;
            }

            /**
             * Each entry pairs a property with its default and accessors. The defaults must equal
             * those used by exportProperties and importProperties, or a round trip would change
             * values.
             */
            static final BasicMetaProperty<PgMatViewColumn, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty<PgMatViewColumn, String>(COMMENT, null, column -> column.getComment(), (column, value) -> column.setComment(value), false),
              new BasicMetaProperty<PgMatViewColumn, DataType>(DATA_TYPE, ModelConsts.NO_DATA_TYPE, column -> column.getDataType(), (column, value) -> column.setDataType(value), false),
              new BasicMetaProperty<PgMatViewColumn, String>(NAME, ModelConsts.NO_NAME, column -> column.getName(), (column, value) -> column.setName(value), false),
              new BasicMetaProperty<PgMatViewColumn, Boolean>(NAME_QUOTED, false, column -> column.isNameQuoted(), (column, value) -> column.setNameQuoted(value), false),
              new BasicMetaProperty<PgMatViewColumn, Boolean>(NAME_SCRIPTED, false, column -> column.isNameScripted(), (column, value) -> column.setNameScripted(value), false),
              new BasicMetaProperty<PgMatViewColumn, Boolean>(NAME_SURROGATE, false, column -> column.isNameSurrogate(), (column, value) -> column.setNameSurrogate(value), false),
              new BasicMetaProperty<PgMatViewColumn, Boolean>(NOT_NULL, false, column -> column.isNotNull(), (column, value) -> column.setNotNull(value), false),
              new BasicMetaProperty<PgMatViewColumn, Boolean>(OUTDATED, false, column -> column.isOutdated(), (column, value) -> column.setOutdated(value), true),
              new BasicMetaProperty<PgMatViewColumn, Short>(POSITION, (short)0, column -> column.getPosition(), (column, value) -> column.setPosition(value), true),
              new BasicMetaProperty<PgMatViewColumn, Long>(STATE_NUMBER, 0L, column -> column.getStateNumber(), (column, value) -> column.setStateNumber(value), true)
            };
            /**
             * Columns declare no references, so null is passed to META.
             */
            static final BasicMetaReference<PgMatViewColumn, ?>[] _REFERENCES = null;
            static BasicMetaObject<PgMatViewColumn> META = new BasicMetaObject<PgMatViewColumn>(
              ObjectKind.COLUMN, PgMatViewColumn.class, PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightMatViewColumn::new,
              PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightMatViewColumn::importProperties,
              _PROPERTIES, _REFERENCES, null
            );
            
          }

          static final class LightIndex extends LightIndexBase implements PgIndex {

            /**
             * The lambdas cast to PgGPlumBaseIndex because the access method and tablespace
             * getters are declared there. Each reference is resolved through the ID key listed
             * with it.
             */
            static final BasicMetaReference<PgIndex, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(ACCESS_METHOD_REF, 1, element -> ((PgGPlumBaseIndex)element).getAccessMethod(), ContainerUtil.ar(ACCESS_METHOD_ID)),
              new BasicMetaReference(TABLESPACE_REF, 1, element -> ((PgGPlumBaseIndex)element).getTablespace(), ContainerUtil.ar(TABLESPACE_ID))
            };
            static BasicMetaObject<PgIndex> META = new BasicMetaObject<PgIndex>(
              ObjectKind.INDEX, PgIndex.class, PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightIndex::new,
              LightIndexBase::importProperties, _PROPERTIES, _REFERENCES, null
            );
            @NotNull @Override
            public BasicMetaObject<PgIndex> getMetaObject() {
              BasicMetaObject result = META;
              return result;
            }

          }

          static final class LightRule extends LightRuleBase implements PgRule {

            static final BasicMetaReference<PgRule, ?>[] _REFERENCES = null;
            static BasicMetaObject<PgRule> META = new BasicMetaObject<PgRule>(
              ObjectKind.RULE, PgRule.class, PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightRule::new,
              LightRuleBase::importProperties, _PROPERTIES, _REFERENCES, null
            );
            @NotNull @Override
            public BasicMetaObject<PgRule> getMetaObject() {
              BasicMetaObject result = META;
              return result;
            }

          }

          static final class LightTrigger extends LightTriggerBase implements PgTrigger {

            /**
             * The cast to PgGPlumBaseTrigger reaches the getCallRoutine getter. The reference is
             * resolved through CALL_ROUTINE_ID.
             */
            static final BasicMetaReference<PgTrigger, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(CALL_ROUTINE_REF, 1, element -> ((PgGPlumBaseTrigger)element).getCallRoutine(), ContainerUtil.ar(CALL_ROUTINE_ID))
            };
            static BasicMetaObject<PgTrigger> META = new BasicMetaObject<PgTrigger>(
              ObjectKind.TRIGGER, PgTrigger.class, PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightTrigger::new,
              LightTriggerBase::importProperties, _PROPERTIES, _REFERENCES, null
            );
            @NotNull @Override
            public BasicMetaObject<PgTrigger> getMetaObject() {
              BasicMetaObject result = META;
              return result;
            }

          }

          /**
           * The child descriptors list the element kinds a materialized view can hold: columns,
           * indexes, rules and triggers. Each child's META is read here, so its class must be
           * initialised when this one is.
           */
          static BasicMetaObject<PgMatView> META = new BasicMetaObject<PgMatView>(
            ObjectKind.MAT_VIEW, PgMatView.class, PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView::new,
            PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView::importProperties, _PROPERTIES, _REFERENCES, new BasicMetaObject[]{
              PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightMatViewColumn.META,
              PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightIndex.META,
              PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightRule.META,
              PgImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightTrigger.META
            }
          );
          @NotNull @Override
          public BasicMetaObject<PgMatView> getMetaObject() {
            BasicMetaObject result = META;
            return result;
          }

        }

        static final class LightRoutine extends BaseModel.LightBaseRegularElement implements PgRoutine {

          /**
           * The kind is fixed as ROUTINE, independent of any metadata object.
           */
          @NotNull @Override
          public ObjectKind getKind() {
            ObjectKind result = ObjectKind.ROUTINE;
            return result;
          }

          /**
           * This routine has no parent, family, database or schema, because all of these accessors
           * return null. Callers must not assume a containing schema.
           */
          @Nullable @Override
          public Schema getParent() {
            return null;
          }

          @Nullable @Override
          public ModNamingIdentifyingFamily<PgRoutine> getParentFamily() {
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

          /**
           * Arguments are the only child kind. The list is immutable, so callers cannot add kinds
           * to it.
           */
          @NotNull @Override
          public List<ObjectKind> getFamilyKinds() {
            List<ObjectKind> kinds = Collections.singletonList(ObjectKind.ARGUMENT);
            return kinds;
          }

          private int myHashCode;

        }

      }

    }

    /**
     * A null array means the root declares no references.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

  }

}
