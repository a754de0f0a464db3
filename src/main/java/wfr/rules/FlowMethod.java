/*
 * Serializable holder for one flow function definition: its name, code, parameters, descriptive
 * texts, and source in several forms, plus a .NET flag and a category. The .NET manager reads only
 * isDotNetFunction, getDotNetSource and getDescription. It uses them to hash the .NET sources and
 * to generate the .NET file, where the description becomes the comment above each function. Every
 * member is a plain getter or setter with no validation, so null is accepted for every object
 * field.
 */
package wfr.rules;

import java.io.Serializable;
import java.util.List;

public class FlowMethod implements Serializable {

    private String name;
    /**
     * setParams stores the caller's list reference as given, so later changes to that list are
     * seen through getParams.
     */
    private List<String> params;
    private String description;
    private String summary;
    private String compatibility;
    private String callName;
    private Long code;
    private String variantReturn;
    private String bdSource;
    private String javaSource; // JAVA code
    private String javascriptSource; // Javascript code
    private Integer type;
    /**
     * Only methods with this flag set count toward the .NET hash and appear in the generated .NET
     * file.
     */
    private boolean dotNetFunction;
    /**
     * Must be non-blank for the method body to be written into the generated file; a blank value
     * is skipped but still hashed.
     */
    private String dotNetSource;

    /**
     * A node in a FlowMethodCategory chain that may have parents.
     */
    private FlowMethodCategory category;

    private static final long serialVersionUID = 2956791296062691057L;

    public void setParams(List<String> p) {
        this.params = p;
    }

    public String getVariantReturn() {
        return variantReturn;
    }

    public void setJavaSource(String javaSource) {
        this.javaSource = javaSource;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public FlowMethodCategory getCategory() {
        return category;
    }

    public String getDotNetSource() {
        return dotNetSource;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDotNetSource(String dotNetSource) {
        this.dotNetSource = dotNetSource;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setCategory(FlowMethodCategory category) {
        this.category = category;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public void setDotNetFunction(boolean dotNet) {
        this.dotNetFunction = dotNet;
    }

    public String getDescription() {
        return description;
    }

    public String getJavaSource() {
        return javaSource;
    }

    public boolean isDotNetFunction() {
        return dotNetFunction;
    }

    public void setVariantReturn(String variantReturn) {
        this.variantReturn = variantReturn;
    }

    public String getCallName() {
        return callName;
    }

    public String getName() {
        return name;
    }

    public void setBdSource(String bdSource) {
        this.bdSource = bdSource;
    }

    public Long getCode() {
        return code;
    }

    public List<String> getParams() {
        return params;
    }

    public String getJavascriptSource() {
        return javascriptSource;
    }

    public void setJavascriptSource(String javascriptSource) {
        this.javascriptSource = javascriptSource;
    }

    public String getCompatibility() {
        return compatibility;
    }

    public String getBdSource() {
        return bdSource;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public Integer getType() {
        return type;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }

}
