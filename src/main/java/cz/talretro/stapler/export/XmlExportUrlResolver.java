package cz.talretro.stapler.export;

import cz.talretro.vo.WSIdable;

/**
 * Can generate links for objects.
 */
public interface XmlExportUrlResolver {

	/**
	 * The writers receive this resolver through the DataWriterHelper constructor.
	 */
	String getListUrl(int typeId);

	String getDetailUrl(int typeId, WSIdable reference);

	String getStaticPrefix();

}
