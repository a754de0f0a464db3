package wfr.com;

import java.io.IOException;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.sys.Criteria;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.WFRData;
import wfr.util.ArrayListCI;
import wfr.util.Functions;
import wfr.util.Logger;

/**
 * Básico de qualquer componente
 */
public class WFRComponent implements Cloneable, Serializable, ComponentInterface {
	private static final long serialVersionUID = -2926302044046636030L;
	private static Logger logger = Logger.getLogger(WFRComponent.class);
	/**
	 * Valor mínimo dos códigos gerados para componentes sem código próprio
	 */
	private static final int HIDDEN_FIELDS_INC_VALUE = 90000000;
	/**
	 * Código do componente
	 */
	protected int code;
	protected char type;
	/**
	 * Indica se o componente deve ser exibido ou não
	 */
	public boolean visible = true;
	/**
	 * Indica a cor do componente
	 */
	protected String color = "";
	/**
	 * Status somente leitura
	 */
	protected boolean ro;
	/**
	 * Fonte de dados do form
	 */
	protected String formConnectionProperty = "";
	/**
	 * Metadados associados ao SQL
	 */
	protected Map<String, WFRMetaData> SQLMetaData;
	/**
	 * Metadados dos campos do componente
	 */
	protected WFRMetaData[] metadatas;
	/**
	 * Array com os parâmetros do campo
	 */
	protected ArrayList<String> parameters = new ArrayListCI<String>();
	/**
	 * Form ao qual o componente está ligado
	 */
	protected WFRForm form;
	/**
	 * Indica se o componente deve ser criptografado ou não
	 */
	protected boolean cript = false;
	protected boolean hidden;
	/**
	 * Indica se o componente é obrigatório ou não
	 */
	protected boolean required;
	/**
	 * Indica o posicionamento vertical do controle
	 */
	protected int top;
	/**
	 * Indica o posicionamento horizontal do controle
	 */
	protected int left;
	/**
	 * Código do form ao qual o componente pertence
	 */
	protected int formCode;
	/**
	 * Nome do componente
	 */
	protected String name;
	/**
	 * Posicionamento lógico do componente dentro do form
	 */
	protected int tab = 1;
	/**
	 * Bean de conexão com banco de dados
	 */
	protected DBConnection db;
	/**
	 * Indica que apenas gerente pode alterar
	 */
	protected boolean onlyManager;
	/**
	 *  Indica que somente o gerente ROOT pode alterar
	 */
	protected boolean onlyRootManager;

	/**
	 * Lista de actions da regra de negócio do componente
	 */
	protected Map<String, List<WFRAction>> actions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Array de APWFRField
	 */
	protected WFRField[] fields;
	/**
	 * Collection das propriedades do componente
	 */
	protected Map<ComponentProperty, String> properties = new HashMap<ComponentProperty, String>();
	/**
	 * <p>Lista de campos da tabela relacionada a este componente
	 * e que podem ser usados por outros componentes de um form
	 */
	protected String[] tables;
	/**
	 * Array de campos dependentes que serão utilizados 
	 * como parâmetros para popular o SQL deste componente 
	 */
	protected ArrayList<String> dependentFields = new ArrayListCI<String>();
	/**
	 * Indica se este componente tem campos que podem ser usados como parâmetros
	 * para outros componentes
	 */
	protected boolean hasDependence = false;
	/**
	 * Imagem relacionada ao componente
	 */
	protected WFRImage image;
	/**
	 * Propriedades do componente
	 */
	protected WebrunProperties componentProperties;
	/**
	 * Fonte gerada na tag
	 */
	protected WFRAppearance.WFRFont font;
  /**
   * Lista vazia de ações para os componentes do form
   */
  public static final Map<String, List<WFRAction>> EMPTY_ACTIONS =  Collections.emptyMap();

	
  /**
   * Retorna o valor de {@link WFRComponent#componentProperties}
   * @return
   */
	public WebrunProperties getComponentProperties() {
    return componentProperties;
  }

	/**
	 * <p>Indica se um componente possui parâmetros dependentes da leitura SQL do REGWEB ou não.
	 * De outra forma, indica se é necessário realizar, obrigatoriamente, a leitura no banco
	 * de dados.
	 * <p>Utilizar este método apenas para avaliar o as propriedades SQL, Parâmetros Principais,
	 * Parâmetros Selecionados e Parâmetros.
	 * @return boolean
	 */
	public boolean hasDBAwareParamsDependence() {
  	boolean returning = false;
  	for (Iterator<String> itParams = getParameters().iterator(); itParams.hasNext();) {
			String mString = itParams.next();
			if (mString != null && mString.trim().length() > 0) {
				Matcher compMatcher = Criteria.COMPONENT_PATTERN.matcher(mString.trim());
				if (!compMatcher.find()) {
					returning = true;
					break;
				}
			}
		}
  	return returning;
  }
	
	/**
	 * Método utilizado para recuperar os campos da tabela relacionada 
	 * a este componente.
	 * @return String[]
	 */
	public String[] getTables() {
	  return tables;
  }

	/**
	 * Adiciona uma ação padrão do Regweb no componente
	 * @param event Nome do evento que causou a ação
	 * @param action Objeto WFRAction carregado
	 */
	public void addEvent(String event, WFRAction action) {
		List<WFRAction> actions;
		//1. Adiciona a ação na lista
		actions = this.actions.get(event);
		if (actions == null) {
			actions = new ArrayList<>();
			this.actions.put(event, actions);
		}
		actions.add(action);
		dependentFields.addAll(action.getDependentFields());
		dependentFields.trimToSize();
	}

	/**
	 * Retorna o código do componente
	 */
	public int getCode(){
		return this.code;
	}

	/**
	 * Retorna o tipo SQL do componente (se houver)
	 * @return
	 */
	public int getSQLTypeProperty() {
		return toInt(ComponentProperty.TIPO_SQL, 0);			
	}
	
	/**
	 * Indica se o APComponent é tabulável ou não.
	 * Lê da base de dados o caso seja necessário
	 * @return
	 */
	public Boolean isTabable(HTMLInterface htmlInterface){
	  //1. Indica se o componente é tabulável ou não
		boolean result = true;
		//2. Recupera a busca
		List<WFRTabableField> results = htmlInterface.getTabableFieldMap().get(this.getForm().getCodeStr());
		try{
		  if((results == null) || results.isEmpty()){
		    results = new ArrayList<WFRTabableField>();
		    WFRTabable apTabable = new WFRTabable(htmlInterface);
		    apTabable.loadTabableFieldMap(results,this.getForm().getCodeStr(),this.getForm().getSystem().getCode());
		    htmlInterface.getTabableFieldMap().put(this.getForm().getCodeStr(), results);
		  }
		  //3. Copia para WFRTabableField usada na comparação
		  WFRTabableField apTabableField = new WFRTabableField();
		  apTabableField.setCodigo(this.getCodeStr());
		  //4. Verifica se está na lista (Ou seja, não pode ser tabulado)
      if(results.contains(apTabableField)){
        result = false;
      }
		}
		catch(IOException e){
			logger.error(htmlInterface.getUser(), this.getForm().getSystem().getCode(), e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Método chamado para retornar o valor numérico da propriedade componentProperty,
	 * usando 0 como valor padrão caso a propriedade não esteja definida.
	 * @param property Propriedade desejada
	 * @return Valor numérico da propriedade
	 */
	public int getPropertyAsInt(ComponentProperty property){
		return this.getPropertyAsInt(property, 0);
	}

	/**
	 * Recupera se determinado campo pode alterar o componente
	 * @param field
	 * @return
	 */
	public boolean canChange(String field) {
		boolean changeable = false;
		changeable = dependentFields.contains(field);
		//1. Verifica se é herdável pelo SQL
		for(String mField : this.getFields()) {
			changeable = changeable || (mField.equalsIgnoreCase(field));
		}
		//2. Está na lista de campos heranáveis?
		return (this.type != 'Z') && changeable;
	}

	/**
	 * Atribui o valor de hasDependence
	 * @param value
	 */
	public void setDependence(boolean value){
		this.hasDependence = value;
	}

	/**
	 * Retorna os campos associados ao componente
	 */
	public String[] getFields(){
		return this.getProperty(ComponentProperty.CAMPO).split(a.a(""));
	}
	
	/**
	 * Retorna um APComponent específico
	 * @param type
	 * @return
	 */
	public static WFRComponent getComponent(WFRForm form, char type) throws Exception {
		return new WFRComponent(form, new HashMap<ComponentProperty, String>(), type);
	}

	/**
	 * Método chamado pelas classes filhas de APComponnet para que possa ser necessário validar os formulários
	 * definidos como parent.
	 * @param formParent
	 */
	public void defineParentForm(WFRForm formParent){
		this.formConnectionProperty = formParent.getProperty(ComponentProperty.FONTEDEDADOS);
	}

	/**
	 *  Método chamado para retornar o valor da propriedade do componente
	 * @param property de acordo com o Enum PropertyType
	 * @return Valor recuperado
	 */
	public String getProperty(ComponentProperty property){
		return this.getProperty(property, "");
	}
	
	/**
	 * Retorna a lista dos parâmetros do campo
	 */
	public List<String> getParameters() {
		  return parameters;
	}
	
	/**
	 * Método de criação das ações do REGWEB relacionadas a este componente
	 */
	protected Map<String, List<WFRAction>> createComponentActions() throws Exception {
		ResultSet results = null;
		//1. Recupera as ações relacionadas com o campo
		try{
			//2. Recupera as informações relacionadas
			results = this.db.getResultSetParameterized(a.a(""), this.code, this.formCode);
			while (results.next()) {
			  //3. Inicia o procedimento para criação da ação
				//3.1. Coloca todos os parâmetros do bloco na lista de parâmetros
				WebrunProperties properties = new WebrunProperties();
				ResultSet propResults = null;
				//3.2. Preenche os parâmetros
				//3.2.1. Recupera os parâmetros
				try{
					propResults = this.db.getResultSetParameterized(a.a(""), results.getInt(a.a("")), formCode, code, results.getString(a.a("")));
					while (propResults.next()) {
						//3.2.2. Atibui a propriedade
						properties.put(propResults.getString(a.a("")), propResults.getString(a.a("")));
					}
				}
				finally{
					DBConnection.close(propResults);
				}
				//4. Regras de execução só são adicionadas se a regra for encontrada
				boolean sqlRuleOK = true;
				if (ActionType.getByCode(results.getInt(a.a(""))) == ActionType.EXECUTE_RULE) {
					ResultSet ruleResults = null;
					try {
						ruleResults = this.db.getResultSetParameterized(a.a(""), properties.getString(a.a("")));
						if (ruleResults.next()) {
							properties.put(a.a(""), ruleResults.getString(a.a("")));
						} else {
							//Não adiciona ação.
							sqlRuleOK = false;
						}
					} finally {
						DBConnection.close(ruleResults);
					}
				}
				if(sqlRuleOK){
					WFRAction action = new WFRAction(
							ActionType.getByCode(results.getInt(a.a(""))), results.getString(a.a("")), properties);
					//Trata parâmetros
					this.addEvent(results.getString(a.a("")), action);
				}
			}
		} finally {
			DBConnection.close(results);
		}
		return this.actions;
	}

	/**
	 * Retorna o nome do componente. Se este não tiver nome definido, utiliza um prefixo seguido do código
	 * Não usar o nome para referência a um componente, mas sim o código, pois apenas o código é único
	 */
	public String getName() {
        if (this.name == null) {
        	this.name = this.getProperty(ComponentProperty.NOME);
            if (this.name.length() == 0) {
                this.name = a.a("") + this.code;
            }
        }
        return this.name;	
	}
	
	/**
	 * Hash usado para gerar os Códigos "únicos" para os componentes
	 * que não são gerados pelo servidor.
	 * 
	 * @param guid
	 * @return
	 */
	protected static synchronized int getGenCode(WFRForm form, String guid) {
		int result = Math.abs((form.getGuid() + guid).hashCode());
		//Valores do Hash abaixo de 90.000.000 são deslocados para cima desse limite
		if (result < WFRComponent.HIDDEN_FIELDS_INC_VALUE) {
			result += WFRComponent.HIDDEN_FIELDS_INC_VALUE;
		}
		return result;
	}
	/**
	 * <p>Indica se o APComponent está habilitado ou desabilitado para uso.</p>
	 * @return boolean valor indicando se o componente está habilitado ou não.
	 */
	public boolean isEnabled(){
		String enabled = this.getProperty(ComponentProperty.HABILITADO).trim().toLowerCase();
		if(enabled.length()==0){
			return true;
		}else{
			return enabled.equals("");
		}
	}

	/**
	 * Retorna o form ao qual o componente pertence
	 */
	public WFRForm getForm() {
		return form;
	}

	/**
	 * Retorna todos os campos de um componente
	 * @return Array com todos os campos relacionados ao componente
	 */
	public WFRField[] getDataFields() {
		return fields;
	}

	/**
	 * Recupera o tamanho
	 * @return Tamanho definido da propriedade TAMANHO ou o valor calculado a partir da soma de todos metadados
	 */
	public int getWidth(){
		int propWidth = toInt(ComponentProperty.TAMANHO,-1);
		if(propWidth == -1){
			if(this.metadatas != null){
				propWidth = 0;
				for (WFRMetaData mData : metadatas) {
					propWidth += mData.getGridWidth();
				}
			}else{
				propWidth = 0;
			}
		}
		return propWidth;
	}

	/**
	 * Recupera uma propriedade booleana deste componente
	 * @param property propriedade desejada
	 * @param defaultValue valor retornado caso a propriedade não esteja definida
	 * @return Valor da propriedade ou o valor padrão se a propriedade não existe
	 */
	public boolean getPropertyAsBool(ComponentProperty property, boolean defaultValue){
		String propValue = this.getProperty(property, null);
		boolean value = defaultValue;
		if((propValue != null)&&(propValue.trim().length() != 0)){
			value = propValue.trim().equalsIgnoreCase("");
		}
		return value;
	}

    /**
	 * Retornar a cor do componente
	 */
	public String getColor(){
		return this.color;
	}

	public WFRComponent() {
	    this.parameters = new ArrayListCI<String>();
	    this.properties = new HashMap<ComponentProperty, String>();
        this.visible = true;
        this.tab = 1;
        this.name = null; //Componentes tem o name null por padrão para que, ao ser invocado o getName(), ele retorne um nome gerado a partir do código do componente
        this.onlyManager = false;
        this.onlyRootManager = false;
        this.dependentFields = new ArrayListCI<String>();
	}
	/**
	 * Retorna se é dependente ou não
	 * @return boolean
	 */
	public boolean getDependence(){
		return this.hasDependence;
	}


	/**
	 * Retorna a posição em tab do componente
	 */
	public int getTab(){
		return this.tab;
	}

	/**
	 * Seta o valor de uma propriedade
	 * @param property propriedade a ser atualizada
	 * @param value Novo valor
	 */
	public void setProperty(ComponentProperty property, String value){
		if(this.properties == null){
			this.properties = new HashMap<ComponentProperty, String>();
		}
		this.properties.put(property, value);
		//Atualiza a coleção WebrunProperties em modo de compatibilidade
		if(this.componentProperties != null){
		  componentProperties.put(property.getDescription(), value);
		}
	}


	/**
	 * Cria os metadados que possam ser utizados por um PreparedStatement para popular o componente
	 * @param dbConn Conexão para criação do PreparedStatment.
	 * @return Mapa de WFRMetaData contendo os dados do PreparedStatement
	 */
	public Map<String, WFRMetaData> createSQLMetaData(DBConnection dbConn){
		String sql = "";
		if (this.SQLMetaData == null) {
			//Realiza a verificação do SQL do componente
			String sqlProp = this.getProperty(ComponentProperty.SQL);
			if (sqlProp.length() == 0) {
				this.SQLMetaData = new TreeMap<String, WFRMetaData>(String.CASE_INSENSITIVE_ORDER);
			} else {
				if (dbConn != null) {
					//Cria o TreeMap
					//Esta Collection é case-insensitive in/out
					this.SQLMetaData = new TreeMap<String, WFRMetaData>(String.CASE_INSENSITIVE_ORDER);
					//Recupera o resutSet
					try{
						//Recupera a conexão do comopnente
						String connProperty = this.getProperty(ComponentProperty.FONTEDEDADOS);
						dbConn = dbConn.getDBConnection(connProperty);
						sql = this.getProperty(ComponentProperty.SQL);
						ResultSet rs = dbConn.getResultSet4Metadata(sql);
						try{
							//Percorre as colunas do resultado
							for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++){
								//Verifica se o campo atual não é BLOB
								if(WFRData.isBinary(rs, rs.getMetaData().getColumnName(i))){
		                            continue;
		                        }
								//Recupera o apfield relacionado (se houver)
								WFRField cmpField = null;
								if(connProperty.length() > 0) {
									cmpField = this.form.getSystem().getField(rs.getMetaData().getSchemaName(i), connProperty + "" + rs.getMetaData().getTableName(i), rs.getMetaData().getColumnName(i));
								} else {
									cmpField = this.form.getSystem().getField(rs.getMetaData().getSchemaName(i), rs.getMetaData().getTableName(i), rs.getMetaData().getColumnName(i));
								}
								String fieldDescription = rs.getMetaData().getColumnName(i);
								//Recupera a descrição do campo
								if(cmpField != null){
								    fieldDescription = cmpField.getDescription();
								}
								WFRMetaData newMeta = new WFRMetaData(rs.getMetaData().getColumnName(i), fieldDescription , rs.getMetaData().getColumnDisplaySize(i),
								                              this.getProperty(ComponentProperty.SQL), rs, connProperty);
								newMeta.setDataType(this.form.getSystem(), rs);																												
								//Coloca no TreeMap
								SQLMetaData.put( rs.getMetaData().getColumnName(i).toUpperCase() , newMeta);
							}
						} finally {
							DBConnection.close(rs);
						}
					}catch (Exception e) {
						logger.info("", this.getForm().getSystem().getCode(), sql);
						logger.error("", this.getForm().getSystem().getCode(), e);
					}
				}
			}
		}
		return this.SQLMetaData;
	}

	/**
	 * Retorna todas as ações
	 * @return
	 */
	public Map<String, List<WFRAction>> getAllActions(){
		return this.actions;
	}

	/**
	 * Retorna a fonte do campo
	 * @return
	 */
	public WFRAppearance.WFRFont getFont() {
	    return this.font;
	}

	/**
	 * Método utilizado para recuperar o valor de criptografia do componente
	 * @return boolean
	 */
	public boolean isCrypt(){
		return this.cript || this.getProperty(ComponentProperty.CRIPTOGRAFADO).trim().equalsIgnoreCase("");
	}

	/**
	 * Retorna a descrição principal
	 */
	public String getDescriptionPrincipal(){
		return Functions.translate(this.getProperty(ComponentProperty.DESCRICAO_PRINCIPAL),this.form, form.getSystem().getApplicationResources());
	}

	/**
	 * Indica se o componente exibe informações para somente Managers
	 * @return
	 */
	public boolean onlyManager() {
		return onlyManager;
	}

	/**
	 * Método chamado para retornar o valor numérico da propriedade componentProperty
	 * @param property Propriedade desejada
	 * @param defaultValue Valor padrão a ser retorno em caso da propriedade não ter sido definida
	 * @return Valor numérico da propriedade
	 */
	protected int toInt(ComponentProperty property, int defaultValue){
		String propValue = this.properties.get(property);
		if((propValue == null)||(propValue.length() == 0)){
			propValue = ""+defaultValue;
		}
		return Integer.parseInt(propValue);
	}

	/**
	 * Retorna a lista de metadados do campo
	 */
	public WFRMetaData[] getMetaDatas(){
		return this.metadatas;
	}

	/**
	 * Define o valor da lista de metadados do campo
	 * @param values Valor dos metadados do campo
	 */
	public void setMetaDatas(WFRMetaData[] values){
		this.metadatas = values;
	}


	/**
	 * Define a posição tab do componente
	 * @param value Posição em tab do componente
	 */
	public void setTab(int value){
		this.tab = value;
	}

	/**
	 * Retorna o tipo do componente
	 */
	public char getType() {
		return type;
	}

	/**
	 * Define o valor da propriedade onlyManager
	 * @param value Indica se o valor pode ser visualizado ou editado apenas por um manager
	 */
	public void setOnlyManager(boolean value){
		this.onlyManager = value;
	}

	/**
	 * Método chamado para retornar o valor numérico da propriedade componentProperty
	 * @param property Propriedade desejada
	 * @return int -Valor numérico da propriedade
	 */
	protected int toInt(ComponentProperty property){
		return this.toInt(property, 0);
	}

	/**
	 * Retorna a posição y do componente, somada com o valor do top definido para o componente
	 * @return int -Valor da posição Y do componente
	 */
	public int getY(){
		return this.toInt(ComponentProperty.POSICAO_Y) + top;
	}

	/**
	 * Método chamado para retornar o valor da propriedade do componente
	 * @param property de acordo com o Enum PropertyType
	 * @param defaultValue
	 * @return Valor recuperado
	 */
	public String getProperty(ComponentProperty property, String defaultValue) {
		//1. Verifica se a propriedade é a FONTEDEDADOS
		if(property == ComponentProperty.FONTEDEDADOS){
			String value = properties.get(property);
			if((value != null) && (value.trim().length() != 0)){
				return value;
			}
			//Retorna a propriedade do parent
			return formConnectionProperty;
		}
		//2. Efetua a busca geral para qualquer outra propriedade
		String value = this.properties.get(property);
		if(value != null){
		  return value;
		}
		return defaultValue;
	}

	/**
	 * Efetua a criação dos componentes do Regweb.
	 * @param db - Conexão com o banco de dados. Esta conexão será utilizada para recursos como SQL e Imagens
	 * @param form - Form ao qual o componente está ligado.
	 * @param componentCode - Código do component. Mesmo que seja um "PSEUDO" componente, deve possuir um código que seja consistente.
	 * @param type - Tipo do componente.
	 */
	public WFRComponent(DBConnection db, WFRForm form, int componentCode, char type) throws Exception {
		this.code = componentCode;
		this.type = type;
		this.formCode = form.getCode();
		this.db = db;
		this.form = form;
		WebrunProperties properties = this.createComponentProperties();
		this.create(db, form, properties, this.createComponentActions());
	}

	/**
	 * Retorna o valor do onlyRootManager
	 */
	public boolean onlyRootManager(){
	  return this.onlyRootManager;
	}

	/**
	 * Retornar o valor da propriedade do componente em double
	 * @param property Propriedade XML
	 * @param defaultValue Valor padrão
	 * @return
	 */
	public double getPropertyAsDouble(ComponentProperty property, double defaultValue){
		String value = this.getProperty(property, null);
		if((value != null) && (value.trim().length() != 0)){
			return Double.parseDouble(value.trim());
		}
		//Propriedade não definida, retorna o valor padrão
		return defaultValue;
	}

	/**
	 * Retorna todas as ações para um determinado evento
	 * @param event Nome do evento
	 * @return Lista  com as ações para um determinado evento
	 */
	public List<WFRAction> getActions(String event){
		return this.actions.get(event);
	}


    /**
     * Cria todas as propriedades do componente (Nome, Codigo, SQL, etc)
     * @throws Exception
     */
    private void createProperties(WebrunProperties properties)throws Exception{
        ComponentProperty property = null;
        //1. Para cada Detalhe de campo preenche a lista de propriedades do campo
		Iterator<String> itCamps = properties.keySey().iterator();
		while (itCamps.hasNext()) {
			//2. Coloca todos os detalhes do campo na lista de campos do formulário
			String param = itCamps.next();
			//Tenta converter o parâmetro em um descrição de propriedade
            property = ComponentProperty.getByDescription(param);
            if(property == null){
                continue;
            }
			this.properties.put(property, properties.getString(param));
			//3. Encontra os parâmetros e atualiza
			if (param.equalsIgnoreCase("SQL")) {
				this.parameters  =(ArrayList<String>) WFRData.getParams(properties.getString(param));
			}
			//4. Acrescenta os parâmetros de outras propriedades
			if (param.equalsIgnoreCase(a.a(""))) {
				this.parameters.addAll(WFRData.getParams(properties.getString(param)));
			}
			if (param.equalsIgnoreCase(a.a(""))) {
				this.parameters.addAll(WFRData.getParams(properties.getString(param)));
			}
			// Fonte do campo; a fonte padrão não é mantida
			if (param.equalsIgnoreCase(a.a(""))) {
				this.font = WFRAppearance.getFont(properties.getString(param));
				if(this.font != null && this.font.FONT.length() > 0 && 
						this.font.FONT.equals(a.a("")) &&
						this.font.SIZE.length() > 0 &&
						this.font.SIZE.equals(a.a("")) &&
						this.font.COLOR != null &&
						this.font.COLOR.length() == 0 &&
						! this.font.BOLD && ! this.font.ITALIC &&
						! this.font.STRIKEOUT && ! this.font.UNDERLINE){
					this.font = null;
				}
			}
			// Cor da fonte do campo
			if (param.equalsIgnoreCase(ComponentProperty.COR.getDescription())) {
				this.color = WFRAppearance.getColor(properties.getString(param));
				if(this.color != null && this.color.length() == 0){
					this.color = null;
				}
			}
			//5. Trata o Tipo do campo
			if (param.equalsIgnoreCase(ComponentProperty.TIPO.getDescription())) {
				String type =properties.getString(param); 
				if (type != null && type.startsWith("")) {
					this.cript =  type.contains(a.a("")); 
					this.onlyRootManager  = type.contains(a.a("")); 
					this.onlyManager = type.contains(a.a("")); 
				}
			}
        }
        findMoreParameters();
    }
    
    /**
     * Efetua a criação dos componentes do WFR.
     * @param form - Form ao qual o componente está ligado.
     * @param type - Tipo do componente.
     * @param properties Propriedades do componente (CASE INSENSITIVE)
     */
    public WFRComponent(WFRForm form, Map<ComponentProperty, String> properties, char type) throws Exception {
        this.top 		= 0;
        this.left 		= 0;
        this.ro 		= false;
        this.code 		= getGenCode(form, properties.get(ComponentProperty.CAMPO));
        this.formConnectionProperty = form.getProperty(ComponentProperty.FONTEDEDADOS);
        this.formCode 	= this.code;
        this.form 		= form;
        this.image		= null;
        this.type 		= type;
        this.properties = properties;
    }
    
	/**
	 * Retorna a visibilidade do componente
	 */
	public boolean isVisible(){
		String visibleProp = this.getProperty(ComponentProperty.VISIVEL).trim().toLowerCase();
		if(visibleProp.length()==0){
			return true;
		}else{
			return visibleProp.equals("");
		}
	}

	/**
	 * Define o array de campos do component
	 * @param fields
	 */
	public void setDataFields(WFRField[] fields) {
		this.fields = fields;
	}

	/**
	 * Retorna o nome do campo relacionado ao componente
	 * @return Primeiro nome em Fields caso este número seja maior que zero ou uma String vazia
	 */
	public String getField() {
		if (this.getFields().length > 0) {
			return this.getFields()[0];
		} else {
			return "";
		}
	}
	
	/**
	 * Indica se o componente possui ou não uma propriedade entre seus  <code>SQLMetaName </code>
	 * de um campo
	 * @param name Nome a ser testado
	 * @return boolean
	  */
	public boolean containsSQLMetaData(String name){
		return (SQLMetaData != null) ? SQLMetaData.containsKey(name.toUpperCase()) : false;
	}

	/**
	 * Cria um APComponent a partir de um nome de campo
	 * @return
	 */
	public WFRComponent(String guid, WFRForm parForm) throws Exception {
		//1. Cria as propriedades do componente
		WebrunProperties properties = new WebrunProperties();
		//2. Muda o código do field
		this.code = getGenCode(parForm, guid);
		//2.1. Tipo usado para campos ocultos
		this.type = 'Z';
		this.form = parForm;
		this.formCode = this.form.getCode();
		properties.put(ComponentProperty.CAMPO.getDescription(), guid);
		properties.put(ComponentProperty.NOME.getDescription(), guid);
		this.create(db, parForm, properties, WFRComponent.EMPTY_ACTIONS);
		this.hidden = true;
	}

	/**
	 * Verifica se o componente é obrigatório ou não
	 */
	public boolean isRequired() {
		return this.required;
	}

	/**
	 * Recupera a altura do controle
	 * @return inteiro com a altura ou zero caso a propriedade não esteja definida
	 */
	public int getHeight(){
		return this.toInt(ComponentProperty.ALTURA);
	}

	/**
	 * Retornar o valor da propriedade do componente em inteiro
	 * @param property Propriedade XML
	 * @param defaultValue Valor padrão
	 * @return
	 */
	public int getPropertyAsInt(ComponentProperty property, int defaultValue){
		String value = this.getProperty(property, null);
		if((value != null) && (value.trim().length() != 0)){
			return Integer.parseInt(value.trim());
		}
		//Propriedade não definida, retorna o valor padrão
		return defaultValue;
	}

	/**
	 * Recupera o APField primário relacionado ao componente. Método é utilizado
	 * no processo de tab order dos componentes. Se não for possível a volta irá retornar o null;
	 * @return O campo primário relacionado ao campo
	 */
	public WFRField getDataField() {
		//1. Recupera a informação do campo
		if((fields != null) && (fields.length > 0)){
			return this.fields[0];
		}
		return null;
	}

	/**
	 * Retornar o valor da propriedade do componente em double.
	 * Este método usa 0 como o valor de retorno padrão.
	 * @param property Propriedade XML
	 * @return Valor em Double ou 0 se a propriedade não existir
	 */
	public double getPropertyAsDouble(ComponentProperty property){
		return this.getPropertyAsDouble(property, 0);
	}

	/**
	 * Recupera a descrição dos campos selecionados
	 * @return String
	 */
	public String getDescriptionSelecionados() {
		return Functions.translate(this.getProperty(ComponentProperty.DESCRICAO_SELECIONADOS),this.form, form.getSystem().getApplicationResources());
	}

	/**
	 * Indica se este componente faz referência a outro formulário ou não,
	 * conforme dados de HTMLProperties
	 * @return boolean true se faz referência e false caso contrário.
	 */
	public boolean hasFormReference(){
		return !(this.getProperty(ComponentProperty.CODIGO_FORM).length() == 0) && !(this.getProperty(ComponentProperty.CODIGO_FORM).equals(""));
	}

	/**
	 * Cria um APComponent a partir de um conjunto de propriedades
	 * @return
	 */
	public WFRComponent(DBConnection dbConn, WFRForm parentForm, WebrunProperties properties) throws Exception {
		this.create(dbConn, parentForm, properties, new TreeMap<String, List<WFRAction>>(String.CASE_INSENSITIVE_ORDER));
	}
	
	/**
	 * Cria as propriedades do componente do Regweb (Nome, Field, SQL, etc)
	 * @return WebrunProperties
	 */
	protected WebrunProperties createComponentProperties() throws Exception {
		WebrunProperties result = new WebrunProperties();
		//1. Recupera todas as propriedades do componente
		ResultSet results = null;
		try{
			results = this.db.getResultSetParameterized(a.a(""), code, this.formCode);
			while (results.next()) {
				result.put(results.getString(a.a("")).trim(), results.getString(a.a("")));
			}
		} finally {
			DBConnection.close(results);
		}
		return result;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Método utilizado para recuperar a descrição, com tradução, do campo
	 * se necessário.
	 * @return String
	 */
	public String getDescription(){
	    return Functions.translate(this.getProperty(ComponentProperty.DESCRICAO),this.form, form.getSystem().getApplicationResources());
	}

	/**
	 * Find parameters in SQL property
	 */
	public void findParameters() {
		this.parameters = (ArrayList<String>) WFRData.getParams(this.getProperty(ComponentProperty.SQL));
	}

	/**
	 * Indica se o componente é um campo com múltiplos campos
	 * @return
	 */
	public boolean isMultipleField() {
		return (this.getFields().length > 1);
	}

	/**
	 * Retorna TRUE se um campo está associado ao ambiente de dados
	 */
	public boolean isDBAware() {
		return (this.getFields()[0].length() > 0);
	}


	/**
	 * Retorna o código em forma de String
	 * @return code
	 */
	public String getCodeStr(){
		return String.valueOf(this.code);
	}

	/**
	 * Recupera uma propriedade booleana deste componente.
	 * Este método assume o valor padrão de false para ser retornado caso a propriedade
	 * não esteja definida.
	 * @param propName propriedade desejada
	 * @return Valor da propriedade ou false se a propriedade não existe
	 */
	public boolean getPropertyAsBool(ComponentProperty propName){
		return this.getPropertyAsBool(propName, false);
	}

    /**
     * Avalia se o objeto deve ser apenas de leitura ou não
     */
    public boolean isReadOnly() {
        return (this.getProperty(ComponentProperty.APENAS_LEITURA).trim().compareToIgnoreCase(a.a("")) == 0) || (this.ro);
    }

	/**
	 * Retorna um WFRMetaData específico de <code>SQLMetadata</code> dado o nome do atributo em <code>MetaData</code>
	 * @return WFRMetaData
	 */
	public WFRMetaData getSQLMetaData(String property) {
		return SQLMetaData.get(property.toUpperCase());
	}
	
	
	/**
	 * Método chamado para recuperar outros parâmetros definidos para o campo inclusive a condição de filtro.
	 */
	protected void findMoreParameters() {
		//1. Parâmetros
		if (this.getProperty(ComponentProperty.PARAMETROS).length() > 0) {
			Map<String,String> propertiesMap = Functions.stringToMap(this.getProperty(ComponentProperty.PARAMETROS), "\n", "");
			Object[] cKeys = propertiesMap.values().toArray();
			for (int i = 0; i < cKeys.length; i++) {
				String val = (String) cKeys[i];
				//Tratando parâmetros do Regweb
				if(val.indexOf(a.a(""))!= -1){
					val = val.substring(val.indexOf(a.a(""))+1);
				}
				this.parameters.add(val);
			}
		}
		//2. Parâmetros Principais
		if (this.getProperty(ComponentProperty.PARAMETROS_PRINCIPAL).length() > 0) {
			Map<String,String> propertiesMap = Functions.stringToMap(this.getProperty(ComponentProperty.PARAMETROS_PRINCIPAL), "\n", "");
			Object[] cKeys = propertiesMap.values().toArray();
			for (int i = 0; i < cKeys.length; i++) {
				String val = (String) cKeys[i];
				//Tratando parâmetros do Regweb
				if(val.indexOf(a.a(""))!= -1){
					val = val.substring(val.indexOf(a.a(""))+1);
				}
				this.parameters.add(val);
			}
		}
		//3. Parâmetros Selecionados
		if (this.getProperty(ComponentProperty.PARAMETROS_SELECIONADOS).length() > 0) {
			Map<String,String> propertiesMap = Functions.stringToMap(this.getProperty(ComponentProperty.PARAMETROS_SELECIONADOS), "\n", "");
			Object[] cKeys = propertiesMap.values().toArray();
			for (int i = 0; i < cKeys.length; i++) {
				String val = (String) cKeys[i];
				//Tratando parâmetros do Regweb
				if(val.indexOf(a.a(""))!= -1){
					val = val.substring(val.indexOf(a.a(""))+1);
				}
				this.parameters.add(val);
			}
		}
		parameters.trimToSize();
	}

	/**
	 * Método utilizado para recuperar o valor de senha do campo.
	 * @return boolean
	 */
	public boolean isPassword(){
	    return this.cript || this.getProperty(ComponentProperty.CRIPTOGRAFADO).trim().equalsIgnoreCase("") || this.getProperty(ComponentProperty.SENHA).trim().equalsIgnoreCase("");
	}

	/**
	 * Define o status de somente leitura para o componente
	 * @param value Novo valor para a propriedade ReadOnly
	 */
	public void setReadOnly(boolean value) {
		this.ro = value;
	}

	/**
	 * Define os campos da tabela relacionada neste componente.
	 * @param fields Valor a ser atribuído para o array de campos da tabela.
	 */
	public void setTables(String[] fields){
		this.tables = fields;
	}

	/**
	 * Realiza a criação do componente
	 */
	protected void create(DBConnection db, WFRForm formReference, WebrunProperties webrunProperties, Map<String, List<WFRAction>> webrunActions) throws Exception{
		this.db = db;
		this.top 		= 0;
		this.left 		= 0;
		this.ro 		= false;
		this.hidden		= false;
		this.formConnectionProperty = formReference.getProperty(ComponentProperty.FONTEDEDADOS);
		this.image = new WFRImage(formReference.getSystem(), db, webrunProperties.getInt(a.a("")));
		//Parâmetros
		this.parameters = new ArrayList<String>();
		//1. Atualiza o webrunProperties
		this.componentProperties = webrunProperties;
		this.createProperties(this.componentProperties);
		//2. Adiciona no array de actions
		this.actions = webrunActions;
	}

	/**
	 * Retorna se este campo é um dos "ocultos" da WebRun
	 * @return
	 */
	public boolean getHidden(){
		return this.hidden;
	}

	/**
	 * Retorna o array de campos dependentes
	 * @return ArrayList
	 */
	public List<String> getDependentFields(){
		return this.dependentFields;
	}
	
	/**
	 * Recupera o campo utilizado de acordo com o passado via parâmetro.
	 * Em geral utilizada para controles que têm multiplos campos associados
	 * @param field Nome do campo a ser recuperado 
	 * @return
	 */
	public WFRField getDataField(String field){
		for(WFRField apField : this.fields){
			if(apField.getField().equals(field)){
				return apField;
			}
		}
		return this.getDataField();
	}

	/**
	 * Define se o controle é obrigatório ou não
	 * @param isRequired Valor para a propriedade required
	 */
	public void setRequired(boolean isRequired){
		this.required = isRequired;
	}

	/**
	 * Retorna a posição x do componente, somada com o valor do left definido para o componente
	 * @return int -Valor da posição X do componente
	 */
	public int getX(){
		return this.toInt(ComponentProperty.POSICAO_X) + left;
	}

	/**
	 * Atualiza o valor da propriedade que indica se apenas um gerente ROOT pode alterar o conteúdo
	 * @param onlyRootManager
	 */
	public void setOnlyRootManager(boolean onlyRootManager) {
		this.onlyRootManager = onlyRootManager;
	}
	
}
