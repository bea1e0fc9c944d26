/*
 * Tests the Azure authentication support for SQL Server data sources through an anonymous provider
 * whose required library is guessed from the data source. One test feeds handleConnectionFailure a
 * failure to load MSAL4J and an unrelated one; the other runs collectProblems on data sources that
 * differ in driver version and classpath jars.
 */
package com.intellij.database.dialects.mssql;

import com.intellij.database.dataSource.DatabaseConnectionInterceptor.ProtoConnection;
import com.intellij.database.dataSource.DatabaseConnectionPoint;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.validation.DataSourceProblem;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.ui.classpath.SimpleClasspathElement;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionException;

import static org.junit.jupiter.api.Assertions.*;

class MsAzureAuthProviderBaseTest {
  /** An Azure login that needs the library the driver's version calls for, as the Azure providers of a driver do. */
  private static final MsAzureAuthProviderBase PROVIDER = new MsAzureAuthProviderBase() {
    @Override
    protected @NotNull RequiredArtifact getRequiredArtifact(@NotNull LocalDataSource target) {
      return guessRequired(target);
    }
  };

  /**
   * A driver given as a lambda that answers a list holding one SQL Server URL template.
   */
  private static final DatabaseDriver MS_DRIVER = () -> List.of("jdbc:sqlserver://{host}:{port};database={database}");

  /**
   * A project stub that stores no user data and answers null for every key.
   */
  private final Project myProject = new Project() {
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }
  };

  /**
   * Builds a data source on MS_DRIVER with the given driver version and one classpath element
   * holding the given jar URLs.
   */
  private static LocalDataSource dataSource(String driverVersion, String... jars) {
    LocalDataSource dataSource = new LocalDataSource("azure");
    dataSource.setDatabaseDriver(MS_DRIVER);
    dataSource.setDriverVersion(new LocalDataSource.DriverVersion(driverVersion));
    dataSource.getClasspathElements().add(new SimpleClasspathElement(List.of(jars)));
    return dataSource;
  }

  private List<DataSourceProblem> problems(LocalDataSource dataSource) {
    List<DataSourceProblem> problems = new ArrayList<>();
    PROVIDER.collectProblems(myProject, dataSource, problems::add, null);
    return problems;
  }

  /** A driver that cannot load MSAL4J fails with a known error that offers to download it; other failures stand. */
  @Test
  void missingLibraryFailureOffersItsDownload() {
    DatabaseConnectionPoint point = new DatabaseConnectionPoint() {
      @Override public LocalDataSource getDataSource() { return new LocalDataSource("azure"); }
      @Override public String getUrl() { return null; }
      @Override public DatabaseDriver getDatabaseDriver() { return MS_DRIVER; }
      @Override public Map<String, String> getAdditionalProperties() { return Map.of(); }
    };
    ProtoConnection proto = new ProtoConnection(point, new RunConfiguration() {}, null);
    SQLException error = new SQLException("Failed to load MSAL4J Java library for performing ActiveDirectoryPassword authentication.");

    // join wraps the failure in a CompletionException, whose cause is expected to be a
    // KnownException keeping the original SQLException and offering one download fix.
    CompletionException failure = assertThrows(CompletionException.class,
                                               () -> PROVIDER.handleConnectionFailure(proto, error, false, 0).toCompletableFuture().join());
    DatabaseErrorHandler.KnownException known = assertInstanceOf(DatabaseErrorHandler.KnownException.class, failure.getCause());
    assertSame(error, known.getCause());
    assertEquals(List.of("Download missing driver files"), known.getFixes().stream().map(DatabaseErrorHandler.Fix::getName).toList());
    // An error without the MSAL4J message gets null rather than a stage, so the original failure
    // stands.
    assertNull(PROVIDER.handleConnectionFailure(proto, new SQLException("Login failed"), false, 0));
  }

  /** A driver before version 9 needs ADAL4J, a later one MSAL4J; a data source that lacks it gets a warning. */
  @Test
  void dataSourceWithoutTheLibraryItsDriverNeedsIsWarned() {
    // Version 12.2 with msal4j and version 8.4 with adal4j are expected to raise no problem.
    assertTrue(problems(dataSource("12.2", "file:/drivers/msal4j-1.13.jar")).isEmpty());
    assertTrue(problems(dataSource("8.4", "file:/drivers/adal4j-1.6.jar")).isEmpty());

    // Version 8.4 with only msal4j on the classpath is expected to give one warning with one fix.
    List<DataSourceProblem> problems = problems(dataSource("8.4", "file:/drivers/msal4j-1.13.jar"));
    assertEquals(1, problems.size());
    assertEquals(DataSourceProblem.Level.WARNING, problems.get(0).getLevel());
    assertEquals("Azure Active Directory authentication", problems.get(0).getText().title);
    assertEquals(1, problems.get(0).getFixes().size());
  }
}
