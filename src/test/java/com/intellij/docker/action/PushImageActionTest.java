package com.intellij.docker.action;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.async.ResultCallback;
import com.intellij.docker.agent.DockerAgent;
import com.intellij.docker.runtimes.DockerImageRuntime;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class PushImageActionTest {
  private final List<String> calls = new ArrayList<>();

  /** Engine calls are recorded; each command answers itself until it is run. */
  private <T> T recording(Class<T> type) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
      if (method.getName().equals("start")) {
        ResultCallback.Adapter<Object> done = new ResultCallback.Adapter<>();
        done.onComplete();
        return done;
      }
      if (method.getReturnType().isInterface() && method.getReturnType() != Object.class) return recording(method.getReturnType());
      return null;
    }));
  }

  @Test
  void pushTagsTheImageUnderItsOwnRepositoryAndPushesIt() {
    DockerAgent agent = (DockerAgent)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DockerAgent.class},
      (proxy, method, args) -> method.getName().equals("getDockerClient") ? recording(DockerClient.class) : null);
    DockerImageRuntime image = new DockerImageRuntime(agent, "sha256:abc", Set.of("localhost:5000/app:1.2"));
    Project project = new Project() {};
    AnActionEvent event = new AnActionEvent(id -> id.equals(CommonDataKeys.PROJECT.getName()) ? project : id.equals("applicationRuntime") ? image : null,
                                            new Presentation());

    PushImageAction action = new PushImageAction();
    action.update(event);
    assertTrue(event.getPresentation().isVisible());
    action.actionPerformed(event);

    assertEquals(List.of("tagImageCmd[sha256:abc, localhost:5000/app, 1.2]", "exec", "pushImageCmd[localhost:5000/app]", "withTag[1.2]", "start"), calls);
  }

  @Test
  void anotherSelectionHidesTheAction() {
    AnActionEvent event = new AnActionEvent(id -> null, new Presentation());
    new PushImageAction().update(event);
    assertFalse(event.getPresentation().isVisible());
  }
}
