package wfr.com;

import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSet;
import java.text.NumberFormat;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.PreparedSQL;
import wfr.util.Functions;
import wfr.util.Resources;

/**
 * <p>Title: Class WFRField </p>
 *
 * <p>Description: Representa o Atributo</p>
 *
 */
  public class WFRField implements Cloneable, Comparable<WFRField>, Serializable {

      private WFRDataType type;
      private String table = "", field = "";
      private static final long serialVersionUID = 4032888345124861766l;

      /**
       * Retorna o Data Type Setado no Atributo
       *
       * @return O Data Type do Atributo
       */
      public WFRDataType getDataType() {
          return type;
      }

      public String getField() {
          return field;
      }

  private String description = "";
  private WFRSystem sys;
  private String defaultValue = "";
  private boolean hasDefaultValue = false;

      /**
       *
       * Compara um WFRField com Outro passado por paremetro pela comparação da descrição.
       *
       * @param o Objeto que desejamos comparar com o this.
       * @return Resultado da comparação das descrições
       */
      @Override
      public int compareTo(WFRField o) {
          return description.compareTo(o.getDescription());
  }

  /**
   * Indica se existe um Valor Padrão
   *  @return  true se existir um Valor Padrão
   */
  public boolean hasDefaultValue() {
    return hasDefaultValue;
  }

  public WFRField cloneObj() throws CloneNotSupportedException {
    WFRDataType mdt = null;
    if (type != null) mdt = type.cloneObj();
    return new WFRField(sys,description, table, field, defaultValue, mdt);
  }

  /**
   * Método que retorna o Valor Padrão caso Exista.
   *
   * @return  Retorna o Valor Padrão caso Exista.
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Método que retorna o campo Descrição do atributo, ou seja, o nome do atributo
   * @return  A descrição do atributo
   */
  public String getDescription() {
    return description;
  }

  /**
   * Método que altera o valor do atributo defaultValue, seteando o hasDefaultValue para True
   *
   * @param value É o valor padrão que desejamos setar.
   */
  public void setDefaultValue(String value) {
    if (value != null && value.trim().length()>0) {
      defaultValue = value;
      hasDefaultValue = true;
    }
  }

  /**
   * Método que altera o valor do atributo description
   *
   * @param description É a nova descrição
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Método para seta o Data Type do Atributo
   *
   * @param mdt Objeto que desejamos setar no Atributo
   */
  public void setDataType(WFRDataType mdt) {
    type = mdt;
  }

  /**
   * Método que retorna o Default Value
   *
   * @param pageInterface Objeto do Tipo HTMLInterface
   * @param con Nome da Conexão
   * @param request Objeto do Tipo HttpServletRequest com a requisição input.
   * 
   * @return  Retorna o Default Value
   */
  public Object getDefaultValue(HTMLInterface pageInterface, String con, HttpServletRequest request) throws Exception
      {
    DBConnection connection = pageInterface.getData().connection(con);
        Object vobj = defaultValue;
    if (defaultValue.length() > 0 && defaultValue.charAt(0) == '@') {
      vobj = connection.getGenID(defaultValue, getField(), getTable());
    }
    else if (defaultValue.toUpperCase().startsWith(a.a("")) &&
             defaultValue.toUpperCase().endsWith(a.a(""))) {
      ResultSet rsVal = null;
      try {
        PreparedSQL query = new PreparedSQL(defaultValue.substring(5,
            defaultValue.length() - 2).trim(),
                                            pageInterface.getData(), request);
        rsVal = connection.getResultSet(query);
        if (rsVal.next()) {
          vobj = rsVal.getObject(1);
        }
        else vobj = null;
      }
      catch (Exception ex) {
        vobj = null;
      }
      finally {
        DBConnection.close(rsVal);
      }
    }
    else if ((defaultValue.toUpperCase().startsWith(a.a("")) ||
              defaultValue.toUpperCase().startsWith(a.a(""))) &&
             defaultValue.toUpperCase().endsWith(a.a(""))) {
      String parvalue = defaultValue.substring(defaultValue.indexOf(a.a(""))+1,
                                               defaultValue.length() - 2);
      vobj = sys.getSystemConstant(connection, pageInterface, parvalue,
                                   request);
    }
    else if (type != null && defaultValue != null && defaultValue.length()>0) {
      if (type.isDouble()) {
        vobj = NumberFormat.getNumberInstance(Resources.BRAZIL).parse(defaultValue);
      }
      else if (type.isDate()) {
        String format = a.a("");
        if (type.isFullTimestampFormat()) {
          format += a.a("");
        }
        else if (defaultValue.length() > 18) {
          format += a.a("");
        }
        else if (defaultValue.length() > 15) {
          format += a.a("");
        }
        else if (defaultValue.length() > 12) {
          format += a.a("");
        }
          vobj = new Date(Functions.toDate(defaultValue,format).getTime());
      }
      else {
        vobj = type.getMaskedObject(defaultValue);
      }
    }
    return vobj;
  }

    /**
     * Construtor de WFRField.
     * Valores nulos mantêm table, field, description e defaultValue vazios.
     */
  public WFRField(WFRSystem system, String description, String table, String field, String defaultValue,
                  WFRDataType mdt) {
      this.table = "";
      this.field = "";
      this.defaultValue = "";
      hasDefaultValue = false;
      if (table != null) this.table = table;
      if (description != null) this.description = description;
      if (field != null) this.field = field;
      if (defaultValue != null && defaultValue.trim().length() > 0) {
          this.defaultValue = defaultValue.trim();
          hasDefaultValue = true;
      }
      type = mdt;
      sys = system;
  }

  /**
   * Método que retorna a Tabela relacionada
   *
   * @return  Tabela relacionada
   */
  public String getTable() {
    return table;
  }

  /**
   * Método que sete o atributo defaultValue para Vazio
   */
  public void setDefaultValueAsNull() {
    defaultValue="";
    hasDefaultValue = false;
  }

}
