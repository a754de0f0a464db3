/*
 * Evidence contract that adds one initSql hook. It takes the request context and declares no
 * checked exception.
 */
package cz.talretro.api;

public interface ObratPolozkaViewEvidence extends Evidence {

    public void initSql(RequestContext context);
}
