package cz.talretro.util.xml.xmlunit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlunit.diff.Comparison;
import org.xmlunit.diff.ComparisonResult;
import org.xmlunit.diff.ComparisonType;

/**
 * Disregards number of children XML nodes
 *
 * Differences located at one of the ignored XPaths are flagged as similar.
 * Positional indices (e.g. <code>[1]</code>) are removed from the XPath of the
 * compared nodes before it is matched exactly against the ignored XPaths, so
 * <code>/root/elem1/elem2</code> matches every <code>elem2</code> inside any
 * <code>elem1</code> under <code>root</code>.
 */
public class IgnoreExpectSupersetDifferenceEvaluator extends ExpectSupersetDifferenceEvaluator {

    private final List<String> ignored = new ArrayList<>();

    public IgnoreExpectSupersetDifferenceEvaluator(String[] ignored) {
        this.ignored.addAll(Arrays.asList(ignored));
    }

    @Override
    public ComparisonResult evaluate(Comparison c, ComparisonResult cr) {
        cr = super.evaluate(c, cr);
        
        // The ignore list only downgrades differences and never touches EQUAL results.
        if (cr == ComparisonResult.EQUAL) {
            return cr;
        }
        
        if (ComparisonType.CHILD_NODELIST_SEQUENCE == c.getType()) {
            return ComparisonResult.SIMILAR;
        }

        // A missing node yields a null location, so only the other side's path can match the
        // ignore list.
        String testLoc = c.getTestDetails().getTarget() == null ? null : genericXPath(c.getTestDetails().getXPath());
        String contLoc = c.getControlDetails().getTarget() == null ? null : genericXPath(c.getControlDetails().getXPath());

        if ((ignored.contains(testLoc) || ignored.contains(contLoc))) {
            return ComparisonResult.SIMILAR;
        }
        
        return cr;
    }

    private String genericXPath(String orig) {
        // For example, "/root[1]/elem1[2]/elem2[1]" becomes "/root/elem1/elem2".
        return orig.replaceAll("\\[\\d+\\]", "");
    }

}
