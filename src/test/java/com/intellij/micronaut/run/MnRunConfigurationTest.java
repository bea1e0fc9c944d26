package com.intellij.micronaut.run;

import com.intellij.execution.ShortenCommandLine;
import com.intellij.execution.configurations.JavaCommandLineState;
import com.intellij.execution.configurations.JavaParameters;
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
  static PsiClass psiClass(String name, PsiMethod... methods) {
    return new PsiClass() {
      @Override public String getName() { return name.substring(name.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return name; }
      @Override public PsiMethod[] getMethods() { return methods; }
    };
  }

  static final PsiMethod MAIN = new PsiMethod() {
    @Override public String getName() { return "main"; }
    @Override public boolean hasModifierProperty(String name) { return name.equals("static"); }
    @Override public PsiParameterList getParameterList() {
      return new PsiParameterList() {
        @Override public PsiParameter[] getParameters() { return new PsiParameter[]{new PsiParameter() {}}; }
      };
    }
  };
  static final Map<String, PsiClass> CLASSES = Map.of("app.Application", psiClass("app.Application", MAIN), "app.Books", psiClass("app.Books"));
  static final Project PROJECT = new Project() {
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String name, GlobalSearchScope scope) { return CLASSES.get(name); }
    };
    @Override public <T> T getService(Class<T> c) { return c.cast(c == JavaPsiFacade.class ? facade : null); }
  };

  static MnRunConfiguration configuration(String mainClass) {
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
    Element element = new Element("configuration");
    configuration.writeExternal(element);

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
    assertEquals("Main class is not specified", assertThrows(RuntimeConfigurationException.class, () -> configuration("").checkConfiguration()).getMessage());
    assertEquals("Main method not found in class app.Books",
                 assertThrows(RuntimeConfigurationException.class, () -> configuration("app.Books").checkConfiguration()).getMessage());
    configuration("app.Application").checkConfiguration();
  }

  @Test
  void runStartsTheMainClassWithTheGivenParameters() throws Exception {
    MnRunConfiguration configuration = configuration("app.Application");
    configuration.setVMParameters("-Dmicronaut.server.port=8081 \"-Dname=a b\"");
    configuration.setProgramParameters("--verbose");
    configuration.setWorkingDirectory("/srv/app");
    JavaCommandLineState state = (JavaCommandLineState)configuration.getState(DefaultRunExecutor.getRunExecutorInstance(), new ExecutionEnvironment(PROJECT));
    JavaParameters parameters = state.getJavaParameters();
    assertEquals("app.Application", parameters.getMainClass());
    assertEquals(List.of("-Dmicronaut.server.port=8081", "-Dname=a b"), parameters.getVMParametersList().getList());
    assertEquals(List.of("--verbose"), parameters.getProgramParametersList().getList());
    assertEquals("/srv/app", parameters.getWorkingDirectory());
  }
}
