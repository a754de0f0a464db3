package wfr.com;

import java.util.ArrayList;
import java.util.List;

import wfr.database.DBConnection;

/**
 * Sistema carregado para executar regras pela linha de comando: sem menus, e as regras guardam os
 * atributos de sessão como globais
 */
public class CommandLineSystem extends WFRDBSystem {
	private static final long serialVersionUID = 1L;

	public CommandLineSystem(WFREFile file) throws Exception {
		super(file, false);
	}

	@Override
	protected List<WFRMenu> createSystemMenus(DBConnection db) throws Exception {
		return new ArrayList<WFRMenu>();
	}
}
