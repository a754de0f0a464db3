package wfr.com;

import wfr.exceptions.ExceptionMessage;

/**
 * Recebe o andamento da geração de código: mensagem e percentual
 */
public interface CodeGeneratorProgressInterface {

	public void showProgressBar(ExceptionMessage message, Object... arguments);

	public void setMessage(ExceptionMessage message, Object... arguments);

	public void setPercent(int percent);

	public void closeProgressBar();
}
