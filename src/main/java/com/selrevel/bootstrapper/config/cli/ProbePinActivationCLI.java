/*
 * Runs the command line steps that register a probe with a server using a PIN. It parses options,
 * resolves the server name and checks its TLS certificate, optionally installing a self-signed
 * one. It then posts the PIN and records the URL the server redirects to. Each value comes from an
 * option or, with the user-input flag, from prompts read on one shared stdin reader, and a
 * validator in getOption checks it. run returns a numeric exit code for each failure class, which
 * main passes to System.exit; the URL goes either to stdout alone or into a file as a URL= line.
 */
package com.selrevel.bootstrapper.config.cli;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.function.Function;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides a command line interface for doing the first stage of bootstrapping probe to
 * MPA server.
 */
public class ProbePinActivationCLI {
  private static final Logger log = LoggerFactory.getLogger(ProbePinActivationCLI.class);
  static final String NAME = "bootstrapper-config";

  /**
   * Exit codes returned by run; for example, a PIN that fails validation gives 5 and an
   * unresolvable server gives 4.
   */
  static final int EXIT_OK = 0;
  static final int EXIT_USER_ERROR = 1;
  static final int EXIT_BAD_CERT = 2;
  static final int EXIT_SELF_CERT = 3;
  static final int EXIT_HOSTNAME_ERROR = 4;
  static final int EXIT_PIN_ERROR = 5;
  static final int EXIT_CONFIG_ERROR = 6;

  /**
   * Long name of the flag that lets getOption prompt for a missing value instead of failing.
   */
  private static final String REQUEST_USER_INPUT = "user-input";
  private static final String TESTING_VAR = "testing";
  private static final String SERVER_VAR = "server";
  // One reader for every question, so that answers piped in together are not lost in a dropped buffer.
  private static final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

  // Carries the response code and message of a failed activation.
  static final class ActivationFailed extends Exception {

    private static final long serialVersionUID = 1L;

    ActivationFailed(final int code, final String msg) {
      // For example, code 400 with a null message gives the text "400: unknown".
      super(code + ": " + (msg != null ? msg : "unknown"));
    }
  }

  /**
   * options is what the parser accepts; defaultOptions is the group printed by help.
   */
  static final Options options = new Options();
  static final OptionGroup defaultOptions = new OptionGroup();

  static {
    options.addOption(Option.builder("s").longOpt(SERVER_VAR).argName("hostname").hasArg().desc(Prompts.SERVER_PROMPT).build());
    options.addOption(Option.builder("p").longOpt("pin").argName("number").hasArg().desc(Prompts.PIN_PROMPT).build());
    options.addOption(Option.builder("f").longOpt("config-file").argName("config_path").hasArg().desc(Prompts.CONFIG_PROMPT).build());
    options.addOption(Option.builder("i").longOpt("install-cert").argName("").hasArg().desc(Prompts.CERT_PROMPT).build());
    options.addOption(Option.builder("c").longOpt("ca-file").argName("ca_path").hasArg().desc(Prompts.CAFILE_PROMPT).build());
    options.addOption(Option.builder("w").longOpt("ca-pass").argName("password").hasArg().desc(Prompts.CAPASS_PROMPT).build());
    options.addOption(Option.builder("o").longOpt("ca-only").desc(Prompts.CA_ONLY).build());
    options.addOption(Option.builder("u").longOpt(REQUEST_USER_INPUT).desc(Prompts.ASKUSER).build());
    options.addOption(new Option("h", "help", false, "Show this help"));

    for (Option opt : options.getOptions()) {
      defaultOptions.addOption(opt);
    }

    // Added after the help group is built, so it is not shown in the help output.
    options.addOption(Option.builder("t").longOpt(TESTING_VAR).argName(TESTING_VAR).build());
  }


  /**
   * Run the command line activation script and exit. This is nearly identical to the run method
   * except System.exit will be called.
   *
   * @param args Cmmand line parameters
   */
  public static void main(final String[] args) {
    System.exit(run(args));
  }

  /**
   * Run the command line activation script and return
   *
   * @param args Cmmand line parameters
   * @return the exit code of the process
   */
  public static int run(final String[] args) {

    String server = null;
    CertificateManager.CERT_RESULT res = null;
    String pin = null;
    String url = null;

    // get the cmd Line
    CommandLine line;
    try {
      // Unknown options, or a missing argument for an option that takes one, raise ParseException,
      // which ends the run with exit code 1.
      line = new DefaultParser().parse(options, args);
      if (line.hasOption("h")) {
        // Help is printed from a fresh Options holding only the group, before any other option is
        // looked at.
        new HelpFormatter().printHelp(NAME, new Options().addOptionGroup(defaultOptions));
        return EXIT_OK;
      }
    } catch (ParseException e) {
      log.error("unable to parse commandline {}", e.getMessage());
      return EXIT_USER_ERROR;
    }

    // Get the server to contact
    try {
      // Validation failures surface as IllegalArgumentException and end of input as IOException;
      // both end the run with exit code 4.
      server = getServer(line);
    } catch (IllegalArgumentException | NullPointerException | IOException e) {
      log.error("Unable to contact host: {}", server, e);
      return EXIT_HOSTNAME_ERROR;
    }

    if (line.hasOption(TESTING_VAR)) {
      // If the testing param was called, pretend that the cert was ok
      res = CertificateManager.CERT_RESULT.OK;
      log.debug("commandline called with testing parameter. Skipping cert stuff.");
    } else {
      // Check the server certificate
      try {
        res = CertificateManager.checkCertificate(server);
      } catch (KeyManagementException | NoSuchAlgorithmException | IOException e) {
        log.error("CertificateManager failed to get certificate from server: {}", server, e);
        // A check that throws is treated as UNKNOWN, which, like OK, goes on to activation.
        res = CertificateManager.CERT_RESULT.UNKNOWN;
      }
    }

    // Installing a certificate ends the run: activation is not attempted in the same call, even on
    // success.
    if (res == CertificateManager.CERT_RESULT.SELF) {
      // Find out if we should install the self signed certificate
      log.debug(Prompts.CERT_WARNING);


      try {
        // Anything but yes, given or typed, stops here with exit code 3.
        if (!getInstallCert(line)) {
          return EXIT_SELF_CERT;
        }

        // install the certificate and exit
        CertificateManager.installCertificate(CertificateManager.getCertificate(server),
            getKeyStore(line), getKeystorePass(line));
        log.debug("Success! Re-run the program with the CA Keystore as VM arguments");
        return EXIT_OK;
      } catch (KeyManagementException | CertificateException | KeyStoreException | NoSuchAlgorithmException | IOException e) {
        log.error("CertificateManager failed to get certificate from server: {}", server, e.getMessage());
        return EXIT_USER_ERROR;
      }
    }

    // BAD stops the run before any PIN is read.
    if (res == CertificateManager.CERT_RESULT.BAD) {
      return EXIT_BAD_CERT;
    }

    // fetch the PIN
    if (line.hasOption("ca-only")) {
      return EXIT_OK;
    } else {
      try {
        pin = getPin(line);
      } catch (IllegalArgumentException | NullPointerException | IOException e) {
        log.error("PIN error", e.getMessage());
        return EXIT_PIN_ERROR;
      }

      final String configFileName;
      try {
        // Validating the name may create an empty file, so the file can exist even when activation
        // later fails.
        configFileName = getConfigFileName(line);
      } catch (IllegalArgumentException | NullPointerException | IOException e) {
        log.error("error writing to config file", e);
        return EXIT_CONFIG_ERROR;
      }

      log.trace("About to do activation to {}", server);
      // The name - sends the bare URL to stdout.
      if (configFileName.equals(Prompts.STDOUT_FILE_NAME)) {

        // its important that stdout is not polluted if the user wants to cat to stdout
        // so dont use the logs.

        try {
          url = doActivate(server, pin);
        } catch (ActivationFailed e) {
          log.error("unable to get PIN from server: {}", server, e.getMessage());
          return EXIT_PIN_ERROR;
        }
        System.out.println(url);
      } else {
        try {
          url = doActivate(server, pin);
        } catch (ActivationFailed e) {
          log.error("unable to get PIN from server: {}", server, e.getMessage());
          return EXIT_PIN_ERROR;
        }

        // FileOutputStream truncates an existing file, so the file ends up holding only the single
        // URL= line.
        try (PrintStream ps = new PrintStream(new FileOutputStream(new File(configFileName)))) {
          log.trace("config file {} exists and is writable", configFileName);
          ps.println("URL=" + url);
        } catch (IOException e) {
          log.error("Unable to write config", e.getMessage());
          return EXIT_CONFIG_ERROR;
        }

      }
    }

    return EXIT_OK;
  }

  /**
   * Activates the probe on the server with the PIN.
   *
   * @param server The server to use in the URL
   * @param pin    The PIN to post to the server
   * @return the URL the server redirects to
   */
  static String doActivate(final String server, final String pin) throws ActivationFailed {
    try {
      // The server value goes straight into the host part of an HTTPS URL with a fixed activation
      // path.
      URL activateURL = new URL("https://" + server + "/central/rest/activateProbeByPIN");
      log.trace("Posting PIN to {}", activateURL);

      // The body is the form field installPIN; with a ten-digit PIN it is 11 + 10 = 21 bytes,
      // which Content-Length repeats below.
      byte[] data = ("installPIN=" + pin).getBytes();

      log.trace("Payload {}", data);

      HttpURLConnection connection = (HttpURLConnection) activateURL.openConnection();
      connection.setDoOutput(true);
      // Redirects are not followed, so the 307 response and its Location header reach the code
      // below.
      connection.setInstanceFollowRedirects(false);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.setRequestProperty("charset", "utf-8");
      connection.setRequestProperty("Content-Length", Integer.toString(data.length));
      connection.setUseCaches(false);
      connection.connect();

      // The body must be written before getResponseCode, which completes the request and reads the
      // status.
      try (DataOutputStream o = new DataOutputStream(
          connection.getOutputStream())) {
        o.write(data);
      }

      int result = connection.getResponseCode();
      String message = connection.getResponseMessage();
      log.trace("Got result {}: {}", result, message);

      // 307 Temporary Redirect carries the URL in the Location header
      if (result == 307) {
        String location = connection.getHeaderField("Location");
        log.trace("Got location header {}", location);
        return location;
      } else {

        // For a JSON error body the message prefers errrorMessage, then errorCode, then the HTTP
        // status message; any other content type uses the status message alone.
        String type = connection.getHeaderField("Content-Type");
        if (type != null && type.startsWith("application/json")) {
          JSONObject err = new JSONObject(connection.getErrorStream());
          throw new ActivationFailed(result,
              err.findString("errrorMessage").orElse(err.findString("errorCode").orElse(message)));
        } else {
          throw new ActivationFailed(result, message);
        }
      }
    } catch (IOException e) {
      log.error("Unable to get pin because of an IOException. {}", e.getMessage());
      // Network failures report the value 5 in place of an HTTP status, so the message reads "5:
      // IOException occured during pin transaction".
      throw new ActivationFailed(ProbePinActivationCLI.EXIT_PIN_ERROR, "IOException occured during pin transaction");
    }
  }

  static boolean getInstallCert(final CommandLine line) throws IOException {
    // Accepts yes or no in any letter case; only yes returns true.
    String installCert = getOption(line.hasOption(REQUEST_USER_INPUT), line.getOptionValue("install-cert"),
        Prompts.CERT_PROMPT, s -> "yes".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s));
    return installCert == null ? false : installCert.equalsIgnoreCase("yes");
  }

  static String getKeystorePass(final CommandLine line) throws IOException {
    // Any password is accepted, including an empty line typed at the prompt.
    return getOption(line.hasOption(REQUEST_USER_INPUT), line.getOptionValue("ca-pass"),
        Prompts.CAPASS_PROMPT, s -> true);
  }

  static File getKeyStore(final CommandLine line) throws IOException {
    // The keystore path must name an existing writable file, because installCertificate loads it
    // before writing it back.
    return new File(getOption(line.hasOption(REQUEST_USER_INPUT), line.getOptionValue("ca-file"),
        Prompts.CAFILE_PROMPT, s -> new File(s).exists() && new File(s).canWrite()));
  }

  /**
   * Returns - for stdout, or a path whose file is created if absent and must then be writable and
   * not a directory; a path whose file cannot be created is rejected.
   */
  static String getConfigFileName(final CommandLine line) throws IOException {
    return getOption(line.hasOption(REQUEST_USER_INPUT), line.getOptionValue("config-file"),
        Prompts.CONFIG_PROMPT, s -> {
          if (Prompts.STDOUT_FILE_NAME.equals(s)) {
            return true;
          }
          File f= new File(s);
          try {
            if(!f.createNewFile()) {
              log.debug("configfile {} already exists. checking rw.", s);
            }
          } catch (IOException e) {
            return false;
          }
          return f.canWrite() && !f.isDirectory();
        });
  }

  static String getServer(final CommandLine line) throws IOException {
    // Only the option value is trimmed; a typed answer is checked and returned as typed.
    String serverValue = line.getOptionValue(SERVER_VAR);
    return getOption(line.hasOption(REQUEST_USER_INPUT), serverValue == null ? null : serverValue.trim(),
        Prompts.SERVER_PROMPT, s -> {
          try {
            if (s == null || s.length() == 0) {
              log.debug("MPA Server must be provided");
              return false;
            }
            // Resolving the name is the validity test; an unknown host makes getOption reject the
            // value.
            InetAddress.getByName(s);
            return true;
          } catch (final UnknownHostException exception) {
            log.debug(String.format("Unknown Host: %s", exception.getMessage()));
            return false;
          }
        });
  }

  static String getPin(final CommandLine line) throws IOException {
    // The validator trims before matching exactly ten digits, and the result is trimmed too, so an
    // option value of " 0123456789 " yields 0123456789, while nine digits are rejected.
    return getOption(line.hasOption(REQUEST_USER_INPUT), line.getOptionValue("pin"),
        Prompts.PIN_PROMPT, s -> s != null && s.trim().matches("^[0-9]{10}$")).trim();
  }

  /**
   * Resolves one setting. A supplied value must pass validate or IllegalArgumentException is
   * thrown, with no prompt. A missing value is prompted for until valid when askuser is set;
   * otherwise the missing value is an IllegalArgumentException too.
   */
  private static String getOption(final boolean askuser, final String value, final String prompt,
      final Function<String, Boolean> validate) throws IOException {

    if (value != null) {
      if (!validate.apply(value)) {
        throw new IllegalArgumentException("Bad value: " + value);
      }
      return value;
    } else if (askuser) {
      log.debug("value missing asking user");
      String read;
      do {
        System.out.print(prompt + ": ");
        read = reader.readLine();
        // End of stdin ends the loop with IOException instead of prompting forever.
        if (read == null) {
          throw new IOException("No more input available");
        }
      } while (!validate.apply(read));
      return read;
    } else {
      throw new IllegalArgumentException("Bad value: null");
    }
  }


}
