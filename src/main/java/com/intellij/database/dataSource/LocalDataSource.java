package com.intellij.database.dataSource;

import icons.DatabaseIcons;

import java.util.UUID;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import com.intellij.database.Dbms;

/**
 * A data source of a project, kept on this machine: its name and the id it is known by.
 */
public class LocalDataSource implements com.intellij.database.model.DasDataSource, DatabaseConnectionPoint,
                                        com.intellij.database.model.RawConnectionConfig {
  private final String myUniqueId;
  private String myName;
  private boolean myReadOnly;
  private com.intellij.database.model.basic.BasicModel myModel;

  public LocalDataSource(@NotNull String name) {
    // Each data source made without an id gets a random UUID, so two with the same name stay
    // apart.
    this(name, UUID.randomUUID().toString());
  }

  public LocalDataSource(@NotNull String name, @NotNull String uniqueId) {
    myName = name;
    myUniqueId = uniqueId;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  public void setName(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getUniqueId() {
    return myUniqueId;
  }

  /** Whether consoles on this data source must not change the database. */
  public boolean isReadOnly() {
    return myReadOnly;
  }

  public void setReadOnly(boolean readOnly) {
    myReadOnly = readOnly;
  }

  /**
   * The same icon for every data source, whatever its Dbms.
   */
  @NotNull
  public Icon getIcon() {
    return DatabaseIcons.Dbms;
  }

  @Override
  public String toString() {
    return myName;
  }

  /** The model of the data source's objects, or null before one is loaded. */
  public @org.jetbrains.annotations.Nullable com.intellij.database.model.basic.BasicModel getModel() {
    return myModel;
  }

  public void setModel(@org.jetbrains.annotations.Nullable com.intellij.database.model.basic.BasicModel model) {
    myModel = model;
  }

  /** The objects under the root of the model. */
  @Override
  public @NotNull com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getDasChildren(
    @org.jetbrains.annotations.Nullable com.intellij.database.model.ObjectKind kind) {
    // Before a model is loaded there are no children, rather than null.
    return myModel == null ? com.intellij.util.containers.JBIterable.empty() : myModel.getRoot().getDasChildren(kind);
  }

  /**
   * Starts as UNKNOWN, so getDbms is never null before setDbms.
   */
  private Dbms myDbms = Dbms.UNKNOWN;

  /** The database system the data source connects to. */
  @NotNull
  public Dbms getDbms() {
    return myDbms;
  }

  /** The server version the model was read from; zero when no model is loaded. */
  public @NotNull com.intellij.database.util.Version getVersion() {
    com.intellij.database.util.Version version = com.intellij.database.util.DbImplUtilCore.getDatabaseVersion(this);
    // Version.ZERO takes the place of null, so callers can compare versions without a null check.
    return version == null ? com.intellij.database.util.Version.ZERO : version;
  }

  public void setDbms(@NotNull Dbms dbms) {
    myDbms = dbms;
  }

  /**
   * AUTOMATIC until set otherwise.
   */
  private SchemaControl mySchemaControl = SchemaControl.AUTOMATIC;
  private String myUrl;
  private String myUserName;
  private String myPassword;
  private DatabaseDriver myDriver;
  /**
   * Insertion order is kept; getAdditionalProperties hands out this very map, so changes to it
   * change the data source.
   */
  private final java.util.Map<String, String> myAdditionalProperties = new java.util.LinkedHashMap<>();

  /** How consoles of the data source move to the schema they work in. */
  public @NotNull SchemaControl getSchemaControl() {
    return mySchemaControl;
  }

  public void setSchemaControl(@NotNull SchemaControl control) {
    mySchemaControl = control;
  }

  @Override
  public @NotNull LocalDataSource getDataSource() {
    // The data source is its own connection point.
    return this;
  }

  @Override
  public @org.jetbrains.annotations.Nullable String getUrl() {
    return myUrl;
  }

  public void setUrl(@org.jetbrains.annotations.Nullable String url) {
    myUrl = url;
  }

  @Override
  public @org.jetbrains.annotations.Nullable String getUserName() {
    return myUserName;
  }

  public void setUserName(@org.jetbrains.annotations.Nullable String userName) {
    myUserName = userName;
  }

  /** The password to connect with, kept in memory for this run only; null to connect without one. */
  public @org.jetbrains.annotations.Nullable String getPassword() {
    return myPassword;
  }

  public void setPassword(@org.jetbrains.annotations.Nullable String password) {
    myPassword = password;
  }

  @Override
  public @org.jetbrains.annotations.Nullable DatabaseDriver getDatabaseDriver() {
    return myDriver;
  }

  public void setDatabaseDriver(@org.jetbrains.annotations.Nullable DatabaseDriver driver) {
    myDriver = driver;
  }

  @Override
  public @NotNull java.util.Map<String, String> getAdditionalProperties() {
    return myAdditionalProperties;
  }

  private boolean myGlobal;

  /** Whether the data source belongs to the application (all projects) rather than to one project. */
  public boolean isGlobal() {
    return myGlobal;
  }

  public void setGlobal(boolean global) {
    myGlobal = global;
  }

  /**
   * Starts as a version with null text rather than a null object, so getDriverVersion is never
   * null.
   */
  private DriverVersion myDriverVersion = new DriverVersion(null);
  /**
   * getClasspathElements hands out this very list.
   */
  private final java.util.List<com.intellij.util.ui.classpath.SimpleClasspathElement> myClasspathElements = new java.util.ArrayList<>();

  /** The version of the driver as the data source last saw it. */
  public @NotNull DriverVersion getDriverVersion() {
    return myDriverVersion;
  }

  public void setDriverVersion(@NotNull DriverVersion version) {
    myDriverVersion = version;
  }

  /** The libraries the data source adds to its driver's. */
  public @NotNull java.util.List<com.intellij.util.ui.classpath.SimpleClasspathElement> getClasspathElements() {
    return myClasspathElements;
  }

  /** A driver version as text; null when it is not known. */
  public static final class DriverVersion {
    /**
     * Final: a DriverVersion never changes, so copyFrom can share one between data sources.
     */
    public final @org.jetbrains.annotations.Nullable String version;

    public DriverVersion(@org.jetbrains.annotations.Nullable String version) {
      this.version = version;
    }
  }

  private com.intellij.database.introspection.DBIntrospectionOptions.SourceLoading mySourceLoading =
    com.intellij.database.introspection.DBIntrospectionOptions.SourceLoading.USER_SOURCES;

  /** Which sources of the database's objects introspection loads. */
  public @NotNull com.intellij.database.introspection.DBIntrospectionOptions.SourceLoading getSourceLoading() {
    return mySourceLoading;
  }

  public void setSourceLoading(@NotNull com.intellij.database.introspection.DBIntrospectionOptions.SourceLoading sourceLoading) {
    mySourceLoading = sourceLoading;
  }

  /** Takes over the other data source's settings: everything but the id and the model. */
  public void copyFrom(@NotNull LocalDataSource other) {
    // The id and the model are not taken over, so each data source keeps its own identity and
    // loaded objects.
    myName = other.myName;
    myReadOnly = other.myReadOnly;
    myDbms = other.myDbms;
    mySchemaControl = other.mySchemaControl;
    myUrl = other.myUrl;
    myUserName = other.myUserName;
    myPassword = other.myPassword;
    // The driver is shared, not copied; sameSettings compares it by identity to match.
    myDriver = other.myDriver;
    // The map and the list are refilled, not replaced, so holders of this data source's map or
    // list see the new content.
    myAdditionalProperties.clear();
    myAdditionalProperties.putAll(other.myAdditionalProperties);
    myGlobal = other.myGlobal;
    myDriverVersion = other.myDriverVersion;
    myClasspathElements.clear();
    myClasspathElements.addAll(other.myClasspathElements);
    mySourceLoading = other.mySourceLoading;
  }

  /** Whether the other data source has the same settings as this one (copyFrom's). */
  public boolean sameSettings(@NotNull LocalDataSource other) {
    // URL, user name and password may be null, hence Objects.equals.
    return myName.equals(other.myName) && myReadOnly == other.myReadOnly && myDbms == other.myDbms &&
           mySchemaControl == other.mySchemaControl && java.util.Objects.equals(myUrl, other.myUrl) &&
           java.util.Objects.equals(myUserName, other.myUserName) && java.util.Objects.equals(myPassword, other.myPassword) &&
           myDriver == other.myDriver &&
           myAdditionalProperties.equals(other.myAdditionalProperties) && myGlobal == other.myGlobal &&
           myClasspathElements.equals(other.myClasspathElements) && mySourceLoading == other.mySourceLoading;
  }
}
