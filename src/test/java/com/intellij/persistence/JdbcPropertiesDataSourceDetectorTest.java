/*
 * Checks that JdbcPropertiesDataSourceDetector commits one data source for each properties file
 * that a PropertiesReferenceManager holds. `file` builds an in-memory PropertiesFile, PsiFile and
 * VirtualFile whose property lookups read a plain map. `detect` passes the files to the detector
 * through a Project whose only service is that manager. A Recorder collects every builder call
 * made for each source, and the tests compare the recorded maps with the values expected from each
 * file's keys.
 */
package com.intellij.persistence;

import com.intellij.database.autoconfig.DataSourceDetector;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesReferenceManager;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JdbcPropertiesDataSourceDetectorTest {
  /**
   * The stubs answer only the calls shown here, and the path is the name with a leading "/". Each
   * stub hands back the objects it was built with, so `getContainingFile` returns the same PsiFile
   * every time.
   */
  static PropertiesFile file(String name, Map<String, String> values) {
    VirtualFile virtualFile = new VirtualFile() {
      @Override public String getName() { return name; }
      @Override public String getPath() { return "/" + name; }
    };
    PsiFile psiFile = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return virtualFile; }
      @Override public String getName() { return name; }
    };
    return new PropertiesFile() {
      @Override public PsiFile getContainingFile() { return psiFile; }
      // A key missing from `values` gives null, which the detector sees as an unset property. That
      // is how the empty file ends up without a url.
      @Override public IProperty findPropertyByKey(String key) {
        String value = values.get(key);
        return value == null ? null : new IProperty() {
          @Override public String getKey() { return key; }
          @Override public String getValue() { return value; }
        };
      }
    };
  }

  /** Each committed data source as the values set on it, by setter. */
  static class Recorder implements DataSourceDetector.Builder {
    /**
     * Completed sources, in the order `commit` was called.
     */
    final List<Map<String, Object>> sources = new ArrayList<>();
    /**
     * Gathers setter calls until the next `commit`, keyed by setter. Calling the same setter twice
     * keeps only the later value.
     */
    Map<String, Object> current = new LinkedHashMap<>();
    private DataSourceDetector.Builder set(String what, Object value) { current.put(what, value); return this; }
    @Override public DataSourceDetector.Builder withName(String name) { return set("name", name); }
    @Override public DataSourceDetector.Builder withDriverClass(String driverClass) { return set("driver", driverClass); }
    @Override public DataSourceDetector.Builder withUrl(String url) { return set("url", url); }
    @Override public DataSourceDetector.Builder withUser(String user) { return set("user", user); }
    @Override public DataSourceDetector.Builder withPassword(String password) { return set("password", password); }
    @Override public DataSourceDetector.Builder withComment(String comment) { return set("comment", comment); }
    @Override public DataSourceDetector.Builder withOrigin(PsiElement origin) { return set("origin", origin); }
    /**
     * Stores the current map itself and starts a new one, so setter calls after `commit` never
     * reach a source already committed.
     */
    @Override public DataSourceDetector.Builder commit() { sources.add(current); current = new LinkedHashMap<>(); return this; }
  }

  static List<Map<String, Object>> detect(PropertiesFile... files) {
    // The manager keeps the files in argument order, which is why `sources` follows that order.
    // `getService` casts the manager to whatever class is requested, so a request for an unrelated
    // service type would throw ClassCastException.
    PropertiesReferenceManager manager = new PropertiesReferenceManager(List.of(files));
    Project project = new Project() {
      @Override public <T> T getService(Class<T> serviceClass) { return serviceClass.cast(manager); }
    };
    Recorder recorder = new Recorder();
    new JdbcPropertiesDataSourceDetector().collectDataSources(project, recorder);
    return recorder.sources;
  }

  @Test
  void eachPropertiesFileGivesADataSourceFromItsJdbcKeys() {
    PropertiesFile db = file("db.properties", Map.of("jdbc.url", "jdbc:postgresql://localhost:5432/test",
                                                     "hibernate.connection.driver_class", "org.postgresql.Driver",
                                                     "jdbc.username", "test",
                                                     "jdbc.password", "secret"));
    List<Map<String, Object>> sources = detect(db, file("empty.properties", Map.of()));
    // The file with no keys still yields a source, so a source is committed even when nothing
    // matches.
    assertEquals(2, sources.size());
    Map<String, Object> source = sources.get(0);
    // The name is the file name without its extension, "db" from "db.properties".
    assertEquals("db", source.get("name"));
    assertEquals("jdbc:postgresql://localhost:5432/test", source.get("url"));
    // The driver comes from the "hibernate.connection.driver_class" key, not from a "jdbc." key.
    assertEquals("org.postgresql.Driver", source.get("driver"));
    assertEquals("test", source.get("user"));
    assertEquals("secret", source.get("password"));
    // The comment is fixed at "jdbc.properties", whatever the file is called.
    assertEquals("jdbc.properties", source.get("comment"));
    assertSame(db.getContainingFile(), source.get("origin"));

    assertEquals("empty", sources.get(1).get("name"));
    // With no url alias present, `withUrl` is never called, so the key is absent rather than
    // mapped to null.
    assertFalse(sources.get(1).containsKey("url"));
  }

  @Test
  void laterAliasInTheListWinsWhenSeveralAreSet() {
    // When both "jdbc.url" and "url" are set, the value of "url" is the one recorded.
    Map<String, Object> source = detect(file("app.properties", Map.of("jdbc.url", "jdbc:h2:mem:a", "url", "jdbc:h2:mem:b"))).get(0);
    assertEquals("jdbc:h2:mem:b", source.get("url"));
  }
}
