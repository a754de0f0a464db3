/*
 * Serializable holder of one rule's stored attributes, together with its script text, a parsed
 * JDOM root element and debug and profile flags. Callers reach the fields only through getters and
 * setters, which do no validation.
 */
package wfr.rules;

import java.io.Serializable;
import java.util.Date;

import org.jdom.Element;

public class Rule implements Serializable
{

	/**
	 * Fixed version ID, so Java serialization treats the stored form as compatible while it
	 * matches; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -3137973156616407986L;
    
    private Long codigo;
    
    private String nome;
    private String nomeOriginal;
    private Integer destino;
    private String path;
    /**
     * data and hora are two separate Date fields; this class never combines or compares them.
     */
    private Date data;
    private Date hora;
    private String descricao; 
    private String hash;
    private String compilada;
    
    private String variaveis;
    private String paramsOut;
    
    private String rInterface;
    private String params;
    private String function;
    
    private String script;
    /**
     * Held alongside the script string; nothing in this class keeps the two consistent.
     */
    private Element root;
    
    /**
     * Boxed with a default of false, but the setter accepts null, so the getter can return null.
     */
    private Boolean compressedError = false;
    
    /**
     * Plain flags; nothing in this class links them to the debug or profile managers.
     */
    private boolean debugMode;
	private boolean profileMode;
    
	/**
	 * Leaves every field null or false except compressedError.
	 */
	public Rule()
    {
		
    }

	public Long getCodigo()
    {
        return codigo;
    }

    public void setCodigo(Long codigo)
    {
        this.codigo = codigo;
    }

    public String getRInterface()
    {
        return rInterface;
    }

    public void setRInterface(String rInterface)
    {
        this.rInterface = rInterface;
    }

    public String getFunction()
    {
        return function;
    }

    public void setFunction(String function)
    {
        this.function = function;
    }

    public String getDescricao()
    {
        return descricao;
    }

    public void setDescricao(String descricao)
    {
        this.descricao = descricao;
    }

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public String getCompilada()
    {
        return compilada;
    }

    public void setCompilada(String compilada)
    {
        this.compilada = compilada;
    }

    public String getVariaveis()
    {
        return variaveis;
    }

    public void setVariaveis(String variaveis)
    {
        this.variaveis = variaveis;
    }

    public String getNome()
    {
        return nome;
    }

    public void setNome(String nome)
    {
        this.nome = nome;
    }

    public Integer getDestino()
    {
        return destino;
    }

    public void setDestino(Integer destino)
    {
        this.destino = destino;
    }

    public String getParamsOut()
    {
        return paramsOut;
    }

    public void setParamsOut(String paramsOut)
    {
        this.paramsOut = paramsOut;
    }

    public Date getData()
    {
        return data;
    }

    public void setData(Date data)
    {
        this.data = data;
    }

    public String getParams()
    {
        return params;
    }

    public void setParams(String params)
    {
        this.params = params;
    }

    public Boolean getCompressedError()
    {
        return compressedError;
    }

    public void setCompressedError(Boolean compressedError)
    {
        this.compressedError = compressedError;
    }

	public void setDebugMode(boolean debugMode) 
	{
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() 
	{
		return debugMode;
	}

	public void setScript(String script) 
	{
		this.script = script;
	}


	public String getScript() 
	{
		return script;
	}

	public void setRoot(Element root) 
	{
		this.root = root;
	}

	public Element getRoot() 
	{
		return root;
	}

	public void setProfileMode(boolean profileMode) 
	{
		this.profileMode = profileMode;
	}

	public boolean isProfileMode() 
	{
		return profileMode;
	}

	public void setNomeOriginal(String nomeOriginal) 
	{
		this.nomeOriginal = nomeOriginal;
	}

	public String getNomeOriginal() 
	{
		return nomeOriginal;
	}

	public void setHora(Date hora) 
	{
		this.hora = hora;
	}

	public Date getHora() 
	{
		return hora;
	}

	public void setPath(String path) 
	{
		this.path = path;
	}

	public String getPath() 
	{
		return path;
	}

	
}
