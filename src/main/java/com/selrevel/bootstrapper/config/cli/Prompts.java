/*
 * Holds the prompt, help and warning text for the command line tool; the prompt strings also serve
 * as option descriptions in the help output.
 */
package com.selrevel.bootstrapper.config.cli;

// putting all the strings to be displayed in the code into a single file.

final class Prompts {
  private Prompts() {
  }

  /**
   * Config file name meaning the URL is printed to stdout instead of written to a file.
   */
  static final String STDOUT_FILE_NAME = "-";
  static final String CAFILE_PROMPT = "CA Keystore path";
  static final String CAPASS_PROMPT = "CA Keystore password";
  static final String CERT_PROMPT = "Trust the server's certificate? [yes, no]";
  static final String CONFIG_PROMPT = "Probe config file location. - for STDOUT.";
  static final String PIN_PROMPT = "Bootstrapper PIN";
  static final String SERVER_PROMPT = "MPA server name";
  static final String CA_ONLY = "Do CA portion only";

  static final String CERT_WARNING =
      "Warning!\nThe server returned an untrusted TLS certificate.";

  static final String ASKUSER = "Ask the user for inputs that are needed but not provided.";
}
