package cz.talretro.util;

/**
 * Universal mode how to test your code.
 *
 */
public final class TestMode {
  private TestMode() {
  }

  public static final TestModeEnum CURRENT = TestModeEnum.TEST;

  enum TestModeEnum {
    /**
     * Test or compare your code with previously generated data.
     */
    TEST,
    /**
     * Special mode for generate data which will be compared in TEST mode.
     */
    GENERATE
  }

  /**
   * Returns true if code is in GENERATE mode.
   *
   * @return true in generate mode
   */
  public static boolean isGenerateMode() {
    return CURRENT == TestModeEnum.GENERATE;
  }

  /**
   * Returns true if code is in TEST mode.
   *
   * @return true in test mode
   */
  public static boolean isTestMode() {
    return CURRENT == TestModeEnum.TEST;
  }

}
