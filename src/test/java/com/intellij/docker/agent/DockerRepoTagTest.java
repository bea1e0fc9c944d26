/*
 * Tests DockerRepoTag's parsing of image references into domain, namespace, name, tag and digest.
 * It also covers matching against repo tags and registries, and reference checks and repair.
 * DockerUtil's id shortening, status reading and duration text are tested too.
 */
package com.intellij.docker.agent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DockerRepoTagTest {
  @Test
  void referenceIsParsedAndQualified() {
    DockerRepoTag tag = DockerRepoTag.fromString("registry.example.com:5000/team/app:1.2@sha256:abc");
    assertEquals("registry.example.com:5000", tag.getDomain());
    assertEquals("team", tag.getNamespace());
    assertEquals("app", tag.getSimpleRepositoryName());
    assertEquals("1.2", tag.getTagNotNull());
    assertEquals("registry.example.com:5000/team/app:1.2@sha256:abc", tag.getFullyQualifiedReference());
    // The qualified repository drops the tag and the digest.
    assertEquals("registry.example.com:5000/team/app", tag.toAgentRepositoryConfig().getQualifiedRepository());
  }

  @Test
  void aRegistryWithAPortBeforeTheRepositoryLeavesNoNamespace() {
    // With only two path components, the first, which has a port, is taken as the domain, so no
    // namespace is left.
    DockerRepoTag tag = DockerRepoTag.fromString("localhost:5000/app:1.0");
    assertEquals("localhost:5000", tag.getDomain());
    assertNull(tag.getNamespace());
    assertEquals("app", tag.getSimpleRepositoryName());
  }

  @Test
  void defaultTagAndRegistryMatch() {
    DockerRepoTag tag = DockerRepoTag.fromString("docker.io/library/ubuntu");
    // A null entry does not stop the match. The default registry, library namespace and latest tag
    // still match the bare "library/ubuntu:latest".
    assertTrue(tag.matchesOneOfRepoTags(new String[]{null, "library/ubuntu:latest"}));
    assertTrue(tag.isOwnedBy(null, null));
    assertFalse(tag.isOwnedBy("quay.io", null));
  }

  @Test
  void referenceFormatIsChecked() {
    assertTrue(DockerRepoTag.fromString("team/app:1.0").isValidReferenceFormat());
    assertFalse(DockerRepoTag.fromString("Team/App:1.0").isValidReferenceFormat());
    assertFalse(DockerRepoTag.fromString("team/app:a b").isValidReferenceFormat());
    // Repair lowercases, turns the space in the name into a hyphen and turns the one in the tag
    // into an underscore.
    assertEquals("team/my-app:a_b", DockerRepoTagsKt.toValidDockerRepoTag(DockerRepoTag.fromString("Team/My App:a b"))
      .getFullyQualifiedReference());
  }

  @Test
  void idsAndStatusesAreRead() {
    assertEquals("0123456789ab", DockerUtil.shortedId("0123456789abcdef0123456789abcdef"));
    assertEquals("sha256:0123456789ab", DockerUtil.shortedId("sha256:0123456789abcdef0123"));
    assertEquals("not-an-id-at-all", DockerUtil.shortedId("not-an-id-at-all"));
    assertTrue(DockerUtil.isStartedStatus("Up 2 hours"));
    assertFalse(DockerUtil.isStartedStatus("Up 2 hours (Paused)"));
    assertTrue(DockerUtil.isStoppedStatus("Exited (0) 1 minute ago"));
    // 1000 × 24 × 3600 = 86,400,000, which read as seconds is 1000 days, about 2.7 years, shown as
    // 2 years.
    assertEquals("2 years ago", DockerUtil.formatDuration(1000L * 24 * 3600));
    assertEquals("just now", DockerUtil.formatDuration(2));
    assertEquals("", DockerUtil.formatDuration(-5));
  }
}
