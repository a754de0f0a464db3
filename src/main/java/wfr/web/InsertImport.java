package wfr.web;

import com.oreilly.servlet.Base64Decoder;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.Functions;
import wfr.util.RandomGUID;
import wfr.util.Resources;
import wfr.util.Settings;

public class InsertImport extends HttpServlet {
    private Element system;
    private static final long serialVersionUID = -979929266426917075L;
    private DBConnection conn = null;
    private String sysDate; 

    /**
     * Método que trata as requisições recebidas pela Servlet. Chama os métodos
     * getSysHeader, getString, allocateSpace e outros.
     * 
     */
    public synchronized void processRequest(HttpServletRequest request,HttpServletResponse response) throws ServletException{
    	// Objeto que retorna mensagens localizadas
    	Resources resources = Resources.getInstance(request);
        try {            
            PrintWriter out = response.getWriter();                            
            Integer parentCode = Integer.parseInt(request.getParameter(a.a("")));
            int pageIndex = Integer.parseInt(request.getParameter(a.a("")));
            int position = Integer.parseInt(request.getParameter(a.a("")));
            String pageName = request.getParameter(a.a(""));
            
            if (parentCode == -1) {
                parentCode = null;
            }
            int checkedBoxes = Integer.parseInt(request.getParameter(a.a("")));

            HTMLInterface htmlInterface = HTMLInterface.getInstance(request);
            conn = htmlInterface.getData().connection();

            // Get id of current user
            int userCode = htmlInterface.getAcessUser().getCode();

            PreparedStatement reportStmt = null, menuStmt = null;
            
            StringBuilder sql = new StringBuilder();
            sql.append(a.a(""));
            sql.append(a.a(""));
            sql.append(a.a(""));
            sql.append(a.a(""));
        
            StringBuilder sqlMenu = new StringBuilder();
            sqlMenu.append(a.a(""));
            sqlMenu.append(a.a(""));
            sqlMenu.append(a.a(""));
            sqlMenu.append(a.a(""));
        
            reportStmt = conn.getPreparedStatement(sql.toString());
            menuStmt = conn.getPreparedStatement(sqlMenu.toString());

            // Get sysfile and then get XML file
            String sysPath = getServletContext().getRealPath("") + a.a("");
            File file = new File(sysPath + a.a(""));            
            // Lê o cabeçalho do XML criado
            getSysHeader(file);

            // Lista de relatórios sendo importados
            List reportList = system.getChild((a.a(""))).getChildren(a.a(""));

            int reportCode;
            String reportName;
            // Descrição do relatório
            String reportDescription;

            // Get number of the first index of new area to allocate space for system
            int index = getIndex(pageIndex, conn.getStatement());
            allocateSpace(index, parentCode, checkedBoxes, pageName, position);
            
            // Maior código de relatório existente
            int maxCode = getMaxCode(conn.getStatement(), (a.a("")), (a.a("")));
            // Primeiro código livre de relatório
            int firstReportCode = maxCode + 1;            
            // Maior código de item de menu existente
            maxCode = getMaxCode(conn.getStatement(), a.a(""), a.a(""));            
            // Primeiro código livre de item de menu
            int itemMenuMaxCode = maxCode + 1;

            // Flag para verificar qual relatório deve ser inserido no banco.
            int check = 0;
            for (Iterator iter = reportList.iterator(); iter.hasNext();) {
                // Define o flag de acordo com a posição do checkbox.
                Element e = (Element)iter.next();
                check++;
                int initCheck = 1;
                int verifyPosition = 0;
                // Se for item pai do menu não faz as verificações seguintes
                if (position == -1) {
                    initCheck = 0;
                    verifyPosition = 1;
                }
                for (int t = initCheck; t + verifyPosition <= checkedBoxes; t++) {
                	int n = Integer.parseInt(request.getParameter(a.a("") + (t + verifyPosition)));
                	
                    if (n == check) {
                        // Código do relatório: primeiro código livre somado à posição t
                        reportCode = firstReportCode + t;
                        // Get report description from XML element
                        reportDescription = Base64Decoder.decode(getString(e, a.a("")));
                        // Número do relatório lido do elemento XML
                        int reportNumber = Integer.parseInt(getString(e, a.a("")));                        
                        // Get report name from xml element
                        reportName = getString(e, a.a(""));
                        // Nome original, usado no item de menu
                        String menuName = reportName;
                        String newName = reportName;
                        // Utilizada no caso do nome do relatório já existir no
                        // DB.
                        int x = 1;
                        // Recebe true caso o nome do relatório já exista no DB.
                        boolean nameExist = false;

                        // Verifica se já existe um relatório com o mesmo nome
                        while (existeRelatorio(newName, htmlInterface.getSystem().getRealCode())) {
                            x++;
                            newName = reportName + a.a("") + x + a.a("");
                            nameExist = true;
                        }

                        if (nameExist) {
                            reportName = newName;
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat(a.a(""));
                        Date date = sdf.parse(sysDate);
                        Timestamp timestamp = new Timestamp(date.getTime());

                        // Adiciona o relatório ao lote
                        insertReport(reportStmt, reportCode, htmlInterface.getSystem(), reportDescription, timestamp, userCode,
                                reportNumber, reportName);
                        /*
                         * Insere no menu na area correta. Código do item de menu,
                         * índice na área e código do relatório usam o mesmo deslocamento t.
                         */
                        insertReportOnMenu(menuStmt, itemMenuMaxCode + t, index + t, reportCode, menuName,
                                htmlInterface.getSystem(), parentCode);
                    }
                }
            }

            try {
                reportStmt.executeBatch();
                menuStmt.executeBatch();
            }
            finally {
                DBConnection.close(menuStmt);
                DBConnection.close(reportStmt);
            }

            out.println(a.a("")
                    + Functions.stringToJs(resources.getString(ExceptionMessage.INFO_FILE_IMPORTED_SUCCESSFULL),true) + a.a("")
                    + Settings.PAGES_EXTENSION + a.a("") + Functions.stringToJs(pageName) + a.a(""));
        }catch (JDOMException e) {
			throw new ServletException(e);
		} catch (Exception e) {
            try {
                PrintWriter out = response.getWriter();
                out.println(a.a("") 
                				+ Functions.stringToJs(resources.getString(ExceptionMessage.ERROR_REPORT_IMPORT_FAIL),true)
                				+ a.a("")
                				+ Settings.PAGES_EXTENSION + a.a("") 
                				+ Functions.stringToJs(request.getParameter(a.a("")))
                				+ a.a(""));
                
            }catch (Exception ex) {
            	ex.printStackTrace();
            }
        }

    }

    /**
     * Método que retorna o conteúdo de um elemento filho em um XML
     * @param element - Elemento a partir do qual a busca é feita
     * @param path - Corresponde ao path do elemento que queremos em nosso XML
     * @return O valor do elemento em String
     */
    private String getString(Element element, String path) {
        String stringValue = null;
        try {
            XPath x = XPath.newInstance(a.a("") + path + a.a(""));
            Element hChild = (Element)x.selectSingleNode(element);
            if (hChild != null) {
                stringValue = hChild.getValue();
            }
        }
        catch (Exception e) {
            stringValue = null;
        }

        return stringValue;
    }

    /**
     * Método que verifica se o relatório informado pelo usuário a ser importado
     * já existe no DB.
     */
    private boolean existeRelatorio(String relatorio, String realCode) throws Exception {
        ResultSet res = null;
        try {            
            res = conn.getResultSetParameterized(a.a(""), relatorio, realCode);
            return res.next();
        }finally {
            DBConnection.close(res);
        }
    }

    /** 
     * Método doPost do servlet
     *
     */
    protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
        processRequest(request, response);
    }

    /** 
     * Método doGet do servlet
     *
     */
    protected void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
        processRequest(request, response);
    }

    /**
     * Método utilizado para obter o índice base da área desejada no banco
     * @param areaCode - Código da área
     * @param statement - Objeto Statement para realizar a consulta no banco
     * @return inteiro correspondente ao índice base na área desejada
     * @throws SQLException Exceção no SQL.
     */
    public int getIndex(int areaCode, Statement statement) throws SQLException {        
        ResultSet res = statement.executeQuery(a.a("")+ areaCode);
        res.next();
        return res.getInt(a.a(""));
    }

    /**
     * Lê o XML com os relatórios a serem inseridos e guarda a data do
     * cabeçalho e o elemento do sistema.
     */
    public void getSysHeader(File file) throws JDOMException, IOException {
        SAXBuilder saxBuilder = new SAXBuilder();
        // Desativa entidades externas
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = saxBuilder.build(file);
        Element rootElement = document.getRootElement();
        sysDate = rootElement.getChildText(a.a(""));
        system = rootElement.getChild((a.a("")));
    }

    /**
     * Método usado para inserir o novo relatório no menu
     * @param menuStmt - O prepared statement recebido
     * @param itemCode - O código que vai ser usado para inserir o item no menu
     * @param areaCode - O código da área onde vamos inserir o item no menu
     * @param reportCode - O código do relatório a ser inserido no menu
     * @param reportName - O nome do relatório a ser exibido no menu
     * @param system - O sistema onde o relatório vai ser inserido
     * @param parentCode - O código do pai do item no menu
     * @throws Exception 
     */
    public void insertReportOnMenu(PreparedStatement menuStmt, int itemCode, int areaCode, int reportCode, String reportName,
            WFRSystem system, Integer parentCode) throws Exception {
    	RandomGUID guid = new RandomGUID();    	
    	
        menuStmt.setString(1, system.getRealCode());
        menuStmt.setInt(2, itemCode);
        menuStmt.setString(3, reportName);
        
        if (parentCode != null) {
        	menuStmt.setInt(4, parentCode.intValue());	
        } else {
        	menuStmt.setNull(4, Types.NULL);
        }        
        menuStmt.setInt(5, areaCode);
        menuStmt.setString(6, guid.toString());
        menuStmt.setInt(7, reportCode);     
        menuStmt.setString(8, a.a(""));
        menuStmt.setString(9, "");

        menuStmt.addBatch();
    }
    
    /**
     * Método usado para inserir um relatório novo no banco
     * @param reportStmt - O prepared statement recebido
     * @param reportCode - O código do relatório a ser inserido
     * @param system - O sistema onde o relatório vai ser inserido
     * @param reportDescription - A descrição do relatório
     * @param timestamp - O timestamp da data lida do cabeçalho do XML
     * @param userCode - O código do usuário atual
     * @param reportNumber - O número do relatório
     * @param reportName - O nome do relatório
     * @throws SQLException 
     */
    public void insertReport(PreparedStatement reportStmt, int reportCode, WFRSystem system, String reportDescription,
            Timestamp timestamp, int userCode, int reportNumber, String reportName) throws SQLException {
    	
    	reportStmt.setLong(1, reportCode);
    	reportStmt.setString(2, system.getRealCode());
    	reportStmt.setString(3, reportDescription);
    	reportStmt.setTimestamp(4, timestamp);
    	reportStmt.setLong(5, userCode);
    	reportStmt.setInt(6, reportNumber);
    	reportStmt.setString(7, reportName);
        

        reportStmt.addBatch();
    }
    
    public int getMaxCode(Statement st, String field, String table) throws SQLException {
        ResultSet res = st.executeQuery(a.a("") + table + a.a("") + field);
        res.next();
        return res.getInt(a.a(""));
    }

    /** 
     * Aloca espaço na área que o relatório vai ser inserido
     * @param index - Indice que serve como base para a inserção
     * @param parentCode - O código do pai do item no menu
     * @param checkedBoxes - A quantidade de relatórios selecionados no checkbox
     * @param pageName - O nome da página onde o relatório vai ser inserido
     * @param position - A posição onde o relatório vai ser inserido
     * 
     * @throws Exception 
     */
    public void allocateSpace(int index, Integer parentCode, int checkedBoxes, String pageName, int position) throws Exception {
        Statement statement = null; 
        try {
            statement = conn.getStatement();
            
            String comparison = a.a("");
            
            if (position == -1) comparison = a.a("");
            
            // Escapa aspas simples do nome da página
            String safePageName = pageName == null ? null : pageName.replace("'", "''");
            
            StringBuilder update = new StringBuilder();
            update.append(a.a(""));
            update.append(checkedBoxes).append(a.a(""));
            update.append(parentCode).append(a.a(""));
            update.append(safePageName).append(a.a(""));
            update.append(comparison);
            update.append(index).append(a.a(""));
            statement.executeUpdate(update.toString());
            conn.commit();
        } finally {
            DBConnection.close(statement);
        }
    }
}
