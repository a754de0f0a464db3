/*
 * Yes or no answers, each with a key for parsing and a display text.
 */
package cz.talretro.api;

import java.util.Arrays;

public enum Answer {

  YES("yes", "Ano"),

  NO("no", "Ne"),

  INTERNAL_EMPTY("internal_empty", "Internal empty"); // pro interní mapování, fromString ji nikdy nevrací


  /**
   * Not final, so setAnswer changes the text for this constant everywhere it is used.
   */
  private String answer;

  private final String key;

  Answer(String key, String answer) {
    this.answer = answer;
    this.key = key;
  }

  public String getAnswer() {
    return answer;
  }

  public String getKey() {return key;}

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  public static Answer fromString(String input) {
    // Matches the key ignoring case, so "YES" gives YES; unknown input and "internal_empty" both
    // give null.
    return Arrays.stream(values())
            .filter(answer -> answer != Answer.INTERNAL_EMPTY)
            .filter(answer -> answer.key.equalsIgnoreCase(input))
            .findFirst()
            .orElse(null);
  }
}
