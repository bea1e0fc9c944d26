/*
 * Fills a docker-java BuildImageCmd from a docker build option line. Each overridden factory binds
 * one build option to the BuildImageCmd setter that takes its value, so the shared option parsing
 * in DockerBuildCliParserBase can work with this command type. The command object is changed in
 * place, and parse failures come back to the caller as ApiTaskException.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.command.BuildImageCmd;
import com.intellij.docker.agent.cli.CliParserBase;
import com.intellij.docker.agent.cli.DockerBuildCliParserBase;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.ParseException;

public class DockerBuildCliParser extends DockerBuildCliParserBase<BuildImageCmd> {
  /**
   * Both the commons-cli ParseException and the base parser's IllegalOptionException are wrapped,
   * so callers catch a single checked exception type. Options applied before the failure may
   * already be set on cmd.
   */
  public void parse(BuildImageCmd cmd, String[] optionsLine) throws ApiTaskException {
    try {
      super.doParse(cmd, optionsLine);
    }
    catch (ParseException | CliParserBase.IllegalOptionException e) {
      throw new ApiTaskException(e);
    }
  }

  @Override
  protected CliParserBase.LabelListHandler<BuildImageCmd> buildArgs(Option option) {
    return new CliParserBase.LabelListHandler<>(option) {
      @Override
      protected void handleLabelsMap(Map<String, String> parsedMap) {
        // A null map means no values were parsed for this option, so the command is left
        // untouched.
        if (parsedMap == null) {
          return;
        }

        // Each pair becomes its own build argument. For example, {A=1, B=2} leads to
        // withBuildArg("A", "1") and then withBuildArg("B", "2").
        for (Map.Entry<String, String> entry : parsedMap.entrySet()) {
          getCmd().withBuildArg(entry.getKey(), entry.getValue());
        }
      }
    };
  }

  @Override
  protected DockerBuildCliParserBase.CommaSeparatedListHandler<BuildImageCmd> cacheFrom(Option option) {
    // The parsed strings are copied into a LinkedHashSet, which keeps their given order and drops
    // repeats. For example, ["a", "b", "a"] becomes the set [a, b].
    return new DockerBuildCliParserBase.CommaSeparatedListHandler<>(option,
                                                                    (cmd, strings) -> cmd.withCacheFrom(new LinkedHashSet<>(Arrays.asList(strings))));
  }

  @Override
  protected CliParserBase.EachValueHandler<BuildImageCmd> cpuShares(Option option) {
    return new CliParserBase.EachValueHandler<>(option, BuildImageCmd::withCpushares);
  }

  @Override
  protected CliParserBase.SingleValueHandler<BuildImageCmd> cpusetCpus(Option option) {
    return new CliParserBase.EachValueHandler<>(option, BuildImageCmd::withCpusetcpus);
  }

  @Override
  protected CliParserBase.BooleanOptionHandler<BuildImageCmd> forceRm(Option option) {
    // Flag options are bound to Boolean setters. Here the force-rm flag goes to withForcerm.
    return new CliParserBase.BooleanOptionHandlerImpl<>(option, BuildImageCmd::withForcerm);
  }

  @Override
  protected CliParserBase.LabelListHandler<BuildImageCmd> label(Option option) {
    // Unlike buildArgs, labels are given both the labels getter and the labels setter, not a
    // per-pair setter.
    return new CliParserBase.LabelListHandlerImpl<>(option, BuildImageCmd::getLabels, BuildImageCmd::withLabels);
  }

  @Override
  protected CliParserBase.MemoryOptionHandler<BuildImageCmd> memory(Option option) {
    // Memory, memory-swap and shm-size all use MemoryOptionHandler and differ only in the setter
    // they target.
    return new CliParserBase.MemoryOptionHandler<>(option, BuildImageCmd::withMemory);
  }

  @Override
  protected CliParserBase.MemoryOptionHandler<BuildImageCmd> memorySwap(Option option) {
    return new CliParserBase.MemoryOptionHandler<>(option, BuildImageCmd::withMemswap);
  }

  @Override
  protected CliParserBase.MemoryOptionHandler<BuildImageCmd> shmSize(Option option) {
    return new CliParserBase.MemoryOptionHandler<>(option, BuildImageCmd::withShmsize);
  }

  @Override
  protected CliParserBase.SingleValueHandler<BuildImageCmd> network(Option option) {
    // The network option sets the command's network mode.
    return new CliParserBase.EachValueHandler<>(option, BuildImageCmd::withNetworkMode);
  }

  @Override
  protected CliParserBase.BooleanOptionHandler<BuildImageCmd> noCache(Option option) {
    return new CliParserBase.BooleanOptionHandlerImpl<>(option, BuildImageCmd::withNoCache);
  }

  @Override
  protected CliParserBase.BooleanOptionHandler<BuildImageCmd> pull(Option option) {
    return new CliParserBase.BooleanOptionHandlerImpl<>(option, BuildImageCmd::withPull);
  }

  @Override
  protected CliParserBase.BooleanOptionHandler<BuildImageCmd> quiet(Option option) {
    return new CliParserBase.BooleanOptionHandlerImpl<>(option, BuildImageCmd::withQuiet);
  }

  @Override
  protected CliParserBase.BooleanOptionHandler<BuildImageCmd> rm(Option option) {
    // The rm flag maps to withRemove, whose name does not match the flag's.
    return new CliParserBase.BooleanOptionHandlerImpl<>(option, BuildImageCmd::withRemove);
  }

  @Override
  protected CliParserBase.SingleValueHandler<BuildImageCmd> target(Option option) {
    return new CliParserBase.EachValueHandler<>(option, BuildImageCmd::withTarget);
  }

  @Override
  protected CliParserBase.SingleValueHandler<BuildImageCmd> platform(Option option) {
    return new CliParserBase.EachValueHandler<>(option, BuildImageCmd::withPlatform);
  }
}
