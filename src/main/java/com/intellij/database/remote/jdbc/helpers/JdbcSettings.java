/*
 * Names the settings by typed keys that read and write one map of serializable values, so the map
 * can travel whole while each caller gets its own type back; a key's name is its entry in the map.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The connection settings that travel to the JDBC side beside the driver properties, by key.
 */
public final class JdbcSettings {
  private JdbcSettings() {
  }

  public static final Key<String> SSL_CLIENT_CERT_PATH = new Key<>("ssl.client.cert.path");
  public static final Key<String> SSL_CLIENT_KEY_PATH = new Key<>("ssl.client.key.path");
  public static final Key<char[]> SSL_CLIENT_KEY_PWD = new Key<>("ssl.client.key.password");
  public static final Key<SslMode> SSL_MODE = new Key<>("ssl.mode");
  public static final Key<Level> LOG_LEVEL = new Key<>("log.level");
  public static final Key<String> LOG_PATH = new Key<>("log.path");
  public static final Key<Boolean> INTEGRATED_SECURITY = new Key<>("integrated.security");

  public enum SslMode {
    REQUIRE, VERIFY_CA, VERIFY_FULL;

    public static final SslMode[] EMPTY_ARRAY = new SslMode[0];
  }

  public static final class Key<T> {
    private final String myName;

    /**
     * The constructor is package-private, so keys can be made only within this package.
     */
    Key(@NotNull String name) {
      myName = name;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public T get(@NotNull Map<String, ? extends Serializable> extra) {
      // Gives null when the name has no entry; the value's type is not checked here.
      return (T)extra.get(myName);
    }

    public boolean is(@NotNull Map<String, ? extends Serializable> extra, boolean defaultValue) {
      Object value = extra.get(myName);
      // A missing entry, or one that is not a Boolean, yields the default, so the string "true"
      // gives the default.
      return value instanceof Boolean b ? b : defaultValue;
    }

    public void set(@NotNull Map<String, Serializable> extra, @Nullable T value) {
      // Null removes the entry, so a key set to null reads back the same as one never set.
      if (value == null) extra.remove(myName);
      else extra.put(myName, (Serializable)value);
    }
  }
}
