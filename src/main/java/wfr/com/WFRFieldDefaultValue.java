package wfr.com;

import java.io.Serializable;

/**
 * <p>Title: Class WFRFieldDefaultValue</p>
 *
 * <p>Description: Representa um Field com um valor Default</p>
 *
 */
public class WFRFieldDefaultValue implements Serializable {
  private String fieldName;
  private static final long serialVersionUID = -7307930508243479967l;
  private Object fieldValue;

    /**
     * Método para retorna o Valor Padrão/Default.
     *
     * @return Retorna o valor Padrão/Default
     */
  public Object getFieldValue() {
    return fieldValue;
  }

    /**
     * Método para Setar o valor Padrão/Default.
     *
     * @param fieldValue Valor que desejamos Setar.
     */
    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
  }

    /**
     * Método que seta o  Nome do Field.
     *
     * @param field Valor para esse atributo.
     */
    public void setFieldName(String field) {

    fieldName = field;
  }

    /**
     * Método que retorna o nome do Field.
     *
     * @return Retorna o nome do Field
     */
    public String getFieldName() {
    return fieldName;
  }
}
