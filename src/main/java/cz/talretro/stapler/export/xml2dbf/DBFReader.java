package cz.talretro.stapler.export.xml2dbf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Reads the records of a dBase file one by one, through JavaDBF. Text is decoded in the character
 * set named on this reader; memo fields are read from the memo stream, when one is set.
 */
public class DBFReader extends DBFBase {

    private final com.linuxense.javadbf.DBFReader reader;

    public DBFReader(InputStream in) throws DBFException {
        try {
            reader = new com.linuxense.javadbf.DBFReader(in, Charset.forName(characterSetName));
        } catch (com.linuxense.javadbf.DBFException e) {
            throw new DBFException(e.getMessage(), e);
        }
    }

    /**
     * JavaDBF reads memos from a file, so the stream is copied to a temporary one first.
     */
    public void setMemoInputStream(InputStream memoIn) throws DBFException {
        try {
            File memo = File.createTempFile("memo", ".dbt");
            memo.deleteOnExit();
            Files.copy(memoIn, memo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            reader.setMemoFile(memo);
        } catch (IOException | com.linuxense.javadbf.DBFException e) {
            throw new DBFException(e.getMessage(), e);
        }
    }

    /**
     * The next record's values in field order, or null after the last one.
     */
    public Object[] nextRecord() throws DBFException {
        try {
            reader.setCharset(Charset.forName(characterSetName));
            return reader.nextRecord();
        } catch (com.linuxense.javadbf.DBFException e) {
            throw new DBFException(e.getMessage(), e);
        }
    }

    public DBFField getField(int index) {
        return new DBFField(reader.getField(index));
    }
}
