/*
 * Holds every input of one Jest run as an immutable value built through the nested Builder.
 * builder() starts from defaults, the setters fill its fields, and build() hands the builder to
 * the private constructor, which copies each field. To change a value, toBuilder() seeds a new
 * Builder with the current values, so a changed copy can be built while the original stays as it
 * was.
 */
package com.intellij.javascript.jest;

import com.intellij.javascript.jest.scope.JestScopeKind;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackage;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of a Jest run: what a Jest package is given when its test runner starts. A value object; a change
 * makes a new one through {@link #toBuilder()}.
 */
public final class JestRunSettings {
  private final NodeJsInterpreterRef myInterpreterRef;
  private final String myNodeOptions;
  /**
   * The only field that may be null: the builder starts it unset, and setJestPackage accepts null.
   */
  private final @Nullable NodePackage myJestPackage;
  private final String myConfigFilePath;
  private final String myWorkingDir;
  private final String myJestOptions;
  private final JestScopeKind myScopeKind;
  private final String myTestFilePath;
  private final List<String> myTestNames;

  /**
   * Takes a snapshot of the builder's fields, so setter calls made on the same builder after
   * build() don't change settings already built.
   */
  private JestRunSettings(@NotNull Builder builder) {
    myInterpreterRef = builder.myInterpreterRef;
    myNodeOptions = builder.myNodeOptions;
    myJestPackage = builder.myJestPackage;
    myConfigFilePath = builder.myConfigFilePath;
    myWorkingDir = builder.myWorkingDir;
    myJestOptions = builder.myJestOptions;
    myScopeKind = builder.myScopeKind;
    myTestFilePath = builder.myTestFilePath;
    // List.copyOf makes an unmodifiable copy, so later changes to the list passed to setTestNames
    // don't reach these settings, and callers of getTestNames can't modify it; a null element
    // throws NullPointerException here.
    myTestNames = List.copyOf(builder.myTestNames);
  }

  public static @NotNull Builder builder() {
    return new Builder();
  }

  /**
   * Copies every field into a fresh Builder, so one value can be changed and a new object built,
   * e.g. settings.toBuilder().setScopeKind(JestScopeKind.TEST_FILE).build(), while this object
   * keeps its values.
   */
  public @NotNull Builder toBuilder() {
    Builder builder = new Builder();
    builder.myInterpreterRef = myInterpreterRef;
    builder.myNodeOptions = myNodeOptions;
    builder.myJestPackage = myJestPackage;
    builder.myConfigFilePath = myConfigFilePath;
    builder.myWorkingDir = myWorkingDir;
    builder.myJestOptions = myJestOptions;
    builder.myScopeKind = myScopeKind;
    builder.myTestFilePath = myTestFilePath;
    // Sharing the list is harmless: it is the unmodifiable copy made at construction, and build()
    // copies it again.
    builder.myTestNames = myTestNames;
    return builder;
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  public @NotNull String getNodeOptions() {
    return myNodeOptions;
  }

  /** The chosen package; null until one is chosen or resolved. */
  public @Nullable NodePackage getJestPackage() {
    return myJestPackage;
  }

  public @NotNull String getConfigFileSystemDependentPath() {
    return myConfigFilePath;
  }

  public @NotNull String getWorkingDirSystemDependentPath() {
    return myWorkingDir;
  }

  /** Jest's own command-line options, separated by spaces. */
  public @NotNull String getJestOptions() {
    return myJestOptions;
  }

  public @NotNull JestScopeKind getScopeKind() {
    return myScopeKind;
  }

  public @NotNull String getTestFileSystemDependentPath() {
    return myTestFilePath;
  }

  /** The suite names from the outermost in, then the test name for a test scope. */
  public @NotNull List<String> getTestNames() {
    return myTestNames;
  }

  /**
   * Defaults describe an all-tests run: the reference from
   * NodeJsInterpreterRef.createProjectRef(), empty strings for every option and path, ALL scope,
   * no test names and no package.
   */
  public static final class Builder {
    private NodeJsInterpreterRef myInterpreterRef = NodeJsInterpreterRef.createProjectRef();
    private String myNodeOptions = "";
    private NodePackage myJestPackage;
    private String myConfigFilePath = "";
    private String myWorkingDir = "";
    private String myJestOptions = "";
    private JestScopeKind myScopeKind = JestScopeKind.ALL;
    private String myTestFilePath = "";
    private List<String> myTestNames = List.of();

    private Builder() {
    }

    public @NotNull Builder setInterpreterRef(@NotNull NodeJsInterpreterRef interpreterRef) {
      myInterpreterRef = interpreterRef;
      return this;
    }

    public @NotNull Builder setNodeOptions(@NotNull String nodeOptions) {
      myNodeOptions = nodeOptions;
      return this;
    }

    public @NotNull Builder setJestPackage(@Nullable NodePackage jestPackage) {
      myJestPackage = jestPackage;
      return this;
    }

    public @NotNull Builder setConfigFilePath(@NotNull String configFilePath) {
      myConfigFilePath = configFilePath;
      return this;
    }

    public @NotNull Builder setWorkingDir(@NotNull String workingDir) {
      myWorkingDir = workingDir;
      return this;
    }

    public @NotNull Builder setJestOptions(@NotNull String jestOptions) {
      myJestOptions = jestOptions;
      return this;
    }

    public @NotNull Builder setScopeKind(@NotNull JestScopeKind scopeKind) {
      myScopeKind = scopeKind;
      return this;
    }

    public @NotNull Builder setTestFilePath(@NotNull String testFilePath) {
      myTestFilePath = testFilePath;
      return this;
    }

    /**
     * Keeps the list as given and copies it only in build(), so changes made to this list between
     * this call and build() are part of the built settings.
     */
    public @NotNull Builder setTestNames(@NotNull List<String> testNames) {
      myTestNames = testNames;
      return this;
    }

    public @NotNull JestRunSettings build() {
      return new JestRunSettings(this);
    }
  }
}
