/*
 * Lists the two formats, XML and JSON, in which webhook data is queried, each holding its MIME
 * content type.
 */
package cz.talretro.api.changes;

/**
 * Data format in which webhooks are queried.
 *
 */
public enum HookDataFormat
{
    XML( "application/xml" ), 
    JSON( "application/json" );
    
    private final String contentType;
    
    private HookDataFormat( String contentType )
    {
        this.contentType = contentType;
    }
    
    public String getContentType()
    {
        return contentType;
    }
}
