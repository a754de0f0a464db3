package wfr.com;

import java.io.PrintWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.util.List;

import unnamed.a;

import wfr.database.CachedResultSet;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.sys.WFRData;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Resources;
import wfr.util.Settings;

/**
 * <p>Title: Javadoc WFR</p>
 *
 * <p>Description: Uma classe para Exportar dados em XML, HTML e Texto.</p>
 *
 */
public class WFRExport {
  private static Logger logger = Logger.getLogger(WFRExport.class);


  private PrintWriter out;
  private DBConnection db;

  /**
   * Método que cria uma String de uma máscara se a mesma existir.
   *
   * @param meta WFRMetaData representa o atributo da entidade que conterá a máscara.
   * @param value Object valor a ser recuperado da máscara.
   *
   * @return String com o valor já formatado pela mascara.
   *
   */
  public String getCheckNull(WFRMetaData meta, Object value) {
    String retorno = "";
    try {
      if (value != null) {
          retorno = meta.getDataField().getDataType().getMaskedValue(value);
          if (retorno == null) retorno = "";
      }
    }
    catch (Exception ex) {
        logger.error(ex);
    }
    return retorno;
  }

  /**
   *
   * Construtor da classe WFRExport.
   *
   * @param connectionName Conexão que aponta para o Banco de Dados.
   * @param writer Um objeto do tipo Writer.
   *
   */
  public WFRExport(DBConnection connectionName, Writer writer) {
    out = new PrintWriter(writer);
    db = connectionName;
  }

  private static String escapeXml(String value) {
    if (value == null) return "";
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Método para exportar para o formato XML.
   * Os registros são obtidos executando novamente a consulta do ResultSet informado.
   *
   * @param form WFRForm representa a estrutura de um formulário.
   * @param rst ResultSet do tipo CachedResultSet.
   * @param entity Lista de atributos (WFRMetaData) da entidade em questão.
   *
   * @exception Exception
   *
   */
  public void exportToXml(WFRForm form, ResultSet rst, List<WFRMetaData> entity) throws
      Exception {
    CachedResultSet rs = (CachedResultSet) rst;
    ResultSet rsView = null;
    try {
      rsView = db.getResultSet(rs.getSQL(), rs.getParams());
      out.println(a.a("")+Settings.CHARSET+a.a(""));
      out.println(a.a(""));
      while (rsView.next()) {
        out.println(a.a(""));
        WFRMetaData meta;
        for(int i=0;i<entity.size();i++)
        {
        meta = entity.get(i);
          if (meta.getGridShow()) {
            out.println(a.a("")+meta.getField()+a.a("")+escapeXml(getCheckNull(meta, rsView.getObject(meta.getField())))+a.a("")+meta.getField()+a.a(""));
          }
        }
        out.println(a.a(""));
      }
      out.println(a.a(""));

    }
    finally {
      DBConnection.close(rsView);
    }
  }

  /**
   * Método para exportar para o formato HTML padrão.
   * Os registros são obtidos executando novamente a consulta do ResultSet informado.
   *
   * @param form WFRForm representa a estrutura de um formulário.
   * @param rst ResultSet do tipo CachedResultSet.
   * @param entity Lista de atributos (WFRMetaData) da entidade em questão.
   *
   * @exception Exception
   *
   */
  public void exportSimpleHtml(WFRForm form, ResultSet rst, List<WFRMetaData> entity) throws Exception{
   CachedResultSet rs = (CachedResultSet) rst;
    ResultSet rsView = null;
    try {
      rsView = db.getResultSet(rs.getSQL(),rs.getParams());
      out.println(a.a(""));
          WFRMetaData meta;
          for (int i = 0; i < entity.size(); i++) {
        meta = entity.get(i);
        if (meta.getGridShow())
          out.println(a.a("") + Functions.translate(meta.getDescription(), form, form.getSystem().getApplicationResources()) + a.a(""));
      }
      out.println(a.a(""));
      int lineCount = 0;
      while (rsView.next()) {
        lineCount++;
        out.println(a.a(""));
        for (int i = 0; i < entity.size(); i++) {
          meta = entity.get(i);
          if (meta.getGridShow()) {
            if ((lineCount % 2) == 0) {
              out.println(a.a(""));
            }
            else {
              out.println(a.a(""));
            }
            out.println(Functions.stringToHTMLString(getCheckNull(meta, rsView.getObject(meta.getField()))) + a.a(""));
          }
        }
      }
      out.println(a.a(""));
      out.println(a.a(""));

    }
    finally {
      DBConnection.close(rsView);
    }}

  /**
   * Método para exportar para o formato Texto.
   * Os registros são obtidos executando novamente a consulta do ResultSet informado.
   *
   * @param form WFRForm representa a estrutura de um formulário.
   * @param rst ResultSet do tipo CachedResultSet.
   * @param entity Lista de atributos (WFRMetaData) da entidade em questão.
   *
   * @exception Exception
   *
   */
  public void exportToText(WFRForm form, ResultSet rst, List<WFRMetaData> entity) throws
      Exception {
    StringBuilder headerText = new StringBuilder();
    WFRMetaData meta;
    boolean separador = true;
    for(int i=0;i<entity.size();i++)
    {
        meta = entity.get(i);
      if (meta.getGridShow()) {
        if (!separador) {
          headerText.append(a.a(""));
        }
        separador = false;
        headerText.append(a.a("")).append(Functions.translate(meta.getDescription(), form, form.getSystem().getApplicationResources())).append(a.a(""));
      }
    }

    CachedResultSet rs = (CachedResultSet) rst;
    ResultSet rsView = null;
    try {
      rsView = db.getResultSet(rs.getSQL(),rs.getParams());
      while (rsView.next()) {
        separador = true;
        headerText.append("\n");
        WFRMetaData att;
        for(int i=0;i<entity.size();i++)
        {
        att = entity.get(i);
          if (att.getGridShow()) {
            if (!separador) {
              headerText.append(a.a(""));
            }
            separador = false;
             String tf = "";
          if (!att.isNumeric()) tf = a.a("");
          headerText.append(tf).
              append(getCheckNull(att, rsView.getObject(att.getField()))).append(tf);

          }
        }

      }
    }
    finally {
      DBConnection.close(rsView);
    }
    out.print(headerText.toString());
  }

    /**
     * Método para exportar para o formato HTML padrão, porém com mais configurações de layout.
     * Os registros são obtidos executando novamente a consulta do ResultSet informado.
     *
     * @param form WFRForm representa a estrutura de um formulário.
     * @param rst ResultSet do tipo CachedResultSet.
     * @param entity Lista de atributos (WFRMetaData) da entidade em questão.
     * @param data WFRData representa o pacote de dados contidos na requisição.
     *
     * @exception Exception
     *
     */
  public void exportToHtml(WFRForm form, ResultSet rst, List<WFRMetaData> entity, WFRData data) throws Exception {
    Resources resources = form.getSystem().getResources();
    WFRMetaData meta;
    int width = 0;
      int c = 0;
      for (int i = 0; i < entity.size(); i++) {
          meta = entity.get(i);
          if (meta.getGridShow()) {
              width += meta.getGridWidth();
              c++;
          }
      }
      out.println(a.a(""));
      out.println(a.a(""));
      out.println(a.a("")+form.getDescription() + a.a(""));
      out.println(a.a(""));
      out.println(a.a(""));
      String system = form.getSystem().getEntityName(data);
      if (system != null) system = Functions.translate(system, form, form.getSystem().getApplicationResources());
      if (system == null) system = "";
      out.println(a.a(""));
      out.println(a.a("")+system+a.a(""));
      out.println(a.a("")+form.getSystem().getDescription());
      out.println(a.a("")+resources.getString(ExceptionMessage.LABEL_LISTING)+a.a(""));
      out.println(a.a("")+form.getDescription() + a.a(""));
      out.println(a.a(""));
      out.println(a.a("") + c + a.a(""));
      out.println(a.a(""));
      for(int i=0;i<entity.size();i++)
      {
      meta = entity.get(i);
         if (meta.getGridShow()) {
        double col = meta.getGridWidth();
        col = col / width * 100;
        out.println(a.a("") + ( (int) col) + a.a(""));

        out.println(Functions.stringToHTMLString(Functions.translate(meta.getDescription(), form, form.getSystem().getApplicationResources())) + a.a(""));
      }
    }
    out.println(a.a(""));
    out.println(a.a("") + c + a.a(""));
    int lineCount = 0;
    WFRMetaData att;
    CachedResultSet rs = (CachedResultSet) rst;
    ResultSet rsView = null;
    try {
      rsView = db.getResultSet(rs.getSQL(), rs.getParams());
      while (rsView.next()) {
        lineCount++;
        out.println(a.a(""));
        for(int i=0;i<entity.size();i++)
        {
        att = entity.get(i);
            if (att.getGridShow())
            out.println(a.a("") + Functions.stringToHTMLString(getCheckNull(att, rsView.getObject(att.getField()))) + a.a(""));
        }

      }
      out.println(a.a(""));
      out.println(a.a("") + c + a.a(""));
      out.println(a.a("") + c + a.a("")+resources.getString(ExceptionMessage.INFO_TOTAL_RECORDS)+a.a("") + lineCount + a.a(""));
        out.println(a.a(""));
      out.println(a.a(""));
      out.println(a.a(""));
    }
    finally {
      DBConnection.close(rsView);
    }
  }
}
