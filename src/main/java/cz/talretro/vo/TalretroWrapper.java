package cz.talretro.vo;

import java.io.Serializable;

/**
 * Definuje prazdny objekt sluzici jako zakladni obalovy element.
 */
public class TalretroWrapper 
implements Serializable
{
}
