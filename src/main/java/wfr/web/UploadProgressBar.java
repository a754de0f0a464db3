package wfr.web;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.apache.commons.fileupload.ProgressListener;

import unnamed.a;

import wfr.util.Functions;
import wfr.util.Resources;

/**
 * Classe que é responsável por atualizar a barra de progresso durante o Upload. 
 */
public class UploadProgressBar implements ProgressListener, Serializable {  
  
    private long bytesRead;
    private transient int counter;
    private final transient double[] upaloadRates;
    private long bytesTotal;
    /** Identificador único da classe serializável */
    private static final long serialVersionUID = -7303510030202677338L;
    
    /** Indica se o objeto está vazio ou não */
    private boolean nullInstance;  

    private final transient double KBYTE_IN_BITS = 1024D;
    private final transient double SECOND_IN_MILLI = 1000D;

    /** Momento da última medição */
    private transient long previousTime;

    /** Porcentagem já alocada */    
    private int percent;
    
    /** Taxa média de alocamento do arquivo. */
    private double rate;
  
    /** Tempo restante para a submissão do arquivo. */
    private long remainTime;
    
    /** Objeto Resources para pegarmos as localization keys */ 
    private Resources resources;
  
    /**  Bytes alocados anteriormente (inicia em 0)*/
    private transient long lastBytes = 0;

  public static UploadProgressBar nullInstance() {  
    return new UploadProgressBar();  
  }  
  
  /**
   * 
   * @return Retorna a taxa média de alocamento do arquivo.
   */
  public double getRate() {
	  return rate;
  }
  
  @Override
  public String toString() {
	  StringBuilder result = new StringBuilder();
	  result.append(a.a(""));
    if (nullInstance) {  
      result.append(a.a(""));
    } else{ 
      result.append(a.a("")).append(formatRead()).append(a.a(""));
      result.append(a.a("")).append(formatTotal()).append(a.a(""));
      result.append(a.a("")).append(getPercent()).append(a.a(""));
      result.append(a.a("")).append(formatRemainTime()).append(a.a(""));
      result.append(a.a("")).append(formatRate()).append(a.a(""));
    }  
    result.append(a.a(""));
    return result.toString();  
  }

  /**
   * Atualiza a barra de progresso, permitindo que a animação continue até que
   * o arquivo tenha sido totalmente transferido. Recebe os bytes já lidos e o
   * total de bytes a serem lidos.
   */
  public void update(long abyteRead, long abytesTotal, int item) {  

		if (abytesTotal == -1) return;

		setBytesRead(abyteRead);
		setBytesTotal(abytesTotal);
		
		long byteDiff = abyteRead - lastBytes;
		if (byteDiff == 0) {
			return;
		}

		long newTime = System.currentTimeMillis();
		long timeDiff = newTime - previousTime;
		if (timeDiff < SECOND_IN_MILLI) {
			return;
		}

		previousTime = newTime;
		lastBytes = abyteRead;

		calculatePercent(abyteRead, abytesTotal);
		calculateRate(byteDiff, timeDiff);
		calculateRemainTime(abyteRead, abytesTotal);
		
  }  
  
  /** 
   * Contém o método responsável por formatar em String, o tempo restante.
   */
  private String formatRemainTime() {  
    long remainTime = getRemainTime();  
    StringBuilder result = new StringBuilder();  
  
    double time = remainTime;  
    double value = time / 3600;  
    if (value >= 1) {  
      result.append((long)value).append(a.a(""));  
    }

    value = (time %= 3600)/60;  
    if (value >= 1) {  
      result.append((long)value).append(a.a(""));  
    }

    value = (time %= 60);  
    result.append((long)value).append(a.a(""));  
  
    return Functions.stringToJs(result.toString());  
  }  
  
  /**
   * Método responsável por formatar um valor numérico informado para
   * string.
   * @param value Valor a ser formatado
   * @return Um valor numérico formatado em string.
   */
  private String formatNumber(double value) {  

    DecimalFormatSymbols sym = new DecimalFormatSymbols(resources.getLocale());

    DecimalFormat nf = new DecimalFormat(a.a(""));  
    nf.setDecimalFormatSymbols(sym);  
  
    nf.setGroupingUsed(true);  
    nf.setMaximumFractionDigits(1);  
    nf.setDecimalSeparatorAlwaysShown(true);  
    return nf.format(value);  
  }  
  /**
   * 
   * @return o valor total em bytes
   */
  public long getBytesTotal() {
	return bytesTotal;
  }
  
  /**
   * Construtor da Classe
   */
  public UploadProgressBar(Resources res) {  

	this.previousTime = System.currentTimeMillis();
	
	this.upaloadRates = new double[10];
	
    // inicializando variaveis  
    this.nullInstance = false;  
    this.percent = 0;  
    this.rate = 0.0;  
    this.remainTime = 0;  
    this.bytesRead = 0;  
    this.bytesTotal = 0;
    
    this.resources = res;

    for (int i = 0; i < this.upaloadRates.length; i++){
    	upaloadRates[i] = -1;
    }
   }  

  /**
   * Obtem o tamanho do arquivo lido em bytes 
   */
  private String formatRead() {  
	  return formatSize(getBytesRead()); 
  }  
  
  /** modifica o valor de bytesRead (bytes alocados) para o valor informado como parâmetro */  
  public void setBytesRead(long value) {  
	bytesRead = value;  
  }  
  
  /** modifica o valor de bytesTotal (bytes pré-alocados) para o valor informado como parâmetro */  
  public void setBytesTotal(long value) {  
	bytesTotal = value;  
  }  
  
  /**
   * Método responsável por medir a taxa média estimada de alocamento.
   * @return A taxa média em KB por segundo
   */
  private double measureAverageRate() {
	  int i = 0;
	  double sum = 0;
	  double rates = 0;
	  
	  while (i < upaloadRates.length){
		  if (upaloadRates[i] == -1){
			  break; 
		  }
		  
		  sum += upaloadRates[i];
		  i++;
		  rates++;
	   }
	  return sum/rates;
	  
  }

  /** Obtém o tamanho do arquivo em bytes */
  private String formatTotal() {  
    return formatSize(getBytesTotal());  
  }  
  
  /** Obtém o tempo restante */
  public long getRemainTime() {  
    return remainTime;  
  }  

  /** Obtém o progresso de alocação da porcentagem */
  public int getPercent() {  
    return percent;  
  }
  
  /** Altera a taxa média */
  public void setRate(double value) {  
	rate = value;  
  }

  /** Retorna a taxa formatada em número */
  private String formatRate() {  
    return formatNumber(getRate());  
  }  


  /** Obtém o número de bytes lidos */
  public long getBytesRead() {  
    return bytesRead;  
  }
  
  /**
   *  Calcula a porcentagem transferida
   *  Essa porcentagem será utilizada para atualizar a barra de progresso
   *  @param abytesRead - Tamanho do arquivo lido
   *  @param abytesTotal - Tamanho total do arquivo
   */
  private void calculatePercent(long abytesRead, long abytesTotal) {
	  double value = (double)(100 * abytesRead) / abytesTotal;
	  setPercent((int)Math.round(value));
  }

  /** altera a porcentagem transferida */
  public void setPercent(int value) {  
    percent = value;  
  }

  /** 
   * Retorna o tamanho do arquivo, no formato String
   * @param bytes - número em bytes do arquivo
   * @return O tamanho do arquivo formatado
   */ 
  private String formatSize(double bytes) {  
    if (bytes > Math.pow(KBYTE_IN_BITS, 2)) {  
      return formatNumber(bytes / Math.pow(KBYTE_IN_BITS, 2)) + a.a("");  
    }
    else 
    	if (bytes > KBYTE_IN_BITS) {  
    		return formatNumber(bytes / KBYTE_IN_BITS) + a.a("");  
    	} else {  
    		return formatNumber(bytes) + a.a("");
    	}  
  }  
  
  /**
   * Calcula o tempo restante da transferência
   * @param abytesRead - Tamanho do arquivo lido
   * @param abytesTotal - Tamanho total do arquivo
   */
  private void calculateRemainTime(long abytesRead, long abytesTotal) {  
	  
	  double auxRate = getRate(); 
	  
	  if (auxRate == 0){
		  auxRate = 1;
	  }
	  
	  double remainBytes = abytesTotal - abytesRead;
	  double time2Run = (remainBytes/KBYTE_IN_BITS)/auxRate;
	  setRemainTime(Math.round(time2Run));
  }  
  
  /** Altera o tempo restante */
  public void setRemainTime(long value) {  
    remainTime = value;  
  }
  
  /**
   * Calcula a taxa de alocação.
   * @param bytes - O número de bytes lidos
   * @param millis - O número de milisegundos gastos.
   */
  private void calculateRate(long bytes, long millis) { 
	  double timeSpent = (double) millis / SECOND_IN_MILLI;
	  double rate = (bytes / KBYTE_IN_BITS) / timeSpent;
	  
	  upaloadRates[counter] = rate;
	  counter++;
	  
	  if (counter == 10){
		  counter = 0;
	  }
	  
	  setRate(measureAverageRate());
  }
  
  /**
   * Método construtor auxiliar para criar valores nulos.
   * Utilizado no método de criação da instância nula.
   * @see nullInstance()
   */
  private UploadProgressBar() {
	 this.previousTime = System.currentTimeMillis();
	
	 this.upaloadRates = new double[10];
	  
	 // inicializando variaveis  
	 this.nullInstance = false;  
	 this.percent = 0;  
	 this.rate = 0.0;  
	 this.remainTime = 0;  
	 this.bytesRead = 0;  
	 this.bytesTotal = 0;
	 
	 this.nullInstance = true;
  }
}
