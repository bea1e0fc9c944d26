package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.properties.PgSecurityPolicyOperationType;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation for the Postgres dialect. Element classes are nested to mirror the
 * containment root, database, schema, table, policy.
 */
final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Binds the Postgres model to LightRoot.META as its root meta object; PgImplModel::new is the
   * factory for new model instances.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(
    Dbms.POSTGRES,
    LightRoot.META,
    PgModel.class,
    PgImplModel::new);

  static final class LightRoot extends LightBaseRoot implements PgRoot {

    private int myHashCode;

    /**
     * Two properties packed into one byte: the boolean sits at bit 2 (mask 4 = 1 << 2) and the
     * nullable enum in bits 0..1 (mask 3). The masks must not overlap, or one setter would
     * overwrite the other.
     */
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                     PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {

      private int myHashCode;

      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = deduplicate(ModelConsts.NO_NAME);

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {

        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = deduplicate(ModelConsts.NO_NAME);

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightLocalTable extends LightBaseRegularElement implements PgLocalTable {

          static final class LightSecurityPolicy extends LightBaseRegularElement implements PgSecurityPolicy {

            /**
             * Each entry gives the property name, its default, a getter and a setter. OUTDATED is
             * the only entry whose last argument is true. A setter casts the raw value, so a value
             * of the wrong type fails with a ClassCastException.
             */
            static final BasicMetaProperty<PgSecurityPolicy, ?>[] _PROPERTIES = {
              new BasicMetaProperty<>(
                CHECK_EXPRESSION, null,
                (element) -> ((PgSecurityPolicy)element).getCheckExpression(),
                (element, value) -> ((PgSecurityPolicy)element).setCheckExpression((String)value)
                ,false
              )
              ,new BasicMetaProperty<>(
                NAME, ModelConsts.NO_NAME,
                (element) -> ((BasicNamedElement)element).getName(),
                (element, value) -> ((BasicModNamedElement)element).setName((String)value)
                ,false
              )
              ,new BasicMetaProperty<>(
                NAME_QUOTED, false,
                (element) -> ((BasicNamedElement)element).isNameQuoted(),
                (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value)
                ,false
              )
              ,new BasicMetaProperty<>(
                NAME_SCRIPTED, false,
                (element) -> ((BasicNamedElement)element).isNameScripted(),
                (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value)
                ,false
              )
              ,new BasicMetaProperty<>(
                NAME_SURROGATE, false,
                (element) -> ((BasicNamedElement)element).isNameSurrogate(),
                (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value)
                ,false
              )
              ,new BasicMetaProperty<>(
                OPERATION_TYPE, PgSecurityPolicyOperationType.ALL,
                (element) -> ((PgSecurityPolicy)element).getOperationType(),
                (element, value) -> ((PgSecurityPolicy)element).setOperationType((PgSecurityPolicyOperationType)value)
                ,false
              )
              ,new BasicMetaProperty<>(
                OUTDATED, false,
                (element) -> ((BasicElement)element).isOutdated(),
                (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value)
                ,true
              )
              ,new BasicMetaProperty<>(
                PERMISSIVE, false,
                (element) -> ((PgSecurityPolicy)element).isPermissive(),
                (element, value) -> ((PgSecurityPolicy)element).setPermissive((Boolean)value)
                ,false
              )
              ,new BasicMetaProperty<>(
                ROLE_NAMES, Collections.emptyList(),
                (element) -> ((PgSecurityPolicy)element).getRoleNames(),
                (element, value) -> ((PgSecurityPolicy)element).setRoleNames((List<String>)value)
                ,false
              )
              ,new BasicMetaProperty<>(
                USING_EXPRESSION, null,
                (element) -> ((PgSecurityPolicy)element).getUsingExpression(),
                (element, value) -> ((PgSecurityPolicy)element).setUsingExpression((String)value)
                ,false
              )
            };

            static final BasicMetaReference<PgSecurityPolicy, ?>[] _REFERENCES = null;

            /**
             * The null child array means a security policy holds no nested kinds.
             */
            static BasicMetaObject<PgSecurityPolicy> META = new BasicMetaObject<>(
              ObjectKind.SECURITY_POLICY,
              PgSecurityPolicy.class,
              LightSecurityPolicy::new,
              LightSecurityPolicy::importProperties,
              _PROPERTIES,
              _REFERENCES,
              (BasicMetaObject[]) null);

            @Override
            public @NotNull BasicMetaObject<PgSecurityPolicy> getMetaObject() {
              return META;
            }
          }

          /**
           * Lists the child kinds a local table holds; a kind missing here is not registered under
           * the table. Security policies are added as the last entry.
           */
          static BasicMetaObject<PgLocalTable> META = new BasicMetaObject<>(
            ObjectKind.TABLE, PgLocalTable.class, LightLocalTable::new, PgImplModel.LightRoot.LightDatabase.LightSchema.LightLocalTable::importProperties, _PROPERTIES, _REFERENCES,
            new BasicMetaObject[]{LightLocalTableColumn.META, LightIndex.META, LightKey.META, LightForeignKey.META, LightCheck.META, LightRule.META, LightTrigger.META,
            LightSecurityPolicy.META});

          @Override
          public @NotNull BasicMetaObject<PgLocalTable> getMetaObject() {
            return META;
          }
        }

        static final class LightForeignTable extends LightBaseRegularElement implements PgForeignTable {

          private int myHashCode;

          @Override
          public @NotNull ObjectKind getKind() {
            return ObjectKind.FOREIGN_TABLE;
          }

          @Override
          public @Nullable Schema getParent() {
            return null;
          }

          @Override
          public @Nullable ModNamingIdentifyingFamily<PgForeignTable> getParentFamily() {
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
          public @NotNull List<ObjectKind> getFamilyKinds() {
            // Lists the kinds nested under a foreign table: rules, columns, checks and triggers.
            return Arrays.asList(ObjectKind.RULE, ObjectKind.COLUMN, ObjectKind.CHECK, ObjectKind.TRIGGER);
          }

          @Override
          public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Holds whatever hash the caller supplies; nothing here computes it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          public @NotNull ModFamily<BasicModIndex> getIndices() {
            return NullFamily.INSTANCE;
          }

          @Override
          public @NotNull ModNamingFamily<BasicModKey> getKeys() {
            return NullFamily.INSTANCE;
          }

          @Override
          public @NotNull ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            return NullFamily.INSTANCE;
          }

          @Override
          public @NotNull ModNamingIdentifyingFamily<PgRule> getRules() {
            return NullFamily.INSTANCE;
          }

          @Override
          public @NotNull ModPositioningNamingFamily<PgForeignTableColumn> getColumns() {
            return NullFamily.INSTANCE;
          }

          @Override
          public @NotNull ModNamingIdentifyingFamily<PgCheck> getChecks() {
            return NullFamily.INSTANCE;
          }

          @Override
          public @NotNull ModNamingIdentifyingFamily<PgTrigger> getTriggers() {
            return NullFamily.INSTANCE;
          }

          @Override
          public @Nullable String getRealName() {
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Override
          public @Nullable String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }

          @Override
          public @NotNull String identity() {
            // The no-argument form always includes surrogate parts in the identity.
            return identity(true);
          }

          @Override
          public @NotNull Iterable<? extends BasicElement> getPredecessors() {
            return PgGeneratedModelUtil.getPredecessors((PgTable) this);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            // Only another foreign table gets a real ordering; against any other element this
            // returns 0, so the two rank as equal.
            if (!(other instanceof PgForeignTable)) {
              return 0;
            }
            return PgGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (PgForeignTable) other);
          }

          @Override
          public @NotNull String identity(boolean includingSurrogate) {
            return PgGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
          }

          @Override
          public @NotNull String getDisplayName() {
            return PgGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }

          // boolean flags packed into bits 0..8
          private short _compact0 = (short) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                             PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

          /**
           * Starts at Long.MIN_VALUE and keeps that value until setObjectId is called.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // The frozen check runs before the write, so a call it rejects leaves the old id in
            // place.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = deduplicate(ModelConsts.NO_NAME);

          @Override
          public @NotNull String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            myName = deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            // The name-surrogate flag lives in bit 8 of _compact0.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact replaces only the bits under mask 256 and leaves the other eight flags
            // unchanged.
            _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 8, 256);
          }

          @Override
          public boolean isNameScripted() {
            // The name-scripted flag lives in bit 7 (mask 128).
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 7, 128);
          }
        }
      }
    }
  }
}
