package cz.talretro.stapler.export.xml2dbf;

/**
 * One column of a dBase table: its name, type code ('C' character, 'N' numeric ...) and length.
 * The file format itself is handled by JavaDBF (com.linuxense.javadbf).
 */
public class DBFField {

    final com.linuxense.javadbf.DBFField field;

    public DBFField() {
        this(new com.linuxense.javadbf.DBFField());
    }

    DBFField(com.linuxense.javadbf.DBFField field) {
        this.field = field;
    }

    public String getName() {
        return field.getName();
    }

    /**
     * At most 10 characters.
     */
    public void setName(String name) {
        field.setName(name);
    }

    public void setDataType(byte dataType) {
        field.setDataType(dataType);
    }

    public int getFieldLength() {
        return field.getFieldLength();
    }

    public void setFieldLength(int fieldLength) {
        field.setFieldLength(fieldLength);
    }
}
