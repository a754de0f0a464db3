/*
 * Enumerates question kinds, each holding its allowed answers and its default answer.
 */
package cz.talretro.api;

import java.util.List;
import java.util.stream.Collectors;

public enum QuestionType {

    YES_NO_OPTION(List.of(Answer.YES, Answer.NO), Answer.YES),
    /**
     * Has the same allowed answers as YES_NO_OPTION; only the default differs, NO instead of YES.
     */
    NO_YES_OPTION(List.of(Answer.YES, Answer.NO), Answer.NO);

    private final List<Answer> possibleAnswers;

    private final Answer defaultAnswer;

    QuestionType(List<Answer> possibleAnswers, Answer defaultAnswer)
    {
        this.possibleAnswers = possibleAnswers;
        this.defaultAnswer = defaultAnswer;
    }

    public List<Answer> getPossibleAnswers()
    {
        return possibleAnswers;
    }

    public List<String> getPossibleAnswersKeys()
    {
        // Maps each allowed answer to its key and keeps list order, so both types yield the key of
        // YES and then the key of NO.
        return possibleAnswers.stream().map(Answer::getKey).collect(Collectors.toList());
    }

    public Answer getDefaultAnswer()
    {
        return defaultAnswer;
    }
}
