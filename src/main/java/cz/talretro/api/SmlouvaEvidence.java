/*
 * An Evidence with three operations that take request arguments or context and may throw
 * WSBusinessException: generujFaktury for one smlouvaId, generujFakturyProVsechnySmlouvy for no
 * id, and valorizujSmlouvy, which returns an int. Both generujFaktury methods report through
 * GenerovaniFakturResult, which keeps the generated ids, an ok message and an error list.
 */
package cz.talretro.api;

import cz.talretro.api.actions.ValorizujSmlouvy;
import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

public interface SmlouvaEvidence extends Evidence {
	/**	Výsledek generování faktur ze smluv */
	class GenerovaniFakturResult {
		private final List<Integer> vygenerovano;
		private final String ok;
		private final List<String> errors;
		public GenerovaniFakturResult(List<? extends WSIdable> vygenerovano, String ok, List<String> errors) {
			// Only ids are kept: each WSIdable is mapped through getId into a new list, so
			// getVygenerovanoPocet counts these ids.
			this.vygenerovano = vygenerovano.stream().map(WSIdable::getId).collect(Collectors.toList());
			this.ok = ok;
			this.errors = errors;
		}
		public List<Integer> getVygenerovanoIds() {
			return vygenerovano;
		}
		public int getVygenerovanoPocet() {
			return vygenerovano.size();
		}
		public String getOk() {
			return ok;
		}
		public List<String> getErrors() {
			return errors;
		}
	}
	
	public GenerovaniFakturResult generujFaktury(Long smlouvaId, LocalDate datumPohybu, RequestArgs requestArgs) throws WSBusinessException;
	public GenerovaniFakturResult generujFakturyProVsechnySmlouvy(LocalDate datumPohybu, RequestArgs requestArgs) throws WSBusinessException;
	
	public int valorizujSmlouvy(ValorizujSmlouvy valorizaceAction, RequestContext requestContext) throws WSBusinessException;
}
