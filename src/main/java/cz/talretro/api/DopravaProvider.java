package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Generic interface provider for document deliveries.
 */
public interface DopravaProvider {
    /**
     * Interface fields are implicitly public, static and final. The second URL names a .sha1 file
     * that sits beside the archive.
     */
    public static final String SUPPORT_GEIS_URL = "http://support.vendor.example/remote/dopravci/geis.zip";
    public static final String SUPPORT_GEIS_URL_SHA = "http://support.vendor.example/remote/dopravci/geis.zip.sha1";

    /**
     * The values are plain string keys; each _CZ constant has an _SK counterpart.
     */
    public static final String GEIS_DEPO_CZ = "SVOZ_DEPA_CZ";
    public static final String GEIS_DEPO_SK = "SVOZ_DEPA_SK";
    public static final String GEIS_PSC_CZ_IN = "PARCEL_PSC_CZ_VNITRO";
    public static final String GEIS_PSC_CZ_EX = "PARCEL_PSC_CZ_EXPORT";
    public static final String GEIS_PSC_SK_IN = "PARCEL_PSC_SK_VNITRO";
    public static final String GEIS_PSC_SK_EX = "PARCEL_PSC_SK_EXPORT";

	
	/**
	 * Import of file with postal codes.
	 * @param csv CSV file with postal codes
	 * @exception IOException can not read the file properly
	 * @exception WSBusinessException the format of file is incorrect
	 */
	public void importFile(FileInputStream csv) throws IOException, WSBusinessException;
}
