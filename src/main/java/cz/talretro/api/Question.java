/*
 * Fluent holder for one question posed to a user; each setter returns this so calls can chain. The
 * type defaults to YES_NO_OPTION, and an answer can be set directly or parsed from a string.
 * Validity is checked against the answers the type allows, and questions compare by message code
 * alone.
 */
package cz.talretro.api;

import java.io.Serializable;

public class Question implements Serializable {

    private static final long serialVersionUID = 6271873353774685452L;
    /**
     * Applies whenever setType is never called.
     */
    private static final QuestionType DEFAULT_QUESTION_TYPE = QuestionType.YES_NO_OPTION;


    /**
     * identifikátor otázky
     */
    private String messageCode;
    private QuestionType type = DEFAULT_QUESTION_TYPE;
    /**
     * odpověď
     */
    private Answer answer;
    // text otázky
    private String message;

    /**
     * pro jakou vlastnost je otázka vygenerována
     */
    private String propertyName;

    public String getMessageCode()
    {
        return messageCode;
    }

    public Question setMessageCode(String messageCode)
    {
        this.messageCode = messageCode;
        return this;
    }

    public QuestionType getType()
    {
        return type;
    }

    public Question setType(QuestionType type)
    {
        this.type = type;
        return this;
    }

    public Answer getAnswer()
    {
        return answer;
    }

    public Question setAnswer(Answer answer)
    {
        this.answer = answer;
        return this;
    }

    public Question setAnswer(String answer)
    {
        // Parsing is delegated to Answer.fromString; whatever it returns is stored, and
        // isValidAnswer later decides whether it is acceptable.
        this.answer = Answer.fromString(answer);
        return this;
    }

    public String getMessage()
    {
        return message;
    }

    public Question setMessage(String message)
    {
        this.message = message;
        return this;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Question setPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    /**
     * je validni otazka pokud je nastavena odpoved a je v okruhu moznych odpovedi pro datovy typ otazky
     */
	public boolean isValidAnswer()
    {
        // Also calls getType(), so with a null type this throws once an answer is present.
        // Example: NO_YES_OPTION with answer YES gives true, since both types allow YES and NO.
        return  answer != null && getType().getPossibleAnswers().contains(answer);
    }

    /**
     * zda je otazka stejna na zaklade kodu zpravy otazky
     */
    public boolean isQuestionSame(Question q)
    {
        // Throws NullPointerException if this question has no message code; a null code on the
        // other question simply gives false.
        return getMessageCode().equals(q.getMessageCode());
    }
}
