package wfr.com;

/**
 * Separador entre itens de menu
 */
public class WFRMenuSeparator extends WFRMenu
{
	public WFRMenuSeparator()
	{
	}

	public WFRMenuSeparator(WFRSystem m, String code)
	{
		super(m);
		this.code = code;
	}
}
