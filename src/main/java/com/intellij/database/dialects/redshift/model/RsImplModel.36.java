package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.redshift.model.properties.RsExternalTableStorageType;
import com.intellij.database.model.BaseModel;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  // Wrapper over an external table: reads and writes its properties through the delegate
  // and marks the model as modified when a value changes.
  static final class ExternalTable extends BaseRegularElement<RsExternalTable> implements RsExternalTable {

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      // Reached only when the value differs, so assigning the current value leaves the model
      // unmodified; the model is marked before the delegate changes.
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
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
    public @Nullable String getSerializationLib() {
      return getDelegate().getSerializationLib();
    }

    @Override
    public void setSerializationLib(@Nullable String serializationLib) {
      if (eq(getSerializationLib(), serializationLib)) return;
      modifying(true);
      getDelegate().setSerializationLib(serializationLib);
    }

    @Override
    public @Nullable String getInputFormat() {
      return getDelegate().getInputFormat();
    }

    @Override
    public void setInputFormat(@Nullable String inputFormat) {
      if (eq(getInputFormat(), inputFormat)) return;
      modifying(true);
      getDelegate().setInputFormat(inputFormat);
    }

    @Override
    public @Nullable String getOutputFormat() {
      return getDelegate().getOutputFormat();
    }

    @Override
    public void setOutputFormat(@Nullable String outputFormat) {
      if (eq(getOutputFormat(), outputFormat)) return;
      modifying(true);
      getDelegate().setOutputFormat(outputFormat);
    }

    @Override
    public @Nullable String getLocation() {
      return getDelegate().getLocation();
    }

    @Override
    public void setLocation(@Nullable String location) {
      if (eq(getLocation(), location)) return;
      modifying(true);
      getDelegate().setLocation(location);
    }

    @Override
    public @NotNull RsExternalTableStorageType getStorageType() {
      return getDelegate().getStorageType();
    }

    @Override
    public void setStorageType(@NotNull RsExternalTableStorageType storageType) {
      // The current storage type is non-null, so equals is called on it.
      if (getStorageType().equals(storageType)) return;
      modifying(true);
      getDelegate().setStorageType(storageType);
    }

    @Override
    public @NotNull List<String> getSerdeProperties() {
      return getDelegate().getSerdeProperties();
    }

    @Override
    public void setSerdeProperties(@Nullable List<String> serdeProperties) {
      // The update is skipped only when both lists are empty; a non-empty list marks the model
      // modified even if it matches the current one.
      if (serdeProperties.isEmpty() && getSerdeProperties().isEmpty()) return;
      modifying(true);
      getDelegate().setSerdeProperties(serdeProperties);
    }

    @Override
    public void setSerdeProperties(String... serdeProperties) {
      // Arrays.asList wraps the array in a fixed-size list; calling with no arguments gives an
      // empty list, which changes nothing while the current list is empty.
      setSerdeProperties(Arrays.asList(serdeProperties));
    }

    @Override
    public @NotNull List<String> getProps() {
      return getDelegate().getProps();
    }

    @Override
    public void setProps(@Nullable List<String> props) {
      // Same rule as the serde properties: only two empty lists count as unchanged.
      if (props.isEmpty() && getProps().isEmpty()) return;
      modifying(true);
      getDelegate().setProps(props);
    }

    @Override
    public void setProps(String... props) {
      // With no arguments this passes an empty list, so it is a no-op while the current props are
      // empty.
      setProps(Arrays.asList(props));
    }
  }
}
