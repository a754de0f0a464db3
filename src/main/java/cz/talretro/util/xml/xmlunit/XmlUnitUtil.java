/*
 * Static helpers that build XMLUnit diffs and report their results. diffBuilder is the common
 * base, with superset evaluation, elements paired by name, and comments and whitespace ignored;
 * buildDiff and buildDiffStrict build on it, and the report helpers read a finished Diff. The
 * getSchemaDiff overloads compare two schema documents with similarity checking, a tolerant
 * evaluator for reordered option lists, and an optional filter that drops annotation elements.
 */
package cz.talretro.util.xml.xmlunit;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlunit.builder.DiffBuilder;
import org.xmlunit.builder.Input;
import org.xmlunit.diff.Comparison;
import org.xmlunit.diff.ComparisonResult;
import org.xmlunit.diff.ComparisonType;
import org.xmlunit.diff.DefaultNodeMatcher;
import org.xmlunit.diff.Diff;
import org.xmlunit.diff.Difference;
import org.xmlunit.diff.DifferenceEvaluator;
import org.xmlunit.diff.ElementSelector;
import org.xmlunit.diff.ElementSelectors;
import org.xmlunit.placeholder.PlaceholderDifferenceEvaluator;

public final class XmlUnitUtil {

    private XmlUnitUtil() {
    }

    /**
     * Ignores whitespace, white-space-only text nodes and comments.
     * <p>
     * Extra nodes and attributes in the test document are allowed.
     */
    public static Diff buildDiff(URL control, Document test) {
        return diffBuilder(Input.fromURL(control), Input.fromDocument(test))
            .build();
    }

    /**
     * Takes any source DiffBuilder accepts, such as the Input builders used above, and returns the
     * builder unbuilt so callers can add settings.
     */
    public static DiffBuilder diffBuilder(Object control, Object test) {
        return DiffBuilder.compare(control)
            .withTest(test)
            .withDifferenceEvaluator(new ExpectSupersetDifferenceEvaluator())

                .withNodeMatcher(new DefaultNodeMatcher(new ElementSelector[]{ElementSelectors.byName}))
            .ignoreComments()
            .ignoreWhitespace();
    }

    /**
     * Ignores whitespace, white-space-only text nodes and comments.
     */
    public static Diff buildDiffStrict(URL control, Document test) {
        // This second call replaces the superset evaluator set in diffBuilder, so only
        // placeholders are honoured and extra test content stays different.
        return diffBuilder(Input.fromURL(control), Input.fromDocument(test))
                .withDifferenceEvaluator(new PlaceholderDifferenceEvaluator())
                .build();
    }

    public static boolean hasDifferences(Diff diff) {
        Iterable<Difference> differences = diff.getDifferences();
        for (Difference d : differences) {
            // SIMILAR results do not count, so differences downgraded by an evaluator leave this
            // false.
            if (d.getResult() == ComparisonResult.DIFFERENT) {
                return true;
            }
        }
        return false;
    }

    public static String diffToString(Diff diff) {
        return diffToString(diff, false);
    }

    public static String diffToString(Diff diff, boolean showAll) {
        List<Difference> differenceList = new ArrayList<>();
        for (Difference difference : diff.getDifferences()) {
            // Without showAll only DIFFERENT entries are listed.
            if (!showAll) {
                if (difference.getResult() == ComparisonResult.DIFFERENT) {
                    differenceList.add(difference);
                }
            } else {
                differenceList.add(difference);
            }
        }

        if (showAll) {
            // ComparisonResult declares EQUAL, SIMILAR, DIFFERENT in that order, so reversing
            // compareTo puts DIFFERENT first; the stable sort keeps document order within each
            // result.
            Collections.sort(differenceList, new Comparator<Difference>() {
                @Override
                public int compare(Difference o1, Difference o2) {
                  return o2.getResult().compareTo(o1.getResult());
                }
            });
        }

        StringBuilder res = new StringBuilder();
        if (!differenceList.isEmpty()) {
            res.append("\n");
            for (Difference d : differenceList) {
                res.append("[").append(d.getResult().toString()).append("] ").append(d.getComparison()).append("\n");
            }
        } else {
            // With nothing to list, the Diff's own text is used instead.
            res.append(diff);
        }
        return res.toString();
    }

    /**
     * DiffBuilder for comparing the schema XSD documents.
     */
    public static Diff getSchemaDiff(URL expected, URL checked, boolean ignoreAnnotations)
    {
        // The checked file is the control and the expected file the test; checkForSimilar keeps
        // the evaluator's SIMILAR results out of hasDifferences.
        DiffBuilder diffBuilder = DiffBuilder.compare(checked)
                .withTest(expected)
                .checkForSimilar()
                .withDifferenceEvaluator(getDifferenceEvaluatorIgnoringAttrValuesWithDifferentOrderOfEnumOptions()) //ignore certain attribute values differences
                .ignoreComments()
                .ignoreWhitespace();
        if (ignoreAnnotations) {
            // Drops elements named annotation in any namespace, so their content is never
            // compared.
            diffBuilder.withNodeFilter(
                    node -> !"annotation".equals(node.getLocalName())
            );
        }
        return diffBuilder.build();
    }

    /**
     * DifferenceEvaluator flagging attribute values of the form <code>(a|b|c){1}</code> as similar
     * when they contain the same options in a different order.
     */
    private static DifferenceEvaluator getDifferenceEvaluatorIgnoringAttrValuesWithDifferentOrderOfEnumOptions() {
        // matches() needs the whole value; the greedy group takes everything between the first (
        // and the final ){1}.
        final Pattern regexOptionsList = Pattern.compile("\\((.+)\\)\\{1\\}");
        // String.valueOf turns a null value into the text null, which the pattern never matches.
        final Function<Comparison.Detail, Matcher> getMatcher = d -> regexOptionsList.matcher(String.valueOf(d.getValue()));
        // Splits on | and sorts, e.g. (b|a){1} gives [a, b], equal to the result for (a|b){1}.
        final Function<Matcher, String[]> parseArray = m -> Arrays.stream(m.group(1).split("\\|")).sorted().toArray(String[]::new);

        return (comparison, result) -> {
            if (result != ComparisonResult.EQUAL &&
                    comparison.getType() == ComparisonType.ATTR_VALUE) {
                //sort the options lists and if both enum values match, return SIMILAR
                Matcher ctrlMatcher = getMatcher.apply(comparison.getControlDetails());
                Matcher testMatcher =getMatcher.apply(comparison.getTestDetails());
                // A value with another count, such as (a|b){2}, fails to match and keeps its
                // original result.
                if (ctrlMatcher.matches() && testMatcher.matches() &&
                        Arrays.equals(parseArray.apply(ctrlMatcher), parseArray.apply(testMatcher))) {
                    return ComparisonResult.SIMILAR;
                }
            }
            return result;
        };
    }

    public static Diff getSchemaDiff(URL expected, URL checked) {
        return getSchemaDiff(expected, checked, false);
    }

    public static Diff getSchemaDiffIgnoreAnnotations(URL expected, URL checked) {
        return getSchemaDiff(expected, checked, true);
    }

}
