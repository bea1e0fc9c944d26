package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends LightBaseRoot implements PgRoot {

    /**
     * Bits 0–1 (mask 3) hold a nullable enum and bit 2 (mask 4) holds a boolean. The two fields
     * must not overlap. The enum starts as null and the boolean as false.
     */
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                     PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {

      /**
       * Long.MIN_VALUE is the "no id" marker, as for the other elements in this model.
       */
      private long myObjectId = Long.MIN_VALUE;

      /**
       * The name starts as the deduplicated NO_NAME, so it is never null.
       */
      private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      private @Nullable String myOwner = null;

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {

        private long myObjectId = Long.MIN_VALUE;

        /**
         * The name starts as the deduplicated NO_NAME, so it is never null.
         */
        private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        private @Nullable String myComment = null;

        /**
         * The state number starts at 0, the same default the operator class uses.
         */
        private long myStateNumber = 0L;

        private @Nullable String myOwner = null;

        static final class LightOperatorClass extends LightBaseRegularElement implements PgOperatorClass {
          @Override
          public @NotNull String identity() {
            // The no-argument identity always includes the surrogate part.
            String $result = identity(true);
            if ($result == null) {
              $$$reportNull$$$0(3);
            }
            return $result;
          }

          @Override
          public @NotNull Iterable<? extends BasicElement> getPredecessors() {
            JBIterable<? extends BasicElement> $result = PgGeneratedModelUtil.getPredecessors(this);
            if ($result == null) {
              $$$reportNull$$$0(4);
            }
            return $result;
          }

          @Override
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          public @NotNull int getDisplayOrder(final @NotNull BasicElement other) {
            if (other == null) {
              $$$reportNull$$$0(5);
            }
            // Elements of any other kind get order 0, meaning no preference relative to this one.
            if (!(other instanceof PgOperatorClass)) return 0;
            return PgGeneratedModelUtil.getDisplayOrder(this, (PgOperatorClass)other);
          }

          @Override
          public @NotNull String identity(final boolean includingSurrogate) {
            String $result = PgGeneratedModelUtil.identity(this, includingSurrogate);
            if ($result == null) {
              $$$reportNull$$$0(6);
            }
            return $result;
          }

          @Override
          public @NotNull String getDisplayName() {
            String $result = PgGeneratedModelUtil.getDisplayName(this);
            if ($result == null) {
              $$$reportNull$$$0(7);
            }
            return $result;
          }

          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }

          @Override
          public @NotNull String getName() {
            String $result = myName;
            if ($result == null) {
              $$$reportNull$$$0(8);
            }
            return $result;
          }

          @Override
          public void setName(final @NotNull String name) {
            if (name == null) {
              $$$reportNull$$$0(9);
            }
            // checkFrozen runs before the field changes, so the check always sees the element in
            // its prior state. Every setter in this class follows the same order.
            checkFrozen();
            // Names are stored through deduplicate, so equal names can share one String instance.
            myName = PgImplModel.deduplicate(name);
          }

          @Override
          public @NotNull List<PgAmOp> getAmOps() {
            List<PgAmOp> $result = myAmOps;
            if ($result == null) {
              $$$reportNull$$$0(10);
            }
            return $result;
          }

          @Override
          public void setAmOps(final @Nullable List<PgAmOp> amOps) {
            checkFrozen();
            // amOps may be null here, although getAmOps promises a non-null list. The value
            // getAmOps returns is whatever immutable() produced from this argument.
            myAmOps = PgImplModel.immutable(amOps);
          }

          @Override
          public void setAmOps(final PgAmOp... amOps) {
            // Calling with no arguments stores an empty list. Passing a null array makes
            // Arrays.asList throw NullPointerException.
            setAmOps(Arrays.asList(amOps));
          }

          @Override
          public @NotNull List<PgAmProc> getAmProcs() {
            List<PgAmProc> $result = myAmProcs;
            if ($result == null) {
              $$$reportNull$$$0(11);
            }
            return $result;
          }

          @Override
          public void setAmProcs(final @Nullable List<PgAmProc> amProcs) {
            checkFrozen();
            // amProcs may be null here, although getAmProcs promises a non-null list. The stored
            // value is the result of immutable().
            myAmProcs = PgImplModel.immutable(amProcs);
          }

          @Override
          public void setAmProcs(final PgAmProc... amProcs) {
            // Calling with no arguments stores an empty list. Passing a null array makes
            // Arrays.asList throw NullPointerException.
            setAmProcs(Arrays.asList(amProcs));
          }

          @Override
          public @NotNull DataType getInType() {
            DataType $result = myInType;
            if ($result == null) {
              $$$reportNull$$$0(12);
            }
            return $result;
          }

          @Override
          public void setInType(final @NotNull DataType inType) {
            if (inType == null) {
              $$$reportNull$$$0(13);
            }
            checkFrozen();
            // Unlike the string properties, the DataType is stored as given, without
            // deduplication.
            myInType = inType;
          }

          @Override
          public @NotNull DataType getKeyType() {
            DataType $result = myKeyType;
            if ($result == null) {
              $$$reportNull$$$0(14);
            }
            return $result;
          }

          @Override
          public void setKeyType(final @NotNull DataType keyType) {
            if (keyType == null) {
              $$$reportNull$$$0(15);
            }
            checkFrozen();
            myKeyType = keyType;
          }

          @Override
          public @Nullable PgAccessMethod getAccessMethod() {
            //noinspection ConstantConditions
            return null;
          }

          @Override
          public @Nullable PgOperatorFamily getOperatorFamily() {
            //noinspection ConstantConditions
            return null;
          }

          // shift and mask of each boolean flag packed into _compact0
          @SuppressWarnings({"FieldCanBeLocal", "SameParameterValue", "SameReturnValue"})
          private static class Overlay {
            // Each mask equals 1 << its shift, so no two flags overlap. Bits 6 and 7 are still
            // free. A flag at bit 7 needs the mask (byte) 0x80, because 0x80 does not fit a byte
            // constant without a cast.
            private final static byte NAME_SURROGATE_MASK = 0x20;
            private final static byte NAME_SURROGATE_SHIFT = 5;
            private final static byte NAME_SCRIPTED_MASK = 0x10;
            private final static byte NAME_SCRIPTED_SHIFT = 4;
            private final static byte NAME_QUOTED_MASK = 0x8;
            private final static byte NAME_QUOTED_SHIFT = 3;
            private final static byte OUTDATED_MASK = 0x4;
            private final static byte OUTDATED_SHIFT = 2;
            private final static byte FACELESS_MASK = 0x2;
            private final static byte FACELESS_SHIFT = 1;
            private final static byte DEFAULT_CLASS_MASK = 0x1;
            private final static byte DEFAULT_CLASS_SHIFT = 0;
          }

          /**
           * Six boolean flags share this one byte, one bit each. All start false, so the initial
           * value is 0. Setting only name-quoted and default-class gives masks 0x8 | 0x1 = 0x09.
           * Initialise any new flag here as well, or its first read will not reflect the intended
           * default.
           */
          private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), Overlay.NAME_SURROGATE_SHIFT, Overlay.NAME_SURROGATE_MASK) |
                                           PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), Overlay.NAME_SCRIPTED_SHIFT, Overlay.NAME_SCRIPTED_MASK) |
                                           PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), Overlay.NAME_QUOTED_SHIFT, Overlay.NAME_QUOTED_MASK) |
                                           PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), Overlay.OUTDATED_SHIFT, Overlay.OUTDATED_MASK) |
                                           PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), Overlay.FACELESS_SHIFT, Overlay.FACELESS_MASK) |
                                           PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), Overlay.DEFAULT_CLASS_SHIFT, Overlay.DEFAULT_CLASS_MASK));

          @Override
          public boolean isNameSurrogate() {
            // Reads bit 5 of _compact0.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, Overlay.NAME_SURROGATE_SHIFT, Overlay.NAME_SURROGATE_MASK));
          }

          @Override
          public void setNameSurrogate(final boolean nameSurrogate) {
            checkFrozen();
            // applyCompact rewrites only the bits under the given mask, leaving the other five
            // flags in _compact0 unchanged.
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), Overlay.NAME_SURROGATE_SHIFT, Overlay.NAME_SURROGATE_MASK);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, Overlay.NAME_SCRIPTED_SHIFT, Overlay.NAME_SCRIPTED_MASK));
          }

          @Override
          public void setNameScripted(final boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), Overlay.NAME_SCRIPTED_SHIFT, Overlay.NAME_SCRIPTED_MASK);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, Overlay.NAME_QUOTED_SHIFT, Overlay.NAME_QUOTED_MASK));
          }

          @Override
          public void setNameQuoted(final boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), Overlay.NAME_QUOTED_SHIFT, Overlay.NAME_QUOTED_MASK);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, Overlay.OUTDATED_SHIFT, Overlay.OUTDATED_MASK));
          }

          @Override
          public void setOutdated(final boolean outdated) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), Overlay.OUTDATED_SHIFT, Overlay.OUTDATED_MASK);
          }

          @Override
          public boolean isDefaultClass() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, Overlay.DEFAULT_CLASS_SHIFT, Overlay.DEFAULT_CLASS_MASK));
          }

          @Override
          public void setDefaultClass(final boolean defaultClass) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(defaultClass), Overlay.DEFAULT_CLASS_SHIFT, Overlay.DEFAULT_CLASS_MASK);
          }

          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(final long objectId) {
            checkFrozen();
            myObjectId = objectId;
          }

          private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

          private @Nullable String myComment = null;

          @Override
          public @Nullable String getComment() {
            return myComment;
          }

          @Override
          public void setComment(final @Nullable String comment) {
            checkFrozen();
            // A null comment stays null; non-null values are deduplicated like names.
            myComment = PgImplModel.deduplicateNullable(comment);
          }

          private @Nullable String myOwner = null;

          @Override
          public @Nullable String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(final @Nullable String owner) {
            checkFrozen();
            myOwner = PgImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, Overlay.FACELESS_SHIFT, Overlay.FACELESS_MASK));
          }

          @Override
          public void setFaceless(final boolean faceless) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), Overlay.FACELESS_SHIFT, Overlay.FACELESS_MASK);
          }

          /**
           * 0 is the default state number and is never exported.
           */
          private long myStateNumber = 0L;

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
           * The list fields start empty rather than null, so their getters can return them
           * directly.
           */
          private @NotNull List<PgAmOp> myAmOps = PgImplModel.immutable(Collections.emptyList());

          private @NotNull List<PgAmProc> myAmProcs = PgImplModel.immutable(Collections.emptyList());

          /**
           * DataType.UNKNOWN marks a type that has not been set.
           */
          private @NotNull DataType myInType = DataType.UNKNOWN;

          private @NotNull DataType myKeyType = DataType.UNKNOWN;

          /**
           * Long.MIN_VALUE marks an access method id that has not been set; export skips it.
           */
          private long myAccessMethodId = Long.MIN_VALUE;

          @Override
          public long getAccessMethodId() {
            return myAccessMethodId;
          }

          @Override
          public void setAccessMethodId(final long accessMethodId) {
            checkFrozen();
            myAccessMethodId = accessMethodId;
          }

          private @Nullable String myAccessMethodName = null;

          @Override
          public @Nullable String getAccessMethodName() {
            return myAccessMethodName;
          }

          @Override
          public void setAccessMethodName(final @Nullable String accessMethodName) {
            checkFrozen();
            myAccessMethodName = PgImplModel.deduplicateNullable(accessMethodName);
          }

          /**
           * Long.MIN_VALUE marks an operator family id that has not been set; export skips it.
           */
          private long myOperatorFamilyId = Long.MIN_VALUE;

          @Override
          public long getOperatorFamilyId() {
            return myOperatorFamilyId;
          }

          @Override
          public void setOperatorFamilyId(final long operatorFamilyId) {
            checkFrozen();
            myOperatorFamilyId = operatorFamilyId;
          }

          private @Nullable String myOperatorFamilyName = null;

          @Override
          public @Nullable String getOperatorFamilyName() {
            return myOperatorFamilyName;
          }

          @Override
          public void setOperatorFamilyName(final @Nullable String operatorFamilyName) {
            checkFrozen();
            myOperatorFamilyName = PgImplModel.deduplicateNullable(operatorFamilyName);
          }

          /**
           * An operator class is a leaf with no child elements.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Only values that differ from their defaults are emitted. A fresh element therefore
           * exports nothing, and importProperties restores the skipped fields from the same
           * defaults.
           */
          @Override
          public void exportProperties(final @NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) {
              $$$reportNull$$$0(16);
            }
            long objectId = getObjectId();
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // NO_NAME is the initial name and counts as unset, so it is not exported.
            if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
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
            String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", PropertyConverter.export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless) {
              consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            long stateNumber = getStateNumber();
            // A state number of 0 is the default and is treated as absent.
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
            // Empty lists are the default and are omitted, just as a missing key imports as an
            // empty list.
            List<PgAmOp> amOps = getAmOps();
            if (!amOps.isEmpty()) {
              consumer.accept("AmOps", PgGPlumBasePropertyConverter.exportListOfPgAmOp(amOps));
            }
            List<PgAmProc> amProcs = getAmProcs();
            if (!amProcs.isEmpty()) {
              consumer.accept("AmProcs", PgGPlumBasePropertyConverter.exportListOfPgAmProc(amProcs));
            }
            DataType inType = getInType();
            // DataType.UNKNOWN is the unset value for both type fields and is not exported.
            if (inType != null && !PgImplModel.eq(inType, DataType.UNKNOWN)) {
              consumer.accept("InType", PropertyConverter.export(inType));
            }
            DataType keyType = getKeyType();
            if (keyType != null && !PgImplModel.eq(keyType, DataType.UNKNOWN)) {
              consumer.accept("KeyType", PropertyConverter.export(keyType));
            }
            boolean defaultClass = isDefaultClass();
            if (defaultClass) {
              consumer.accept("DefaultClass", PropertyConverter.export(defaultClass));
            }
            long accessMethodId = getAccessMethodId();
            if (accessMethodId != Long.MIN_VALUE) {
              consumer.accept("AccessMethodId", PropertyConverter.export(accessMethodId));
            }
            String accessMethodName = getAccessMethodName();
            if (accessMethodName != null) {
              consumer.accept("AccessMethodName", PropertyConverter.export(accessMethodName));
            }
            long operatorFamilyId = getOperatorFamilyId();
            if (operatorFamilyId != Long.MIN_VALUE) {
              consumer.accept("OperatorFamilyId", PropertyConverter.export(operatorFamilyId));
            }
            String operatorFamilyName = getOperatorFamilyName();
            if (operatorFamilyName != null) {
              consumer.accept("OperatorFamilyName", PropertyConverter.export(operatorFamilyName));
            }
          }

          @Override
          public void importProperties(final @NotNull Map<String, String> properties) {
            if (properties == null) {
              $$$reportNull$$$0(17);
            }
            // Delegates to the static form so the same import logic can fill any PgOperatorClass.
            importProperties(this, properties);
          }

          /**
           * Every property is written, and a key absent from the map resets its field to the
           * default. Importing into an existing object therefore replaces its whole state rather
           * than merging into it. Each default matches the field initialiser and the value
           * exportProperties skips, so export followed by import reproduces the object.
           */
          static void importProperties(final @NotNull PgOperatorClass obj, final @NotNull Map<String, String> properties) {
            if (obj == null) {
              $$$reportNull$$$0(18);
            }
            if (properties == null) {
              $$$reportNull$$$0(19);
            }
            // All values are read from the map before any setter runs. The key strings must stay
            // identical to those used in exportProperties.
            String objectId = properties.get("ObjectId");
            String name = properties.get("Name");
            String nameSurrogate = properties.get("NameSurrogate");
            String nameScripted = properties.get("NameScripted");
            String nameQuoted = properties.get("NameQuoted");
            String comment = properties.get("Comment");
            String outdated = properties.get("Outdated");
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String stateNumber = properties.get("StateNumber");
            String amOps = properties.get("AmOps");
            String amProcs = properties.get("AmProcs");
            String inType = properties.get("InType");
            String keyType = properties.get("KeyType");
            String defaultClass = properties.get("DefaultClass");
            String accessMethodId = properties.get("AccessMethodId");
            String accessMethodName = properties.get("AccessMethodName");
            String operatorFamilyId = properties.get("OperatorFamilyId");
            String operatorFamilyName = properties.get("OperatorFamilyName");
            // Long.MIN_VALUE is the "no id" marker, the same value the field starts with and
            // export omits.
            obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            // A missing list becomes an empty list, never null, which keeps getAmOps non-null
            // after an import.
            obj.setAmOps(amOps != null ? PgGPlumBasePropertyConverter.importListOfPgAmOp(amOps) : Collections.emptyList());
            obj.setAmProcs(amProcs != null ? PgGPlumBasePropertyConverter.importListOfPgAmProc(amProcs) : Collections.emptyList());
            obj.setInType(inType != null ? PropertyConverter.importDataType(inType) : DataType.UNKNOWN);
            obj.setKeyType(keyType != null ? PropertyConverter.importDataType(keyType) : DataType.UNKNOWN);
            obj.setDefaultClass(defaultClass != null ? PropertyConverter.importBoolean(defaultClass) : false);
            obj.setAccessMethodId(accessMethodId != null ? PropertyConverter.importLong(accessMethodId) : Long.MIN_VALUE);
            obj.setAccessMethodName(accessMethodName != null ? PropertyConverter.importString(accessMethodName) : null);
            obj.setOperatorFamilyId(operatorFamilyId != null ? PropertyConverter.importLong(operatorFamilyId) : Long.MIN_VALUE);
            obj.setOperatorFamilyName(operatorFamilyName != null ? PropertyConverter.importString(operatorFamilyName) : null);
          }
        }
      }
    }
  }
}
