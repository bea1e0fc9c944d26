/*
 * Checks the Micronaut run configuration in three ways: its settings survive writeExternal and
 * readExternal, checkConfiguration reports a missing main class or main method, and it really
 * starts a JVM. PROJECT resolves just two classes through its JavaPsiFacade stub, and
 * configuration() builds each instance from the type's template with the given main class. run()
 * gives the configuration a module whose roots point at the directory holding the compiled test
 * classes, either as compiler output or as a provided library, then launches App and gathers all
 * text the process prints.
 */
package com.intellij.micronaut.run;

import com.intellij.execution.ShortenCommandLine;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.*;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.search.GlobalSearchScope;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** app.Application has "static void main(String[] args)"; app.Books has no main method. */
class MnRunConfigurationTest {
  /**
   * The simple name is whatever follows the last dot, e.g. "app.Books" gives "Books"; a name
   * without a dot stays whole, since lastIndexOf returns -1.
   */
  static PsiClass psiClass(String name, PsiMethod... methods) {
    return new PsiClass() {
      @Override public String getName() { return name.substring(name.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return name; }
      @Override public PsiMethod[] getMethods() { return methods; }
    };
  }

  /**
   * A method named main that is static and takes one parameter; the parameter's type is left
   * unset.
   */
  static final PsiMethod MAIN = new PsiMethod() {
    @Override public String getName() { return "main"; }
    @Override public boolean hasModifierProperty(String name) { return name.equals("static"); }
    @Override public PsiParameterList getParameterList() {
      return new PsiParameterList() {
        @Override public PsiParameter[] getParameters() { return new PsiParameter[]{new PsiParameter() {}}; }
      };
    }
  };
  /**
   * Only these two qualified names resolve; findClass returns null for any other name.
   */
  static final Map<String, PsiClass> CLASSES = Map.of("app.Application", psiClass("app.Application", MAIN), "app.Books", psiClass("app.Books"));
  static final Project PROJECT = new Project() {
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String name, GlobalSearchScope scope) { return CLASSES.get(name); }
    };
    // Anything but JavaPsiFacade gets null, as c.cast(null) returns null.
    @Override public <T> T getService(Class<T> c) { return c.cast(c == JavaPsiFacade.class ? facade : null); }
  };

  static MnRunConfiguration configuration(String mainClass) {
    // The template comes from the configuration type, and the cast assumes that type creates
    // MnRunConfiguration instances.
    MnRunConfiguration configuration = (MnRunConfiguration)new MnRunConfigurationType().createTemplateConfiguration(PROJECT);
    configuration.setMainClassName(mainClass);
    return configuration;
  }

  @Test
  void settingsAreWrittenAndReadBack() throws Exception {
    MnRunConfiguration configuration = configuration("app.Application");
    configuration.setVMParameters("-Xmx512m");
    configuration.setPassParentEnvs(false);
    configuration.setIncludeProvidedScope(false);
    configuration.setShortenCommandLine(ShortenCommandLine.ARGS_FILE);
    configuration.setEnvs(Map.of("MICRONAUT_ENVIRONMENTS", "dev"));
    configuration.setDefaultTargetName("wsl");
    // Every setting written above goes into this element.
    Element element = new Element("configuration");
    configuration.writeExternal(element);

    // Read into a configuration with an empty main class, so each value asserted below must come
    // from the element.
    MnRunConfiguration read = configuration("");
    read.readExternal(element);
    assertEquals("app.Application", read.getRunClass());
    assertEquals("-Xmx512m", read.getVMParameters());
    assertFalse(read.isPassParentEnvs());
    assertFalse(read.getIncludeProvidedScope());
    assertEquals(ShortenCommandLine.ARGS_FILE, read.getShortenCommandLine());
    assertEquals(Map.of("MICRONAUT_ENVIRONMENTS", "dev"), read.getEnvs());
    assertEquals("wsl", read.getDefaultTargetName());
  }

  @Test
  void checkWantsAClassWithAMainMethod() throws Exception {
    // An empty name fails first; app.Books resolves but has no methods, and the message names it
    // by qualified name; app.Application passes without throwing.
    assertEquals("Main class is not specified", assertThrows(RuntimeConfigurationException.class, () -> configuration("").checkConfiguration()).getMessage());
    assertEquals("Main method not found in class app.Books",
                 assertThrows(RuntimeConfigurationException.class, () -> configuration("app.Books").checkConfiguration()).getMessage());
    configuration("app.Application").checkConfiguration();
  }

  /**
   * Launched in a separate JVM. It prints the "name" property, a space, then the arguments joined
   * by commas, e.g. name "a b" and arguments --verbose and x give "a b --verbose,x".
   */
  public static class App {
    public static void main(String[] args) {
      System.out.print(System.getProperty("name") + " " + String.join(",", args));
    }
  }

  /** The run's output; the module has this JDK, and App in its compiled output or else in its one (provided) dependency. */
  static String run(MnRunConfiguration configuration, boolean compiledOutput) throws Exception {
    // The directory or jar this test class was loaded from, found through its code source location
    // and turned into a VirtualFile.
    VirtualFile classes =
      LocalFileSystem.getInstance().findFileByPath(Path.of(App.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
    // The module's only dependency when compiledOutput is false; setScope does nothing, so its
    // scope stays PROVIDED.
    LibraryOrderEntry provided = new LibraryOrderEntry() {
      // A library whose roots, of any type, are just that location.
      @Override public Library getLibrary() { return type -> new VirtualFile[]{classes}; }
      @Override public DependencyScope getScope() { return DependencyScope.PROVIDED; }
      @Override public void setScope(DependencyScope scope) { }
      @Override public String getPresentableName() { return "classes"; }
    };
    CompilerModuleExtension compiler = new CompilerModuleExtension() {
      @Override public VirtualFile getCompilerOutputPath() { return classes; }
    };
    ModuleRootManager roots = new ModuleRootManager() {
      // With compiledOutput there are no order entries and the classes come only from the compiler
      // output; otherwise there is no compiler extension and the provided library is the only
      // source.
      @Override public OrderEntry[] getOrderEntries() { return compiledOutput ? new OrderEntry[0] : new OrderEntry[]{provided}; }
      // The JDK is built from java.home of the JVM running the test, so the launched process uses
      // the same runtime.
      @Override public Sdk getSdk() { return JavaSdk.getInstance().createJdk("jdk", System.getProperty("java.home")); }
      @Override public <T> T getModuleExtension(Class<T> c) { return compiledOutput ? c.cast(compiler) : null; }
    };
    configuration.setModule(new Module() {
      // The module serves only its root manager; any other service request gets null.
      @Override public <T> T getService(Class<T> c) { return c.cast(c == ModuleRootManager.class ? roots : null); }
    });
    // Runs with the default run executor; both arguments of execute are null.
    ExecutionResult result = configuration.getState(DefaultRunExecutor.getRunExecutorInstance(), new ExecutionEnvironment(PROJECT)).execute(null, null);
    StringBuilder output = new StringBuilder();
    // The listener is added before startNotify so text printed from the start of the run is
    // captured, whatever its output type.
    result.getProcessHandler().addProcessListener(new ProcessListener() {
      @Override public void onTextAvailable(ProcessEvent event, Key outputType) { output.append(event.getText()); }
    });
    result.getProcessHandler().startNotify();
    // Fails the test if the process has not ended within 30 seconds.
    assertTrue(result.getProcessHandler().waitFor(30_000));
    return output.toString();
  }

  @Test
  void runStartsTheMainClassOnTheModuleJdkAndClassPath(@TempDir Path directory) throws Exception {
    MnRunConfiguration configuration = configuration(App.class.getName());
    // The quotes keep "-Dname=a b" as one VM argument, so the property value is "a b" with its
    // space; the program parameters split into two arguments.
    configuration.setVMParameters("\"-Dname=a b\"");
    configuration.setProgramParameters("--verbose x");
    configuration.setWorkingDirectory(directory.toString());
    // strip drops surrounding whitespace, leaving the exact line App prints.
    assertEquals("a b --verbose,x", run(configuration, false).strip());

    // Leaving provided-scope dependencies out removes the only source of App, so the launch cannot
    // find it and the output only has to mention the class name.
    configuration.setIncludeProvidedScope(false);
    assertTrue(run(configuration, false).contains(App.class.getName()));
    // Classes in the module's own compiler output stay on the class path whatever the
    // provided-scope setting.
    assertEquals("a b --verbose,x", run(configuration, true).strip(), "the module's own classes");
  }
}
