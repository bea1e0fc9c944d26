package com.intellij.database.dialects.redshift.model;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Redshift model implementation. The nested element classes keep their stored properties in
 * getDelegate() and call modifying(true) before any write to it.
 */
final class RsImplModel extends BaseModel implements RsModel {

    static final class Aggregate extends BaseModel.BaseRegularElement<RsAggregate> implements RsAggregate {

        /**
         * Turns a check index into an exception. Argument indices (1, 5, 6, 13, 17, 19, 21, 23,
         * 25) throw IllegalArgumentException naming the parameter, class and method. Every other
         * index is a return-value check and throws IllegalStateException naming the class and
         * method. The indices must match the numbers passed at the call sites, or the message
         * names the wrong member.
         */
        private static void $$$reportNull$$$0(int i) {
            String format;
            int i2;
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 17:
                case 19:
                case 21:
                case 23:
                case 25:
                    format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                    break;
                default:
                    format = "@NotNull method %s.%s must not return null";
                    break;
            }
            // The array size must equal the placeholder count: 3 for the argument message, 2 for
            // the return message. With too few entries String.format throws
            // MissingFormatArgumentException instead of the intended exception.
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 17:
                case 19:
                case 21:
                case 23:
                case 25:
                    i2 = 3;
                    break;
                default:
                    i2 = 2;
                    break;
            }
            Object[] objArr = new Object[i2];
            switch (i) {
                case 1:
                    objArr[0] = "parentFamily";
                    break;
                case 5:
                    objArr[0] = "consumer";
                    break;
                case 6:
                    objArr[0] = "_properties";
                    break;
                case 13:
                    objArr[0] = "other";
                    break;
                case 17:
                    objArr[0] = "errors";
                    break;
                case 19:
                    objArr[0] = "routineKind";
                    break;
                case 21:
                    objArr[0] = "kind";
                    break;
                case 23:
                    objArr[0] = "name";
                    break;
                case 25:
                    objArr[0] = "transitionDataType";
                    break;
                default:
                    objArr[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$Aggregate";
                    break;
            }
            // For argument checks slot 1 holds the class and slot 2 the method. For return checks
            // slot 0 holds the class and slot 1 the method. The default here is index 0, getKind.
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 17:
                case 19:
                case 21:
                case 23:
                case 25:
                    objArr[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$Aggregate";
                    break;
                case 2:
                    objArr[1] = "getParent";
                    break;
                case 3:
                    objArr[1] = "getParentFamily";
                    break;
                case 4:
                    objArr[1] = "getDasParent";
                    break;
                case 7:
                    objArr[1] = "getDasChildren";
                    break;
                case 8:
                    objArr[1] = "getChildren";
                    break;
                case 9:
                    objArr[1] = "getFamilyKinds";
                    break;
                case 10:
                    objArr[1] = "getFamilies";
                    break;
                case 11:
                case 14:
                    objArr[1] = "identity";
                    break;
                case 12:
                    objArr[1] = "getPredecessors";
                    break;
                case 15:
                    objArr[1] = "getDisplayName";
                    break;
                case 16:
                    objArr[1] = "getErrors";
                    break;
                case 18:
                    objArr[1] = "getRoutineKind";
                    break;
                case 20:
                    objArr[1] = "getArguments";
                    break;
                case 22:
                    objArr[1] = "getName";
                    break;
                case 24:
                    objArr[1] = "getTransitionDataType";
                    break;
                default:
                    objArr[1] = "getKind";
                    break;
            }
            // There is no default branch on purpose. Return checks have only two slots, so writing
            // objArr[2] for them would throw ArrayIndexOutOfBoundsException.
            switch (i) {
                case 1:
                    objArr[2] = "<init>";
                    break;
                case 5:
                    objArr[2] = "exportProperties";
                    break;
                case 6:
                    objArr[2] = "importProperties";
                    break;
                case 13:
                    objArr[2] = "getDisplayOrder";
                    break;
                case 17:
                    objArr[2] = "setErrors";
                    break;
                case 19:
                    objArr[2] = "setRoutineKind";
                    break;
                case 21:
                    objArr[2] = "familyOf";
                    break;
                case 23:
                    objArr[2] = "setName";
                    break;
                case 25:
                    objArr[2] = "setTransitionDataType";
                    break;
            }
            String format2 = String.format(format, objArr);
            // Both branches throw, so this helper never returns normally and callers never go on
            // with a null.
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 17:
                case 19:
                case 21:
                case 23:
                case 25:
                    throw new IllegalArgumentException(format2);
                default:
                    throw new IllegalStateException(format2);
            }
        }
    }

    /**
     * A routine argument is a leaf element: it has no children and no child families. Its name,
     * position, flags, direction and data type live in the delegate.
     */
    static final class RoutineArgument extends BaseModel.BaseRegularElement<RsRoutineArgument> implements RsRoutineArgument {
        @Override
        @NotNull
        public ObjectKind getKind() {
            ObjectKind objectKind = ObjectKind.ARGUMENT;
            if (objectKind == null) {
                $$$reportNull$$$0(0);
            }
            return objectKind;
        }

        /**
         * Java requires super(...) to come first, so a null parentFamily reaches the superclass
         * constructor before this check reports it.
         */
        private RoutineArgument(@NotNull BaseModel.BaseFamily<RoutineArgument> parentFamily, int ordinal) {
            super(parentFamily, ordinal);
            if (parentFamily == null) {
                $$$reportNull$$$0(1);
            }
        }

        @Override
        @NotNull
        public Routine getParent() {
            // The parent is the owner of the family holding this argument. The cast assumes that
            // owner is always a Routine.
            Routine routine = (Routine) getParentFamily().owner;
            if (routine == null) {
                $$$reportNull$$$0(2);
            }
            return routine;
        }

        @Override
        @NotNull
        public BaseModel.BasePositioningNamingFamily<RoutineArgument> getParentFamily() {
            // Arguments are kept in a positioning, naming family, so the narrowed cast holds for
            // every family this element is created in.
            BaseModel.BasePositioningNamingFamily<RoutineArgument> basePositioningNamingFamily = (BaseModel.BasePositioningNamingFamily) super.getParentFamily();
            if (basePositioningNamingFamily == null) {
                $$$reportNull$$$0(3);
            }
            return basePositioningNamingFamily;
        }

        @Override
        @NotNull
        public BasicElement getDasParent() {
            Routine parent = getParent();
            if (parent == null) {
                $$$reportNull$$$0(4);
            }
            return parent;
        }

        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) {
                $$$reportNull$$$0(5);
            }
            ((RsRoutineArgument) getDelegate()).exportProperties(consumer);
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) {
                $$$reportNull$$$0(6);
            }
            // Import goes through the meta object's deserializer, while export is handed to the
            // delegate. A new property has to be supported on both paths.
            getMetaObject().dataDeserializer.accept(this, _properties);
        }

        @Override
        @NotNull
        public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
            // The DAS children come from the shared utility, even though getChildren() below is
            // always empty.
            JBIterable<@NotNull ? extends BasicModElement> dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
            if (dasChildren == null) {
                $$$reportNull$$$0(7);
            }
            return dasChildren;
        }

        @Override
        @NotNull
        public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
            // Leaf element: the empty child list, empty family lists and hasChildren() == false
            // must stay consistent with each other.
            JBIterable<@NotNull ? extends BasicModElement> empty = JBIterable.empty();
            if (empty == null) {
                $$$reportNull$$$0(8);
            }
            return empty;
        }

        @Override
        @NotNull
        public List<ObjectKind> getFamilyKinds() {
            List<ObjectKind> emptyList = Collections.emptyList();
            if (emptyList == null) {
                $$$reportNull$$$0(9);
            }
            return emptyList;
        }

        @Override
        @NotNull
        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List<? extends ModFamily<? extends BasicModElement>> emptyList = Collections.emptyList();
            if (emptyList == null) {
                $$$reportNull$$$0(10);
            }
            return emptyList;
        }

        public boolean hasChildren() {
            return false;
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

        @Override
        @NotNull
        public String identity() {
            // The no-argument identity always includes the surrogate part. It is the same as
            // identity(true).
            String identity = identity(true);
            if (identity == null) {
                $$$reportNull$$$0(11);
            }
            return identity;
        }

        @Override
        @NotNull
        public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable<? extends BasicElement> predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement) this);
            if (predecessors == null) {
                $$$reportNull$$$0(12);
            }
            return predecessors;
        }

        @Override
        @NotNull
        public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
        }

        @NotNull
        public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) {
                $$$reportNull$$$0(13);
            }
            // Order is only defined between arguments. Any other element kind compares as equal
            // (0).
            if (!(other instanceof RsRoutineArgument)) {
                return 0;
            }
            return RsGeneratedModelUtil.getDisplayOrder(this, (RsRoutineArgument) other);
        }

        @Override
        @NotNull
        public String identity(boolean includingSurrogate) {
            String identity = RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
            if (identity == null) {
                $$$reportNull$$$0(14);
            }
            return identity;
        }

        @Override
        @NotNull
        public String getDisplayName() {
            String displayName = RsGeneratedModelUtil.getDisplayName(this);
            if (displayName == null) {
                $$$reportNull$$$0(15);
            }
            return displayName;
        }

        @Override
        @Nullable
        public String getComment() {
            return RsGeneratedModelUtil.getComment(this);
        }

        @Override
        public void setComment(@Nullable String comment) {
            RsGeneratedModelUtil.setComment(this, comment);
        }

        @Override
        public boolean isNotNull() {
            return RsGeneratedModelUtil.isNotNull(this);
        }

        @Override
        public void setNotNull(boolean notNull) {
            RsGeneratedModelUtil.setNotNull(this, notNull);
        }

        @Override
        @Nullable
        public String getDefaultExpression() {
            return RsGeneratedModelUtil.getDefaultExpression(this);
        }

        @Override
        public void setDefaultExpression(@Nullable String defaultExpression) {
            RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
        }

        @Override
        public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
        }

        @Override
        public BasicDatabase getDatabase() {
            BasicElement parent = getParent();
            return parent != null ? parent.getDatabase() : null;
        }

        @Override
        @Nullable
        public RsSchema getSchema() {
            // The schema is taken from the owning routine. The result is null when getRoutine()
            // returns null.
            RsRoutine routine = getRoutine();
            if (routine != null) {
                return routine.getSchema();
            }
            return null;
        }

        @Override
        @Nullable
        public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
            // A null kind is reported even though every kind, valid or not, yields null because an
            // argument owns no families.
            if (kind == null) {
                $$$reportNull$$$0(16);
            }
            return null;
        }

        @Override
        public short getPosition() {
            // The position is a short, so it is limited to 32767 at most.
            return ((RsRoutineArgument) getDelegate()).getPosition();
        }

        @Override
        public void setPosition(short position) {
            // Setting an unchanged value is a no-op. modifying(true) is therefore only signalled
            // for real changes, and it always runs before the delegate is written.
            if (getPosition() == position) {
                return;
            }
            modifying(true);
            ((RsRoutineArgument) getDelegate()).setPosition(position);
        }

        @Override
        @NotNull
        public String getName() {
            String nameImpl = getNameImpl();
            if (nameImpl == null) {
                $$$reportNull$$$0(17);
            }
            return nameImpl;
        }

        @Override
        public void setName(@NotNull String name) {
            if (name == null) {
                $$$reportNull$$$0(18);
            }
            // A null name has already thrown at the check above, so equals never receives null.
            if (getName().equals(name)) {
                return;
            }
            modifying(true);
            // The old name must be read before the delegate is updated. handleRename needs the
            // previous key, and reading it afterwards would pass the new name.
            String key = getName();
            ((RsRoutineArgument) getDelegate()).setName(name);
            RsGeneratedModelUtil.handleRename(this, key);
        }

        @Override
        public boolean isNameSurrogate() {
            return ((RsRoutineArgument) getDelegate()).isNameSurrogate();
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
            // The same guard pattern applies to every flag setter below: compare with the current
            // value, return if equal, otherwise signal modifying(true) and then write to the
            // delegate.
            if (isNameSurrogate() == nameSurrogate) {
                return;
            }
            modifying(true);
            ((RsRoutineArgument) getDelegate()).setNameSurrogate(nameSurrogate);
        }

        @Override
        public boolean isNameScripted() {
            return ((RsRoutineArgument) getDelegate()).isNameScripted();
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
            if (isNameScripted() == nameScripted) {
                return;
            }
            modifying(true);
            ((RsRoutineArgument) getDelegate()).setNameScripted(nameScripted);
        }

        @Override
        public boolean isNameQuoted() {
            return ((RsRoutineArgument) getDelegate()).isNameQuoted();
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
            if (isNameQuoted() == nameQuoted) {
                return;
            }
            modifying(true);
            ((RsRoutineArgument) getDelegate()).setNameQuoted(nameQuoted);
        }

        @Override
        public boolean isOutdated() {
            return ((RsRoutineArgument) getDelegate()).isOutdated();
        }

        @Override
        public void setOutdated(boolean outdated) {
            if (isOutdated() == outdated) {
                return;
            }
            modifying(true);
            ((RsRoutineArgument) getDelegate()).setOutdated(outdated);
        }

        @Override
        @NotNull
        public ArgumentDirection getArgumentDirection() {
            ArgumentDirection argumentDirection = ((RsRoutineArgument) getDelegate()).getArgumentDirection();
            if (argumentDirection == null) {
                $$$reportNull$$$0(19);
            }
            return argumentDirection;
        }

        @Override
        public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
            if (argumentDirection == null) {
                $$$reportNull$$$0(20);
            }
            // The direction is compared with equals, so passing an equal value leaves the model
            // untouched.
            if (getArgumentDirection().equals(argumentDirection)) {
                return;
            }
            modifying(true);
            ((RsRoutineArgument) getDelegate()).setArgumentDirection(argumentDirection);
        }

        @Override
        @NotNull
        public DataType getDataType() {
            DataType dataType = ((RsRoutineArgument) getDelegate()).getDataType();
            if (dataType == null) {
                $$$reportNull$$$0(21);
            }
            return dataType;
        }

        @Override
        public void setDataType(@NotNull DataType dataType) {
            if (dataType == null) {
                $$$reportNull$$$0(22);
            }
            // DataType values are compared with equals. Assigning an equal but distinct instance
            // does not mark the element modified and does not replace the stored instance.
            if (getDataType().equals(dataType)) {
                return;
            }
            modifying(true);
            ((RsRoutineArgument) getDelegate()).setDataType(dataType);
        }

        private static void $$$reportNull$$$0(int i) {
            String format;
            int i2;
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 16:
                case 18:
                case 20:
                case 22:
                    format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                    break;
                default:
                    format = "@NotNull method %s.%s must not return null";
                    break;
            }
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 16:
                case 18:
                case 20:
                case 22:
                    i2 = 3;
                    break;
                default:
                    i2 = 2;
                    break;
            }
            Object[] objArr = new Object[i2];
            switch (i) {
                case 1:
                    objArr[0] = "parentFamily";
                    break;
                case 5:
                    objArr[0] = "consumer";
                    break;
                case 6:
                    objArr[0] = "_properties";
                    break;
                case 13:
                    objArr[0] = "other";
                    break;
                case 16:
                    objArr[0] = "kind";
                    break;
                case 18:
                    objArr[0] = "name";
                    break;
                case 20:
                    objArr[0] = "argumentDirection";
                    break;
                case 22:
                    objArr[0] = "dataType";
                    break;
                default:
                    objArr[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$RoutineArgument";
                    break;
            }
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 16:
                case 18:
                case 20:
                case 22:
                    objArr[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$RoutineArgument";
                    break;
                case 2:
                    objArr[1] = "getParent";
                    break;
                case 3:
                    objArr[1] = "getParentFamily";
                    break;
                case 4:
                    objArr[1] = "getDasParent";
                    break;
                case 7:
                    objArr[1] = "getDasChildren";
                    break;
                case 8:
                    objArr[1] = "getChildren";
                    break;
                case 9:
                    objArr[1] = "getFamilyKinds";
                    break;
                case 10:
                    objArr[1] = "getFamilies";
                    break;
                case 11:
                case 14:
                    objArr[1] = "identity";
                    break;
                case 12:
                    objArr[1] = "getPredecessors";
                    break;
                case 15:
                    objArr[1] = "getDisplayName";
                    break;
                case 17:
                    objArr[1] = "getName";
                    break;
                case 19:
                    objArr[1] = "getArgumentDirection";
                    break;
                case 21:
                    objArr[1] = "getDataType";
                    break;
                default:
                    objArr[1] = "getKind";
                    break;
            }
            switch (i) {
                case 1:
                    objArr[2] = "<init>";
                    break;
                case 5:
                    objArr[2] = "exportProperties";
                    break;
                case 6:
                    objArr[2] = "importProperties";
                    break;
                case 13:
                    objArr[2] = "getDisplayOrder";
                    break;
                case 16:
                    objArr[2] = "familyOf";
                    break;
                case 18:
                    objArr[2] = "setName";
                    break;
                case 20:
                    objArr[2] = "setArgumentDirection";
                    break;
                case 22:
                    objArr[2] = "setDataType";
                    break;
            }
            String format2 = String.format(format, objArr);
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 16:
                case 18:
                case 20:
                case 22:
                    throw new IllegalArgumentException(format2);
                default:
                    throw new IllegalStateException(format2);
            }
        }
    }
}
