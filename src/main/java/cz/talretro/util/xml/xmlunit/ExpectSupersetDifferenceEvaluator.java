/*
 * Extends the non-strict evaluator so the test may be a superset of the control: differing child
 * or attribute counts and extra test elements become similar. A control element text or attribute
 * value equal to NOT_PRESENT also matches when the test lacks it. The parent runs first, so the
 * marker checks see only what it left DIFFERENT.
 */
package cz.talretro.util.xml.xmlunit;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlunit.diff.Comparison;
import org.xmlunit.diff.ComparisonResult;
import org.xmlunit.diff.ComparisonType;

/**
 * <ul>
 *  <li>Disregards number of children nodes
 *  <li>Disregards number of attributes
 *  <li>If Control has NOT_PRESENT and test is non-existent, flag this as similar
 * </ul>
 */
public class ExpectSupersetDifferenceEvaluator extends ExpectStrictEvaluator {

	public ExpectSupersetDifferenceEvaluator()
	{
		super(false);
	}

	public static final String NOT_PRESENT = "$NOT_PRESENT$";

	@Override
	public ComparisonResult evaluate(Comparison c, ComparisonResult cr) {
		cr = super.evaluate(c, cr);
		if ( ComparisonType.CHILD_NODELIST_LENGTH == c.getType() || ComparisonType.ELEMENT_NUM_ATTRIBUTES == c.getType() ) {
			return ComparisonResult.SIMILAR;
		}
		if (ComparisonResult.DIFFERENT.equals(cr)) {
			if (ComparisonType.CHILD_LOOKUP == c.getType()) {
				//Check for NOT_PRESENT-related difference
				if(isElementComparison(c) && c.getControlDetails().getTarget() == null && c.getTestDetails().getTarget() != null) {
					// The control side found no partner while the test side has an element, so
					// this is an extra test element.
					return ComparisonResult.SIMILAR;
				}
				String controlValue = c.getControlDetails().getTarget() == null ? null : c.getControlDetails().getTarget().getTextContent();
				if(NOT_PRESENT.equals(controlValue) && c.getTestDetails().getTarget() == null && isElementComparison(c)) {
					return ComparisonResult.SIMILAR;
				}
			}
			if (ComparisonType.ATTR_NAME_LOOKUP == c.getType())
			{
				// Never null here: the parent, built with false, already made control-null name
				// lookups similar.
				QName attrName = (QName) c.getControlDetails().getValue();
				String value = getAttribute(c.getControlDetails().getTarget(), attrName).getTextContent();
				Node testTarget = c.getTestDetails().getTarget();
				if(NOT_PRESENT.equals(value) && (testTarget == null
						|| getAttribute(testTarget, attrName) == null))
				{
					return ComparisonResult.SIMILAR;
				}
			}
		}
		return cr;
	}

	private static Node getAttribute(Node target, QName name)
	{
		String ns = name.getNamespaceURI();
		// An empty namespace becomes null, the DOM form for attributes without a namespace.
		return target.getAttributes().getNamedItemNS(ns == null || ns.isEmpty() ? null : ns, name.getLocalPart());
	}

	private boolean isElementComparison(Comparison c)
	{
		return c.getTestDetails().getTarget() instanceof Element || c.getControlDetails().getTarget() instanceof Element;
	}
}
