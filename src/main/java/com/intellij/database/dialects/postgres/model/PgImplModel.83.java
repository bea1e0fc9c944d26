package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgres.model.properties.PgSecurityPolicyOperationType;
import com.intellij.database.model.BaseModel;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Forwards property reads and writes to its delegate and marks the model as modified
   * before a changed value is written.
   */
  static final class SecurityPolicy extends BaseRegularElement<PgSecurityPolicy> implements PgSecurityPolicy {
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // An unchanged value returns before modifying(true), so only a real change marks the model
      // as modified; every setter below repeats this check, then marks, then writes.
      if (nameSurrogate == isNameSurrogate()) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (nameScripted == isNameScripted()) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (nameQuoted == isNameQuoted()) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (outdated == isOutdated()) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public boolean isPermissive() {
      return getDelegate().isPermissive();
    }

    @Override
    public void setPermissive(boolean permissive) {
      if (permissive == isPermissive()) return;
      modifying(true);
      getDelegate().setPermissive(permissive);
    }

    @Override
    public @NotNull PgSecurityPolicyOperationType getOperationType() {
      return getDelegate().getOperationType();
    }

    @Override
    public void setOperationType(@NotNull PgSecurityPolicyOperationType operationType) {
      // The current operation type is declared non-null, so it serves as the receiver of equals.
      if (getOperationType().equals(operationType)) return;
      modifying(true);
      getDelegate().setOperationType(operationType);
    }

    @Override
    public @NotNull List<String> getRoleNames() {
      return getDelegate().getRoleNames();
    }

    @Override
    public void setRoleNames(@Nullable List<String> roleNames) {
      // only two empty lists count as unchanged
      if (roleNames.isEmpty() && getRoleNames().isEmpty()) return;
      modifying(true);
      getDelegate().setRoleNames(roleNames);
    }

    @Override
    public void setRoleNames(String... roleNames) {
      // Arrays.asList wraps the given array in a fixed-size list and goes through the list setter,
      // so calling with no arguments leaves the value untouched when the current list is already
      // empty.
      setRoleNames(Arrays.asList(roleNames));
    }

    @Override
    public @Nullable String getUsingExpression() {
      return getDelegate().getUsingExpression();
    }

    @Override
    public void setUsingExpression(@Nullable String usingExpression) {
      // The current and new expressions may each be null; an equal pair returns without marking
      // the model.
      if (eq(getUsingExpression(), usingExpression)) return;
      modifying(true);
      getDelegate().setUsingExpression(usingExpression);
    }

    @Override
    public @Nullable String getCheckExpression() {
      return getDelegate().getCheckExpression();
    }

    @Override
    public void setCheckExpression(@Nullable String checkExpression) {
      // Same rule as the using expression: either side may be null, and an equal pair is no
      // change.
      if (eq(getCheckExpression(), checkExpression)) return;
      modifying(true);
      getDelegate().setCheckExpression(checkExpression);
    }
  }
}
