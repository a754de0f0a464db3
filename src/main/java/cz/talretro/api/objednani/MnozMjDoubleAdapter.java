/*
 * Converts the mnozMj quantity between its XML text and a Double, and on reading rejects any text
 * that is not a number or is below zero.
 */
package cz.talretro.api.objednani;

import cz.talretro.service.WSBusinessException;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adaptér pro <i>mnozMj</i>.
 */
public class MnozMjDoubleAdapter
        extends XmlAdapter<String, Double>
{

    @Override
    public String marshal( Double v )
            throws Exception
    {
        if ( v == null )
        {
            return null;
        }
        return Double.toString( v );
    }

    @Override
    public Double unmarshal( String v )
            throws Exception
    {
        try
        {
            double mnozMj = Double.parseDouble( v );
            // Text such as "-2" parses but fails this check, while "-0.0" passes because negative
            // zero is not below zero; both error messages quote the raw text v.
            if ( mnozMj < 0 )
            {
                throw new WSBusinessException( "Hodnota elementu 'mnozMj' (\"" + v + "\") nesmí být záporná." );
            }
            return mnozMj;
        }
        catch ( NumberFormatException e1 )
        {
            throw new WSBusinessException( "Hodnota elementu 'mnozMj' (\"" + v + "\") musí být číslo." );
        }
    }

}
