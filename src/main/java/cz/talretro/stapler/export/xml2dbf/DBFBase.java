package cz.talretro.stapler.export.xml2dbf;

/**
 * Holds the character set name for DBF text data, 8859_1 until set.
 */
public abstract class DBFBase {

    /**
     * A marker for the actual data portion of the file.
     */
    protected static final int END_OF_DATA = 0x1A;
    /**
     * a string indicating what character set the file is. defaults to 8859_1
     */
    protected String characterSetName = "8859_1";

    /**
     * Gets the name of the Character Set that is used to encode text
     * data in the file.
     *
     * @return String
     */
    public String getCharactersetName() {
        return characterSetName;
    }

    /**
     * Sets the name of the Character Set that is used to encode text
     * data in the file.
     *
     * @param characterSetName the name of the encoding being used
     */
    public void setCharactersetName(String characterSetName) {
        this.characterSetName = characterSetName;
    }
}
