package wfr.com;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRUserNotLogged;
import wfr.sys.WFRData;
import wfr.util.Functions;
import wfr.util.Logger;

/**
 * Objeto que contem todas as configurações relacionadas aos grupos e usuários, bem como suas permissões.
 */
public class WFRAccess implements Serializable {
	private static final long serialVersionUID = -5682062339530519785L;
	private boolean groupTable = true;
	private boolean userTable = true;
	private boolean permissionTable = true;
	private boolean logTable = true;
	private HashMap<String, WFRAccessGroup> groups;
	private HashMap<String, WFRAccessUser> users;
	private WFRAccessPermission defaultPerm;
	private int userGeneratedCode = 900000;
	private int groupGeneratedCode = 900000;
	private DateFormat hf;
	private boolean logAutoincSupport;
	private static Logger logger;

	public WFRAccess(WFRSystem sys, DBConnection db) throws Exception {
		this.db = db;
		this.sys = sys;
		this.defaultPerm = WFRAccessPermission.getDefaultInstance(this);

		logger.info("", sys.getCode(), a.a(""));

		hf = new SimpleDateFormat(a.a(""));
		groupTable = Functions.tableExists(a.a(""), db);
		userTable = Functions.tableExists(a.a(""), db);
		permissionTable = Functions.tableExists(a.a(""), db);
		logTable = Functions.tableExists(a.a(""), db);

		if(logTable) {
			ResultSet rs = null;
			try {
				rs = db.getResultSet4Metadata(a.a(""));
				logAutoincSupport = rs.getMetaData().isAutoIncrement(1);
			} catch(Exception e) {
				logAutoincSupport = false;
			} finally {
				DBConnection.close(rs);
			}
		}

		createGroups();
		createPermissions();
	}

	/**
	 * Recupera um grupo {@link WFRAccessGroup} a partir de seu código.
	 * 
	 * @param code
	 *            Código do grupo.
	 * @return Grupo referente ao código informado.
	 */
	public WFRAccessGroup getGroup(String code) {
		return groups.get(code);
	}

	/**
	 * Carrega o usuário da base de acesso, com os seus grupos e os grupos que ele gerencia.
	 * 
	 * @param login
	 *            Login do usuário.
	 * @param db
	 *            {@link DBConnection}
	 * @return Usuário encontrado ou null.
	 * @throws Exception
	 */
	public WFRAccessUser getUser(String login, DBConnection db) throws Exception {
		db = sys.getAccessConnection(db);
		WFRAccessUser user = null;

		try {
			ResultSet rs = db.getResultSetParameterized(a.a(""), login);
			ResultSet rs1 = null;
			ResultSet rs2 = null;

			try {
				if(rs.next()) {
					user = new WFRAccessUser(rs.getInt(a.a("")), 
							rs.getString(a.a("")),
							rs.getString(a.a("")), 
							rs.getString(a.a("")).charAt(0), 
							rs.getInt(a.a("")), 
							rs.getDate(a.a("")));
					user.setRootManager(rs.getString(a.a("")).equals(""));

					rs1 = db.getResultSetParameterized(a.a(""), rs.getLong(a.a("")), sys.getRealCode());

					while(rs1.next()) {
						String groupCode = rs1.getString(a.a(""));
						WFRAccessGroup group = groups.get(groupCode);

						if(group == null) {
							synchronized(this) {
								group = groups.get(groupCode);

								if(group == null) {
									ResultSet rst = null;
									try {
										rst = db.getResultSetParameterized(a.a(""), Long.parseLong(groupCode));
										if(rst.next()) {
											String description = rst.getString(a.a(""));
											group = new WFRAccessGroup(groupCode, description);
											groups.put(groupCode, group);
										}
									} finally {
										DBConnection.close(rst);
									}
								}
							}
						}

						if(group != null)
							user.addGroup(group);
					}

					rs2 = db.getResultSet(a.a("") + rs.getString(a.a("")));
					while(rs2.next())
						if(rs2.getString(a.a("")).equals(""))
							user.setManagerOf(rs2.getString(a.a("")));
				}
			} finally {
				DBConnection.close(rs, rs1, rs2);
			}
		} finally {
			sys.closeTempConnection(db);
		}

		return user;
	}

	/**
	 * Cria um usuário a partir dos dados informados e associa-o ao grupo de mesmo código.
	 * 
	 * @param login
	 *            Login do usuário.
	 * @param db
	 *            {@link DBConnection}
	 * @param user_id
	 *            Código do usuário e do grupo.
	 * @param status
	 *            Situação do usuário.
	 * @param type
	 *            Tipo do usuário.
	 * @param date
	 *            Data do usuário.
	 * @param rootManager
	 *            Define se o usuário é gestor principal.
	 * @return Usuário criado.
	 * @throws Exception 
	 */
	public WFRAccessUser getUser(String login, DBConnection db, int user_id, char status, int type, java.sql.Date date, boolean rootManager) throws Exception {
		WFRAccessUser user = null;
		user = new WFRAccessUser(user_id, login, login, status, type, date);
		user.setRootManager(rootManager);
		
		WFRAccessGroup group = groups.get(String.valueOf(user_id));
		
		if(!rootManager && group == null)
			throw new WFRUserNotLogged(ExceptionMessage.ERROR_INEXISTENT_GROUP_ON_AUTHENTICATE_EVENT);
		
		user.addGroup(group);

		return user;
	}

	/**
	 * Adiciona um usuário ao sistema.
	 * 
	 * @param groupKey
	 *            Código do grupo do usuário ou -1 para criar um grupo novo.
	 * @param login
	 *            Login do usuário.
	 * @param name
	 *            Nome do usuário.
	 * @param status
	 *            Situação do usuário.
	 * @param type
	 *            Tipo do usuário.
	 * @param date
	 *            Data do usuário.
	 * @return Código do grupo do usuário.
	 * @throws Exception
	 */
	public synchronized int addUser(int groupKey, String login, String name, char status, int type, java.sql.Date date) throws Exception {
		userGeneratedCode++;
		WFRAccessUser user = new WFRAccessUser(userGeneratedCode, login, name, status, type, date);
		WFRAccessGroup group = null;

		if(groupKey != -1) {
			group = getGroup(String.valueOf(groupKey));
			if(group == null) 
				throw new WFRException(ExceptionMessage.ERROR_GROUP_NOT_FOUND, groupKey);
		} else {
			group = getGroup(String.valueOf(addGroup(a.a("") + login)));
		}

		group.addUser(user);
		user.addGroup(group);
		users.put(login, user);

		return Integer.parseInt(group.getCode());
	}

	/**
	 * Adiciona um grupo ao sistema
	 * 
	 * @param description
	 *            Descrição do grupo.
	 * @return Código gerado para o grupo.
	 */
	public synchronized int addGroup(String description) throws Exception {
		groupGeneratedCode++;
		WFRAccessGroup group = new WFRAccessGroup(String.valueOf(groupGeneratedCode), description);
		groups.put(String.valueOf(groupGeneratedCode), group);
		return groupGeneratedCode;
	}

	/**
	 * Retorna os grupos de usuários do sistema.
	 */
	public HashMap<String, WFRAccessGroup> getGroups() {
		return groups;
	}

	/**
	 * Retorna os logins dos usuários adicionados ao sistema.
	 */
	public String[] getUsers() {
		Object[] list = users.values().toArray();
		String[] logins = new String[list.length];

		for(int i = 0; i < list.length; i++)
			logins[i] = ((WFRAccessUser) list[i]).getLogin();

		return logins;
	}

	/**
	 * Cria um novo permission e adiciona-o no respectivo grupo.
	 * 
	 * @param rs
	 * @throws Exception
	 */
	private void createOnePermNew(ResultSet rs) throws Exception {
		WFRAccessGroup group = (WFRAccessGroup) groups.get(rs.getString(a.a("")));
		if(group != null) {
			// verifica se esse permission ainda é válido
			WFRAccessPermission perm = WFRAccessPermission.getInstance(this, rs.getString(a.a("")), rs.getString(a.a("")), rs.getString(a.a("")), rs.getString(a.a("")));
			if(perm != null) {
				perm.setCode(rs.getInt(a.a("")));
				perm.setEnabled(rs.getString(a.a("")));
				perm.setVisible(rs.getString(a.a("")));
				perm.setReadOnly(rs.getString(a.a("")).equals("") ? "" : "");
				perm.setInclude(rs.getString(a.a("")));
				perm.setDelete(rs.getString(a.a("")));
				group.setPermission(perm);
			}
		}
	}

	/**
	 * Recupera a permissão de um componente considerando todos os grupos do usuário.
	 * 
	 * @param user {@link WFRAccessUser} Usuário.
	 * @param form Código do formulário.
	 * @param component Código do componente.
	 * @return Permissão.
	 * @throws Exception
	 */
	public WFRAccessPermission getComponentPermission(WFRAccessUser user, String form, String component) throws Exception {
		if(user==null) return defaultPerm;
		
		WFRAccessPermission perm = null;

		if(user.moreThanOneGroup()) {
			perm = WFRAccessPermission.getComponentInstance(this, form, component);
			Iterator iterator = user.getGroups().iterator();
			setDefaultPermissions(perm);

			while(iterator.hasNext()) {
				WFRAccessGroup group = (WFRAccessGroup) iterator.next();
				WFRAccessPermission permission = group.getComponentPermission(form, component);
				perm.merge(permission, defaultPerm);
			}
		} else {			
			WFRAccessGroup group = user.getGroup();		
			perm = group == null ? defaultPerm : group.getComponentPermission(form, component);
		}

		return perm != null ? perm : defaultPerm;
	}

	/**
	 * Verifica se algum grupo possui restrição de acesso ao componente.
	 * 
	 * @param form Código do formulário.
	 * @param component Código do componente.
	 * @return Respectivamente true ou false.
	 */
	public boolean hasComRestrictions(String form, String component) {
		Collection groups = this.groups.values();
		boolean hasrest = false;

		for(Iterator iterator = groups.iterator(); iterator.hasNext();) {
			WFRAccessGroup group = (WFRAccessGroup) iterator.next();;
			WFRAccessPermission perm = group.getComponentPermission(form, component);

			if(perm == null) {
				continue;
			}

			hasrest = hasrest || perm.hasRetrictions();

			if(hasrest) {
				break;
			}
		}

		return hasrest;
	}

	/**
	 * Recupera a permissão de um form considerando todos os grupos do usuário.
	 * 
	 * @param user {@link WFRAccessUser} Usuário
	 * @param form Código do formulário.
	 * @return Permissão.
	 * @throws Exception
	 */
	public WFRAccessPermission getFormPermission(WFRAccessUser user, String form) throws Exception {
		if(user==null) return defaultPerm;
		
		WFRAccessPermission perm = null;
		WFRAccessGroup group = null;
		
		if(user.moreThanOneGroup()) {
			perm = WFRAccessPermission.getFormInstance(this, form);
			Iterator iterator = user.getGroups().iterator();
			setDefaultPermissions(perm);

			while(iterator.hasNext()) {
				group = (WFRAccessGroup) iterator.next();
				WFRAccessPermission permission = group.getFormPermission(form);
				perm.merge(permission, defaultPerm);
			}
		} else {
			group = user.getGroup();
			
			perm = group==null?defaultPerm:group.getFormPermission(form);
		}

		return perm != null ? perm : defaultPerm;
	}

	/**
	 * Verifica se um menu possui restrição de acesso.
	 * 
	 * @param menu Menu
	 * @return Respectivamente true ou false.
	 */
	public boolean hasMenuRestrictions(String menu) {
		Collection groups = this.groups.values();
		boolean hasrest = false;

		for(Iterator iterator = groups.iterator(); iterator.hasNext();) {
			WFRAccessGroup group = (WFRAccessGroup) iterator.next();;
			WFRAccessPermission perm = group.getMenuPermission(menu);

			if(perm == null) {
				continue;
			}

			hasrest = hasrest || perm.hasRetrictions();

			if(hasrest) {
				break;
			}
		}

		return hasrest;
	}

	/**
	 * Recupera a permissão de um menu considerando todos os grupos do usuário.
	 * 
	 * @param user {@link WFRAccessUser} Usuário.
	 * @param menu Código do menu.
	 * @return Permissão.
	 * @throws Exception
	 */
	public WFRAccessPermission getMenuPermission(WFRAccessUser user, String menu) throws Exception {
		if(user==null) return defaultPerm;

		WFRAccessPermission perm = null;
		WFRAccessGroup group = null;

		if(user.moreThanOneGroup()) {
			perm = WFRAccessPermission.getMenuInstance(this, menu);
			Iterator iterator = user.getGroups().iterator();
			setDefaultPermissions(perm);

			while(iterator.hasNext()) {
				group = (WFRAccessGroup) iterator.next();
				WFRAccessPermission permission = group.getMenuPermission(menu);
				perm.merge(permission, defaultPerm);
			}
		} else {
			group = user.getGroup();
			perm = group==null?defaultPerm:group.getMenuPermission(menu);
		}

		return perm != null ? perm : defaultPerm;
	}

	/**
	 * Recupera a permissão de um report considerando todos os grupos do usuário.
	 * 
	 * @param user {@link WFRAccessUser} Usuário.
	 * @param rep Código do relatório.
	 * @return Permissão.
	 * @throws Exception
	 */
	public WFRAccessPermission getReportPermission(WFRAccessUser user, String rep) throws Exception {
		if(user==null) return defaultPerm;
		
		WFRAccessPermission perm = null;
		WFRAccessGroup group = null;

		if(user.moreThanOneGroup()) {
			perm = WFRAccessPermission.getReportInstance(this, rep);
			Iterator iterator = user.getGroups().iterator();
			setDefaultPermissions(perm);

			while(iterator.hasNext()) {
				group = (WFRAccessGroup) iterator.next();
				WFRAccessPermission permission = group.getReportPermission(rep);
				perm.merge(permission, defaultPerm);
			}
		} else {
			group = user.getGroup();
			perm = group == null ? defaultPerm : group.getReportPermission(rep);
		}

		return perm != null ? perm : defaultPerm;
	}

	/**
	 * Define as permissões iniciais usadas na combinação das permissões de vários grupos.
	 * 
	 * @param perm {@link WFRAccessPermission} Permissão a ser inicializada.
	 */
	public void setDefaultPermissions(WFRAccessPermission perm) {
		if(sys.useGroupsDefaultPermission()) {
			perm.setVisible(false);
			perm.setEnabled(false);
			perm.setReadOnly(true);
			perm.setInclude(false);
			perm.setDelete(false);
		} else {
			perm.setVisible(true);
			perm.setEnabled(true);
			perm.setReadOnly(false);
			perm.setInclude(true);
			perm.setDelete(true);
		}
	}

	/**
	 * Recupera a permissão do grupo para o objeto especificado. Caso o grupo ainda não a possua, uma nova permissão é criada e adicionada ao grupo.
	 * 
	 * @param groupCode
	 * @param RESID_TYPE
	 * @param RESID_ID
	 * @param RESID_PARAM1
	 * @param RESID_PARAM2
	 */
	public WFRAccessPermission getGroupPermission(String groupCode, String RESID_TYPE, String RESID_ID, String RESID_PARAM1, String RESID_PARAM2) {
		WFRAccessGroup group = null;
		WFRAccessPermission perm = null;

		group = groups.get(groupCode);
		perm = group.getPermission(RESID_TYPE, RESID_ID, RESID_PARAM1, RESID_PARAM2);

		if(perm == null) {
			perm = WFRAccessPermission.getInstance(this, RESID_TYPE, RESID_ID, RESID_PARAM1, RESID_PARAM2);
			group.setPermission(perm);
		}

		return perm;
	}

	/**
	 * Recarrega os grupos da base de dados, mantendo as instâncias dos grupos já carregados.
	 */
	public void updateGroups(DBConnection db) throws Exception {
		synchronized(syncGroupsMap) {
			if(groupTable) {
				db = sys.getAccessConnection(db);
				try {
					HashMap newGroups = new HashMap();

					ResultSet rs = null;
					try {
						rs = db.getResultSetParameterized(a.a(""), sys.getRealCode());

						while(rs.next()) {
							WFRAccessGroup group = new WFRAccessGroup(rs.getString(a.a("")), rs.getString(a.a("")));
							newGroups.put(group.getCode(), group);
						}

						for(Iterator iterator = groups.values().iterator(); iterator.hasNext();) {
							WFRAccessGroup group = (WFRAccessGroup) iterator.next();

							if(newGroups.containsKey(group.getCode()))
								newGroups.put(group.getCode(), group);
						}

						groups = newGroups;
					} finally {
						DBConnection.close(rs);
					}
				} finally {
					sys.closeTempConnection(db);
				}
			}
		}
	}

	private static Object syncGroupsMap = new Object();

	/**
	 * Cria todos os grupos disponíveis na base de dados.
	 * 
	 * @throws Exception
	 */
	private void createGroups() throws Exception {
		groups = new HashMap();
		users = new HashMap();

		if(groupTable) {
			ResultSet rs = null;
			try {
				rs = db.getResultSetParameterized(a.a(""), sys.getRealCode());
				while(rs.next()) {
					WFRAccessGroup group = null;
					group = new WFRAccessGroup(rs.getString(a.a("")), rs.getString(a.a("")));
					groups.put(rs.getString(a.a("")), group);
				}
			} finally {
				DBConnection.close(rs);
			}
		}
	}

	/**
	 * Cria todas as permissões disponíveis na base de dados.
	 * 
	 * @throws Exception
	 */
	private void createPermissions() throws Exception {
		if(permissionTable) {
			ResultSet rs = null;

			try {
				rs = db.getResultSet(a.a(""));

				while(rs.next())
					createOnePermNew(rs);
			} finally {
				DBConnection.close(rs);
			}
		}
	}

	/**
	 * Verifica se o usuário está cadastrado na planilha de usuário.
	 * 
	 * @param user Login do usuário.
	 * @return Respectivamente true ou false.
	 */
	public boolean hasUser(String user) {
		return users.containsKey(user);
	}

	/**
	 * Verifica se foi criada uma planilha de grupos.
	 * 
	 * @return Respectivamente true ou false.
	 */
	public boolean hasGroupTable() {
		return groupTable;
	}

	/**
	 * Verifica se foi criada uma planilha de usuários.
	 * 
	 * @return Respectivamente true ou false.
	 */
	public boolean hasUserTable() {
		return userTable;
	}

	/**
	 * Verifica se foi criada uma planilha de permissões.
	 * 
	 * @return Respectivamente true ou false.
	 */
	public boolean hasPermissionTable() {
		return permissionTable;
	}

	/**
	 * Verifica se foi criada uma planilha de log.
	 * 
	 * @return Respectivamente true ou false.
	 */
	public boolean hasLogTable() {
		return logTable;
	}

	/**
	 * Verifica se existe um grupo com o nome informado.
	 * 
	 * @param group Nome do grupo.
	 * @return Respectivamente true ou false.
	 */
	public boolean hasGroup(String group) {
		Collection title = this.groups.values();

		for(Iterator iterator = title.iterator(); iterator.hasNext();) {
			WFRAccessGroup _group = (WFRAccessGroup) iterator.next();;

			if(_group.getDescription().equals(group))
				return true;
		}

		return false;
	}

	/**
	 * Verifica se existe um determinado grupo de usuários.
	 * 
	 * @param groupKey ID do grupo.
	 * @return Respectivamente true ou false.
	 */
	public boolean hasGroup(int groupKey) {
		return groups.containsKey(String.valueOf(groupKey));
	}

	/**
	 * @return {@link WFRAccessPermission} Permissão default.
	 */
	public WFRAccessPermission getDefaultPermission() {
		return defaultPerm;
	}

	/**
	 * Altera uma das flags da permissão do recurso especificado em todos os grupos.
	 * 
	 * @param db  {@link WFRData}
	 * @param effresid Tipo do recurso.
	 * @param effresparam Código do recurso.
	 * @param pre1 Primeiro parâmetro do recurso.
	 * @param pre2 Segundo parâmetro do recurso.
	 * @param access Flag alterada (1 habilitado, 2 visível, 3 somente leitura, 4 inclusão, 5 exclusão).
	 * @param permission Valor da flag.
	 * @param doTransference Inverte o valor atual da flag em vez de usar o valor informado.
	 * @throws Exception
	 */
	public void setAllPermission(WFRData db, String effresid, String effresparam, String pre1, String pre2, int access, boolean permission, boolean doTransference) throws Exception {
		Object[] groups = this.groups.values().toArray();

		for(int i = 0; i < groups.length; i++) {			
			WFRAccessPermission perm = getGroupPermission(((WFRAccessGroup) groups[i]).getCode(), effresid, effresparam, pre1, pre2);

			boolean changed = false;
			if(access==ENABLED) {
				if(doTransference) {
					changed = true;
					perm.setEnabled(!perm.getEnabled());
				} else {
					changed = permission != perm.getEnabled();
					perm.setEnabled(permission);
				}
			}
			if(access==VISIBLE) {
				if(doTransference) {
					changed = true;
					perm.setVisible(!perm.getVisible());
				} else {
					changed = permission != perm.getVisible();
					perm.setVisible(permission);
				}
			}
			if(access==READONLY) {
				if(doTransference) {
					changed = true;
					perm.setReadOnly(!perm.getReadOnly());
				} else {
					changed = permission != perm.getReadOnly();
					perm.setReadOnly(permission);
				}
			}
			if(access==INCLUDE) {
				if(doTransference) {
					changed = true;
					perm.setInclude(!perm.getInclude());
				} else {
					changed = permission != perm.getInclude();
					perm.setInclude(permission);
				}
			}
			if(access==DELETE) {
				if(doTransference) {
					changed = true;
					perm.setDelete(!perm.getDelete());
				} else {
					changed = permission != perm.getDelete();
					perm.setDelete(permission);
				}
			}
			
			if(changed) perm.updatePermission(db.connection(), (WFRAccessGroup) groups[i]);
		}
	}
	
	/**
	 * Copia as permissões do recurso de origem para o recurso de destino em todos os grupos.
	 * 
	 * @param db {@link WFRData}
	 * @param effresidsrc
	 * @param effresparamsrc
	 * @param pre1src
	 * @param pre2src
	 * @param effresiddst
	 * @param effresparamdst
	 * @param pre1dst
	 * @param pre2dst
	 * @throws Exception
	 */
	public void copyPermTo(WFRData db, String effresidsrc, String effresparamsrc, String pre1src, String pre2src, String effresiddst, String effresparamdst, String pre1dst, String pre2dst) throws Exception {
		Object[] groups = this.groups.values().toArray();

		for(int i = 0; i < groups.length; i++) {
			WFRAccessPermission permSrc = getGroupPermission(((WFRAccessGroup) groups[i]).getCode(), effresidsrc, effresparamsrc, pre1src, pre2src);
			WFRAccessPermission permDst = getGroupPermission(((WFRAccessGroup) groups[i]).getCode(), effresiddst, effresparamdst, pre1dst, pre2dst);

			permDst.setEnabled(permSrc.getEnabled());
			permDst.setVisible(permSrc.getVisible());
			permDst.setReadOnly(permSrc.getReadOnly());
			permDst.setInclude(permSrc.getInclude());
			permDst.setDelete(permSrc.getDelete());
			permDst.updatePermission(db.connection(), (WFRAccessGroup) groups[i]);
		}
	}

	/**
	 * Verifica se o formulário está configurado para gerar log.
	 * 
	 * @param form Código do formulário.
	 * @return Respectivamente true ou false.
	 * @throws Exception
	 */
	public boolean doLog(String form) throws Exception {
		return sys.getForm(form, db).getLogable();
	}

	/**
	 * 
	 * @param form Código do formulário.
	 * @return Marcação HTML de log, ou vazio se o formulário não gera log.
	 */
	public String doHTMLLog(String form) throws Exception {
		return this.doLog(form) ? a.a("") : "";
	}

	/**
	 * Grava o log de uma operação do formulário ou, quando idLog é informado, complementa o log existente.
	 * 
	 * @param connection {@link DBConnection}
	 * @param form Formulário.
	 * @param data {@link WFRData}
	 * @param now Data da operação.
	 * @param log Tipo de operação.
	 * @param login Login do usuário.
	 * @param report Descrição da operação.
	 * @param idLog Código do log existente ou -1 para criar um novo.
	 * @return Código do log ou -1 caso não tenha sido gravado.
	 * @throws Exception
	 */
	public int doLog(DBConnection connection, WFRForm form, WFRData data, Date now, char log, String login, StringBuffer report, int idLog) throws Exception {
		int idReturn = -1;
		String eve = connection.getWfreFile()!=null?connection.getWfreFile().getParameter(a.a("")):null;
		connection = sys.getAccessConnection(connection);
		try {
			if(idLog == -1){
				ResultSet rs = data.getFormResultSet(form.getCodeStr());
				String chave = "";
				String funcao = "";
				StringBuffer buf_pk = new StringBuffer();
				StringBuffer values_pk = new StringBuffer();

				for(int i = 0; i < form.getPrimaryKeys().size(); i++) {
					if(buf_pk.length() != 0) {
						buf_pk.append(a.a(""));
						values_pk.append(a.a(""));
					}

					try {
						values_pk.append(rs.getString(form.getPrimaryKeys().get(i).toString()));
						buf_pk.append(form.getPrimaryKeys().get(i).toString());
					} catch(Exception e) {
					}
				}
				chave = buf_pk.toString();
				funcao = values_pk.toString();

				ArrayList params = new ArrayList(11);
				String logQuery = "";
				
				if(logAutoincSupport) logQuery = a.a("");
				else logQuery = a.a("");
				
				if(!logAutoincSupport) {				
					Object id = connection.getGenID(a.a(""), a.a(""), a.a(""));
				
					if(id instanceof Integer) idReturn = Integer.class.cast(id).intValue();
					else idReturn = Integer.parseInt(id.toString());
										
					params.add(Integer.valueOf(idReturn));
				}
				
				if((eve != null) && Functions.stringToBoolean(sys.getAdvancedProperty(a.a("")))) {
					if(report.length()>0) report.append("\n");
					report.append(a.a("") + eve);
				}
								
				params.add(new java.sql.Date(now.getTime()));				
				params.add(hf.format(now));
				params.add(Integer.valueOf(form.getCode()));
				params.add(form.getDescription());
				params.add(String.valueOf(log));
				params.add(login);
				params.add(sys.getRealCode());
				params.add(chave);
				params.add(funcao);
				params.add(report.toString());
				
				params.trimToSize();
				
				Object ret = connection.execInsertStatement(logQuery, a.a(""), logAutoincSupport?a.a(""):null, params, null);
				
				if(logAutoincSupport && ret!=null && ret instanceof Number)
					idReturn = ((Number)ret).intValue();
			}	else {
				ResultSet rs = null;
				PreparedStatement ps = null;
				
				try {
					rs = connection.getResultSet(a.a("") + idLog, 1);
							
					if(rs.next()) {
						String obs = rs.getString(a.a(""));
						if(obs == null) obs = "";
						
						if(report.length()>0) {
							if(obs.length()>0) obs = obs + "\n";
							obs = obs + report.toString();
						}

						String sql = a.a("") + idLog;
						
						ps=connection.getPreparedStatement(sql);
						ps.setString(1, obs);
						
						connection.execStatement(ps);
						
						idReturn=idLog;
					}
					
				} finally {
					DBConnection.close(rs);
				}
			}
		} catch(Exception e) {
			logger.error("", sys.getCode(), a.a(""), e);
		} finally {
			sys.closeTempConnection(connection);
		}
		return idReturn;
	}

	/**
	 * Configura o log do formulário sem log antes da confirmação.
	 */
	public void logForm(DBConnection connection, String form, boolean logable) throws Exception {
		logForm(connection, form, logable, false);
	}
	
	public void logForm(DBConnection connection, String form, boolean logable, boolean log_before_confirm) throws Exception {
		connection = sys.getAccessConnection(connection);
		try {
			WFRForm frm = sys.getForm(form, connection);
			frm.setLogable(logable, log_before_confirm, connection);		
		} finally {
			sys.closeTempConnection(connection);
		}

	}

	public WFRSystem getSystem() {
		return sys;
	}

	private WFRSystem sys;
	private DBConnection db;
	public final int ENABLED = 1;
	public final int VISIBLE = 2;
	public final int READONLY = 3;
	public final int INCLUDE = 4;
	public final int DELETE = 5;

	static {
		logger = Logger.getLogger(WFRAccess.class);
	}
}
