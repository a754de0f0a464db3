package wfr.com;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import unnamed.a;

import wfr.rules.Variant;
import wfr.rules.VariantPool;
import wfr.rules.WFRRule;
import wfr.rules.WFRRuleClient;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.util.Logger;

/**
 * Representa uma execução de regra de fluxo
 *
 *
 */
public class FlowJob extends Thread {

	/**
	 * O Job atual que será executado
	 */
	private Job job;
	private static final Logger logger = Logger.getLogger(FlowJob.class);
	private WFRSystem system;
	private WFRData data;

	/**
	 * Cria uma instância preenchida do FlowJob, dado o controler e o Job
	 *
	 * @param controller
	 * @param job
	 */
	public FlowJob(FlowJobController controller, Job job) {
		this.job = job;
		this.system = controller.getSystem();
	}

	/**
	 * Método de start da thread
	 */
	@Override
	public void run() {
		this.executeRule();
	}

	/**
	 * Fecha a conexão com o banco
	 */
	public void close() {
		if (data != null) {
			data.close();
		}
	}

	/**
	 * Executa a regra definida para a classe Job
	 */
	private void executeRule() {

		if (system.getJSManager().isJSRule(job.getRuleName())) {
			return;
		}

		logger.info("SYSTEM", //$NON-NLS-1$
				system.getCode(), a.a("") //$NON-NLS-1$
						+ job.getRuleName() + a.a("")); //$NON-NLS-1$
		try {
			this.data = new WFRData(system);
		} catch (Exception e) {
			logger.error("SYSTEM", system.getCode(), e);
			return;
		}
		try {
			WFRRuleClient client = new WFRRuleClient(system, data,
					new PrintWriter(new CharArrayWriter()));
			WFRFormData formData = new WFRFormData();
			WFRRule rule = system.getRuleManager().getRuleClass(
					job.getRuleName(), client, data.connection(), formData,
					false);
			Variant[] variants = null;

			if (job.getParameters() != null && job.getParameters().size() > 0) {
				variants = new Variant[job.getParameters().size()];

				for (int i = 0; i < job.getParameters().size(); i++) {
					variants[i] = VariantPool.get(job.getParameters().get(i));
				}
			}

			data.connection().startTransactionIfNecessary();

			if (variants == null || variants.length == 0) {
				rule.start();
			} else {
				rule.start(variants);
			}

			data.connection().commitTransaction();

		} catch (Exception ex) {
			logger.error("SYSTEM", system.getCode(),
					a.a("") //$NON-NLS-1$
							+ job.getRuleName()
							+ a.a(""), //$NON-NLS-1$
					ex);
			try {
				if (data != null) {
					data.connection().rollbackTransaction();
				}
			} catch (Exception e) {
				logger.error("SYSTEM", system.getCode(),
						a.a("") //$NON-NLS-1$
								+ job.getRuleName()
								+ a.a(""), //$NON-NLS-1$
						e);
			}
		} finally {
			if (data != null) {
				data.close();
			}
		}
	}

	@Override
	public void interrupt() {
		super.interrupt();
		this.close();
	}
}
