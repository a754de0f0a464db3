package wfr.com;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;

public class FormRuleDependence {

	private static final Pattern patternSQL = Pattern.compile(
			a.a(""), //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);

	private static Logger logger = Logger.getLogger(FormRuleDependence.class);
	private WFRSystem system;
	private List<WFRForm> forms;
	private DBConnection connection;

	// Essa variável não é thread-safe!
	// Atenção, fazer um clear após cada uso.
	private List<String> rules = new ArrayList<String>();

	/**
	 * Extrai as dependências de regras e formulário, a partir de um formulário.
	 */
	private void extractRulesFromForm(WFRForm form) throws Exception {

		List<WFRComponent> allComponents;

		// Captura as regras, se houver, do SQL do formulário
		getDependencesFromSQL(form.getSQL());

		// Verifica se existem regras em defaultValues do formulário
		for (String defaultValue : form.getDefaultValues().values()) {
			getRulesNameFromDefaultValue(defaultValue);
		}

		allComponents = form.getAllComponents();

		// Obtem as regras definidas no próprio formulario
		generateRuleDependenceList(form);

		// Gera a dependencia desregras de componentes
		for (WFRComponent component : allComponents) {
			getDependencesFromSQL(component
					.getProperty(ComponentProperty.SQL));
			getDependencesFromCondicionalColor(component
					.getProperty(ComponentProperty.COR_CONDICIONAL));
			generateRuleDependenceList(component);
		}
	}

	/**
	 * Filtra um SQL e retorna uma lista de nomes das regras
	 */
	private List<String> getRulesNameFromSQL(String sql) {
		ArrayList<String> l = null;
		String ruleName;
		// Expressão regular complicadíssima
		Matcher m = patternSQL.matcher(sql);
		l = new ArrayList<String>();
		while (m.find()) {
			ruleName = m.group(2);
			l.add(ruleName);
		}
		l.trimToSize();
		return l;
	}

	/**
	 * Captura as regras do SQL e coloca numa lista
	 */
	private void getDependencesFromSQL(String sql) throws Exception {
		List<String> rulesNames;
		if (sql != null && sql.trim().length() > 0) {
			rulesNames = this.getRulesNameFromSQL(sql);
			for (String ruleName : rulesNames) {
				this.addRule(ruleName);
			}
		}
	}

	/**
	 * Método construtor
	 *
	 * @param system:
	 *            sistema do formulário
	 * @param connection:
	 *            conexão com o banco
	 */
	public FormRuleDependence(WFRSystem system, DBConnection connection) {
		forms = new ArrayList<WFRForm>();
		this.system = system;
		this.connection = connection;
	}

	/**
	 * Adiciona um formulário para extrair as dependências.
	 *
	 * @throws Exception
	 */
	private void addForm(WFRForm form) throws Exception {

		if (form == null) {
			return;
		}

		// Evita formulários duplos
		if (Functions.listFindObject(forms, form, a.a(""))) { //$NON-NLS-1$
			return;
		}

		// Não adiciona forms especiais
		if (Functions.listFindObject(forms, form, true, true, true,
				new String[] { a.a("") } //$NON-NLS-1$
				)) {
			return;
		}

		forms.add(form);

		this.extractRulesFromForm(form);

		this.expandDependentForms(form);
	}

	/**
	 * Retorna o elemento raiz da árvore XML de uma regra.
	 * <p>
	 * Esse método retorna o elemento <code>null</code> se a regra não existir.
	 * Ele também retorna <code>null</code> se o texto da regra for nulo,
	 * vazio, em branco, etc.
	 * <p>
	 * O texto da regra será descomprimido se necessário. Pode ser usado em
	 * regras compactadas ou não.
	 *
	 * @param ruleName
	 *            Nome da regra.
	 * @return Elemento raiz da árvore XML da regra, ou <code>null</code> se a
	 *         regra não existir ou o conteúdo for inválido.
	 * @throws Exception
	 *             problemas de IO, conexão, etc.
	 */
	private Element getRuleRootElement(String ruleName) throws Exception {
		ResultSet rs = null;
		String content = null;
		int sqlType;

		try {

			rs = this.connection.getResultSetParameterized(
					a.a("") //$NON-NLS-1$
					, ruleName);

			// Regra não existe
			if (!rs.next()) {
				return null;
			}

			sqlType = rs.getMetaData().getColumnType(1);

			// As constantes podem ser lidas em java.sql.Types
			switch (sqlType) {
			// se a coluna for binária
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.BLOB:
				// Lê a regra como array de bytes e verifica se é GZip
				byte[] b = rs.getBytes(1);

				// Se a regra foi gravada de forma compactada
				// então ela virá neste if
				if (Functions.isGZipCompressed(b)) {
					content = Functions.uncompressing(b);
				} else {
					// Se a regra foi gravada de forma sem compactar
					// então ela virá neste else
					content = new String(rs.getBytes(1), Settings.CHARSET);
				}
				break;
			default:
				content = rs.getString(1);
			}

			// Se o conteúdo estiver vazio ou nulo.
			if (content == null || content.trim().length() <= 0) {
				return null;
			}

			return Functions.parseXMLString(content.trim(), null, false)
					.getRootElement();
		} finally {
			DBConnection.close(rs);
		}
	}

	/**
	 * Extrai as regras de um componente, formulario e grid.
	 */
	private void generateRuleDependenceList(ComponentInterface component)
			throws Exception {
		Iterator<String> iterator = component.getAllActions().keySet()
				.iterator();
		List<WFRAction> actions;
		while (iterator.hasNext()) {
			actions = component.getActions(iterator.next());
			for (WFRAction action : actions) {
				if (action.getType() == ActionType.EXECUTE_RULE) {
					this.addRule(action.getParam(a.a(""))); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Adiciona a regra
	 */
	private void addRule(String ruleName) throws Exception {
		Element rule;
		if (rules.contains(ruleName)) {
			return;
		}

		// Se a regra não existir, apenas ignora
		try {
			if ((rule = getRuleRootElement(ruleName)) != null) {
				this.rules.add(ruleName);
				processRule(rule);
			}
		} catch (Exception ex) {
			logger.error("SYSTEM", system.getCode(),
					a.a("") //$NON-NLS-1$
							+ ruleName
							+ a.a(""), //$NON-NLS-1$
					ex);
		}
	}

	/**
	 * Extrai as dependências de regras e formulário recursivamente, lê todos
	 * os filhos do form e se este possuir referência a outro formulário,
	 * extrai os filhos
	 */
	private void expandDependentForms(WFRForm form) throws Exception {

		if (form != null) {
			for (WFRComponent component : form.getAllComponents()) {
				if (component.hasFormReference()) {
					this.addForm(component
							.getProperty(ComponentProperty.CODIGO_FORM));
					this.addForm(component
							.getProperty(ComponentProperty.FORMULARIO_DO_SERIAL));
				}
			}
		}
	}

	/**
	 * Adiciona um formulário à lista se ele não estiver lá
	 *
	 * @param formCode
	 *            código do formulário
	 * @throws Exception
	 */
	private void addForm(String formCode) throws Exception {

		// Evita adicionar nulo ou vazio
		if (formCode == null || formCode.length() <= 0) {
			return;
		}

		try {
			WFRForm form = system.getForm(formCode, this.connection);
			this.addForm(form);
		} catch (Exception ex) {
			logger.error(ex);
		}
	}

	/**
	 * Procura por pepências em elementos XML da regra, processar os elementos
	 * dos XML à procura do execute rule ou código inline que possui o nome da
	 * rule
	 *
	 * @param element
	 *            elemento XML do JDOM
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void processRule(Element element) throws Exception {

		for (Iterator elements = element.getChildren().iterator(); elements
				.hasNext();) {
			Element child = (Element) elements.next();
			// Se o elemento for CallRule, ou seja, chamada de regra
			if ("CALLRULE"
					.equalsIgnoreCase(child.getName())) { //$NON-NLS-1$
				this.addRule(child.getAttributeValue("NAME")); //$NON-NLS-1$
			}
			// Caso o elemento seja uma função
			else if ("FUNCTION"
					.equalsIgnoreCase(child.getName())) { //$NON-NLS-1$
				// e se a função for a que recebe o nome da regra nos parâmetros
				if (a.a("").equalsIgnoreCase( //$NON-NLS-1$
						child.getAttributeValue("REALNAME"))) { //$NON-NLS-1$
					Element params = child.getChild("PARAMS"); //$NON-NLS-1$
					// Obtém os parâmetros
					List<Element> paramList = params.getChildren();
					if (paramList != null && paramList.size() > 1) {
						// Extrai o segundo parâmetro, que contém o nome da
						// regra
						Element sql = paramList.get(1);
						if (sql != null
								&& "CONSTANT"
										.equalsIgnoreCase(sql.getName())) {
							// Regra
							String ruleName = sql.getTextTrim();
							// E se possuir o nome da regra
							if (ruleName != null && ruleName.length() > 0) {
								this.addRule(ruleName);
							}
						}

					}
				}
			}
			// Se for uma constante que referencia uma regra
			else if ("CONSTANT".equalsIgnoreCase( //$NON-NLS-1$
					child.getName())
					&& "".equalsIgnoreCase( //$NON-NLS-1$
							child.getAttributeValue("TYPE"))
					&& child.getValue() != null) {
				this.addRule(child.getValue());
			}
			// Se for uma constante que referencia um formulário
			else if ("CONSTANT".equalsIgnoreCase( //$NON-NLS-1$
					child.getName()) //$NON-NLS-1$
					&& a.a("").equalsIgnoreCase( //$NON-NLS-1$
							child.getAttributeValue("TYPE"))
					&& child.getValue() != null) {
				this.addForm(child.getValue());
			}

			this.processRule(child);
		}
	}

	public List<String> extract(WFRForm form) throws Exception {
		// Executa a extração
		this.addForm(form);

		// Cria a lista, copiando os valores
		List<String> result = new ArrayList<String>(this.rules);

		// Remove os valores antigos
		this.rules.clear();
		this.forms.clear();

		// Retorna a lista
		return result;
	}

	/**
	 * Faz um parse em um defaultValue verificando se não possui regras, em
	 * caso positivo captura a regra
	 */
	private void getRulesNameFromDefaultValue(String defaultValue)
			throws Exception {

		if (defaultValue == null || defaultValue.trim().length() <= 0) {
			return;
		}
		defaultValue = defaultValue.trim();
		// Verifica se o valor padrão referencia uma regra
		if (defaultValue.toUpperCase().startsWith(a.a(""))) { //$NON-NLS-1$
			String ruleName = defaultValue.substring(14, defaultValue.length() - 2);
			this.addRule(ruleName);
		}

		// Verifica se o valor padrão contém um SQL
		if (defaultValue.toUpperCase().startsWith(a.a(""))) { //$NON-NLS-1$
			String sql = defaultValue.substring(defaultValue.indexOf(a.a("")) + 1, //$NON-NLS-1$
					defaultValue.length() - 2);
			this.getDependencesFromSQL(sql);
		}
	}

	/**
	 * Captura regras das Regras de Cor Condicional
	 */
	private void getDependencesFromCondicionalColor(String condicionalColor)
			throws Exception {
		String[] lines;

		if (condicionalColor != null && condicionalColor.trim().length() > 0) {
			lines = condicionalColor.split("\n");
			for (String line : lines) {
				// se possuir uma chamada de regra
				if (line.startsWith(a.a(""))) { //$NON-NLS-1$
					String ruleName = line.substring(13, line.indexOf(a.a(""))); //$NON-NLS-1$
					this.addRule(ruleName);
				}
			}
		}
	}
}
