/*
 * Loads one level of a tree-view component. The component, parent code and parent description come
 * from request parameters. getResultsetFiltered queries the rows whose parent column matches the
 * parent code, converted to the key column's type. loadTreeView prints fixed output per row, with
 * JavaScript-escaped description and code, a node type and an optional icon. For each row, it runs
 * the same filtered query again with the row's code to learn whether that row has children, and it
 * closes every result set it opens.
 */
package wfr.web.actions;

import java.sql.ResultSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRDataType;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.sys.Criteria;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.PreparedSQL;
import wfr.util.Functions;
import wfr.util.Resources;
import wfr.web.Action;

/**
 * Ação que carrega uma Árvore de valores<br>
 * 
 */
public class TreeViewLoadAction extends Action {

	private static final long serialVersionUID = -194483397959528697L;
	
	/**
	 * Parses the component SQL with a null result set and runs it on the component's data source.
	 */
	public ResultSet getResultset( WFRComponent component ) throws Exception {
		ResultSet dados = null;
		PreparedSQL sql = data.parseParams( component.getProperty( ComponentProperty.SQL ),dados,request );
		dados = data.connection( component.getProperty( ComponentProperty.FONTEDEDADOS ) ).getResultSet( sql );
		return dados;
	}

	@Override protected void beforeExecute() throws Exception {
		isCacheable = false;
		isInnerPrintWriter = true;
	}

	/**
	 * Retorna os resultados de acordo com o filtro
	 * @param component componente da Árvore
	 * @param value valor do filtro
	 * @return resultados
	 * @throws Exception Caso ocorra algum erro
	 */
	public ResultSet getResultsetFiltered( WFRComponent component, String value ) throws Exception {
		ResultSet dados = null;
		try {
			// The form result set feeds both the SQL parameter parsing and the parameter-based
			// Criteria below.
			ResultSet resultados = data.getFormResultSet( form, null );        
			Object parameters = data.parseParams( component.getProperty( ComponentProperty.SQL ),resultados,request );
			DBConnection connection = data.connection( component.getProperty( ComponentProperty.FONTEDEDADOS ) );
			String sqlComData = component.getProperty( ComponentProperty.SQL );
			// A metadata-only result set is opened just to find the key column's SQL type; the
			// finally block closes it, and the search result is a separate result set.
			dados = connection.getResultSet4Metadata( sqlComData );
			int columnFieldIndex = dados.findColumn( component.getProperty( ComponentProperty.CAMPO_CHAVE ) );
			int dataType = dados.getMetaData().getColumnType( columnFieldIndex );
			WFRDataType type = new WFRDataType( dataType,system );
			type.setSQLType( columnFieldIndex, dados, system );
			// The parent value is converted with the key column's type, so the parent filter uses
			// that column's type.
			Object objectValue = type.getUpdateObjectValue( value );
			Criteria criteria = null;
			String parametros = component.getProperty( ComponentProperty.PARAMETROS );
			// A null converted value marks the top level. It uses criteria built from PARAMETROS
			// when that is non-empty, otherwise parent field equals null.
			if ( objectValue == null ) {
				if ( parametros.length() > 0 )
					criteria = new Criteria( parametros,resultados );
				else {
					criteria = new Criteria();
					criteria.addItem( component.getProperty( ComponentProperty.CAMPO_PAI ),null );
				}
			} else {
				criteria = new Criteria();
				// When SQL metadata exists for the parent field, its real field name is used in
				// the criteria.
				if ( component.containsSQLMetaData( component.getProperty( ComponentProperty.CAMPO_PAI ) ) )
					criteria.addItem( component.getSQLMetaData( component.getProperty( ComponentProperty.CAMPO_PAI ) ).getRealField(), objectValue );
				else
					criteria.addItem( component.getProperty( ComponentProperty.CAMPO_PAI ), objectValue );
			}
			return data.search(resultados, parameters, criteria, "AND",false,null,1,data.connection( component.getProperty( ComponentProperty.FONTEDEDADOS ) ));
		} finally { DBConnection.close(dados); }
	}
	
	@Override protected void execute() throws Exception {
		// Three parameters give the component code, the parent code and the parent description.
		WFRComponent component = system.getForm( form, htmlInterface.getData().connection() ).getComponent( this.getParameter( a.a("") ) );
		String codigo = this.getParameter( a.a("") );
		String descricao = this.getParameter( a.a("") );
		this.loadTreeView( component, codigo, descricao );
	}
	
	public TreeViewLoadAction(HttpServletRequest req, HttpServletResponse res, ServletContext serv) throws Exception {
		super(req, res, serv);
	}
	
	private String toJavascript(String str) {
		// Null becomes empty; other values are trimmed and escaped for JavaScript.
		return str == null ? "" : Functions.stringToJs(str.trim());
	}
	
	/**
	 * Carrega e envia a estrutura da Árvore de Valores
	 * @param component Componente que envolve a árvore
	 * @param parentCode Código do campo pai
	 * @param parentDescription Descrição do campo pai
	 * @throws Exception Caso ocorra algum erro
	 */
	protected void loadTreeView( WFRComponent component, String parentCode, String parentDescription ) throws Exception {
		// One query runs for the level and one more per row for child detection, so n rows cost n
		// + 1 filtered queries.
		ResultSet resolve = getResultsetFiltered( component,parentCode );
		try {
			String codename = component.getProperty( ComponentProperty.CAMPO_CHAVE );
			String descname = component.getProperty( ComponentProperty.CAMPO_LISTA );
			out.println( a.a("") + component.getCode() + a.a("") );
			out.println( a.a("") + toJavascript( parentDescription ) + a.a("") );
			out.println( a.a("") );
			out.println( a.a("") );
			while ( resolve.next() ) {
				String desc = toJavascript( resolve.getString( descname ) );
				String code = toJavascript( resolve.getString( codename ) );
				out.println( a.a("") + desc + a.a("") );
				out.println( a.a("") + code + a.a("") + desc + a.a("") );
				out.println( a.a("") );
				ResultSet children = getResultsetFiltered( component, resolve.getString( codename ) );
				// Only the first child row is read, and the children are closed at once.
				boolean hasChilds = children.next();
				DBConnection.close( children );
				int tipo = 2;
				String logo = null;
				// tipo defaults to 2. If the type column can't be read, it becomes 1 when children
				// exist: no column with children gives 1, without children it stays 2.
				try { tipo = resolve.getInt( a.a("") ); } catch (Exception e) { if ( hasChilds ) tipo = 1; }
				try {
					logo = resolve.getString( a.a("") );
					// The logo column is optional; read errors are ignored, and a non-empty logo
					// is wrapped with the system code.
					if ( logo != null && logo.length() > 0 ) logo = a.a("") + system.getCode() + a.a("") + logo + a.a("");
				} catch (Exception e) {}
				// A non-empty icon column value replaces the logo; it is wrapped with the system
				// code only when it starts and ends with fixed markers.
				if ( component.getProperty( ComponentProperty.CAMPO_ICONE ).length() > 0 ) {
					String logoTmp = resolve.getString( component.getProperty( ComponentProperty.CAMPO_ICONE ) );
					if ( logoTmp != null && logoTmp.length() > 0 ) {
						if ( logoTmp.startsWith( a.a("") ) && logoTmp.endsWith( a.a("") ) )
							logo = a.a("") + system.getCode() + a.a("") + logoTmp + a.a("");
						else
							logo = logoTmp;
					}
				}
				// With tipo 1, a node with no children and no logo gets two fixed lines; a node
				// with children gets the localized loading label.
				if ( tipo == 1 ) {
					if ( !hasChilds ) { if ( logo == null ) { out.println( a.a("") ); out.println( a.a("") ); } }
					else { out.println( a.a("") + Resources.getInstance( request ).getString( ExceptionMessage.LABEL_LOADING ) + a.a("") ); out.println( a.a("") ); }
				}
				if ( logo != null ) { out.println( a.a("") + logo + a.a("") ); out.println( a.a("") ); }
				out.println( a.a("") );
				out.println( a.a("") );
				out.println( a.a("") );
				out.println( a.a("") );
				out.println( a.a("") );
				out.println( a.a("") );
			}
		} finally { DBConnection.close( resolve ); }
	}

}
