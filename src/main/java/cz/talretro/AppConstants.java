/*
 * Holds the application title, server title, web address, company name and public domain suffix as
 * shared string constants.
 */
package cz.talretro;

public interface AppConstants {
  String APPLICATION_TITLE = "Acme Ledger";

  String SERVER_APPLICATION_TITLE = "Acme Ledger Server";

  String APPLICATION_WEB = "www.acme-ledger.example";

  String COMPANY_NAME = "Acme Corp";

  String PUBLIC_SERVICE_DOMAIN = ".acme-ledger.example";
}
