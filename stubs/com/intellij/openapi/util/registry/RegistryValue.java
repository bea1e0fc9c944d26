// Stand-in for the IDE platform's RegistryValue: only what this project calls.
package com.intellij.openapi.util.registry;

public final class RegistryValue {
  private final String myKey;

  RegistryValue(String key) {
    myKey = key;
  }

  public String asString() {
    return Registry.valueOf(myKey);
  }

  public int asInteger() {
    return Integer.parseInt(asString().trim());
  }

  public void setValue(String value) {
    Registry.setValue(myKey, value);
  }
}
