package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAccessMethod;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorFamily;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation for the CRoach dialect. Each nested element keeps its property values on a
 * delegate and forwards reads and writes to it.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
	/**
	 * Operator class element. The access method and operator family are never resolved here; both
	 * getters return null.
	 */
	static final class OperatorClass extends BaseRegularElement<CRoachOperatorClass> implements CRoachOperatorClass {

		@Override
		public void setNameSurrogate(boolean surrogate) {
			if (isNameSurrogate() == surrogate) return;
			// Setters here share one pattern. An equal value returns early, so a no-op write never
			// calls modifying(true), and modifying(true) runs before the delegate is written.
			modifying(true);
			getDelegate().setNameSurrogate(surrogate);
		}

		@Override
		public boolean isNameScripted() {
			return getDelegate().isNameScripted();
		}

		@Override
		public void setNameScripted(boolean scripted) {
			if (isNameScripted() == scripted) return;
			modifying(true);
			getDelegate().setNameScripted(scripted);
		}

		@Override
		public boolean isNameQuoted() {
			return getDelegate().isNameQuoted();
		}

		@Override
		public void setNameQuoted(boolean quoted) {
			if (isNameQuoted() == quoted) return;
			modifying(true);
			getDelegate().setNameQuoted(quoted);
		}

		@Override
		public @Nullable String getComment() {
			return getDelegate().getComment();
		}

		@Override
		public void setComment(@Nullable String comment) {
			if (eq(getComment(), comment)) return;
			modifying(true);
			getDelegate().setComment(comment);
		}

		@Override
		public boolean isOutdated() {
			return getDelegate().isOutdated();
		}

		@Override
		public void setOutdated(boolean outdated) {
			if (isOutdated() == outdated) return;
			modifying(true);
			getDelegate().setOutdated(outdated);
		}

		@Override
		public @Nullable String getOwner() {
			return getDelegate().getOwner();
		}

		@Override
		public void setOwner(@Nullable String owner) {
			if (eq(getOwner(), owner)) return;
			modifying(true);
			getDelegate().setOwner(owner);
		}

		@Override
		public boolean isFaceless() {
			return getDelegate().isFaceless();
		}

		@Override
		public void setFaceless(boolean faceless) {
			if (isFaceless() == faceless) return;
			modifying(true);
			getDelegate().setFaceless(faceless);
		}

		@Override
		public long getStateNumber() {
			return getDelegate().getStateNumber();
		}

		@Override
		public void setStateNumber(long stateNumber) {
			if (getStateNumber() == stateNumber) return;
			modifying(true);
			getDelegate().setStateNumber(stateNumber);
		}

		@Override
		public @NotNull List<PgAmOp> getAmOps() {
			return getDelegate().getAmOps();
		}

		@Override
		public void setAmOps(@Nullable List<PgAmOp> amOps) {
			// Returns early only when both the incoming list and the stored list are empty. A
			// non-empty list is never compared with the stored one, so it always marks the element
			// modified and is written again.
			if (amOps.isEmpty() && getAmOps().isEmpty()) return;
			modifying(true);
			getDelegate().setAmOps(amOps);
		}

		@Override
		public void setAmOps(PgAmOp... amOps) {
			// Arrays.asList wraps the varargs array without copying it. A call with no arguments
			// passes an empty list, which is a no-op when the stored list is already empty.
			setAmOps(Arrays.asList(amOps));
		}

		@Override
		public @NotNull List<PgAmProc> getAmProcs() {
			return getDelegate().getAmProcs();
		}

		@Override
		public void setAmProcs(@Nullable List<PgAmProc> amProcs) {
			// Same rule as setAmOps: only empty-to-empty is skipped, and any non-empty list counts
			// as a change.
			if (amProcs.isEmpty() && getAmProcs().isEmpty()) return;
			modifying(true);
			getDelegate().setAmProcs(amProcs);
		}

		@Override
		public void setAmProcs(PgAmProc... amProcs) {
			setAmProcs(Arrays.asList(amProcs));
		}

		@Override
		public @NotNull DataType getInType() {
			return getDelegate().getInType();
		}

		@Override
		public void setInType(@NotNull DataType inType) {
			if (getInType().equals(inType)) return;
			modifying(true);
			getDelegate().setInType(inType);
		}

		@Override
		public @NotNull DataType getKeyType() {
			return getDelegate().getKeyType();
		}

		@Override
		public void setKeyType(@NotNull DataType keyType) {
			if (getKeyType().equals(keyType)) return;
			modifying(true);
			getDelegate().setKeyType(keyType);
		}

		@Override
		public boolean isDefaultClass() {
			return getDelegate().isDefaultClass();
		}

		@Override
		public void setDefaultClass(boolean defaultClass) {
			if (isDefaultClass() == defaultClass) return;
			modifying(true);
			getDelegate().setDefaultClass(defaultClass);
		}

		@Override
		public @Nullable PgGPlumBaseAccessMethod getAccessMethod() {
			// Always null: an operator class here carries no access method link.
			return null;
		}

		@Override
		public @Nullable PgGPlumBaseOperatorFamily getOperatorFamily() {
			return null;
		}
	}

	/**
	 * Attribute of a DefType. It is a leaf element whose order comes from its position in the
	 * parent's positioning family.
	 */
	static final class DefTypeAttribute extends BaseRegularElement<CRoachDefTypeAttribute> implements CRoachDefTypeAttribute {
		@Override
		public @Nullable String getRealName() {
			return CRoachGeneratedModelUtil.getRealName(this);
		}

		@Override
		public @Nullable String getNaturalName() {
			return CRoachGeneratedModelUtil.getNaturalName(this);
		}

		@Override
		public @Nullable CRoachSchema getSchema() {
			// The schema is taken from the enclosing type; without a DefType this returns null.
			CRoachDefType parent = getDefType();
			return parent != null ? parent.getSchema() : null;
		}

		@Override
		public @NotNull ObjectKind getKind() {
			return ObjectKind.OBJECT_ATTRIBUTE;
		}

		private DefTypeAttribute(@NotNull BaseFamily<DefTypeAttribute> family, int idx) {
			super(family, idx);
		}

		@Override
		public @NotNull DefType getParent() {
			// Assumes the parent family's owner is a DefType. Any other owner fails with
			// ClassCastException.
			return (DefType)getParentFamily().owner;
		}

		@Override
		public @NotNull BasePositioningNamingFamily<DefTypeAttribute> getParentFamily() {
			return (BasePositioningNamingFamily<DefTypeAttribute>)super.getParentFamily();
		}

		@Override
		public @NotNull BasicElement getDasParent() {
			return getParent();
		}

		@Override
		public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
			getDelegate().exportProperties(consumer);
		}

		@Override
		public void importProperties(@NotNull Map<String, String> dataProperties) {
			// Import runs through the meta object's deserializer, while export goes straight to
			// the delegate. The two paths are separate.
			getMetaObject().dataDeserializer.accept(this, dataProperties);
		}

		@Override
		public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
			return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
		}

		/**
		 * An attribute never has children. The child, family-kind and family queries below all
		 * return empty results, and familyOf returns null for every kind.
		 */
		public boolean hasChildren() {
			return false;
		}

		@Override
		public @NotNull JBIterable<? extends BasicModElement> getChildren() {
			return JBIterable.empty();
		}

		@Override
		public @NotNull List<ObjectKind> getFamilyKinds() {
			return Collections.emptyList();
		}

		@Override
		public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
			return Collections.emptyList();
		}

		@Override
		public @NotNull String identity() {
			return identity(true);
		}

		@Override
		public @NotNull Iterable<? extends BasicElement> getPredecessors() {
			return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
		}

		@Override
		public @NotNull boolean isElementSurrogate() {
			return CRoachGeneratedModelUtil.isElementSurrogate(this);
		}

		public @NotNull int getDisplayOrder(@NotNull BasicElement to) {
			// Order is defined only between two type attributes. Any other element compares as 0,
			// meaning no preference.
			return !(to instanceof CRoachDefTypeAttribute) ? 0 :
									 CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachDefTypeAttribute)to);
		}

		@Override
		public @NotNull String identity(boolean fullSurrogate) {
			return CRoachGeneratedModelUtil.identity((BasicElement)this, fullSurrogate);
		}

		@Override
		public @NotNull String getDisplayName() {
			return CRoachGeneratedModelUtil.getDisplayName(this);
		}

		@Override
		public BasicDatabase getDatabase() {
			BasicElement parent = getParent();
			return parent != null ? parent.getDatabase() : null;
		}

		@Override
		public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
			return null;
		}

		@Override
		public boolean isNotNull() {
			return CRoachGeneratedModelUtil.isNotNull(this);
		}

		@Override
		public void setNotNull(boolean notNull) {
			CRoachGeneratedModelUtil.setNotNull(this, notNull);
		}

		@Override
		public @Nullable String getDefaultExpression() {
			return CRoachGeneratedModelUtil.getDefaultExpression(this);
		}

		@Override
		public void setDefaultExpression(@Nullable String defaultExpression) {
			CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
		}

		@Override
		public boolean isAutoCreated() {
			return CRoachGeneratedModelUtil.getAutoCreated(this);
		}

		@Override
		public short getPosition() {
			return getDelegate().getPosition();
		}

		@Override
		public void setPosition(short position) {
			// Equal positions return early, so re-setting the same short value does not mark the
			// element modified.
			if (getPosition() == position) return;
			modifying(true);
			getDelegate().setPosition(position);
		}

		@Override
		public @NotNull String getName() {
			return getNameImpl();
		}

		@Override
		public void setName(@NotNull String name) {
			if (getName().equals(name)) return;
			modifying(true);
			// The old name must be read before the delegate is updated, so handleRename receives
			// the previous name. Reading it after setName would pass the new name instead.
			String wasName = getName();
			getDelegate().setName(name);
			// Runs after the delegate already holds the new name, so any lookup made during the
			// rename sees the updated value.
			CRoachGeneratedModelUtil.handleRename(this, wasName);
		}

		@Override
		public boolean isNameSurrogate() {
			return getDelegate().isNameSurrogate();
		}

		@Override
		public void setNameSurrogate(boolean surrogate) {
			if (isNameSurrogate() == surrogate) return;
			modifying(true);
			getDelegate().setNameSurrogate(surrogate);
		}

		@Override
		public boolean isNameScripted() {
			return getDelegate().isNameScripted();
		}

		@Override
		public void setNameScripted(boolean scripted) {
			if (isNameScripted() == scripted) return;
			modifying(true);
			getDelegate().setNameScripted(scripted);
		}

		@Override
		public boolean isNameQuoted() {
			return getDelegate().isNameQuoted();
		}

		@Override
		public void setNameQuoted(boolean quoted) {
			if (isNameQuoted() == quoted) return;
			modifying(true);
			getDelegate().setNameQuoted(quoted);
		}

		@Override
		public @Nullable String getComment() {
			return getDelegate().getComment();
		}

		@Override
		public void setComment(@Nullable String comment) {
			if (eq(getComment(), comment)) return;
			modifying(true);
			getDelegate().setComment(comment);
		}

		@Override
		public boolean isOutdated() {
			return getDelegate().isOutdated();
		}

		@Override
		public void setOutdated(boolean outdated) {
			if (isOutdated() == outdated) return;
			modifying(true);
			getDelegate().setOutdated(outdated);
		}

		@Override
		public @NotNull DataType getDataType() {
			return getDelegate().getDataType();
		}

		@Override
		public void setDataType(@NotNull DataType dataType) {
			if (getDataType().equals(dataType)) return;
			modifying(true);
			getDelegate().setDataType(dataType);
		}
	}
}
