/*
 * Adjusts XMLUnit comparison outcomes: child order differences become similar, an attribute
 * present only on the test element is tolerated unless attributes are strict, and differing text
 * or attribute values get a second chance through the placeholder evaluator.
 */
package cz.talretro.util.xml.xmlunit;

import org.xmlunit.diff.Comparison;
import org.xmlunit.diff.ComparisonResult;
import org.xmlunit.diff.ComparisonType;
import org.xmlunit.diff.DifferenceEvaluator;
import org.xmlunit.placeholder.PlaceholderDifferenceEvaluator;

/**
 * <ul>
 *  <li>Disregard order of child nodes (sequence of nodes)
 * </ul>
 */
public class ExpectStrictEvaluator implements DifferenceEvaluator {

	private final PlaceholderDifferenceEvaluator placeholderDifferenceEvaluator = new PlaceholderDifferenceEvaluator();
	private final boolean attributesStrict;

	public ExpectStrictEvaluator(boolean attributesStrict)
	{
		this.attributesStrict = attributesStrict;
	}

	@Override
	public ComparisonResult evaluate(Comparison c, ComparisonResult cr) {
		if (ComparisonType.CHILD_NODELIST_SEQUENCE == c.getType()) {
			return ComparisonResult.SIMILAR;
		}
		
		// A null control value means the attribute exists only on the test element.
		if(!attributesStrict && ComparisonType.ATTR_NAME_LOOKUP == c.getType() &&
				c.getControlDetails().getValue() == null)
		{
			return ComparisonResult.SIMILAR;
		}

		if ((ComparisonType.TEXT_VALUE == c.getType() || ComparisonType.ATTR_VALUE == c.getType())
				&& ComparisonResult.DIFFERENT == cr)
		{
			ComparisonResult evaluate = placeholderDifferenceEvaluator.evaluate(c, cr);
			// Only an EQUAL placeholder verdict is kept; any other verdict falls back to cr.
			if (ComparisonResult.EQUAL == evaluate)
			{
				return evaluate;
			}
		}

		return cr;
	}
}
