/*
 * Defines the options of a Docker image build command as Apache Commons CLI options and pairs each
 * with a handler produced by a subclass. createAllHandlers builds every option and passes it to
 * the matching abstract factory method. It returns the handlers in the order they are added. The
 * subclass's handler decides how a parsed value is stored on the CMD object. The nested
 * comma-separated handler splits and cleans values before handing them to the shared string-list
 * handling.
 */
package com.intellij.docker.agent.cli;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;

import org.apache.commons.cli.Option;

/**
 * Subclasses supply one factory per option, and each returns a handler already bound to that
 * option and to the CMD setters it will call.
 */
public abstract class DockerBuildCliParserBase<CMD> extends CliParserBase<CMD> {
  @Override
  public List<OptionHandler<CMD>> createAllHandlers() {
    LinkedList<OptionHandler<CMD>> result = new LinkedList<>();

    // The build-arg option comes from a public static method, so other code can build the same
    // option definition without a parser instance.
    result.add(buildArgs(buildArgsOption()));
    result.add(cacheFrom(builder13().longOpt("cache-from").hasArg().build()));
    result.add(cpuShares(builder13("c").longOpt("cpu-shares").hasArg().build()));
    result.add(cpusetCpus(builder13().longOpt("cpuset-cpus").hasArg().build()));
    // Boolean flags here combine hasArg() with optionalArg(true), so they may appear bare or
    // followed by a value.
    result.add(forceRm(builder13().longOpt("force-rm").hasArg().optionalArg(true).build()));
    result.add(label(builder13().longOpt("label").hasArg().build()));
    result.add(memory(builder13("m").longOpt("memory").hasArg().build()));
    result.add(memorySwap(builder13().longOpt("memory-swap").hasArg().build()));
    result.add(shmSize(builder13().longOpt("shm-size").hasArg().build()));
    result.add(network(builder13().longOpt("network").hasArg().build()));
    result.add(noCache(builder13().longOpt("no-cache").hasArg().optionalArg(true).build()));
    result.add(pull(builder13().longOpt("pull").hasArg().optionalArg(true).build()));
    result.add(quiet(builder13("q").longOpt("quiet").hasArg().optionalArg(true).build()));
    result.add(rm(builder13().longOpt("rm").hasArg().optionalArg(true).build()));
    result.add(target(builder13().longOpt("target").hasArg().build()));
    result.add(platform(builder13().longOpt("platform").hasArg().build()));

    return result;
  }

  public static Option buildArgsOption() {
    return builder13().longOpt("build-arg").hasArg().build();
  }

  protected abstract LabelListHandler<CMD> buildArgs(Option option);

  protected abstract CommaSeparatedListHandler<CMD> cacheFrom(Option option);

  protected abstract SingleValueHandler<CMD> cpuShares(Option option);

  protected abstract SingleValueHandler<CMD> cpusetCpus(Option option);

  protected abstract BooleanOptionHandler<CMD> forceRm(Option option);

  protected abstract LabelListHandler<CMD> label(Option option);

  protected abstract MemoryOptionHandler<CMD> memory(Option option);

  protected abstract MemoryOptionHandler<CMD> memorySwap(Option option);

  protected abstract MemoryOptionHandler<CMD> shmSize(Option option);

  protected abstract SingleValueHandler<CMD> network(Option option);

  protected abstract BooleanOptionHandler<CMD> noCache(Option option);

  protected abstract BooleanOptionHandler<CMD> pull(Option option);

  protected abstract BooleanOptionHandler<CMD> quiet(Option option);

  protected abstract BooleanOptionHandler<CMD> rm(Option option);

  protected abstract SingleValueHandler<CMD> target(Option option);

  protected abstract SingleValueHandler<CMD> platform(Option option);

  public static class CommaSeparatedListHandler<CMD> extends StringListHandler<CMD> {
    public CommaSeparatedListHandler(Option option, BiConsumer<CMD, String[]> setter) {
      super(option, setter);
    }

    @Override
    protected void handleValueList(String[] values) {
      // Each raw value is split on commas and empty pieces are dropped. For example, values
      // {"a,b", ",c,,"} become {"a", "b", "c"}. A null array reaches the base handler as an empty
      // array rather than null.
      List<String> pieces = new LinkedList<>();
      if (values != null) {
        for (String next : values) {
          for (String nextPiece : next.split(",")) {
            if (!nextPiece.isEmpty()) {
              pieces.add(nextPiece);
            }
          }
        }
      }

      super.handleValueList(pieces.toArray(new String[0]));
    }
  }
}
